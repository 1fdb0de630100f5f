/*
 * Hosts the conversation list screen: it sets the layout, wires the back button and fixed title,
 * then adds a ChatAllHistoryFragment into the container only when the activity is first created.
 * Back finishes the activity, and any exception in the click handler is only logged.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dream.ttxs.guicai.BaseFragmentActivity;
import com.dream.ttxs.guicai.R;

/**
 * 会话列表页
 * 
 */
public class ChatAllHistoryActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView tvBack, tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_all_history);
		initViews();
		// On restore, the fragment manager recreates the fragment added earlier, so adding another
		// here would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ChatAllHistoryFragment chatAllHistoryFragment = new ChatAllHistoryFragment();
		transaction.add(R.id.linearlayout_container, chatAllHistoryFragment);
		transaction.commit();
	}

	private void initViews() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvBack.setOnClickListener(this);
		tvTitle.setText("会话");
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
}
