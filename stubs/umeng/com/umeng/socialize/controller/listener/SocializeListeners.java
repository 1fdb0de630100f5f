/*
 * Stand-in for the UMeng share SDK (not served by any registry): the listeners that share,
 * authorisation and user-info calls answer through.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	/** 分享结果 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}

	/** 第三方授权结果 */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** 获取平台用户信息的结果 */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
