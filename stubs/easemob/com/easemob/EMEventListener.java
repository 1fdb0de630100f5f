/*
 * Stand-in for the Easemob chat SDK (com.easemob.EMEventListener), which no registry serves: gets
 * the chat events it was registered for (EMChatManager.registerEventListener).
 */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
