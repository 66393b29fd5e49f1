/*
 * String keys for the chat feature: the list-item usernames of the special entries, the
 * account-removed flag, and the names of the message attributes that mark voice calls, video calls
 * and robot message types.
 */
package com.pellemex.chuzhao.chat.controller;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String ACCOUNT_REMOVED="account_removed";	
	
	
	public static final String MESSAGE_ATTR_IS_VOICE_CALL =  "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
