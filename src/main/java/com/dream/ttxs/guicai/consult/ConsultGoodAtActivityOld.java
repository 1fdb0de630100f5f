/*
 * Shows one consultant's profile page with three tabs: a theme list with introduction, an
 * evaluation list and a reward list. onCreate reads the Consultant and the starting tab from the
 * Intent, then sizes the header image and posts REFRESH_VIEW. It also starts
 * GetConsultantDetailThread. Each worker thread calls the network wrapper, parses JSON with
 * org.json and fastjson, and reports back only by sending myHandler messages in a fixed order:
 * show progress, optional toast, a refresh code, dismiss progress. Tab clicks and pull-to-refresh
 * choose which thread runs, using tabSelected and the page counters. The appointment buttons lead
 * to booking screens, and a RESULT_OK for request 1 fetches the order and opens a chat.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

public class ConsultGoodAtActivityOld extends BaseActivity implements View.OnClickListener
{
	/**
	 * Extra holding a Serializable Consultant. Every worker thread calls consultant.getId(), so
	 * the caller must always supply it.
	 */
	public static String INTENT_KEY_CONSULT = "consult";
	/**
	 * Extra selecting the opening tab: 2 opens evaluations, 3 opens rewards, and anything else
	 * stays on the theme tab.
	 */
	public static String INTENT_KEY_TAB="tab";
	
	/**
	 * Aspect ratio for the header image. With a 1080 pixel wide screen the height becomes 1080 *
	 * 480 / 720 = 720.
	 */
	public static int PIC_WIDTH = 720;
	public static int PIC_HEIGHT = 480;
	/**
	 * Message codes handled in handleMessage. Worker threads may only touch views through these
	 * codes, since they run off the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_EVALUATE_VIEW = 5;
	private static final int REFRESH_REWARD_VIEW = 6;
	private static final int REFRESH_COMPLETE = 7;
	private static final int GET_ORDER_INFO_SUCCESS = 10;
	/**
	 * Filled by ButterKnife.inject in onCreate through the companion ViewInjector, so the ids here
	 * must match that class.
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
	@InjectView(R.id.imageview_avatar)
	ImageView ivAvatar;
	@InjectView(R.id.textview_consult_name)
	TextView tvConsultName;
	@InjectView(R.id.textview_consult_scholl)
	TextView tvConsultSchool;
	@InjectView(R.id.textview_tab_consult)
	TextView tvTabConsult;
	@InjectView(R.id.textview_tab_eva)
	TextView tvTabEva;
	@InjectView(R.id.textview_tab_reward)
	TextView tvTabReward;
	@InjectView(R.id.linearlayout_content_consult)
	LinearLayout llContentConsult;
	@InjectView(R.id.listview_theme)
	ExpandListView lvTheme;
	@InjectView(R.id.listview_eva)
	ExpandListView lvEva;
	@InjectView(R.id.listview_reward)
	ExpandListView lvReward;
	@InjectView(R.id.textview_intro)
	TextView tvIntro;
	@InjectView(R.id.linearlayout_bottom_consult)
	LinearLayout llBottomConsult;
	@InjectView(R.id.textview_online_appointment)
	TextView tvOnlineAppointment;
	@InjectView(R.id.textview_offline_appointment)
	TextView tvOfflineAppointment;
	@InjectView(R.id.textview_reward)
	TextView tvReward;
	
	
	/**
	 * Comes from the Intent. GetConsultantDetailThread overwrites its counts and introduction in
	 * place from the background thread, and REFRESH_VIEW later reads them on the main thread.
	 */
	private Consultant consultant;
	/**
	 * Set only by GetOrderDetailThread and read by the GET_ORDER_INFO_SUCCESS case; it holds the
	 * last order parsed.
	 */
	private OrderConsult orderConsult;
	/**
	 * The same list object is shared with MyAdapterTheme and handed to ConsultThemeChooseActivity
	 * through a static field. It is cleared and refilled in place, never reassigned.
	 */
	private List<ThemeModel> mListTheme = new ArrayList<ThemeModel>();
	/**
	 * Worker threads append to the evaluation and reward lists; their adapters see the new rows
	 * only once the matching refresh message notifies them.
	 */
	private List<EvaluateModel> mListEva = new ArrayList<EvaluateModel>();
	private List<RewardModel> mListReward = new ArrayList<RewardModel>();
	private MyAdapterEva  adapterEva;
	private MyAdapterReward adapterReward;
	private Dialog dialog;
	/**
	 * Tab currently shown: 1 themes, 2 evaluations, 3 rewards. The pull-to-refresh callbacks
	 * branch on it.
	 */
	private int tabSelected = 1;
	/**
	 * Next page to request. It moves forward only when a page comes back non-empty, and a
	 * pull-down resets it to the start page.
	 */
	private int pageEva = MyApplication.DEFAULT_PAGE_START;
	private int pageReward = MyApplication.DEFAULT_PAGE_START;
	/**
	 * 720 is only used if onCreate's lookup fails; the second element of the Utils result replaces
	 * it.
	 */
	private int screenWidth = 720;
	private MyAdapterTheme myAdapterTheme;
	private ProgressDialog mProgressDialog;
	/**
	 * Tab asked for by the Intent; onCreate reads it once to pick which tab to click.
	 */
	private int tab = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before injection, because every lookup is required. initViews in
		// turn needs the injected fields.
		setContentView(R.layout.consult_good_at_activity);
		ButterKnife.inject(this);

		initViews();
		screenWidth = Utils.getWindowHeightAndWeidth(this)[1];
		// If reading the extras throws, the error is only printed, consultant stays null and tab
		// keeps 1.
		try
		{
			consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
			tab=getIntent().getIntExtra(INTENT_KEY_TAB, 1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Only the theme section starts visible; the other lists appear when their tab is clicked.
		lvEva.setVisibility(View.GONE);
		lvReward.setVisibility(View.GONE);
		// The copied margins are wrapped in FrameLayout params, so this relies on the header image
		// sitting in a FrameLayout. The new params keep the width equal to the screen and the
		// height in PIC_HEIGHT / PIC_WIDTH proportion.
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ivTopBg.getLayoutParams());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth * PIC_HEIGHT / PIC_WIDTH;
		ivTopBg.setLayoutParams(layoutParams);
		
		// Draws whatever the Intent's consultant already holds before the network answer arrives.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		new GetConsultantDetailThread().start();
		// performClick runs onClick, which hides the theme section, styles the chosen tab and
		// starts its list load. The detail thread started above still runs in parallel.
		switch(tab){
		case 2:
			tvTabEva.performClick();
			break;
		case 3:
			tvTabReward.performClick();
			break;	
		}
	}

	// Handler 处理各种消息
	private Handler myHandler = new Handler()
	{
		// Runs on the main thread and is the only place the shown code changes views for
		// background work. Each case catches its own exceptions, so a failure in one message never
		// stops later messages from being handled.
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			// Fills the header from consultant, treating empty text and the literal string null as
			// missing. It then attaches or refreshes the theme adapter and ends the
			// pull-to-refresh indicator. Worker threads also send this code when the network is
			// down.
			case REFRESH_VIEW:
				try
				{
					if (null != consultant)
					{
						String tmp = consultant.getIntroduce();

						tvIntro.setText("");
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
						{
							tvIntro.setText(Html.fromHtml(consultant.getIntroduce()));
						}

						tmp = consultant.getOrder_num();
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
						{
							// Each tab label is a count on its first line and the label on its
							// second; a missing count shows 0.
							tvTabConsult.setText(tmp + "\n" + "咨询");
						} else
						{
							tvTabConsult.setText("0" + "\n" + "咨询");
						}

						tmp = consultant.getEvaluate_num();
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
						{
							tvTabEva.setText(tmp + "\n" + "评价");
						} else
						{
							tvTabEva.setText("0" + "\n" + "评价");
						}
						tmp = consultant.getReward_num();
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
						{
							tvTabReward.setText(tmp + "\n" + "打赏");
						} else
						{
							tvTabReward.setText("0" + "\n" + "打赏");
						}

						tmp = consultant.getTrue_name();
						if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
						{
							tvConsultName.setText(tmp);
						} else
						{
							tvConsultName.setText("");
						}

						String company = consultant.getCompany();
						if (TextUtils.isEmpty(company) || "null".equalsIgnoreCase(company))
						{
							company = "";
						}
						String profession = consultant.getProfession();
						if (TextUtils.isEmpty(profession) || "null".equalsIgnoreCase(profession))
						{
							profession = "";
						}
						// Joins company and profession with two spaces. If both are missing the
						// view shows just the two spaces.
						tvConsultSchool.setText(company + "  " + profession);

						String avatar = consultant.getFace();
						if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar))
						{
							// The same face URL feeds both the small avatar and the large header
							// background, each with its own placeholder drawable.
							ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoadOptions.getOptions(R.drawable.avatar),
									ImageLoadListenerUtils.getImageLoadingListener());
							ImageLoader.getInstance().displayImage(avatar, ivTopBg, ImageLoadOptions.getOptions(R.drawable.consult_default_avatar),
									ImageLoadListenerUtils.getImageLoadingListener());
						} else
						{
							ivAvatar.setImageResource(R.drawable.avatar);
							ivTopBg.setImageResource(R.drawable.consult_default_avatar);
						}
					}

					// The adapter keeps a reference to mListTheme, so after the first bind a
					// notify is enough. A pull-down sets the field to null, which makes the next
					// refresh bind a fresh adapter.
					if(myAdapterTheme==null){
						myAdapterTheme=new MyAdapterTheme(mListTheme);
						lvTheme.setAdapter(myAdapterTheme);
					}else{
						myAdapterTheme.notifyDataSetChanged();
					}

					pullToRefreshScrollView.onRefreshComplete();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					// Posting the scroll makes it run after this message completes, after the view
					// changes made above.
					myHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							pullToRefreshScrollView.scrollTo(0, 0);
						}

					});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Mirrors the evaluation case: the adapter reads mListReward directly, so this only
			// creates it once or notifies it.
			case REFRESH_REWARD_VIEW:
				try
				{
					if(adapterReward==null){
						adapterReward=new MyAdapterReward();
						lvReward.setAdapter(adapterReward);
					}else{
						adapterReward.notifyDataSetChanged();
					}
					
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case REFRESH_EVALUATE_VIEW:
				try
				{
					if(adapterEva==null){
						adapterEva=new MyAdapterEva();
						lvEva.setAdapter(adapterEva);
					}else{
						adapterEva.notifyDataSetChanged();
					}
					
					pullToRefreshScrollView.onRefreshComplete();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Closes and drops any dialog already open before showing a new one. This keeps a
			// single dialog even when several threads start loading; msg.obj carries the dialog
			// text.
			case SHOW_PROGRESS_DIALOG:
				try
				{
					if (null != dialog)
					{
						if (dialog.isShowing())
						{
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = Utils.createLoadingDialog(ConsultGoodAtActivityOld.this, (String) msg.obj);
					dialog.show();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Only dismisses; the reference is kept until the next show replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try
				{
					if (null != dialog)
					{
						if (dialog.isShowing())
						{
							dialog.dismiss();
						}

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// When a thread sends null text, toString throws, the catch swallows it and no toast
			// appears.
			case SHOW_TOAST_MESSAGE:
				try
				{
					Utils.showToast(ConsultGoodAtActivityOld.this, msg.obj.toString());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case REFRESH_COMPLETE:
				try{
					pullToRefreshScrollView.onRefreshComplete();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			// Chooses the chat partner. If the order's consultant chat name is the logged-in
			// user's own, the partner is the order's user instead. The chat starts only when the
			// chosen name is present and not the literal null.
			case GET_ORDER_INFO_SUCCESS:
				try{
					String username = orderConsult.getConsult().getHuanxin_user_name();
					if (username.equalsIgnoreCase(MyApplication.user.getHuanxin_user_name()))
					{
						username = orderConsult.getUser().getHuanxin_user_name();
					}
					Intent intent = new Intent(ConsultGoodAtActivityOld.this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", username);
					intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);

					if (!TextUtils.isEmpty(username) && !"null".equalsIgnoreCase(username))
					{
						startActivity(intent);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			}
		}
	};

	/**
	 * Theme rows, backed by the list passed in, which is the activity's mListTheme. getItem
	 * returns the position, not the model.
	 */
	private class MyAdapterTheme extends BaseAdapter
	{
		private List<ThemeModel> mListTheme;
		
		public MyAdapterTheme(List<ThemeModel> mListConsultant)
		{
			super();
			this.mListTheme = mListConsultant;
		}

		@Override
		public int getCount()
		{
			return mListTheme == null ? 0 : mListTheme.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses convertView but looks up the child views again on every call instead of caching a
		 * holder. The click listener captures the row position so a tap resolves the theme at
		 * click time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View view;
			if (convertView == null)
			{
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_consult_good_at_theme, null);
			} else
			{
				view = convertView;
			}
			final int mPosition=position;
			HolderViewTheme holderView = new HolderViewTheme();
			holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_theme_title);
			holderView.mTextViewCircleNum = (TextView) view.findViewById(R.id.textview_item_circle_num);
			holderView.mTextViewDetail = (TextView) view.findViewById(R.id.textview_item_theme_info);
			holderView.mTextViewOnlinePrice = (TextView) view.findViewById(R.id.textview_item_online_price);
			holderView.mTextViewOfflinePrice = (TextView) view.findViewById(R.id.textview_item_offline_price);
			try
			{
				ThemeModel themeModel = mListTheme.get(mPosition);

				holderView.mTextViewTitle.setText(themeModel.getTitle());
				holderView.mTextViewDetail.setText(Html.fromHtml(themeModel.getDetail()));
				// Prices are shown as returned, inside fixed text: online price per session,
				// offline price per hour.
				holderView.mTextViewOnlinePrice.setText("在线咨询" + themeModel.getOnline_price() + "元/次");
				holderView.mTextViewOfflinePrice.setText("约见" + themeModel.getOffline_price() + "元/小时");
				holderView.mTextViewCircleNum.setText("圈子" + themeModel.getCircle_num() + "人");
				// A tap on the circle count sends a logged-out user to LoginActivity with a toast.
				// Otherwise it opens CircleMainActivity with this row's theme, which must be
				// Serializable for the cast.
				holderView.mTextViewCircleNum.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							if (!com.dream.ttxs.guicai.utils.Utils.isLogined(ConsultGoodAtActivityOld.this))
							{
								Utils.showToast(ConsultGoodAtActivityOld.this, getString(R.string.no_login_toast_msg));
								Intent intent = new Intent();
								intent.setClass(ConsultGoodAtActivityOld.this, LoginActivity.class);
								startActivity(intent);
							} else
							{
								Intent intent = new Intent();
								intent.setClass(ConsultGoodAtActivityOld.this, CircleMainActivity.class);
								intent.putExtra(CircleMainActivity.INTENT_KEY_CIRCLE,(Serializable) mListTheme.get(mPosition));
								startActivity(intent);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return view;
		}

	}
	
	private class HolderViewTheme{
		private TextView mTextViewTitle;
		private TextView mTextViewCircleNum;
		private TextView mTextViewDetail;
		private TextView mTextViewOnlinePrice;
		private TextView mTextViewOfflinePrice;
	}
	
	/**
	 * Evaluation rows drawn straight from mListEva.
	 */
	private class MyAdapterEva extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mListEva == null ? 0 : mListEva.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Any parse error in a row is caught after the fields set so far, leaving the rest of the
		 * recycled view unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View view;
			if (convertView == null)
			{
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_consult_good_at_eva, null);
			} else
			{
				view = convertView;
			}
			final int mPosition=position;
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
			try
			{
				EvaluateModel evaluateModel = mListEva.get(mPosition);
				List<EvaluationLabel> mListLabel=evaluateModel.getTag();

				holderView.mTextViewName.setText(evaluateModel.getUser_nick_name());
				// create_time is in seconds. It is multiplied by 1000 to get milliseconds, so
				// 1500000000 becomes 1500000000000 before formatting.
				holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(evaluateModel.getCreate_time()) * 1000,
						"yyyy-MM-dd HH:mm"));
				holderView.mTextViewContent.setText(evaluateModel.getComment());
				holderView.mTextViewScore.setText(evaluateModel.getScore());
				// The score string drives both the text and the rating; a non-numeric score throws
				// here and skips the labels and avatar.
				holderView.mRatingBarScore.setRating(Float.parseFloat(evaluateModel.getScore()));
				// All three labels are hidden first because recycled rows may still show an
				// earlier row's labels. Then only the first three tags are shown; a fifth tag is
				// ignored, for example.
				holderView.mTextViewLabel1.setVisibility(View.GONE);
				holderView.mTextViewLabel2.setVisibility(View.GONE);
				holderView.mTextViewLabel3.setVisibility(View.GONE);
				if(mListLabel!=null&&mListLabel.size()>0){
					for(int j=0;j<mListLabel.size();j++){
						if(j==0){
							holderView.mTextViewLabel1.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel1.setText(mListLabel.get(j).getTag_name());
						}else if(1==j){
							holderView.mTextViewLabel2.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel2.setText(mListLabel.get(j).getTag_name());
						}else if(2==j){
							holderView.mTextViewLabel3.setVisibility(View.VISIBLE);
							holderView.mTextViewLabel3.setText(mListLabel.get(j).getTag_name());
						}
					}
				}
				String avatar=evaluateModel.getUser_face();
				if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar))
				{
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
					
				} else
				{
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return view;
		}

	}
	
	private class HolderViewEva{
		private TextView mTextViewName;
		private TextView mTextViewTime;
		private TextView mTextViewContent;
		private TextView mTextViewScore;
		private RatingBar mRatingBarScore;
		private ImageView mImageViewAvatar;
		private TextView mTextViewLabel1;
		private TextView mTextViewLabel2;
		private TextView mTextViewLabel3;
	}
	/**
	 * Reward rows drawn straight from mListReward, with the same reuse and timestamp handling as
	 * the evaluation rows.
	 */
	private class MyAdapterReward extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mListReward == null ? 0 : mListReward.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View view;
			if (convertView == null)
			{
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_consult_good_at_reward, null);
			} else
			{
				view = convertView;
			}
			final int mPosition=position;
			HolderViewReward holderView= new HolderViewReward();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
			holderView.mTextViewContent = (TextView) view.findViewById(R.id.textview_item_content);
			holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
			try
			{
				RewardModel rewardModel = mListReward.get(mPosition);

				holderView.mTextViewName.setText(rewardModel.getUser_nick_name());
				holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(rewardModel.getCreate_time()) * 1000,
						"yyyy-MM-dd HH:mm"));
				// A missing title is replaced by a sentence built from the nick name and the money
				// amount.
				String tmp=rewardModel.getTitle();
				if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
					holderView.mTextViewContent.setText(rewardModel.getUser_nick_name() + "打赏"
							+ rewardModel.getMoney() + "元，请笑纳～)");
				}else{
					holderView.mTextViewContent.setText(tmp);
				}				
						
				String avatar=rewardModel.getUser_face();
				if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar))
				{
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils.getImageLoadingListener());
					
				} else
				{
					holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return view;
		}

	}
	private class HolderViewReward{
		private TextView mTextViewName;
		private TextView mTextViewTime;
		private TextView mTextViewContent;
		private ImageView mImageViewAvatar;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Wires every clickable view to onClick and sets up pull-to-refresh in both directions;
	 * onCreate calls it right after injection.
	 */
	private void initViews()
	{
		tvTitle.setText("擅长");

		tvBack.setOnClickListener(this);
		tvNext.setText("  ");
		tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.share_icon), null, null, null);
		tvNext.setOnClickListener(this);

		tvTabConsult.setOnClickListener(this);
		tvTabEva.setOnClickListener(this);
		tvTabReward.setOnClickListener(this);

		tvOnlineAppointment.setOnClickListener(this);
		tvOfflineAppointment.setOnClickListener(this);
		tvReward.setOnClickListener(this);

		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{

			// Pull down empties the current tab's list and detaches its adapter, so the refresh
			// handler later binds a new one. For evaluations and rewards it also rewinds the page
			// counter before reloading.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				Utils.logDebug("*******pull down to refresh---clear");
				if (1 == tabSelected)
				{
					mListTheme.clear();
					if(myAdapterTheme!=null){
						myAdapterTheme.notifyDataSetChanged();
						myAdapterTheme=null;
						lvTheme.setAdapter(null);
					}
					
					new GetConsultantDetailThread().start();
				} else if (2 == tabSelected)
				{
					mListEva.clear();
					if(adapterEva!=null){
						adapterEva.notifyDataSetChanged();
						adapterEva=null;
						lvEva.setAdapter(null);
					}
					
					pageEva = MyApplication.DEFAULT_PAGE_START;
					new GetConsultantEvaluationThread().start();
				} else
				{
					mListReward.clear();
					if(adapterReward!=null){
						adapterReward.notifyDataSetChanged();
						adapterReward=null;
						lvReward.setAdapter(null);
					}
					pageReward = MyApplication.DEFAULT_PAGE_START;
					new GetConsultantRewardThread().start();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				Utils.logDebug("*******pull down to refresh---add");
				if (1 == tabSelected)
				{
					myHandler.sendEmptyMessage(REFRESH_COMPLETE);
				} else if (2 == tabSelected)
				{
					new GetConsultantEvaluationThread().start();
				} else
				{
					new GetConsultantRewardThread().start();
				}

			}

		});

		lvTheme.setFocusable(false);
		lvReward.setFocusable(false);
		lvEva.setFocusable(false);

	}

	/**
	 * All button and tab taps arrive here. Any exception is printed and ignored, so a failed
	 * branch does nothing visible.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_next:
				Intent intent = new Intent();
				intent.setClass(this, ShareActivity.class);
				intent.putExtra(ShareActivity.INTENT_KEY_CONSULT, consultant);
				// The share screen always gets the consultant, and gets the first theme only if
				// one has loaded.
				if (mListTheme.size() >= 1)
				{
					intent.putExtra(ShareActivity.INTENT_KEY_THEME, mListTheme.get(0));
				}
				startActivity(intent);
				break;
			case R.id.textview_online_appointment:
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(this))
				{
					Utils.showToast(this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else
				{
					intent = new Intent();
					// With several themes the user picks one in ConsultThemeChooseActivity, which
					// reads the static list and type 1. With zero or one theme, get(0) goes
					// straight to payment; an empty list throws and the tap does nothing.
					if (mListTheme.size() > 1)
					{
						intent.setClass(this, ConsultThemeChooseActivity.class);
						ConsultThemeChooseActivity.mListTheme = mListTheme;
						ConsultThemeChooseActivity.type = 1;
						intent.putExtra(ConsultThemeChooseActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 1);
					} else
					{
						intent.setClass(this, ConsultDatePayActivity.class);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, mListTheme.get(0));
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_CONSULT, consultant);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, 1);
						startActivityForResult(intent, 1);
					}

				}

				break;
			case R.id.textview_offline_appointment:
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(this))
				{
					Utils.showToast(this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else
				{
					intent = new Intent();
					// Offline booking follows the online branch but with type 2 and request code
					// 2. onActivityResult acts only on request code 1, so no order is fetched for
					// this path.
					if (mListTheme.size() > 1)
					{
						intent.setClass(this, ConsultThemeChooseActivity.class);
						ConsultThemeChooseActivity.mListTheme = mListTheme;
						ConsultThemeChooseActivity.type = 2;
						intent.putExtra(ConsultThemeChooseActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 2);
					} else
					{
						intent.setClass(this, ConsultDateSubmitFormActivity.class);
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_THEME, mListTheme.get(0));
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_CONSULT, consultant);
						startActivityForResult(intent, 2);
					}

				}

				break;
			case R.id.textview_reward:
				if (!com.dream.ttxs.guicai.utils.Utils.isLogined(this))
				{
					Utils.showToast(this, getString(R.string.no_login_toast_msg));
					intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else
				{
					intent = new Intent();
					// Opens the amount chooser using RewardPayActivity's keys, type "1" and an
					// empty ShareModel.
					intent.setClass(this, ConsultRewardMoneyChooseActivity.class);
					intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, "1");
					intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, consultant);
					intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, new ShareModel());
					startActivity(intent);
				}
				break;

			// Each tab case resets all tabs, then highlights its own and shows its section. It
			// loads data only when that list is still empty, so switching back reuses what is
			// already loaded.
			case R.id.textview_tab_consult:
				resetTab();
				tvTabConsult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_blue));
				tabSelected = 1;
				llContentConsult.setVisibility(View.VISIBLE);
				tvTabConsult.setTextColor(getResources().getColor(R.color.top_bar));
				llBottomConsult.setVisibility(View.VISIBLE);

				if (null==mListTheme||mListTheme.size() < 1)
				{
					new GetConsultantDetailThread().start();
				}
				break;
			case R.id.textview_tab_eva:
				resetTab();
				tvTabEva.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_blue));
				tabSelected = 2;
				lvEva.setVisibility(View.VISIBLE);
				tvTabEva.setTextColor(getResources().getColor(R.color.top_bar));

				if (null==mListEva||mListEva.size() < 1)
				{
					new GetConsultantEvaluationThread().start();
				}
				break;

			case R.id.textview_tab_reward:
				resetTab();
				tvTabReward.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_blue));
				tabSelected = 3;
				lvReward.setVisibility(View.VISIBLE);
				tvTabReward.setTextColor(getResources().getColor(R.color.top_bar));
				tvReward.setVisibility(View.VISIBLE);

				if (null==mListReward||mListReward.size() < 1)
				{
					new GetConsultantRewardThread().start();
				}
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns every tab to the unselected look and hides all three sections and both bottom bars.
	 * The tab cases in onClick then reveal only what they need.
	 */
	private void resetTab()
	{
		llContentConsult.setVisibility(View.GONE);
		lvEva.setVisibility(View.GONE);
		lvReward.setVisibility(View.GONE);
		tvTabConsult.setTextColor(getResources().getColor(R.color.gray));
		tvTabEva.setTextColor(getResources().getColor(R.color.gray));
		tvTabReward.setTextColor(getResources().getColor(R.color.gray));

		tvTabConsult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_white));
		tvTabEva.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_white));
		tvTabReward.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.hor_line_white));

		tvReward.setVisibility(View.GONE);
		llBottomConsult.setVisibility(View.GONE);
	}

	/**
	 * 获取咨询师主页内简介及在线咨询、线下约见、打赏等主题
	 */
	private class GetConsultantDetailThread extends Thread
	{
		/**
		 * Sends messages in a fixed order: progress dialog, an optional toast, REFRESH_VIEW, then
		 * dismiss. The dialog therefore closes after the page has been redrawn.
		 */
		@Override
		public void run()
		{
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = null;
			boolean success = false;
			try
			{
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivityOld.this);
				if (!b)
				{
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// Throws if consultant is null; the catch turns that into a toast with the
				// exception text.
				String result = WrapperInterFace.consultCenter(consultant.getId());
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						// Only the string "success" counts. Any other flag leaves success false,
						// and the toast shows error_msg when present or null otherwise.
						if ("success".equals(status))
						{
							success = true;

							String tmp = jsonObject.optString("consult_info");
							if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
							{
								Consultant consultantTmp = JSON.parseObject(tmp, Consultant.class);
								// Only the three counts and the introduction are copied; name,
								// face, company and profession keep their Intent values.
								consultant.setOrder_num(consultantTmp.getOrder_num());
								consultant.setEvaluate_num(consultantTmp.getEvaluate_num());
								consultant.setReward_num(consultantTmp.getReward_num());
								consultant.setIntroduce(consultantTmp.getIntroduce());
							}
							
							tmp=jsonObject.optString("my_theme");
							if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
							{
								// If the list is empty or absent, the existing themes are left
								// untouched.
								final List<ThemeModel> mListTmp=JSON.parseArray(tmp, ThemeModel.class);
								if(mListTmp!=null&&mListTmp.size()>0){
									// Themes replace the list on the main thread, where the adapter
									// reads it, so overlapping requests do not repeat entries.
									myHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											mListTheme.clear();
											mListTheme.addAll(mListTmp);
											if (myAdapterTheme != null)
											{
												myAdapterTheme.notifyDataSetChanged();
											}
										}
									});
								}
							}
						} else if (jsonObject.has("error_msg"))
						{
							message = jsonObject.getString("error_msg");
						}
					}

				}
			} catch (Exception e)
			{
				e.printStackTrace();
				message = e.getMessage();
			}

			if (!success)
			{
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// The theme runnable was posted before this message from the same thread, so
			// REFRESH_VIEW always sees the replaced list.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 获取咨询师的评价列表
	 */
	private class GetConsultantEvaluationThread extends Thread
	{
		/**
		 * Loads page pageEva of evaluations. On a network failure it sends REFRESH_VIEW rather
		 * than REFRESH_EVALUATE_VIEW, which still ends the pull indicator.
		 */
		@Override
		public void run()
		{
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = null;
			boolean success = false;
			try
			{
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivityOld.this);
				if (!b)
				{
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				String result = WrapperInterFace.consultEvaluateList(consultant.getId(), pageEva);
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status))
						{
							success = true;

							String tmp = jsonObject.optString("evaluate");
							if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
							{
								List<EvaluateModel> mListTmp=JSON.parseArray(tmp, EvaluateModel.class);
								if(mListTmp!=null&&mListTmp.size()>0){
									// Advancing only on a non-empty page means the next pull-up
									// asks for the same page again after an empty one. Rows are
									// appended here on the worker thread and shown when
									// REFRESH_EVALUATE_VIEW notifies the adapter.
									pageEva++;
									mListEva.addAll(mListTmp);
								}
							}
						} else if (jsonObject.has("error_msg"))
						{
							message = jsonObject.getString("error_msg");
						}
					}

				}
			} catch (Exception e)
			{
				e.printStackTrace();
				message = e.getMessage();
			}

			if (!success)
			{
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
	 * 获取用户给咨询师的打赏列表
	 */
	private class GetConsultantRewardThread extends Thread
	{
		/**
		 * Same steps as the evaluation loader, using pageReward, mListReward and
		 * REFRESH_REWARD_VIEW.
		 */
		@Override
		public void run()
		{
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = null;
			boolean success = false;
			try
			{
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivityOld.this);
				if (!b)
				{
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				String result = WrapperInterFace.consultRewardList(consultant.getId(), pageReward);
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status))
						{
							success = true;
							String tmp = jsonObject.optString("reward");
							if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
							{
								List<RewardModel> mListTmp=JSON.parseArray(tmp, RewardModel.class);
								if(mListTmp!=null&&mListTmp.size()>0){
									pageReward++;
									mListReward.addAll(mListTmp);
								}
							}
						} else if (jsonObject.has("error_msg"))
						{
							message = jsonObject.getString("error_msg");
						}
					}

				}
			} catch (Exception e)
			{
				e.printStackTrace();
				message = e.getMessage();
			}

			if (!success)
			{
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
	 * Request 1 comes back from ConsultThemeChooseActivity or ConsultDatePayActivity. Either way
	 * the order id is read with ConsultDatePayActivity's key, and a missing id is passed on as
	 * null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		try
		{
			if (RESULT_OK == resultCode)
			{
				switch (requestCode)
				{
				case 1:
					String result = data.getStringExtra(ConsultDatePayActivity.INTENT_KEY_ORDER_ID);
					new GetOrderDetailThread(result).start();
					break;
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one order by id and, on success, leads the handler to open the chat screen.
	 */
	private class GetOrderDetailThread extends Thread{
		private String orderId;

		public GetOrderDetailThread(String orderId)
		{
			super();
			this.orderId = orderId;
		}

		@Override
		public void run()
		{
			super.run();
			
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// Starts as the unknown-error text; an exception replaces it only when its message is
			// not null.
			String message = getString(R.string.error_code_message_unknown);
			try
			{
				boolean b = Utils.getNetWorkStatus(ConsultGoodAtActivityOld.this);
				if (!b)
				{
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			boolean isSuccess = false;
			try
			{
				String result = WrapperInterFace.getOrderInfoOrderId(orderId);
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status))
						{
							isSuccess = true;
							JSONArray jsonArraySession = jsonObject.optJSONArray("order");
							if (null != jsonArraySession && jsonArraySession.length() > 0)
							{
								// Builds a new OrderConsult for each entry, so with several
								// entries only the last one survives. If the array is empty,
								// orderConsult keeps its previous value even though isSuccess is
								// true.
								for (int i = 0; i < jsonArraySession.length(); i++)
								{
									orderConsult = new OrderConsult();
									// This local Consultant hides the activity's field; it
									// describes the order's consultant and leaves the profile data
									// untouched.
									Consultant consultant = new Consultant();
									User user=new User();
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

									// The nested order object gives the order id and start time;
									// without it those fields stay unset.
									JSONObject jsonObjectOrder = jsonObjectSession.optJSONObject("order");
									if(jsonObjectOrder!=null){
										orderConsult.setOrder_id(jsonObjectOrder.optString("order_id"));
										orderConsult.setConsult_start_time(jsonObjectOrder.optString("consult_start_time"));
									}
									orderConsult.setUser(user);
									orderConsult.setConsult(consultant);
								}
							}
						} else if (jsonObject.has("error_msg"))
						{
							message = jsonObject.getString("error_msg");
						}
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}

			// Exactly one of success or toast is sent, and the dialog is dismissed in both cases.
			if (isSuccess)
			{
				myHandler.sendEmptyMessage(GET_ORDER_INFO_SUCCESS);
			} else
			{
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		
		}
	}
	
}
