package com.pellemex.chuzhao.chat.domain;

import com.pellemex.chuzhao.verify.domain.FriendBean;

/**
 * A chat contact: its chat id (username), its id in the backend, the name and avatar shown.
 */
public class User {
	private int eid;
	private String username;
	private String name;
	private String avatar;
	private int unreadMsgCount;

	/**
	 * Built from a backend friend record.
	 */
	public User(FriendBean friend) {
		eid = friend.get_id();
		// The chat id the contact map and conversations are keyed by.
		username = friend.getPensonChatId();
		// A company contact shows its company name; otherwise the person's name is used.
		name = friend.getCompanyName() != null ? friend.getCompanyName() : friend.getName();
		avatar = friend.getHeadPhotoUrl();
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
