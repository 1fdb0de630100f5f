/*
 * Runs the settings screen, wiring the bound views to going back, clearing the image cache,
 * opening feedback or integral rules, logging out and checking for an app update. The cache
 * clearing and update checks run on their own threads, which touch no views: they post message
 * codes to myHandler, and it shows or dismisses the progress dialog, shows toasts and opens the
 * update dialogs on the main thread. The update thread writes versionNum, apkUrl and
 * updateContent, and the handler, the check-update click and the download button read them.
 * Confirming the new-version dialog hands apkUrl to DownloadManager through download.
 */
package com.dream.ttxs.guicai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.me.FeedbackActivity;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * preferencesSettings and BROADCAST_ACTION_FINISH are not declared here and come from
 * BaseActivity; the activity itself is the click listener for the bound views.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These fields stay null until ButterKnife.inject runs in onCreate.
	 */
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_clear_memory)
	TextView tvClearMemory;
	@InjectView(R.id.textview_feedback)
	TextView tvFeedback;
	@InjectView(R.id.linearlayout_check_update)
	LinearLayout llCheckUpdate;
	@InjectView(R.id.imageview_software_had_new)
	ImageView ivSoftwareHadNew;
	@InjectView(R.id.textview_logout)
	TextView tvLogout;
	@InjectView(R.id.textview_integral_rules)
	TextView tvIntegralRules;
	/**
	 * Holds at most one progress dialog; each SHOW_PROGRESS_DIALOG message replaces it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * A new dialog is built on every show, and the field points at the latest one so its buttons
	 * can dismiss it.
	 */
	private Dialog dialogIsNewest, dialogHadUpdate;
	/**
	 * Values for Message.what, dispatched by myHandler.
	 */
	private static final int CHECK_UPDATE_SUCCESS = 1, SHOW_PROGRESS_DIALOG = 2, DISMISS_PROGRESS_DIALOG = 3,
			SHOW_TOAST_MESSAGE = 4;
	/**
	 * Latest server version code, compared against the installed version code to decide whether an
	 * update exists.
	 */
	private int versionNum = 1;
	private String apkUrl = "", updateContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		// Must come after setContentView, since the views are looked up in that layout, and before
		// initViews, which uses the fields.
		ButterKnife.inject(this);
		initViews();
		// After this reset the new-version mark is visible only when the installed version code is
		// below 1, until a check updates versionNum.
		versionNum = 1;
		apkUrl = "";
		updateContent = "";
		if (versionNum > com.dream.ttxs.guicai.utils.Utils.getAPKVersionCode(SettingsActivity.this)) {
			ivSoftwareHadNew.setVisibility(View.VISIBLE);
		} else {
			ivSoftwareHadNew.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Registers this activity for six views; ivSoftwareHadNew gets no listener.
	 */
	private void initViews() {
		tvTitle.setText("设置");
		tvBack.setOnClickListener(this);
		tvClearMemory.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		tvIntegralRules.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any exception from a branch is only printed, so a failed click leaves the screen as it
		// was.
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_clear_memory:
				new ClearMemoryThread().start();
				break;
			case R.id.textview_feedback:
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(this, FeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.linearlayout_check_update:
				// Reuses the result of an earlier check in this activity: if that already found a
				// newer version, the dialog opens without another network request.
				if (versionNum > com.dream.ttxs.guicai.utils.Utils.getAPKVersionCode(SettingsActivity.this)) {
					showDialogHadUpdate(updateContent);
				} else {
					// 检查更新
					new CheckUpdateThread().start();
				}
				break;
			case R.id.textview_logout:
				// Writes blank or default values first and then calls clearAll, and resets the
				// in-memory user and counters in MyApplication, before opening LoginActivity.
				preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "");
				preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, "");
				preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_QQ_OPENID, "");
				preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT_TYPE, "1");
				preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
				preferencesSettings.clearAll();
				MyApplication.user = new User();
				MyApplication.questionNum = 0;
				MyApplication.unAnswerNum = 0;
				MyApplication.commentNum = 0;
				Intent mIntent = new Intent();
				mIntent.setClass(this, LoginActivity.class);
				startActivity(mIntent);
				// Broadcast after LoginActivity is started, under the action name inherited from
				// BaseActivity.
				sendBroadcast(new Intent(BROADCAST_ACTION_FINISH));
				break;
			case R.id.textview_integral_rules:
				Intent integralIntent = new Intent();
				integralIntent.setClass(this, IntegralRulesActivity.class);
				startActivity(integralIntent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main Looper; messages from one thread are handled in the
	 * order sent, so a toast queued before DISMISS_PROGRESS_DIALOG appears first.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case CHECK_UPDATE_SUCCESS:
				// 检查是否有更新，并根据判断结果作出响应处理
				try {
					// versionNum here is the value the update thread wrote before sending this
					// message.
					if (versionNum > com.dream.ttxs.guicai.utils.Utils.getAPKVersionCode(SettingsActivity.this)) {
						// 显示弹出框--有新版本可以更新
						showDialogHadUpdate(updateContent);
						ivSoftwareHadNew.setVisibility(View.VISIBLE);
					} else {
						// 显示弹出框--已经是最新版本
						showDialogIsNewsest();
						ivSoftwareHadNew.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// The old dialog is dismissed before it is replaced, so two progress dialogs
					// never stay on screen together.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = com.dream.ttxs.guicai.utils.Utils
							.getProgressDialog(SettingsActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The reference is kept; the next SHOW_PROGRESS_DIALOG replaces it.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj must be non-null here; both threads send a String.
					com.dream.ttxs.guicai.utils.Utils.showToast(SettingsActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 检查更新
	 */
	private class CheckUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// Fallback text for the toast when a failure gives no message of its own.
			String strErrorCodeMessage = getString(R.string.error_code_message_unknown);
			try {
				// If getNetWorkStatus throws, the exception is printed and the check carries on as
				// if online.
				boolean hasNetwork = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(SettingsActivity.this);
				if (!hasNetwork) {
					// 如果没有网络则提示错误并返回
					String message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// The early return skips the final dismiss, so it has to be sent here as well.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isChecked = false;
			try {
				// Sends the installed version code as a decimal string.
				String result = WrapperInterFace.checkUpdate(com.dream.ttxs.guicai.utils.Utils.getAPKVersionCode(SettingsActivity.this) + "");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// isChecked becomes true only when the response is non-empty, parses as JSON
					// and has app_return_flag; otherwise the thread toasts strErrorCodeMessage
					// instead of sending CHECK_UPDATE_SUCCESS.
					if (jsonObject.has("app_return_flag")) {
						isChecked = true;
						final String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							// 检查成功，检查是否有更新
							versionNum = jsonObject.optInt("version_num");
							apkUrl = jsonObject.optString("down_url");
							updateContent = jsonObject.optString("update_info");
						} else {
							// A non-success flag still sends CHECK_UPDATE_SUCCESS and updates
							// versionNum, while apkUrl and updateContent keep their earlier
							// values.
							versionNum = jsonObject.optInt("version_num");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A JSON or network exception that has a message replaces the fallback text.
				if (e.getMessage() != null) {
					strErrorCodeMessage = e.getMessage();
				}
			}

			if (isChecked) {
				myHandler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
			} else {
				Message msg3 = new Message();
				msg3.what = SHOW_TOAST_MESSAGE;
				msg3.obj = strErrorCodeMessage;
				myHandler.sendMessage(msg3);
			}
			// Sent on both the success and the error path, after any toast.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 显示"已是最新版本"的弹出框
	 */
	private void showDialogIsNewsest() {
		try {
			// Each call builds a fresh dialog and overwrites dialogIsNewest.
			dialogIsNewest = new Dialog(SettingsActivity.this, R.style.DialogTranslate);
			View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_software_is_newest,
					null);
			Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			dialogIsNewest.setContentView(view);
			ImageView ivClose = (ImageView) view.findViewById(R.id.imageview_close);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialogIsNewest.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Not cancelable, so only the close icon dismisses it.
			dialogIsNewest.setCancelable(false);
			dialogIsNewest.show();
			// getAttributes returns WindowManager.LayoutParams, so the cast below holds; the width
			// is changed after show(), e.g. a 1080-pixel-wide display gives (int)(1080 * 0.8) =
			// 864.
			ViewGroup.LayoutParams params = dialogIsNewest.getWindow().getAttributes(); // 获取对话框当前的参数值
			params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogIsNewest.getWindow().setAttributes((WindowManager.LayoutParams) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示"有新版本可以下载"的弹出框
	 */
	private void showDialogHadUpdate(String content) {
		try {
			dialogHadUpdate = new Dialog(SettingsActivity.this, R.style.DialogTranslate);
			View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_software_had_update,
					null);
			Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			dialogHadUpdate.setContentView(view);
			ImageView ivClose = (ImageView) view.findViewById(R.id.imageview_close);
			TextView tvUpdateContent = (TextView) view.findViewById(R.id.textview_update_content);
			TextView tvCancleUpdate = (TextView) view.findViewById(R.id.textview_cancle_update);
			TextView tvOkUpdate = (TextView) view.findViewById(R.id.textview_ok_update);
			tvUpdateContent.setText(content);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialogHadUpdate.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tvCancleUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialogHadUpdate.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tvOkUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Uses apkUrl as it stands at click time, then closes the dialog.
						download(apkUrl);
						dialogHadUpdate.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Not cancelable; only the close icon, cancel or confirm dismisses it.
			dialogHadUpdate.setCancelable(false);
			dialogHadUpdate.show();
			ViewGroup.LayoutParams params = dialogHadUpdate.getWindow().getAttributes(); // 获取对话框当前的参数值
			params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogHadUpdate.getWindow().setAttributes((WindowManager.LayoutParams) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除缓存的线程
	 */
	private class ClearMemoryThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "清除中...";
			myHandler.sendMessage(msg);
			String strErrorCodeMessage = getString(R.string.error_code_message_unknown);
			try {
				// Gets the Daxuewen/Cache directory through Universal Image Loader's StorageUtils;
				// deleteDir removes its contents and the directory itself.
				File cacheDir = StorageUtils.getOwnCacheDirectory(SettingsActivity.this,
						"Daxuewen/Cache");
				deleteDir(cacheDir);
				// Set only when no exception was thrown; an exception message replaces it below.
				strErrorCodeMessage = "清除成功!";
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					strErrorCodeMessage = e.getMessage();
				}
			}
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = strErrorCodeMessage;
			myHandler.sendMessage(msg2);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 删除指定路径及其下的所有文件
	 */
	private static boolean deleteDir(File dir) {
		// Deletes depth-first and stops at the first failure, leaving the rest in place; e.g.
		// dir/a/b.txt is removed as b.txt, then a, then dir.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// Removes a plain file, or a directory once its children are gone; File.delete returns
		// false when the path does not exist.
		return dir.delete();
	}

	/**
	 * Silences lint's API-level check for the DownloadManager calls below.
	 */
	@SuppressLint("NewApi")
	private void download(String url) {
		try {
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// Spaces become %20 before parsing, e.g. a URL ending in "/dl/app 1.apk" is requested
			// as ".../dl/app%201.apk".
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
			// The file name is the text after the last '/', here "app 1.apk"; with no '/',
			// lastIndexOf gives -1 and the whole URL is used.
			String name = url.substring(url.lastIndexOf("/") + 1);
			request.setTitle(name);
			// Saved as Downloads/Daxuewen/<name> in public external storage.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Daxuewen/" + name);
			LogUtils.logDebug("****name=" + name);
			// Extensions are matched after lower-casing, so ".APK" matches too; an unmatched
			// extension falls through to the APK MIME type.
			if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
				request.setMimeType("application/vnd.android.package-archive");
			} else if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg")
					|| url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp")) {
				request.setMimeType("image/*");
			} else if (url.toLowerCase(Locale.getDefault()).endsWith(".3gp") || url.toLowerCase(Locale.getDefault()).endsWith(".mp4")
					|| url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".asf")) {
				request.setMimeType("video/*");
			} else if (url.toLowerCase(Locale.getDefault()).endsWith(".aif") || url.toLowerCase(Locale.getDefault()).endsWith(".mp3")
					|| url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".wma")) {
				request.setMimeType("audio/*");
			} else {
				request.setMimeType("application/vnd.android.package-archive");
			}
			// The notification shows while downloading and stays after it completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			long downloadId = downloadManager.enqueue(request);

			// Stores the id DownloadManager returned for this download under KEY_APK_DOWNLOAD_ID.
			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APK_DOWNLOAD_ID, downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
