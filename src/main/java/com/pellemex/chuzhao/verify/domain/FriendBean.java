package com.pellemex.chuzhao.verify.domain;

/**
 * A chat contact as listFriendsByChatId.do answers it: a job seeker or a company.
 */
public class FriendBean {
	/**
	 * Getters only: fields stay as built. Which of name and companyName is shown is decided
	 * outside this bean.
	 */
	private int _id;
	private String pensonChatId;
	private String name;
	private String companyName;
	private String headPhotoUrl;

	public int get_id() {
		return _id;
	}
	public String getPensonChatId() {
		return pensonChatId;
	}
	public String getName() {
		return name;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}
}
