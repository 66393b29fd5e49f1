/*
 * Pairs one company record with the list of jobs it has published, as a plain holder whose setters
 * store and getters return the same references.
 */
package com.pellemex.chuzhao.verify.domain;

import java.util.ArrayList;

/**
 * 公司信息与 公司发布的工作信息
 */
public class CompanyAndJobInfo {

	CompanyBean user;
	ArrayList<JobBean> publishJobs;
	public CompanyBean getUser() {
		return user;
	}
	public void setUser(CompanyBean user) {
		this.user = user;
	}
	public ArrayList<JobBean> getPublishJobs() {
		return publishJobs;
	}
	public void setPublishJobs(ArrayList<JobBean> publishJobs) {
		this.publishJobs = publishJobs;
	}
	


}
