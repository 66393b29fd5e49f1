package com.pellemex.chuzhao.chat.utils;

import com.easemob.chat.EMMessage;

/**
 * A special message (an interview invitation, a request for the phone, ...) is a text message that
 * names its type in an attribute.
 */
public class Utils {
	/** The attribute that holds the name of the message's SpecailMessageType. */
	public static final String MSG_ATTR_SPECAIL_TYPE = "specailMsgType";

	/** The message's special type, None for a plain text. */
	public static SpecailMessageType getSpecailMsgType(EMMessage message) {
		// A missing attribute reads as None; a value that is no SpecailMessageType name makes
		// valueOf throw IllegalArgumentException, so renaming a constant breaks reading messages
		// sent with the old name.
		return SpecailMessageType.valueOf(message.getStringAttribute(MSG_ATTR_SPECAIL_TYPE, SpecailMessageType.None.name()));
	}
}
