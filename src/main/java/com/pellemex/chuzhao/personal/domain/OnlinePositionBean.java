/*
 * Read-only record of one published position. Its fields have getters and no setters, so they can
 * only be filled by something that writes fields directly. JobBean extends it and returns itself
 * as this type.
 */
package com.pellemex.chuzhao.personal.domain;

/**
 * A position that a company published (data.publishJobs of queryPublishJobByUserId.do); also passed on as the
 * extra "onlinePositionBean".
 */
public class OnlinePositionBean {
	/**
	 * The position's own id. userId is a separate number held alongside it.
	 */
	private int _id;
	private String jobType;
	private String payment;
	private String city;
	private String requireExp;
	private String requireEdu;
	private String descript;
	/**
	 * Kept as text; nothing here parses or formats it.
	 */
	private String publishDate;
	private int userId;

	public int get_id() {
		return _id;
	}

	public String getJobType() {
		return jobType;
	}

	public String getPayment() {
		return payment;
	}

	public String getCity() {
		return city;
	}

	public String getRequireExp() {
		return requireExp;
	}

	public String getRequireEdu() {
		return requireEdu;
	}

	public String getDescript() {
		return descript;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public int getUserId() {
		return userId;
	}
}
