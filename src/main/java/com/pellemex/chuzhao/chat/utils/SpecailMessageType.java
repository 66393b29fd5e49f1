package com.pellemex.chuzhao.chat.utils;

/**
 * 特殊消息类型
 *
 */
public enum SpecailMessageType {
	// 面试邀请函
	InterviewInvite,
	// 面试通知
	InterviewNotice,
	// 面试申请
	InterviewApply,
	// 索取联系方式
	GetPhone,
	// 面试邀请处理结果
	InterviewInviteOpResult,
	// 面试申请处理结果
	InterviewApplyOpResult,
	//面试邀请内容
	InterviewInviteContent,
	//索取联系方式处理结果
	GetPhoneOpResult,
	//其它
	None
}
