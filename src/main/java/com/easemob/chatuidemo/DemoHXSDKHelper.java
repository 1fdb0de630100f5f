/*
 * Tracks which screens are in front and listening for new messages, and its own listener,
 * registered at init, posts a notification only while that list is empty. Screens call
 * listenInFront when they come to the front and stopListening when they leave, which keeps the
 * list and their SDK listeners in step.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类，记录当前在前台监听消息的界面，没有这样的界面时由它通知新消息
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * 在前台的界面
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 新消息：没有界面在前台监听时发通知
	 */
	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Any pushed screen silences this path, and that screen's own listener handles the
			// message.
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && !hasForegroundActivities()) {
				getNotifier().onNewMsg((EMMessage) event.getData());
			}
		}
	};

	@Override
	public synchronized boolean onInit(Context context) {
		// The base init runs first, so the notifier exists before an event can reach
		// eventListener.
		boolean inited = super.onInit(context);
		EMChatManager.getInstance().registerEventListener(eventListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		return inited;
	}

	/**
	 * 界面来到前台：由它监听新消息(这里不再通知)
	 */
	public void listenInFront(Activity activity, EMEventListener listener) {
		pushActivity(activity);
		EMChatManager.getInstance().registerEventListener(listener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	/**
	 * 界面离开前台：不再监听
	 */
	public void stopListening(Activity activity, EMEventListener listener) {
		EMChatManager.getInstance().unregisterEventListener(listener);
		popActivity(activity);
	}

	public void pushActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
				// The newest screen goes first; adding one already present does nothing, so a
				// repeated resume leaves a single entry.
				activityList.add(0, activity);
			}
		}
	}

	public void popActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	@Override
	public boolean hasForegroundActivities() {
		// All list access locks the list itself, so this check from the message listener never
		// interleaves with a push or pop.
		synchronized (activityList) {
			return !activityList.isEmpty();
		}
	}
}
