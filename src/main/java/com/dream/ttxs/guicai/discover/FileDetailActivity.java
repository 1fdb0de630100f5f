/*
 * Shows one shared file with its name, a type icon and the users who rewarded it, plus buttons to
 * reward, download or open it. onCreate reads the ShareModel from the intent and starts
 * GetStrategyDetailThread. That thread fetches the detail and reward list, checks the disk and the
 * local download table, and reports back through myHandler on the main thread. A download click
 * either opens the local file or starts DownloadThread, which saves the file, records it in the
 * database and switches the button to open. The threads share shareModel, mListReward and
 * hadDownload with the click and handler code.
 */
package com.dream.ttxs.guicai.discover;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.consult.ConsultRewardMoneyChooseActivity;
import com.dream.ttxs.guicai.consult.RewardPayActivity;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资料详情
 * 
 */
public class FileDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which callers pass the ShareModel to show. onCreate reads it once.
	 */
	public static String INTENT_KEY_SHARE_MODEL = "share_model";

	/**
	 * Message codes for myHandler. Worker threads send these so that dialog, toast and view
	 * changes run through the handler on the main thread.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;
	private final static int REFRESH_TOP_AD = 10;
	private final static int SHOW_NEXT = 11;

	@InjectView(R.id.textview_title)
	TextView tvTitle;

	@InjectView(R.id.textview_back)
	TextView tvBack;

	@InjectView(R.id.scrollview)
	ScrollView scrollView;

	@InjectView(R.id.gridview_reward)
	ExpandGridView gridViewReward;

	@InjectView(R.id.imageview_resource_type)
	ImageView ivResourceType;

	@InjectView(R.id.textview_resource_name)
	TextView tvResourceName;

	@InjectView(R.id.textview_reward)
	TextView tvReward;

	@InjectView(R.id.textview_download)
	TextView tvDownload;

	/**
	 * The loading dialog the handler is showing now. Each SHOW_PROGRESS_DIALOG replaces it.
	 */
	private Dialog dialog;

	private ProgressDialog mProgressDialog;

	/**
	 * Users who rewarded this item, appended by the detail thread. The adapter keeps this same
	 * list, so notifyDataSetChanged shows the new entries.
	 */
	private List<CircleMemberModel> mListReward = new ArrayList<CircleMemberModel>();

	/**
	 * Starts as the intent extra and is replaced by the parsed server detail when that request
	 * succeeds.
	 */
	private ShareModel shareModel;

	private MyAdapter adapter;

	private DatabaseHelper databaseHelper;

	/**
	 * True once the file is known to be on disk with a matching database record. It decides
	 * whether a click opens or downloads, and which button icon is drawn.
	 */
	private boolean hadDownload = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_detail_activity);
		// Must run before initViews, since the injected fields are null until then.
		ButterKnife.inject(this);

		// A missing extra or a failed cast is caught here and leaves shareModel null.
		try {
			shareModel = (ShareModel) getIntent()
					.getSerializableExtra(INTENT_KEY_SHARE_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();

		// Created before the detail thread starts, because that thread queries it after a
		// successful response.
		databaseHelper = new DatabaseHelper(this);

		new GetStrategyDetailThread().start();
	}

	private void initViews() {
		tvTitle.setText("下载");
		tvBack.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
		tvReward.setOnClickListener(this);
	}

	private static int extensionIndex(String url) {
		int dot = url.lastIndexOf(".");
		return dot > url.lastIndexOf("/") ? dot : url.length();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check lets a repeated call skip the close.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 取消
			case R.id.textview_back:
				finish();
				break;

			// 打赏
			case R.id.textview_reward:
				// When the user is not logged in, this click shows a toast and opens the login
				// screen, and does nothing more.
				if (!Utils.isLogined(FileDetailActivity.this)) {
					com.dream.ttxs.guicai.utils.Utils.showToast(FileDetailActivity.this,
							getString(R.string.no_login_toast_msg));

					Intent intent = new Intent();
					intent.setClass(FileDetailActivity.this, LoginActivity.class);
					startActivity(intent);

				} else {
					// Reward type: "files" or "1" maps to "2", anything else to "3". The detail
					// request maps the same two to "1" and anything else to "2".
					String type = "3";
					if ("files".equalsIgnoreCase(shareModel.getType())
							|| "1".equalsIgnoreCase(shareModel.getType())) {
						type = "2";
					}

					// Opens the reward amount screen with request code 1, passing the mapped type,
					// an empty Consultant and the share model under the RewardPayActivity keys.
					Intent intent = new Intent();
					intent.setClass(FileDetailActivity.this, ConsultRewardMoneyChooseActivity.class);
					intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, type);
					intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, new Consultant());
					intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, shareModel);
					startActivityForResult(intent, 1);
				}
				break;

			// 下载
			case R.id.textview_download:
				String url = shareModel.getUrl();
				// Local file name comes from the URL. For example, ".../a/report.pdf" gives name
				// "report" and end ".pdf", so the file is ROOT_SAVE_PATH/report.pdf. If the last
				// segment has no ".", the whole segment is the name and end is empty.
				String name = url.substring(url.lastIndexOf("/") + 1, extensionIndex(url));
				String end = url.substring(extensionIndex(url));
				String path = com.dream.ttxs.guicai.utils.Utils.ROOT_SAVE_PATH;
				File file = new File(path, name + end);

				LogUtils.logDebug("***file exit=" + file.exists() + ",had download=" + hadDownload);

				// Both checks are needed. The flag needs a database record for this user, and the
				// file test catches a file removed since the flag was set. Otherwise
				// DownloadThread runs, and it only fetches when the file is absent.
				if (hadDownload && file.exists()) {
					StrategyFileDownloadListActivity.openFile(FileDetailActivity.this, file);

				} else {
					new DownloadThread().start();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so it is the one place where the worker
	 * threads reach views and dialogs.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 更新界面
			case REFRESH_VIEW:
				try {
					if (shareModel != null) {
						// 资料名字
						String tmp = shareModel.getTitle();
						// Cleared first so that an empty or literal "null" title leaves the field
						// blank rather than showing an old value.
						tvResourceName.setText("");
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
							tvResourceName.setText(tmp);
						}

						// 资料类型
						tmp = shareModel.getUrl();
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
							ivResourceType.setImageResource(Utils.getFileTypeIcon(tmp));
						}

						// 下载
						if (hadDownload) {
							tvDownload.setBackgroundResource(R.drawable.icon_open_file);
						} else {
							tvDownload.setBackgroundResource(R.drawable.icon_download);
						}
					}

					// The adapter is made on the first refresh and reused after that, with
					// notifyDataSetChanged picking up rows added to mListReward.
					if (adapter == null) {
						adapter = new MyAdapter(mListReward);
						gridViewReward.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_PROGRESS_DIALOG:
				try {

					// Any earlier dialog is dismissed before a new one is built, so repeated
					// requests don't stack dialogs. msg.obj carries the loading text.
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}

					dialog = com.dream.ttxs.guicai.utils.Utils.createLoadingDialog(FileDetailActivity.this,
							(String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(FileDetailActivity.this, msg.obj.toString());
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
	 * 打赏用户适配器
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * The same list object as mListReward, not a copy.
		 */
		private List<CircleMemberModel> mListConsultant;

		public MyAdapter(List<CircleMemberModel> mListConsultant) {
			this.mListConsultant = mListConsultant;
		}

		@Override
		public int getCount() {
			return mListConsultant == null ? 0 : mListConsultant.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the member model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int mPosition, View convertView, ViewGroup parent) {
			View view = null;
			LogUtils.logDebug("****position=" + mPosition);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates with no parent only when there is no view to reuse. A recycled row
				// keeps its old content until the fields below overwrite it.
				view = inflater.inflate(R.layout.list_item_strategy_detail_reward_member, null);
			} else {
				view = convertView;
			}

			// A new holder is filled on every call, and both child views are looked up each time.
			HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);

			try {
				CircleMemberModel circleMemberModel = mListConsultant.get(mPosition);

				// 名字
				holderView.mTextViewName.setText(circleMemberModel.getNick_name());

				// 头像
				String avatar = circleMemberModel.getFace();
				// Loads the face URL with the default avatar as placeholder. An empty or "null"
				// value sets the default avatar directly, so a reused row does not keep another
				// member's picture.
				if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	private class HolderView {
		private ImageView mImageViewAvatar;
		private TextView mTextViewName;

	}

	/**
	 * 查看资料详情
	 * 
	 * 
	 */
	private class GetStrategyDetailThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String app_error_msg = null;
			boolean success = false;

			try {
				boolean b = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(FileDetailActivity.this);
				// When offline, it shows a toast, refreshes with the intent's model, dismisses the
				// dialog and stops without a request. An exception in the check itself falls
				// through to the request.
				if (!b) {
					app_error_msg = getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = app_error_msg;
					myHandler.sendMessage(msg);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String type = shareModel.getType();
				// Detail request type: "files" or "1" maps to "1", anything else to "2".
				if ("files".equalsIgnoreCase(type) || "1".equalsIgnoreCase(type)) {
					type = "1";
				} else {
					type = "2";
				}

				String result = WrapperInterFace.sigleShare(type, shareModel.getId());

				// Success means only that app_return_flag equals "success". An empty result or a
				// missing flag leaves success false and app_error_msg null.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");

						// 获取资料详情成功
						if ("success".equals(status)) {
							success = true;

							String info = jsonObject.optString("info");
							if (!TextUtils.isEmpty(info) && !"null".equalsIgnoreCase(info)) {
								// Replaces the whole model with the parsed info, so intent values
								// are not merged into it.
								shareModel = JSON.parseObject(info, ShareModel.class);
							}

							String typeInt = jsonObject.optString("type");
							if (!TextUtils.isEmpty(typeInt) && !"null".equalsIgnoreCase(typeInt)) {
								// The top-level type overrides any type inside info. It is set
								// after the replacement so that it survives it.
								shareModel.setType(typeInt);
							}

							JSONObject jsonObjectReward = jsonObject.optJSONObject("reward");
							if (jsonObjectReward != null) {
								String user = jsonObjectReward.optString("user");
								if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
									List<CircleMemberModel> mListTmp = JSON.parseArray(user, CircleMemberModel.class);
									if (mListTmp != null && mListTmp.size() > 0) {
										// Appends to the shared reward list rather than replacing
										// it.
										mListReward.addAll(mListTmp);
									}
								}
							}

						} else {
							if (jsonObject.has("error_msg")) {
								app_error_msg = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				app_error_msg = e.getMessage();
			}

			if (success) {
				// 判断是否下载过
				try {
					String url = shareModel.getUrl();
					String name = url.substring(url.lastIndexOf("/") + 1, extensionIndex(url));
					String end = url.substring(extensionIndex(url));
					String path = com.dream.ttxs.guicai.utils.Utils.ROOT_SAVE_PATH;
					File file = new File(path, name + end);

					if (file.exists()) {
						Cursor cursor = databaseHelper
								.query(DataType.STRATEGY_FILE_DOWNLOAD, null, "userId = ? AND strategyId = ? ",
										new String[] { MyApplication.user.getId(), shareModel.getId() }, "time");
						if (cursor != null && cursor.getCount() > 0) {
							hadDownload = true;
						}

						if (cursor != null) {
							cursor.close();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = app_error_msg;
				myHandler.sendMessage(msg);
			}

			// Reached on every path except the offline return, success or not, so the view shows
			// whichever model is current and the dialog closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 下载资料线程
	 * 
	 * 
	 */
	private class DownloadThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "下载中...";
			myHandler.sendMessage(msg);

			String app_error_msg = null;

			try {
				boolean b = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(FileDetailActivity.this);
				if (!b) {
					app_error_msg = getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = app_error_msg;
					myHandler.sendMessage(msg);

					// When offline, it only shows a toast and dismisses the dialog. No refresh is
					// sent, and hadDownload stays as it was.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String url = shareModel.getUrl();
				String name = url.substring(url.lastIndexOf("/") + 1, extensionIndex(url));
				String end = url.substring(extensionIndex(url));
				String path = com.dream.ttxs.guicai.utils.Utils.ROOT_SAVE_PATH;
				File file = new File(path, name + end);
				// An existing file with the same name is reused without downloading again.
				if (!file.exists()) {
					com.dream.ttxs.guicai.utils.Utils.downloadBIN(url, path, name + end);
				}

				// On success app_error_msg holds the saved-path message rather than an error,
				// since the same toast reports both.
				app_error_msg = "文件保持在 " + path + name + end;

				// 把下载记录数据保存到数据库
				Cursor cursor = databaseHelper.query(DataType.STRATEGY_FILE_DOWNLOAD, null,
						"userId = ? AND strategyId = ? ", new String[] { MyApplication.user.getId(),
								shareModel.getId() }, "time");
				// Inserts only when no row exists for this user and item, so repeated downloads
				// don't duplicate the record. A null cursor skips the insert.
				if (cursor != null && cursor.getCount() < 1) {
					try {
						ContentValues values = new ContentValues();
						values.put("userId", MyApplication.user.getId());
						values.put("strategyId", shareModel.getId());
						values.put("consultId", shareModel.getConsult_id());
						values.put("label", shareModel.getLabel());
						values.put("title", shareModel.getTitle());
						values.put("url", shareModel.getUrl());
						values.put("documentType", shareModel.getDocument_type());
						// time is the column that both download queries order by.
						values.put("time", System.currentTimeMillis());
						databaseHelper.insert(DataType.STRATEGY_FILE_DOWNLOAD, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (cursor != null) {
					cursor.close();
				}

				hadDownload = true;

				// Changes the icon directly on the UI thread instead of sending a full
				// REFRESH_VIEW.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvDownload.setBackgroundResource(R.drawable.icon_open_file);
					}
				});

			} catch (Exception e) {
				// On failure hadDownload is left unchanged, and the toast shows the exception
				// message.
				e.printStackTrace();
				app_error_msg = e.getMessage();
			}

			// Always sends a toast: the saved path on success, the error text otherwise.
			msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = app_error_msg;
			myHandler.sendMessage(msg);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
