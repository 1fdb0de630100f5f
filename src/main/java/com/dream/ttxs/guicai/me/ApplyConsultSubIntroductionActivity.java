/*
 * Lets the signed-in user edit and save the personal introduction of a consult application.
 * onCreate fills the text box from a per-user preference. Pressing save checks the text and starts
 * a SubmitThread, which calls the network wrapper off the main thread and reports back only
 * through myHandler messages. The handler runs on the main thread: it shows and dismisses a
 * progress dialog, shows toasts, and on success returns the saved text to the caller as the
 * activity result. The intro field is state shared by all three: onClick writes it, the thread
 * sends and stores it, and the handler puts it in the result.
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
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

public class ApplyConsultSubIntroductionActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Codes carried in Message.what from the worker thread to myHandler; handleMessage ignores any
	 * code its switch does not list.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SUBMIT_SUCCESS = 5;

	/**
	 * Extra name under which the saved introduction text is returned to the calling activity.
	 */
	public static String INTENT_KEY_RESULT = "result";

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_next)
	TextView tvNext;
	@InjectView(R.id.edittext_intro)
	EditText etIntro;
	@InjectView(R.id.textview_sample)
	TextView tvSample;

	private ProgressDialog mProgressDialog;

	/**
	 * Latest introduction text. It is empty until it is loaded from preferences or read from the
	 * text box on save.
	 */
	private String intro = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_consult_sub_introduction_activity);
		ButterKnife.inject(this);

		initViews();

		// The preference key is the introduce constant with the user id appended, so each account
		// keeps its own text; for example, id 42 gives the constant followed by "42". If
		// MyApplication.user is null, the NullPointerException is caught and the box stays empty.
		try {
			intro = preferencesSettings
					.getPreferenceValue(
							SharedPreferencesSettings.KEY_APPLY_CONSULT_INTRODUCE
									+ MyApplication.user.getId(), "");
			etIntro.setText(intro);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		tvTitle.setText("个人介绍");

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
	 * Created during activity construction with no Looper argument, so it is bound to the main
	 * thread. It runs messages there in the order they were sent, which lets the worker thread
	 * reach the views only through it.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped first, so two progress dialogs never
				// stack. msg.obj must be a String here.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ApplyConsultSubIntroductionActivity.this,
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
					Utils.showToast(ApplyConsultSubIntroductionActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Hides the keyboard, returns intro with RESULT_OK and closes the screen. The
			// DISMISS_PROGRESS_DIALOG message queued after this one is still handled.
			case SUBMIT_SUCCESS:
				try {
					com.dream.ttxs.guicai.utils.Utils.hindKeyboard(
							ApplyConsultSubIntroductionActivity.this, etIntro);
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEY_RESULT, intro);
					ApplyConsultSubIntroductionActivity.this.setResult(
							RESULT_OK, intent);
					ApplyConsultSubIntroductionActivity.this.finish();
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

			// TextUtils.isEmpty is true only for null or zero length, so blank input gets a toast
			// while text of only spaces is still submitted.
			case R.id.textview_next:
				intro = etIntro.getText().toString();
				if (TextUtils.isEmpty(intro)) {
					Utils.showToast(this, "请输入个人介绍");
				} else {
					new SubmitThread().start();
				}
				break;

			// Opens the sample screen with type 2; the topic screen passes 1 for the same button.
			case R.id.textview_sample:
				Intent intent = new Intent();
				intent.setClass(this, ApplyConsultSampleActivity.class);
				intent.putExtra(ApplyConsultSampleActivity.INTENT_KEY_TYPE, 2);
				this.startActivity(intent);
				break;

			// Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
			// text.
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
	 * Submits the text off the main thread and changes the UI only through myHandler. Every path
	 * ends with DISMISS_PROGRESS_DIALOG, which closes the dialog requested first.
	 */
	private class SubmitThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			// Default toast text. It is kept when the reply is empty, lacks app_return_flag, or
			// fails without an error_msg.
			String message = getString(R.string.error_code_message_unknown);
			try {
				// If the status check itself throws, the error is logged and the request is still
				// attempted.
				boolean b = Utils.getNetWorkStatus(ApplyConsultSubIntroductionActivity.this);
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

				String result = WrapperInterFace.applyConsultIntroduce(
						MyApplication.user.getId(), intro);
				// Only an exact "success" flag counts. The text is then saved under the same
				// per-user key that onCreate reads, so reopening the screen shows it.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;

							preferencesSettings
									.setPreferenceValue(
											SharedPreferencesSettings.KEY_APPLY_CONSULT_INTRODUCE
													+ MyApplication.user.getId(),
											intro);

						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception's own message replaces the default when it has one, for example the
				// parse error from a malformed JSON reply.
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}

			// Both outcomes are followed by the dismiss message, which is queued after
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
