/*
 * Keeps one process-wide helper: the constructor publishes itself to a static field, and the first
 * onInit stores the application context and creates the HXNotifier used for new-message
 * notifications. Later onInit calls change nothing.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK的帮助类：初始化(MyApplication里调用onInit)、登录状态、注销和新消息通知
 */
public class HXSDKHelper {

	/**
	 * Set by the most recent constructor call; getInstance returns null until one has run.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXNotifier notifier = null;

	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化，只需在Application的onCreate里调用一次
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context.getApplicationContext();
		notifier = new HXNotifier(appContext);
		sdkInited = true;
		return true;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 是否已登录环信
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * 注销环信，callback可以为null
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}

	/**
	 * 应用是否有界面在前台
	 */
	public boolean hasForegroundActivities() {
		// Always false in this base class; DemoHXSDKHelper overrides it with its list of screens
		// in front.
		return false;
	}
}
