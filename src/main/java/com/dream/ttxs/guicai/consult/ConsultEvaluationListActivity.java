/*
 * Shows a consultant's student evaluations as a paged list that can be pulled at both ends. The
 * consultant comes from the intent, and each page is loaded by a background thread. That thread
 * talks to the screen only through myHandler, which runs on the main thread and shows the loading
 * dialog, shows toasts, attaches or refreshes the adapter and ends the pull animation. The list
 * mListEva, the adapter reference and the page counter pageEva are shared state, and the list is
 * changed only on the main thread. Pulling down clears the list and reloads from the first page,
 * while pulling up asks for the page after the last one added.
 */
package com.dream.ttxs.guicai.consult;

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
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.EvaluateModel;
import com.dream.ttxs.guicai.model.EvaluationLabel;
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

public class ConsultEvaluationListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The what codes for myHandler. A load sends them in the order show dialog, an optional toast,
	 * refresh, then dismiss.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private ProgressDialog mProgressDialog;
	private Dialog dialog;

	/**
	 * Callers must put a Serializable Consultant under this key. Without one, consultant stays
	 * null, and the worker's request fails inside its try block, which ends in a toast and a
	 * refresh.
	 */
	public static String INTENT_KEY_CONSULT = "consult";
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView pullToRefreshListView;

	/**
	 * The rows the adapter reads. Pull-down clears it, and the runnable that a load posts appends
	 * to it.
	 */
	private List<EvaluateModel> mListEva = new ArrayList<EvaluateModel>();
	/**
	 * Null means no adapter is attached. The next REFRESH_VIEW then creates one and sets it on the
	 * list.
	 */
	private MyAdapterEva adapterEva;

	private Consultant consultant;

	/**
	 * The next page to request. It goes up by one only when a non-empty page is appended, so a
	 * failed or empty load asks for the same page again.
	 */
	private int pageEva = MyApplication.DEFAULT_PAGE_START;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_evaluation_list_activity);
		ButterKnife.inject(this);

		initViews();
		
		try	{
			// If the extra is missing or has the wrong type, consultant stays null; a failed cast
			// is caught here.
			consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
		}	catch (Exception e) {
			e.printStackTrace();
		}

		// The first load asks for DEFAULT_PAGE_START, because pageEva starts there.
		new GetConsultantEvaluationThread().start();
	}

	private void initViews() {
		tvTitle.setText("学员评价");
		tvBack.setOnClickListener(this);
		
		// BOTH turns on pulls at the top (reload) and at the bottom (next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.logDebug("*******pull down to refresh---clear");
						mListEva.clear();
						if (null != adapterEva) {
							// The adapter is notified of the empty list before it is detached.
							// Nulling it makes the next REFRESH_VIEW build and attach a fresh
							// adapter.
							adapterEva.notifyDataSetChanged();
							adapterEva = null;
							pullToRefreshListView.setAdapter(null);
						}

						// Resetting the page also makes a still-running load that asked for a
						// later page miss the pageAsked check, so its rows are not added to the
						// cleared list.
						pageEva = MyApplication.DEFAULT_PAGE_START;
						new GetConsultantEvaluationThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.logDebug("*******pull down to refresh---add");
						// Pull-up sends the current pageEva. If the last reply was empty, that
						// number is unchanged and the same page is asked for again.
						new GetConsultantEvaluationThread().start();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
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
		super.onActivityResult(requestCode, resultCode, data);

		// No request code is handled, so every result falls through to default.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {

			default:
				break;
			}
		}
	}

	/**
	 * Created while the activity is being built, so the handler's messages and posted runnables
	 * run on the main thread, where views and mListEva may be touched.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The first refresh creates and attaches the adapter; later refreshes only
					// notify it.
					if (null == adapterEva) {
						adapterEva = new MyAdapterEva();
						pullToRefreshListView.setAdapter(adapterEva);
					} else {
						adapterEva.notifyDataSetChanged();
					}

					// Sent after failed loads as well, so each load ends the pull indicator.
					pullToRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still showing is dismissed and replaced, so the field holds only
					// the newest loading dialog.
					if (null != dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}

					dialog = Utils.createLoadingDialog(
							ConsultEvaluationListActivity.this,
							(String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// When a load found no message, obj is null and toString throws. The catch
					// then skips the toast.
					Utils.showToast(ConsultEvaluationListActivity.this,
							msg.obj.toString());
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
	 * One start loads one page. Results reach the screen only through myHandler.
	 */
	private class GetConsultantEvaluationThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = null;
			boolean success = false;

			try {
				// When offline, the thread shows the connection error, ends the refresh and
				// dialog, and returns without a request. If the status check itself throws, the
				// request is still tried.
				boolean b = Utils.getNetWorkStatus(ConsultEvaluationListActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Captures the page number at request time. The posted runnable compares it with
				// pageEva to decide whether the reply still applies.
				final int pageAsked = pageEva;
				String result = WrapperInterFace.consultEvaluateList(
						consultant.getId(), pageAsked);

				// An empty reply leaves success false and message null, so the toast step sends
				// null, which the handler skips.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");

						// Success is set even when the page has no rows, so an empty last page
						// shows no toast.
						if ("success".equals(status)) {
							success = true;
							String evaluate = jsonObject.optString("evaluate");

							// A missing evaluate key gives an empty string from optString. The
							// literal text "null" is also treated as no rows.
							if (!TextUtils.isEmpty(evaluate)
									&& !"null".equalsIgnoreCase(evaluate)) {
								final List<EvaluateModel> mListTmp = JSON
										.parseArray(evaluate,
												EvaluateModel.class);
								// An empty page means there is no more data, and the page number
								// is left unchanged. The page is added on the screen's thread, and
								// only while the list still waits for it: a pull that overlaps an
								// earlier load, or clears the list, drops that load's page.
								if (null != mListTmp && mListTmp.size() > 0) {
									// Posted before the REFRESH_VIEW below on the same queue, so
									// the rows are appended before the adapter is notified or
									// attached.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											if (pageAsked == pageEva) {
												pageEva++;
												mListEva.addAll(mListTmp);
											}
										}
									});
								}
							}
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception text becomes the toast message; it may be null.
				message = e.getMessage();
			}

			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			// Refresh comes before dismiss, so the list is updated while the dialog is still
			// showing.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	// 好评显示
	private class MyAdapterEva extends BaseAdapter {

		@Override
		public int getCount() {
			return null == mListEva ? 0 : mListEva.size();
		}

		@Override
		public Object getItem(int position) {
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
			if (null == view) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.list_item_consult_good_at_eva, null);
			}
			
			// A new holder is filled on every call, looking up each child by id in the row being
			// returned.
			HolderViewEva holderView = new HolderViewEva();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
			holderView.mTextViewContent = (TextView) view.findViewById(R.id.textview_item_content);
			holderView.mTextViewScore = (TextView) view.findViewById(R.id.textview_item_score);
			holderView.mRatingBarScore = (RatingBar) view.findViewById(R.id.ratingbar_item_score);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewLabel1 = (TextView) view.findViewById(R.id.textview_item_label_1);
			holderView.mTextViewLabel2 = (TextView) view.findViewById(R.id.textview_item_label_2);
			holderView.mTextViewLabel3 = (TextView) view.findViewById(R.id.textview_item_label_3);
			
			try {
				// Any parse or lookup failure is caught and the row is still returned. Views set
				// before the failure keep the new values, and those after it keep what a recycled
				// row last showed.
				EvaluateModel evaluateModel = mListEva.get(mPosition);
				List<EvaluationLabel> mListLabel = evaluateModel.getTag();
				
				holderView.mTextViewName.setText(evaluateModel.getUser_nick_name());
				// create_time is a seconds string, multiplied to milliseconds; for example
				// "1500000000" becomes 1500000000000.
				holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(evaluateModel.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm"));
				holderView.mTextViewContent.setText(evaluateModel.getComment());
				holderView.mTextViewScore.setText(evaluateModel.getScore());
				// The same score string feeds the text and the stars; for example "4.5" gives a
				// rating of 4.5.
				holderView.mRatingBarScore.setRating(Float.parseFloat(evaluateModel.getScore()));
				
				// All three labels are hidden first, so a recycled row does not keep earlier tags.
				// Then up to the first three tags are shown, and any beyond the third are ignored.
				holderView.mTextViewLabel1.setVisibility(View.GONE);
				holderView.mTextViewLabel2.setVisibility(View.GONE);
				holderView.mTextViewLabel3.setVisibility(View.GONE);
				
				if (null != mListLabel && mListLabel.size() > 0) {
					for (int j = 0; j < mListLabel.size(); j ++) {
						if (j == 0) {
							holderView.mTextViewLabel1.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel1.setText(mListLabel.get(j).getTag_name());
						} else if (1 == j) {
							holderView.mTextViewLabel2.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel2.setText(mListLabel.get(j).getTag_name());
						} else if (2 == j) { 
							holderView.mTextViewLabel3.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel3.setText(mListLabel.get(j).getTag_name());
						}
					}
				}
				
				String avatar = evaluateModel.getUser_face();
				// An empty or literal "null" avatar URL falls back to the default avatar drawable.
				if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar, ImageLoadOptions.getOptions(R.drawable.avatar),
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
	
	/**
	 * Only getView uses this class, filling it with one row's child views.
	 */
	private class HolderViewEva {
		private TextView mTextViewName;	// 学员姓名
		private TextView mTextViewTime;	// 评价时间
		private TextView mTextViewContent;	// 评价内容
		private TextView mTextViewScore;	// 评价分数
		private TextView mTextViewLabel1;	// 评价标签1
		private TextView mTextViewLabel2;	// 评价标签2
		private TextView mTextViewLabel3;	// 评价标签3
		private RatingBar mRatingBarScore;	// 评价星级
		private ImageView mImageViewAvatar;	// 学员头像
	}
}
