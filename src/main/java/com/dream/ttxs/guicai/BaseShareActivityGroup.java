/*
 * Base activity group that prepares the Umeng social share service and finishes itself when the
 * logout broadcast arrives. onCreate installs the global socialize config, then fetches
 * mController with the same descriptor, enables mail sharing and sets the Sina and Tencent Weibo
 * SSO handlers on it. showUmengShareView is what callers use to share. It registers the WeChat,
 * WeChat Moments, QQ, QZone and SMS handlers, sets the panel order and text, and opens the panel.
 * Each platform helper writes its text and media into the one shared mController, so a later call
 * overwrites what an earlier one set. The logout receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.dream.ttxs.guicai;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dream.ttxs.guicai.config.SocializeConfigDemo;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWebPage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;
import com.umeng.socialize.yixin.media.YiXinCircleShareContent;
import com.umeng.socialize.yixin.media.YiXinShareContent;

/**
 * 基类分享Activity
 * 
 */
public class BaseShareActivityGroup extends ActivityGroup {
	/**
	 * The action is the package of BaseActivity plus ".Logout". Any broadcast with this exact
	 * action makes the receiver below finish the group.
	 */
	public static String ACTION_LOGOUT = BaseActivity.class.getPackage().getName() + ".Logout";
	/**
	 * 分享信息
	 */
	private UMSocialService mController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes false to BaseActivity.setStateBarBg, while BaseSubActivityGroupActivity passes
		// true for its hosted activities.
		BaseActivity.setStateBarBg(this, false);
		IntentFilter filterLoginout = new IntentFilter(ACTION_LOGOUT);
		// Registered for the whole life of the group and paired with unregisterReceiver in
		// onDestroy.
		registerReceiver(broadcastReceiverLogout, filterLoginout);

		// Installs the app-wide config from SocializeConfigDemo before mController is fetched
		// below with the same "com.umeng.share" descriptor.
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).setGlobalConfig(SocializeConfigDemo.getSocialConfig(this));
		// Turns on the Umeng SDK's own log output.
		Log.LOG = true;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		SocializeConfig socializeConfig = mController.getConfig();
		socializeConfig.setShareMail(true); // 打开邮件平台
		// Sina
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field initializer always assigns the receiver, so this check passes and the receiver
		// registered in onCreate is removed.
		if (broadcastReceiverLogout != null)
			unregisterReceiver(broadcastReceiverLogout);
	}

	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Checks the action again, although the filter in onCreate only admits
				// ACTION_LOGOUT.
				if (ACTION_LOGOUT.equals(intent.getAction())) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The order of calls matters because every add*Platform helper overwrites the controller's
	 * text and media. The setShareContent call just before openShare therefore decides the plain
	 * text the panel uses.
	 */
	public void showUmengShareView() {
		LogUtils.logDebug("***start to share");
		addWXPlatform();
		addQQPlatform();
		addQZonePlatform();
		addSMSPlatform();
		closeSSO();
		// Removes Douban from the panel and turns SMS sharing on in the config, after the platform
		// handlers are registered.
		removePlatform();

		// Panel order is Moments first, then WeChat friends, QQ and SMS.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS);
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		// 打开分享面板
		mController.openShare(this, false);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// This is the same ID the friends handler is built with, so both WeChat handlers share one
		// app ID.
		String appId = SocializeConfigDemo.WEIXIN_APP_ID;

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, SocializeConfigDemo.WEIXIN_APP_ID);
		// Registers the friends handler with the social SDK. The title and target URL are then set
		// on the handler itself as well as on the content object below.
		wxHandler.addToSocialSDK();
		wxHandler.setTitle(getString(R.string.app_name));
		wxHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		// 设置title
		weixinContent.setTitle(getString(R.string.app_name));
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		// 设置分享图片
		UMImage localImage = new UMImage(this, R.drawable.ic_launcher);
		weixinContent.setShareImage(localImage);
		// This friends content is one object on the controller. The Moments content built below is
		// a separate CircleShareContent.
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
		// setToCircle(true) makes this second handler the Moments entry rather than a second
		// friends entry.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle(getString(R.string.app_name));
		wxCircleHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		circleMedia.setTitle(getString(R.string.app_name));
		UMImage localImage2 = new UMImage(this, R.drawable.ic_launcher);
		circleMedia.setShareImage(localImage2);
		circleMedia.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * @功能描述 : 添加QQ平台支持
	 */
	private void addQQPlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, SocializeConfigDemo.QQ_APP_ID, SocializeConfigDemo.QQ_APP_KEY);
		// QQ shares link to SHARE_URL, the same target URL used for WeChat and QZone.
		qqSsoHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		qqSsoHandler.addToSocialSDK();

		// The icon is decoded into a Bitmap here. The WeChat content passes the resource ID
		// instead.
		UMImage mImage = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		mImage.setTitle(getString(R.string.app_name));

		// 音乐分享
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("sample_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");

		// 视频分享
		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setThumb("http://www.umeng.com/images/pmShareImageic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");

		// 设置QQ内容
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		// Replaces the controller's media with the icon image. QZone then sets an equal image
		// again.
		mController.setShareMedia(mImage);
	}

	/**
	 * @功能描述 : 添加QZone平台支持
	 */
	private void addQZonePlatform() {
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, SocializeConfigDemo.QQ_APP_ID, SocializeConfigDemo.QQ_APP_KEY);
		// QZone uses the same QQ app ID and key as addQQPlatform.
		qZoneSsoHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		qZoneSsoHandler.addToSocialSDK();

		UMImage mImage = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		mImage.setTitle(getString(R.string.app_name));

		// 音乐分享
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("sample_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");

		// 视频分享
		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setThumb("http://www.umeng.com/images/pmShareImageic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");

		// 设置分享内容
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mImage);
	}

	// 添加易信平台
	private void addYXPlatform() {
		UMImage mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
		UMusic uMusic = new UMusic("http://media.example/softdown/sample.mp3");
		uMusic.setTargetUrl("http://www.umeng.com/images/pic/banner_module_social.png");
		uMusic.setAuthor("蔡琴");
		uMusic.setThumb(new UMImage(this, R.drawable.ic_launcher));
		uMusic.setTitle("反方向的钟");

		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("友盟社会化组件视频");
		UMWebPage webPage = new UMWebPage("http://www.umeng.com");
		webPage.setTitle("友盟社会化分享-title");
		webPage.setDescription("友盟社会化组件还不错，让移动应用快速整合社交分享功能 - description");
		webPage.setThumb(new UMImage(this, "/mnt/sdcard/bigimage.jpg"));

		// 设置易信好友的分享内容
		YiXinShareContent yixin = new YiXinShareContent();
		yixin.setTitle("易信的title ");
		yixin.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixin.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(yixin);
		// 设置易信朋友圈的内容
		YiXinCircleShareContent yixinCircle = new YiXinCircleShareContent();
		yixinCircle.setTitle("易信的title ");
		yixinCircle.setShareContent("来自于友盟分享组件-易信朋友圈");
		yixinCircle.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixinCircle.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(yixinCircle);
		// 设置分享内容
		mController.setShareContent("友盟社会化组件分享到易信,");

		// 添加易信
		UMYXHandler yixinHandler = new UMYXHandler(this, "YOUR_YIXIN_APP_ID");
		yixinHandler.enableLoadingDialog(false);

		yixinHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixinHandler.addToSocialSDK();

		UMYXHandler yxCircleHandler = new UMYXHandler(this, "YOUR_YIXIN_APP_ID");
		yxCircleHandler.setToCircle(true);
		yxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加短信平台
	 */
	private void addSMSPlatform() {
		UMImage mUMImgBitmap = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");

		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		// SMS content carries only text, the same SHARE_CONTENT plus SHARE_URL string the other
		// platforms use.
		mController.setShareMedia(sms);

		SmsHandler smsHandler = new SmsHandler();
		// Registers SMS as a panel platform. removePlatform later also turns SMS sharing on in the
		// config.
		smsHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加邮件平台
	 */
	private void addMailPlatform() {

		UMImage mUMImgBitmap = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		MailShareContent mail = new MailShareContent();
		mail.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mail);

		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

	}

	private void closeSSO() {
	}

	public void removePlatform() {
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);

		mController.getConfig().setShareSms(true);
	}
}
