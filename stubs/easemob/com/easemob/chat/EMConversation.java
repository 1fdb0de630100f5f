/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation), which no registry serves:
 * the messages between the current user and one peer, kept in memory, with the count of received
 * messages not yet read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	/** The peer's user name. */
	public String getUserName() {
		return username;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}
}
