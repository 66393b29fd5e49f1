/*
 * Groups positions under one parent job type: jobType names the group and jobs holds its
 * PositionBean children.
 */
package com.pellemex.chuzhao.personal.domain;

import java.util.List;

/**
 * 父职位实体类
 */
public class FatherPositionBean {

	private String jobType;
	/**
	 * Null until setJobs is called; afterwards the getter returns that same list.
	 */
	private List<PositionBean> jobs;

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public List<PositionBean> getJobs() {
		return jobs;
	}

	public void setJobs(List<PositionBean> jobs) {
		this.jobs = jobs;
	}

}
