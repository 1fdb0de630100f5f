/*
 * Stand-in for the Baidu auto-update SDK (not served by any registry): the callback an update check
 * answers through; a null info means there is no update.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
