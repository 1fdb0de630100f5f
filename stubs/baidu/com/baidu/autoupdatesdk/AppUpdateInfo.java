/*
 * Stand-in for the Baidu auto-update SDK (not served by any registry): the description of a newer
 * version offered by the update service.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	private final String appSname;
	private final String appVersionName;
	private final int appVersionCode;
	private final String appChangeLog;
	private final String appUrl;
	private final long appSize;

	public AppUpdateInfo(String appSname, String appVersionName, int appVersionCode, String appChangeLog, String appUrl, long appSize) {
		this.appSname = appSname;
		this.appVersionName = appVersionName;
		this.appVersionCode = appVersionCode;
		this.appChangeLog = appChangeLog;
		this.appUrl = appUrl;
		this.appSize = appSize;
	}

	public String getAppSname() {
		return appSname;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public long getAppSize() {
		return appSize;
	}
}
