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

import org.json.JSONObject;

public class ChangePasswordResetActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;

	@InjectView(R.id.edittext_password1)
	EditText etPassword1;
	@InjectView(R.id.textview_ok)
	TextView tvOk;

	private ProgressDialog mProgressDialog;
	public static String INTENT_KEY_TYPE = "type";
	public static String INTENT_KEY_PHONE = "phone";

	private String password1 = "";
	private String type = "1";
	private String phone = "";

	private SharedPreferencesSettings preferencesSettings;

	private static final int CHANGE_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_SUCCESS:
				try {
					Utils.hindKeyboard(ChangePasswordResetActivity.this,
							etPassword1);
					finish();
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

			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(
							ChangePasswordResetActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordResetActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_reset_activity);
		ButterKnife.inject(this);
		
		try {
			phone = getIntent().getStringExtra(INTENT_KEY_PHONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		preferencesSettings = new SharedPreferencesSettings(this);
		initViews();
	}

	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText("重设密码");
		tvOk.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_ok:
				password1 = etPassword1.getText().toString();
				if (TextUtils.isEmpty(password1)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(this, "请输入新密码");
				} else {
					ChangePasswordThread thread = new ChangePasswordThread();
					thread.start();
				}
				break;
			case R.id.textview_back:
				Utils.hindKeyboard(ChangePasswordResetActivity.this,
						etPassword1);
				finish();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ChangePasswordThread extends Thread {

		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = ChangePasswordResetActivity.this
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			String message = ChangePasswordResetActivity.this
					.getString(R.string.error_code_message_unknown);
			try {
				boolean b = com.dream.ttxs.guicai.utils.Utils
						.getNetWorkStatus(ChangePasswordResetActivity.this);
				if (!b) {
					message = ChangePasswordResetActivity.this
							.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isSuccess = false;
			try {
				String result = WrapperInterFace.updatePassword(type,
						MyApplication.user.getId(), "", password1,phone);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							String password = password1;
							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_PASSWORD,
											password);
							message = "密码修改成功";
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			
			Message resultMsg = new Message();
			resultMsg.what = SHOW_TOAST_MESSAGE;
			resultMsg.obj = message;
			myHandler.sendMessage(resultMsg);

			if(isSuccess){
				myHandler.sendEmptyMessage(CHANGE_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
