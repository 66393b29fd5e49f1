/*
 * Holds one user-contact record, with lastReadPubDate kept as a "yyyy-MM-dd HH:mm:ss" string.
 * getTime parses that string into epoch milliseconds so that DesTimeCompare can order records of
 * this type alongside company contacts.
 */
package com.pellemex.chuzhao.chat.domain;

import java.text.SimpleDateFormat;

public class UserContactBean implements ITimeComparer {
		String _id;
		String name;
		String headPhotoUrl;
		String jobName;
		String lastReadPubDate;
 		String pensonChatId;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String get_id() {
			return _id;
		}
		public void set_id(String _id) {
			this._id = _id;
		}
		public String getHeadPhotoUrl() {
			return headPhotoUrl;
		}
		public void setHeadPhotoUrl(String headPhotoUrl) {
			this.headPhotoUrl = headPhotoUrl;
		}
		public String getJobName() {
			return jobName;
		}
		public void setJobName(String jobName) {
			this.jobName = jobName;
		}
		public String getLastReadPubDate() {
			return lastReadPubDate;
		}
		public void setLastReadPubDate(String lastReadPubDate) {
			this.lastReadPubDate = lastReadPubDate;
		}
		public String getPensonChatId() {
			return pensonChatId;
		}
		public void setPensonChatId(String pensonChatId) {
			this.pensonChatId = pensonChatId;
		}

			/**
			 * Returns 0 when lastReadPubDate is null, empty, or does not match the pattern,
			 * because parse errors are swallowed. Such records therefore sort after any record
			 * with a later parsed time. The default time zone applies.
			 */
			@Override
			public Long getTime() {
		     	long time=0;
				if(this.lastReadPubDate!=null&&!this.lastReadPubDate.isEmpty()){
					try {
				     	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						time = df.parse(this.lastReadPubDate).getTime();

					} catch (Exception e) {

					}
				}
		    	return  time;
			}

}
