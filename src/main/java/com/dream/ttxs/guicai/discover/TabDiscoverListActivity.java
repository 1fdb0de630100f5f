/*
 * Screen that fetches a shared resource when the phone is shaken, and shows it with how many of
 * today's three chances remain. onResume registers the accelerometer listener and reloads the
 * cached share, count and game flag from preferences, and onPause unregisters the listener. A
 * shake plays a sound and an animation, sends users who are not logged in to the login screen, and
 * otherwise starts a background request, guarded by isGettingData. The request thread updates the
 * shared fields and preferences, then posts messages so the main-thread handler refreshes the
 * views and shows or hides the dialog and toasts.
 */
package com.dream.ttxs.guicai.discover;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.json.JSONObject;

public class TabDiscoverListActivity extends BaseSubActivityGroupActivity implements View.OnClickListener{
	/**
	 * Message codes for myHandler; the worker thread sends them so that view, dialog and toast
	 * work happens on the main thread.
	 */
	private static final int REFRESH_VIEW = 0x01;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	
	public static int PIC_WIDTH = 720;
	public static int PIC_HEIGHT = 345;
	
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_next)
	TextView tvNext;
	@InjectView(R.id.imageview_top)
	ImageView ivTop;
	@InjectView(R.id.textview_notice)
	TextView tvNotice;
	@InjectView(R.id.linearlayout_source)
	LinearLayout llSource;
	@InjectView(R.id.imageview_resource_type)
	ImageView ivResourceType;
	@InjectView(R.id.textview_resource_name)
	TextView tvResourceName;
	@InjectView(R.id.imageview_shake)
	ImageView ivShake;

	private Animation animation;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerMatch;
	private ShakeListenerUtils shakeUtils;
    private SensorManager mSensorManager;

    private int screenWidth = 720;
    /**
     * Set when a fetch thread starts and cleared when it ends, so repeated shakes during a request
     * do not start another one.
     */
    private boolean isGettingData = false;
    /**
     * Openings already used today, as last reported by the server; the notice shows 3 minus this
     * value.
     */
    private int times = 0;
    private String gameFlag = "";
    
    private ShareModel shareModel;
    
	private ProgressDialog mProgressDialog;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_discover_list_activity);
		ButterKnife.inject(this);
		
		initViews();
		
		llSource.setVisibility(View.GONE);
		
		int[] widthAndHeight = com.dream.ttxs.guicai.utils.Utils.getWindowHeightAndWeidth(this);
		// Index 1 of the returned pair is taken as the screen width, replacing the 720 default.
		screenWidth = widthAndHeight[1];
		
		// Rebuilds the image's params as LinearLayout.LayoutParams and keeps its existing margins,
		// so only the width and height change.
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
				ivTop.getLayoutParams());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				marginLayoutParams);
		layoutParams.width = screenWidth;
		// The height keeps the 720:345 ratio. For a 1080-pixel width, 1080 * 345 / 720 = 517.5,
		// which truncates to 517. Multiplying first avoids losing precision in the integer
		// division.
		layoutParams.height = screenWidth * PIC_HEIGHT / PIC_WIDTH;
		ivTop.setLayoutParams(layoutParams);
		
        //实例化摇一摇工具类
        shakeUtils = new ShakeListenerUtils(this, shakeListenerCallback);
        mediaPlayer = MediaPlayer.create(this, R.raw.shake_sound_male);
        mediaPlayerMatch = MediaPlayer.create(this, R.raw.shake_match);
        animation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
	}

	private void initViews() {
		tvTitle.setText("攻略");
		tvNext.setText("我的秘籍");
		tvNext.setOnClickListener(this);
		
		llSource.setOnClickListener(this);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        try {
	        // The listener is registered on each resume and removed in onPause, so shakes are
	        // detected only while this screen is in front.
	        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	        
			// State is reread from preferences on every resume, so results saved by an earlier
			// fetch are shown again. A missing share yields null and a missing count yields 0.
			shareModel = (ShareModel) preferencesSettings.getPreferenceValueSerializable(
					SharedPreferencesSettings.KEY_DISCOVER_STRATEGY, null);
			times = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.KEY_DISCOVER_STRATEGY_TIMES, 0);
			gameFlag = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.KEY_DISCOVER_GAME_FLAG, "");
			
			myHandler.sendEmptyMessage(REFRESH_VIEW);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
        	mSensorManager.unregisterListener(shakeUtils);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(mediaPlayerMatch != null){
			mediaPlayerMatch.release();
			mediaPlayerMatch = null;
		}
	}

	/**
	 * Created on the main thread, so every branch below runs there and may touch views.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESH_VIEW:
				try {
					// With a cached share, the source row shows its title and an icon. Type
					// "files" or "1" gets a file icon chosen from the title, and any other type
					// gets the strategy icon.
					if(shareModel != null){
						llSource.setVisibility(View.VISIBLE);
						
						tvResourceName.setText(shareModel.getTitle());
						
						//文件类型
						if("files".equalsIgnoreCase(shareModel.getType())
								|| "1".equalsIgnoreCase(shareModel.getType())){
							ivResourceType.setImageResource(R.drawable.file_type_file);
							ivResourceType.setImageResource(Utils.getFileTypeIcon(shareModel.getTitle()));
						}else{
							ivResourceType.setImageResource(R.drawable.file_type_strategy);
						}
					}else{
						llSource.setVisibility(View.GONE);
					}
					
					// There are three openings per day. For example, times 1 gives a notice of 2
					// remaining, while times 3 or more switches to the used-up message.
					if(3 - times > 0){
						tvNotice.setText("今天还有"+(3 - times)+"本秘籍没有打开哦～");
					}else{
						tvNotice.setText("今天机会已用完，客官明日再来~");
					}
					
					// A game flag of "over" from the server hides the source row even when a share
					// is cached.
					if("over".equalsIgnoreCase(gameFlag)){
						llSource.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped before a new one is built with
					// the text in msg.obj.
					if(dialog != null){
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						dialog = null;
					}
					dialog = com.dream.ttxs.guicai.utils.Utils.createLoadingDialog(TabDiscoverListActivity.this, (String)msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(TabDiscoverListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Runs the shake request off the main thread and reports back only through myHandler messages.
	 */
	private class GetDiscoverStrategyThread extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message = null;
			boolean isSuccess = false;
			
			try {
				// With no network, it shows the connection-error toast, refreshes the views,
				// dismisses the dialog and clears isGettingData, so a later shake can retry.
				boolean has_network = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(TabDiscoverListActivity.this);
				if(!has_network){
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					
					isGettingData = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// The request is made for the logged-in user's id. An empty result leaves
				// isSuccess false and message null.
				String result = WrapperInterFace.discoverShake(MyApplication.user.getId());
				
				if(!TextUtils.isEmpty(result)){
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("app_return_flag")){
						String flag = jsonObject.getString("app_return_flag");
						// On success, the used count is saved, the game flag is cleared, and the
						// match sound plays while times is at most 3.
						if("success".equals(flag)){
							isSuccess = true;
							times = jsonObject.optInt("times");
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.KEY_DISCOVER_STRATEGY_TIMES, times);
							
							gameFlag = "";
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_DISCOVER_GAME_FLAG, gameFlag);
							
							String shareStr = jsonObject.optString("share");
							// optString yields an empty string for a missing key and "null" for a
							// JSON null, so in both cases the previously cached share is kept.
							if(!TextUtils.isEmpty(shareStr) && !"null".equalsIgnoreCase(shareStr)){
								shareModel = JSON.parseObject(shareStr, ShareModel.class);
								preferencesSettings.setPreferenceValue(
										SharedPreferencesSettings.KEY_DISCOVER_STRATEGY, shareModel);
							}
							
							if(times <= 3){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(mediaPlayerMatch != null){
											mediaPlayerMatch.start();
										}
									}
								});
							}
						}else{
							// On failure, the server's error_msg becomes the toast text and any
							// game_flag is persisted, which lets REFRESH_VIEW hide the source row.
							if(jsonObject.has("error_msg")){
								message = jsonObject.getString("error_msg");
							}
							if(jsonObject.has("game_flag")){
								gameFlag = jsonObject.getString("game_flag");
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_DISCOVER_GAME_FLAG, gameFlag);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = e.getMessage();
			}
			
			// Only failures produce a toast; an exception during the request supplies its own
			// message instead.
			if(!isSuccess){
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			
			// The views refresh before the dialog is dismissed, and the busy flag is cleared only
			// after both messages are queued.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isGettingData = false;
		}
	}
	
    private ShakeListenerUtils.ShakeListenerCallback shakeListenerCallback = new ShakeListenerUtils.ShakeListenerCallback() {
        //需要重写的方法
        @Override
        public void shake() {
        	try {
        		ivShake.startAnimation(animation);
        		
        		mediaPlayer.start();
        		
        		// Sound and animation play on every shake, but users who are not logged in are
        		// sent to the login screen and no request is made.
        		if(!Utils.isLogined(TabDiscoverListActivity.this)){
					com.dream.ttxs.guicai.utils.Utils.showToast(TabDiscoverListActivity.this, getString(R.string.no_login_toast_msg));
					Intent intent = new Intent();
					intent.setClass(TabDiscoverListActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
        		}
        		
        		// Only one fetch thread is started at a time; shakes during a request give only
        		// the feedback above.
        		if(!isGettingData){
        			isGettingData = true;
        			new GetDiscoverStrategyThread().start();
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The header button opens StrategyFileDownloadListActivity, or the login screen for
			// users who are not logged in.
			case R.id.textview_next:
				if(!Utils.isLogined(this)){
					com.dream.ttxs.guicai.utils.Utils.showToast(this, getString(R.string.no_login_toast_msg));
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					break;
				}
				
				Intent intent = new Intent();
				intent.setClass(this, StrategyFileDownloadListActivity.class);
				startActivity(intent);
				break;
				
			case R.id.linearlayout_source:
				// Tapping the source row opens the cached share. Types "files" or "1" go to
				// FileDetailActivity and other types go to StrategyDetailActivity, each receiving
				// the ShareModel as an extra. With no share, nothing happens.
				if(shareModel != null){
					if("files".equalsIgnoreCase(shareModel.getType())
							|| "1".equalsIgnoreCase(shareModel.getType())){
						//type等于1或files的为文件分享
						Intent intent2 = new Intent();
						intent2.setClass(this, FileDetailActivity.class);
						intent2.putExtra(FileDetailActivity.INTENT_KEY_SHARE_MODEL, shareModel);
						startActivity(intent2);
					}else{
						//其余类型的为攻略分享
						Intent intent2 = new Intent();
						intent2.setClass(this, StrategyDetailActivity.class);
						intent2.putExtra(StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, shareModel);
						startActivity(intent2);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
