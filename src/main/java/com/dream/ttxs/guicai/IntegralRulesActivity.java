package com.dream.ttxs.guicai;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class IntegralRulesActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_back)
	TextView tvBack;

	private ProgressDialog mProgressDialog;

	private static final int REFRESH_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(
							IntegralRulesActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.ttxs.guicai.utils.Utils.showToast(IntegralRulesActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_rules_activity);
		ButterKnife.inject(this);
		initViews();
	}

	private void initViews() {
		tvTitle.setText("积分规则");
		tvBack.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 返回
			case R.id.textview_back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
