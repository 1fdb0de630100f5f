/*
 * Runs the phone registration screen, which in bind mode instead links a phone number to the
 * current user. A tap on the get-code button starts GetVerifyCodeThread. When it succeeds, it
 * records the server's code and the phone it went to, and a one-second countdown runs on the
 * shared Timer. The register button checks the form against those recorded values and then starts
 * RegisterThread. The worker threads change no views themselves: they post numbered messages to
 * myHandler, which shows toasts and the progress dialog on the UI thread and, after a successful
 * register, starts the chat-server login and opens InterestSetActitivty.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra keys read in onCreate. The bind flag changes the title and hint, and it also decides
	 * which server call RegisterThread makes.
	 */
	public static String INTENT_KEY_IS_BIND_PHONE = "is_bind_phone";
	public static String INTENT_KEY_NICKNAME = "nickname";
	public static String INTENT_KEY_AVATAR = "avatar";
	/**
	 * Message codes handled by myHandler, posted by RegisterThread and GetVerifyCodeThread.
	 */
	private static final int REGISTER_SUCCESS = 1;

	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_VERIFY_CODE_SUCCESS = 5;
	private ProgressDialog mProgressDialog;
	private String account = "";
	private String verifyCode = "";
	private String password1 = "";
	/**
	 * Code returned by the server for the last request. It is also stored under KEY_SMS_VERICODE
	 * and reloaded in onResume, and the typed code must equal it for registration to start.
	 */
	private String veriryCodeServer = "";
	// 获取验证码时的手机号
	private String verifyCodeAccount = "";
	/**
	 * Set from the intent in onCreate, so it may be null when the extra is absent, and it is then
	 * overwritten with the typed nickname on register.
	 */
	private String nickname = "";
	private String avatar = "";
	/**
	 * Sent as the registration type and saved as KEY_ACCOUNT_TYPE after a successful register.
	 */
	private String type = "1";
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.imageview_avatar)
	ImageView ivAvatar;
	@InjectView(R.id.edittext_phone)
	EditText etAccount;
	@InjectView(R.id.edittext_verify_code)
	EditText etVerifyCode;
	@InjectView(R.id.textview_get_verify_code)
	TextView tvGetVerifyCode;
	@InjectView(R.id.edittext_nickname)
	EditText etNickname;
	@InjectView(R.id.edittext_password_1)
	EditText etPassword1;
	@InjectView(R.id.textview_register)
	TextView tvRegister;
	@InjectView(R.id.textview_login)
	TextView tvLogin;
	@InjectView(R.id.textview_forget_password)
	TextView tvForgetPassword;
	@InjectView(R.id.textview_privacy)
	TextView tvPrivacy;
	@InjectView(R.id.imageview_privacy)
	ImageView ivPrivacy;
	private SharedPreferencesSettings preferencesSettings;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Seconds left in the countdown. It is decremented on the UI thread once per timer tick and
	 * put back to 60 when it reaches zero.
	 */
	private int TIME_COUNT = 60;
	/**
	 * Gate for the get-code button. It is cleared before a request starts and set again on failure
	 * or when the countdown ends.
	 */
	private boolean isCanGetVerifyCode = true;
	/**
	 * Starts true, so the agreement counts as accepted until the privacy image is tapped.
	 */
	private boolean isCheckedPrivacy = true;
	private boolean isBindPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		try {
			isBindPhone = getIntent()
					.getBooleanExtra(INTENT_KEY_IS_BIND_PHONE, false);
			nickname = getIntent().getStringExtra(INTENT_KEY_NICKNAME);
			avatar = getIntent().getStringExtra(INTENT_KEY_AVATAR);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Must come before initViews and the setup below, because the widget fields stay null
		// until injection.
		ButterKnife.inject(this);
		preferencesSettings = new SharedPreferencesSettings(this);
		// Only the phone number is restored here. The code itself comes back from preferences in
		// onResume, so after recreation the register check can still pair the two.
		if (savedInstanceState != null) {
			verifyCodeAccount = savedInstanceState.getString("verifyCodeAccount", "");
		}
		this.initViews();
		// The true argument makes the timer's thread a daemon. The same timer serves every
		// countdown and is cancelled in onDestroy.
		mTimer = new Timer(true);
		try {
			// A missing extra (null) and the literal text "null" both leave the nickname field as
			// it is.
			if (!TextUtils.isEmpty(nickname) && !"null".equalsIgnoreCase(nickname)) {
				etNickname.setText(nickname);
			}
			// Runs after initViews, so the bind title replaces the "手机注册" title that initViews
			// set.
			if (isBindPhone) {
				tvTitle.setText("手机绑定");
				etAccount.setHint("关联手机号");
				if(!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)){
					ImageLoader.getInstance().displayImage(avatar, ivAvatar,
							ImageLoadOptions.getOptions(R.drawable.login_top_logo),
							ImageLoadListenerUtils.getImageLoadingListener());
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText("手机注册");
		tvGetVerifyCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		ivPrivacy.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means a code fetched during an earlier visit is still accepted, provided
		// verifyCodeAccount also matches the typed phone.
		veriryCodeServer = preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_SMS_VERICODE, "");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("verifyCodeAccount", verifyCodeAccount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer discards any scheduled countdown task, so no further ticks run for
		// this activity.
		mTimer.cancel();
	}

	@Override
	public void onBackPressed() {
		Utils.hindKeyboard(this, etAccount);
		setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.textview_back:
				Utils.hindKeyboard(this, etAccount);
				setResult(RESULT_CANCELED);
				this.finish();
				break;
			case R.id.textview_login:
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
				break;
			case R.id.textview_register:
				// The inputs are trimmed and stored in fields because RegisterThread reads them
				// from there.
				account = etAccount.getText().toString().trim();
				verifyCode = etVerifyCode.getText().toString().trim();
				password1 = etPassword1.getText().toString().trim();
				nickname = etNickname.getText().toString().trim();

				// Checks run in this order and only the first failure is shown. For example, if
				// the code is correct but the phone was edited after requesting it, account no
				// longer equals verifyCodeAccount and "请先获取验证码" appears.
				if (TextUtils.isEmpty(account)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入手机号");
				} else if (TextUtils.isEmpty(verifyCode)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入验证码");
				} else if (TextUtils.isEmpty(password1)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入密码");
				} else if (TextUtils.isEmpty(veriryCodeServer) || !account.equals(verifyCodeAccount)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请先获取验证码");
				} else if (!veriryCodeServer.equals(verifyCode)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "验证码错误");
				} else if (TextUtils.isEmpty(nickname)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入昵称");
				} else if (!isCheckedPrivacy) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请同意用户协议");
				} else {
					new RegisterThread().start();
				}
				break;
			case R.id.textview_forget_password:
				intent = new Intent();
				intent.setClass(this, PhoneVerifyForForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_get_verify_code:
				if (isCanGetVerifyCode) {
					// Not trimmed, unlike on register. GetVerifyCodeThread sends it as typed but
					// records the trimmed form, so a number typed with surrounding spaces still
					// matches the trimmed register input.
					account = etAccount.getText().toString();
					if (TextUtils.isEmpty(account)) {
						com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入手机号");
					} else {
						// Cleared before the thread starts, so taps while the request is in flight
						// do nothing.
						isCanGetVerifyCode = false;
						new GetVerifyCodeThread().start();
					}
				}
				break;
			case R.id.imageview_privacy:
				// The icon shows the state after the tap, so it is set from the current flag
				// before the flag flips.
				if (isCheckedPrivacy) {
					ivPrivacy.setImageResource(R.drawable.radio_gray_check_off);
				} else {
					ivPrivacy.setImageResource(R.drawable.radio_gray_check_on);
				}
				isCheckedPrivacy = !isCheckedPrivacy;
				break;
			case R.id.textview_privacy:
				intent = new Intent();
				intent.setClass(this, UserPrivacyActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The count check runs on the timer thread, and the decrement and label update run on the UI
	 * thread. Starting from 60, the first tick comes after one second and the label goes 59 down
	 * to 0 over sixty ticks. The sixty-first tick resets the count to 60, cancels this task and
	 * re-enables the button.
	 */
	private void setTimerTask() {
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					if (TIME_COUNT > 0) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									TIME_COUNT--;
									tvGetVerifyCode.setText("获取(" + TIME_COUNT
											+ ")");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					} else {
						TIME_COUNT = 60;
						// Cancels only this TimerTask, so mTimer can schedule the next countdown.
						cancel();
						isCanGetVerifyCode = true;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									tvGetVerifyCode.setText("获取");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		mTimer.schedule(mTimerTask, 1000, 1000);

	}

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI looper. This is why the worker threads route all screen
	 * changes through it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(RegisterActivity.this, msg.obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still showing is dismissed and dropped before a new one is made,
					// so at most one dialog is referenced.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(
							RegisterActivity.this, (String) msg.obj);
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
			case GET_VERIFY_CODE_SUCCESS:
				try {
					// The flag stays false for the whole countdown, and setTimerTask sets it back
					// when the count runs out.
					isCanGetVerifyCode = false;
					tvGetVerifyCode.setText("获取(" + "60" + ")");
					setTimerTask();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case REGISTER_SUCCESS:
				Intent jumpTo = new Intent();
				try {
					// Logs in only when the chat SDK is not logged in already. It uses the chat
					// credentials from MyApplication.user, which RegisterThread may have just
					// replaced with the user returned by the server.
					if (!DemoHXSDKHelper.getInstance().isLogined()) {
						final String currentUsername = MyApplication.user
								.getHuanxin_user_name();
						final String currentPassword = MyApplication.user
								.getHuanxin_password();
						// 调用sdk登陆方法登陆聊天服务器
						EMChatManager.getInstance().login(currentUsername,
								currentPassword, new EMCallBack() {

									@Override
									public void onSuccess() {
										// 登陆成功，保存用户名密码
										MyApplication.getInstance().setUserName(
												currentUsername);
										MyApplication.getInstance().setPassword(
												currentPassword);

										// If loading groups, conversations or contacts throws, the
										// user is logged out, a failure toast appears, and the
										// nickname update below is skipped.
										try {
											// 加载所有本地群和会话
											EMGroupManager.getInstance()
													.loadAllGroups();
											EMChatManager.getInstance()
													.loadAllConversations();
											// 处理好友和群组
											initializeContacts();
										} catch (Exception e) {
											e.printStackTrace();
											// 取好友或者群聊失败，登录失败
											runOnUiThread(new Runnable() {
												public void run() {
													MyApplication.getInstance()
															.logout(null);
													// A duration of 1 is Toast.LENGTH_LONG.
													Toast.makeText(
															getApplicationContext(),
															R.string.login_failure_failed,
															1).show();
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
										if (!updatenick) {
											Log.e("LoginActivity",
													"update current user nick fail");
										}
									}

									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(final int code,
											final String message) {
										runOnUiThread(new Runnable() {
											public void run() {
												// A duration of 0 is Toast.LENGTH_SHORT, and the
												// SDK's message is appended to the Login_failed
												// text.
												Toast.makeText(
														getApplicationContext(),
														getString(R.string.Login_failed)
																+ message, 0)
														.show();
											}
										});
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Runs right after the asynchronous login is started, without waiting for it,
					// so the login callbacks may fire after this activity has finished. RESULT_OK
					// tells the caller that registering or binding succeeded.
					jumpTo.setClass(RegisterActivity.this, InterestSetActitivty.class);
					startActivity(jumpTo);
					Utils.hindKeyboard(RegisterActivity.this, etAccount);
					RegisterActivity.this.setResult(RESULT_OK);
					RegisterActivity.this.finish();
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
	 * Posts the progress dialog first and a dismiss last, and in between posts either
	 * REGISTER_SUCCESS or a toast. The toast text starts as the unknown-error string and is
	 * replaced by the server's error_msg or by an exception message.
	 */
	private class RegisterThread extends Thread {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "注册中...";
			myHandler.sendMessage(msg);
			String toastMessage = getString(R.string.error_code_message_unknown);
			boolean isSuccess = false;
			try {
				boolean b = com.dream.ttxs.guicai.utils.Utils
						.getNetWorkStatus(RegisterActivity.this);
				// When offline, it shows a toast, dismisses the dialog and stops. An exception
				// thrown by the check itself is only printed, and the request goes ahead.
				if (!b) {
					toastMessage = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = toastMessage;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				String result = "";
				// Bind mode sends the current user's id instead of the registration type.
				if(isBindPhone){
					result = WrapperInterFace.bindPhone(MyApplication.user.getId(),account,password1,nickname);
				}else{
					result = WrapperInterFace
							.registerByPhoneNum(type, account, password1, nickname);
				}
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// An empty response or one without app_return_flag leaves isSuccess false, so
					// the unknown-error toast is shown.
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							String user = jsonObject.optString("user");
							// An absent user field, or one holding "null", leaves
							// MyApplication.user unchanged.
							if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
								MyApplication.user = JSON.parseObject(user,
										com.dream.ttxs.guicai.model.User.class);
							}
							// Saves the phone and password as the stored login, clears the QQ
							// openid, and stores the type and the full response JSON.
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.KEY_ACCOUNT, account);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_PASSWORD,
											password1);
							preferencesSettings.setPreferenceValue(
								SharedPreferencesSettings.KEY_QQ_OPENID,
								"");
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.KEY_ACCOUNT_TYPE,
									type);
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_USER_INFO,
											result);
						} else if (jsonObject.has("error_msg")) {
							toastMessage = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					toastMessage = e.getMessage();
				}
			}
			// Success shows no toast here because the handler leaves the screen, and the dismiss
			// below is still posted.
			if (isSuccess) {
				myHandler.sendEmptyMessage(REGISTER_SUCCESS);
			} else {

				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = toastMessage;
				myHandler.sendMessage(msg2);

			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Unlike RegisterThread, it always posts a toast, either the success text or the error. It
	 * also sets isCanGetVerifyCode back to true on each failure path.
	 */
	private class GetVerifyCodeThread extends Thread {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "获取验证码中...";
			myHandler.sendMessage(msg);
			String toastMessage = getString(R.string.error_code_message_unknown);
			boolean isSuccess = false;
			try {
				boolean b = com.dream.ttxs.guicai.utils.Utils
						.getNetWorkStatus(RegisterActivity.this);
				if (!b) {
					toastMessage = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = toastMessage;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					isCanGetVerifyCode = true;
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Reads the account field set by onClick. The code and phone written below are
				// later read on the UI thread when register is pressed.
				String phone = account;
				String result = WrapperInterFace.getPhoneVerifyCode(phone);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							// The code is kept both in memory and in preferences, so the reload in
							// onResume gives back the same value.
							veriryCodeServer = jsonObject.optString("verifi_code");
							verifyCodeAccount = phone.trim();
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_SMS_VERICODE,
											veriryCodeServer);
							toastMessage = "验证码获取成功";
						} else if (jsonObject.has("error_msg")) {
							toastMessage = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					toastMessage = e.getMessage();
				}
			}
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = toastMessage;
			myHandler.sendMessage(msg2);
			if (isSuccess) {
				myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
			} else {
				isCanGetVerifyCode = true;
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 初始化联系人
	 */
	private void initializeContacts() {
		// Replaces the app's contact list with three fixed entries keyed item_new_friends,
		// item_groups and item_robots, whose nicknames come from string resources. It is called
		// from the login onSuccess callback.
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

		MyApplication.getInstance().setContactList(userlist);

		// Writes the same three entries through UserDao, so the stored contact list matches the
		// one just set in memory.
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
