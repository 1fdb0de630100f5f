/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager), which no registry serves.
 * No part of the app makes or joins a chat group, so the stand-in's service keeps none: loading
 * the current user's groups needs only a logged-in user.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new IllegalStateException("not logged in");
		}
	}
}
