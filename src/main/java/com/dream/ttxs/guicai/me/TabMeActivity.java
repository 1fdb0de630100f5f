/*
 * Drives the "me" tab. It shows the logged-in user's profile, unread counts and
 * consultant-application status, and it routes taps to the per-user screens; apart from settings
 * and about, it sends logged-out users to login first. Every screen update goes through myHandler
 * as one of three message kinds. onResume posts all three from the stored state and, when logged
 * in, starts GetNoticeNumThread and GetApplyStatusThread; the status thread posts
 * REFRESH_APPLY_STATUS when it finishes. isLogined remembers the last login state seen, so
 * checkLoginOut can detect a change from logged in to logged out, reset the apply status and
 * broadcast ACTION_LOGIN_OUT.
 */
package com.dream.ttxs.guicai.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MainActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.PushNotificationListActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.SettingsActivity;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 我的（首页第四个标签）：登录用户的头像、昵称、签名，未读数，申请鬼才的状态，以及进入"我的"各页面的入口。
 * 没有登录时点击入口去登录；用户退出登录后发出 ACTION_LOGIN_OUT 广播。
 */
public class TabMeActivity extends BaseSubActivityGroupActivity implements View.OnClickListener {

	// 退出登录
	public static String ACTION_LOGIN_OUT = MyApplication.PACKAGE_NAME + ".ACTION_LOGIN_OUT";

	/**
	 * Each message redraws one part of the screen from the current state, so the messages can be
	 * sent repeatedly and in any order.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int REFRESH_NOTICE_NUM = 2;
	private static final int REFRESH_APPLY_STATUS = 3;

	/**
	 * Used only when starting PersonInfoActivity; onActivityResult reacts to it only when it comes
	 * back with RESULT_OK.
	 */
	private static final int REQUEST_PERSON_INFO = 1;

	/** 申请鬼才的状态：0 未申请，1 审核中，2 已通过(是鬼才) */
	private static final String APPLY_STATUS_PASS = "2";

	private TextView tvTitle;
	private ImageView ivAvatar;
	private TextView tvName, tvSign;
	private TextView tvMyDate, tvMyDateNum;
	private View llMyOrder;
	private TextView tvMyOrder, tvMyOrderNum;
	private TextView tvMyWallet;
	private View llApplyConsult;
	private TextView tvApplyConsult, tvApplyStatus, tvApplyConsultQuick;
	private TextView tvMessage, tvMessageNum;
	private TextView tvChat, tvSettings, tvAboutUs;

	/**
	 * Starts at "0" and is compared against APPLY_STATUS_PASS. GetApplyStatusThread overwrites it
	 * with the server value, and checkLoginOut resets it on logout.
	 */
	private String applyStatus = "0";
	/**
	 * Shown as-is in tvApplyStatus, so an empty string clears the label.
	 */
	private String applyStatusName = "";

	/** 上次显示时是否有登录用户：由有变无即是退出了登录 */
	private boolean isLogined = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_me_activity);

		initViews();

		// Seeding the flag here means the first onResume's checkLoginOut sees no change and sends
		// no broadcast.
		isLogined = Utils.isLogined(this);
		// Registered in onCreate and unregistered in onDestroy, so each registration is matched by
		// exactly one unregister.
		registerReceiver(noticeNumReceiver, new IntentFilter(MainActivity.ACTION_UPDATE_NOTICE_NUM));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(noticeNumReceiver);
		super.onDestroy();
	}

	/** GetNoticeNumThread 取到未读数后广播，刷新显示 */
	private BroadcastReceiver noticeNumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent carries no data the receiver reads; the handler rereads the counts from
			// MyApplication.
			myHandler.sendEmptyMessage(REFRESH_NOTICE_NUM);
		}
	};

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.textview_title);
		ivAvatar = (ImageView) findViewById(R.id.imageview_avatar);
		tvName = (TextView) findViewById(R.id.textview_name);
		tvSign = (TextView) findViewById(R.id.textview_sign);
		tvMyDate = (TextView) findViewById(R.id.textview_my_date);
		tvMyDateNum = (TextView) findViewById(R.id.textview_my_date_num);
		llMyOrder = findViewById(R.id.linearlayout_my_order);
		tvMyOrder = (TextView) findViewById(R.id.textview_my_order);
		tvMyOrderNum = (TextView) findViewById(R.id.textview_my_order_num);
		tvMyWallet = (TextView) findViewById(R.id.textview_my_wallet);
		llApplyConsult = findViewById(R.id.linearlayout_apply_consult);
		tvApplyConsult = (TextView) findViewById(R.id.textview_apply_consult);
		tvApplyStatus = (TextView) findViewById(R.id.textview_apply_status);
		tvApplyConsultQuick = (TextView) findViewById(R.id.textview_apply_consult_quick);
		tvMessage = (TextView) findViewById(R.id.textview_message);
		tvMessageNum = (TextView) findViewById(R.id.textview_message_num);
		tvChat = (TextView) findViewById(R.id.textview_chat);
		tvSettings = (TextView) findViewById(R.id.textview_settings);
		tvAboutUs = (TextView) findViewById(R.id.textview_about_us);

		tvTitle.setText("我的");
		findViewById(R.id.linearlayout_person).setOnClickListener(this);
		tvMyDate.setOnClickListener(this);
		tvMyOrder.setOnClickListener(this);
		tvMyWallet.setOnClickListener(this);
		tvApplyConsult.setOnClickListener(this);
		tvApplyConsultQuick.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		tvChat.setOnClickListener(this);
		tvSettings.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Runs before the refresh messages, so a logout since the last visit resets
			// applyStatus before it is drawn. It also leaves isLogined current for the thread
			// check below.
			checkLoginOut();

			// Draws straight away from the cached state; the threads may post fresher data later.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(REFRESH_NOTICE_NUM);
			myHandler.sendEmptyMessage(REFRESH_APPLY_STATUS);

			// When logged out, no network requests are made, and the three messages above already
			// draw the logged-out screen.
			if (isLogined) {
				new com.dream.ttxs.guicai.GetNoticeNumThread(this).start();
				new GetApplyStatusThread().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 个人资料里退出登录时返回 RESULT_OK
		if (requestCode == REQUEST_PERSON_INFO && resultCode == RESULT_OK) {
			// onActivityResult runs before the following onResume, so the broadcast goes out here.
			// That onResume then finds isLogined already false and does not send it again.
			checkLoginOut();
		}
	}

	/**
	 * 上次有登录用户、现在没有了：退出了登录，发出 ACTION_LOGIN_OUT 广播
	 */
	private void checkLoginOut() {
		// For example, isLogined true and logined false resets the status and broadcasts; false
		// then true only updates the flag, and unchanged values do nothing.
		boolean logined = Utils.isLogined(this);
		if (isLogined && !logined) {
			applyStatus = "0";
			applyStatusName = "";
			sendBroadcast(new Intent(ACTION_LOGIN_OUT));
		}
		isLogined = logined;
	}

	@Override
	public void onClick(View v) {
		try {
			// 设置和关于我们不需要登录
			if (v.getId() != R.id.textview_settings && v.getId() != R.id.textview_about_us
					&& !Utils.isLogined(this)) {
				// When logged out, every entry except settings and about shows this toast, opens
				// LoginActivity and returns before the switch.
				Utils.showToast(this, getString(R.string.no_login_toast_msg));
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}

			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.linearlayout_person:
				intent.setClass(this, PersonInfoActivity.class);
				// Only the profile screen is started for a result, so that a logout made inside it
				// reaches onActivityResult.
				startActivityForResult(intent, REQUEST_PERSON_INFO);
				break;
			case R.id.textview_my_date:
				intent.setClass(this, MyDateListActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_my_order:
				intent.setClass(this, MyOrderListActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_my_wallet:
				intent.setClass(this, MyWalletActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_apply_consult:
				intent.setClass(this, ApplyConsultBaseInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_apply_consult_quick:
				intent.setClass(this, ApplyConsultActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_message:
				intent.setClass(this, PushNotificationListActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_chat:
				intent.setClass(this, ChatAllHistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_settings:
				intent.setClass(this, SettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_about_us:
				intent.setClass(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// A nickname, signature or avatar URL that is empty or the literal text "null"
					// (in any case) counts as absent: the text is blanked, or the default avatar
					// is used.
					if (Utils.isLogined(TabMeActivity.this)) {
						String tmp = MyApplication.user.getNick_name();
						tvName.setText(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp) ? tmp : "");
						tmp = MyApplication.user.getSign_info();
						tvSign.setText(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp) ? tmp : "");
						String avatar = MyApplication.user.getFace();
						if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
							// The default avatar is passed as the display options, so it stands in
							// for the profile image.
							ImageLoader.getInstance().displayImage(avatar, ivAvatar,
									ImageLoadOptions.getOptions(R.drawable.avatar),
									ImageLoadListenerUtils.getImageLoadingListener());
						} else {
							ivAvatar.setImageResource(R.drawable.avatar);
						}
					} else {
						// The logged-out header invites the user to log in or register and clears
						// any previous signature and avatar.
						tvName.setText("登录/注册");
						tvSign.setText("");
						ivAvatar.setImageResource(R.drawable.avatar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_NOTICE_NUM:
				try {
					// Each badge reads a static count in MyApplication, and gets 0 when logged out
					// so it hides. The message badge adds the comment and reward counts, so 3
					// comments and 2 rewards show 5.
					boolean logined = Utils.isLogined(TabMeActivity.this);
					showNum(tvMyDateNum, logined ? MyApplication.questionNum : 0);
					showNum(tvMyOrderNum, logined ? MyApplication.unAnswerNum : 0);
					showNum(tvMessageNum, logined ? MyApplication.commentNum + MyApplication.rewardNum : 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_APPLY_STATUS:
				try {
					// 已是鬼才：显示我的订单，不再显示申请
					if (APPLY_STATUS_PASS.equals(applyStatus)) {
						llMyOrder.setVisibility(View.VISIBLE);
						llApplyConsult.setVisibility(View.GONE);
						tvApplyConsultQuick.setVisibility(View.GONE);
					} else {
						llMyOrder.setVisibility(View.GONE);
						llApplyConsult.setVisibility(View.VISIBLE);
						tvApplyConsultQuick.setVisibility(View.VISIBLE);
					}
					// Set on both branches, so a label cleared by logout disappears from the
					// screen too.
					tvApplyStatus.setText(applyStatusName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showNum(TextView tv, int num) {
		// A zero or negative count hides the badge with INVISIBLE, which keeps its space in the
		// layout; a positive count is shown as a number.
		if (num > 0) {
			tv.setText(String.valueOf(num));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 查看申请鬼才的状态
	 */
	private class GetApplyStatusThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				// With no network the thread returns before the request, and the last known status
				// stays on screen. If the check itself throws, the request is still attempted.
				boolean b = Utils.getNetWorkStatus(TabMeActivity.this);
				if (!b) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Needs MyApplication.user to be set; onResume starts this thread only while
				// isLogined is true.
				String result = WrapperInterFace.seeApplyStatus(MyApplication.user.getId());
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// The fields change only when app_return_flag is "success". optString returns
					// "" for a missing key, so a reply with no status is not "2", and the apply
					// entries stay visible.
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							applyStatus = jsonObject.optString("status");
							applyStatusName = jsonObject.optString("status_name");
							myHandler.sendEmptyMessage(REFRESH_APPLY_STATUS);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
