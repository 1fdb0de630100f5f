package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类，记录当前在前台的界面
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * 在前台的界面
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	public void pushActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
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
		synchronized (activityList) {
			return !activityList.isEmpty();
		}
	}
}
