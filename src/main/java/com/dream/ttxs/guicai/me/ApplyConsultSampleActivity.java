/*
 * Shows one of two sample texts for the consultant application in a window placed at the bottom of
 * the screen and sized to the full display. onCreate sets the layout, resizes the window, injects
 * the views, then reads the type extra to pick the text; only the close image is clickable, and it
 * finishes the activity. The handler offers the same progress dialog and toast handling as the
 * other screens in this package, keeping one dialog reference at a time.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;

/**
 * 申请鬼才示例弹出框
 */

public class ApplyConsultSampleActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.imageview_close)
    ImageView ivClose;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_detail)
    TextView tvDetail;

    //类型（1、我的主题需符合规范,2、至少包括个人基本信息、教育及工作经验、成就贡献等信息。）
    private int type = 1;
    /**
     * Extra key under which callers pass the int type that chooses the sample text.
     */
    public static String INTENT_KEY_TYPE = "type";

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
        setContentView(R.layout.apply_consult_sample_activity);

        //获取Dialog Window
        Window dialogWindow = getWindow();
        //设置显示的位置，这里为底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取屏幕宽、高用
        WindowManager m = getWindowManager();
        // The default display's width and height, read below, make the window span the whole
        // screen.
        Display d = m.getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // p and p1 are both read from this activity's window; width is set on p and height on p1,
        // and only p1 is passed to setAttributes.
        p.width = d.getWidth();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p1 = dialogWindow.getAttributes();
        p1.height = d.getHeight();
        // 设置对话框的属性
        dialogWindow.setAttributes(p1);

        // Runs after the window setup but before initViews and the type check, which use the
        // injected fields.
        ButterKnife.inject(this);

        /* 传参Intent */
        try {
            // A missing extra leaves type at 1, the theme sample.
            type = getIntent().getIntExtra(INTENT_KEY_TYPE, 1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Example: type 2 hides the title and shows the base-info text; any value other than 1 or
        // 2, such as 3, changes neither view and leaves the layout's own text.
        if(1 == type) {
            tvDetail.setText(getString(R.string.apply_consult_sample_theme));
        }else if(2 == type) {
            tvTitle.setVisibility(View.GONE);
            tvDetail.setText(getString(R.string.apply_consult_sample_base_info));
        }
    }

    private void initViews() {
        ivClose.setOnClickListener(this);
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

            // Runs on the main thread; dialog requests replace any dialog already held, and toasts
            // show the text of the message object.
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(ApplyConsultSampleActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(ApplyConsultSampleActivity.this, msg.obj.toString());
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
                // Closing finishes the activity, returning to whatever started it.
                case R.id.imageview_close:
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
