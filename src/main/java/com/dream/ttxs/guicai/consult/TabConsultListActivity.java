/*
 * Shows a city's consultants in a paged list under an advertisement banner that advances by
 * itself, with the data loaded from the server on a background thread. GetConsultantThread fetches
 * the ads (only while none are held) and one page of consultants, then hands every result to
 * myHandler. myHandler runs on the main thread and makes every UI change: it merges rows, attaches
 * adapters, shows and hides the loading dialog and toasts, and advances the banner every
 * PAGE_DURATION ms. A pull-down, or a city chosen in ChooseCityActivity, clears the list, the page
 * counter and the banner before fetching again, while a pull-up just fetches the next page. The
 * chosen city's name and region id are kept in preferences and read back in onCreate.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.MyBrowserAcitivty;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Advertisement;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.PixelUtil;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页--老师列表
 */
public class TabConsultListActivity extends BaseSubActivityGroupActivity
		implements View.OnClickListener{

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_next)
	TextView tvNext;
	@InjectView(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;
	@InjectView(R.id.pull_refresh_list_teacher)
	ListView mPullRefreshListViewTeacher;
	/**
	 * Created by REFRESH_VIEW on the first refresh and set back to null on a pull-down or city
	 * change, so null means the list view has no adapter yet.
	 */
	private MyAdapter myAdapterTeacher;
	/**
	 * Shared by reference with MyAdapter and changed only on the main thread: it is cleared on a
	 * reset and appended to by the runnable that the fetch thread posts.
	 */
	private List<Consultant> mListConsultantTeacher = new ArrayList<Consultant>();

	/**
	 * Message codes for myHandler, which the fetch thread uses to ask the main thread for UI work.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	
	/**
	 * REFRESH_TOP_AD rebuilds the banner, and SHOW_NEXT advances it and re-posts itself, which
	 * forms a repeating timer.
	 */
	private static final int REFRESH_TOP_AD=10;
	private static final int SHOW_NEXT=11;

	/**
	 * Next page to request, advanced only when a page actually returned rows.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;

	private ProgressDialog mProgressDialog;

	/**
	 * Aspect ratio for the list images, height = width * 480 / 720. For example, a width of 680 px
	 * gives 453 px after integer division.
	 */
	public static int PIC_WIDTH = 720;// 宽度
	public static int PIC_HEIGHT = 480;// 高度
	/**
	 * Replaced in onCreate by the measured window width; 720 applies only before that.
	 */
	private int screenWidth = 720;
	private String cityName="南昌";
	private String reginId="233";
	
	/**
	 * Banner aspect ratio, height = width * 270 / 680.
	 */
	public static int PIC_WIDTH_AD = 680;// 宽度
	public static int PIC_HEIGHT_AD = 270;// 高度
	
    /**
     * Loading dialog shown by SHOW_PROGRESS_DIALOG; each new one replaces the earlier one.
     */
    private Dialog dialog;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_consult_list_activity);
		// Must come before initViews and the banner sizing, because both dereference the injected
		// views.
		ButterKnife.inject(this);
		// Restores the last chosen city, with defaults when none is stored. reginId is the value
		// the list request filters by.
		cityName=preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_CITY_NAME, "南昌");
		reginId=preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_CITY_RIGION_ID, "233");
		initViews();
		int[] widthAndHeight = Utils.getWindowHeightAndWeidth(this);
		// Takes the second entry of the array from Utils.getWindowHeightAndWeidth as the screen
		// width.
		screenWidth = widthAndHeight[1];
		// Copies the pager's current layout params so its margins are kept while the width and
		// height are replaced.
		ViewGroup.MarginLayoutParams marginLayoutParamsAvatar = new ViewGroup.MarginLayoutParams(
				viewPagerAd.getLayoutParams());
		android.widget.FrameLayout.LayoutParams paramsAvatar = new FrameLayout.LayoutParams(
				marginLayoutParamsAvatar);
		// The banner spans the screen minus 20 dp. For example, if screenWidth is 720 and
		// dp2px(20) returns 40, the width is 680 and the height is 680 * 270 / 680 = 270.
		paramsAvatar.width = screenWidth - PixelUtil.dp2px(20);
		paramsAvatar.height = paramsAvatar.width * PIC_HEIGHT_AD
				/ PIC_WIDTH_AD;
        viewPagerAd.setLayoutParams(paramsAvatar);
        
        // First load. The ad list is still empty here, so this fetch loads the banner as well as
        // the first page.
        new GetConsultantThread().start();
	}

	private void initViews() {
		tvTitle.setText("");
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(
				this.getResources().getDrawable(R.drawable.tab_consult_title),
				null, null, null);
		tvBack.setText(cityName);
		tvBack.setCompoundDrawablesWithIntrinsicBounds(null, null,
				this.getResources().getDrawable(R.drawable.item_bottom), null);
		tvNext.setCompoundDrawablesWithIntrinsicBounds(
				this.getResources().getDrawable(R.drawable.consult_search_icon),
				null, null, null);

		tvBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		
		// BOTH turns on pull-down (reload from scratch) and pull-up (next page).
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Utils.logDebug("*******pull down to refresh---clear");
						// Emptying the list and dropping the adapter lets the next REFRESH_VIEW
						// attach a fresh MyAdapter over the same list.
						mListConsultantTeacher.clear();
						if(myAdapterTeacher!=null)
						{
							myAdapterTeacher.notifyDataSetChanged();
							myAdapterTeacher=null;
							mPullRefreshListViewTeacher.setAdapter(null);
						}
						// Paging restarts so the request asks for the first page again.
						page = MyApplication.DEFAULT_PAGE_START;
						
						//top ad
						myHandler.removeMessages(SHOW_NEXT);
						mListAdTop.clear();
						currentViewPosition=0;
						if(topADAdapter!=null)
						{
							topADAdapter.notifyDataSetChanged();
							topADAdapter=null;
							viewPagerAd.setAdapter(null);
						}
						
						new GetConsultantThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Utils.logDebug("*******pull down to refresh---add");
						// Requests the current value of page; ads are fetched again only if none
						// are held.
						new GetConsultantThread().start();
					}

				});
	}

	/**
	 * Runs one fetch. It checks the network, loads banner ads if none are held, loads one page of
	 * consultants, then asks the main thread to refresh and hide the dialog. The shared lists are
	 * never changed on this thread; changes are posted to myHandler.
	 */
	private class GetConsultantThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The dialog is requested before any network work. Both the offline return and the
			// normal end send REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG, so the pull indicator
			// and the dialog close either way.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			boolean success = false;
			try {
				boolean isNetworkAvailable = Utils
						.getNetWorkStatus(TabConsultListActivity.this);
				if (!isNetworkAvailable) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// Sent even with nothing loaded, so onRefreshComplete still ends the pull
					// gesture.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			//ad
			try {
				// Ads are fetched only while none are loaded (a pull-down or a new city clears
				// them), so pull-up paging does not reload the banner, even while the first page
				// of the list is still missing.
				if(mListAdTop==null||mListAdTop.size()<1)
				{
					String jsonData = WrapperInterFace.getAdversitermentList();
					if (!TextUtils.isEmpty(jsonData)
							&& !"null".equalsIgnoreCase(jsonData)) {
						final List<Advertisement> mListTmp = JSON.parseArray(jsonData,
								Advertisement.class);
						if (mListTmp != null && mListTmp.size() > 0) {
							// Posted, not added here, so the list changes only on the main thread.
							// It is queued before REFRESH_TOP_AD, so the adapter built there
							// already sees the new ads.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									mListAdTop.addAll(mListTmp);
								}
							});
						}
					}
					// Sent even when the response is empty or holds no ads. The banner then gets
					// an empty adapter, no dots and no timer.
					myHandler.sendEmptyMessage(REFRESH_TOP_AD);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			//list
			try {
				// Anonymous users, or a stored id that is empty or the text "null", send an empty
				// user id.
				String userId = "";
				if (MyApplication.user != null) {
					String tmp = MyApplication.user.getId();
					if (!TextUtils.isEmpty(tmp)
							&& !"null".equalsIgnoreCase(tmp)) {
						userId = tmp;
					}
				}
				// Keeps the page this request asked for, so the posted runnable can tell whether a
				// reset changed page in the meantime.
				final int pageAsked = page;
				String jsonData = WrapperInterFace.consultList(reginId, pageAsked,userId);
				if (!TextUtils.isEmpty(jsonData)) {
					JSONObject jsonObject = new JSONObject(jsonData);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject
								.getString("app_return_flag");
						// Only this flag value counts as success. Any other value leaves success
						// false and uses error_msg, when present, as the toast text.
						if ("success".equals(status)) {
							success = true;
							String jsonDataMethmp = jsonObject
									.optString("query");
							if (!TextUtils.isEmpty(jsonDataMethmp)
									&& !"null".equalsIgnoreCase(jsonDataMethmp)) {
								final List<Consultant> mListTmp = JSON.parseArray(
										jsonDataMethmp, Consultant.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									// The page only advances when rows came back, so an empty page
									// is requested again on the next pull-up. The rows are added
									// on the screen's thread, and only while the list still waits
									// for this page.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											if (pageAsked == page) {
												page++;
												mListConsultantTeacher.addAll(mListTmp);
											}
										}
									});
								}
							}

						} else {
							if (jsonObject
									.has("error_msg")) {
								message = jsonObject
										.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A network or parse error puts the exception's message into the toast.
				message = e.getMessage();
			}
			// A successful response with no rows shows no toast.
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Queued after the posted row runnable, so the adapter is notified after the new rows
			// are already in the list.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Holds the two images of one banner page; a new one is built for each page.
	 */
	private class HolderViewAD {
		private ImageView mImageViewGuide;
		private ImageView mImageViewGuideTop;
	}

	/**
	 * Pages the banner over mListAdTop, sharing that list by reference. REFRESH_TOP_AD creates a
	 * new instance each time.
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
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			LogUtils.logDebug("*****pager adapter instantiateItem->"+position);
			try
			{
			  LayoutInflater inflater = (LayoutInflater) TabConsultListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  // Every page inflates its own layout with no reuse, and destroyItem removes it
			  // again.
			  View view=inflater.inflate(R.layout.list_item_search_filter_top_ad, null);
			  HolderViewAD holderView=new HolderViewAD();
			  holderView.mImageViewGuide=(ImageView) view.findViewById(R.id.imageview_item_guide);
			  holderView.mImageViewGuideTop=(ImageView) view.findViewById(R.id.imageview_item_guide_top);
			  
			  
			  Advertisement advertisement=mListAd.get(position);
			  String picUrl=advertisement.getExter_img();
			  // An empty or "null" picture URL shows the default drawable instead of loading.
			  if (!TextUtils.isEmpty(picUrl)
						&& !"null".equalsIgnoreCase(picUrl)) {
					ImageLoader.getInstance().displayImage(
							picUrl,
							holderView.mImageViewGuide,
							ImageLoadOptions
									.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils
									.getImageLoadingListener());
				} else {
					holderView.mImageViewGuide
							.setImageResource(R.drawable.avatar);
				}
					
			  
				ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
						holderView.mImageViewGuide.getLayoutParams());
				android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						marginLayoutParams);
				// Same size as the pager set in onCreate, applied to both images so the top image
				// covers the picture exactly.
				params.width = screenWidth - PixelUtil.dp2px(20);
				params.height = params.width * PIC_HEIGHT_AD
						/ PIC_WIDTH_AD;
				holderView.mImageViewGuide.setLayoutParams(params);
				holderView.mImageViewGuideTop.setLayoutParams(params);
				
				//set click
				holderView.mImageViewGuide.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try
						{
							Intent intent=new Intent();
							
							// Reads the ad again at click time through the captured position.
							Advertisement advertisement=mListAd.get(position);
							// Type "1" opens the ad's jump URL and title in MyBrowserAcitivty,
							// type "2" opens ConsultTopicProjectListActivity with the whole ad,
							// and any other type does nothing.
							if("1".equalsIgnoreCase(advertisement.getType()))
							{
								intent.setClass(TabConsultListActivity.this, MyBrowserAcitivty.class);
								intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, advertisement.getJump_url());
								intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, advertisement.getTitle());
								startActivity(intent);
							}
							else if("2".equalsIgnoreCase(advertisement.getType()))
							{
								intent.setClass(TabConsultListActivity.this, ConsultTopicProjectListActivity.class);
								intent.putExtra(ConsultTopicProjectListActivity.INTENT_KEY_ADVERSITERMENT, advertisement);
								startActivity(intent);
							}
							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				
						
				
				((ViewPager) container).addView(view);
				return view;
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Reached only when building the page threw an exception.
			return null;
		}
		
		/**
		 * Removes the view that instantiateItem added, which is also the key object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}
	
	/**
	 * View lookups for one consultant row; getView fills a new one on every call.
	 */
	private class HolderView {
		private ImageView mImageViewAvatar;
		private ImageView mImageViewAvatarTop;

		private TextView mTextViewType;
		private TextView mTextViewSchool;
		private TextView mTextViewName;
		private TextView mTextViewTitle;
		private TextView mTextViewInfo;
		private TextView mTextViewDateNum;
	}

	/**
	 * List adapter that shares mListConsultantTeacher by reference, so notifyDataSetChanged is
	 * enough after rows are appended.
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
			// Returns the position itself, not the Consultant.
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
			// Reuses a recycled row view when the list offers one, but the child views are still
			// looked up again each time.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) TabConsultListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_tab_consult, null);
			}
			HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) view
					.findViewById(R.id.imageview_item_avatar);
			holderView.mImageViewAvatarTop = (ImageView) view
					.findViewById(R.id.imageview_item_avatar_top);

			holderView.mTextViewType = (TextView) view
					.findViewById(R.id.textview_item_type);
			holderView.mTextViewSchool = (TextView) view
					.findViewById(R.id.textview_item_school);
			holderView.mTextViewName = (TextView) view
					.findViewById(R.id.textview_item_name);
			holderView.mTextViewTitle = (TextView) view
					.findViewById(R.id.textview_item_title);
			holderView.mTextViewInfo = (TextView) view
					.findViewById(R.id.textview_item_info);
			holderView.mTextViewDateNum = (TextView) view
					.findViewById(R.id.textview_item_date_num);
			try {
				Consultant consultant = mListConsultant.get(mPosition);
				ThemeModel themeModel = consultant.getTheme();
				holderView.mTextViewType.setText(consultant.getInterest_name());
				String company = consultant.getCompany();
				// An empty or "null" company or profession becomes an empty string, so the line
				// may show only the separating spaces.
				if (TextUtils.isEmpty(company)
						|| "null".equalsIgnoreCase(company)) {
					company = "";
				}
				String profeesson = consultant.getProfession();
				if (TextUtils.isEmpty(profeesson)
						|| "null".equalsIgnoreCase(profeesson)) {
					profeesson = "";
				}
				holderView.mTextViewSchool.setText(company
						+ "  " + profeesson);
				holderView.mTextViewName.setText(consultant.getTrue_name());
				holderView.mTextViewDateNum.setText("约见"
						+ consultant.getOrder_num());
				// Cleared first because a recycled row may still show the previous consultant's
				// text.
				holderView.mTextViewInfo.setText("");
				String tmp = consultant.getInfo();
				if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
					// The info text is treated as HTML and shown with its markup rendered.
					holderView.mTextViewInfo.setText(Html.fromHtml(tmp));
				}
				holderView.mTextViewTitle.setText("");
				if (themeModel != null) {
					tmp = themeModel.getTitle();
					if (!TextUtils.isEmpty(tmp)
							&& !"null".equalsIgnoreCase(tmp)) {
						holderView.mTextViewTitle.setText(tmp);
					}
				}

				// set avatar
				String avatar = consultant.getFace();
				if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
					ImageLoader.getInstance().displayImage(
							avatar,
							holderView.mImageViewAvatar,
							ImageLoadOptions
									.getOptions(R.drawable.consult_default_avatar),
							ImageLoadListenerUtils
									.getImageLoadingListener());
				} else {
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.consult_default_avatar);
				}
				ViewGroup.MarginLayoutParams marginLayoutParamsAvatar = new ViewGroup.MarginLayoutParams(
						holderView.mImageViewAvatar.getLayoutParams());
				android.widget.FrameLayout.LayoutParams paramsAvatar = new FrameLayout.LayoutParams(
						marginLayoutParamsAvatar);
				// The avatar fills the row minus 20 dp at a 720:480 ratio, and the overlay image
				// gets the same params.
				paramsAvatar.width = screenWidth - PixelUtil.dp2px(20);
				paramsAvatar.height = paramsAvatar.width * PIC_HEIGHT
						/ PIC_WIDTH;
				holderView.mImageViewAvatar.setLayoutParams(paramsAvatar);
				holderView.mImageViewAvatarTop.setLayoutParams(paramsAvatar);

				// Clicking a row opens ConsultGoodAtActivity with that consultant passed as a
				// Serializable extra.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(TabConsultListActivity.this,
									ConsultGoodAtActivity.class);
							intent.putExtra(
									ConsultGoodAtActivity.INTENT_KEY_CONSULT,
									(Serializable) mListConsultant
											.get(mPosition));
							TabConsultListActivity.this.startActivity(intent);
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

	/**
	 * Banner adapter, rebuilt by REFRESH_TOP_AD and set to null on a reset.
	 */
	private TopADAdapter topADAdapter;
	/**
	 * Banner ads, filled only on the main thread by the runnable that the fetch thread posts.
	 */
	private List<Advertisement> mListAdTop=new ArrayList<Advertisement>();
	@InjectView(R.id.viewpage_guide)
	ViewPager viewPagerAd;
	@InjectView(R.id.linearylayout_point)
	LinearLayout llPoint;//轮播点
	
	/**
	 * Index of the banner page on screen. TopADPageChangeListener keeps it in step, and SHOW_NEXT
	 * advances it.
	 */
	private int currentViewPosition=0;
	/**
	 * Milliseconds between automatic banner advances.
	 */
	private int PAGE_DURATION = 6000;
	
	/**
	 * Created on the main thread, so every case below runs there. It is the one place where fetch
	 * results reach the list, dialog and banner.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The first refresh after a reset attaches a new adapter; later refreshes only
					// notify it.
					if (TabConsultListActivity.this.myAdapterTeacher == null) {
						TabConsultListActivity.this.myAdapterTeacher = new MyAdapter(
								TabConsultListActivity.this.mListConsultantTeacher);
						TabConsultListActivity.this.mPullRefreshListViewTeacher
								.setAdapter(TabConsultListActivity.this.myAdapterTeacher);
					}else
					{
						TabConsultListActivity.this.myAdapterTeacher.notifyDataSetChanged();
					}
					// Ends the pull-to-refresh gesture whether or not rows arrived.
					TabConsultListActivity.this.mPullRefreshScrollView
							.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Closes any earlier dialog so overlapping fetches don't stack dialogs.
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(
							TabConsultListActivity.this, (String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The dialog reference is kept after dismiss; the next SHOW_PROGRESS_DIALOG
					// replaces it.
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
					Utils.showToast(TabConsultListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_TOP_AD:
				try
				{
					// Builds the banner anew over the current ad list, which the runnable queued
					// before this message has already filled.
					TabConsultListActivity.this.topADAdapter=new TopADAdapter(TabConsultListActivity.this.mListAdTop);
					TabConsultListActivity.this.viewPagerAd.setAdapter(TabConsultListActivity.this.topADAdapter);
					
					TabConsultListActivity.this.viewPagerAd
							.setOnPageChangeListener(new TopADPageChangeListener());
					TabConsultListActivity.this.viewPagerAd.setCurrentItem(TabConsultListActivity.this.currentViewPosition -1);
					
					//set point
					TabConsultListActivity.this.llPoint.removeAllViews();
					// Adds one dot per ad and highlights the one at currentViewPosition, which is
					// the first dot after a reset.
					for (int i = 0; i < TabConsultListActivity.this.mListAdTop.size(); i++) {
						ImageView imageViewPoint = new ImageView(
								TabConsultListActivity.this);
						LinearLayout.LayoutParams paramsPoint = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsPoint.leftMargin = 10;
						paramsPoint.rightMargin = 10;
						if (i==currentViewPosition) {
							imageViewPoint
									.setBackgroundResource(R.drawable.point_press_ad);
						} else {
							imageViewPoint
									.setBackgroundResource(R.drawable.point_normal_ad);
						}
						TabConsultListActivity.this.llPoint.addView(imageViewPoint,
								paramsPoint);
					}
					
					//set auto show next
					if(TabConsultListActivity.this.mListAdTop!=null&&TabConsultListActivity.this.mListAdTop.size()>1)
					{
					   sendEmptyMessageDelayed(SHOW_NEXT,PAGE_DURATION);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case SHOW_NEXT:
				try
				{
					if(TabConsultListActivity.this.viewPagerAd!=null)
					{
						// Moves one page forward and wraps to the first after the last. With 3 ads
						// the pages go 0, 1, 2, 0.
						TabConsultListActivity.this.currentViewPosition++;
					    if(TabConsultListActivity.this.currentViewPosition<TabConsultListActivity.this.mListAdTop.size())
					    {
					    	TabConsultListActivity.this.viewPagerAd.setCurrentItem(TabConsultListActivity.this.currentViewPosition, true);
					    }else
					    {
					    	TabConsultListActivity.this.currentViewPosition=0;
					    	TabConsultListActivity.this.viewPagerAd.setCurrentItem(TabConsultListActivity.this.currentViewPosition, true);
					    }
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			   // Re-posted on every run, even after an exception, so the timer keeps going until
			   // removeMessages(SHOW_NEXT) is called on a reset or in onDestroy.
			   sendEmptyMessageDelayed(SHOW_NEXT,PAGE_DURATION);
			   break;
			}
		}
	};

	
	/**
	 * Keeps currentViewPosition and the dots in step with the page chosen by the user's swipe or
	 * by the timer.
	 */
	private class TopADPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			try {
				// Storing the selected page lets SHOW_NEXT carry on from a page the user swiped
				// to.
				TabConsultListActivity.this.currentViewPosition = pos;

				// Resets every dot before the selected one is highlighted.
				for (int i = 0; i < TabConsultListActivity.this.llPoint
						.getChildCount(); i++) {
					TabConsultListActivity.this.llPoint.getChildAt(i)
							.setBackgroundResource(R.drawable.point_normal_ad);
				}
                
				TabConsultListActivity.this.llPoint.getChildAt(TabConsultListActivity.this.currentViewPosition)
						.setBackgroundResource(R.drawable.point_press_ad);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the repeating banner timer so it doesn't keep posting after the activity is gone.
		myHandler.removeMessages(SHOW_NEXT);
		super.onDestroy();
	}

    @Override
	public void onClick(View v) {
		try {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.textview_next:// search
				intent = new Intent();
				intent.setClass(TabConsultListActivity.this,
						ConsultSearchListActivity.class);
				startActivity(intent);
				break;
			// The city label opens ChooseCityActivity with request code 1, which onActivityResult
			// matches.
			case R.id.textview_back://choose city
				intent = new Intent();
				intent.setClass(TabConsultListActivity.this,
						ChooseCityActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the city and the loaded data unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				try {
					CityModel cityModel=(CityModel)data.getSerializableExtra("city");
					// The city is applied only when its id is non-empty and not the text "null".
					if(cityModel!=null&&!TextUtils.isEmpty(cityModel.getId())&&!"null".equalsIgnoreCase(cityModel.getId()))
					{
						cityName=cityModel.getName();
						reginId=cityModel.getId();
						// Stored so that onCreate starts with this city next time.
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_CITY_NAME, cityName);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_CITY_RIGION_ID, reginId);
						tvBack.setText(cityName);
						//clear data and get data again

						TabConsultListActivity.this.mListConsultantTeacher.clear();
						// Same reset as a pull-down, followed by a fresh fetch for the new region.
						if(TabConsultListActivity.this.myAdapterTeacher!=null)
						{
							TabConsultListActivity.this.myAdapterTeacher.notifyDataSetChanged();
							TabConsultListActivity.this.myAdapterTeacher=null;
							TabConsultListActivity.this.mPullRefreshListViewTeacher.setAdapter(null);
						}
						TabConsultListActivity.this.page = MyApplication.DEFAULT_PAGE_START;
						
						//top ad
						myHandler.removeMessages(SHOW_NEXT);
						TabConsultListActivity.this.mListAdTop.clear();
						TabConsultListActivity.this.currentViewPosition=0;
						if(topADAdapter!=null)
						{
							topADAdapter.notifyDataSetChanged();
							topADAdapter=null;
							viewPagerAd.setAdapter(null);
						}
						
						new GetConsultantThread().start();
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
            break;
			}
		}
	}

}
