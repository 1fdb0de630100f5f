/*
 * Shows the agreement text stored in R.raw.protocol. onCreate binds the views, sets the title and
 * the back listener, then starts a thread that reads the resource and posts it as message 1.
 * mHanlder puts that text into tvContent on the main thread. Tapping back finishes the activity.
 */
package com.dream.ttxs.guicai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserPrivacyActivity extends BaseActivity implements View.OnClickListener{
	@InjectView(R.id.textview_back)
    TextView tvBack;
	@InjectView(R.id.textview_title)
    TextView tvTitle;
	@InjectView(R.id.textview_content)
    TextView tvContent;
	
	/**
	 * Created on the main thread, so setText runs there even though the text is read on a worker
	 * thread.
	 */
	private Handler mHanlder = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				// Only code 1 is handled, and msg.obj holds the full agreement text.
				case 1:
					String text=(String) msg.obj;
					tvContent.setText(text);
					break;
				default :
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_privacy_activity);
		ButterKnife.inject(this);
		initViews();
		//启动线程读取用户协议
		new Thread(){
			public void run() {
				super.run();
				String text=getProtocolContext();
				Message msg=new Message();
				msg.what=1;
				msg.obj=text;
				mHanlder.sendMessage(msg);
			}
		}.start();
	}
	
	
	private void initViews(){
		// The title comes from a literal string, not a resource.
		tvTitle.setText("\u7528\u6237\u534f\u8bae");
		tvBack.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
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
	
	
	/**
	 * Reads the raw resource line by line and appends "\n" after each line, so "a" and "b" become
	 * "a\nb\n". An empty file gives "", and a read failure gives "error read". The reader is
	 * closed in finally whether or not reading succeeded.
	 */
	private String getProtocolContext(){
		String mProtocolString = "";
		BufferedReader mBuffered=null;
		try {	
			mBuffered=new BufferedReader(new InputStreamReader(getBaseContext().
					getResources().openRawResource(R.raw.protocol)));
			//把文件取出赋给字符串
			String temp;
			while ((temp=mBuffered.readLine())!=null) {
				mProtocolString=mProtocolString+temp+"\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
			mProtocolString="error read";
		} finally {
			if (mBuffered != null) {
				try {
					mBuffered.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mProtocolString;
	}
}
