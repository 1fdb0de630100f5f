/*
 * Shows one shared strategy item: the title, HTML content and a grid of rewarders, based on a
 * ShareModel passed in the intent. onCreate binds the views and starts GetStrategyDetailThread,
 * which fetches the item's details and parses them. That thread never touches views; it posts
 * codes to myHandler in a fixed order: show the loading dialog, an optional toast, then refresh
 * and dismiss. shareModel and mListReward are written by the thread and read by the handler and
 * MyAdapter on the main thread. The reward button leads either to login or to the reward amount
 * chooser, and tapping a rewarder opens the circle's member list.
 */
package com.dream.ttxs.guicai.discover;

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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.consult.ConsultRewardMoneyChooseActivity;
import com.dream.ttxs.guicai.consult.RewardPayActivity;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrategyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key under which callers put the Serializable ShareModel read in onCreate.
	 */
	public static String INTENT_KEY_SHARE_MODEL = "share_model";

	/**
	 * Values for Message.what, handled by myHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_TOP_AD = 10;
	private static final int SHOW_NEXT = 11;

	@InjectView(R.id.textview_title)
	TextView tvTitle;

	@InjectView(R.id.textview_back)
	TextView tvBack;

	@InjectView(R.id.scrollview)
	ScrollView scrollView;

	@InjectView(R.id.gridview_reward)
	ExpandGridView gridViewReward;
	
	@InjectView(R.id.webview_content)
	WebView wbContent;
	
	@InjectView(R.id.textview_resource_name)
	TextView tvResourceName;
	
	@InjectView(R.id.textview_reward)
	TextView tvReward;
	
	private MyAdapter adapter;
	/**
	 * Rewarders from the server, appended by the worker thread; the adapter wraps this same list,
	 * so notifyDataSetChanged shows new entries.
	 */
	private List<CircleMemberModel> mListReward = new ArrayList<CircleMemberModel>();
	/**
	 * Starts as the intent's model and is replaced by the fetched detail when the server returns
	 * an info object.
	 */
	private ShareModel shareModel;
	
	private Dialog dialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Set in onDestroy; once true, myHandler ignores every message.
	 */
	private boolean mDestroyed = false;
	/**
	 * Built as a field while the activity is constructed on the main thread, so it runs on the
	 * main looper and may touch views.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					if (shareModel != null) {
						String tmp = shareModel.getTitle();
						// Cleared first, so an empty or literal "null" title leaves the view blank
						// instead of keeping old text.
						tvResourceName.setText("");
						if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
							tvResourceName.setText(tmp);
						}
						
						tmp = shareModel.getContent();
						// Loads an empty page first, so missing content shows a blank page.
						wbContent.loadData("", "text/html; charset=utf-8", "utf-8");
						if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
							wbContent.loadData(tmp, "text/html; charset=utf-8", "utf-8");
						}
					}
					
					// The adapter is created on the first refresh and bound to mListReward; later
					// refreshes only notify it.
					if(adapter == null){
						adapter = new MyAdapter(mListReward);
						gridViewReward.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped, so only one loading dialog is
					// ever on screen.
					if(dialog != null){
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(StrategyDetailActivity.this, (String)msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// If msg.obj is null, toString throws, the catch swallows it, and no toast
					// appears.
					Utils.showToast(StrategyDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				break;
			}
		};
	};

	/**
	 * Item views for one grid cell; a new one is filled on each getView call.
	 */
	private class HolderView {
		private TextView mTextViewName;
		private ImageView mImageViewAvatar;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_detail_activity);
		// Must follow setContentView so the generated injector can find the views.
		ButterKnife.inject(this);
		try {
			// If the extra is missing, shareModel stays null; a failed cast is caught and leaves
			// it null too.
			shareModel = (ShareModel) getIntent().getSerializableExtra(INTENT_KEY_SHARE_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// Started after initViews, so the views are bound before any handler message arrives.
		new GetStrategyDetailThread().start();
	}

	private void initViews() {
		tvTitle.setText("攻略");
		tvBack.setOnClickListener(this);
		tvReward.setOnClickListener(this);
		// A rewarder opens the whole list, that of the circle the strategy is shared in.
		gridViewReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list screen gets a ThemeModel that holds only the circle id.
				ThemeModel themeModel = new ThemeModel();
				themeModel.setId(shareModel.getCircle_id());
				Intent intent = new Intent(StrategyDetailActivity.this, StrategyDetailRewardMemberListActivity.class);
				intent.putExtra(StrategyDetailRewardMemberListActivity.INTENT_KEY_CIRCLE, themeModel);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Set before clearing the queue, so messages the still-running thread posts later are
		// ignored too.
		mDestroyed = true;
		// A null token removes every pending callback and message.
		myHandler.removeCallbacksAndMessages(null);
		try {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_reward:
				// A guest gets a toast and the login screen; the break skips the reward flow.
				if(!com.dream.ttxs.guicai.utils.Utils.isLogined(StrategyDetailActivity.this)){
					Utils.showToast(StrategyDetailActivity.this, getString(R.string.no_login_toast_msg));
					
					Intent intent = new Intent();
					intent.setClass(StrategyDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					break;
				}
				
				// Reward type: "files" or "1" maps to "2", anything else to "3"; e.g. type "files"
				// gives "2".
				String type = "3";
				if("files".equalsIgnoreCase(shareModel.getType()) || "1".equalsIgnoreCase(shareModel.getType())){
					type = "2";
				}
				Intent intent = new Intent();
				intent.setClass(this, ConsultRewardMoneyChooseActivity.class);
				intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, type);
				intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, new Consultant());
				intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, shareModel);
				// Launched with request code 1, carrying the type, an empty Consultant and the
				// current shareModel.
				startActivityForResult(intent, 1);
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class GetStrategyDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			// The first message posted, so the loading dialog appears before any network work.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean success = false;
			
			try {
				boolean isNetworkOk = Utils.getNetWorkStatus(StrategyDetailActivity.this);
				// Offline: toast, refresh with the intent's data, dismiss, and stop. If the check
				// itself throws, the fetch goes ahead.
				if(!isNetworkOk){
					message = getString(R.string.connection_error);
					
					Message failMsg = new Message();
					failMsg.what = SHOW_TOAST_MESSAGE;
					failMsg.obj = message;
					myHandler.sendMessage(failMsg);
	
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Request type: "files" maps to "1", any other value to "2".
				String type = shareModel.getType();
				if("files".equalsIgnoreCase(type)){
					type = "1";
				}else{
					type = "2";
				}
				String result = WrapperInterFace.sigleShare(type, shareModel.getId());

				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// Success requires app_return_flag to be exactly "success"; otherwise
					// error_msg becomes the toast text if present, else message stays null.
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							
							String info = jsonObject.optString("info");
							if(!TextUtils.isEmpty(info) && !"null".equalsIgnoreCase(info)){
								// The parsed model replaces shareModel entirely; the top-level
								// type below then overrides its type field when present.
								shareModel = JSON.parseObject(info,ShareModel.class);  
							}
							
							String typeInt = jsonObject.optString("type");
							if(!TextUtils.isEmpty(typeInt) && !"null".equalsIgnoreCase(typeInt)){
								shareModel.setType(typeInt);
							}
							
							JSONObject jsonObjectReward = jsonObject.optJSONObject("reward");
							if(jsonObjectReward != null){
								String user = jsonObjectReward.optString("user");
								if(!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)){
									// Rewarders are appended to the shared list; an empty or
									// unparseable user array adds nothing.
									List<CircleMemberModel> mListTmp = JSON.parseArray(user,CircleMemberModel.class);  
									if(mListTmp != null && mListTmp.size() > 0){
										mListReward.addAll(mListTmp);
									}
								}
								
							}
						}else if(jsonObject.has("error_msg")){
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception text becomes the toast message.
				message = e.getMessage();
			}
			
			// Sent before refresh and dismiss; the handler processes them in the order sent.
			if(!success){
				Message failMsg = new Message();
				failMsg.what = SHOW_TOAST_MESSAGE;
				failMsg.obj = message;
				myHandler.sendMessage(failMsg);
			}

			// Sent on every path that reaches this point, so the dialog closes whether or not the
			// fetch succeeded.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Holds the same list object as mListReward, not a copy.
		 */
		private List<CircleMemberModel> mListConsultant;

		public MyAdapter(List<CircleMemberModel> list) {
			this.mListConsultant = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			int mPosition = position;
			LogUtils.logDebug("****position="+mPosition);
			View view = convertView;
			// A recycled view is reused; otherwise a new one is inflated with no parent.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_strategy_detail_reward_member, null);
			}
			// The holder is not stored as a tag, so both views are looked up on every call.
			HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			
			try {
				CircleMemberModel circleMemberModel = mListConsultant.get(mPosition);
				holderView.mTextViewName.setText(circleMemberModel.getNick_name());
				String avatar = circleMemberModel.getFace();
				
				// An empty or literal "null" avatar shows the default drawable, which also clears
				// an image left on a recycled view.
				if(!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)){
					ImageLoader.getInstance().displayImage(avatar,
							holderView.mImageViewAvatar, ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
				}else{
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
