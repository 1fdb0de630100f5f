/*
 * Hosts four tab screens as child activities inside llContain and switches between them through
 * onClick, whether the trigger is a tap, the launch extra or an ACTION_CHANGE_TAB broadcast. When
 * a connectivity broadcast shows the network is up, a background thread resends paid orders and
 * failed recharges saved in the local database. It fetches an encrypt code before each server call
 * and deletes the rows the server accepts. At most once a day the Baidu update SDK is asked for a
 * new version, and the result opens a dialog whose confirm button enqueues the file with
 * DownloadManager. Chat SDK listeners are added in onResume and init and removed in onStop and
 * onDestroy; an account conflict logs the user out and shows a dialog that finishes the activity.
 */
package com.dream.ttxs.guicai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.dream.ttxs.guicai.circle.TabCircleListActivity;
import com.dream.ttxs.guicai.consult.TabConsultListActivity;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.discover.TabDiscoverListActivity;
import com.dream.ttxs.guicai.me.TabMeActivity;
import com.dream.ttxs.guicai.model.AppVersion;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.util.EMLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainActivity extends BaseShareActivityGroup implements
		OnClickListener, EMEventListener {
	
	protected static final String TAG = "MainActivity";
	/**
	 * Receiving this action posts REFREASH_VIEW to myHandler; the package-name prefix keeps the
	 * action specific to this app.
	 */
	public static String ACTION_UPDATE_NOTICE_NUM = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_NOTICE_NUM";
	/**
	 * The intent for this action carries INTENT_KEY_TAB, 1 to 4, so other screens can select a
	 * bottom tab.
	 */
	public static String ACTION_CHANGE_TAB = MyApplication.PACKAGE_NAME + ".ACTION_CHANGE_TAB";
	public static String INTENT_KEY_TAB = "tab";
	/**
	 * Static guard shared by all instances: set true before UploadOrderPaySuccessThread starts and
	 * reset at its end, so connectivity broadcasts during an upload do not start a second one.
	 */
	public static boolean isUploadOrder = false;
	@InjectView(R.id.linearlayout_contain)
	LinearLayout llContain;
	@InjectView(R.id.imageview_consult)
	ImageView ivConsult;
	@InjectView(R.id.imageview_discover)
	ImageView ivDiscover;
	@InjectView(R.id.imageview_circle)
	ImageView ivCircle;
	@InjectView(R.id.imageview_my)
	ImageView ivMy;
	@InjectView(R.id.textview_consult)
	TextView tvConsult;
	@InjectView(R.id.textview_discover)
	TextView tvDiscover;
	@InjectView(R.id.textview_circle)
	TextView tvCircle;
	@InjectView(R.id.textview_my)
	TextView tvMy;
	
	/**
	 * Shared MATCH_PARENT params, created in initViews, that every hosted tab view is added with.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private ProgressDialog mProgressDialog;
	private Toast toastFinish;
	/**
	 * Time of the last back press that showed the exit toast; with 0, the first press always shows
	 * it.
	 */
	private long exitTime = 0;
	/**
	 * Message codes handled by myHandler, so that threads other than the UI thread can ask for
	 * dialogs and toasts.
	 */
	private static final int REFREASH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int CHECK_UPDATE_SUCCESS = 10;
	/**
	 * Read by the CHECK_UPDATE_SUCCESS case and compared with the installed version code.
	 */
	private AppVersion appVersion;
	/**
	 * Selected tab, 1 to 4; any other value selects no tab.
	 */
	private int tab = 1;
	private DatabaseHelper databaseHelper;
	/**
	 * Set by getEncryptCode before each upload call and passed through Utils.makeEncrypt.
	 */
	private int encryptCode = -1;	// 加密因子用于标识接口请求是否合法
	private SharedPreferencesSettings preferencesSettings;
	private Dialog dialogHadUpdate;

	public boolean isConflict = false; // 在被邀请或者被踢的时候设置此值为ture
	/**
	 * Checked together with isConflict in onResume; while either is true, activityResumed is not
	 * called.
	 */
	private boolean isCurrentAccountRemoved = false;
	public boolean getCurrentAccountRemoved(){
		return isCurrentAccountRemoved;
	}
	private MyConnectionListener connectionListener = null;
	private com.easemob.chatuidemo.activity.MainActivity.MyGroupChangeListener groupChangeListener = null;
	private android.app.AlertDialog.Builder conflictBuilder;
	private AlertDialog conflictDialog;
	/**
	 * Set by showConflictDialog so that onNewIntent does not open a second conflict dialog.
	 */
	private boolean isConflictDialogShow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ButterKnife.inject(this);
		
		try {
			// A missing extra yields the default 1, so the consult tab opens unless the launcher
			// asks for another.
			tab = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must run before the switch below, since performClick reaches onClick only after the
		// listeners are set.
		initViews();
		
		// Closed in onDestroy; the upload thread uses this same instance.
		databaseHelper = new DatabaseHelper(this);
		
		preferencesSettings = new SharedPreferencesSettings(this);
		
		// 根据传入的标签显示对应界面
		switch (tab) {
		// performClick goes through onClick, so the first selection takes the same path as a user
		// tap.
		case 1:
			// 资讯标签
			ivConsult.performClick();
			break;

		case 2:
			// 发现标签
			ivDiscover.performClick();
			break;

		case 3:
			// 圈子
			ivCircle.performClick();
			break;

		case 4:
			// 我的
			ivMy.performClick();
			break;

		default:
			break;
		}
		
		new CopyDatabaseThread(this).start();
		
		try {
			if(MyApplication.user != null){
				// 获取通知数量
				new GetNoticeNumThread(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 修改导航栏未读数
		IntentFilter filterUpdateNoticeNum = new IntentFilter(ACTION_UPDATE_NOTICE_NUM);
		// Each receiver registered here is unregistered in onDestroy, and the two must stay
		// paired.
		registerReceiver(broadcastReceiverUpdateNoticeNum, filterUpdateNoticeNum);
		// 修改底部选中导航栏
		IntentFilter filterChangeTab = new IntentFilter(ACTION_CHANGE_TAB);
		registerReceiver(broadcastReceiverChangeTab, filterChangeTab);
		// 监听网络变化
		IntentFilter filterConnectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(broadcastReceiver, filterConnectivity);
		
		// 环信设置
		init();

		// 每天最多检查一次更新--使用百度升级
		long lastCheckTime = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_APK_UPDATE_CHECK_TIME, 0l);
		// 24*60*60*1000 is 86,400,000 ms, one day; with the default 0 the first launch always
		// checks. A check stamped at noon is skipped until noon the next day.
		if ((System.currentTimeMillis() - lastCheckTime) >= 24*60*60*1000) {
			BDAutoUpdateSDK.cpUpdateCheck(this, new CPCheckUpdateCallback() {
					@Override
					public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
						try {
							// The time is stored before info is examined, so a check that finds no
							// update still counts toward the daily limit.
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APK_UPDATE_CHECK_TIME, System.currentTimeMillis());
							if (info != null) {
							    // info对象包含了请求update对应的应用信息
								LogUtils.logDebug("*****install info: "+info.getAppSname()+", \nverion="+info.getAppVersionCode()+", \nchange log="+info.getAppChangeLog()+",url="+info.getAppUrl()+",appsize="+info.getAppSize()+",app version="+info.getAppVersionCode());
								AppVersion appVersion = new AppVersion();
								appVersion.setDown_url(info.getAppUrl());
								appVersion.setFile_size(info.getAppSize());
								appVersion.setUpdate_content(info.getAppChangeLog());
								appVersion.setVersion_num(info.getAppVersionCode());
								appVersion.setVersionName(info.getAppVersionName());
								// The server version is cached in preferences, and the dialog
								// opens whenever info is non-null, with no version comparison
								// here.
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_SERVER_APP_VERSION, appVersion);
								// 显示提醒
								showDialogHadUpdate(appVersion);
							} else {
							    // not update 
								LogUtils.logDebug("******no update");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			});
		}
	}
	
	// 广播接收者，更新通知数量
	private BroadcastReceiver broadcastReceiverUpdateNoticeNum = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(ACTION_UPDATE_NOTICE_NUM.equals(intent.getAction())){
					// Handing off to myHandler keeps any view refresh inside its REFREASH_VIEW
					// case.
					myHandler.sendEmptyMessage(REFREASH_VIEW);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 广播接收者，切换底部选中的标签
	private BroadcastReceiver broadcastReceiverChangeTab = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Defaults to 1 when the extra is missing, so a bare ACTION_CHANGE_TAB broadcast
				// selects the consult tab.
				tab = intent.getIntExtra(INTENT_KEY_TAB, 1);
				switch (tab) {
				case 1:
					// 资讯标签
					ivConsult.performClick();
					break;

				case 2:
					// 发现标签
					ivDiscover.performClick();
					break;

				case 3:
					// 圈子
					ivCircle.performClick();
					break;

				case 4:
					// 我的
					ivMy.performClick();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// 监听网络变化--当网络连通时自动上传本地保存的付款成功订单和充值失败记录
					if(Utils.getNetWorkStatus(MainActivity.this) && isUploadOrder == false){
						isUploadOrder = true;
						new UploadOrderPaySuccessThread().start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// While a conflict or a removed account is flagged, the chat manager is not told that
			// the activity resumed.
			if (!isConflict && !isCurrentAccountRemoved) {
				EMChatManager.getInstance().activityResumed();
			}

			// register the event listener when enter the foreground
			DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
			// pushActivity and registerEventListener here are undone by popActivity and
			// unregisterEventListener in onStop, so onEvent receives events only between onResume
			// and onStop.
			sdkHelper.pushActivity(this);

			EMChatManager.getInstance().registerEventListener(
					this,
					new EMNotifierEvent.Event[] {
							EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventOfflineMessage,
							EMNotifierEvent.Event.EventConversationListChanged });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// These fields get their values from their initializers, so each receiver registered
			// in onCreate is unregistered here.
			if (broadcastReceiverChangeTab != null) {
				unregisterReceiver(broadcastReceiverChangeTab);
			}
			if (broadcastReceiverUpdateNoticeNum != null) {
				unregisterReceiver(broadcastReceiverUpdateNoticeNum);
			}
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
			
			if (databaseHelper != null) {
				databaseHelper.close();
				databaseHelper = null;
			}
			
			// Dismisses the conflict dialog before the window is torn down.
			if (conflictBuilder != null) {
				if (conflictDialog != null) {
					conflictDialog.dismiss();
					conflictDialog = null;
				}
				conflictBuilder = null;
			}
			
			// Removes the listener that init added, so the chat SDK stops calling into this
			// destroyed activity.
			if (connectionListener != null) {
				// 移除连接状态监听
				EMChatManager.getInstance().removeConnectionListener(connectionListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		// A tab's icon and its label share this listener, so a tap on either reaches the same
		// onClick case.
		ivConsult.setOnClickListener(this);
		ivDiscover.setOnClickListener(this);
		ivCircle.setOnClickListener(this);
		ivMy.setOnClickListener(this);
		
		tvConsult.setOnClickListener(this);
		tvDiscover.setOnClickListener(this);
		tvCircle.setOnClickListener(this);
		tvMy.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_consult:
			case R.id.imageview_consult:
				// Each case resets all four tabs, highlights one, then replaces the container
				// content with the child activity's decor view.
				resetTabBackground();
				tvConsult.setTextColor(getResources().getColor(R.color.top_bar));
				ivConsult.setImageResource(R.drawable.tab_consult_press);
				llContain.removeAllViews();
				// 将Activity作为一个Window添加到Contain容器中
				llContain.addView(getLocalActivityManager().startActivity("one",new Intent(MainActivity.this,TabConsultListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
				break;

			case R.id.textview_discover:
			case R.id.imageview_discover:
				resetTabBackground();
				tvDiscover.setTextColor(getResources().getColor(R.color.top_bar));
				ivDiscover.setImageResource(R.drawable.tab_discover_press);
				llContain.removeAllViews();
				// A distinct id per tab keeps the four child activities apart.
				llContain.addView(getLocalActivityManager().startActivity("two",new Intent(MainActivity.this,TabDiscoverListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
				break;

			case R.id.textview_circle:
			case R.id.imageview_circle:
				resetTabBackground();
				tvCircle.setTextColor(getResources().getColor(R.color.top_bar));
				ivCircle.setImageResource(R.drawable.tab_circle_press);
				llContain.removeAllViews();
				llContain.addView(getLocalActivityManager().startActivity("three",new Intent(MainActivity.this,TabCircleListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
				break;

			case R.id.textview_my:
			case R.id.imageview_my:
				resetTabBackground();
				tvMy.setTextColor(getResources().getColor(R.color.top_bar));
				ivMy.setImageResource(R.drawable.tab_me_press);
				llContain.removeAllViews();
				llContain.addView(getLocalActivityManager().startActivity("four",new Intent(MainActivity.this,TabMeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtils.logDebug("***dispatchKeyEvent--back key=4--"+event.getKeyCode()+",--current key="+event.getAction());
		try {
			// 两次按返回键退出
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				// First press at t=10,000 ms with exitTime 0 shows the toast and stores 10,000. A
				// second press at 11,500 is not over 2000 ms later, so it exits; one at 12,500
				// shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					toastFinish = Toast.makeText(MainActivity.this,
							"再按一次退出" + getString(R.string.app_name),
							Toast.LENGTH_LONG);
					toastFinish.show();
					exitTime = System.currentTimeMillis();
				} else {
					if (toastFinish != null) {
						toastFinish.cancel();
						toastFinish = null;
					}

					// Umeng analytics is told the process is ending before finish runs.
					MobclickAgent.onKillProcess(this);
					finish();
				}
				// Back key-down is consumed in both branches, so the default back handling never
				// runs; key-up and all other keys fall through to super.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.dispatchKeyEvent(event);
	}

	private void resetTabBackground() {
		// Sets all four icons and labels to unselected, which lets onClick leave only the tapped
		// tab highlighted.
		ivConsult.setImageResource(R.drawable.tab_consult_normal);
		ivDiscover.setImageResource(R.drawable.tab_discover_normal);
		ivCircle.setImageResource(R.drawable.tab_circle_normal);
		ivMy.setImageResource(R.drawable.tab_me_normal);

		tvConsult.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvDiscover.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvCircle.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvMy.setTextColor(getResources().getColor(R.color.left_menu_gray));
	}

	private Handler myHandler=new Handler(){
		// Built with the no-argument Handler constructor while the activity is being created, so
		// messages from background threads are handled on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFREASH_VIEW:
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// An existing dialog is dismissed and replaced, so mProgressDialog holds at
					// most one progress dialog.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(
							MainActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The dismissed dialog stays in the field until the next SHOW_PROGRESS_DIALOG
					// replaces it.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(
							MainActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CHECK_UPDATE_SUCCESS:
				try {
					//判断是否有新版本
					if (appVersion != null) {
						// Shows the dialog only when the stored server version code is strictly
						// greater than the installed one.
						if (appVersion.getVersion_num() > Utils.getAPKVersionCode(MainActivity.this)) {
							// 有更新弹出提示view--取消显示/立即下载
							showDialogHadUpdate(appVersion);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	
	//共享到SNS快捷分享 
	public void openShareView() { 
		try {
			// Errors from opening the share view are printed and not passed to the caller.
			showUmengShareView(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	public void menuClick() {
		
	}
	
	/**
	 * 获取加密因子--用于上传订单
	 * @param paramophase 请求类型
	 */
	private void getEncryptCode(String paramophase){
		try {
			// Runs on the caller's thread and is called only from the upload thread. A null
			// MyApplication.user throws, the exception is caught, and encryptCode keeps its
			// earlier value.
			String encrypt_code = WrapperInterFace.getEncryptCode(MyApplication.user.getId(),paramophase , Utils.getRandomKey());
			if(!TextUtils.isEmpty(encrypt_code)){
				JSONObject jsonObject = new JSONObject(encrypt_code);
				if(jsonObject.has("app_return_flag")){
					String return_flag = jsonObject.getString("app_return_flag");
					// encryptCode changes only when app_return_flag is "success" and a code key
					// exists, and optInt gives 0 for a non-numeric code. Otherwise the previous
					// value stays, starting at -1.
					if("success".equals(return_flag))
					if(jsonObject.has("code")){
						encryptCode = jsonObject.optInt("code");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressLint("NewApi")
	private void download(String downUrl){
		try {
			DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
			// Spaces are escaped before parsing, so "a b.apk" becomes "a%20b.apk".
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl.replaceAll(" ", "%20")));
			
			// Takes the text after the last slash of the raw URL, so ".../app-v2.apk" gives
			// "app-v2.apk". With no slash, lastIndexOf returns -1 and the whole URL becomes the
			// name.
			String name = downUrl.substring(downUrl.lastIndexOf("/") + 1);
			request.setTitle(name);
			
			// Saved under Downloads/Guicai/ in public external storage.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Guicai/" + name);
			LogUtils.logDebug("****name="+name);
			
			// The MIME type comes from the lowercased extension, and any extension not listed
			// falls back to the package-archive type, the same as .apk.
			if (downUrl.toLowerCase().endsWith(".apk")) {
				request.setMimeType("application/vnd.android.package-archive");
			} else if (downUrl.toLowerCase().endsWith(".png")
					|| downUrl.toLowerCase().endsWith(".jpg")
					|| downUrl.toLowerCase().endsWith(".jpeg")
					|| downUrl.toLowerCase().endsWith(".bmp")) {
				request.setMimeType("image/*");
			} else if (downUrl.toLowerCase().endsWith(".3gp")
					|| downUrl.toLowerCase().endsWith(".mp4")
					|| downUrl.toLowerCase().endsWith(".avi")
					|| downUrl.toLowerCase().endsWith(".asf")) {
				request.setMimeType("video/*");
			} else if (downUrl.toLowerCase().endsWith(".aif")
					|| downUrl.toLowerCase().endsWith(".mp3")
					|| downUrl.toLowerCase().endsWith(".wmv")
					|| downUrl.toLowerCase().endsWith(".wma")) {
				request.setMimeType("audio/*");
			} else {
				request.setMimeType("application/vnd.android.package-archive");
			}

			// The system notification stays visible while downloading and after completion.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			long downloadId = downloadManager.enqueue(request);//其实返回的是下载ID
			
			// Keeps the enqueue id under KEY_APK_DOWNLOAD_ID so this download can be looked up
			// later.
			preferencesSettings.setPreferenceValue(
					SharedPreferencesSettings.KEY_APK_DOWNLOAD_ID, downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 后台线程上传下单付款成功的订单--恢复网络自动运行--必须运行在非ui线程中
	 */
	private class UploadOrderPaySuccessThread extends Thread{

		@Override
		public void run() {
			super.run();
			
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			
			LogUtils.logDebug("***begin upload local order");
			Cursor cursor = null;
			// Uses the activity's helper, which onDestroy closes.
			DatabaseHelper databaseHelper = MainActivity.this.databaseHelper;
			
			String msgErrorCode = getString(R.string.error_code_message_unknown);
			try {
				cursor = databaseHelper.queryAll(DataType.ORDER);
				
				if(cursor != null && cursor.getCount()>0){
					cursor.moveToFirst();
				
					String orderId;
					String payWay;
					String onlinePayTool;
					String rechargeMoney;
					String walletPayMoney;
					String userId;
					
					boolean isSuccess = false;
					// Walks the rows in cursor order; a failure on one row leaves isSuccess false
					// and moves on to the next.
					while (!cursor.isAfterLast()){
					
						orderId = cursor.getString(cursor.getColumnIndex("orderId"));
						payWay = cursor.getString(cursor.getColumnIndex("payWay"));
						onlinePayTool = cursor.getString(cursor.getColumnIndex("onlinePayTool"));
						rechargeMoney = cursor.getString(cursor.getColumnIndex("onlinePayMoney"));
						walletPayMoney = cursor.getString(cursor.getColumnIndex("remain_money"));
						userId = cursor.getString(cursor.getColumnIndex("userId"));
						
						// 每次调用接口之前都要获取加密因子用于标识调用是合法的
						getEncryptCode("1");
						
						// Reset for each row so that one order's result never carries over to the
						// next.
						isSuccess = false;
						msgErrorCode = getString(R.string.error_code_message_unknown);
						try {
							// encryptCode is read right after getEncryptCode refreshed it; both
							// phases share that one field.
							String upload_pay_success = WrapperInterFace.paySuccess(orderId, payWay, onlinePayTool, rechargeMoney, walletPayMoney, userId, Utils.makeEncrypt(encryptCode));
							if(!TextUtils.isEmpty(upload_pay_success)){
								JSONObject jsonObject = new JSONObject(upload_pay_success);
								if(jsonObject.has("app_return_flag")){
									String return_flag = jsonObject.getString("app_return_flag");
									if("success".equals(return_flag)){
										isSuccess = true;
									}else if(jsonObject.has("error_msg")){
										msgErrorCode = jsonObject.getString("error_msg");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msgErrorCode = e.getMessage();
						}
						
						if(isSuccess){
							// Deletes by orderId, which also removes any other rows sharing that
							// orderId.
							databaseHelper.delete(DataType.ORDER, "orderId = ? ", new String[]{orderId});
						}
						
						cursor.moveToNext();
					}
				}
				
				// Closes the cursor on the normal path; the second try closes it again if an
				// exception skipped this.
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 上传充值失败的信息--必须使用两个try保证提交之间互不干扰
			try {
				// Closes the order cursor if the first phase threw before closing it.
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
				cursor = databaseHelper.queryAll(DataType.RECHARGE_FAIL);
				
				if(cursor != null && cursor.getCount()>0){
					cursor.moveToFirst();
					
					String id;
					String money;
					String userId;
					
					boolean isSuccess = false;
					
					while (!cursor.isAfterLast()){
						money = cursor.getString(cursor.getColumnIndex("money"));
						userId = cursor.getString(cursor.getColumnIndex("userId"));
						// _id identifies the exact row to delete, since one user may have several
						// failures for the same amount.
						id = cursor.getString(cursor.getColumnIndex("_id"));
						
						// 每次调用接口之前都要获取加密因子用于标识调用是合法的
						getEncryptCode("2");
						
						isSuccess = false;
						msgErrorCode = getString(R.string.error_code_message_unknown);
						try {
							String rechargeMoney = WrapperInterFace.rechargeMoney(userId,  money, Utils.makeEncrypt(encryptCode));
							if(!TextUtils.isEmpty(rechargeMoney)){
								JSONObject jsonObject = new JSONObject(rechargeMoney);
								if(jsonObject.has("app_return_flag")){
									String return_flag = jsonObject.getString("app_return_flag");
									if("success".equals(return_flag)){
										isSuccess = true;
										// 提交数据成功返回余额
										if(jsonObject.has("money")){
											// On success the balance the server returns replaces
											// money and is stored under KEY_MY_WALLET_MONEY plus
											// userId; without a money key, the submitted amount is
											// stored instead.
											money = jsonObject.optString("money");
										}
										// 修改了钱包里面的钱
										preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY+userId, money);
									}else if(jsonObject.has("error_msg")){
										msgErrorCode = jsonObject.getString("error_msg");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msgErrorCode = e.getMessage();
						}
						
						if(isSuccess){
							databaseHelper.delete(DataType.RECHARGE_FAIL, "_id = ? ", new String[]{id});
						}
						
						cursor.moveToNext();
					}
				}
				
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Both phases catch their own exceptions, so the flag is cleared and the next
			// connectivity broadcast can start a new upload.
			isUploadOrder = false;
		}
		
	}
	
	/*************** DESC: 下面是环信的代码 ********************************************/
	@Override
	protected void onStop() {
		
		// 注销事件监听
		EMChatManager.getInstance().unregisterEventListener(this);
		// Undoes the registration made in onResume, before super.onStop.
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		
		super.onStop();
	}
	
	/**
	 * Added in init and removed in onDestroy; runOnUiThread moves the dialog work to the UI thread
	 * whatever thread the SDK calls from.
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			LogUtils.logDebug("****easemob-->onConnected()");
		}

		@Override
		public void onDisconnected(final int error) {
			final String st1 = getResources().getString(
					R.string.can_not_connect_chat_server_connection);
			final String st2 = getResources().getString(
					R.string.the_current_network);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// -1014：帐号在其他设备登陆，显示冲突对话框
					if (error == -1014) {
						showConflictDialog();
					}
				}
			});
		}
	}
	
	// 账号冲突时显示对话框
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Opens the dialog only if none has been shown. isConflictDialogShow is never set back to
		// false, so later conflict intents to this instance are ignored.
		if (intent.getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			showConflictDialog();
		}
	}
	
	private void init() {
		// 设置连接监听
		connectionListener = new MyConnectionListener();
		// Adds the listener that onDestroy removes.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {

		// Handles only EventNewMessage, passing the message to the SDK notifier; the offline and
		// conversation-change events registered in onResume reach default and are ignored.
		switch (event.getEvent()) {
		case EventNewMessage: { // 普通消息
			EMMessage message = (EMMessage) event.getData();
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			break;
		}

		default:
			break;
		}

	}
	
	// 账号冲突对话框--注销登录后关闭界面
	private void showConflictDialog() {
		// Set first so that a conflict intent arriving meanwhile does not start a second dialog.
		isConflictDialogShow = true;
		// 注销登录
		MyApplication.getInstance().logout(null);
		String st = getResources().getString(R.string.Logoff_notification);
		// Logout has already happened; the dialog is skipped only when the activity is finishing.
		if (!MainActivity.this.isFinishing()) {
			try {
				// Reuses an existing builder and reconfigures it on every call.
				if(conflictBuilder == null){
					conflictBuilder = new AlertDialog.Builder(this);
				}
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								MainActivity.this.finish();
							}
						});
				// Not cancelable, so OK is the only way out, and OK finishes the activity.
				conflictBuilder.setCancelable(false);
				conflictDialog = conflictBuilder.create();
				conflictDialog.show();
				// Set only after the dialog shows; from then on onResume skips activityResumed.
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}
		}

	}

	
	private void showDialogHadUpdate(final AppVersion appVersion) {
		try {

			
			// Each call builds a new dialog and overwrites dialogHadUpdate.
			dialogHadUpdate = new Dialog(this, R.style.DialogTranslate);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_software_had_update, null);
			Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
			dialogHadUpdate.setContentView(view);

			TextView tvLocalVersion,tvNewestVersion, tvApkSize,tvUpdateContent, tvCancleUpdate, tvOkUpdate;
			tvLocalVersion = (TextView) view.findViewById(R.id.textview_local_version);
			tvNewestVersion = (TextView) view.findViewById(R.id.textview_newest_version);
			tvApkSize = (TextView) view.findViewById(R.id.textview_apk_size);
			tvUpdateContent = (TextView) view.findViewById(R.id.textview_update_content);
			tvCancleUpdate = (TextView) view.findViewById(R.id.textview_cancle_update);
			tvOkUpdate = (TextView) view.findViewById(R.id.textview_ok_update);
					
			tvLocalVersion.setText(Utils.getAPKVersionName(this));
			tvNewestVersion.setText(appVersion.getVersionName());
			tvApkSize.setText(Utils.getFloatAccuracy((
			appVersion.getFile_size() / 1024f / 1024f), 2) + "MB");
			// The change log is shown as rendered HTML.
			tvUpdateContent.setText(Html.fromHtml(appVersion.getUpdate_content()));

			tvCancleUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialogHadUpdate.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			tvOkUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Starts the download before closing the dialog; download catches its own
						// errors, so dismiss still runs.
						download(appVersion.getDown_url());
						dialogHadUpdate.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialogHadUpdate.setCancelable(false);
			dialogHadUpdate.show();
			
			// Sized after show; a display 1080 pixels wide gives width 864 and height
			// (int)(864*1.2) = 1036.
			ViewGroup.LayoutParams p = dialogHadUpdate.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽带的80%
			p.height = (int) (p.width * 1.2); // 高度是按照1.2倍的宽度比例去生成的
			// A Dialog window's attributes are WindowManager.LayoutParams, so this cast back
			// holds.
			dialogHadUpdate.getWindow().setAttributes((WindowManager.LayoutParams) p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查更新
	private class CheckUpdateThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = getString(R.string.error_code_message_unknown);

			try {
				boolean hasNetwork = Utils.getNetWorkStatus(MainActivity.this);
				// The offline path sends its own DISMISS, so progress does not stay up after the
				// early return.
				if (!hasNetwork) {
					message = getString(R.string.connection_error);
					Message toastMsg = new Message();
					toastMsg.what = SHOW_TOAST_MESSAGE;
					toastMsg.obj = message;
					myHandler.sendMessage(toastMsg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			String status = "";
			try {

				// Sends the installed version code as a string.
				String result = WrapperInterFace.checkUpdate(Utils.getAPKVersionCode(MainActivity.this)+""); 
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						status = jsonObject.getString("app_return_flag");
						if("success".equals(status)){
						}
						// 保存检查更新接口传递的数据
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_SERVER_APP_VERSION, result);
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APK_UPDATE_CHECK_TIME, System.currentTimeMillis());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				message = e.getMessage();
			}
			
			// Posted on every path except offline, including after an exception.
			myHandler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}
}
