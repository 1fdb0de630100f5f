/*
 * Lets the current user change their password. onClick checks the three inputs on the UI thread
 * and starts a ChangePasswordThread, which calls the server and reports back only through messages
 * to myHandler. onClick writes the fields passwordOld, password1 and password2 and the worker then
 * reads them, so they are its input. The handler runs the progress dialog and toasts, and on
 * success hides the keyboard and finishes; the worker also saves the new password under
 * KEY_PASSWORD.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    public static String INTENT_KEY_TYPE = "type";
    /**
     * These are the message codes for myHandler; the worker sends them and handleMessage switches
     * on them, so each value must stay distinct.
     */
    private static final int CHANGE_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.edittext_password_old)
    EditText etPasswordOld;
    @InjectView(R.id.edittext_password1)
    EditText etPassword1;
    @InjectView(R.id.edittext_password2)
    EditText etPassword2;
    @InjectView(R.id.textview_ok)
    TextView tvOk;

    private String password1 = "";
    private String password2 = "";
    private String passwordOld = "";
    private ProgressDialog mProgressDialog;
    private SharedPreferencesSettings preferencesSettings;

    private String type = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // This must follow setContentView so the injector can find the views, and initViews relies
        // on the injected fields being non-null.
        ButterKnife.inject(this);

        preferencesSettings = new SharedPreferencesSettings(this);
        initViews();
    }

    private void initViews() {
        tvBack.setOnClickListener(this);
        tvTitle.setText("更改密码");
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    Utils.hindKeyboard(this, etPassword1);
                    finish();
                    break;
                case R.id.textview_ok:
                    // The inputs are copied into fields here because ChangePasswordThread reads
                    // them later from its own thread.
                    passwordOld = etPasswordOld.getText().toString();

                    password1 = etPassword1.getText().toString();
                    password2 = etPassword2.getText().toString();
                    // The checks run in order (old, new, confirm, then equality), and the first
                    // failure shows its toast and returns without starting a thread; for example,
                    // old filled and new empty stops at the second check. Whitespace-only input
                    // counts as non-empty, because TextUtils.isEmpty tests only for null or zero
                    // length.
                    if (TextUtils.isEmpty(passwordOld)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordActivity.this, "请输入旧密码");
                        return;
                    }
                    if (TextUtils.isEmpty(password1)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordActivity.this, "请输入新密码");
                        return;
                    }
                    if (TextUtils.isEmpty(password2)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordActivity.this, "请输入确认密码");
                        return;
                    }
                    // The comparison is exact and case-sensitive, so "abc" and "abc " differ and
                    // are rejected.
                    if (!password1.equals(password2)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordActivity.this, "两次输入的新密码不一致");
                        return;
                    }
                    ChangePasswordThread changePasswordThread = new ChangePasswordThread();
                    changePasswordThread.start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private class ChangePasswordThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The progress dialog is requested by message because only the UI thread may touch
            // views; its text comes from a string resource.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            // This default toast text stays if the response is empty, lacks app_return_flag, or
            // reports failure without error_msg.
            String message = getString(R.string.error_code_message_unknown);
            try {
                // If the connectivity check itself throws, the exception is only printed and the
                // request is still attempted.
                boolean b = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(ChangePasswordActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message message1 = new Message();
                    message1.what = SHOW_TOAST_MESSAGE;
                    message1.obj = message;
                    myHandler.sendMessage(message1);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;

            try {
                // Success needs a non-empty response whose app_return_flag equals "success";
                // anything else leaves isSuccess false and the activity open.
                String result = WrapperInterFace.updatePassword(type, MyApplication.user.getId(), passwordOld, password1,"");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            // The locally stored password is updated only after the server
                            // confirms, so a failed change leaves it as it was.
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, password1);
                            message = "密码修改成功";
                        } else {
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown exception's non-null message replaces the default text, so for example
                // a JSON parse error is shown to the user directly.
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // The toast is sent on every path that reaches here, success or failure.
            Message message1 = new Message();
            message1.what = SHOW_TOAST_MESSAGE;
            message1.obj = message;
            myHandler.sendMessage(message1);

            // CHANGE_SUCCESS is queued before DISMISS_PROGRESS_DIALOG, so the handler finishes the
            // activity first and then dismisses the dialog, in message order.
            if (isSuccess) {
                myHandler.sendEmptyMessage(CHANGE_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * This is created as a field initializer while the activity is constructed on the UI thread,
     * so the Handler uses the main looper and handleMessage runs there while the worker posts to
     * it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_SUCCESS:
                    try {
                        Utils.hindKeyboard(ChangePasswordActivity.this, etPassword1);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Any existing dialog is dismissed and dropped before a new one is built, so at
                // most one progress dialog is shown at a time.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(ChangePasswordActivity.this, (String) msg.obj);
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
                        com.dream.ttxs.guicai.utils.Utils.showToast(ChangePasswordActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
}
