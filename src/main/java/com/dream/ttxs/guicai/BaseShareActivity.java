/*
 * Base activity that does the bar styling and stored-user loading through BaseActivity's static
 * helpers, finishes on the finish broadcast, and drives the Umeng social share panel. onCreate
 * installs the global share config, enables mail sharing and adds the Sina and Tencent Weibo SSO
 * handlers on the "com.umeng.share" controller held in mController. showUmengShareView then
 * registers the WEIXIN, circle, QQ, QZone and SMS handlers with their content, drops DOUBAN, sets
 * the panel order and opens the panel. mController is assigned only in onCreate, so
 * showUmengShareView and removePlatform must run after it.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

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
 *	Activity基类
 */
public class BaseShareActivity extends Activity {
	/**
	 * 分享的控制器
	 */
	private UMSocialService mController = null;
	/**
	 * Built the same way as BaseFragmentActivity.BROADCAST_ACTION_FINISH, so one broadcast
	 * finishes activities of both classes.
	 */
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME + ".ACTION_FINISH";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.setStateBarBg(this,false);

		IntentFilter filter = new IntentFilter(BROADCAST_ACTION_FINISH);
		registerReceiver(broadcastReceiverFinish, filter);
		try {
			if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getId())) {
				BaseActivity.getUserInfo(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 配置分享平台的参数
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).setGlobalConfig(SocializeConfigDemo.getSocialConfig(this));

		Log.LOG = true;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// Mail sharing and both SSO handlers are set on this controller's config, which
		// showUmengShareView later extends with more platforms.
		SocializeConfig socializeConfig = mController.getConfig();

		// 设置邮件分享
		socializeConfig.setShareMail(true);
		// 设置新浪微博和腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, so the call is wrapped
			// to keep onDestroy from failing.
			if (broadcastReceiverFinish != null)
				this.unregisterReceiver(broadcastReceiverFinish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听结束页面的广播
	private BroadcastReceiver broadcastReceiverFinish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseShareActivity.this.finish();
		}
	};

	/**
	 * Runs in a fixed order. Platform handlers and their content are added first, then DOUBAN is
	 * removed and SMS is enabled, then the panel order is set. The plain text is set last, so it
	 * is the value in place when openShare shows the panel. Handlers are added again on each call.
	 */
	public void showUmengShareView(){
		LogUtils.logDebug("***start to share");

		addWXPlatform();
		addQQPlatform();
		addQZonePlatform();
		addSMSPlatform();

		closeSSO();
		this.removePlatform();
		// 设置分享平台的显示顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS);
		// The text is SHARE_CONTENT directly followed by SHARE_URL, with no separator between
		// them.
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.openShare(this, false);
	}

	/**
	 * Registers two handlers with the same WEIXIN_APP_ID, the second with setToCircle(true) for
	 * the circle target. Each gets its own content object, titled with app_name, linked to
	 * SHARE_URL and showing the launcher icon.
	 */
	private void addWXPlatform() {
		String appId = SocializeConfigDemo.WEIXIN_APP_ID;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, SocializeConfigDemo.WEIXIN_APP_ID);
		wxHandler.addToSocialSDK();
		wxHandler.setTitle(getString(R.string.app_name));
		wxHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		weixinContent.setTitle(getString(R.string.app_name));
		weixinContent.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		UMImage localImage = new UMImage(this, R.drawable.ic_launcher);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle(getString(R.string.app_name));
		wxCircleHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		circleMedia.setTitle(getString(R.string.app_name));

		UMImage localImage2 = new UMImage(this, R.drawable.ic_launcher);
		circleMedia.setShareImage(localImage2);
		circleMedia.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(circleMedia);
	}
	/**
	 * Registers the QQ handler with QQ_APP_ID, QQ_APP_KEY and target SHARE_URL. It then sets the
	 * plain share text and makes the launcher bitmap, titled with app_name, the current share
	 * media.
	 */
	private void addQQPlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,SocializeConfigDemo.QQ_APP_ID,SocializeConfigDemo.QQ_APP_KEY);
		qqSsoHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		qqSsoHandler.addToSocialSDK();

		/**
		 * 分享图片
		 */
		UMImage mImage = new UMImage(this, BitmapFactory.decodeResource(
				this.getResources(), R.drawable.ic_launcher));
		mImage.setTitle(getString(R.string.app_name));

		// 设置音乐分享内容
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("demo_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");
		// 设置视频分享内容
		UMVideo umVedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setThumb("http://www.umeng.com/images/pmShareImageic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mImage);
	}

	/**
	 * @功能描述 : 添加QQ空间平台
	 */
	private void addQZonePlatform() {
		// 添加QQ空间支持, 并且设置QQ空间分享内容的target url
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,SocializeConfigDemo.QQ_APP_ID,SocializeConfigDemo.QQ_APP_KEY);
		// QZone reuses the QQ app id and key. The content setup below matches addQQPlatform's, so
		// either order of the two calls leaves the same text and image.
		qZoneSsoHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		qZoneSsoHandler.addToSocialSDK();

		/**
		 * 分享图片
		 */
		UMImage mImage = new UMImage(this, BitmapFactory.decodeResource(
				this.getResources(), R.drawable.ic_launcher));
		mImage.setTitle(getString(R.string.app_name));

		// 设置音乐分享内容
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("demo_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");
		// 设置视频分享内容
		UMVideo umVedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setThumb("http://www.umeng.com/images/pmShareImageic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mImage);
	}

	/**
	 * Builds YiXin and YiXin-circle content around the launcher icon, replaces the plain share
	 * text with its own, and registers two UMYXHandler instances, the second for the circle
	 * target.
	 */
	private void addYXPlatform() {
		UMImage mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
		UMusic uMusic = new UMusic("http://music.example/softdown/demo_song.mp3");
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

		YiXinShareContent yixin = new YiXinShareContent();
		yixin.setTitle("易信的title ");
		yixin.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixin.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(yixin);

		YiXinCircleShareContent yixinCircle = new YiXinCircleShareContent();
		yixinCircle.setTitle("易信的title ");
		yixinCircle.setShareContent("来自于友盟分享组件-易信朋友圈");
		yixinCircle.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixinCircle.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(yixinCircle);

		mController.setShareContent("友盟社会化组件分享到易信,");
		
	  // The loading dialog is turned off only for the plain YiXin handler; the circle handler
	  // keeps the default.
	  UMYXHandler yixinHandler = new UMYXHandler(this, "YIXIN_APP_ID_PLACEHOLDER");
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixinHandler.addToSocialSDK();
		
		UMYXHandler yxCircleHandler = new UMYXHandler(this, "YIXIN_APP_ID_PLACEHOLDER");
		yxCircleHandler.setToCircle(true);
		yxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Sets the SMS content to the share text plus link and registers the SMS handler;
	 * removePlatform later also calls setShareSms(true).
	 */
	private void addSMSPlatform() {
		/*
		 * 增加短信（SMS）平台的使用
		 * */
		UMImage localImage = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		SmsShareContent smsShareContent = new SmsShareContent();
		// 设置分享短信的内容
		smsShareContent.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(smsShareContent);

		// 短信平台授权
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

	}
	/**
	 * Sets the mail content to the share text plus link and registers the email handler, alongside
	 * setShareMail(true) from onCreate.
	 */
	private void addMailPlatform() {
		UMImage localImage = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		// 设置邮件分享内容
		MailShareContent mail = new MailShareContent();
		mail.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mail);

		// 支持邮件分享；邮件平台授权
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}
	private void closeSSO() {
	}
	/**
	 * Takes DOUBAN out of the configured platforms and switches SMS sharing on. It reads
	 * mController, so it needs onCreate to have run.
	 */
	public void removePlatform() {
		// 移除豆瓣
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);

		mController.getConfig().setShareSms(true);
	}
}
