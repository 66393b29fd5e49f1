/*
 * Describes one position with its _id, name, hot flag, fatherId and job type, each reached through
 * a plain getter and setter.
 */
package com.pellemex.chuzhao.personal.domain;

/**
 * 父职位对应的实体类
 */
public class PositionBean {

	private int _id;
	private String jobName;
	/**
	 * Stored as an int, not a boolean; nothing here limits it to 0 or 1.
	 */
	private int isHot;
	/**
	 * Holds an _id value of a parent entry; no code here checks that such an entry exists.
	 */
	private int fatherId;
	private String jobType;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

}
