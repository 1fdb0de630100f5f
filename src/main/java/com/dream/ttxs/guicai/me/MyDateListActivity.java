/*
 * Shows the signed-in user's consultation orders in a list and routes a tap to payment, chat,
 * offline detail or evaluation. GetMyOrderThread fetches orders off the main thread and hands
 * results to myHandler. myHandler does all the view work: the loading dialog, toasts, and creating
 * or refreshing MyAdapter over the shared mListOrder. A payment-success broadcast, an OK result
 * from the payment screen and the pull-down handler each clear the list, drop the adapter and
 * fetch again. Tapping an unpaid order stores it in orderConsult and starts GetOrderDetailThread,
 * whose success message opens the payment screen with the rebuilt theme and consult data.
 */
package com.dream.ttxs.guicai.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dream.ttxs.guicai.consult.ConsultDatePayActivity;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.OrderStatus;
import com.dream.ttxs.guicai.model.ThemeModel;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDateListActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	@InjectView(R.id.imageview_empty)
	ImageView ivEmpty;

	/**
	 * Shared by the fetch thread, the adapter and the reload paths, but only changed on the main
	 * thread: additions run in a Runnable posted to myHandler, and clears and sets happen in
	 * callbacks on the main thread.
	 */
	private List<OrderConsult> mListOrder = new ArrayList<OrderConsult>();
	/**
	 * Reset to the start value before each full reload and incremented once for each non-empty
	 * batch of orders added.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;
	private ProgressDialog mProgressDialog;
	/**
	 * The single loading dialog. SHOW_PROGRESS_DIALOG dismisses and replaces any earlier one, so
	 * overlapping threads leave one dialog on screen, and the first DISMISS closes it.
	 */
	private Dialog dialog;
	/**
	 * Order whose payment is being resumed. It is set on the main thread before
	 * GetOrderDetailThread starts, and read by that thread and by GET_ORDER_INFO_SUCCESS.
	 */
	private OrderConsult orderConsult;
	/**
	 * Created on the first successful detail fetch and reused on later ones.
	 */
	private ThemeModel themeModel;
	/**
	 * Set when the evaluate button opens the evaluation screen; request code 2 in onActivityResult
	 * uses it to find the row to mark.
	 */
	private int chooseOrderPosition = -1;// 被选中的条目

	/**
	 * Message codes handled by myHandler; worker threads send them so every view change runs on
	 * the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_ORDER_INFO_SUCCESS = 10;
	/**
	 * Null until the first REFRESH_VIEW. The reload paths set it back to null and detach it from
	 * the list, so the next REFRESH_VIEW builds a new adapter.
	 */
	private MyAdapter myAdapterTeacher;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts trigger reloads only
	 * while the activity exists.
	 */
	private RefreshBroadcastReceiver refreshBroadcastReceiver = new RefreshBroadcastReceiver();//用于广播的注册与注销

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_date_list_activity);
		ButterKnife.inject(this);
		initViews();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConsultDatePayActivity.ACTION_PAY_ORDER_SUCCESS);//订单支付成功
		this.registerReceiver(refreshBroadcastReceiver, intentFilter);  

		// Initial load. Its REFRESH_VIEW is sent on every path, including offline and failure, so
		// the adapter gets created either way.
		new GetMyOrderThread().start();
	}

	private void initViews() {
		tvTitle.setText("我的咨询");
		tvBack.setOnClickListener(this);

		// With the mode disabled, gestures do not call the listener below; it only takes effect if
		// a mode is set later.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用上拉和下拉刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.logDebug("*******pull down to refresh---clear");
						// Clearing, notifying and then detaching the adapter empties the screen at
						// once. The null adapter makes the next REFRESH_VIEW create a fresh one.
						mListOrder.clear();
						if (myAdapterTeacher != null) {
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
						// Fetches without clearing, so the returned orders are appended after
						// those already shown.
						new GetMyOrderThread().start();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(refreshBroadcastReceiver);
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 1 comes from the payment screen opened by GET_ORDER_INFO_SUCCESS, and 2 from
	 * the evaluation screen opened by a row's evaluate button. Results other than OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(RESULT_OK == resultCode){
			try{
				switch(requestCode){
				case 1://支付成功，就刷新一下我的订单列表
					mListOrder.clear();
					if (myAdapterTeacher != null) {
						myAdapterTeacher.notifyDataSetChanged();
						myAdapterTeacher = null;
						mPullRefreshListView.setAdapter(null);
					}

					page = MyApplication.DEFAULT_PAGE_START;
					new GetMyOrderThread().start();
					break;
				case 2://评价成功
					OrderConsult orderConsult = mListOrder.get(chooseOrderPosition);		
					// Any non-empty value other than "null" makes getView show the evaluated label
					// and background.
					orderConsult.setEvaluate_id("-1");
					mListOrder.set(chooseOrderPosition, orderConsult);
					myAdapterTeacher.notifyDataSetChanged();
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reloads from the first page when a payment-success broadcast arrives. Like the other reload
	 * paths, it runs on the main thread.
	 */
	class RefreshBroadcastReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	try{
	        	if(ConsultDatePayActivity.ACTION_PAY_ORDER_SUCCESS.equalsIgnoreCase(intent.getAction())){
					LogUtils.logDebug("***receiver action="+intent.getAction());
	        		mListOrder.clear();
					if (myAdapterTeacher != null) {
						myAdapterTeacher.notifyDataSetChanged();
						myAdapterTeacher = null;
						mPullRefreshListView.setAdapter(null);
					}

					page = MyApplication.DEFAULT_PAGE_START;
					new GetMyOrderThread().start();
	        	}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
	}

    /**
     *用于再次支付咨询服务费时需要重新构造的信息
     */
	private class GetOrderDetailThread extends Thread {

		/**
		 * Queues SHOW_PROGRESS_DIALOG first and DISMISS_PROGRESS_DIALOG last on every path. The
		 * handler processes them in order, so the dialog closes after any toast or after the
		 * payment screen is started.
		 */
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// Stays the unknown-error text unless the reply carries error_msg or parsing throws,
			// in which case the exception's message replaces it.
			String message = getString(R.string.error_code_message_unknown);
			boolean isNetAvailable;
			try {
				isNetAvailable = Utils.getNetWorkStatus(MyDateListActivity.this);
				if (!isNetAvailable) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean flag = false;
			try {
				// orderConsult was assigned on the main thread before start(), so this thread sees
				// that order.
				String strResult = WrapperInterFace.getOrderInfoOrderId(orderConsult
						.getOrder_id());
				
				if (!TextUtils.isEmpty(strResult)) {
					JSONObject jsonObject = new JSONObject(strResult);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							// flag is set only once the order has been read. A missing or empty
							// "order" array does not open the payment screen.
							JSONArray jsonArrayOrder=jsonObject.optJSONArray("order");
							if(jsonArrayOrder!=null&&jsonArrayOrder.length()>0){
								 JSONObject jsonObjectOrder=jsonArrayOrder.getJSONObject(0);
								 if(themeModel==null){
									 themeModel=new ThemeModel();
								 }
								 themeModel.setTitle(jsonObjectOrder.optString("title"));
								 
								 // The money value goes to the price field that matches the order
								 // type. Any other type leaves both prices untouched.
								 if("1".equalsIgnoreCase(orderConsult.getOrder_type())){//在线
									 themeModel.setOnline_price(jsonObjectOrder.optString("money"));
								 }else if("2".equalsIgnoreCase(orderConsult.getOrder_type())){//线下
									 themeModel.setOffline_price(jsonObjectOrder.optString("money"));
								 }
								 orderConsult.setEvaluate_id(jsonObjectOrder.optString("evaluate_id"));
								 // A null consult throws here before flag is set, so the catch
								 // leads to a toast instead of the payment screen.
								 orderConsult.getConsult().setId(jsonObjectOrder.optString("consult_id"));
								 flag = true;
							}
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				} 
			} catch (Exception e1) {
				e1.printStackTrace();
				message = e1.getMessage();
			}

			if (flag) {// 数据获取成功
				myHandler.sendEmptyMessage(GET_ORDER_INFO_SUCCESS);
			} else {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Requests the user's orders with the order type fixed to "1", appends a non-empty result to
	 * mListOrder on the main thread, then asks the handler to refresh the list and close the
	 * dialog.
	 */
	private class GetMyOrderThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// Starts as the unknown-error text, like the detail thread, so a failed reply without
			// error_msg still shows a toast.
			String message = getString(R.string.error_code_message_unknown);
			boolean flag = false;
			boolean isNetAvailable;
			try {
				isNetAvailable = Utils.getNetWorkStatus(MyDateListActivity.this);
				if (!isNetAvailable) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					// REFRESH_VIEW is sent even when offline, so the adapter exists and any pull
					// refresh is marked complete.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			try {
				String orderType="1";
				String strResult = WrapperInterFace.getMyOrder(
						MyApplication.user.getId(),orderType);
				if (!TextUtils.isEmpty(strResult)) {
					JSONObject jsonObject = new JSONObject(strResult);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							// Set on any success reply, even one with no orders, so an empty
							// result shows the empty image rather than a toast.
							flag = true;
							String order=jsonObject.optString("order");
							// Skips both a missing order key, for which optString gives an empty
							// string, and a JSON null, which optString turns into the text "null".
							if(!TextUtils.isEmpty(order)&&!"null".equalsIgnoreCase(order)){
								// fastjson maps each array element straight onto an OrderConsult
								// by property name.
								final List<OrderConsult>mListTmp=JSON.parseArray(order, OrderConsult.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									// The handler runs posts in order, so this Runnable adds the
									// orders before the REFRESH_VIEW sent below is handled, and
									// the adapter never sees the list change off the main thread.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											page++;
											mListOrder.addAll(mListTmp);
										}
									});
								}
							}
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				message = e1.getMessage();
			}

			if (!flag) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} else {
				// Queued after the addAll Runnable, so the size check already counts the new
				// orders.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListOrder == null || mListOrder.size() < 1) {
							ivEmpty.setVisibility(View.VISIBLE);
						} else {
							ivEmpty.setVisibility(View.GONE);
						}
					}
				});
			}
			// Sent on every path after any toast, so the adapter is created or notified and the
			// pull view is reset.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created with the main thread's looper when the activity is built, so handleMessage and
	 * posted Runnables run there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The adapter wraps mListOrder itself, so later clears and appends show up
					// after notifyDataSetChanged.
					if (myAdapterTeacher == null) {
						myAdapterTeacher = new MyAdapter(mListOrder);
						mPullRefreshListView.setAdapter(myAdapterTeacher);
					} else {
						myAdapterTeacher.notifyDataSetChanged();
					}

					mPullRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(MyDateListActivity.this, (String) msg.obj);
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
					Utils.showToast(MyDateListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Opens the payment screen with request code 1, whose OK result reloads the list in
			// onActivityResult.
			case GET_ORDER_INFO_SUCCESS: {
				try {
					Intent intent = new Intent();
					intent.setClass(MyDateListActivity.this,
							ConsultDatePayActivity.class);
					intent.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, themeModel);  
					intent.putExtra(ConsultDatePayActivity.INTENT_KEY_CONSULT, orderConsult.getConsult());
					// parseInt throws for a non-numeric order type, and the catch then skips
					// opening the payment screen.
					intent.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, Integer.parseInt(orderConsult.getOrder_type()));
					intent.putExtra(ConsultDatePayActivity.INTENT_KEY_OFFLINE_MEET, orderConsult.getMeet_info());
					intent.putExtra(ConsultDatePayActivity.INTENT_KEY_ORDER_ID, orderConsult.getOrder_id());
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * A new instance is built on every getView call and is not stored on the row, so it only
	 * groups that call's lookups.
	 */
	private class HolderView {
		private ImageView mImageViewAvatar;
		private TextView mTextViewWork;
		private TextView mTextViewName;
		private TextView mTextViewEva;
		private TextView mTextViewState;
		private TextView mTextViewTime;
		private TextView mTextViewTitle;
		private TextView mTextViewType;
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * The same list object as mListOrder, so changes made there change what the adapter shows.
		 */
		private List<OrderConsult> mListConsultant;

		public MyAdapter(List<OrderConsult> list) {
			mListConsultant = list;
		}

		@Override
		public int getCount() {
			return mListConsultant == null ? 0 : mListConsultant.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the order; the click handlers read orders
			// from mListConsultant instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			LogUtils.logDebug("****position=" + mPosition);

			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_my_date, null);
			}
			HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) view
					.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewWork = (TextView) view
					.findViewById(R.id.textview_item_work);
			holderView.mTextViewName = (TextView) view
					.findViewById(R.id.textview_item_name);
			holderView.mTextViewState = (TextView) view
					.findViewById(R.id.textview_item_state);
			holderView.mTextViewTime = (TextView) view
					.findViewById(R.id.textview_item_time);
			holderView.mTextViewTitle = (TextView) view
					.findViewById(R.id.textview_item_title);
			holderView.mTextViewType = (TextView) view
					.findViewById(R.id.textview_item_type);
			holderView.mTextViewEva = (TextView) view
					.findViewById(R.id.textview_item_eva);
            
			try {
				// A null consult or status throws at its first use below, and the catch returns
				// the row with the text it already held.
				OrderConsult orderConsult = mListConsultant.get(mPosition);
				Consultant consultant = orderConsult.getConsult();
				OrderStatus orderStatus = orderConsult.getStatus();

				String tmp = consultant.getTrue_name();
				if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
					holderView.mTextViewName.setText("");
				} else {
					holderView.mTextViewName.setText(tmp);
				}

				tmp = orderConsult.getCreate_time();
				if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
					holderView.mTextViewTime.setText("");
				} else {
					// The stored value is multiplied by 1000 before formatting; for example,
					// 1500000000 becomes 1500000000000.
					holderView.mTextViewTime.setText(TimeUtil.longToString(Long
							.parseLong(tmp) * 1000L, "yyyy-MM-dd HH:mm"));
				}

				holderView.mTextViewTitle.setText(orderConsult.getTitle());
				holderView.mTextViewWork
						.setText(consultant.getProfession());

				String orderType = orderConsult.getOrder_type();
				if ("1".equalsIgnoreCase(orderType)) {
					holderView.mTextViewType.setText("在线咨询");
				} else if ("2".equalsIgnoreCase(orderType)) {
					// Other order types leave the type text as the reused row had it.
					holderView.mTextViewType.setText("线下预约");
				}

				//评价按钮默认隐藏
				holderView.mTextViewEva.setVisibility(View.INVISIBLE);
				tmp = orderStatus.getValue();
				// Orders of type 2 take their trade status from the offline field. All other types
				// use trade_status.
				String tradeStatus = orderConsult.getTrade_status();
				if ("2".equalsIgnoreCase(orderConsult.getOrder_type())) {
					tradeStatus = orderConsult.getOffline_trade_status();
				}
                
				//交易状态第2位为0且订单状态值不小于64时显示评价按钮
				try {
					int result=Integer.parseInt(tradeStatus) & 0x02;
					// Example: trade status "5" gives 5 & 0x02 = 0, so the button shows when the
					// status value is 64 or more. Trade status "6" gives 2, so the button stays
					// hidden. A non-numeric value in either field leaves the button hidden.
					if (result== 0 && Integer.parseInt(tmp) >= 64) {
						holderView.mTextViewEva.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// The label follows the evaluate id whether or not the button is visible, so a
				// hidden button still gets its text and background.
				tmp = orderConsult.getEvaluate_id();
				if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
					holderView.mTextViewEva.setText("评价");
					holderView.mTextViewEva
							.setBackgroundResource(R.drawable.btn_white_gray_stroke_squar);
				} else {
					holderView.mTextViewEva.setText("已评价");
					holderView.mTextViewEva
							.setBackgroundResource(R.drawable.btn_translate);
				}

				holderView.mTextViewState.setText(orderStatus.getName());

				String avatar = consultant.getFace();
				if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.avatar);
				} else {
					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				}

				// Registered on every bind. The click reads the evaluate id again, so a row that
				// is already evaluated opens nothing.
				holderView.mTextViewEva
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									String tmp = mListConsultant.get(mPosition)
											.getEvaluate_id();
									if (TextUtils.isEmpty(tmp)
											|| "null".equalsIgnoreCase(tmp)) {
										// Remembered for request code 2 in onActivityResult, which
										// marks this row as evaluated.
										chooseOrderPosition=mPosition;
										Intent intent = new Intent();
										intent.setClass(
												MyDateListActivity.this,
												EvaluationConsultActivity.class);
										intent.putExtra(
												EvaluationConsultActivity.INTENT_KEY_ORDER_CONSULT,
												mListConsultant.get(mPosition));
										startActivityForResult(intent, 2);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// Status value 1 resumes payment through GetOrderDetailThread. Otherwise, type 1
				// opens chat when the consultant has a chat user name, and type 2 opens the
				// offline order detail.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String currentStatus = mListConsultant
									.get(mPosition).getStatus().getValue();
							if ("1".equalsIgnoreCase(currentStatus)) {// 未支付服务费
								// Stored on the activity field because GetOrderDetailThread and
								// the GET_ORDER_INFO_SUCCESS case read it from there.
								MyDateListActivity.this.orderConsult = mListConsultant.get(mPosition);
								new GetOrderDetailThread().start();
							} else {
								OrderConsult orderConsult = mListConsultant
										.get(mPosition);
								
								String orderType = orderConsult.getOrder_type();
								if ("1".equalsIgnoreCase(orderType)) {
									User user = MyApplication.user;
									orderConsult.setUser(user);
									String userHunxin = orderConsult
											.getConsult().getHuanxin_user_name();
									// An empty or "null" chat user name makes the tap do nothing.
									if (!TextUtils.isEmpty(userHunxin)
											&& !"null"
													.equalsIgnoreCase(userHunxin)) {
										Intent intent = new Intent();
										intent.setClass(MyDateListActivity.this,
												ChatActivity.class);
										intent.putExtra(
												ChatActivity.INTENT_KEY_CHAT_TYPE,
												1);
										intent.putExtra(
												ChatActivity.INTENT_KEY_USER_ID,
												userHunxin); 
										
										intent.putExtra(
												ChatActivity.INTENT_KEY_ORDER_CONSULT,
												orderConsult); 
										startActivity(intent);
									}
								} else if ("2".equalsIgnoreCase(orderType)) {
									Intent intent = new Intent();
									intent.setClass(MyDateListActivity.this,
											OfflineOrderDetailActivity.class);
									intent.putExtra(
											OfflineOrderDetailActivity.INTENT_KEY_IS_FROM_CONSULT,
											false);
									intent.putExtra(
											OfflineOrderDetailActivity.INTENT_KEY_ORDER_CONSULT,
											orderConsult);
									intent.putExtra(
											OfflineOrderDetailActivity.INTENT_KEY_CONSULT,
											orderConsult.getConsult());
									startActivity(intent);
								}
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

}
