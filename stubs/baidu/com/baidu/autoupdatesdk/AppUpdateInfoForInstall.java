/*
 * Stand-in for the Baidu auto-update SDK (not served by any registry): an update already downloaded
 * and ready to install.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
