/*
 * Holds one company account's profile as plain fields, each with a matching getter and setter. No
 * accessor validates, converts or copies its value. String and array fields stay null until set,
 * and the three int fields, _id, balance and containspaypwd, read as 0.
 */
package com.pellemex.chuzhao.verify.domain;

public class CompanyBean {
	/**
	 * An int, so an id that was never set reads as 0, not null.
	 */
	private int _id;
	private String name;
	private String phone;
	private String token;
	private String lastLogin;
	private String job;
	private String companyEmail;
	private String companySize;
	private String city;

	
	/**
	 * Kept independently of compnayAddress further down; setting one leaves the other unchanged.
	 */
	private String address;
	private String comWebsite;
	/**
	 * Stored as an int, so it holds only whole numbers.
	 */
	private int balance;
	/**
	 * The array is kept by reference: the setter stores the caller's array and the getter returns
	 * that same array, so changing an element through either side changes what this bean holds.
	 */
	private String[] companyScope;
	/**
	 * Shares the array handling of companyScope: stored and returned by reference, null until set.
	 */
	private String[] tags;
	private String comDec;
	/**
	 * Independent of companyLongName; the two fields are stored and read separately, with nothing
	 * keeping them in step.
	 */
	private String companyName;
	private String headPhotoUrl;
	private String wechatOpenid;
	private String wechatToken;
	private String qqOpenid;
	private String qqAccessToken;
	private String phoneCode;
	/**
	 * An int that reads as 0 until a value is set.
	 */
	private int containspaypwd;
	private String compnayAddress;
	private String pensonChatId;
	private String chatpwd;
	private String pwd;
	private String payPwd;
	private String personLastUpdate;
	private String originator; 
	private String originatorJob;
	private String originatorDesc;
	private String originatorPhoto;
	private String rongzi;
	private String lastLoginType;
	private String companyLongName;
	

	public String getCompanyLongName() {
		return companyLongName;
	}
	public void setCompanyLongName(String companyLongName) {
		this.companyLongName = companyLongName;
	}
	public String getLastLoginType() {
		return lastLoginType;
	}
	public void setLastLoginType(String lastLoginType) {
		this.lastLoginType = lastLoginType;
	}
	public String getPayPwd() {
		return payPwd;
	}
	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
	public String getPersonLastUpdate() {
		return personLastUpdate;
	}
	public void setPersonLastUpdate(String personLastUpdate) {
		this.personLastUpdate = personLastUpdate;
	}
	public String getOriginatorPhoto() {
		return originatorPhoto;
	}
	public void setOriginatorPhoto(String originatorPhoto) {
		this.originatorPhoto = originatorPhoto;
	}
	public String getOriginator() {
		return originator;
	}
	public void setOriginator(String originator) {
		this.originator = originator;
	}
	public String getOriginatorJob() {
		return originatorJob;
	}
	public void setOriginatorJob(String originatorJob) {
		this.originatorJob = originatorJob;
	}
	public String getOriginatorDesc() {
		return originatorDesc;
	}
	public void setOriginatorDesc(String originatorDesc) {
		this.originatorDesc = originatorDesc;
	}
	public String getRongzi() {
		return rongzi;
	}
	public void setRongzi(String rongzi) {
		this.rongzi = rongzi;
	}
	/**
	 * The accessor names follow the field name _id as it stands, giving get_id and set_id.
	 */
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getPensonChatId() {
		return pensonChatId;
	}
	public void setPensonChatId(String pensonChatId) {
		this.pensonChatId = pensonChatId;
	}
	public String getChatpwd() {
		return chatpwd;
	}
	public void setChatpwd(String chatpwd) {
		this.chatpwd = chatpwd;
	}
	
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getCompanyEmail() {
		return companyEmail;
	}
	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}
	public String getCompanySize() {
		return companySize;
	}
	public void setCompanySize(String companySize) {
		this.companySize = companySize;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getComWebsite() {
		return comWebsite;
	}
	public void setComWebsite(String comWebsite) {
		this.comWebsite = comWebsite;
	}

	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	/**
	 * Returns the stored array itself, or null if no array was ever set.
	 */
	public String[] getCompanyScope() {
		return companyScope;
	}
	public void setCompanyScope(String[] companyScope) {
		this.companyScope = companyScope;
	}
	public String[] getTags() {
		return tags;
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public String getComDec() {
		return comDec;
	}
	public void setComDec(String comDec) {
		this.comDec = comDec;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}
	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}
	public String getWechatOpenid() {
		return wechatOpenid;
	}
	public void setWechatOpenid(String wechatOpenid) {
		this.wechatOpenid = wechatOpenid;
	}
	public String getWechatToken() {
		return wechatToken;
	}
	public void setWechatToken(String wechatToken) {
		this.wechatToken = wechatToken;
	}
	public String getQqOpenid() {
		return qqOpenid;
	}
	public void setQqOpenid(String qqOpenid) {
		this.qqOpenid = qqOpenid;
	}
	public String getQqAccessToken() {
		return qqAccessToken;
	}
	public void setQqAccessToken(String qqAccessToken) {
		this.qqAccessToken = qqAccessToken;
	}
	public String getPhoneCode() {
		return phoneCode;
	}
	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}
	/**
	 * Returns 0 if no value was ever set.
	 */
	public int getContainspaypwd() {
		return containspaypwd;
	}
	public void setContainspaypwd(int containspaypwd) {
		this.containspaypwd = containspaypwd;
	}
	public String getCompnayAddress() {
		return compnayAddress;
	}
	public void setCompnayAddress(String compnayAddress) {
		this.compnayAddress = compnayAddress;
	}

	
}
