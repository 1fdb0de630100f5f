/*
 * Application subclass holding process-wide state that the activities read: the logged-in user,
 * unread notification counts and the image URL prefix. onCreate runs once per process before any
 * activity starts. It stores the instance for getInstance, sets up the image loader, the Easemob
 * chat helper and JPush, and starts CopyDatabaseThread. The chat user name, password and contact
 * list live on the instance, and logout clears the password and the contacts.
 */
package com.dream.ttxs.guicai;

import android.app.Application;

import com.dream.ttxs.guicai.model.User;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：全局的用户和计数，启动时初始化图片加载、环信、推送并复制城市数据库
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null only before the Application has been created.
	 */
	private static MyApplication instance;

	/** 当前登录的用户；没有登录时为null或没有id */
	public static User user;

	/** 分页接口的第一页页码 */
	public static final int DEFAULT_PAGE_START = 1;

	public static final String PACKAGE_NAME = "com.dream.ttxs.guicai";

	// 未读的通知数
	public static int questionNum = 0;
	public static int unAnswerNum = 0;
	public static int commentNum = 0;
	public static int rewardNum = 0;

	/** 当前用户在环信的昵称 */
	public static String currentUserNick = "";

	/** 服务器给的图片地址前缀(用户信息的 img_url) */
	public static String IMAGE_URL_VERIFY = "";

	// 第三方平台的应用id：没有真实的值，第三方登录由替身回答"不可用"
	public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
	public static final String WECHAT_APP_KEY = "WECHAT_APP_KEY_PLACEHOLDER";
	public static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";

	// 环信的用户名、密码和联系人
	private String userName;
	private String password;
	private Map<String, com.easemob.chatuidemo.domain.User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that code run by the init calls below can already reach getInstance.
		instance = this;

		initImageLoader();

		// 环信
		new DemoHXSDKHelper().onInit(this);

		// 推送
		JPushInterface.init(this);

		// 城市数据库从raw复制到databases
		new CopyDatabaseThread(this).start();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	private void initImageLoader() {
		// Decoding threads run below normal priority and only one decoded size per image is kept
		// in memory. Disk cache files are named by MD5 hash, and the newest queued request is
		// loaded first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, com.easemob.chatuidemo.domain.User> contactList) {
		this.contactList = contactList;
	}

	/** 退出环信：清掉环信的密码和联系人，callback可以为null */
	public void logout(EMCallBack callback) {
		// The password and contacts are cleared whatever the logout result turns out to be;
		// userName is kept.
		password = null;
		contactList = null;
		HXSDKHelper.getInstance().logout(callback);
	}
}
