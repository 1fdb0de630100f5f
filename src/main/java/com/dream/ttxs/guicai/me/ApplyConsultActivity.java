/*
 * Lets a user type contact details and an introduction and submit them as a consultant application
 * for the current user. Tapping submit copies the text into feedback and starts a
 * SubmitFeedbackThread, which checks the network, calls WrapperInterFace.applyConsult and parses
 * the JSON reply off the main thread. The thread never touches views directly: it posts messages
 * to myHandler, which shows or dismisses the progress dialog, shows toasts and clears the input on
 * success, all on the main thread. The feedback field is the only data passed from the click to
 * the thread.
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
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

/**
 * 申请鬼才
 */

public class ApplyConsultActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.edittext_feedback)
    EditText etFeedback;
    @InjectView(R.id.textview_submit_feedback)
    TextView tvSubmitFeedback;

    /**
     * Written on the main thread before the thread is started, which makes the value visible to
     * run; starting the thread first would let it read stale text.
     */
    private String feedback = "";

    //弹出框
    private ProgressDialog mProgressDialog;
    // 显示消息dialog
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Sent only after a reply flagged success, so the input is cleared only then.
     */
    private static final int SUBMIT_FEEDBACK_SUCCESS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_consult_activity);
        ButterKnife.inject(this);
        initViews();
    }

    private void initViews() {
        tvTitle.setText("申请鬼才");
        tvBack.setOnClickListener(this);
        tvSubmitFeedback.setOnClickListener(this);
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

            // Runs on the main thread, so the background thread's requests are applied in the
            // order it sent them.
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(ApplyConsultActivity.this,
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
                        Utils.showToast(ApplyConsultActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Clears the text box; a failed submit keeps what the user typed.
                case SUBMIT_FEEDBACK_SUCCESS:
                    try {
                        etFeedback.setText("");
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
                case R.id.textview_submit_feedback:
                    feedback = etFeedback.getText().toString();
                    // Only null or zero-length text is rejected; text made of spaces alone is
                    // still submitted.
                    if(TextUtils.isEmpty(feedback)) {
                        Utils.showToast(ApplyConsultActivity.this, "请输入联系方式和简介");
                        return;
                    }

                    // Each accepted tap starts its own thread; nothing here waits for or checks an
                    // earlier one.
                    SubmitFeedbackThread submitFeedbackThread = new SubmitFeedbackThread();
                    submitFeedbackThread.start();

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交申请鬼才信息线程
     */
    private class SubmitFeedbackThread extends Thread {

        @Override
        public void run() {
            super.run();

            // The dialog request goes out first, and every path below ends with a dismiss message,
            // so the dialog shown here is closed again.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = "提交中...";
            myHandler.sendMessage(msg);

            // Default toast text, kept when the reply is empty, lacks app_return_flag, or fails
            // without error_msg.
            String message = getString(R.string.error_code_message_unknown);
            try {
                // An exception from the check is only logged, and the submit goes ahead as if
                // connected.
                boolean isNetworkConnected = Utils.getNetWorkStatus(ApplyConsultActivity.this);
                if (!isNetworkConnected) {
                    message = getString(R.string.connection_error);
                    Message msg_message = new Message();
                    msg_message.what = SHOW_TOAST_MESSAGE;
                    msg_message.obj = message;
                    myHandler.sendMessage(msg_message);

                    // When offline, the toast and the dismiss are queued and run stops without
                    // calling the server.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean success = false;
            try {

                // Any exception here, including from reading the user id, replaces the toast text
                // with the exception's message when it has one.
                String resultString = WrapperInterFace.applyConsult(MyApplication.user.getId(),feedback);
                // Example: {"app_return_flag":"success"} sets success and the success text;
                // {"app_return_flag":"fail","error_msg":"E"} makes the toast read E; a reply
                // without app_return_flag keeps the default text.
                if (!TextUtils.isEmpty(resultString)) {
                    JSONObject jsonObject = new JSONObject(resultString);
                    if (jsonObject.has("app_return_flag")) {
                        String app_return_flag = jsonObject.getString("app_return_flag");
                        // The comparison is exact and case-sensitive; any other flag value counts
                        // as failure.
                        if ("success".equals(app_return_flag)) {
                            success = true;
                            message = getString(R.string.apply_consult_success_toast_message);
                        } else {
                            if (jsonObject.has("error_msg")) {
                                String errorMsg = jsonObject.getString("error_msg");

                                message = errorMsg;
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
            // Messages are queued in this order: toast, then clearing the input on success, then
            // dismissing the dialog; the handler processes them in that order.
            Message msg_message = new Message();
            msg_message.what = SHOW_TOAST_MESSAGE;
            msg_message.obj = message;
            myHandler.sendMessage(msg_message);
            if (success) {
                myHandler.sendEmptyMessage(SUBMIT_FEEDBACK_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
