/*
 * Signs a user in with an account and password, or through QQ, WeChat or Sina authorization, and
 * then logs in to the chat service. Click handlers and SDK callbacks fill the shared fields
 * account, password, openId, type, nickname and avatar before starting LoginThread. That thread
 * calls the server on a background thread, caches the response and credentials in preferences, and
 * reports back only through messages to myHandler. On success the handler starts the chat login
 * and then either opens RegisterActivity to bind a phone (request 17) or finishes with RESULT_OK.
 * onActivityResult forwards SDK results and wipes the cached login when that binding does not
 * return RESULT_OK.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	/*************************************
	 * 常量
	 ************************************/
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME
			+ ".ACTION_FINISH_LOGIN";
	/**
	 * Message codes sent from LoginThread to myHandler, so dialog, toast and navigation work
	 * happens on the main thread.
	 */
	private static final int LOGIN_SUCCESS = 0x01;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	/*************************************
	 * 成员变量
	 ************************************/
	private String account = "";
	private String password = "";
	/**
	 * Login type sent to the server; this class sets "1" for account login, "2" for Sina, "3" for
	 * WeChat and "4" for QQ before starting LoginThread.
	 */
	private String type = "1";
	/**
	 * Filled by the QQ callback or the OAuth callback; for Sina it falls back to uid when empty.
	 */
	private String openId = "";
	private String nickname = "";
	private String uid = "";
	private String avatar = "";
	/**
	 * Read by the LOGIN_SUCCESS branch; "1" sends the user to phone binding instead of finishing.
	 */
	private String newUserFlag = "";
	/**
	 * The injected fields are not private, because the generated injector in this package assigns
	 * them directly.
	 */
	@InjectView(R.id.textview_qq_login)
	TextView tvQQLogin;
	@InjectView(R.id.textview_wechat_login)
	TextView tvWechatLogin;
	@InjectView(R.id.textview_sina_login)
	TextView tvSinaLogin;
	@InjectView(R.id.edittext_account)
	EditText etAccount;
	@InjectView(R.id.edittext_password)
	EditText etPassword;
	@InjectView(R.id.textview_login)
	TextView tvLogin;
	@InjectView(R.id.textview_register)
	TextView tvRegister;
	@InjectView(R.id.textview_forget_password)
	TextView tvForgetPassword;
	@InjectView(R.id.textview_user_privacy)
	TextView tvUserPrivacy;
	private Tencent mTencent;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Only touched from myHandler, so creating, showing and dismissing the dialog all stay on the
	 * main thread.
	 */
	private ProgressDialog mProgressDialog;
	private UMSocialService mController;
	/** 处理手机端的消息 **/
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The chat login is asynchronous; the bind-or-finish step below runs without waiting
			// for its callback.
			case LOGIN_SUCCESS:
				try {
					// 隐藏键盘
					Utils.hindKeyboard(LoginActivity.this, etAccount);
					// The chat credentials come from MyApplication.user, which LoginThread set; if
					// it is null, the exception lands in the inner catch and navigation still
					// runs.
					try {
						final String currentUsername = MyApplication.user
								.getHuanxin_user_name();
						final String currentPassword = MyApplication.user
								.getHuanxin_password();
						// 手动调用环信登录接口
						EMChatManager.getInstance().login(currentUsername,
								currentPassword, new EMCallBack() {

									@Override
									public void onSuccess() {
										MyApplication.getInstance().setUserName(
												currentUsername);
										MyApplication.getInstance().setPassword(
												currentPassword);

										// 加载所有本地群和会话
										try {
											EMGroupManager
													.getInstance()
													.loadAllGroups();
											EMChatManager
													.getInstance()
													.loadAllConversations();
											// 处理好友和群组
											initializeContacts();
										} catch (Exception e) {
											e.printStackTrace();
											// 取好友或者群聊失败，退出登录
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													MyApplication
															.getInstance()
															.logout(null);
													Toast.makeText(
															getApplicationContext(),
															R.string.login_failure_failed,
															Toast.LENGTH_LONG)
															.show();
												}
											});
											return;
										}
										// 更新当前用户的nickname
										boolean updatenick = EMChatManager
												.getInstance()
												.updateCurrentUserNick(
														MyApplication.currentUserNick
																.trim());
										// A failed nickname update is only logged and does not
										// undo the login.
										if (!updatenick){
											Log.e("LoginActivity",
													"update current user nick fail");
										}
									}

									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(int code,
											final String message) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														getString(R.string.Login_failed)
																+ message,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 如果没有绑定手机号码，就去绑定
					if (!TextUtils.isEmpty(newUserFlag)
							&& "1".equalsIgnoreCase(newUserFlag)) {
						Intent intentBind = new Intent(LoginActivity.this,
								RegisterActivity.class);
						intentBind.putExtra(
								RegisterActivity.INTENT_KEY_IS_BIND_PHONE, true);
						intentBind.putExtra(
								RegisterActivity.INTENT_KEY_NICKNAME, nickname);
						intentBind.putExtra(RegisterActivity.INTENT_KEY_AVATAR,
								avatar);
						startActivityForResult(intentBind, 17);
					} else {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any existing dialog is dismissed and dropped first, so only one is ever shown;
				// msg.obj must be the dialog text as a String.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(LoginActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A message with a null obj throws here, and the catch swallows it, so no toast
			// appears.
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(LoginActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Any broadcast with BROADCAST_ACTION_FINISH closes this screen; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiverFinish = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);

		// Must follow setContentView, because the views are looked up in the inflated layout, and
		// must precede initViews, which uses the injected fields.
		ButterKnife.inject(this);

		preferencesSettings = new SharedPreferencesSettings(this);

		initViews();

		// Restores the credentials LoginThread cached, so a returning user sees their account and
		// password prefilled.
		account = preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_ACCOUNT, "");
		password = preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_PASSWORD, "");
		openId = preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_QQ_OPENID, "");
		type = preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_ACCOUNT_TYPE, "1");

		etAccount.setText(account);
		etPassword.setText(password);

		// 注册广播
		IntentFilter filter = new IntentFilter(BROADCAST_ACTION_FINISH);
		registerReceiver(broadcastReceiverFinish, filter);

		// 第三方登录
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
				MyApplication.WECHAT_APP_ID, MyApplication.WECHAT_APP_KEY);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		// 添加新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// QQ登录
		mTencent = Tencent.createInstance(MyApplication.QQ_APP_ID,
				getApplicationContext());
	}

	private void initViews() {
		tvQQLogin.setOnClickListener(this);
		tvWechatLogin.setOnClickListener(this);
		tvSinaLogin.setOnClickListener(this);
		tvUserPrivacy.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_user_privacy:
				Intent intentUserPrivacy = new Intent();
				intentUserPrivacy.setClass(this, UserPrivacyActivity.class);
				startActivity(intentUserPrivacy);
				break;
			case R.id.textview_login:
				// An empty account or an empty password only shows a toast; otherwise the type is
				// reset to "1" for account login.
				account = etAccount.getText().toString();
				password = etPassword.getText().toString();
				if (TextUtils.isEmpty(account)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入手机号码");
				} else if (TextUtils.isEmpty(password)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入密码");
				} else {
					type = "1";
					new LoginThread().start();
				}
				break;
			case R.id.textview_wechat_login:
				login(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.textview_qq_login:
				loginWithQQ();
				break;
			case R.id.textview_sina_login:
				login(SHARE_MEDIA.SINA);
				break;
			case R.id.textview_register:
				Intent intentRegister = new Intent();
				intentRegister.setClass(this, RegisterActivity.class);
				startActivity(intentRegister);
				break;
			case R.id.textview_forget_password:
				Intent intentForgetPassword = new Intent();
				intentForgetPassword.setClass(this,
						PhoneVerifyForForgetPasswordActivity.class);
				startActivity(intentForgetPassword);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, so the call is guarded by a
		// try block.
		try {
			if (broadcastReceiverFinish != null) {
				unregisterReceiver(broadcastReceiverFinish);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result is forwarded to both the QQ SDK and the SSO handler for its request code,
		// so their authorization callbacks fire; the separate try blocks keep one failure from
		// skipping the other.
		try {
			mTencent.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only request 17 with a non-OK result acts: it clears the in-memory user and every cached
		// login key, leaving onCreate nothing to restore.
		if (RESULT_OK != resultCode) {
			switch (requestCode) {
			case 17:
				try {
					MyApplication.user = null;
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_USER_INFO, "");
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_ACCOUNT, "");
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_PASSWORD, "");
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_ACCOUNT_TYPE, "");
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_QQ_OPENID, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/************************************
	 * QQ登录
	 ********************************************/
	private void loginWithQQ() {
		// Logs out first so any existing QQ session is cleared and a fresh authorization with
		// scope "all" runs, with the result going to BaseUiListener.
		logoutWithQQ();
		mTencent.login(this, "all", new BaseUiListener());
	}

	private void logoutWithQQ() {
		if (mTencent != null) {
			mTencent.logout(this);
		}
	}

	/**
	 * Uses the token from the finished QQ login; on completion it stores the nickname and avatar,
	 * sets type "4" and starts LoginThread. Error or cancel leaves the login unstarted.
	 */
	public void getUserInfoInThread() {
		try {
			UserInfo userInfo = new UserInfo(getApplicationContext(),
					mTencent.getQQToken());
			userInfo.getUserInfo(new IUiListener() {
				@Override
				public void onError(UiError error) {
				}

				@Override
				public void onComplete(final Object response) {
					LogUtils.logDebug(response.toString());
					JSONObject jsonObject = (JSONObject) response;
					nickname = jsonObject.optString("nickname");
					avatar = jsonObject.optString("figureurl_qq_2");
					type = "4";
					new LoginThread().start();
				}

				@Override
				public void onCancel() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onComplete reads the openid and then fetches the profile; a response without "openid" throws
	 * inside the try, which stops the QQ flow.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			LogUtils.logDebug("***BaseUiListener-->onCancel()");
		}

		@Override
		public void onComplete(Object response) {
			try {
				// 返回内容含有访问令牌，不写入日志
				LogUtils.logDebug("***BaseUiListener-->onComplete()");
				openId = ((JSONObject) response).getString("openid");
				LogUtils.logDebug("------open id-------" + openId);
				// 获取用户信息
				getUserInfoInThread();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			LogUtils.logDebug("***BaseUiListener-->onError()="
					+ uiError.errorMessage);
		}
	}

	/**
	 * 初始化好友和群组
	 */
	private void initializeContacts() {
		// Builds three fixed pseudo-contacts keyed by their usernames, then stores the same map in
		// memory and in the database. It is called only after the chat login succeeds.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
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
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/************************************
	 * 微信、新浪登录
	 ********************************************/
	private void login(SHARE_MEDIA platform) {
		// Authorization counts as successful only when the bundle holds a non-empty uid; openid
		// may be absent, and getUserInfo covers that case for Sina.
		mController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						LogUtils.logDebug("***doOauthVerify()---onStart()");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						LogUtils.logDebug("***doOauthVerify()---onError()");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 只记录键名，值中含有访问令牌
						final StringBuilder sb = new StringBuilder();
						// Only the key names are logged, because the values carry access tokens.
						final Set<String> keys = value.keySet();
						for (final String key : keys) {
							sb.append(key + "\r\n");
						}
						LogUtils.logDebug("***onComplete bundle keys="
								+ sb.toString());
						uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							openId = value.getString("openid");
							LogUtils.logDebug("***doOauthVerify()---onComplete()--uid="
									+ uid);
							getUserInfo(platform);
						} else {
							LogUtils.logDebug("***doOauthVerify()---onComplete()--授权失败");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						LogUtils.logDebug("***doOauthVerify()---onCancel()--授权取消");
					}
				});
	}

	/**
	 * A null info map ends the flow silently, and platforms other than WeChat and Sina are
	 * ignored.
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {
							String infoStr = info.toString();
							LogUtils.logDebug("***info is " + infoStr);
							switch (platform) {
							case WEIXIN:
								type = "3";
								nickname = (String) info.get("nickname");
								avatar = (String) info.get("headimgurl");
								new LoginThread().start();
								break;
							case SINA:
								type = "2";
								// Example: a Sina bundle with uid "123" and no openid leaves
								// openId null, so it becomes "123" here.
								if (TextUtils.isEmpty(openId)
										|| "null".equalsIgnoreCase(openId)) {
									openId = uid;
								}
								nickname = (String) info.get("screen_name");
								avatar = (String) info.get("profile_image_url");
								new LoginThread().start();
								break;

							default:
								break;
							}
						}
					}
				});
	}

	/************************************
	 * 网络请求
	 ********************************************/
	private class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 显示对话框
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "登录中...";
			myHandler.sendMessage(msg);
			// The default error text is replaced by the no-network text, the server's error_msg or
			// an exception message.
			String message = getString(R.string.error_code_message_unknown);
			// 判断是否有网络
			try {
				boolean isNetworkAvailable = com.dream.ttxs.guicai.utils.Utils
						.getNetWorkStatus(LoginActivity.this);
				// With no network the thread shows a toast, dismisses the dialog and returns; if
				// the network check itself throws, the login still goes ahead.
				if (!isNetworkAvailable) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 登录
			boolean isSuccess = false;
			try {
				// Success needs a non-empty response whose app_return_flag equals "success"; a
				// missing flag leaves isSuccess false and the default message in place.
				String result = WrapperInterFace.login(account, password,
						openId, type, avatar);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							String user = jsonObject.optString("user");
							// When "user" is missing or the literal "null", MyApplication.user
							// keeps its previous value.
							if (!TextUtils.isEmpty(user)
									&& !"null".equalsIgnoreCase(user)) {
								MyApplication.user = JSON.parseObject(user,
										com.dream.ttxs.guicai.model.User.class);
							}
							newUserFlag = jsonObject.optString("new_user_flag");
							// Example: the server sends new_user_flag "0", but the user's phone is
							// empty, so the flag becomes "1" and the handler opens phone binding.
							if (MyApplication.user != null) {
								String tmp = MyApplication.user.getPhone();
								if (TextUtils.isEmpty(tmp)
										|| "null".equalsIgnoreCase(tmp)) {
									newUserFlag = "1";
								}
							}
							// 缓存用户信息
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.KEY_USER_INFO,
									result);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_ACCOUNT,
											account);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_PASSWORD,
											password);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_ACCOUNT_TYPE,
											type);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_QQ_OPENID,
											openId);
						} else {
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			// 上传推送Id
			if (isSuccess) {
				// Uploads the push registration id, retrying once on a non-success reply; its
				// outcome never changes isSuccess.
				try {
					String result = WrapperInterFace
							.uploadRegisterId(
									MyApplication.user.getId(),
									JPushInterface
											.getRegistrationID(LoginActivity.this));
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("app_return_flag")) {
							String status = jsonObject
									.getString("app_return_flag");
							if (!"success".equals(status)) {
								WrapperInterFace
										.uploadRegisterId(
												MyApplication.user.getId(),
												JPushInterface
														.getRegistrationID(LoginActivity.this));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 刷新界面
			if (isSuccess) {
				// The main thread handles messages in the order sent, so the dismiss below is
				// handled after the success or toast message.
				myHandler.sendEmptyMessage(LOGIN_SUCCESS);
			} else {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// 取消显示对话框
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
