/*
 * Holds the share text, the share link and the platform app ids, and builds the share panel's
 * SocializeConfig. The WeChat and QQ ids are read from MyApplication, so sharing and login use the
 * same values.
 */
package com.dream.ttxs.guicai.config;

import android.content.Context;

import com.dream.ttxs.guicai.MyApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * 分享配置：分享文字、链接、各平台的app id，以及分享的全局配置
 */
public class SocializeConfigDemo {
	/** 分享的链接：应用的下载页 */
	public static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dream.ttxs.guicai";
	/** 分享的文字，后面接分享的链接 */
	public static final String SHARE_CONTENT = "找咨询师，上这个应用看看吧！下载地址：";

	/** 微信、QQ的app id与登录用的相同 */
	public static final String WEIXIN_APP_ID = MyApplication.WECHAT_APP_ID;
	public static final String QQ_APP_ID = MyApplication.QQ_APP_ID;
	public static final String QQ_APP_KEY = "";

	/**
	 * 分享的全局配置：面板上的平台顺序为微信朋友圈、微信、QQ、QQ空间、短信
	 */
	public static SocializeConfig getSocialConfig(Context context) {
		// A new config is built on each call; only the platform order is set, so every other
		// setting keeps the library default.
		SocializeConfig config = new SocializeConfig();
		config.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS);
		return config;
	}
}
