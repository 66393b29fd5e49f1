/*
 * Holds one company-contact record, with its dates kept as "yyyy-MM-dd HH:mm:ss" strings. getTime
 * turns them into epoch milliseconds so that records can be sorted by DesTimeCompare.
 */
package com.pellemex.chuzhao.chat.domain;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class CompanyContactBean implements ITimeComparer{
	String _id;
	String name;
	String companyName;
	String headPhotoUrl;
	String lastCheckDate;//查看简历时间
	String lastReadDate;//读取消息时间
	String pensonChatId;//会话id

	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getLastReadDate() {
		return lastReadDate;
	}
	public void setLastReadDate(String lastReadDate) {
		this.lastReadDate = lastReadDate;
	}
	public String getLastCheckDate() {
		return lastCheckDate;
	}
	public void setLastCheckDate(String lastCheckDate) {
		this.lastCheckDate = lastCheckDate;
	}
	public String getPensonChatId() {
		return pensonChatId;
	}
	public void setPensonChatId(String pensonChatId) {
		this.pensonChatId = pensonChatId;
	}


	/**
	 * lastReadDate wins whenever it is non-empty. lastCheckDate is parsed only when the read date
	 * is null or empty. If the chosen string fails to parse, 0 is returned and the other date is
	 * not tried. The default time zone applies.
	 */
	@Override
	public Long getTime(){
		long time=0;
		SimpleDateFormat df;

		if(this.lastReadDate!=null&&!this.lastReadDate.isEmpty()){
			try {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = df.parse(this.lastReadDate).getTime();
			} catch (Exception e) {

			}
		}else if(this.lastCheckDate!=null&&!this.lastCheckDate.isEmpty()){
			try {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				time = df.parse(this.lastCheckDate).getTime();
			} catch (Exception e) {

			}
		}

		return  time;
	}
}
