/*
 * Shows a paged list of the rewards given to one consultant, filled from a background request
 * thread and shown in a pull-to-refresh list. onCreate reads the consultant from the intent and
 * starts the first load. Pull-down clears the rows and resets the page; pull-up asks for the
 * current page. Each thread talks to the screen only through myHandler, which shows and hides the
 * loading dialog, shows toasts, adds the rows and advances the page, then rebuilds or refreshes
 * the adapter. The reward button checks login first, then opens the amount-choosing screen with
 * the consultant.
 */
package com.dream.ttxs.guicai.consult;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.RewardModel;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 打赏记录
 *
 */
public class ConsultRewardListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Callers put a serializable Consultant under this key; onCreate reads it back.
	 */
	public static String INTENT_KEY_CONSULT = "consult";

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView pullToRefreshListView;
	@InjectView(R.id.textview_reward)
	TextView tvReward;

	/**
	 * 打赏用户列表
	 */
	private List<RewardModel> mListReward = new ArrayList<RewardModel>();

	/**
	 * 打赏用户列表页
	 */
	private int pageReward = MyApplication.DEFAULT_PAGE_START;
	/**
	 * 打赏用户列表适配器
	 */
	private MyAdapterReward adapterReward;
	/**
	 * 专家信息
	 */
	private Consultant consultant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_reward_list_activity);
		// Must run after setContentView and before initViews, which uses the injected fields.
		ButterKnife.inject(this);

		this.initViews();

		try {
			// Read before the thread starts, because the request uses this consultant's id.
			this.consultant = (Consultant) this.getIntent().getSerializableExtra(
					INTENT_KEY_CONSULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first load asks for the page pageReward starts at.
		new GetConsultantRewardThread().start();
	}

	private void initViews() {
		this.tvTitle.setText("打赏");

		this.tvBack.setOnClickListener(this);
		this.tvReward.setOnClickListener(this);
		// BOTH turns on pull-down and pull-up, which lead to the two callbacks below.
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Utils.logDebug("*******pull down to refresh---clear");
				// With the adapter dropped, the next REFRESH_VIEW builds a new one. Resetting
				// pageReward also makes a still-running load for any other page find a changed
				// page and drop its rows.
				ConsultRewardListActivity.this.mListReward.clear();
				if (ConsultRewardListActivity.this.adapterReward != null) {
					ConsultRewardListActivity.this.adapterReward.notifyDataSetChanged();
					ConsultRewardListActivity.this.adapterReward = null;
					ConsultRewardListActivity.this.pullToRefreshListView.setAdapter(null);
				}
				ConsultRewardListActivity.this.pageReward = MyApplication.DEFAULT_PAGE_START;
				new GetConsultantRewardThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Utils.logDebug("*******pull down to refresh---add");
				// The page is not raised here; the posted runnable raises it once rows arrive.
				new GetConsultantRewardThread().start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Dialog dialog;
	private ProgressDialog mProgressDialog;

	/**
	 * Message codes that the load thread sends to myHandler, which handles them on the thread that
	 * created the activity.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// The adapter is created on the first refresh after a start or a clear, and only
				// notified after that. onRefreshComplete stops the pull indicator, so this is also
				// sent after failures.
				try {
					if (null == ConsultRewardListActivity.this.adapterReward) {
						ConsultRewardListActivity.this.adapterReward = new MyAdapterReward();
						ConsultRewardListActivity.this.pullToRefreshListView
								.setAdapter(ConsultRewardListActivity.this.adapterReward);
					} else {
						ConsultRewardListActivity.this.adapterReward.notifyDataSetChanged();
					}
					ConsultRewardListActivity.this.pullToRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed first, so only one loading dialog is held when
					// two loads overlap.
					if (ConsultRewardListActivity.this.dialog != null) {
						if (ConsultRewardListActivity.this.dialog.isShowing())
							ConsultRewardListActivity.this.dialog.dismiss();
						ConsultRewardListActivity.this.dialog = null;
					}
					ConsultRewardListActivity.this.dialog = Utils
							.createLoadingDialog(ConsultRewardListActivity.this,
									(String) msg.obj);
					ConsultRewardListActivity.this.dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Only the dialog held now is closed, so the first of two overlapping loads to
					// finish closes it.
					if (ConsultRewardListActivity.this.dialog != null
							&& ConsultRewardListActivity.this.dialog.isShowing())
						ConsultRewardListActivity.this.dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// If obj is null, toString throws and the catch skips the toast.
					Utils.showToast(ConsultRewardListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				this.finish();
				break;
			case R.id.textview_reward:
				// Without a login, a toast is shown and the login screen opens, and the reward
				// screen is not started.
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultRewardListActivity.this)) {
					Utils.showToast(ConsultRewardListActivity.this, this.getString(R.string.no_login_toast_msg));
					Intent intent = new Intent();
					intent.setClass(ConsultRewardListActivity.this,
							LoginActivity.class);
					this.startActivity(intent);
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ConsultRewardListActivity.this,
						ConsultRewardMoneyChooseActivity.class);
				// The extras use RewardPayActivity's keys: type "1", this consultant and an empty
				// ShareModel.
				intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, "1");
				intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, this.consultant);
				intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, new ShareModel());
				this.startActivity(intent);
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
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {

			}
		}
	}

	private class GetConsultantRewardThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The loading dialog is queued before anything else, so it shows before any result.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = ConsultRewardListActivity.this.getString(R.string.progress_message_get_data);
			ConsultRewardListActivity.this.myHandler.sendMessage(msg);

			String message = null;
			boolean success = false;
			try {
				boolean isNetworkAvailable = Utils
						.getNetWorkStatus(ConsultRewardListActivity.this);
				// With no network, a toast is shown, the pull indicator is stopped and the dialog
				// is dismissed, and the page is left as it was. If the status check throws, the
				// load goes on.
				if (!isNetworkAvailable) {
					message = ConsultRewardListActivity.this.getString(R.string.connection_error);
					Message messageToast = new Message();
					messageToast.what = SHOW_TOAST_MESSAGE;
					messageToast.obj = message;
					ConsultRewardListActivity.this.myHandler.sendMessage(messageToast);
					ConsultRewardListActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
					ConsultRewardListActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The page is read once here and later compared against pageReward on the
				// handler's thread.
				final int pageAsked = ConsultRewardListActivity.this.pageReward;
				String resultStr = WrapperInterFace.consultRewardList(ConsultRewardListActivity.this.consultant.getId(),
						pageAsked);

				// Only a JSON reply whose app_return_flag is "success" sets success. An empty
				// reply or a missing flag leaves success false and message null.
				if (!TextUtils.isEmpty(resultStr)) {
					JSONObject jsonObject = new JSONObject(resultStr);
					if (jsonObject.has("app_return_flag")) {
						String app_return_flag = jsonObject.getString("app_return_flag");
						if ("success".equals(app_return_flag)) {
							success = true;
							String tmpR = jsonObject.optString("reward");
							// A missing or literal "null" reward field still counts as success but
							// adds no rows.
							if (!TextUtils.isEmpty(tmpR) && !"null".equalsIgnoreCase(tmpR)) {
								final List<RewardModel> mListTmp = JSON.parseArray(tmpR,
										RewardModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									// The page advances only when rows arrive. After the last
									// page, each further pull-up asks for the same page again.
									// The rows are added on the screen's thread, and only while
									// the list still waits for this page.
									ConsultRewardListActivity.this.myHandler.post(new Runnable() {
										@Override
										public void run() {
											if (pageAsked == ConsultRewardListActivity.this.pageReward) {
												ConsultRewardListActivity.this.pageReward++;
												ConsultRewardListActivity.this.mListReward
														.addAll(mListTmp);
											}
										}
									});
								}
							}
						} else {
							if (jsonObject.has("error_msg"))
								message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request or bad JSON shows the exception's message as the toast.
				message = e.getMessage();
			}

			if (!success) {
				Message messageToast = new Message();
				messageToast.what = SHOW_TOAST_MESSAGE;
				messageToast.obj = message;
				ConsultRewardListActivity.this.myHandler.sendMessage(messageToast);
			}

			// Queued after the posted runnable on the same handler, so the adapter is refreshed
			// only after the new rows are added.
			ConsultRewardListActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
			ConsultRewardListActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	};

	private class MyAdapterReward extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is never reassigned, so the null branch only guards.
			return ConsultRewardListActivity.this.mListReward == null ? 0
					: ConsultRewardListActivity.this.mListReward.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem gives back the position, not the model; rows read mListReward directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view = convertView;
			// A recycled row view is reused, but no holder is kept on it, so the child views are
			// looked up again on every call.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) ConsultRewardListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_consult_good_at_reward, null);
			}
			HolderViewReward holderView = new HolderViewReward();

			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
			holderView.mTextViewContent = (TextView) view
					.findViewById(R.id.textview_item_content);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);

			try {
				// If a field throws partway, the catch leaves the rest of a recycled row showing
				// its old values.
				RewardModel rewardModel = ConsultRewardListActivity.this.mListReward.get(mPosition);
				holderView.mTextViewName.setText(rewardModel.getUser_nick_name());
				// create_time is in seconds and is scaled to milliseconds, so "1500000000" becomes
				// 1500000000000.
				holderView.mTextViewTime.setText(TimeUtil.longToString(
						Long.parseLong(rewardModel.getCreate_time()) * 1000,
						"yyyy-MM-dd HH:mm"));
				String tmp = rewardModel.getTitle();
				// With no title, the text is made from the nick name and money, so nick "A" and
				// money "5" give "A打赏5元，请笑纳～)".
				if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp))
					holderView.mTextViewContent.setText(rewardModel.getUser_nick_name()
							+ "打赏" + rewardModel.getMoney() + "元，请笑纳～)");
				else
					holderView.mTextViewContent.setText(tmp);

				String avatar = rewardModel.getUser_face();
				// An empty or "null" face URL shows the default avatar; otherwise the loader
				// fetches it with that avatar as its placeholder image.
				if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				} else {
					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * Holds one row's views; a new holder is made on each getView call.
	 */
	private class HolderViewReward {
		private TextView mTextViewName;
		private TextView mTextViewTime;
		private TextView mTextViewContent;
		private ImageView mImageViewAvatar;
	}

}
