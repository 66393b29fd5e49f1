package com.pellemex.chuzhao.common.domain;

/**
 * One work experience of a resume (an item of data.workExps).
 */
public class WorkExperienceBean {
	private String companyName;
	private String department;
	private String jobName;
	private String startWork;
	private String overWork;
	private String jobDescript;

	public String getCompanyName() {
		return companyName;
	}
	public String getDepartment() {
		return department;
	}
	public String getJobName() {
		return jobName;
	}
	public String getStartWork() {
		return startWork;
	}
	public String getOverWork() {
		return overWork;
	}
	public String getJobDescript() {
		return jobDescript;
	}
}
