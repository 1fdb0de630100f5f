/*
 * Stand-in for the UMeng share SDK (not served by any registry): the share settings, i.e. which
 * platforms are offered, in what order, and the SSO handlers registered by request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private static SocializeConfig globalConfig = new SocializeConfig();

	private boolean shareMail;
	private boolean shareSms;
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final Map<Integer, UMSsoHandler> ssoHandlers = new LinkedHashMap<Integer, UMSsoHandler>();

	/** 全局配置：各分享服务共用，SSO授权处理器也注册在这里 */
	public static SocializeConfig getSocializeConfig() {
		return globalConfig;
	}

	public static void setSocializeConfig(SocializeConfig config) {
		globalConfig = config;
	}

	/**
	 * The flag is kept but never read, so no mail entry is ever listed. The UMeng SDK's
	 * setShareMail(true) adds mail to its share panel.
	 */
	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	/** 注册SSO授权处理器，以其请求码为键，同一请求码后者替换前者 */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** 取请求码对应的SSO授权处理器，没有则为null */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** 给出的平台排在前面，其余平台保持原顺序排在后面 */
	public void setPlatformOrder(SHARE_MEDIA... order) {
		List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : order) {
			if (platforms.contains(platform) && !ordered.contains(platform)) {
				ordered.add(platform);
			}
		}
		for (SHARE_MEDIA platform : platforms) {
			if (!ordered.contains(platform)) {
				ordered.add(platform);
			}
		}
		platforms.clear();
		platforms.addAll(ordered);
	}

	public void removePlatform(SHARE_MEDIA... remove) {
		platforms.removeAll(Arrays.asList(remove));
	}

	/** 分享面板上列出的平台 */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>(platforms);
		if (!shareSms) {
			list.remove(SHARE_MEDIA.SMS);
		}
		return list;
	}
}
