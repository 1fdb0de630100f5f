/*
 * Shows one circle's home screen: a header with the circle title and its consultant, and three
 * tabs (members, strategies, dynamics) inside one pull-to-refresh scroll view. Worker threads call
 * WrapperInterFace, parse the JSON with fastjson and hand results to myHandler. They do this
 * either by posting runnables that change the shared lists and page counters, or by sending
 * REFRESH_* and dialog messages. Posts and messages share one main-thread queue, so a list change
 * always runs before the redraw message sent after it. selectedTab decides which list a pull
 * gesture reloads.
 */
package com.dream.ttxs.guicai.circle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.discover.FileDetailActivity;
import com.dream.ttxs.guicai.discover.StrategyDetailActivity;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.Dynamic;
import com.dream.ttxs.guicai.model.DynamicComment;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 圈子主页
 */
public class CircleMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra under which the caller passes a ThemeModel. Its id is sent with every request
	 * on this screen.
	 */
	public static String INTENT_KEY_CIRCLE="circle";
	/**
	 * Together with PIC_HEIGHT this gives the 720:459 ratio used in onCreate to scale the header
	 * image to the screen width.
	 */
	public static int PIC_WIDTH=720;
	public static int PIC_HEIGHT=459;
	/**
	 * These are filled by ButterKnife.inject in onCreate and are null before that, so initViews
	 * and every handler case must run after inject.
	 */
	@InjectView(R.id.textview_back)TextView tvBack;
	@InjectView(R.id.textview_title)TextView tvTitle;
	@InjectView(R.id.textview_next)TextView tvNext;
	@InjectView(R.id.imageview_top_bg)ImageView ivTopBg;
	@InjectView(R.id.textview_theme_title)TextView tvThemeTitle;
	@InjectView(R.id.imageview_avatar)ImageView ivAvatar;
	@InjectView(R.id.textview_consult_name)TextView tvConsultName;
	@InjectView(R.id.textview_consult_scholl)TextView tvConsultSchool;
	@InjectView(R.id.textview_tab_strategy)TextView tvTabStrategy;
	@InjectView(R.id.textview_tab_members)TextView tvTabMembers;
	@InjectView(R.id.textview_tab_dynamic)TextView tvTabDynamic;
	@InjectView(R.id.view_tab_strategy)View vTabStrategy;
	@InjectView(R.id.view_tab_members)View vTabMembers;
	@InjectView(R.id.view_tab_dynamic)View vTabDynamic;
	@InjectView(R.id.imageview_empty_strategy)ImageView ivEmptyStrategy;
	@InjectView(R.id.pull_refresh_list_circle_strategy)ListView mPullToRefreshListViewStrategy;
	@InjectView(R.id.pull_refresh_grid_members)GridView mPullToRefreshGridViewMembers;
	@InjectView(R.id.linearlayout_dynamic)LinearLayout llDynamic;
	@InjectView(R.id.pull_refresh_list_circle_dynamic)ListView mPullToRefreshListViewDynamic;
	@InjectView(R.id.scrollview)PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Backs MyAdapterStrategy. It is changed only on the main thread: by the pull-down listener,
	 * or by runnables that the loading thread posts.
	 */
	private List<ShareModel> mListShare=new ArrayList<ShareModel>();
	private ProgressDialog mProgressDialog;
	/**
	 * These hold the next page to request. They are reset to DEFAULT_PAGE_START on a full reload
	 * and raised by one in a posted runnable only when a page comes back non-empty. An empty page
	 * therefore leaves the counter as it is, and the next pull-up asks for the same page again.
	 */
	private int pageMember=MyApplication.DEFAULT_PAGE_START;
	private int pageDynamic=MyApplication.DEFAULT_PAGE_START;
	/**
	 * The default of 720 is replaced in onCreate before the header is sized. topPicHeight then
	 * holds the computed header height.
	 */
	private int screenWidth=720;
	private int topPicHeight=PIC_HEIGHT;
	/**
	 * Kept as the string the server sends. JoinCircleThread parses it to add one, for example "12"
	 * becomes "13", and the members tab shows it after its label.
	 */
	private String memberTotal="0";
	/**
	 * "0" makes REFRESH_VIEW show the join button in tvNext, and any other value hides it.
	 * JoinCircleThread sets it to "1" after joining.
	 */
	private String isJoin="0";
	/**
	 * Taken from share.visible in the home response. It is read only when the strategy tab is
	 * tapped, to decide whether the empty image appears.
	 */
	private boolean shareVisible=false;
	private MyAdapterStrategy myAdapterStrategy;
	private MyAdapterMember myAdapterMember;
	private MyAdapterDynamic adapterDynamic;
	private List<CircleMemberModel> mListMember=new ArrayList<CircleMemberModel>();
	private ThemeModel themeModel;
	private Consultant consultant;
	/**
	 * Starts at 3. onCreate hides only the strategy list and member grid, so the dynamic area is
	 * what shows first.
	 */
	private int selectedTab=3;//1:成员,2:攻略,3:动态
	/**
	 * These two flags are only ever set to true, once a request succeeds. Because of that, an
	 * empty image can appear only after a load has really finished, not while the first load is
	 * still pending.
	 */
	private boolean getShareModeSussess=false;
	private boolean getDynamicSuccess=false;
	private List<Dynamic> mListDynamic=new ArrayList<Dynamic>();
	/**
	 * These are the what codes handled by myHandler. The pull-up listener sends the literal 1,
	 * which is REFRESH_VIEW.
	 */
	private static final int REFRESH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int REFRESH_MEMBER=5;
	private static final int REFRESH_DYNAMIC=6;
	/**
	 * The single loading dialog. SHOW_PROGRESS_DIALOG replaces it, and DISMISS_PROGRESS_DIALOG
	 * hides it.
	 */
	private Dialog dialog;
	/**
	 * Created and configured in onCreate, started in onResume and stopped in onPause. Fixes arrive
	 * at myListener.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before inject, and inject before initViews, because initViews
		// uses the injected fields.
		setContentView(R.layout.circle_main_activity);
		ButterKnife.inject(this);
		initViews();
		// Index 1 of the array returned by Utils.getWindowHeightAndWeidth is used as the screen
		// width for sizing the header.
		screenWidth=Utils.getWindowHeightAndWeidth(this)[1];
		try {
			// A missing extra leaves themeModel null, and a wrong type is caught here. In both
			// cases the later themeModel.getId() calls throw inside their own try blocks, where
			// the error is only printed.
			themeModel=(ThemeModel) getIntent().getSerializableExtra(INTENT_KEY_CIRCLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**调整背景图片大小*/
		ViewGroup.MarginLayoutParams layoutParams=new ViewGroup.MarginLayoutParams(ivTopBg.getLayoutParams());
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(layoutParams);
		lp.width=screenWidth;
		// The height keeps the 720:459 ratio using integer division. For example, a width of 1080
		// gives 1080*459/720 = 688.
		lp.height=screenWidth*PIC_HEIGHT/PIC_WIDTH;
		ivTopBg.setLayoutParams(lp);
		topPicHeight=lp.height;
		
		// Draws the header from the intent's title before any data arrives. It also attaches the
		// first, still empty, adapters, because REFRESH_VIEW chains REFRESH_MEMBER and
		// REFRESH_DYNAMIC.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		ivEmptyStrategy.setVisibility(View.GONE);
		mPullToRefreshListViewStrategy.setVisibility(View.GONE);
		mPullToRefreshGridViewMembers.setVisibility(View.GONE);
		// This one request fills the consultant, the member count, the join state, and the first
		// pages of members, shares and dynamics.
		new GetConsultantDetailThread().start();
		/**定位设置*/
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02");// 设置坐标类型
		option.setScanSpan(30000);// 30s一次
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}
	private void initViews(){
		tvTitle.setText("圈子主页");
		tvBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvTabStrategy.setOnClickListener(this);
		tvTabMembers.setOnClickListener(this);
		tvTabDynamic.setOnClickListener(this);
		llDynamic.setOnClickListener(this);
		// BOTH enables the two pull directions. Pulling down reloads from the first page, and
		// pulling up appends the next page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Utils.logDebug("*******pull down to refresh---clear");
				if(1==selectedTab){
					// Members tab: clears only the member list and reloads it from the start page
					// through the paging request.
					mListMember.clear();
					if(myAdapterMember!=null){
						myAdapterMember.notifyDataSetChanged();
						// The view is notified of the cleared list before the adapter is detached.
						// The adapter is then set to null so the next REFRESH_MEMBER builds a new
						// one.
						myAdapterMember=null;
						mPullToRefreshGridViewMembers.setAdapter(null);
					}
					pageMember=MyApplication.DEFAULT_PAGE_START;
					new GetMemberListThread().start();
				}else if(2==selectedTab){
					// Strategy data comes only from the home request, and that request also
					// appends members and dynamics. So all three lists and both page counters are
					// reset before it is repeated.
					mListShare.clear();
					if(myAdapterStrategy!=null){
						myAdapterStrategy.notifyDataSetChanged();
						myAdapterStrategy=null;
						mPullToRefreshListViewStrategy.setAdapter(null);
					}
					mListMember.clear();
					if(myAdapterMember!=null){
						myAdapterMember.notifyDataSetChanged();
						myAdapterMember=null;
						mPullToRefreshGridViewMembers.setAdapter(null);
					}
					pageMember=MyApplication.DEFAULT_PAGE_START;
					mListDynamic.clear();
					if(adapterDynamic!=null){
						adapterDynamic.notifyDataSetChanged();
						adapterDynamic=null;
						mPullToRefreshListViewDynamic.setAdapter(null);
					}
					pageDynamic=MyApplication.DEFAULT_PAGE_START;
					new GetConsultantDetailThread().start();
				}else if(3==selectedTab){
					// Dynamics tab: clears only the dynamic list and reloads it from the start
					// page.
					mListDynamic.clear();
					if(adapterDynamic!=null){
						adapterDynamic.notifyDataSetChanged();
						adapterDynamic=null;
						mPullToRefreshListViewDynamic.setAdapter(null);
					}
					pageDynamic=MyApplication.DEFAULT_PAGE_START;
					new GetDynamicThread().start();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Utils.logDebug("*******pull down to refresh---add");
				if(1==selectedTab){
					new GetMemberListThread().start();
				}else if(2==selectedTab){
					// Strategies are not paged. This only redraws from the loaded share list and
					// ends the pull indicator.
					myHandler.sendEmptyMessage(1);
				}else if(3==selectedTab){
					new GetDynamicThread().start();
				}
			}
		});
		final ScrollView scrollView=mPullToRefreshScrollView.getRefreshableView();
		// Returns false, so every touch still reaches the scroll view and scrolling and pulling
		// work as usual.
		scrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int picHeight=topPicHeight;
						scrollView.getScrollY();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		        return false;
		    }
		});
		// Clears focusability on the three inner lists so they are not made focusable inside the
		// enclosing scroll view.
		mPullToRefreshListViewDynamic.setFocusable(false);
		mPullToRefreshGridViewMembers.setFocusable(false);
		mPullToRefreshListViewStrategy.setFocusable(false);
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs there
	 * and may touch views. Worker threads reach the UI only through it.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// Redraws the header and the strategy list, then queues REFRESH_MEMBER and
			// REFRESH_DYNAMIC. One REFRESH_VIEW therefore rebinds all three lists.
			case REFRESH_VIEW:
				try {
					tvTabMembers.setText("成员"+memberTotal);
					if("0".equalsIgnoreCase(isJoin)){
						tvNext.setVisibility(View.VISIBLE);
					}else{
						tvNext.setVisibility(View.INVISIBLE);
					}
					if(consultant!=null){
						tvConsultName.setText(consultant.getTrue_name());
						// The second header line is company and profession joined by one space.
						tvConsultSchool.setText(consultant.getCompany()+" "+consultant.getProfession());
						String avatar=consultant.getFace();
						// An empty avatar or the literal text "null" falls back to the bundled
						// avatar. The same "null" check is used for server strings throughout this
						// class.
						if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
							ivAvatar.setImageResource(R.drawable.avatar);
						} else {
							ImageLoader.getInstance().displayImage(avatar, ivAvatar,
									ImageLoadOptions.getOptions(R.drawable.avatar),
									ImageLoadListenerUtils.getImageLoadingListener());
						}
					}
					if(themeModel!=null){
						tvThemeTitle.setText(themeModel.getTitle());
					}
					LogUtils.logDebug("***selected tab="+selectedTab+",get share mode success="+getShareModeSussess);
					if((2==selectedTab)&&(getShareModeSussess)){
						ivEmptyStrategy.setVisibility(View.VISIBLE);
						ivEmptyStrategy.setImageResource(R.drawable.circle_main_empty_strategy);
					}else{
						ivEmptyStrategy.setVisibility(View.GONE);
					}
					// The adapter is built when none exists, which covers the first refresh and
					// the case after a pull-down nulled it. Otherwise the existing adapter is only
					// notified.
					if(myAdapterStrategy==null){
						myAdapterStrategy=new MyAdapterStrategy();
						mPullToRefreshListViewStrategy.setAdapter(myAdapterStrategy);
					}else{
						myAdapterStrategy.notifyDataSetChanged();
					}
					// Ends the pull indicator. Each refresh case calls this because any of them
					// may be the last step a pull triggers.
					mPullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent outside the try, so members and dynamics are still rebound if the header
				// update threw.
				myHandler.sendEmptyMessage(REFRESH_MEMBER);
				myHandler.sendEmptyMessage(REFRESH_DYNAMIC);
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any previous dialog is dismissed and dropped first, so only one loading
					// dialog is shown at a time.
					if(dialog!=null){
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						dialog=null;
					}
					// The threads always put a String from getString into obj for this message.
					dialog=Utils.createLoadingDialog(CircleMainActivity.this, (String)msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The dialog is hidden but kept. The next SHOW_PROGRESS_DIALOG dismisses and
					// replaces it.
					if(dialog!=null){
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// The threads may send a null error_msg, for example when the response is
					// empty. toString then throws, the exception is printed and no toast appears.
					Utils.showToast(CircleMainActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_MEMBER:
				try {
					if(myAdapterMember==null){
						myAdapterMember=new MyAdapterMember();
						mPullToRefreshGridViewMembers.setAdapter(myAdapterMember);
					}else{
						myAdapterMember.notifyDataSetChanged();
					}
					mPullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_DYNAMIC:
				try {
					if(adapterDynamic==null){
						adapterDynamic=new MyAdapterDynamic(mListDynamic);
						mPullToRefreshListViewDynamic.setAdapter(adapterDynamic);
					}else{
						adapterDynamic.notifyDataSetChanged();
					}
					mPullToRefreshScrollView.onRefreshComplete();
					// The dynamic empty image needs three things together: the dynamics tab is
					// selected, a dynamic load has succeeded, and the list is still empty. In
					// every other case the image is hidden.
					if((3==selectedTab)&&(getDynamicSuccess)&&(mListDynamic.size()<1)){
						ivEmptyStrategy.setVisibility(View.VISIBLE);
						ivEmptyStrategy.setImageResource(R.drawable.circle_main_empty_dynamic);
					}else{
						ivEmptyStrategy.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Location updates start each time the screen comes to the front.
			if (mLocClient != null) {
				mLocClient.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause(){
		if(mLocClient!=null){
			// Stops updates before the activity pauses, so no fixes arrive while the screen is in
			// the background.
			mLocClient.stop();
		}
		super.onPause();
		// Forgetting the last fix means the first fix after resuming is never skipped as a repeat.
		lastLocation=null;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_next://添加圈子
				// A user who is not logged in gets a toast and the login screen. Otherwise the
				// join request starts in the background.
				if(!com.dream.ttxs.guicai.utils.Utils.isLogined(this)){
					Utils.showToast(this, getString(R.string.no_login_toast_msg));
					Intent intent=new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}else{
					new JoinCircleThread().start();
				}
				break;
			case R.id.textview_tab_strategy:
				// resetTab grays and hides everything first. Each tab case then highlights and
				// shows only its own views.
				resetTab();
				selectedTab=2;
				tvTabStrategy.setTextColor(getResources().getColor(R.color.top_bar));
				vTabStrategy.setBackgroundColor(getResources().getColor(R.color.top_bar));
				mPullToRefreshListViewStrategy.setVisibility(View.VISIBLE);
				LogUtils.logDebug("***selected tab="+selectedTab+",get share mode success="+getShareModeSussess);
				// selectedTab was just set to 2, so this depends only on whether the home request
				// succeeded. The empty image shows when share.visible was false.
				if((2==selectedTab)&&(getShareModeSussess)){
					if(!shareVisible){
						ivEmptyStrategy.setVisibility(View.VISIBLE);
						ivEmptyStrategy.setImageResource(R.drawable.circle_main_empty_strategy);
					}else{
						ivEmptyStrategy.setVisibility(View.GONE);
					}
				}else{
					ivEmptyStrategy.setVisibility(View.GONE);
				}
				break;
			case R.id.textview_tab_members:
				resetTab();
				selectedTab=1;
				tvTabMembers.setTextColor(getResources().getColor(R.color.top_bar));
				vTabMembers.setBackgroundColor(getResources().getColor(R.color.top_bar));
				mPullToRefreshGridViewMembers.setVisibility(View.VISIBLE);
				// Members load only when none are cached. Otherwise the grid shows what earlier
				// requests already filled.
				if((mListMember==null)||(mListMember.size()<1)){
					new GetMemberListThread().start();
				}
				break;
			case R.id.textview_tab_dynamic:
				resetTab();
				selectedTab=3;
				tvTabDynamic.setTextColor(getResources().getColor(R.color.top_bar));
				vTabDynamic.setBackgroundColor(getResources().getColor(R.color.top_bar));
				llDynamic.setVisibility(View.VISIBLE);
				mPullToRefreshListViewDynamic.setVisibility(View.VISIBLE);
				if((mListDynamic==null)||(mListDynamic.size()<1)){
					new GetDynamicThread().start();
				}
				// Decided from the list as it is right now. If a load was just started on an empty
				// list after an earlier success, the image shows until REFRESH_DYNAMIC decides
				// again.
				if((3==selectedTab)&&(getDynamicSuccess)&&(mListDynamic.size()<1)){
					ivEmptyStrategy.setVisibility(View.VISIBLE);
					ivEmptyStrategy.setImageResource(R.drawable.circle_main_empty_dynamic);
				}else{
					ivEmptyStrategy.setVisibility(View.GONE);
				}
				break;
			case R.id.linearlayout_dynamic://创建动态
				Intent intent=new Intent();
				intent.setClass(this, CircleDynamicPublishActivity.class);
				// If themeModel is null this throws, the outer catch prints it, and nothing opens.
				intent.putExtra(CircleDynamicPublishActivity.INTENT_KEY_CIRCLE_ID, themeModel.getId());
				// Request code 1 is matched in onActivityResult, which reloads dynamics after a
				// successful publish.
				startActivityForResult(intent, 1);
				break;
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
	private void resetTab(){
		// Returns all three tabs to gray with white underlines and hides every list, the dynamic
		// area and the empty image.
		tvTabMembers.setTextColor(getResources().getColor(R.color.gray));
		tvTabDynamic.setTextColor(getResources().getColor(R.color.gray));
		tvTabStrategy.setTextColor(getResources().getColor(R.color.gray));
		vTabMembers.setBackgroundColor(getResources().getColor(R.color.white));
		vTabDynamic.setBackgroundColor(getResources().getColor(R.color.white));
		vTabStrategy.setBackgroundColor(getResources().getColor(R.color.white));
		ivEmptyStrategy.setVisibility(View.GONE);
		mPullToRefreshGridViewMembers.setVisibility(View.GONE);
		mPullToRefreshListViewStrategy.setVisibility(View.GONE);
		llDynamic.setVisibility(View.GONE);
		mPullToRefreshListViewDynamic.setVisibility(View.GONE);
	}
	/*
	 * 获取圈子主页
	 */
	private class GetConsultantDetailThread extends Thread {

		/**
		 * Loads the whole circle home in the background, then fills in a missing circle title with
		 * a second request. Results reach the UI through posted runnables followed by
		 * REFRESH_VIEW.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			// A loading dialog is shown first, and every exit path below sends
			// DISMISS_PROGRESS_DIALOG.
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String error_msg = null;
			boolean success = false;
			try {
				// If the network check itself throws, the request is still attempted.
				boolean b = Utils.getNetWorkStatus(CircleMainActivity.this);
				if (!b) {
					error_msg = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = error_msg;
					myHandler.sendMessage(msg1);
					// The header and all lists are redrawn even without a network, so a pull that
					// started this load gets its indicator ended.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// If MyApplication.user or themeModel is null, this throws. The catch then turns
				// the exception text into the toast message.
				String result=WrapperInterFace.circleHome(themeModel.getId(), MyApplication.user.getId());
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String return_flag=jsonObject.getString("app_return_flag");
						if("success".equals(return_flag)){
							success=true;
							// The empty images may now appear, because a successful load has
							// happened.
							getShareModeSussess=true;
							getDynamicSuccess=true;
							// The share list is replaced, but members and dynamics are appended.
							// Callers must empty those lists before starting this thread, or
							// earlier items stay in front of the new first page. The lists change
							// on the screen's thread, ahead of the redraw.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									mListShare.clear();
								}
							});
							String consult_info=jsonObject.optString("user");
							if(!TextUtils.isEmpty(consult_info)&&!"null".equalsIgnoreCase(consult_info)){
								// consultant is assigned on this thread and read by the
								// REFRESH_VIEW handler that is sent at the end of run.
								consultant=JSON.parseObject(consult_info, Consultant.class);
							}
							String member=jsonObject.optString("member");
							if(!TextUtils.isEmpty(member)&&!"null".equalsIgnoreCase(member)){
								final List<CircleMemberModel> mListTmp=JSON.parseArray(member, CircleMemberModel.class);
								if((mListTmp!=null)&&(mListTmp.size()>0)){
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											mListMember.addAll(mListTmp);
											pageMember++;
										}
									});
								}
							}
							String memTotal=jsonObject.optString("member_total");
							if(!TextUtils.isEmpty(memTotal)&&!"null".equalsIgnoreCase(memTotal)){
								// The count and the join state only replace their current values
								// when the server sends a non-empty value.
								memberTotal=memTotal;
							}
							String is_join=jsonObject.optString("is_join");
							if(!TextUtils.isEmpty(is_join)&&!"null".equalsIgnoreCase(is_join)){
								isJoin=is_join;
							}
							// Shares sit two levels deep, under share.share, next to the
							// share.visible flag.
							JSONObject jsonObjectShare=jsonObject.optJSONObject("share");
							if(jsonObjectShare!=null){
								if(jsonObjectShare.has("visible")){
									shareVisible=jsonObjectShare.optBoolean("visible");
								}
								String share=jsonObjectShare.optString("share");
								if(!TextUtils.isEmpty(share)&&!"null".equalsIgnoreCase(share)){
									final List<ShareModel> mListTmp=JSON.parseArray(share, ShareModel.class);
									if((mListTmp!=null)&&(mListTmp.size()>0)){
										myHandler.post(new Runnable() {
											@Override
											public void run() {
												mListShare.addAll(mListTmp);
											}
										});
									}
								}
							}
							// Dynamics likewise sit under status.status.
							JSONObject jsonObjectDynamic=jsonObject.optJSONObject("status");
							if(jsonObjectDynamic!=null){
								String dynamic=jsonObjectDynamic.optString("status");
								if(!TextUtils.isEmpty(dynamic)&&!"null".equalsIgnoreCase(dynamic)){
									final List<Dynamic> mListTmp=JSON.parseArray(dynamic, Dynamic.class);
									if((mListTmp!=null)&&(mListTmp.size()>0)){
										myHandler.post(new Runnable() {
											@Override
											public void run() {
												mListDynamic.addAll(mListTmp);
												pageDynamic++;
											}
										});
									}
								}
							}
						}else if(jsonObject.has("error_msg")){
							error_msg=jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_msg = e.getMessage();
			}
			try {
				// The second request runs only when the title is empty or "null", for example when
				// the caller passed a model carrying only an id.
				if((themeModel!=null)&&((TextUtils.isEmpty(themeModel.getTitle()))||("null".equalsIgnoreCase(themeModel.getTitle())))){
					String result=WrapperInterFace.getCircleInfo(themeModel.getId(), "");
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.has("app_return_flag")){
							String return_flag=jsonObject.getString("app_return_flag");
							if("success".equals(return_flag)){
								// This also sets success, so a working title lookup suppresses the
								// error toast even when the home request failed.
								success=true;
								String theme=jsonObject.optString("theme");
								if(!TextUtils.isEmpty(theme)&&!"null".equalsIgnoreCase(theme)){
									// The theme object is parsed as a ShareModel, and only its
									// title is copied into themeModel.
									ShareModel tmp=JSON.parseObject(theme, ShareModel.class);
									if(tmp!=null){
										themeModel.setTitle(tmp.getTitle());
									}
								}
							}else if(jsonObject.has("error_msg")){
								error_msg=jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A toast appears only when neither request succeeded. error_msg may still be null
			// here.
			if(!success){
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = error_msg;
				myHandler.sendMessage(msg1);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/*
	 * 分页获取成员列表
	 */
	private class GetMemberListThread extends Thread {

		/**
		 * Fetches page pageMember of the member list and appends it. The page number is read now,
		 * and it only advances when the posted runnable runs on the main thread.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String error_msg = null;
			boolean success = false;
			try {
				boolean b = Utils.getNetWorkStatus(CircleMainActivity.this);
				if (!b) {
					error_msg = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = error_msg;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String result=WrapperInterFace.circleMemberList(themeModel.getId(), pageMember);
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String return_flag=jsonObject.getString("app_return_flag");
						if("success".equals(return_flag)){
							success=true;
							String member=jsonObject.optString("member");
							if(!TextUtils.isEmpty(member)&&!"null".equalsIgnoreCase(member)){
								final List<CircleMemberModel> mListTmp=JSON.parseArray(member, CircleMemberModel.class);
								if((mListTmp!=null)&&(mListTmp.size()>0)){
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											mListMember.addAll(mListTmp);
											pageMember++;
										}
									});
								}
							}
						}else if(jsonObject.has("error_msg")){
							error_msg=jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_msg = e.getMessage();
			}
			if(!success){
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = error_msg;
				myHandler.sendMessage(msg1);
			}
			// Only the member grid is rebound here, not the header or the other lists.
			myHandler.sendEmptyMessage(REFRESH_MEMBER);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/*
	 * 分页获取动态列表
	 */
	private class GetDynamicThread extends Thread {

		/**
		 * Fetches page pageDynamic of the dynamics and appends it. This follows the same pattern
		 * as the member paging thread.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String error_msg = null;
			boolean success = false;
			try {
				boolean b = Utils.getNetWorkStatus(CircleMainActivity.this);
				if (!b) {
					error_msg = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = error_msg;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String result=WrapperInterFace.getCircleDynamicList(themeModel.getId(), pageDynamic);
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String return_flag=jsonObject.getString("app_return_flag");
						if("success".equals(return_flag)){
							success=true;
							// A successful page, even an empty one, allows the dynamic empty image
							// to appear.
							getDynamicSuccess=success;
							String dynamic=jsonObject.optString("status");
							if(!TextUtils.isEmpty(dynamic)&&!"null".equalsIgnoreCase(dynamic)){
								final List<Dynamic> mListTmp=JSON.parseArray(dynamic, Dynamic.class);
								if((mListTmp!=null)&&(mListTmp.size()>0)){
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											mListDynamic.addAll(mListTmp);
											pageDynamic++;
										}
									});
								}
							}
						}else if(jsonObject.has("error_msg")){
							error_msg=jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_msg = e.getMessage();
			}
			if(!success){
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = error_msg;
				myHandler.sendMessage(msg1);
			}
			// Only the dynamic list is rebound. REFRESH_DYNAMIC also decides whether the empty
			// image shows.
			myHandler.sendEmptyMessage(REFRESH_DYNAMIC);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/*
	 * 加入圈子
	 */
	private class JoinCircleThread extends Thread {

		/**
		 * Joins the current user to the circle, adds them to the member grid, and updates the
		 * count and the join button.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String error_msg = null;
			try {
				boolean b = Utils.getNetWorkStatus(CircleMainActivity.this);
				if (!b) {
					error_msg = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = error_msg;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String result=WrapperInterFace.joinCircle(MyApplication.user.getId(), themeModel.getId());
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String return_flag=jsonObject.getString("app_return_flag");
						if("success".equals(return_flag)){
							String circle=jsonObject.optString("circle");
							if(!TextUtils.isEmpty(circle)&&!"null".equalsIgnoreCase(circle)){
								final CircleMemberModel circleMemberModel=JSON.parseObject(circle, CircleMemberModel.class);
								// The returned member row gets the current user's face, nick name
								// and info before it is added to the grid.
								circleMemberModel.setFace(MyApplication.user.getFace());
								circleMemberModel.setNick_name(MyApplication.user.getNick_name());
								circleMemberModel.setInfo(MyApplication.user.getInfo());
								// The add is posted before REFRESH_VIEW is sent, so the redraw
								// already includes the new member.
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										mListMember.add(circleMemberModel);
									}
								});
								// A non-numeric memberTotal throws here. The new member is already
								// posted, but the count and isJoin stay unchanged and the
								// exception text becomes the toast.
								int membes=Integer.parseInt(memberTotal)+1;
								memberTotal=membes+"";
								isJoin="1";
								myHandler.sendEmptyMessage(REFRESH_VIEW);
							}
							// On success the join message replaces any earlier text. This also
							// happens when the response has no circle object.
							error_msg=getString(R.string.join_circle_success_toast_msg);
						}else if(jsonObject.has("error_msg")){
							error_msg=jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_msg = e.getMessage();
			}
			// The toast is always sent: the join message, the server's error, the exception text,
			// or null for an empty response.
			Message msg1 = new Message();
			msg1.what = SHOW_TOAST_MESSAGE;
			msg1.obj = error_msg;
			myHandler.sendMessage(msg1);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/*
	 * 成员
	 */
	private class HolderViewMember{
		private ImageView mImageViewAvatar;
		private TextView mTextViewName;
	}
	/**
	 * Reads the activity's mListMember directly, so clearing or appending that list shows up after
	 * the next notify.
	 */
	private class MyAdapterMember extends BaseAdapter{
		@Override
		public int getCount() {
			return (mListMember==null)?0:mListMember.size();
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
			final int mPosition=position;
			LogUtils.logDebug("****position="+mPosition);
			View view=null;
			// A recycled row view is reused. Otherwise a new one is inflated.
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.list_item_circle_main_member, null);
			}else{
				view=convertView;
			}
			// A new holder is made on every call, and the child views are found again each time.
			HolderViewMember holderView=new HolderViewMember();
			holderView.mImageViewAvatar=(ImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewName=(TextView) view.findViewById(R.id.textview_item_name);
			try {
				// If the position is out of range, this throws and the catch prints it. The row
				// comes back without data or a click handler.
				CircleMemberModel circleMemberModel=mListMember.get(mPosition);
				holderView.mTextViewName.setText(circleMemberModel.getNick_name());
				String avatar = circleMemberModel.getFace();
				if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				} else {
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				}
				// The click reads the list when it happens, at the position this row was bound to.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent=new Intent();
							intent.setClass(CircleMainActivity.this, CircleMemberHomeActivity.class);
							intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, (Serializable)mListMember.get(mPosition));
							startActivity(intent);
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
	/*
	 * 攻略
	 */
	private class HolderViewStrategy{
		private TextView mTextViewTitle;
		private ImageView mImageViewFileType;
		private TextView mTextViewRewardTimes;
	}
	/**
	 * Lists the shares of the circle from mListShare. Each row opens the file or strategy detail
	 * screen depending on the share type.
	 */
	private class MyAdapterStrategy extends BaseAdapter{
		@Override
		public int getCount() {
			return (mListShare==null)?0:mListShare.size();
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
			final int mPosition=position;
			LogUtils.logDebug("****theme position="+mPosition);
			View view=null;
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.list_item_circle_main_strategy, null);
			}else{
				view=convertView;
			}
			HolderViewStrategy holderView=new HolderViewStrategy();
			holderView.mTextViewTitle=(TextView) view.findViewById(R.id.textview_item_title);
			holderView.mImageViewFileType=(ImageView) view.findViewById(R.id.imageview_item_type);
			holderView.mTextViewRewardTimes=(TextView) view.findViewById(R.id.textview_item_reward_times);
			try {
				ShareModel shareModel=mListShare.get(mPosition);
				holderView.mTextViewTitle.setText(shareModel.getTitle());
				String tmp=shareModel.getReward_num();//赏
				// A missing reward count is shown as 0.
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					tmp="0";
				}
				holderView.mTextViewRewardTimes.setText("被赏"+tmp+"次");
				// Type "files" or "1" marks a file. Its generic icon is then replaced by the icon
				// Utils.getFileTypeIcon picks from the title.
				if(("files".equalsIgnoreCase(shareModel.getType())) || ("1".equalsIgnoreCase(shareModel.getType()))){//文件
					holderView.mImageViewFileType.setImageResource(R.drawable.file_type_file);
					holderView.mImageViewFileType.setImageResource(com.dream.ttxs.guicai.utils.Utils.getFileTypeIcon(shareModel.getTitle()));
				}else{//攻略
					holderView.mImageViewFileType.setImageResource(R.drawable.file_type_strategy);
				}
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							ShareModel shareModelTmp=mListShare.get(mPosition);
							if(("files".equalsIgnoreCase(shareModelTmp.getType())) || ("1".equalsIgnoreCase(shareModelTmp.getType()))){//文件
								Intent intent=new Intent();
								intent.setClass(CircleMainActivity.this, FileDetailActivity.class);
								// Both detail screens receive the share under
								// StrategyDetailActivity's extra key.
								intent.putExtra(StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, shareModelTmp);
								startActivity(intent);
							}else{//攻略
								Intent intent=new Intent();
								intent.setClass(CircleMainActivity.this, StrategyDetailActivity.class);
								intent.putExtra(StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, shareModelTmp);
								startActivity(intent);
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
	/*
	 * 动态
	 */
	private class HolderViewDynamic{
		private TextView mTextViewTime;//发布时间
		private ImageView mImageViewAvatar;//动态用户头像
		private TextView mTextViewName;//动态用户姓名
		private TextView mTextViewAddressWork;//动态用户地址,工作信息
		private TextView mTextViewComment;//动态内容
		private TextView mTextViewHadAnswer;//是否有顾问点评
		private TextView mTextViewPraise;//点赞数量
		private TextView mTextViewCommentTotal;//评论数量
		private ImageView mImageViewPic;//动态图片
		private LinearLayout mLinearLayoutCommentRoot;//动态评论区域
		private LinearLayout mLinearLayoutComment1;
		private TextView mTextViewCommentName1;
		private TextView mTextViewCommentComment1;
		private LinearLayout mLinearLayoutComment2;
		private TextView mTextViewCommentName2;
		private TextView mTextViewCommentComment2;
		private LinearLayout mLinearLayoutComment3;
		private TextView mTextViewCommentName3;
		private TextView mTextViewCommentComment3;
		private TextView mTextViewCommentAll;
	}
	private class MyAdapterDynamic extends BaseAdapter{
		/**
		 * This is the same list object the activity passes in, so the activity's clear and addAll
		 * calls change what this adapter shows.
		 */
		private List<Dynamic> mListDynamic;
		public MyAdapterDynamic(List<Dynamic> mListDynamic){
			this.mListDynamic=mListDynamic;
		}
		@Override
		public int getCount() {
			return (mListDynamic==null)?0:mListDynamic.size();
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
			final int mPosition=position;
			LogUtils.logDebug("****position="+mPosition);
			View view=null;
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.list_item_circle_main_dynamic, null);
			}else{
				view=convertView;
			}
			HolderViewDynamic holderView=new HolderViewDynamic();
			holderView.mTextViewTime=(TextView) view.findViewById(R.id.textview_item_time);
			holderView.mImageViewAvatar=(ImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewName=(TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewAddressWork=(TextView) view.findViewById(R.id.textview_item_address_work);
			holderView.mTextViewComment=(TextView) view.findViewById(R.id.textview_item_comment);
			holderView.mTextViewHadAnswer=(TextView) view.findViewById(R.id.textview_item_had_answer);
			holderView.mTextViewPraise=(TextView) view.findViewById(R.id.textview_item_praise);
			holderView.mTextViewCommentTotal=(TextView) view.findViewById(R.id.textview_item_comment_total);
			holderView.mImageViewPic=(ImageView) view.findViewById(R.id.imageview_item_pic);
			//动态评论区域
			holderView.mLinearLayoutCommentRoot=(LinearLayout) view.findViewById(R.id.linearlayout_item_comment_root);
			holderView.mLinearLayoutComment1=(LinearLayout) view.findViewById(R.id.linearlayout_item_comment_1);
			holderView.mTextViewCommentName1=(TextView) view.findViewById(R.id.textview_item_comment_1_name);
			holderView.mTextViewCommentComment1=(TextView) view.findViewById(R.id.textview_item_comment_1_comment);
			holderView.mLinearLayoutComment2=(LinearLayout) view.findViewById(R.id.linearlayout_item_comment_2);
			holderView.mTextViewCommentName2=(TextView) view.findViewById(R.id.textview_item_comment_2_name);
			holderView.mTextViewCommentComment2=(TextView) view.findViewById(R.id.textview_item_comment_2_comment);
			holderView.mLinearLayoutComment3=(LinearLayout) view.findViewById(R.id.linearlayout_item_comment_3);
			holderView.mTextViewCommentName3=(TextView) view.findViewById(R.id.textview_item_comment_3_name);
			holderView.mTextViewCommentComment3=(TextView) view.findViewById(R.id.textview_item_comment_3_comment);
			holderView.mTextViewCommentAll=(TextView) view.findViewById(R.id.textview_item_comment_all);
			try {
				// Any exception from here on is caught at the end of the method. The row is then
				// returned with only the fields set before the failure.
				Dynamic dynamic=mListDynamic.get(mPosition);
				List<DynamicComment> mListComment=dynamic.getStatus_comment();
				String tmp=dynamic.getUser_nick_name();
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					tmp="";
				}
				holderView.mTextViewName.setText(tmp);
				String cityName=dynamic.getCity_name();
				if(TextUtils.isEmpty(cityName)||"null".equalsIgnoreCase(cityName)){
					cityName="";
				}
				String company=dynamic.getUser_company();
				if(TextUtils.isEmpty(company)||"null".equalsIgnoreCase(company)){
					company="";
				}
				String profession=dynamic.getUser_profession();
				if(TextUtils.isEmpty(profession)||"null".equalsIgnoreCase(profession)){
					profession="";
				}
				// The three parts are joined with two spaces each, and empty parts are kept. For
				// example, an empty city with company C and profession P gives "  C  P".
				holderView.mTextViewAddressWork.setText(cityName+"  "+company+"  "+profession);
				tmp=dynamic.getContent();
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					tmp="";
				}
				holderView.mTextViewComment.setText(tmp);
				tmp=dynamic.getCreate_time();//时间
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					holderView.mTextViewTime.setText("");
				}else{
					// create_time is taken as seconds and multiplied by 1000 for milliseconds. A
					// non-numeric value throws and skips the rest of this row.
					holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(tmp)*1000L, "yyyy-MM-dd HH:mm"));
				}
				tmp=dynamic.getIs_consult_comment();
				// The badge shows only when is_consult_comment is "1".
				if("1".equalsIgnoreCase(tmp)){
					holderView.mTextViewHadAnswer.setVisibility(View.VISIBLE);
				}else{
					holderView.mTextViewHadAnswer.setVisibility(View.GONE);
				}
				tmp=dynamic.getStatus_agree_total();//赞
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					tmp="0";
				}
				holderView.mTextViewPraise.setText(tmp);
				tmp=dynamic.getStatus_comment_total();//评论
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					tmp="0";
				}
				holderView.mTextViewCommentTotal.setText(tmp);
				//评论
				holderView.mLinearLayoutCommentRoot.setVisibility(View.GONE);
				if((mListComment!=null)&&(mListComment.size()>0)){
					holderView.mLinearLayoutCommentRoot.setVisibility(View.VISIBLE);
					// All rows are hidden first, because a recycled view may still show rows from
					// an earlier dynamic.
					holderView.mLinearLayoutComment1.setVisibility(View.GONE);
					holderView.mLinearLayoutComment2.setVisibility(View.GONE);
					holderView.mLinearLayoutComment3.setVisibility(View.GONE);
					holderView.mTextViewCommentAll.setVisibility(View.GONE);
					if(mListComment.size()>0){
						holderView.mLinearLayoutComment1.setVisibility(View.VISIBLE);
						DynamicComment dynamicComment=mListComment.get(0);
						tmp=dynamicComment.getUser_nick_name();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						holderView.mTextViewCommentName1.setText(tmp+"\t:");
						tmp=dynamicComment.getContent();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						// Type "2" is a reply. The reply target's nick name is put in front of the
						// text, and the result is styled by Utils.getSpannableDynamicCommentReply.
						if("2".equalsIgnoreCase(dynamicComment.getType())){//回复
							String toNickname=dynamicComment.getTo_comment_user_nick_name();
							if(TextUtils.isEmpty(toNickname)||"null".equalsIgnoreCase(toNickname)){
								toNickname="";
							}
							tmp="回复 "+toNickname+": "+tmp;
							holderView.mTextViewCommentComment1.setText(Utils.getSpannableDynamicCommentReply(tmp));
						}else{
							holderView.mTextViewCommentComment1.setText(tmp);
						}
						// Tapping the name opens that commenter's member page. The member model is
						// built from the comment's user id, face and nick name.
						holderView.mTextViewCommentName1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Intent intent=new Intent();
									intent.setClass(CircleMainActivity.this, CircleMemberHomeActivity.class);
									CircleMemberModel circleMemberModel=new CircleMemberModel();
									DynamicComment dynamicComment=mListDynamic.get(mPosition).getStatus_comment().get(0);
									circleMemberModel.setUser_id(dynamicComment.getUser_id());
									circleMemberModel.setFace(dynamicComment.getUser_face());
									circleMemberModel.setNick_name(dynamicComment.getUser_nick_name());
									intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					// Second comment row, filled in the same way as the first.
					if(mListComment.size()>1){
						holderView.mLinearLayoutComment2.setVisibility(View.VISIBLE);
						DynamicComment dynamicComment=mListComment.get(1);
						tmp=dynamicComment.getUser_nick_name();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						holderView.mTextViewCommentName2.setText(tmp+"\t:");
						tmp=dynamicComment.getContent();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						if("2".equalsIgnoreCase(dynamicComment.getType())){//回复
							String toNickname=dynamicComment.getTo_comment_user_nick_name();
							if(TextUtils.isEmpty(toNickname)||"null".equalsIgnoreCase(toNickname)){
								toNickname="";
							}
							tmp="回复 "+toNickname+": "+tmp;
							holderView.mTextViewCommentComment2.setText(Utils.getSpannableDynamicCommentReply(tmp));
						}else{
							holderView.mTextViewCommentComment2.setText(tmp);
						}
						holderView.mTextViewCommentName2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Intent intent=new Intent();
									intent.setClass(CircleMainActivity.this, CircleMemberHomeActivity.class);
									CircleMemberModel circleMemberModel=new CircleMemberModel();
									DynamicComment dynamicComment=mListDynamic.get(mPosition).getStatus_comment().get(1);
									circleMemberModel.setUser_id(dynamicComment.getUser_id());
									circleMemberModel.setFace(dynamicComment.getUser_face());
									circleMemberModel.setNick_name(dynamicComment.getUser_nick_name());
									intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					// Third comment row, filled in the same way as the first.
					if(mListComment.size()>2){
						holderView.mLinearLayoutComment3.setVisibility(View.VISIBLE);
						DynamicComment dynamicComment=mListComment.get(2);
						tmp=dynamicComment.getUser_nick_name();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						holderView.mTextViewCommentName3.setText(tmp+"\t:");
						tmp=dynamicComment.getContent();
						if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
							tmp="";
						}
						if("2".equalsIgnoreCase(dynamicComment.getType())){//回复
							String toNickname=dynamicComment.getTo_comment_user_nick_name();
							if(TextUtils.isEmpty(toNickname)||"null".equalsIgnoreCase(toNickname)){
								toNickname="";
							}
							tmp="回复 "+toNickname+": "+tmp;
							holderView.mTextViewCommentComment3.setText(Utils.getSpannableDynamicCommentReply(tmp));
						}else{
							holderView.mTextViewCommentComment3.setText(tmp);
						}
						holderView.mTextViewCommentName3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									Intent intent=new Intent();
									intent.setClass(CircleMainActivity.this, CircleMemberHomeActivity.class);
									CircleMemberModel circleMemberModel=new CircleMemberModel();
									DynamicComment dynamicComment=mListDynamic.get(mPosition).getStatus_comment().get(2);
									circleMemberModel.setUser_id(dynamicComment.getUser_id());
									circleMemberModel.setFace(dynamicComment.getUser_face());
									circleMemberModel.setNick_name(dynamicComment.getUser_nick_name());
									intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					tmp=dynamic.getStatus_comment_total();//评论
					if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
						tmp="0";
					}
					// The "see all" line appears only when the total is above the three rows
					// shown. For example, a total of "5" shows it with 5. A non-numeric total
					// throws and skips the rest of the row.
					if(Integer.parseInt(tmp)>3){
						holderView.mTextViewCommentAll.setVisibility(View.VISIBLE);
						holderView.mTextViewCommentAll.setText("查看全部"+tmp+"条评论");
					}
				}
				//置数据
				String avatar = dynamic.getUser_face();
				if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				} else {
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				}
				// The picture starts hidden and is shown only when the dynamic has images. Only
				// the first image is displayed.
				holderView.mImageViewPic.setVisibility(View.GONE);
				List<String> mListPic=dynamic.getImg_arr();
				if((mListPic!=null)&&(mListPic.size()>0)){
					holderView.mImageViewPic.setVisibility(View.VISIBLE);
					avatar=mListPic.get(0);
					if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
						holderView.mImageViewPic.setImageResource(R.drawable.avatar);
					} else {
						ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewPic,
								ImageLoadOptions.getOptions(R.drawable.avatar),
								ImageLoadListenerUtils.getImageLoadingListener());
					}
				}
				// Tapping the row opens the dynamic detail screen with the whole Dynamic object.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent=new Intent();
							intent.setClass(CircleMainActivity.this, CircleDynamicMainActivity.class);
							intent.putExtra(CircleDynamicMainActivity.INTENT_KEY_DYNAMIC, (Serializable)mListDynamic.get(mPosition));
							startActivity(intent);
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Canceled results change nothing.
		if(-1==resultCode){
			switch (requestCode) {
			case 1://发布动态
				try {
					// After a new dynamic is published, the dynamic list is reloaded from the
					// first page so the new post appears.
					mListDynamic.clear();
					if(adapterDynamic!=null){
						adapterDynamic.notifyDataSetChanged();
						adapterDynamic=null;
						mPullToRefreshListViewDynamic.setAdapter(null);
					}
					pageDynamic=MyApplication.DEFAULT_PAGE_START;
					new GetDynamicThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	static BDLocation lastLocation = null;
	/**
	 * Static, and updated by the location listener whenever a fix carries a city name.
	 */
	public static String cityName="";
	/**
	 * Receives the periodic location fixes. It stores the fix and cuts the city name down before
	 * it is kept.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			try {
				LogUtils.logDebug("***addr:" + location.getAddrStr());
				if (lastLocation != null) {
					// A fix with exactly the same latitude and longitude as the last one is
					// skipped.
					if (lastLocation.getLatitude() == location.getLatitude()
							&& lastLocation.getLongitude() == location
									.getLongitude()) {
						Log.d("map", "same location, skip refresh");
						return;
					}
				}
				lastLocation = location;
				LogUtils.logDebug("***baidu location city=" + lastLocation.getCity());
				String city=lastLocation.getCity();
				// The name is cut before the first "市", so "AB市" becomes "AB". A city without it
				// leaves the old value, and a null city throws and is only printed.
				if(city.contains("市")){
					LogUtils.logDebug("**contain 市");
					cityName=city.substring(0, city.indexOf("市"));
				}
				LogUtils.logDebug("**now city name="+city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
