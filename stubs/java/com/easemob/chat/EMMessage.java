// Stand-in for the EaseMob chat SDK's EMMessage: one chat message kept in memory; EMChatManager delivers a received
// copy of a sent one to its receiver on this device.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		/**
		 * Only TXT exists here, while the SDK's Type also has IMAGE, VOICE, VIDEO, LOCATION, FILE
		 * and CMD.
		 */
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private final String msgId;
	private final long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private MessageBody body;
	private String from;
	private String to;

	private EMMessage(Type type, Direct direct) {
		this(type, direct, System.currentTimeMillis());
	}

	private EMMessage(Type type, Direct direct, long msgTime) {
		this.type = type;
		this.direct = direct;
		this.msgTime = msgTime;
		this.msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
	}

	/** A message from the logged-in user; its receiver is set with setReceipt. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy that reaches the receiver: received from the sender, with the same body, attributes and time. */
	synchronized EMMessage receivedBy(String sender) {
		EMMessage received = new EMMessage(type, Direct.RECEIVE, msgTime);
		received.status = Status.SUCCESS;
		received.body = body;
		received.attributes.putAll(attributes);
		received.from = sender;
		received.to = to;
		return received;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value != null ? value : defaultValue;
	}
}
