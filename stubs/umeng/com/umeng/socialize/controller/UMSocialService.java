/*
 * Stand-in for the UMeng share SDK (not served by any registry). Share and third-party login are
 * services that can't be reached here: every share or login call answers its listener that the
 * platform is not available; nothing is posted and nobody is signed in.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.List;

public class UMSocialService {
	/** 平台在此不可用时回调的状态码（同HTTP 503 Service Unavailable），不是200即不算成功 */
	private static final int ST_CODE_NOT_AVAILABLE = 503;

	private final String descriptor;
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setGlobalConfig(SocializeConfig config) {
		SocializeConfig.setSocializeConfig(config);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * This content, like the media set below, is kept but never read, since nothing here posts. In
	 * the UMeng SDK they are what the next share sends.
	 */
	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
	}

	/** 分享面板：列出配置中的平台，选中的平台回答在此不可用 */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(activity, notAvailable(platforms.get(which)), Toast.LENGTH_SHORT).show();
					}
				}).show();
	}

	/** 分享：不发出任何内容，回调状态码说明平台在此不可用 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, ST_CODE_NOT_AVAILABLE, new SocializeEntity(descriptor));
		}
	}

	/** 第三方授权：回调onError，说明平台在此不可用 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
			listener.onError(new SocializeException(notAvailable(platform)), platform);
		}
	}

	/** 获取平台用户信息：没有用户信息，状态码说明平台在此不可用 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(ST_CODE_NOT_AVAILABLE, null);
		}
	}

	private static String notAvailable(SHARE_MEDIA platform) {
		return platform + " 在此不可用";
	}
}
