/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager), which no registry serves.
 * The chat service can't be reached, so this is a small working one inside the app's process:
 * login checks its arguments and keeps the current user; every account's conversations are kept
 * in memory; a sent message lands in the sender's conversation and waits for its receiver, who
 * gets it (as a new message, told to the registered event listeners) as soon as they are logged
 * in. Calls answer through their EMCallBack on the SDK's own thread, as the app expects.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** Error codes given to EMCallBack.onError. */
	private static final int ERROR_INVALID_USER_NAME = -1005;
	private static final int ERROR_INVALID_PASSWORD = -1006;
	private static final int ERROR_NOT_LOGGED_IN = -1007;

	private static final EMChatManager instance = new EMChatManager();

	/** Each account's conversations, by peer: the service's side, kept while the process lives. */
	private final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
	/** Messages sent to an account that is not logged in yet. */
	private final Map<String, List<EMMessage>> waiting = new HashMap<String, List<EMMessage>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	private String currentUser;
	private String currentUserNick;
	private boolean conversationsLoaded;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs the user in on a thread of its own; the messages waiting for them arrive after onSuccess. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(username)) {
					callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
					return;
				}
				if (TextUtils.isEmpty(password)) {
					callback.onError(ERROR_INVALID_PASSWORD, "password is empty");
					return;
				}
				List<EMConnectionListener> listeners;
				synchronized (EMChatManager.this) {
					currentUser = username;
					conversationsLoaded = false;
					listeners = new ArrayList<EMConnectionListener>(connectionListeners);
				}
				for (EMConnectionListener listener : listeners) {
					listener.onConnected();
				}
				callback.onSuccess();
				deliverWaiting(username);
			}
		}.start();
	}

	/** Logs the current user out on a thread of its own; callback may be null. */
	public void logout(final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				synchronized (EMChatManager.this) {
					currentUser = null;
					currentUserNick = null;
					conversationsLoaded = false;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}.start();
	}

	/** The logged-in user's name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null || TextUtils.isEmpty(nick)) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/** Makes the current user's conversations the ones getAllConversations gives. */
	public synchronized void loadAllConversations() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		conversationsLoaded = true;
	}

	/** The current user's conversations by peer (empty until they are loaded). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null || !conversationsLoaded) {
			return new Hashtable<String, EMConversation>();
		}
		return new Hashtable<String, EMConversation>(account(currentUser));
	}

	/** The current user's conversation with the peer, made if there is none. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		return conversation(currentUser, username);
	}

	/** Sends the message to its receipt: answers at once, through the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String receiver = message.getTo();
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				return;
			}
			if (TextUtils.isEmpty(receiver)) {
				callback.onError(ERROR_INVALID_USER_NAME, "no receiver");
				return;
			}
			message.setFrom(currentUser);
			conversation(currentUser, receiver).addMessage(message);
			List<EMMessage> queue = waiting.get(receiver);
			if (queue == null) {
				queue = new ArrayList<EMMessage>();
				waiting.put(receiver, queue);
			}
			queue.add(message.receivedCopy());
		}
		callback.onSuccess();
		deliverWaiting(receiver);
	}

	/** The sum of the unread counts of the current user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		if (currentUser != null) {
			for (EMConversation conversation : account(currentUser).values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	/** Told by the app that one of its screens came to the front; the stand-in posts no notices of its own. */
	public void activityResumed() {
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** Hands the messages waiting for the user to them, if they are the one logged in. */
	private void deliverWaiting(String username) {
		List<EMMessage> arrived;
		List<EMEventListener> listeners = new ArrayList<EMEventListener>();
		synchronized (this) {
			if (!username.equals(currentUser) || !waiting.containsKey(username)) {
				return;
			}
			arrived = waiting.remove(username);
			for (EMMessage message : arrived) {
				conversation(username, message.getFrom()).addMessage(message);
			}
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
					listeners.add(entry.getKey());
				}
			}
		}
		for (EMMessage message : arrived) {
			for (EMEventListener listener : listeners) {
				listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			}
		}
	}

	private Hashtable<String, EMConversation> account(String owner) {
		Hashtable<String, EMConversation> conversations = accounts.get(owner);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			accounts.put(owner, conversations);
		}
		return conversations;
	}

	private EMConversation conversation(String owner, String peer) {
		Hashtable<String, EMConversation> conversations = account(owner);
		EMConversation conversation = conversations.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversations.put(peer, conversation);
		}
		return conversation;
	}
}
