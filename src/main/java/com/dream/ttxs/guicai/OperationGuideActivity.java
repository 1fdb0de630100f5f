/*
 * Runs a full-screen intro made of three images in a ViewPager, with a row of dots that marks the
 * current page. As the user swipes, the pager background fades between per-page colors, and a
 * start button on the last page leaves the intro. Most UI work goes through myHandler's message
 * codes: refreshing the adapter, showing or hiding a progress dialog, stepping pages on a timer
 * and opening MainActivity. mListGuide is read by the adapter, the dot builder and the timer, so
 * its size sets the page count everywhere. The color arrays are filled only when
 * GuidePageChangeListener is built in initViews, which is before any scroll callback can read
 * them.
 */
package com.dream.ttxs.guicai;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class OperationGuideActivity extends Activity implements View.OnClickListener{
	/**引导图片列表**/
	private ArrayList<Integer> mListGuide = new ArrayList<>(Arrays.asList(R.drawable.intro_01, R.drawable.intro_02, R.drawable.intro_03));
	/**view page居中当前的view**/
	private int currentViewPosition = 0;
	private ProgressDialog mProgressDialog;
	/** 每个引导页停留的时间**/
	private int PAGE_DURATION = 5000;
	/**
	 * One color per page, indexed by page position; each start color uses the same RGB as its end
	 * color but alpha 0x88 instead of 0xff.
	 */
	private int[] startBackgroundColor;
	private int[] endBackgroundColor;

	/**
	 * 来源的常量key
	 */
	public static String INTENT_KEY_FROM = "from";

	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Read from the INTENT_KEY_FROM extra; 0, the default, makes the start button open
	 * MainActivity and clear the first-start flag, while any other value only finishes.
	 */
	private int from = 0;

	/**
	 * This handler is created with the activity on the main thread, so messages posted from
	 * GetGuideThread make their UI changes on that thread.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				switch (msg.what) {
				// Builds the adapter if there is none yet; otherwise notifyDataSetChanged makes
				// the pager read getCount again after the list changes.
				case REFRESH_VIEW:{
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new GuideAdapter();
						viewPager.setAdapter(adapter);
					}
					break;
				}
				case SHOW_PROGRESS_DIALOG:{
					// Any dialog still open is dismissed and dropped first, so only one is shown
					// at a time; msg.obj must be the String to display.
					if(mProgressDialog!=null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = new ProgressDialog(OperationGuideActivity.this);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMessage((String)msg.obj);
					mProgressDialog.show();
					mProgressDialog.getWindow().setGravity(Gravity.CENTER);
					break;
				}
				case DISMISS_PROGRESS_DIALOG:{
					if(mProgressDialog!=null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					break;
				}
				case SHOW_NEXT:
					try {
						if (viewPager != null) {
							// With three images and a start at 0, the steps move to pages 1 and 2
							// and each schedules the next; the third step gives 3, which is not
							// below 3, so START_MAIN_ACTIVITY is queued after another 5000 ms.
							currentViewPosition++;
							if(currentViewPosition < mListGuide.size()){
								viewPager.setCurrentItem(currentViewPosition, true);
								if (mScroller != null) {
									mScroller.setmDuration(2000);
								}
								sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
							}else {
								sendEmptyMessageDelayed(START_MAIN_ACTIVITY, PAGE_DURATION);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				case START_MAIN_ACTIVITY:
					// Unlike the start button, this path ignores from and leaves the first-start
					// preference unchanged.
					Intent i = new Intent();
					i.setClass(OperationGuideActivity.this, MainActivity.class);
					startActivity(i);
					finish();
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	private Bitmap bitmap;
	private ViewPager viewPager;
	private LinearLayout mLayoutPoint;
	private GuideAdapter adapter;
	private FixedSpeedScroller mScroller;
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_NEXT = 4;
	private final static int START_MAIN_ACTIVITY = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and the fullscreen flag are set before setContentView, since Android
		// rejects requestWindowFeature after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   

		setContentView(R.layout.operation_guide_acitvity);
		try{
			from = getIntent().getIntExtra(INTENT_KEY_FROM,0);
		}catch (Exception e){
			e.printStackTrace();
		}

		initViews();
		// The dots are built in initViews but start out hidden.
		mLayoutPoint.setVisibility(View.INVISIBLE);
		preferencesSettings = new SharedPreferencesSettings(this);
	}
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}

	private void initViews(){

		viewPager = (ViewPager) findViewById(R.id.viewpage_guide);
		mLayoutPoint = (LinearLayout) findViewById(R.id.linearylayout_point);
		adapter = new GuideAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(currentViewPosition - 1);
		try {
			// Replace the pager's internal scroller to control the page switch speed
			Field mField;
			// Replaces the private mScroller field of ViewPager by reflection; if the field is not
			// found, the exception is caught, the default scroller stays and mScroller stays null,
			// which SHOW_NEXT checks for.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(this);
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLayoutPoint.removeAllViews();
		// One dot per image, 5 px margin on each side; only the dot whose index equals
		// currentViewPosition gets point_press.
		for (int i = 0; i < mListGuide.size(); i++) {
			ImageView mImagemImageViewView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			if (i != currentViewPosition) {
				mImagemImageViewView.setBackgroundResource(R.drawable.point_normal);
			} else {
				mImagemImageViewView.setBackgroundResource(R.drawable.point_press);
			}
			mLayoutPoint.addView(mImagemImageViewView, params);
		}
	}

	/**
	 * Posts a dialog with a loading message, refills the list with the three images, then posts
	 * REFRESH_VIEW and DISMISS_PROGRESS_DIALOG; the handler runs them in that order, so the dialog
	 * closes after the pager has refreshed.
	 */
	private class GetGuideThread extends Thread{
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "数据加载中...";
			myHandler.sendMessage(msg);

			try {
				mListGuide.clear();
				mListGuide.add(R.drawable.intro_01);
				mListGuide.add(R.drawable.intro_02);
				mListGuide.add(R.drawable.intro_03);
			}catch(Exception e){
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	@SuppressLint("NewApi")
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
		float oldratio = 0;
		ArgbEvaluator mColorEvaluator = new ArgbEvaluator();
		/**
		 * Display width in pixels, used to turn a scroll offset in pixels into a fraction of one
		 * page.
		 */
		int mPageWidth = getWindowManager().getDefaultDisplay().getWidth();
		public GuidePageChangeListener(){
			startBackgroundColor = new int[]{
					Color.parseColor("#88135ea8"),
					Color.parseColor("#8825adad"),
					Color.parseColor("#8862b849"),
			};

			endBackgroundColor = new int[]{
					Color.parseColor("#ff135ea8"),
					Color.parseColor("#ff25adad"),
					Color.parseColor("#ff62b849"),
			};
		}
		@Override
		public void onPageSelected(int position) {
			try {
				currentViewPosition = position;
				// Every dot is reset first so that only the selected one is pressed; an index with
				// no dot throws and is caught.
				for(int i=0; i<mLayoutPoint.getChildCount(); i++){
					mLayoutPoint.getChildAt(i).setBackgroundResource(R.drawable.point_normal);
				}
				mLayoutPoint.getChildAt(currentViewPosition).setBackgroundResource(R.drawable.point_press);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {	

		}
		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			LogUtils.logDebug("***page width=" + mPageWidth + ", position off set pixels=" + positionOffsetPixels);
			// From offset 0 to half a page, the fraction 1 - 2·ratio fades the current page from
			// its end color toward its start color; past half, 2·(ratio - 0.5) fades the next page
			// from start toward end. With width 1080 and offset 270, ratio 0.25 becomes 0.5, which
			// gives the midpoint of the current page's pair.
			float ratio = positionOffsetPixels / (float)mPageWidth;
			Integer color = 0;
			if (ratio < 0.5) {
				ratio = ratio * 2;
				color = (Integer) mColorEvaluator.evaluate(
						1 - ratio, startBackgroundColor[position],
						endBackgroundColor[position]);
			} else {
				ratio = (ratio - 0.5f) * 2;
				color = (Integer) mColorEvaluator.evaluate(
						ratio, startBackgroundColor[position + 1],
						endBackgroundColor[position + 1]);
			}
			viewPager.setBackgroundColor(color);
		}
	}

	private  class GuideAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mListGuide==null?0:mListGuide.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated view itself as the page key, so comparing
			// identity is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.logDebug("*****pager adapter instantiateItem->" + position);
			try{
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(R.layout.list_item_operation_guide, null);
				HolderView holderView = new HolderView();
				holderView.mTextViewGuide = (TextView)view.findViewById(R.id.textview_item_guide);
				holderView.mImageViewGuide = (ImageView)view.findViewById(R.id.imageview_item_guide);
				holderView.mTextViewStart = (TextView)view.findViewById(R.id.textview_item_start);
				// Only the last page shows the start button; the others keep it invisible so their
				// layout does not shift.
				if(position==mListGuide.size()-1)
					holderView.mTextViewStart.setVisibility(View.VISIBLE);
				else
					holderView.mTextViewStart.setVisibility(View.INVISIBLE);
				holderView.mImageViewGuide.setBackgroundResource(mListGuide.get(position));
				holderView.mTextViewGuide.setText("");
				holderView.mTextViewStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							if (from == 0){
								Intent i = new Intent();
								i.setClass(OperationGuideActivity.this, MainActivity.class);
								startActivity(i);
								// The first-start flag is cleared only on the from == 0 path,
								// after MainActivity has been started.
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_IS_FIRST_START,false);
							}
							finish();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				((ViewPager)container).addView(view);
				return view;
			}catch(Exception e){
				e.printStackTrace();
			}
			// Reached only when inflating or binding throws, in which case the page has no view.
			return null;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);  
		}
		@Override
		public void finishUpdate(View arg0) {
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
	}
	private class HolderView {
		private TextView mTextViewGuide;
		private TextView mTextViewStart;
		private ImageView mImageViewGuide;
	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
