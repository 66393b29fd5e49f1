/*
 * Mutable holder for one home-page cell. Every field has a getter and a setter and no checks, so
 * the ints stay 0 and the texts stay null until they are set.
 */
package com.pellemex.chuzhao.personal.domain;

/**
 * One cell of the home page's grids: the resume id, name, expected job and avatar.
 */
public class IndexBean {
	/**
	 * Identifies the resume that the cell stands for. Nothing here checks it, so an unset cell
	 * carries 0.
	 */
	private int resumeId;
	private String name;
	private String job;
	private String headUrl;
	private int gender;

	public int getResumeId() {
		return resumeId;
	}

	public void setResumeId(int resumeId) {
		this.resumeId = resumeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
