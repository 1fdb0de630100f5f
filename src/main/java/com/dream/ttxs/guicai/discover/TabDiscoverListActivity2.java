/*
 * A screen titled with a fixed string that shows an auto-rotating advertisement pager with dot
 * indicators above three tab areas: a scroll view and two pull-to-refresh consultant lists. Worker
 * threads check the network, parse JSON replies with fastjson and report back only through
 * myHandler, which runs on the main thread and shows or dismisses the loading dialog, shows
 * toasts, attaches or refreshes list adapters and drives the pager timer. The pull listeners write
 * currentType before starting a GetConsultantThread, which copies it once, so each fetch knows
 * which list its rows belong to. ButterKnife.inject must run before initViews, since every
 * listener is set on an injected view.
 */
package com.dream.ttxs.guicai.discover;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.MyBrowserAcitivty;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Advertisement;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.GoodAt;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TabDiscoverListActivity2 extends BaseSubActivityGroupActivity
		implements View.OnClickListener {

	/**
	 * Filled by ButterKnife.inject in onCreate through the generated view injector; null before
	 * that call.
	 */
	@InjectView(R.id.textview_title)
	TextView tvTitle;

	@InjectView(R.id.viewpage_guide)
	ViewPager viewPagerAd;
	@InjectView(R.id.linearylayout_point)
	LinearLayout llPoint;

	@InjectView(R.id.textview_tab_teacher)
	TextView tvTabTeacher;
	@InjectView(R.id.textview_tab_circle_dynamic)
	TextView tvTabCircleDynamic;
	@InjectView(R.id.textview_tab_discover)
	TextView tvTabDiscover;

	@InjectView(R.id.view_tab_teacher)
	View vTabTeacher;
	@InjectView(R.id.view_tab_circle_dynamic)
	View vTabCircleDynamic;
	@InjectView(R.id.view_tab_discover)
	View vTabDiscover;

	@InjectView(R.id.scrollview_teacher)
	ScrollView scrollViewTeacher;

	@InjectView(R.id.pull_refresh_list_circle_dynamic)
	PullToRefreshListView mPullRefreshListViewCircleDynamic;
	@InjectView(R.id.pull_refresh_list_discover)
	PullToRefreshListView mPullRefreshListViewDiscover;

	private MyAdapter myAdapterUniversity;
	/**
	 * myAdapterExpert backs the circle-dynamic list and myAdapterTeacher the discover list; null
	 * means no adapter is attached, which REFRESH_VIEW uses to decide between creating one and
	 * calling notifyDataSetChanged.
	 */
	private MyAdapter myAdapterExpert;
	private MyAdapter myAdapterTeacher;

	/**
	 * The adapters hold these list objects by reference, so rows appended here appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private List<Consultant> mListConsultantUniversity = new ArrayList<Consultant>();
	private List<Consultant> mListConsultantExpert = new ArrayList<Consultant>();
	private List<Consultant> mListConsultantTeacher = new ArrayList<Consultant>();
	private Dialog dialog;
	private ProgressDialog mProgressDialog;

	/**
	 * Selects the fetch target: "2" feeds the university list, "3" the expert list and "7" the
	 * teacher list; the pull listeners overwrite it before each fetch.
	 */
	private String currentType = "2";
	/**
	 * Each counter is incremented once per non-empty batch added to its list, and the expert and
	 * teacher counters return to 0 on a pull-down.
	 */
	private int pageTeacher = 0;
	private int pageUniversity = 0;
	private int pageExpert = 0;

	/**
	 * Message codes handled by myHandler; worker threads send these instead of touching views
	 * themselves.
	 */
	private static final int REFRESH_TOP_AD = 10;
	private static final int SHOW_NEXT = 11;
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Index of the ad page currently shown, shared by REFRESH_TOP_AD, SHOW_NEXT and the
	 * page-change listener.
	 */
	private int currentViewPosition = 0;
	/**
	 * Delay in milliseconds between automatic ad page advances, so 6 seconds per page.
	 */
	private int PAGE_DURATION = 6000;
	private TopADAdapter topADAdapter;
	private List<Advertisement> mListAdTop = new ArrayList<Advertisement>();

	/**
	 * Created by the field initializer during construction on the main thread, so every case below
	 * runs there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Both lists are attached or refreshed and both refresh indicators are closed on every
			// REFRESH_VIEW, whichever list started the fetch.
			case REFRESH_VIEW:
				try {
					if (myAdapterExpert == null) {
						myAdapterExpert = new MyAdapter(mListConsultantExpert);
						mPullRefreshListViewCircleDynamic.setAdapter(myAdapterExpert);
					} else {
						myAdapterExpert.notifyDataSetChanged();
					}
					mPullRefreshListViewCircleDynamic.onRefreshComplete();
					
					if (myAdapterTeacher == null) {
						myAdapterTeacher = new MyAdapter(mListConsultantTeacher);
						mPullRefreshListViewDiscover.setAdapter(myAdapterTeacher);
					} else {
						myAdapterTeacher.notifyDataSetChanged();
					}
					mPullRefreshListViewDiscover.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(TabDiscoverListActivity2.this,
							(String) msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any earlier dialog is dismissed first, so two fetch threads starting together leave
			// one dialog on screen; msg.obj carries its text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(
							TabDiscoverListActivity2.this, (String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The dialog reference is kept after dismissal; the next SHOW_PROGRESS_DIALOG replaces
			// it.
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
			// A new pager adapter is built over mListAdTop on every ad refresh, and the page
			// listener is attached so swipes update currentViewPosition.
			case REFRESH_TOP_AD:
				try {
					topADAdapter = new TopADAdapter(mListAdTop);
					viewPagerAd.setAdapter(topADAdapter);
					viewPagerAd.setOnPageChangeListener(new TopADPageChangeListener());
					viewPagerAd.setCurrentItem(currentViewPosition - 1);

					// One dot per ad is rebuilt from scratch, with the dot at currentViewPosition
					// pressed; for three ads at position 0 that gives pressed, normal, normal.
					llPoint.removeAllViews();
					for (int i = 0; i < mListAdTop.size(); i++) {
						ImageView mImagemImageViewView = new ImageView(
								TabDiscoverListActivity2.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 5;
						params.rightMargin = 5;
						if (i != currentViewPosition) {
							mImagemImageViewView
									.setBackgroundResource(R.drawable.point_normal);
						} else {
							mImagemImageViewView
									.setBackgroundResource(R.drawable.point_press);
						}
						llPoint.addView(mImagemImageViewView, params);
					}

					// Starts the auto-advance loop; from here SHOW_NEXT keeps rescheduling itself.
					sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Advances one page and wraps to the first: with three ads at position 2 the index
			// becomes 3, which is not below 3, so it resets to 0.
			case SHOW_NEXT:
				try {
					if (viewPagerAd != null) {
						currentViewPosition++;
						if (currentViewPosition < mListAdTop.size()) {
							viewPagerAd.setCurrentItem(currentViewPosition,
									true);
						} else {
							currentViewPosition = 0;
							viewPagerAd.setCurrentItem(currentViewPosition,
									true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rescheduled outside the try, so the loop goes on even if a page change throws,
				// until onDestroy removes the pending message.
				sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The order is layout, injection, listeners, then the ad fetch; the teacher scroll view is the
	 * tab shown first, with both lists hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_discover_list_activity2);
		ButterKnife.inject(this);
		initViews();
		new GetAdvisermentListThread().start();
		
		scrollViewTeacher.setVisibility(View.VISIBLE);
		mPullRefreshListViewCircleDynamic.setVisibility(View.GONE);
		mPullRefreshListViewDiscover.setVisibility(View.GONE);
	}

	/**
	 * A pull-down empties its list, drops its adapter so REFRESH_VIEW attaches a fresh one, resets
	 * its page counter and fetches again; a pull-up keeps the rows and fetches more to append.
	 */
	private void initViews() {
		tvTitle.setText("攻略");
		tvTabTeacher.setOnClickListener(this);
		tvTabCircleDynamic.setOnClickListener(this);
		tvTabDiscover.setOnClickListener(this);
		
		mPullRefreshListViewCircleDynamic
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Utils.logDebug("*******pull down to refresh---clear");
				// Clearing before notifyDataSetChanged makes the list show empty while the new
				// fetch runs.
				mListConsultantExpert.clear();
				if (myAdapterExpert != null) {
					myAdapterExpert.notifyDataSetChanged();
					myAdapterExpert = null;
					mPullRefreshListViewCircleDynamic.setAdapter(null);
				}
				pageExpert = 0;
				currentType = "3";
				new GetConsultantThread().start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Utils.logDebug("*******pull down to refresh---add");
				currentType = "3";
				new GetConsultantThread().start();
			}
		});
mPullRefreshListViewDiscover
.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Utils.logDebug("*******pull down to refresh---clear");
		mListConsultantTeacher.clear();
		if (myAdapterTeacher != null) {
			myAdapterTeacher.notifyDataSetChanged();
			myAdapterTeacher = null;
			mPullRefreshListViewDiscover.setAdapter(null);
		}
		pageTeacher = 0;
		currentType = "7";
		new GetConsultantThread().start();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Utils.logDebug("*******pull down to refresh---add");
		currentType = "7";
		new GetConsultantThread().start();
	}
});
		

	}

	@Override
	protected void onDestroy() {
		// Removing the pending SHOW_NEXT stops the self-rescheduling pager loop, so the handler no
		// longer posts page changes to views being torn down.
		myHandler.removeMessages(SHOW_NEXT);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts all three tab labels in gray, all three indicators in the line color and hides all
	 * three content views, leaving no tab visible.
	 */
	private void resetTab(){
		tvTabCircleDynamic.setTextColor(getResources().getColor(R.color.gray));
		tvTabTeacher.setTextColor(getResources().getColor(R.color.gray));
		tvTabDiscover.setTextColor(getResources().getColor(R.color.gray));
		vTabDiscover.setBackgroundColor(getResources().getColor(R.color.hor_line));
		vTabTeacher.setBackgroundColor(getResources().getColor(R.color.hor_line));
		vTabCircleDynamic.setBackgroundColor(getResources().getColor(R.color.hor_line));
		mPullRefreshListViewDiscover.setVisibility(View.GONE);
		mPullRefreshListViewCircleDynamic.setVisibility(View.GONE);
		scrollViewTeacher.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the loading dialog, checks the network, parses the reply for currentType, hands the
	 * parsed rows to the main thread, then asks for a toast on failure, a list refresh and the
	 * dialog's dismissal, in that order.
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
			boolean success = false;
			try {
				// With no network it toasts, still sends REFRESH_VIEW so the pull indicator
				// closes, dismisses the dialog and returns before parsing.
				boolean b = Utils.getNetWorkStatus(TabDiscoverListActivity2.this);
				if (!b) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Copied once so a pull on the other list changing currentType mid-fetch cannot
				// redirect this batch's rows.
				final String typeAsked = currentType;
				String result = "";
				if ("2".equalsIgnoreCase(typeAsked)) {
					result = "";
				} else if ("3".equalsIgnoreCase(typeAsked)) {
					result = "";
				} else if ("7".equalsIgnoreCase(typeAsked)) {
					result = "";
				}
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject
								.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// Reads the "consult" array and falls back to the "consutl" key when
							// the first comes back empty.
							String recommend = jsonObject
									.optString("consult");
							if(TextUtils.isEmpty(recommend)){
								recommend = jsonObject.optString("consutl");
							}
							// The literal text "null" is skipped as well as an empty string, so a
							// JSON null array is treated as no rows.
							if (!TextUtils.isEmpty(recommend)
									&& !"null".equalsIgnoreCase(recommend)) {
								final List<Consultant> mListTmp = JSON.parseArray(recommend,
										Consultant.class);

								if (mListTmp != null && mListTmp.size() > 0) {
									// Builds each consultant's label by joining its good_id values
									// with ", "; ids 4 and 9 give "4, 9".
									for(int i = 0; i < mListTmp.size(); i++){
										Consultant cons = mListTmp.get(i);
										List<GoodAt> mListGoodAt = cons.getGood_at();
										String goodAtLabels = "";
										for(int j = 0; j < mListGoodAt.size(); j++){
											if(!TextUtils.isEmpty(goodAtLabels)){
												goodAtLabels += ", ";
											}
											goodAtLabels += mListGoodAt.get(j).getGood_id();
										}
										cons.setGoodAtLabel(goodAtLabels);
										mListTmp.set(i, cons);
									}
									LogUtils.logDebug("****tmp size="
											+ mListTmp.size()
											+ ", current type="
											+ typeAsked);
									// The list that was pulled gets the rows, on the screen's
									// thread, before REFRESH_VIEW redraws it.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											// Uses the copied typeAsked; any type other than "2",
											// "3" or "7" drops the batch without counting a page.
											if ("2"
													.equalsIgnoreCase(typeAsked)) {
												pageUniversity++;
												mListConsultantUniversity.addAll(mListTmp);
											} else if ("3"
													.equalsIgnoreCase(typeAsked)) {
												pageExpert++;
												mListConsultantExpert.addAll(mListTmp);
											} else if("7"
													.equalsIgnoreCase(typeAsked)){
												pageTeacher++;
												mListConsultantTeacher.addAll(mListTmp);
											}
										}
									});
								}
							}
						} else {
							// When the flag is not "success" the server's error_msg, if present,
							// becomes the toast text.
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parsing or lookup failure makes the exception's own message the toast text.
				message = e.getMessage();
			}

			// Any reply that did not reach success, including one with no result text, produces a
			// toast.
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

			LogUtils.logDebug("***university size="+mListConsultantUniversity.size()+",expert size="+mListConsultantExpert.size()+",tearcher size="+mListConsultantTeacher.size());
			// The Runnable posted above is already in myHandler's queue, so it runs before this
			// REFRESH_VIEW and the rows are in place when the lists redraw.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Fetches the advertisements for the top pager, replacing mListAdTop on success, then rebuilds
	 * the pager and dots.
	 */
	private class GetAdvisermentListThread extends Thread {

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
				boolean b = Utils.getNetWorkStatus(TabDiscoverListActivity2.this);
				if (!b) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// On this early return REFRESH_TOP_AD is never sent, so no pager adapter is
					// set and the auto-advance loop does not start.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				String result = "";
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject
								.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							mListAdTop.clear();
							String ads = jsonObject.optString("ad");
							if (!TextUtils.isEmpty(ads)
									&& !"null".equalsIgnoreCase(ads)) {
								List<Advertisement> mListTmp = JSON.parseArray(ads,
										Advertisement.class);

								if (mListTmp != null && mListTmp.size() > 0) {
									mListAdTop.addAll(mListTmp);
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
				// Any parsing error is reported with the generic unknown-error string rather than
				// the exception text.
				message = getString(R.string.error_unknow);
			}

			// Sent whether or not the fetch succeeded, so the pager and dots are rebuilt even when
			// mListAdTop is empty.
			myHandler.sendEmptyMessage(REFRESH_TOP_AD);
			
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * List adapter over a consultant list held by reference; a null list counts as zero rows.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Consultant> mListConsultant;

		public MyAdapter(List<Consultant> mListConsultant) {
			this.mListConsultant = mListConsultant;
		}

		@Override
		public int getCount() {
			return mListConsultant == null ? 0 : mListConsultant.size();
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
			int mPosition = position;
			LogUtils.logDebug("****position=" + mPosition);
			View view;
			// A recycled row view is reused; otherwise list_item_consultant is inflated.
			if (convertView == null) {
				view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_consultant, null);
			} else {
				view = convertView;
			}

			// The holder is rebuilt on every call by findViewById lookups on the row view.
			HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewInfo = (TextView) view.findViewById(R.id.textview_item_info);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mImageViewMark = (ImageView) view.findViewById(R.id.imageview_item_mark);

			return view;
		}
	}

	private class HolderView {
		private TextView mTextViewName;
		private TextView mTextViewInfo;
		private ImageView mImageViewAvatar;
		private ImageView mImageViewMark;
	}
	
	/**
	 * Keeps the dots and currentViewPosition in step with swipes, so auto-advance continues from
	 * the page the user chose.
	 */
	private class TopADPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Every dot is reset to normal and only the selected one pressed; selecting page 1
				// of three gives normal, pressed, normal.
				currentViewPosition = position;
				for (int i = 0; i < llPoint.getChildCount(); i++) {
					llPoint.getChildAt(i).setBackgroundResource(
							R.drawable.point_normal);
				}
				llPoint.getChildAt(currentViewPosition).setBackgroundResource(
						R.drawable.point_press);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Pager adapter over the ad list: each page is a freshly inflated view added to the container
	 * and returned as its own key, which isViewFromObject matches by identity.
	 */
	private class TopADAdapter extends PagerAdapter {

		private List<Advertisement> mListAd;

		public TopADAdapter(List<Advertisement> mListAd) {
			this.mListAd = mListAd;
		}

		@Override
		public int getCount() {
			return mListAd == null ? 0 : mListAd.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.logDebug("*****pager adapter instantiateItem->" + position);
			View view;
			try {
				view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_search_filter_top_ad, null);
				HolderViewAD holderView = new HolderViewAD();
				holderView.mTextViewGuide = (TextView) view.findViewById(R.id.textview_item_guide);
				holderView.mImageViewGuide = (ImageView) view.findViewById(R.id.imageview_item_guide);
				
				Advertisement advertisement = mListAd.get(position);
				holderView.mTextViewGuide.setText(advertisement.getTitle());
				String picUrl = advertisement.getExter_img();
				// Loads the image from the URL when it is neither empty nor the text "null";
				// otherwise, and while loading, the avatar drawable is shown.
				if (!TextUtils.isEmpty(picUrl)
						&& !"null".equalsIgnoreCase(picUrl)) {
					ImageLoader.getInstance().displayImage(
							picUrl,
							holderView.mImageViewGuide,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				} else {
					holderView.mImageViewGuide.setImageResource(R.drawable.avatar);
				}
				// The position is captured so a tap opens MyBrowserAcitivty with that ad's jump
				// URL and title.
				final int mPosition = position;
				holderView.mImageViewGuide.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Advertisement advertisement = mListAd.get(mPosition);
							Intent intent = new Intent();
							intent.setClass(
									TabDiscoverListActivity2.this,
									MyBrowserAcitivty.class);
							intent.putExtra(
									MyBrowserAcitivty.INTENT_KEY_URL,
									advertisement.getJump_url());
							intent.putExtra(
									MyBrowserAcitivty.INTENT_KEY_TITLE,
									advertisement.getTitle());
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				((ViewPager) container).addView(view);
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when inflating or binding the page throws, in which case no view is
			// added.
			return null;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	/**
	 * Holds the text and image views found in one ad page while it is being bound.
	 */
	private class HolderViewAD {

		private TextView mTextViewGuide;
		private ImageView mImageViewGuide;

	}
}
