/*
 * Lets the signed-in user edit and save one numbered topic, with a name and an introduction, of a
 * consult application. The caller picks the slot through the position extra, and onCreate fills
 * both boxes from an ApplyConsultTheme stored for that slot and user. Save checks both fields and
 * starts a SubmitThread, which sends the topic, reads a theme id from the reply, stores a new
 * ApplyConsultTheme under the same key and signals myHandler. The handler runs on the main thread,
 * manages the progress dialog and toasts, and returns the stored object as the activity result.
 * themeId, name, intro and applyConsultTheme are shared by onClick, the thread and the handler.
 */
package com.dream.ttxs.guicai.me;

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

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.ApplyConsultTheme;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

public class ApplyConsultSubThemeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Codes carried in Message.what from the worker thread to myHandler; handleMessage ignores
	 * codes not listed in its switch.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SUBMIT_SUCCESS = 5;

	/**
	 * The caller passes the slot number under position and receives the saved ApplyConsultTheme
	 * under result.
	 */
	public static String INTENT_KEY_POSITION = "position";
	public static String INTENT_KEY_RESULT = "result";

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_next)
	TextView tvNext;
	@InjectView(R.id.edittext_name)
	EditText etName;
	@InjectView(R.id.edittext_intro)
	EditText etIntro;
	@InjectView(R.id.textview_sample)
	TextView tvSample;

	private ProgressDialog mProgressDialog;

	/**
	 * Taken from the stored topic and sent unchanged with each submit, so the first save of a slot
	 * sends an empty id. A successful reply may replace it.
	 */
	private String themeId = "";
	private String intro = "";
	private String name = "";
	/**
	 * Slot number, 1 when the intent has no position extra. It forms part of the preference key
	 * and of the reply path read after a save.
	 */
	private int position = 1;

	/**
	 * Holds the loaded topic until a save succeeds, then the newly built one, which the result
	 * intent carries.
	 */
	private ApplyConsultTheme applyConsultTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_consult_sub_theme_activity);
		ButterKnife.inject(this);

		initViews();

		try {
			position = getIntent().getIntExtra(INTENT_KEY_POSITION, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The key is the theme constant, then the position, an underscore and the user id; for
		// example, position 2 and user 42 give the constant followed by "2_42". Name or info equal
		// to "null" in any case is not shown, but themeId takes the stored id unchanged.
		try {
			applyConsultTheme = (ApplyConsultTheme) preferencesSettings
					.getPreferenceValueSerializable(
							SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME
									+ position + "_"
									+ MyApplication.user.getId(), null);
			if (applyConsultTheme != null) {
				themeId = applyConsultTheme.getTheme_id();
				name = applyConsultTheme.getTheme_name();
				intro = applyConsultTheme.getTheme_info();
				if (!TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)) {
					etName.setText(name);
				}
				if (!TextUtils.isEmpty(intro)
						&& !"null".equalsIgnoreCase(intro)) {
					etIntro.setText(intro);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		tvTitle.setText("话题介绍");

		tvNext.setText(" 保存 ");

		tvBack.setOnClickListener(this);
		tvSample.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built during activity construction without a Looper, so it is bound to the main thread. It
	 * handles messages there in send order, which keeps every view change on that thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				// The old dialog is dismissed and dropped before a new one is made, so dialogs
				// never stack. msg.obj must be a String.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ApplyConsultSubThemeActivity.this,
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

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ApplyConsultSubThemeActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Returns the object built by the worker thread, not the box contents, so the caller
			// gets the theme id taken from the reply.
			case SUBMIT_SUCCESS:
				try {
					com.dream.ttxs.guicai.utils.Utils.hindKeyboard(
							ApplyConsultSubThemeActivity.this, etIntro);
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEY_RESULT, applyConsultTheme);
					ApplyConsultSubThemeActivity.this.setResult(RESULT_OK,
							intent);
					ApplyConsultSubThemeActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			// The name is checked before the introduction, so if both are blank only the name
			// prompt appears. Text of only spaces passes both checks.
			case R.id.textview_next:
				name = etName.getText().toString();
				intro = etIntro.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Utils.showToast(this, "请输入话题名称");
				} else if (TextUtils.isEmpty(intro)) {
					Utils.showToast(this, "请输入话题介绍");
				} else {
					new SubmitThread().start();
				}
				break;

			// Opens the sample screen with type 1; the introduction screen passes 2.
			case R.id.textview_sample:
				Intent intent = new Intent();
				intent.setClass(this, ApplyConsultSampleActivity.class);
				intent.putExtra(ApplyConsultSampleActivity.INTENT_KEY_TYPE, 1);
				this.startActivity(intent);
				break;

			// Finishes without setResult, so the caller gets RESULT_CANCELED.
			case R.id.textview_back:
				com.dream.ttxs.guicai.utils.Utils.hindKeyboard(this, etIntro);
				this.finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the topic off the main thread and reaches the UI only through myHandler messages. It
	 * ends every path with DISMISS_PROGRESS_DIALOG.
	 */
	private class SubmitThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			// Default toast text, kept when the reply is empty, lacks the flag, or fails without
			// an error_msg.
			String message = getString(R.string.error_code_message_unknown);
			try {
				// An exception from the status check is logged and the request still goes ahead.
				boolean b = Utils.getNetWorkStatus(ApplyConsultSubThemeActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			boolean isSuccess = false;
			try {

				String result = WrapperInterFace.applyConsultTheme(
						MyApplication.user.getId(), themeId, name, intro);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						// A success reply may carry the id at
						// apply_info.apply_info.theme.<position>.theme_id; for position 2, the key
						// read under theme is "2". A missing level, an empty id or "null" keeps
						// the earlier themeId, and the save still counts as a success.
						if ("success".equals(status)) {
							isSuccess = true;
							JSONObject jsonObjectInfo = jsonObject
									.optJSONObject("apply_info");
							if (jsonObjectInfo != null) {
								JSONObject jsonObjectApplyInfo = jsonObjectInfo
										.optJSONObject("apply_info");
								if (jsonObjectApplyInfo != null) {
									JSONObject jsonObjectTheme = jsonObjectApplyInfo
											.optJSONObject("theme");
									if (jsonObjectTheme != null) {
										JSONObject jsonObjectTheme1 = jsonObjectTheme
												.optJSONObject(position + "");
										if (jsonObjectTheme1 != null) {
											String id = jsonObjectTheme1
													.optString("theme_id");
											if (!TextUtils.isEmpty(id)
													&& !"null"
															.equalsIgnoreCase(id)) {
												themeId = id;
											}
										}
									}
								}
							}

							// Built after the id lookup so it holds the newest id. It is stored
							// under the same key that onCreate reads, so reopening this slot shows
							// the saved topic.
							applyConsultTheme = new ApplyConsultTheme();
							applyConsultTheme.setTheme_name(name);
							applyConsultTheme.setTheme_info(intro);
							applyConsultTheme.setTheme_id(themeId);

							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME
													+ position
													+ "_"
													+ MyApplication.user
															.getId(),
											applyConsultTheme);

						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception's message, when it has one, replaces the default, for example a
				// JSON parse error.
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}

			// Either outcome is followed by the dismiss message, which is queued after
			// SUBMIT_SUCCESS or the toast.
			if (isSuccess) {
				myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
			} else {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
