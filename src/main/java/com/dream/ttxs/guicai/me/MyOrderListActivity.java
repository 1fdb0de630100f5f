/*
 * Shows the signed-in user's orders in a pull-to-refresh list and opens a chat or a detail screen
 * when a row is tapped. GetMyOrderThread fetches and parses the orders off the main thread. It
 * reports back only through myHandler messages and a posted runnable, so mListOrder, page, the
 * adapter and the dialog are changed on the main thread. The worker sends its messages in the
 * order show dialog, optional toast, refresh, dismiss. REFRESH_VIEW builds the adapter over the
 * shared list on first use and afterwards only notifies it.
 */
package com.dream.ttxs.guicai.me;

import android.app.Activity;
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
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.OrderStatus;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ButterKnife.inject in onCreate fills these fields through the generated injector, which
	 * assigns them directly, so they cannot be private.
	 */
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;

	/**
	 * The same list instance is handed to the adapter, so adds and clears here show in the list
	 * after notifyDataSetChanged.
	 */
	private List<OrderConsult> mListOrder = new ArrayList<OrderConsult>();
	private int page = MyApplication.DEFAULT_PAGE_START;

	private MyAdapter myAdapterTeacher;
	private ProgressDialog mProgressDialog;
	/**
	 * Loading dialog created by SHOW_PROGRESS_DIALOG and kept so that DISMISS_PROGRESS_DIALOG and
	 * onDestroy can close it.
	 */
	private Dialog dialog;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * A Handler built with no looper argument binds to the thread that creates the activity, which
	 * is the main thread, so every case below runs there.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The first refresh creates the adapter over mListOrder; later refreshes only
					// notify it, because it already reads the shared list.
					if (null == myAdapterTeacher) {
						myAdapterTeacher = new MyAdapter(mListOrder);
						mPullRefreshListView.setAdapter(myAdapterTeacher);
					} else {
						myAdapterTeacher.notifyDataSetChanged();
					}
					// Ends the pull state on every refresh, even when no rows were added, so the
					// pull indicator does not stay visible.
					mPullRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed and dropped first, so a second fetch does not
					// leave an older dialog on screen.
					if (null != dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(MyOrderListActivity.this,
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
					Utils.showToast(MyOrderListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_activity);
		// Must follow setContentView, because the injector looks the views up in the inflated
		// layout.
		ButterKnife.inject(this);

		initViews();

		new GetMyOrderThread().start();
	}

	private void initViews() {

		tvTitle.setText("我的订单");
		tvBack.setOnClickListener(this);

		// DISABLED turns off both pull directions in the pull-to-refresh library.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.logDebug("*******pull down to refresh---clear");
						// Clearing the list and detaching the adapter makes the next REFRESH_VIEW
						// build a new adapter from page start.
						mListOrder.clear();
						if (null != myAdapterTeacher) {
							myAdapterTeacher.notifyDataSetChanged();
							myAdapterTeacher = null;
							mPullRefreshListView.setAdapter(null);
						}
						page = MyApplication.DEFAULT_PAGE_START;
						new GetMyOrderThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.logDebug("*******pull down to refresh---add");
						new GetMyOrderThread().start();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removes messages and runnables still queued, including a pending addAll, so they do not
		// touch views or the dialog after the activity is gone.
		myHandler.removeCallbacksAndMessages(null);
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				this.finish();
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
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

	/**
	 * Row view references, filled anew on each getView call.
	 */
	private class HolderView {
		private ImageView mImageViewAvatar;
		private TextView mTextViewName;
		private TextView mTextViewState;
		private TextView mTextViewTime;
		private TextView mTextViewTitle;
		private TextView mTextViewType;
	}

	private class MyAdapter extends BaseAdapter {

		private List<OrderConsult> mListConsultant;
		public MyAdapter(List<OrderConsult> mListConsultant) {
			super();
			this.mListConsultant = mListConsultant;
		}
		@Override
		public int getCount() {
			return (null == mListConsultant) ? 0 : mListConsultant.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the order object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LogUtils.logDebug("****position=" + position);
			View view;
			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent skips applying the row root's layout params against
				// the list.
				view = inflater.inflate(R.layout.list_item_my_order, null);
				
			} else {
				view = convertView;
			}

			// A new holder is built and every view is looked up again on each call, whether or not
			// convertView was reused.
			HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewState = (TextView) view.findViewById(R.id.textview_item_state);
			holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
			holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_title);
			holderView.mTextViewType = (TextView) view.findViewById(R.id.textview_item_type);
			
			// Any exception while filling a row, such as a null user or status, is printed and the
			// partly filled row is still returned.
			try {
				OrderConsult orderConsult = mListConsultant.get(position);
                orderConsult.getConsult();
				User user = orderConsult.getUser();
				OrderStatus orderStatus = orderConsult.getStatus();
				
				String tmp = "";
				
				tmp = user.getNick_name();
				// An empty value and the literal text "null" from the server both show as blank.
				if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
					holderView.mTextViewName.setText(tmp);
				}else{
					holderView.mTextViewName.setText("");
				}
				
				// create_time is given in seconds
				tmp = orderConsult.getCreate_time();
				if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
					// Seconds times 1000 gives milliseconds: "1500000000" becomes 1500000000000 as
					// a long, then formatted as yyyy-MM-dd HH:mm. Text that is not a number throws
					// NumberFormatException, which the outer catch handles.
					holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(tmp) * 1000, "yyyy-MM-dd HH:mm"));
				}else{
					holderView.mTextViewTime.setText("");
				}
				
				holderView.mTextViewTitle.setText(orderConsult.getTitle());
				holderView.mTextViewState.setText(orderStatus.getName());
				
				String orderType = orderConsult.getOrder_type();
				// Type "1" shows as online consultation and "2" as offline appointment; any other
				// value leaves the text view unchanged.
				if ("1".equalsIgnoreCase(orderType)) {
					holderView.mTextViewType.setText("在线咨询");
				} else if ("2".equalsIgnoreCase(orderType)) {
					holderView.mTextViewType.setText("线下预约");
				}
				
				String avatar = user.getFace();
				if(!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)){
					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				}else{
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
				// A new listener is set on every bind. It reads the order at the captured position
				// from the shared list when tapped.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							OrderConsult orderConsult = mListConsultant.get(position);
							String orderType = orderConsult.getOrder_type();
							if ("1".equalsIgnoreCase(orderType)) {
								Consultant consultant = new Consultant();
								consultant.setId(MyApplication.user.getId());
								consultant.setNick_name(MyApplication.user.getNick_name());
								consultant.setFace(MyApplication.user.getFace());
								consultant.setHuanxin_user_name(MyApplication.user.getHuanxin_user_name());
								consultant.setHuanxin_password(MyApplication.user.getHuanxin_password());
								String userHunxin = orderConsult.getUser().getHuanxin_user_name();
								// The chat opens only when the order's user has a chat account
								// name; otherwise the tap does nothing.
								if(!TextUtils.isEmpty(userHunxin) && !"null".equalsIgnoreCase(userHunxin)){
									Intent intent = new Intent();
									intent.setClass(MyOrderListActivity.this, ChatActivity.class);
									intent.putExtra(ChatActivity.INTENT_KEY_CHAT_TYPE, 1);
									intent.putExtra(ChatActivity.INTENT_KEY_USER_ID, userHunxin);
									intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, (Serializable)mListConsultant.get(position));
									MyOrderListActivity.this.startActivity(intent);
								}
							} else if ("2".equalsIgnoreCase(orderType)) {
								Intent intent = new Intent();
								intent.setClass(MyOrderListActivity.this, OfflineOrderDetailActivity.class);
								// The offline detail screen gets the flag true, the order and the
								// order's user as extras.
								intent.putExtra(OfflineOrderDetailActivity.INTENT_KEY_IS_FROM_CONSULT, true);
								intent.putExtra(OfflineOrderDetailActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);
								intent.putExtra(OfflineOrderDetailActivity.INTENT_KEY_USER, orderConsult.getUser());
								MyOrderListActivity.this.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}
	
	private class GetMyOrderThread extends Thread {

		@Override
		public void run() {
			super.run();
			
			// A new Message is made for each send, because a sent Message belongs to the handler's
			// queue until it is handled.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = getString(R.string.error_code_message_unknown);
			boolean success = false;
			try {
				// With no network the thread toasts, refreshes, dismisses and returns. If the
				// check itself throws, the exception is printed and the fetch is tried anyway.
				boolean b = Utils.getNetWorkStatus(MyOrderListActivity.this);
				if(!b){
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
				String type="2";
				String result = WrapperInterFace.getMyOrder(MyApplication.user.getId(),type);
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject = new JSONObject(result);
					// A reply counts as success only when app_return_flag equals "success". Its
					// "order" field is then parsed by fastjson into OrderConsult objects.
					if(jsonObject.has("app_return_flag")){
						String status = jsonObject.getString("app_return_flag");
						if("success".equals(status)){
							success = true;
							String order = jsonObject.optString("order");
							if(!TextUtils.isEmpty(order) && !"null".equalsIgnoreCase(order)){
								final List<OrderConsult> mListTmp = JSON.parseArray(order, OrderConsult.class);
								if(null != mListTmp && mListTmp.size() > 0){
									// The add is posted rather than done here, so the shared list
									// changes only on the main thread. It is queued before
									// REFRESH_VIEW is sent, so the refresh already sees the new
									// rows.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											page ++;
											mListOrder.addAll(mListTmp);
										}
									});
								}
							}
						}else{
							if(jsonObject.has("error_msg")){
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse or network exception becomes the toast text. An empty result or a
				// missing flag leaves the unknown-error text.
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			
			// The toast appears only on failure; a successful reply with no orders shows nothing.
			if(!success){
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			// Refresh and dismiss are sent on every path that reaches here, so the dialog closes
			// and the pull state ends after each fetch.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
