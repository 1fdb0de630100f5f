/*
 * Shows one consultant's profile with their themes, latest reviews and reward avatars, and starts
 * the booking, reward, share, want-to-see and chat flows from it. onCreate reads the Consultant
 * passed in the intent, sizes the header image and starts GetConsultantDetailThread, which fetches
 * counts, introduction, themes, reviews and rewards off the main thread. Background threads report
 * back through myHandler message codes or runOnUiThread, and the handler shows or dismisses the
 * loading dialog, shows toasts and rebinds the adapters. The three lists and two page counters are
 * shared state: a pull-down clears them and refetches, and results from started activities either
 * open a chat, show a dialog or append a reward.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ShareActivity;
import com.dream.ttxs.guicai.circle.CircleMainActivity;
import com.dream.ttxs.guicai.me.MyDateListActivity;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.EvaluateModel;
import com.dream.ttxs.guicai.model.EvaluationLabel;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.RewardModel;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.dream.ttxs.guicai.view.ExpandListView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick below dispatches every header and bottom-bar tap by
 * view id.
 */
public class ConsultGoodAtActivity extends BaseActivity implements OnClickListener {
	// 拉取数据后刷新视图
	private static final int REFRESH_VIEW = 1;
	// 显示请稍后进度条
	private static final int SHOW_PROGRESS_DIALOG = 2;
	// 关闭进度条
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	// 显示toast消息通知用户
	private static final int SHOW_TOAST_MESSAGE = 4;
	// 刷新下拉列表控件
	private static final int REFRESH_COMPLETE = 7;
	// 刷新评论列表
	private static final int REFRESH_EVALUATE_VIEW = 5;
	// 刷新赞赏
	private static final int REFRESH_REWARD_VIEW = 6;
	// 获取订单信息成功
	private static final int GET_ORDER_INFO_SUCCESS = 10;
	
	/**
	 * Extra key for the Serializable Consultant read in onCreate. Every fetch thread calls
	 * consultant.getId(), so without this extra each request throws inside its own try block.
	 */
	public static String INTENT_KEY_CONSULT = "consult";
	public static String INTENT_KEY_TAB = "tab";
	
	// 介绍网页的样式
	public static String CSS = "<head> <style type=\"text/css\"> body {font-family:arial;color:#888888;font-size:14px;word-wrap:break-word; overflow:hidden; background-color:#000000;background:transparent;} table{max-width:240px;} img {max-width: 100%;height:initial;} blockquote {color:#999999;} </style></head>";
	// 顶部图片的宽高
	public static int PIC_WIDTH = 720;
	/**
	 * Used with PIC_WIDTH to keep a 480:720 height-to-width ratio for the header image. onCreate
	 * scales it to the screen width, so a 1080 px wide screen gives 1080 * 480 / 720 = 720 px of
	 * height.
	 */
	public static int PIC_HEIGHT = 480;
	
	/**
	 * The views below are filled in by ButterKnife.inject in onCreate. They are null before that
	 * call, so initViews and the first REFRESH_VIEW must come after it.
	 */
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_next)
	TextView tvNext;
	@InjectView(R.id.scrollview)
	PullToRefreshScrollView pullToRefreshScrollView;
	@InjectView(R.id.imageview_top_bg)
	ImageView ivTopBg;
	@InjectView(R.id.textview_consult_name)
	TextView tvConsultName;
	@InjectView(R.id.textview_consult_scholl)
	TextView tvConsultSchool;
	@InjectView(R.id.linearlayout_content_consult)
	LinearLayout llContentConsult;
	@InjectView(R.id.listview_theme)
	ExpandListView lvTheme;
	@InjectView(R.id.listview_eva)
	ExpandListView lvEva;
	@InjectView(R.id.gridview_reward)
	ExpandGridView gvReward;
	@InjectView(R.id.webview_intro)
	WebView wvIntro;
	@InjectView(R.id.linearlayout_bottom_consult)
	LinearLayout llBottomConsult;
	@InjectView(R.id.textview_online_appointment)
	TextView tvOnlineAppointment;
	@InjectView(R.id.textview_offline_appointment)
	TextView tvOfflineAppointment;
	@InjectView(R.id.textview_reward)
	TextView tvReward;
	@InjectView(R.id.textview_more_eva)
	TextView tvMoreEva;
	@InjectView(R.id.textview_had_date)
	TextView tvHadDate;
	@InjectView(R.id.textview_want_date)
	TextView tvWantDate;
	@InjectView(R.id.textview_reward_num)
	TextView tvRewardNum;
	@InjectView(R.id.textview_no_eva)
	TextView tvNoEva;
	
	// 顾问对象
	private Consultant consultant;
	/**
	 * Filled by GetOrderDetailThread from the order response, then read by the
	 * GET_ORDER_INFO_SUCCESS case to pick the chat partner and pass the order to the chat screen.
	 */
	private OrderConsult orderConsult;
	// 提示加载中进度条
	private ProgressDialog mProgressDialog;
	// 加载框
	private Dialog dialog;
	/**
	 * A null value means no adapter is attached to lvTheme. REFRESH_VIEW creates one on first use,
	 * and the pull-down handler sets it back to null so that the next refresh attaches a fresh
	 * one.
	 */
	private MyAdapterTheme myAdapterTheme;
	// 评论列表
	private MyAdapterEva adapterEva;
	// 赞赏列表
	private MyAdapterReward adapterReward;
	// 专题列表
	private List<ThemeModel> mListTheme = new ArrayList<ThemeModel>();
	// 评论列表
	private List<EvaluateModel> mListEva = new ArrayList<EvaluateModel>();
	// 赞赏用户列表
	private List<RewardModel> mListReward = new ArrayList<RewardModel>();
	// 评论当前页码
	private int pageEva = MyApplication.DEFAULT_PAGE_START;
	// 赞赏当前页码
	private int pageReward = MyApplication.DEFAULT_PAGE_START;
	// 屏幕宽度
	private int screenWidth = 720;
	/**
	 * Set from INTENT_KEY_TAB in onCreate, and defaults to 1 when the extra is absent.
	 */
	private int tab = 1;
	
	/**
	 * Handler with no looper argument, created during field initialisation on the UI thread, so
	 * every case below runs on the main thread and may touch views. Each case wraps its work in
	 * try/catch and prints any exception rather than letting it propagate.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the whole screen from consultant and the three lists. It is sent once from
			// onCreate before any data has arrived and again at the end of every detail fetch, so
			// each branch has to cope with empty lists and blank fields.
			case REFRESH_VIEW:
				try {
					if (consultant != null) {
						String tmp = consultant.getIntroduce();
						// The server may send the literal text "null", so it is treated like an
						// empty value. When the introduction is blank, the web view keeps whatever
						// it showed before.
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
							wvIntro.getSettings().setDefaultFontSize(14);// 设置默认字体大小
							// The introduction HTML is wrapped between the CSS head and a body
							// tag. Loading with a base URL lets relative links and images inside
							// the introduction resolve against that site.
							wvIntro.loadDataWithBaseURL(
									"http://www.app-site.example/",
									"<html>"
											+ CSS
											+ "<body>"
											+ consultant.getIntroduce()
											+ "</font></body></html>",
									"text/html", "UTF-8", null);
						}
						
						// 顾问名字、公司、职业
						tmp = consultant.getTrue_name();
						// The same empty-or-"null" test is repeated for each field below. A
						// missing name shows as blank rather than as the text "null".
						if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
							tvConsultName.setText("");
						} else {
							tvConsultName.setText(tmp);
						}
						String company = consultant.getCompany();
						if (TextUtils.isEmpty(company)
								|| "null".equalsIgnoreCase(company)) {
							company = "";
						}
						String profession = consultant.getProfession();
						if (TextUtils.isEmpty(profession)
								|| "null".equalsIgnoreCase(profession)) {
							profession = "";
						}
						// Company and profession are joined by two spaces. For example, company
						// "X" with a blank profession shows "X  ", and both blank shows only the
						// two spaces.
						tvConsultSchool.setText(company + "  " + profession);
						
						// 见过人数、想见人数、赞赏人数
						tmp = consultant.getOrder_num();
						// Missing counts fall back to "0", so a consultant without order_num shows
						// "0人见过".
						if (TextUtils.isEmpty(tmp)
								|| "null".equalsIgnoreCase(tmp)) {
							tmp = "0";
						}
						tvHadDate.setText(tmp + "人见过");
						
						tmp = consultant.getThink_see();
						if (TextUtils.isEmpty(tmp)
								|| "null".equalsIgnoreCase(tmp)) {
							tmp = "0";
						}
						tvWantDate.setText(tmp + "人想见");
						
						// The view is cleared first because the next two calls append to it.
						// Without the clear, every REFRESH_VIEW would add another copy of the
						// count and suffix.
						tvRewardNum.setText("");
						tmp = consultant.getReward_num();
						if (TextUtils.isEmpty(tmp)
								|| "null".equalsIgnoreCase(tmp)) {
							tmp = "0";
						}
						// The count goes through Utils.getSpannable with a colour string, and the
						// suffix is then appended as plain text after it.
						tvRewardNum.append(Utils.getSpannable(
								ConsultGoodAtActivity.this, tmp, "#ff6b6b"));
						tvRewardNum.append("人赞赏");
						
						// 顶部头像
						String avatar = consultant.getFace();
						// The default avatar drawable is passed to the load options when a face
						// URL exists, and is set directly when there is none, so the header is
						// never left empty.
						if (!TextUtils.isEmpty(avatar)
								&& !"null".equalsIgnoreCase(avatar)) {
							ImageLoader.getInstance().displayImage(avatar,
									ivTopBg,
									ImageLoadOptions
											.getOptions(R.drawable.consult_default_avatar),
									ImageLoadListenerUtils
											.getImageLoadingListener());
						} else {
							ivTopBg.setImageResource(R.drawable.consult_default_avatar);
						}
					}
					
					// Adapters are created lazily on the first refresh and only notified after
					// that. This works because they read the same list objects that the fetch
					// threads append to.
					if (myAdapterTheme == null) {
						myAdapterTheme = new MyAdapterTheme(mListTheme);
						lvTheme.setAdapter(myAdapterTheme);
					} else {
						myAdapterTheme.notifyDataSetChanged();
					}
					
					if (adapterEva == null) {
						adapterEva = new MyAdapterEva();
						lvEva.setAdapter(adapterEva);
					} else {
						adapterEva.notifyDataSetChanged();
					}
					
					// Shows the no-review text in place of the list whenever nothing has been
					// loaded, which includes the first REFRESH_VIEW sent from onCreate.
					if (mListEva == null || mListEva.size() < 1) {
						tvNoEva.setVisibility(View.VISIBLE);
						lvEva.setVisibility(View.GONE);
					} else {
						tvNoEva.setVisibility(View.GONE);
						lvEva.setVisibility(View.VISIBLE);
					}
					
					if (adapterReward == null) {
						adapterReward = new MyAdapterReward();
						gvReward.setAdapter(adapterReward);
					} else {
						adapterReward.notifyDataSetChanged();
					}
					
					// Ends the pull-to-refresh indicator, both after a pull-down and after the
					// first load.
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// Handler.post queues the scroll behind the current message, so the scroll
					// view returns to the top after the content changes above have been handed to
					// the views.
					post(new Runnable() {
						public void run() {
							pullToRefreshScrollView.scrollTo(0, 0);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Any dialog already showing is dismissed and replaced, so this field holds at most
			// one loading dialog at a time. msg.obj must be the String to display.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(
							ConsultGoodAtActivity.this, (String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Dismisses the dialog but keeps the field; the next SHOW_PROGRESS_DIALOG discards it.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if ((dialog != null) && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// msg.obj must be non-null. A null message, for example from an exception without a
			// message, makes toString throw, the catch prints it, and no toast appears.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ConsultGoodAtActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Only rebinds the review list and stops the refresh indicator. Unlike REFRESH_VIEW,
			// it does not switch tvNoEva on or off.
			case REFRESH_EVALUATE_VIEW:
				try {
					if (adapterEva == null) {
						adapterEva = new MyAdapterEva();
						lvEva.setAdapter(adapterEva);
					} else {
						adapterEva.notifyDataSetChanged();
					}
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case REFRESH_REWARD_VIEW:
				try {
					if (adapterReward == null) {
						adapterReward = new MyAdapterReward();
						gvReward.setAdapter(adapterReward);
					} else {
						adapterReward.notifyDataSetChanged();
					}
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case REFRESH_COMPLETE:
				try {
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Picks the other party of the order as the chat partner. If the consultant side's
			// huanxin name equals the logged-in user's (compared ignoring case), the order's user
			// side is used instead. For example, with consultant "a", user "b" and the user logged
			// in as "a", the chat opens with "b". This needs orderConsult and MyApplication.user
			// to be non-null; otherwise the exception is caught and no chat starts.
			case GET_ORDER_INFO_SUCCESS:
				try {
					String username = orderConsult.getConsult()
							.getHuanxin_user_name();
					if (username.equalsIgnoreCase(MyApplication.user.getHuanxin_user_name())) {
						username = orderConsult.getUser().getHuanxin_user_name();
					}
					
					Intent intent = new Intent(ConsultGoodAtActivity.this,
							ChatActivity.class);
					// 会话类型：单聊
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", username);
					intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT,
							orderConsult);
					// The chat only starts when the chosen partner name is non-blank and is not
					// the literal "null".
					if (!TextUtils.isEmpty(username)
							&& !"null".equalsIgnoreCase(username)) {
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_good_at_activity);
		ButterKnife.inject(this);
		
		initViews();
		
		// 获取屏幕宽度
		screenWidth = Utils.getWindowHeightAndWeidth(this)[1];
		
		// 初始化数据
		try {
			// If the extra is missing, consultant stays null. REFRESH_VIEW then skips the profile
			// block, and each request in GetConsultantDetailThread throws inside its own try.
			consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
			tab = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The new LinearLayout params are built from the existing margins, so the image keeps its
		// margins while its width and height are replaced.
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ivTopBg.getLayoutParams());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
		// 按比例重新设置宽高
		layoutParams.width = screenWidth;
		// The multiplication happens before the division so integer math keeps precision. 1080 *
		// 480 = 518400, and 518400 / 720 = 720. Dividing first would give 1080 / 720 = 1, and then
		// 1 * 480 = 480.
		layoutParams.height = screenWidth * PIC_HEIGHT / PIC_WIDTH;
		ivTopBg.setLayoutParams(layoutParams);
		
		// 刷新视图
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		
		// 获取顾问的详细数据
		new GetConsultantDetailThread().start();
	}
	
	/**
	 * Must run after ButterKnife.inject, because every view used here comes from it. It sets the
	 * title, the share icon on tvNext and all click and refresh listeners.
	 */
	private void initViews() {
		tvTitle.setText("擅长");
		
		tvBack.setOnClickListener(this);
		tvNext.setText("  ");
		// tvNext shows two spaces of text with the share icon as its left compound drawable, and a
		// tap on it is handled as share in onClick.
		tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.share_icon), null, null, null);
		tvNext.setOnClickListener(this);
		tvOnlineAppointment.setOnClickListener(this);
		tvOfflineAppointment.setOnClickListener(this);
		tvReward.setOnClickListener(this);
		tvMoreEva.setOnClickListener(this);
		tvWantDate.setOnClickListener(this);
		
		// 设置下拉刷新监听
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Only PULL_FROM_START is enabled, so the pull-down callback is the one that does work. It
		// empties all three lists, notifies and detaches each adapter, and resets both page
		// counters before refetching, so the new thread requests the first page again and
		// REFRESH_VIEW attaches new adapters.
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Utils.logDebug("*******pull down to refresh---clear");
						// The consultant's own fields are not reset here.
						// GetConsultantDetailThread overwrites the counts and the introduction
						// when its profile request succeeds.
						mListTheme.clear();
						if (myAdapterTheme != null) {
							myAdapterTheme.notifyDataSetChanged();
							myAdapterTheme = null;
							lvTheme.setAdapter(null);
						}
						
						mListEva.clear();
						if (adapterEva != null) {
							adapterEva.notifyDataSetChanged();
							adapterEva = null;
							lvEva.setAdapter(null);
						}
						// 评论当前页码
						pageEva = MyApplication.DEFAULT_PAGE_START;
						mListReward.clear();
						if (adapterReward != null) {
							adapterReward.notifyDataSetChanged();
							adapterReward = null;
							gvReward.setAdapter(null);
						}
						// 赞赏当前页码
						pageReward = MyApplication.DEFAULT_PAGE_START;
						new GetConsultantDetailThread().start();
					}
					
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Utils.logDebug("*******pull down to refresh---add");
					}
				});
		// Keeps the nested list and grid from taking focus inside the scroll view, so they do not
		// pull the scroll position toward themselves when they fill.
		lvTheme.setFocusable(false);
		gvReward.setFocusable(false);
		lvEva.setFocusable(false);
	}
	
	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and posted runnable, so no queued case runs
		// against the finished activity. The loading dialog is dismissed so that its window is not
		// left attached.
		myHandler.removeCallbacksAndMessages(null);
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_next:// 分享
				Intent intent = new Intent();
				intent.setClass(ConsultGoodAtActivity.this,
						ShareActivity.class);
				intent.putExtra(ShareActivity.INTENT_KEY_CONSULT, consultant);
				// The first theme is passed to the share screen only when at least one theme has
				// loaded.
				if (mListTheme.size() >= 1) {
					intent.putExtra(ShareActivity.INTENT_KEY_THEME, mListTheme.get(0));
				}
				startActivity(intent);
				break;
			case R.id.textview_online_appointment:
				// 判断是否登录，未登录的话就取登录
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivity.this)) {
					Utils.showToast(ConsultGoodAtActivity.this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(ConsultGoodAtActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					// With more than one theme, the chooser opens and receives the list through a
					// static field (the same list object, since assignment does not copy) along
					// with type 1 for online. With one theme, it goes straight to payment for that
					// theme. Request code 1 is matched in onActivityResult.
					if (mListTheme.size() > 1) {
						intent.setClass(ConsultGoodAtActivity.this, ConsultThemeChooseActivity.class);
						ConsultThemeChooseActivity.mListTheme = mListTheme;
						ConsultThemeChooseActivity.type = 1;
						intent.putExtra(ConsultThemeChooseActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 1);
					} else {
						// type : 1、在线 2、线下
						intent.setClass(ConsultGoodAtActivity.this, ConsultDatePayActivity.class);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, mListTheme.get(0));
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_CONSULT, consultant);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, 1);
						startActivityForResult(intent, 1);
					}
				}
				
				break;
			case R.id.textview_offline_appointment:
				// 判断是否登录，未登录的话就取登录
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivity.this)) {
					Utils.showToast(ConsultGoodAtActivity.this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(ConsultGoodAtActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					// Mirrors the online branch with type 2 and request code 2. With one theme, it
					// opens the offline submit form instead of the payment screen.
					if (mListTheme.size() > 1) {
						intent.setClass(ConsultGoodAtActivity.this, ConsultThemeChooseActivity.class);
						ConsultThemeChooseActivity.mListTheme = mListTheme;
						ConsultThemeChooseActivity.type = 2;
						intent.putExtra(ConsultThemeChooseActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 2);
					} else {
						// offline
						intent.setClass(ConsultGoodAtActivity.this, ConsultDateSubmitFormActivity.class);
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_THEME, mListTheme.get(0));
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 2);
					}
				}
				break;
			case R.id.textview_reward:
				// 判断是否登录，未登录的话就取登录
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivity.this)) {
					Utils.showToast(ConsultGoodAtActivity.this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(ConsultGoodAtActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					// Opens the amount chooser, using RewardPayActivity's keys for its extras. The
					// type is the String "1", and a new empty ShareModel is passed along. Request
					// code 3 is matched in onActivityResult.
					intent.setClass(ConsultGoodAtActivity.this,	ConsultRewardMoneyChooseActivity.class);
					// type 1：赞赏
					intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, "1");
					intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, consultant);
					intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, new ShareModel());
					startActivityForResult(intent, 3);
				}
				break;
			case R.id.textview_more_eva:
				// 查看评论列表
				intent = new Intent();
				intent.setClass(ConsultGoodAtActivity.this, ConsultEvaluationListActivity.class);
				intent.putExtra(ConsultEvaluationListActivity.INTENT_KEY_CONSULT, consultant);
				startActivity(intent);
				break;
			case R.id.textview_want_date:
				// Each tap starts one WantDateThread request. The server's reply decides whether
				// the count goes up or down.
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivity.this)) {
					Utils.showToast(ConsultGoodAtActivity.this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(ConsultGoodAtActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					new WantDateThread().start();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only RESULT_OK results are handled. Code 1 carries the paid order id and leads to a
			// chat, code 2 shows the offline dialog, and code 3 appends a local reward.
			if (RESULT_OK == resultCode) {
				switch (requestCode) {
				case 1:
					// 在线见面,支付成功后，
					String result = data
							.getStringExtra(ConsultDatePayActivity.INTENT_KEY_ORDER_ID);
					new GetOrderDetailThread(result).start();
					break;
				
				case 2:
					// 线下见面，显示结果的对话框
					showOfflineOrderSuccessDialog("支付已成功，鬼才将会尽快响应你，请耐心等待!");
					break;
				
				case 3:
					// 打赏成功，增加一个打赏
					RewardModel rewardModel = new RewardModel();
					rewardModel.setUser_face(MyApplication.user.getFace());
					rewardModel.setUser_nick_name(MyApplication.user.getNick_name());
					mListReward.add(rewardModel);
					adapterReward.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Kept in a field so that the OK button's listener can dismiss the dialog it belongs to.
	 */
	Dialog dialogGoEvaluation;
	
	/**
	 * 线下预约成功的提示对话框
	 * @param content   内容
	 */
	private void showOfflineOrderSuccessDialog(String content) {
		try {
			dialogGoEvaluation = new Dialog(this, R.style.DialogTranslate);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_offline_order_success, null);
			final Display display = getWindowManager().getDefaultDisplay();
			dialogGoEvaluation.setContentView(view);
			
			TextView tvContent = (TextView) view.findViewById(R.id.textview_content);
			TextView tvOk = (TextView) view.findViewById(R.id.textview_ok);
			
			tvContent.setText(content);
			tvOk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						dialogGoEvaluation.dismiss();
						Intent intent = new Intent();
						intent.setClass(ConsultGoodAtActivity.this, MyDateListActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// The dialog cannot be cancelled, so OK is the only way to close it, and OK always
			// goes on to the date list.
			dialogGoEvaluation.setCancelable(false);
			dialogGoEvaluation.show();
			
			ViewGroup.LayoutParams params = dialogGoEvaluation.getWindow().getAttributes();
			// The width is 80% of the display and the height equals the width, so a 1080 px
			// display gives an 864 × 864 dialog.
			params.width = (int) (display.getWidth() * 0.8);
			params.height = (int) (params.width * 1.);
			// The cast holds because a dialog window's attributes object is a
			// WindowManager.LayoutParams.
			dialogGoEvaluation.getWindow().setAttributes((WindowManager.LayoutParams) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据订单号获取订单详情
	 */
	private class GetOrderDetailThread extends Thread {
		private String orderId;
		
		public GetOrderDetailThread(String orderId) {
			this.orderId = orderId;
		}
		
		@Override
		public void run() {
			super.run();
			
			//显示请稍后进度条
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			// Starts as the unknown-error text and is replaced by the server's error_msg or by the
			// exception message, whichever applies.
			String message = getString(R.string.error_code_message_unknown);
			
			// 检测网络
			try {
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					
					// The dialog is dismissed on this early return too, so it does not stay on
					// screen without a network.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean isSuccess = false;
			
			// 联网获取数据
			try {
				String result = WrapperInterFace.getOrderInfoOrderId(orderId);
				
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject
								.getString("app_return_flag");
						
						// Only the exact flag "success" counts. A success with an empty or missing
						// order array still sends GET_ORDER_INFO_SUCCESS, leaving orderConsult as
						// it was before.
						if ("success".equals(status)) {
							isSuccess = true;
							
							JSONArray jsonArraySession = jsonObject.optJSONArray("order");
							if (jsonArraySession != null
									&& jsonArraySession.length() > 0) {
								// Each entry replaces orderConsult, so when the array holds
								// several orders, the last one is the one used.
								for (int i = 0; i < jsonArraySession.length(); ++i) {
									orderConsult = new OrderConsult();
									
									// This local variable shadows the activity's consultant field,
									// so the screen's consultant is not changed by parsing an
									// order.
									Consultant consultant = new Consultant();
									User user = new User();
									
									JSONObject jsonObjectSession = jsonArraySession.getJSONObject(i);
									
									user.setId(jsonObjectSession.optString("user_id"));
									user.setNick_name(jsonObjectSession.optString("user_nick_name"));
									user.setFace(jsonObjectSession.optString("user_face"));
									user.setHuanxin_user_name(jsonObjectSession.optString("user_huanxin_user_name"));
									user.setHuanxin_password(jsonObjectSession.optString("user_huanxin_password"));
									
									consultant.setId(jsonObjectSession.optString("consult_id"));
									consultant.setNick_name(jsonObjectSession.optString("consult_nick_name"));
									consultant.setFace(jsonObjectSession.optString("consult_face"));
									consultant.setHuanxin_user_name(jsonObjectSession.optString("consult_huanxin_user_name"));
									consultant.setHuanxin_password(jsonObjectSession.optString("consult_huanxin_password"));
									
									// The nested order object is optional. When it is absent, the
									// order id and start time stay unset while the user and
									// consultant parts are still filled.
									JSONObject jsonObjectOrder = jsonObjectSession.optJSONObject("order");
									if (jsonObjectOrder != null) {
										orderConsult.setOrder_id(jsonObjectOrder.optString("order_id"));
										orderConsult.setConsult_start_time(jsonObjectOrder.optString("consult_start_time"));
									}
									
									orderConsult.setUser(user);
									orderConsult.setConsult(consultant);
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
				// May be null, which leaves the unknown-error text.
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			
			// GET_ORDER_INFO_SUCCESS opens the chat. On failure, a toast shows the collected
			// message. Either way, the dialog is dismissed last.
			if (isSuccess) {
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
	 * 想见他
	 */
	String thinkSeeResult = "";
	
	/**
	 * Sends the want-to-see request for the logged-in user and this consultant, then updates the
	 * count and the star icon on the UI thread.
	 */
	private class WantDateThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// 显示加载进度条
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean success = false;
			// 检测网络
			try {
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivity.this);
				if (!b) {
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
			
			// Reset before each request, so a successful reply without a think_see key (optString
			// then gives "") is handled as not "ok".
			thinkSeeResult = "";
			// 联网获取数据
			try {
				// Needs MyApplication.user, which the onClick login gate ensures, and a non-null
				// consultant.
				String result = WrapperInterFace.consultThinkSee(MyApplication.user.getId(), consultant.getId());
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							thinkSeeResult = jsonObject.optString("think_see");
						} else {
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = e.getMessage();
			}
			
			if (success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String tmp = consultant.getThink_see();
							if (TextUtils.isEmpty(tmp)
									|| "null".equalsIgnoreCase(tmp)) {
								tmp = "0";
							}
							// A non-numeric stored count makes parseInt throw. The catch then
							// leaves the text and icon unchanged.
							int thinkSee = Integer.parseInt(tmp);
							
							// Worked example: a stored count of "3" with "ok" becomes "4人想见" with
							// the red star. Any other reply becomes 2 with the gray star, and a
							// count of 0 stays at 0.
							if ("ok".equalsIgnoreCase(thinkSeeResult)) {
								++thinkSee;
								consultant.setThink_see(thinkSee + "");
								tvWantDate.setText(thinkSee + "人想见");
								tvWantDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_star_red),null, null, null);
							} else {
								if (thinkSee > 0) {
									--thinkSee;
								}
								consultant.setThink_see(thinkSee + "");
								tvWantDate.setText(thinkSee + "人想见");
								tvWantDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_star_gray),null, null, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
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
	 * 获取顾问的详细信息，专题、赞赏列表、评论列表、描述
	 */
	private class GetConsultantDetailThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// 显示加载进度条
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean success = false;
			// 检测网络
			try {
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					
					// With no network, REFRESH_VIEW is still sent, so the intent data is shown and
					// a pull-down indicator is stopped.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 联网获取数据
			try {
				// The profile merge copies only five fields into the shared consultant object.
				// Name, company, profession and face keep the values that came with the intent.
				String result = WrapperInterFace.consultCenter(consultant.getId());
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// 基本信息
							String consultInfo = jsonObject.optString("consult_info");
							if (!TextUtils.isEmpty(consultInfo)
									&& !"null".equalsIgnoreCase(consultInfo)) {
								Consultant consultantTmp = JSON.parseObject(consultInfo, Consultant.class);
								consultant.setOrder_num(consultantTmp.getOrder_num());
								consultant.setEvaluate_num(consultantTmp.getEvaluate_num());
								consultant.setReward_num(consultantTmp.getReward_num());
								consultant.setIntroduce(consultantTmp.getIntroduce());
								consultant.setThink_see(consultantTmp.getThink_see());
							}
							// 专题列表
							String theme = jsonObject.optString("my_theme");
							if (!TextUtils.isEmpty(theme)
									&& !"null".equalsIgnoreCase(theme)) {
								final List<ThemeModel> mListTmp = JSON.parseArray(theme, ThemeModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									// Posted to the main looper before this thread sends
									// REFRESH_VIEW to the same looper, so the list is filled
									// before the views are rebound. The list is only appended to,
									// which relies on the pull-down handler having cleared it
									// first.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListTheme.addAll(mListTmp);
										}
									});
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
				message = e.getMessage();
			}
			
			// 联网获取数据
			try {
				// Requests the review page held in pageEva. That counter is advanced on this
				// worker thread, and only when a non-empty page arrives.
				String result = WrapperInterFace.consultEvaluateList(consultant.getId(), pageEva);
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// 评论列表
							String evaluate = jsonObject.optString("evaluate");
							if (!TextUtils.isEmpty(evaluate)
									&& !"null".equalsIgnoreCase(evaluate)) {
								final List<EvaluateModel> mListTmp = JSON.parseArray(evaluate, EvaluateModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									// For example, starting from DEFAULT_PAGE_START, a non-empty
									// page moves the counter one page forward, while an empty
									// reply leaves it where it was.
									++pageEva;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListEva.addAll(mListTmp);
										}
									});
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
				message = e.getMessage();
			}
			
			// 联网获取数据
			try {
				// Same pattern as the reviews, using pageReward and the reward key.
				String result = WrapperInterFace.consultRewardList(consultant.getId(), pageReward);
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// 赞赏列表
							String reward = jsonObject.optString("reward");
							if (!TextUtils.isEmpty(reward)
									&& !"null".equalsIgnoreCase(reward)) {
								final List<RewardModel> mListTmp = JSON.parseArray(reward, RewardModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									++pageReward;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListReward.addAll(mListTmp);
										}
									});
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
				message = e.getMessage();
			}
			
			// A toast appears only when none of the three requests succeeded. If one succeeds,
			// errors from the others are not shown.
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			
			// REFRESH_VIEW is queued after the list-append runnables posted above, and the dialog
			// is dismissed after the views have been rebound.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 获取赞赏列表
	 */
	private class GetConsultantRewardThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// 显示加载进度条
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean success = false;
			// 检测网络
			try {
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivity.this);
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
			
			// 联网获取数据
			try {
				String result = WrapperInterFace.consultRewardList(consultant.getId(), pageReward);
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// 赞赏列表
							String reward = jsonObject.optString("reward");
							if (!TextUtils.isEmpty(reward)
									&& !"null".equalsIgnoreCase(reward)) {
								List<RewardModel> mListTmp = JSON.parseArray(reward, RewardModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									++pageReward;
									mListReward.addAll(mListTmp);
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
				message = e.getMessage();
			}
			
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			
			myHandler.sendEmptyMessage(REFRESH_REWARD_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 评论列表
	 */
	private class GetConsultantEvaluationThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// 显示加载进度条
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean success = false;
			// 检测网络
			try {
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivity.this);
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
			
			// 联网获取数据
			try {
				String result = WrapperInterFace.consultEvaluateList(consultant.getId(), pageEva);
				if (!TextUtils.isEmpty(result)) {
					// 解析json
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							success = true;
							// 评论列表
							String evaluate = jsonObject.optString("evaluate");
							if (!TextUtils.isEmpty(evaluate)
									&& !"null".equalsIgnoreCase(evaluate)) {
								List<EvaluateModel> mListTmp = JSON.parseArray(evaluate, EvaluateModel.class);
								if (mListTmp != null && mListTmp.size() > 0) {
									++pageEva;
									mListEva.addAll(mListTmp);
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
				message = e.getMessage();
			}
			
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			
			myHandler.sendEmptyMessage(REFRESH_EVALUATE_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 专题列表的adapter
	 */
	private class MyAdapterTheme extends BaseAdapter {
		/**
		 * Holds the list reference passed to the constructor, which is the activity's mListTheme,
		 * so appended themes appear after notifyDataSetChanged.
		 */
		private List<ThemeModel> mListTheme;
		
		public MyAdapterTheme(List<ThemeModel> mListConsultant) {
			this.mListTheme = mListConsultant;
		}
		
		@Override
		public int getCount() {
			return (mListTheme == null ? 0 : mListTheme.size());
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the ThemeModel. Row data is read straight from the list in
			// getView.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_consult_good_at_theme, null);
			} else {
				view = convertView;
			}
			// A new holder is built for every call and is not stored on the view, so all five
			// lookups are repeated for each row, including recycled ones.
			HolderViewTheme holderView = new HolderViewTheme();
			holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_theme_title);
			holderView.mTextViewCircleNum = (TextView) view.findViewById(R.id.textview_item_circle_num);
			holderView.mTextViewDetail = (TextView) view.findViewById(R.id.textview_item_theme_info);
			holderView.mTextViewOnlinePrice = (TextView) view.findViewById(R.id.textview_item_online_price);
			holderView.mTextViewOfflinePrice = (TextView) view.findViewById(R.id.textview_item_offline_price);
			
			try {
				ThemeModel themeModel = mListTheme.get(mPosition);
				holderView.mTextViewTitle.setText(themeModel.getTitle());
				// 专题介绍
				holderView.mTextViewDetail.setText(Html.fromHtml(themeModel.getDetail()));
				// 在线约见价格
				holderView.mTextViewOnlinePrice.setText("在线咨询" + themeModel.getOnline_price() + "元/次");
				// 线下约见价格
				holderView.mTextViewOfflinePrice.setText("约见" + themeModel.getOffline_price() + "元/次");
				holderView.mTextViewCircleNum.setText("圈子" + themeModel.getCircle_num() + "人");
				// 圈子
				holderView.mTextViewCircleNum.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivity.this)) {
								Utils.showToast(ConsultGoodAtActivity.this, getString(R.string.no_login_toast_msg));
								Intent intent = new Intent();
								intent.setClass(ConsultGoodAtActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								// 已登录，跳转到圈子
								Intent intent = new Intent();
								intent.setClass(ConsultGoodAtActivity.this, CircleMainActivity.class);
								intent.putExtra(CircleMainActivity.INTENT_KEY_CIRCLE, 
										(Serializable) mListTheme.get(mPosition));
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
	
	private class HolderViewTheme {
		private TextView mTextViewTitle;
		private TextView mTextViewOnlinePrice;
		private TextView mTextViewOfflinePrice;
		private TextView mTextViewCircleNum;
		private TextView mTextViewDetail;
	}
	
	private class MyAdapterEva extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Shows at most two reviews. For example, five loaded reviews give two rows, and the
			// full list is reached through tvMoreEva.
			return (mListEva == null ? 0 : (mListEva.size() > 2 ? 2 : mListEva.size()));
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
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_consult_good_at_eva, null);
			} else {
				view = convertView;
			}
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
				EvaluateModel evaluateModel = mListEva.get(mPosition);
				List<EvaluationLabel> mListLabel = evaluateModel.getTag();
				holderView.mTextViewName.setText(evaluateModel.getUser_nick_name());
				// create_time is a string of seconds and is multiplied by 1000 to get
				// milliseconds. A value that is not a number throws, and the remaining fields of
				// this row are then skipped by the catch.
				holderView.mTextViewTime.setText(TimeUtil.longToString(
						(Long.parseLong(evaluateModel.getCreate_time()) * 1000), 
						"yyyy-MM-dd HH:mm"));
				holderView.mTextViewContent.setText(evaluateModel.getComment());
				holderView.mTextViewScore.setText(evaluateModel.getScore());
				// The same score string drives both the text and the stars, so a value that is not
				// a number stops the row here.
				holderView.mRatingBarScore.setRating(Float.parseFloat(evaluateModel.getScore()));
				// All three labels are hidden before each bind because rows are recycled. Only the
				// first three tags are shown, and any further tags are ignored.
				holderView.mTextViewLabel1.setVisibility(View.GONE);
				holderView.mTextViewLabel2.setVisibility(View.GONE);
				holderView.mTextViewLabel3.setVisibility(View.GONE);
				if (mListLabel != null && mListLabel.size() > 0) {
					for (int j = 0; j < mListLabel.size(); ++j) {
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
				if (!TextUtils.isEmpty(avatar)
						&& !"null".equalsIgnoreCase(avatar)) {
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
	
	private class HolderViewEva {
		private TextView mTextViewName;
		private TextView mTextViewScore;
		private RatingBar mRatingBarScore;
		private TextView mTextViewContent;
		private ImageView mImageViewAvatar;
		private TextView mTextViewTime;
		private TextView mTextViewLabel1;
		private TextView mTextViewLabel2;
		private TextView mTextViewLabel3;
	}
	
	private class MyAdapterReward extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Shows at most ten reward avatars. For example, 25 loaded rewards give ten cells.
			return (mListReward == null ? 0 : (mListReward.size() > 10 ? 10 : mListReward.size()));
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
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_consult_good_at_reward_avatar, null);
			} else {
				view = convertView;
			}
			HolderViewReward holderView = new HolderViewReward();
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			
			try {
				RewardModel rewardModel = mListReward.get(mPosition);
				String avatar = rewardModel.getUser_face();
				if (!TextUtils.isEmpty(avatar)
						&& !"null".equalsIgnoreCase(avatar)) {
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
				// A tap on any avatar opens the full reward list for this consultant, not the
				// profile of that particular user.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(ConsultGoodAtActivity.this, ConsultRewardListActivity.class);
							intent.putExtra(ConsultRewardListActivity.INTENT_KEY_CONSULT, consultant);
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
	
	private class HolderViewReward {
		private ImageView mImageViewAvatar;
	}
}
