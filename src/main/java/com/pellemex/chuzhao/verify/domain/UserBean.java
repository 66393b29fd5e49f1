/*
 * Holds one user record. Most fields are read-only here. Only hopeCity, advantage and
 * containspaypwd can be replaced through setters, so those are the parts other code can change on
 * an existing object.
 */
package com.pellemex.chuzhao.verify.domain;

/**
 * The job seeker's own record, as login.do and personalCheckToken.do answer it in data.user.
 */
public class UserBean {
	private int _id;
	private String token;
	private String userName;
	private String pwd;
	private String chatpwd;
	private String pensonChatId;
	private String lastLoginType;
	private String phone;
	private String name;
	private int gender;
	/**
	 * Kept as text. DateUtil's birthday checks read only the yyyy-MM-dd form and treat any other
	 * form as unreadable.
	 */
	private String birthday;
	private String headPhotoUrl;
	private String education;
	private String workyears;
	private String hopeJob;
	private String hopePay;
	/**
	 * Fields with several values are arrays. The getters return the array itself, so writing into
	 * it changes the bean; the setters swap in a whole new array.
	 */
	private String[] hopeCity;
	private String[] advantage;
	private String advantageDesc;
	private String email;
	private String wechartAccount;
	private String qqAccount;
	/**
	 * Price and balance are plain ints; this class neither converts nor checks them.
	 */
	private int price;
	private String status;
	private int balance;
	/**
	 * An int rather than a boolean. Its setter lets code change it on this object without fetching
	 * a new record.
	 */
	private int containspaypwd;
	private String qqOpenid;
	private String wechatOpenid;

	public int get_id() {
		return _id;
	}
	public String getToken() {
		return token;
	}
	public String getUserName() {
		return userName;
	}
	public String getPwd() {
		return pwd;
	}
	public String getChatpwd() {
		return chatpwd;
	}
	public String getPensonChatId() {
		return pensonChatId;
	}
	public String getLastLoginType() {
		return lastLoginType;
	}
	public String getPhone() {
		return phone;
	}
	public String getName() {
		return name;
	}
	public int getGender() {
		return gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}
	public String getEducation() {
		return education;
	}
	public String getWorkyears() {
		return workyears;
	}
	public String getHopeJob() {
		return hopeJob;
	}
	public String getHopePay() {
		return hopePay;
	}
	public String[] getHopeCity() {
		return hopeCity;
	}
	public void setHopeCity(String[] hopeCity) {
		this.hopeCity = hopeCity;
	}
	public String[] getAdvantage() {
		return advantage;
	}
	public void setAdvantage(String[] advantage) {
		this.advantage = advantage;
	}
	public String getAdvantageDesc() {
		return advantageDesc;
	}
	public String getEmail() {
		return email;
	}
	public String getWechartAccount() {
		return wechartAccount;
	}
	public String getQqAccount() {
		return qqAccount;
	}
	public int getPrice() {
		return price;
	}
	public String getStatus() {
		return status;
	}
	public int getBalance() {
		return balance;
	}
	public int getContainspaypwd() {
		return containspaypwd;
	}
	public void setContainspaypwd(int containspaypwd) {
		this.containspaypwd = containspaypwd;
	}
	public String getQqOpenid() {
		return qqOpenid;
	}
	public String getWechatOpenid() {
		return wechatOpenid;
	}
}
