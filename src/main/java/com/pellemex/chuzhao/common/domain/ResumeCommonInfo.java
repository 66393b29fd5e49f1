package com.pellemex.chuzhao.common.domain;

import java.util.List;

/**
 * A job seeker's resume as queryResumeByUser.do answers it in data.user; the contacts are filled in
 * after checkResumePay.do.
 */
public class ResumeCommonInfo {
	/**
	 * Named as the JSON key so Gson fills it by field name.
	 */
	private int _id;
	private String name;
	private String hopeJob;
	private String personLastUpdate;
	private String headPhotoUrl;
	/**
	 * An int, so a missing gender reads as 0.
	 */
	private int gender;
	private String birthday;
	private String education;
	private String workyears;
	private String hopePay;
	/**
	 * Null when the answer has no hopeCity.
	 */
	private String[] hopeCity;
	private String advantageDesc;
	private List<String> advantage;
	/**
	 * Integer, not int: a key missing from the answer stays null, and unboxing it to int throws
	 * NullPointerException.
	 */
	private Integer price;
	private Integer bereadCount;
	private Integer becheckCount;
	private Integer ispay;
	/**
	 * The chat id and the contacts below have setters, as they are filled in after
	 * checkResumePay.do rather than parsed with the resume.
	 */
	private String pensonChatId;
	private String phone;
	private String email;
	private String qqAccount;
	private String wechartAccount;

	public int get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getHopeJob() {
		return hopeJob;
	}
	public String getPersonLastUpdate() {
		return personLastUpdate;
	}
	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}
	public int getGender() {
		return gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getEducation() {
		return education;
	}
	public String getWorkyears() {
		return workyears;
	}
	public String getHopePay() {
		return hopePay;
	}
	public String[] getHopeCity() {
		return hopeCity;
	}
	public String getAdvantageDesc() {
		return advantageDesc;
	}
	public List<String> getAdvantage() {
		return advantage;
	}
	public Integer getPrice() {
		return price;
	}
	public Integer getBereadCount() {
		return bereadCount;
	}
	public Integer getBecheckCount() {
		return becheckCount;
	}
	/**
	 * Returns an Integer despite the name; it may be null.
	 */
	public Integer isIspay() {
		return ispay;
	}
	public String getPensonChatId() {
		return pensonChatId;
	}
	public void setPensonChatId(String pensonChatId) {
		this.pensonChatId = pensonChatId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQqAccount() {
		return qqAccount;
	}
	public void setQqAccount(String qqAccount) {
		this.qqAccount = qqAccount;
	}
	public String getWechartAccount() {
		return wechartAccount;
	}
	public void setWechartAccount(String wechartAccount) {
		this.wechartAccount = wechartAccount;
	}
}
