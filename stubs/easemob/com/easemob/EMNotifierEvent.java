/*
 * Stand-in for the Easemob chat SDK (com.easemob.EMNotifierEvent), which no registry serves: one
 * chat event and what it carries (the new message, for a new message).
 */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
