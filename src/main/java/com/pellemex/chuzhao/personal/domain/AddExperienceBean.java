package com.pellemex.chuzhao.personal.domain;

/**
 * One work experience of the job seeker, as the server lists it in workExps.
 */
public class AddExperienceBean {
	/**
	 * Getters only: no field changes once the bean is built.
	 */
	private String _id;
	private String companyName;
	private String department;
	private String jobName;
	private String startWork;
	private String overWork;
	private String jobDescript;
	public String get_id() {
		return _id;
	}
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
