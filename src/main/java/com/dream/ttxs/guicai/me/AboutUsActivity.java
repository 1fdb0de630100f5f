/*
 * Shows the about screen: a fixed title, the app's version name and two tappable views, one that
 * closes the screen and one that opens UserPrivacyActivity. onCreate sets the layout, injects the
 * view fields, then wires listeners and texts, so the fields are non-null only after
 * ButterKnife.inject. Every click goes through onClick, which dispatches on the view id. The
 * handler keeps a single progress dialog reference and can show, replace or dismiss it and show
 * toasts on the thread that created the activity.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.UserPrivacyActivity;
import com.dream.ttxs.guicai.utils.Utils;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_version)
    TextView tvVersion;
    @InjectView(R.id.textview_user_privacy)
    TextView tvUserPrivacy;



    //弹出框
    private ProgressDialog mProgressDialog;
    // 显示消息dialog
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        // Must run after setContentView, since it finds the views in the layout just set;
        // initViews and the version line below would hit null fields if it came later.
        ButterKnife.inject(this);
        initViews();

        // The version text is the fixed prefix followed by whatever name Utils.getAPKVersionName
        // returns for this context.
        tvVersion.setText("版本号 "+Utils.getAPKVersionName(this));
    }

    private void initViews() {
        tvTitle.setText("关于我们");
        tvBack.setOnClickListener(this);
        tvUserPrivacy.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * handler处理
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The handler is created without a Looper argument during construction, so messages
            // run on the main thread; what values without a case here, such as REFRESH_VIEW, are
            // ignored.
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any previous dialog is dismissed and dropped first, so at most one
                        // dialog is referenced; a non-String obj makes the cast fail, and that
                        // failure is only logged.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(AboutUsActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The reference is kept after dismissing; the next show request replaces
                        // it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(AboutUsActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_user_privacy:
                    // Explicit intent naming UserPrivacyActivity; this screen stays on the back
                    // stack beneath it.
                    Intent intentApplyConsult = new Intent();
                    intentApplyConsult.setClass(AboutUsActivity.this, UserPrivacyActivity.class);
                    startActivity(intentApplyConsult);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
