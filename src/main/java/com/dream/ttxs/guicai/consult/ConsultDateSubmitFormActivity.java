/*
 * Collects a consultation meeting request (question, situation, place and time) for a chosen theme
 * and consultant, then hands it to ConsultDatePayActivity. onCreate binds the views, reads the
 * theme and consultant from the intent, and queues a REFRESH_VIEW message to fill the title and
 * topic. Submitting checks the four fields in order, fills offlineMeet and starts the pay screen
 * with request code 1. Any result for that request closes this screen. UI changes from the
 * background thread go through myHandler.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Activity;
import android.app.Dialog;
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

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OfflineMeet;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class ConsultDateSubmitFormActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Extra keys onCreate reads for the serialized ThemeModel and Consultant.
	 */
	public static String INTENT_KEY_CONSULT = "consult";
	public static String INTENT_KEY_THEME = "theme";

	/**
	 * Message codes handled by myHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_topic)
	TextView tvTopic;
	@InjectView(R.id.edittext_question)
	EditText etQuestion;
	@InjectView(R.id.edittext_intro)
	EditText etIntro;
	@InjectView(R.id.edittext_address)
	EditText etAddress;
	@InjectView(R.id.edittext_time)
	EditText etTime;
	@InjectView(R.id.textview_submit)
	TextView tvSubmit;

	private ProgressDialog mProgressDialog;
	/**
	 * Loading dialog currently shown; replaced on each SHOW_PROGRESS_DIALOG message.
	 */
	private Dialog dialog;
	/**
	 * Trimmed input values, captured only when submit is clicked.
	 */
	private String question = "";
	private String intro = "";
	private String address = "";
	private String time = "";
	
	private ThemeModel themeModel;
	private Consultant consultant;
	/**
	 * Created once and refilled on each valid submit, then passed as an extra to the pay screen.
	 */
	private OfflineMeet offlineMeet = new OfflineMeet();

	/**
	 * Created while the activity is constructed, so it binds to that thread's looper; work from
	 * GetConsultantThread touches views only through these messages.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses and drops any earlier dialog first, so a repeated show request
					// never leaves an older dialog on screen unreferenced.
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(
							ConsultDateSubmitFormActivity.this,
							(String) msg.obj);

					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ConsultDateSubmitFormActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Runs after initViews, so a known consultant replaces the default title with a title
			// built from the consultant's name.
			case REFRESH_VIEW:
				try {
					if (themeModel != null) {
						tvTopic.setText(themeModel.getTitle());
					}
					
					if (consultant != null) {
						tvTitle.setText("向" + consultant.getTrue_name() + "预约");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_date_submit_form_activity);

		// Must come before initViews, which dereferences the injected fields.
		ButterKnife.inject(this);

		initViews();
		
		try {
			themeModel = (ThemeModel) getIntent().getSerializableExtra(
					INTENT_KEY_THEME);
			consultant = (Consultant) getIntent().getSerializableExtra(
					INTENT_KEY_CONSULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Queued rather than applied directly, so the refresh runs after onCreate returns, with
		// the extras already read.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	private void initViews() {
		tvTitle.setText("约见");

		tvBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_submit:
				// Trimming makes input of only whitespace count as empty.
				question = etQuestion.getText().toString().trim();
				intro = etIntro.getText().toString().trim();
				address = etAddress.getText().toString().trim();
				time = etTime.getText().toString().trim();

				// Only the first empty field gets a toast; break leaves the switch without
				// starting the pay screen.
				if (TextUtils.isEmpty(question)) {
					Utils.showToast(this, "请输入你想请教的问题");
					break;
				}
				if (TextUtils.isEmpty(intro)) {
					Utils.showToast(this, "请输入你当前的情况");
					break;
				}
				if (TextUtils.isEmpty(address)) {
					Utils.showToast(this, "请输入你的约见地址");
					break;
				}
				if (TextUtils.isEmpty(time)) {
					Utils.showToast(this, "请输入你方便约见的时间");
					break;
				}
				
				// Any exception here, as in the whole handler, is printed and swallowed, so the
				// click then does nothing more.
				offlineMeet.setMeet_theme(themeModel.getTitle());
				offlineMeet.setMeet_question(question);
				offlineMeet.setMeet_introduce(intro);
				offlineMeet.setMeet_location(address);
				offlineMeet.setMeet_time(time);
				
				Intent intent = new Intent();
				intent.setClass(this, ConsultDatePayActivity.class);
				intent.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, themeModel);
				intent.putExtra(ConsultDatePayActivity.INTENT_KEY_CONSULT, consultant);
				// Type 2 is passed to the pay screen; request code 1 is what onActivityResult
				// matches.
				intent.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, 2);
				intent.putExtra(ConsultDatePayActivity.INTENT_KEY_OFFLINE_MEET, offlineMeet);
				startActivityForResult(intent, 1);
				break;
			case R.id.textview_back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1, OK forwards the pay screen's data to this screen's caller before
		// finishing. Any other result code also finishes, so returning from the pay screen always
		// closes the form.
		if (Activity.RESULT_OK == resultCode) {
			try {
				switch (requestCode) {
				case 1:
					setResult(Activity.RESULT_OK, data);
					finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				switch (requestCode) {
				case 1:
					finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a loading dialog, checks the network, calls WrapperInterFace.consultList and inspects
	 * the JSON reply. Every path through run sends REFRESH_VIEW and DISMISS_PROGRESS_DIALOG.
	 */
	private class GetConsultantThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			boolean isRunSuccess = false;

			try {
				boolean isNetWork = Utils
						.getNetWorkStatus(ConsultDateSubmitFormActivity.this);
				// Without a network it toasts the error and ends early, still sending both the
				// refresh and the dismiss.
				if (!isNetWork) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				String result = WrapperInterFace.consultList("233", 1, "");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// The call counts as successful only when app_return_flag equals "success";
					// otherwise error_msg, if present, becomes the toast text.
					if (jsonObject.has("app_return_flag")) {
						String app_return_flag = jsonObject
								.getString("app_return_flag");
						if ("success".equals(app_return_flag)) {
							isRunSuccess = true;

							String query = jsonObject.optString("query");
							// Skips parsing when query is empty or the literal text "null".
							if (!TextUtils.isEmpty(query)
									&& !"null".equalsIgnoreCase(query)) {
								List<Consultant> mListTmp = JSON.parseArray(query,
										Consultant.class);
								if (mListTmp != null) {
									mListTmp.size();
								}
							}
						} else {
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse or network exception supplies its own message for the failure toast.
				message = e.getMessage();
			}

			// A toast is sent only when the reply was not a success.
			if (!isRunSuccess) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
