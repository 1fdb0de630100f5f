/*
 * Shows a circle member's profile (name, signature and avatar) from a CircleMemberModel passed in
 * the launching Intent. onCreate binds the views, reads the model and then posts REFRESH_VIEW, so
 * the Handler fills the views. All UI work goes through myHandler by message code. This lets the
 * background GetUserInfoThread show or hide a progress dialog, show a toast and ask for a refresh
 * without touching views itself. The handler and the thread share the model and the dialog through
 * fields.
 */
package com.dream.ttxs.guicai.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class CircleMemberHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which callers put a Serializable CircleMemberModel; onCreate reads it
	 * once.
	 */
	public static String INTENT_KEY_CIRCLE_MEMBER = "circle_member";

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.imageview_avatar)
	ImageView ivAvatar;
	@InjectView(R.id.textview_nickname)
	TextView tvNickname;
	@InjectView(R.id.textview_signature)
	TextView tvSignature;

	public CircleMemberModel circleMemberModel;// 圈子成员（用于个人信息页面数据展现）

	/**
	 * Message codes for myHandler, numbered 1 to 4 in sequence so each switch case is distinct.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = REFRESH_VIEW + 1;
	private static final int DISMISS_PROGRESS_DIALOG = SHOW_PROGRESS_DIALOG + 1;
	private static final int SHOW_TOAST_MESSAGE = DISMISS_PROGRESS_DIALOG + 1;

	private ProgressDialog mProgressDialog;
	/**
	 * Created while the activity is built, so handleMessage runs on that thread and may touch
	 * views. Each case catches and logs its own exceptions, so a bad message cannot crash the
	 * screen.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					if (circleMemberModel != null) {
						String tmp = circleMemberModel.getNick_name();
						// A blank nickname, or the literal text "null" in any case, falls back to
						// the true name.
						if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
							tmp = circleMemberModel.getTrue_name();
						}
						tvNickname.setText(tmp);

						tmp = circleMemberModel.getInfo();
						if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
							tmp = "";
						}
						tvSignature.setText(tmp);

						String avatar = circleMemberModel.getFace();
						// A blank or "null" face URL shows the bundled default avatar. Otherwise
						// ImageLoader loads the URL, with the same drawable passed to the load
						// options.
						if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
							ivAvatar.setImageResource(R.drawable.avatar);
						} else {
							ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoadOptions.getOptions(R.drawable.avatar),
									ImageLoadListenerUtils.getImageLoadingListener());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so only one is on screen.
					// msg.obj must be the dialog's message String.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(CircleMemberHomeActivity.this, (String) msg.obj);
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
					// msg.obj must be non-null; a null throws here and is only logged.
					Utils.showToast(CircleMemberHomeActivity.this, msg.obj.toString());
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
	 * Runs off the UI thread and reports only through myHandler. It sends the progress message
	 * first. When offline it sends a toast and a dismiss, then returns early. Otherwise it sends a
	 * refresh on success, or a toast plus a refresh on failure, and finally a dismiss.
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			boolean isSuccess = false;
			String message = getString(R.string.error_code_message_unknown);
			boolean b = false;
			try {
				// If the network check itself throws, the error is only logged and the thread
				// carries on as if online.
				b = Utils.getNetWorkStatus(CircleMemberHomeActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					// Dismiss is queued after the toast and before returning, so the dialog does
					// not stay up when offline.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			try {
				String result = "";
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {// 请求成功
							isSuccess = true;
							String user = jsonObject.optString("user");
							if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
								// The app-wide user is replaced only when the "user" field is
								// present and is not "null".
								MyApplication.user = JSON.parseObject(user, User.class);
							}
							// 将返回的结果保存到本地
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, result);
						} else {
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// getMessage() may be null, and then the unknown-error text stays.
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			// On failure a refresh still runs, so the views show whatever the passed-in model
			// holds.
			if (isSuccess) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
			// Sent last on both paths; the Handler handles messages in order, so the toast and
			// refresh come before the dialog closes.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_member_home_activity);
		ButterKnife.inject(this);

		try {
			// A missing extra leaves circleMemberModel null, and REFRESH_VIEW then changes
			// nothing.
			circleMemberModel = (CircleMemberModel) getIntent().getSerializableExtra(INTENT_KEY_CIRCLE_MEMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must be set before the thread saves a fetched result to preferences.
		preferencesSettings = new SharedPreferencesSettings(this);

		initViews();

		// Posted rather than called directly, so the views are filled after onCreate returns.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		tvTitle.setText("");

		tvBack.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the back text view is handled, and it closes the screen.
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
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
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}
}
