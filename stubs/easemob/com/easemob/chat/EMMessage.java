/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage), which no registry serves: one chat
 * message, sent by the current user or received from a peer.
 */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private final Type type;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/** A new message of the current user's, to be addressed with setReceipt. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** The copy the receiver gets of a sent message. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		return copy;
	}

	/** The user the message goes to. */
	public void setReceipt(String username) {
		this.to = username;
	}

	void setFrom(String username) {
		this.from = username;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
