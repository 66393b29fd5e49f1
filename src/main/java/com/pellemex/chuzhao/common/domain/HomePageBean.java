/*
 * Holds the home page data as two lists of HomeHeadBean entries, the newest jobs and the champion
 * ranking, both null until set through the plain setters.
 */
package com.pellemex.chuzhao.common.domain;

import java.util.List;

public class HomePageBean {
  List<HomeHeadBean> jobs;//最新职位
    List<HomeHeadBean> champion;//擂台排行

    public List<HomeHeadBean> getChampion() {
        return champion;
    }

    public void setChampion(List<HomeHeadBean> champion) {
        this.champion = champion;
    }

    public List<HomeHeadBean> getJobs() {
        return jobs;
    }

    public void setJobs(List<HomeHeadBean> jobs) {
        this.jobs = jobs;
    }
}
