/*
 * Stand-in for the UMeng share SDK (not served by any registry): the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, DOUBAN
}
