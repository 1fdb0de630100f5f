/*
 * Drives a phone check before a password reset: the user asks for an SMS code, and a worker thread
 * calls the server and keeps the returned code both in fields and in shared preferences. Through
 * myHandler, the worker shows a progress dialog and a toast and starts a 60-second countdown on a
 * Timer, which unlocks the button again when it ends. On confirm, the typed code is compared
 * locally with the stored code, and the phone must equal the one the code was fetched for, before
 * ChangePasswordResetActivity opens with that phone. isCanGetVerifyCode, veriryCodeServer,
 * verifyCodeAccount and TIME_COUNT are shared by the UI, worker and timer threads.
 */
package com.dream.ttxs.guicai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class PhoneVerifyForForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes for myHandler messages, which let the worker thread have UI work done on the main
	 * thread.
	 */
	private static final int REGISTER_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_VERIFY_CODE_SUCCESS = 5;
	@InjectView(R.id.textview_back)
	TextView	tvBack;
	@InjectView(R.id.textview_title)
	TextView	tvTitle;
	// 账号
	@InjectView(R.id.edittext_phone)
	EditText	etAccount;
	// 验证码
	@InjectView(R.id.edittext_verify_code)
	EditText	etVerifyCode;
	// 验证码 获取验证码按钮
	@InjectView(R.id.textview_get_verify_code)
	TextView	tvGetVerifyCode;
	// 确定按钮
	@InjectView(R.id.textview_ok)
	TextView	tvOk;
	
	// 输入账号
	private String				account			= "";
	// 输入验证码
	private String				verifyCode		= "";
	
	// 后台验证码
	private String				veriryCodeServer	= "";
	// 获取验证码时的手机号
	private String				verifyCodeAccount	= "";
	/** 本地存储验证码 */
	private SharedPreferencesSettings preferencesSettings;
	
	/**
	 * Replaced on each SHOW_PROGRESS_DIALOG and closed on DISMISS_PROGRESS_DIALOG.
	 */
	private ProgressDialog		mProgressDialog;
	
	/** 验证码倒计时计数 */
	private int					TIME_COUNT		= 60;
	/** 定时器 */
	private Timer				mTimer;
	/** 定时器任务 */
	private TimerTask			mTimerTask;
	/** 是否可以获取验证码 */
	private boolean				isCanGetVerifyCode	= true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ButterKnife.inject so the annotated views can be found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify_for_forget_password_activity);
		ButterKnife.inject(this);
		preferencesSettings = new SharedPreferencesSettings(this);
		// Restores the phone a code was fetched for, so a recreated screen still passes the phone
		// match on confirm.
		if (savedInstanceState != null) {
			verifyCodeAccount = savedInstanceState.getString("verifyCodeAccount", "");
		}
		initViews();
		// 定时器初始化
		mTimer = new Timer(true);
	}
	
	/** 初始化界面上的各个View */
	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText("手机验证");
		tvGetVerifyCode.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		// Reloads the stored code on every resume, so a code fetched earlier is still checked
		// after the field is lost.
		super.onResume();
		// 从本地配置中读取保存的验证码
		veriryCodeServer = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_SMS_VERICODE, "");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the phone is saved here; the code itself lives in preferences.
		outState.putString("verifyCodeAccount", verifyCodeAccount);
	}
	
	@Override
	protected void onDestroy() {
		// Stops any running countdown; a Timer cannot take new tasks once cancelled.
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.textview_back:
					Utils.hindKeyboard(this, etAccount);
					finish();
					break;
				case R.id.textview_ok:
					account = etAccount.getText().toString();
					verifyCode = etVerifyCode.getText().toString();
					
					if (TextUtils.isEmpty(account)) {
						com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入手机号");
						return;
					}
					
					if (TextUtils.isEmpty(verifyCode)) {
						com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入验证码");
						return;
					}
					
					// Both a stored code and a matching phone are needed: a code fetched for one
					// number, with the field then edited to another, gets the toast here even when
					// the typed code is right.
					if (TextUtils.isEmpty(veriryCodeServer) || !account.equals(verifyCodeAccount)) {
						com.dream.ttxs.guicai.utils.Utils.showToast(this, "请先获取验证码");
						return;
					}
					
					// Plain string equality, so extra spaces in the typed code count as a
					// mismatch.
					if (!veriryCodeServer.equals(verifyCode)) {
						com.dream.ttxs.guicai.utils.Utils.showToast(this, "验证码错误");
						return;
					}
					
					Intent intent = new Intent();
					intent.setClass(this, ChangePasswordResetActivity.class);
					intent.putExtra(ChangePasswordResetActivity.INTENT_KEY_PHONE, account);
					startActivity(intent);
					finish();
					break;
				case R.id.textview_get_verify_code:
					// False while a request runs or the countdown is active, so taps in that time
					// do nothing.
					if (isCanGetVerifyCode) {
						// 获取用户输入的手机号
						account = etAccount.getText().toString();
						if (TextUtils.isEmpty(account)) {
							com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入手机号");
							return;
						}
						
						// 获取验证码并在页面上显示
						isCanGetVerifyCode = false;
						new GetVerifyCodeThread().start();
					}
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
	
	/** 获取验证码线程 */
	private class GetVerifyCodeThread extends Thread {
		@Override
		public void run() {
			// Posts the progress dialog first, then checks the network, calls the server, posts
			// the result toast, and finally starts the countdown or unlocks the button.
			super.run();
			{
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = "获取验证码中...";
				myHandler.sendMessage(msg);
			}
			
			// Default toast text, replaced by the network error, the success text, the server's
			// error_msg or an exception message.
			String message = getString(R.string.error_code_message_unknown);
			
			try {
				
				boolean hasNetwork = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(PhoneVerifyForForgetPasswordActivity.this);
				// With no network, the worker reports the error, closes the dialog and unlocks the
				// button before any request is sent.
				if (!hasNetwork) {
					message = getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					isCanGetVerifyCode = true;
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			boolean isSuccess = false;
			{
				try {
					String phone = account;
					// Only a non-empty JSON reply whose app_return_flag is "success" counts as
					// success; an empty reply or a missing flag keeps the default text and leaves
					// isSuccess false.
					String result = WrapperInterFace.getPhoneVerifyCode(phone);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("app_return_flag")) {
							String status = jsonObject.getString("app_return_flag");
							if ("success".equals(status)) {
								isSuccess = true;
								veriryCodeServer = jsonObject.optString("verifi_code");
								// The phone is recorded together with the code so confirm can
								// reject a code fetched for another number.
								verifyCodeAccount = phone;
								// 保存验证码到本地配置中，待对比
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_SMS_VERICODE, veriryCodeServer);
								message = "验证码获取成功";
							}
							
							else {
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
			}
			
			// The toast is always posted; the handler runs messages in order, so it shows before
			// the dialog closes.
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);
			
			// 根据是否验证码获取是否成功，开启验证码倒计时
			if (isSuccess) {
				myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
			} else {
				isCanGetVerifyCode = true;
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	};
	
	/**
	 * Made with the no-argument Handler constructor during field setup on the main thread, so it
	 * runs messages on the main looper.
	 */
	private Handler	myHandler	= new Handler() {
		
									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
											case REGISTER_SUCCESS:
												try {
													Intent intent = new Intent(PhoneVerifyForForgetPasswordActivity.this, ChangePasswordResetActivity.class);
													startActivity(intent);
													Utils.hindKeyboard(PhoneVerifyForForgetPasswordActivity.this, etAccount);
													finish();
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case DISMISS_PROGRESS_DIALOG:
												try {
													if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
														mProgressDialog.dismiss();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case SHOW_PROGRESS_DIALOG:
												try {
													// Any earlier dialog is closed and dropped first, so
													// only one dialog is on screen.
													if (mProgressDialog != null) {
														if (mProgressDialog.isShowing()) {
															mProgressDialog.dismiss();
														}
														mProgressDialog = null;
													}
													
													mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(PhoneVerifyForForgetPasswordActivity.this, (String) msg.obj);
													mProgressDialog.show();
													
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case SHOW_TOAST_MESSAGE:
												try {
													com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyForForgetPasswordActivity.this, msg.obj.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											case GET_VERIFY_CODE_SUCCESS:
												try {
													// The countdown starts from a label of 60, and the
													// button stays locked until the timer task unlocks
													// it.
													isCanGetVerifyCode = false;
													tvGetVerifyCode.setText("获取(" + "60" + ")");
													setTimerTask();
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											default:
												break;
										}
									}
								};
								
	/** 启动验证码倒计时定时任务 */
	private void setTimerTask() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// Runs on the timer thread, while the decrement and label update run on the UI
					// thread; after 1 s the label shows 59, and after 60 ticks the count is 0.
					if (TIME_COUNT > 0) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									TIME_COUNT--;
									tvGetVerifyCode.setText("获取(" + TIME_COUNT + ")");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					
					else {
						// On the tick after the count reaches 0, the count is reset to 60 for the
						// next fetch and the button is unlocked, about 61 s after the countdown
						// started.
						TIME_COUNT = 60;
						// Cancels only this task, so mTimer can still schedule the countdown for a
						// later fetch.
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
		
		// 1秒后开始，每秒执行一次
		mTimer.schedule(mTimerTask, 1000, 1000);
	}
	
}
