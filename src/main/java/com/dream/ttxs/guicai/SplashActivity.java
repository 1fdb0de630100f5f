/*
 * Launch screen that animates the cover image, shows today's cached cover or starts downloading
 * it, and refreshes the cover advertisement data on a background thread. If saved credentials
 * exist (account plus password, or a QQ openId), LoginThread logs in over the network, then stores
 * or clears those credentials and uploads the push registration ID. It then posts LOGIN_SUCCESS or
 * GO_MAIN after 2 seconds; without saved credentials, GO_MAIN is posted after 4 seconds. myHandler
 * runs on the main thread, and the worker threads send it every dialog, toast and navigation step.
 * The threads and the handler share the credential fields, the preferences object and the static
 * MyApplication.user.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.database.DatabaseUtils;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.DownloadThread;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends Activity{
	/**
	 * Stays null until ButterKnife.inject runs in onCreate.
	 */
	@InjectView(R.id.imageview_cover)
    ImageView ivCover;
	
	/**
	 * Loaded from preferences in onCreate, sent by LoginThread, and written back or cleared once
	 * the server answers success.
	 */
	private String account = "";
	private String password = "";
	private String openId = "";
	private String type = "";
	//是否有广告页
	private boolean hadAdPic = false;
	
	//===========================Handler的Flag===========================================
	//登录成功
	private static final int LOGIN_SUCCESS = 1;
	/**
	 * Message codes for myHandler; SHOW_PROGRESS_DIALOG and SHOW_TOAST_MESSAGE carry their text in
	 * msg.obj.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GO_MAIN = 5;

	/**
	 * Only one dialog is kept; each SHOW_PROGRESS_DIALOG replaces the previous one.
	 */
	private ProgressDialog mProgressDialog;
	
	private SharedPreferencesSettings preferencesSettings;
	
	private Animation animation;
	
	/**
	 * Created without a Looper while the activity is built, so it handles messages on the main
	 * thread; the outer try/catch swallows any exception a message causes.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case LOGIN_SUCCESS:
					try {
						// Navigation comes first, so the main screen opens without waiting for the
						// chat login started below.
						Intent intent = new Intent();
						intent.setClass(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Chat credentials come from MyApplication.user, which LoginThread fills
						// before posting LOGIN_SUCCESS; any exception is caught below and does not
						// undo the navigation above.
						if (!DemoHXSDKHelper.getInstance().isLogined()) {
							final String currentUsername = MyApplication.user.getHuanxin_user_name();
							final String currentPassword = MyApplication.user.getHuanxin_password();
							EMChatManager.getInstance().login(currentUsername,currentPassword, new EMCallBack() {

								@Override
								public void onSuccess() {
									MyApplication.getInstance().setUserName(currentUsername);
									MyApplication.getInstance().setPassword(currentPassword);
									// Groups and conversations are loaded before the contacts are
									// seeded; if any step throws, the chat session is logged out,
									// a failure toast is shown on the UI thread, and the return
									// skips the nickname update.
									try {
										// ** 第一次登录或者之前logout后,加载所有本地群和回话
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										// 处理好友和群组
										initializeContacts();
									} catch (Exception e) {
										e.printStackTrace();
										// 取好友或者群聊失败，不让进入主页面
										runOnUiThread(new Runnable() {
											public void run() {
												MyApplication.getInstance().logout(null);
												Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
											}
										});
										return;
									}
									// 更新当前用户的nickname
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
									// A failed nickname update is only logged and does not end the
									// session.
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}
								}

								@Override
								public void onProgress(int progress,String status) {
								}

								@Override
								public void onError(int code, String message) {
									// The toast is posted through runOnUiThread, with the server
									// message appended to the localized failure text.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_PROGRESS_DIALOG:
					try {
						// The old dialog is dismissed and dropped before the new one is built, so
						// repeated messages never stack dialogs.
						if(mProgressDialog != null){
							if(mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(SplashActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						// Only hides the dialog; the reference stays until the next
						// SHOW_PROGRESS_DIALOG replaces it.
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				    break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj must be non-null; a null would throw here and be caught.
						Utils.showToast(SplashActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GO_MAIN:
					Intent intent = new Intent();
					//判断是否是第一次启动更新后启动
					boolean isFirstStart = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_IS_FIRST_START, true);
					// The flag defaults to true, so if it was never saved the guide screen opens
					// instead of MainActivity; either way the splash finishes.
					if(isFirstStart){
					   intent.setClass(SplashActivity.this, OperationGuideActivity.class);
					}else{
					   intent.setClass(SplashActivity.this, MainActivity.class);
					}
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splach_activity);
		// Must follow setContentView so that findRequiredView can locate R.id.imageview_cover.
		ButterKnife.inject(this);
		preferencesSettings = new SharedPreferencesSettings(SplashActivity.this);
		animation = AnimationUtils.loadAnimation(this, R.anim.splash_animation);
		ivCover.startAnimation(animation);
		
		// Empty defaults mean no saved login; the account type defaults to "1".
		account = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "");
		password = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, "");
		openId = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_QQ_OPENID, "");
		type = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT_TYPE, "1");
		//显示今天的封面图片，本地没有则下载
		String imageUrl = DatabaseUtils.getTodayCover(SplashActivity.this);
		// The database may return an empty string or the literal "null". The file name is the text
		// after the last '/', so ".../x/cover.jpg" becomes "cover.jpg". A cached file is decoded
		// scaled to 720x1208; otherwise a download starts and ivCover keeps its current image for
		// this launch.
		if(!TextUtils.isEmpty(imageUrl) && !"null".equalsIgnoreCase(imageUrl)){
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			File file = new File(DownloadThread.IMAGES_SAVE_PATH + fileName);
			if(file.exists()){
				ivCover.setImageBitmap(Utils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 720, 1208));
			}else{
				new DownloadThread(SplashActivity.this, imageUrl, fileName).start();
			}
		}
		
		//获取开机广告
		new GetCoverThread().start();
		
		// && binds tighter than ||, so login runs when both account and password are non-empty, or
		// when openId is non-empty. For example, account "a", password "" and openId "q" still log
		// in.
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) || !TextUtils.isEmpty(openId)){
			new LoginThread().start();
		}else{
			myHandler.sendEmptyMessageDelayed(GO_MAIN, 4000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics and JPush session tracking, paired with the calls in onPause.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// Drops the pending GO_MAIN or LOGIN_SUCCESS so that leaving with back does not later open
		// another screen.
		myHandler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}
	
	/**
	 * 初始化好友和群聊
	 */
	private void initializeContacts() {
		// Seeds three placeholder contacts, keyed by the same fixed usernames, with nicknames from
		// string resources. The map replaces the in-memory contact list, and the same users are
		// saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(SplashActivity.this);
		// The map values are copied into a list because saveContactList takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	/**
	 * 获取开机广告
	 *
	 */
	private class GetCoverThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Sends the stored cover version (default "0") with type "1". On "success" it
				// saves img_url, start_time and end_time, downloads the image on this thread if
				// the URL is non-empty and not "null", and only then stores version_num. A
				// throwing download therefore leaves the old version saved.
				String versionCode = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_COVER_VERSION_NUMBER, "0");
				String result = WrapperInterFace.getCoverPage(versionCode, "1");
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String status = jsonObject.getString("app_return_flag");
						if("success".equals(status)){
							String url = jsonObject.optString("img_url");
							String startTime = jsonObject.optString("start_time");
							String endTime = jsonObject.optString("end_time");
							String versionSer = jsonObject.optString("version_num");
							//保存图片信息
							DatabaseUtils.saveCoverPromote(SplashActivity.this, url, startTime, endTime);
							if(url != null && !"".equals(url) && !"null".equals(url)){
								String fileName = url.substring(url.lastIndexOf("/") + 1);
								DownloadThread.downloadFile(SplashActivity.this, url, fileName);
							}
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_COVER_VERSION_NUMBER, versionSer);
						}
					}
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class LoginThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			// The progress dialog is posted before any network work so it appears right away.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "\u767b\u5f55\u4e2d...";
			myHandler.sendMessage(msg);
			String message = getString(R.string.error_code_message_unknown);
			try {
				boolean isConnected = Utils.getNetWorkStatus(SplashActivity.this);
				// When offline, the toast, GO_MAIN and the dismissal are all sent at once and no
				// login is attempted. If the connectivity check itself throws, login still
				// proceeds.
				if(!isConnected){
					message = getString(R.string.connection_error);
					Message connectionErrorMsg = new Message();
					connectionErrorMsg.what = SHOW_TOAST_MESSAGE;
					connectionErrorMsg.obj = message;
					myHandler.sendMessage(connectionErrorMsg);
					myHandler.sendEmptyMessage(GO_MAIN);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean isSuccess = false;
			try {
				String result = WrapperInterFace.login(account, password, openId, type, "");
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String status = jsonObject.getString("app_return_flag");
						if("success".equals(status)){
							isSuccess = true;
							String user = jsonObject.optString("user");
							if(!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)){
								// The "user" field is parsed with fastjson; if it is empty or
								// "null", MyApplication.user keeps its previous value.
								MyApplication.user = JSON.parseObject(user, com.dream.ttxs.guicai.model.User.class);							
							}
							String newUserFlag = jsonObject.optString("new_user_flag");
							if(MyApplication.user != null){
								// A missing or "null" phone forces newUserFlag to "1".
								if(TextUtils.isEmpty(MyApplication.user.getPhone()) || "null".equalsIgnoreCase(MyApplication.user.getPhone())){
									newUserFlag = "1";
								}
							}
							//新用户或没有手机号的用户，不保留登录信息
							if(!TextUtils.isEmpty(newUserFlag) && "1".equalsIgnoreCase(newUserFlag)){
								MyApplication.user = null;
								isSuccess = false;
								//清空用户信息
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "");
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, "");
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT_TYPE, "");
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_QQ_OPENID, "");
							}else{
								//更新保存的用户信息
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, result);
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, account);
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, password);
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT_TYPE, type);
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_QQ_OPENID, openId);
							}
						}else{
							// A server error_msg replaces the default unknown-error text.
							if(jsonObject.has("error_msg")){
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = e.getMessage();
			}
			
			if(isSuccess){
				try {
					// Uploads the JPush registration ID for the logged-in user. A non-success
					// reply triggers one retry, whose result is ignored. Nothing here changes
					// isSuccess.
					String result = WrapperInterFace.uploadRegisterId(MyApplication.user.getId(), JPushInterface.getRegistrationID(SplashActivity.this));
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.has("app_return_flag")){
							String status = jsonObject.getString("app_return_flag");
							if(!"success".equals(status)){
								//更新失败重新更新
								WrapperInterFace.uploadRegisterId(MyApplication.user.getId(), JPushInterface.getRegistrationID(SplashActivity.this));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(isSuccess){
				// Navigation waits 2000 ms, but DISMISS_PROGRESS_DIALOG has no delay, so the main
				// thread handles it first even though it is sent later.
				myHandler.sendEmptyMessageDelayed(LOGIN_SUCCESS, 2000);
			}else{
				myHandler.sendEmptyMessageDelayed(GO_MAIN, 2000);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
