/*
 * Sends free-text user feedback to the server. onClick checks that the text is non-empty, disables
 * the submit button and starts a SubmitFeedbackThread, which makes the network call and reports
 * back only through myHandler messages. The handler manages a single progress dialog, shows
 * toasts, clears the text box on success and re-enables the submit button when the dialog is
 * dismissed. onDestroy drops queued messages and closes the dialog.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These message codes are shared by the worker thread and myHandler, and each must be
     * distinct.
     */
    private static final int SUBMIT_FEEDBACK_SUCCESS = 5;
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.edittext_feedback)
    EditText etFeedback;
    @InjectView(R.id.textview_submit_feedback)
    TextView tvSubmitFeedback;

    /**
     * onClick writes this on the UI thread before the worker starts, and the worker then reads it
     * as the text to send.
     */
    private String feedback = "";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        ButterKnife.inject(this);

        initViews();
    }

    private void initViews() {
        tvTitle.setText("反馈建议");
        tvBack.setOnClickListener(this);
        tvSubmitFeedback.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every message and callback already queued on myHandler.
        myHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_submit_feedback:
                    feedback = etFeedback.getText().toString();
                    // Only null or zero-length text is rejected; spaces alone pass and are
                    // submitted.
                    if (TextUtils.isEmpty(feedback)) {
                        Utils.showToast(this, "请输入反馈内容");
                        return;
                    }
                    // Disabling the button blocks another submit until DISMISS_PROGRESS_DIALOG
                    // re-enables it, and both exit paths of the worker send that message.
                    tvSubmitFeedback.setEnabled(false);
                    SubmitFeedbackThread submitFeedbackThread = new SubmitFeedbackThread();
                    submitFeedbackThread.start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SubmitFeedbackThread extends Thread {
        @Override
        public void run() {
            super.run();

            // The dialog is opened through the handler because views may only be touched on the UI
            // thread.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = "提交中...";
            myHandler.sendMessage(msg);

            String message = getString(R.string.error_code_message_unknown);
            try {
                // If this check throws, the error is only printed and submission goes ahead.
                boolean b = Utils.getNetWorkStatus(FeedbackActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message message1 = new Message();
                    message1.what = SHOW_TOAST_MESSAGE;
                    message1.obj = message;
                    myHandler.sendMessage(message1);
                    // The early return sends a toast and then DISMISS_PROGRESS_DIALOG, which also
                    // re-enables the submit button.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;

            try {
                // This needs MyApplication.user to be set; an exception here, including a JSON
                // parse error, is caught below and its non-null message becomes the toast.
                String result = com.dream.ttxs.guicai.net.WrapperInterFace.feedback(com.dream.ttxs.guicai.MyApplication.user.getId(), feedback);

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // Only an app_return_flag equal to "success" counts; an empty reply or one
                        // without the flag keeps the default unknown-error text.
                        if ("success".equals(status)) {
                            isSuccess = true;
                            message = "提交反馈成功，感谢您的反馈！";
                        } else {
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            Message message1 = new Message();
            message1.what = SHOW_TOAST_MESSAGE;
            message1.obj = message;
            myHandler.sendMessage(message1);

            // SUBMIT_FEEDBACK_SUCCESS is queued before DISMISS_PROGRESS_DIALOG, so the box is
            // cleared before the button comes back.
            if (isSuccess) {
                myHandler.sendEmptyMessage(SUBMIT_FEEDBACK_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }


    }

    /**
     * This is built during construction on the UI thread, so it handles messages on the main
     * looper, where views can be changed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBMIT_FEEDBACK_SUCCESS:
                    try {
                        etFeedback.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // This replaces any dialog still open, keeping at most one progress
                        // dialog.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(FeedbackActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    // This runs before the try, so the button is re-enabled even if dismissing the
                    // dialog throws.
                    tvSubmitFeedback.setEnabled(true);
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
                        Utils.showToast(FeedbackActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
}
