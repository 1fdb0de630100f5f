/*
 * Checks that the user controls a phone number by SMS code, then opens ChangePasswordActivity.
 * Tapping "get code" starts GetVerifyCodeThread, which asks WrapperInterFace for a code, parses
 * the JSON reply and saves the code in a field and in preferences. It then posts dialog, toast and
 * success messages to myHandler on the UI thread. On success, the handler starts a one-second
 * Timer countdown, and the get-code button stays locked until it ends. Tapping OK compares the
 * typed code with the saved one. The code only counts if the phone number still matches the number
 * it was requested for. isCanGetVerifyCode is shared by the UI, worker and timer threads.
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
import com.dream.ttxs.guicai.InterestSetActitivty;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {
    private static final int REGISTER_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int GET_VERIFY_CODE_SUCCESS = 5;

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.edittext_phone)
    EditText etAccount;
    @InjectView(R.id.edittext_verify_code)
    EditText etVerifyCode;
    @InjectView(R.id.textview_get_verify_code)
    TextView tvGetVerifyCode;
    @InjectView(R.id.textview_ok)
    TextView tvOk;

    private ProgressDialog mProgressDialog;
    private String account = "";
    private String verifyCode = "";
    /**
     * Code returned by the server; the worker thread sets it and onResume reloads it from
     * preferences, so it outlives this activity instance.
     */
    private String veriryCodeServer = "";
    // 获取验证码时的手机号
    private String verifyCodeAccount = "";

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Seconds left in the countdown. The timer thread decrements it and resets it to 60 when the
     * countdown ends.
     */
    private int TIME_COUNT = 60;
    /**
     * Written by the click handler, the worker thread, the handler and the timer task, so it is
     * volatile to keep each thread's view of it current.
     */
    private volatile boolean isCanGetVerifyCode = true;// 是否可以发送验证码
    private SharedPreferencesSettings preferencesSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verify_activity);
        ButterKnife.inject(this);
        preferencesSettings = new SharedPreferencesSettings(this);
        if (savedInstanceState != null) {
            // Pairs with onSaveInstanceState; on a first launch the number stays empty until a
            // code is fetched.
            verifyCodeAccount = savedInstanceState.getString("verifyCodeAccount", "");
        }
        initViews();
        // Daemon timer thread created once per activity; setTimerTask schedules each countdown on
        // it and onDestroy cancels it.
        mTimer = new Timer(true);

        String phone = MyApplication.user.getPhone();
        // Treats a missing phone and the literal text "null" alike. A known number is locked into
        // the field, so codes can only be requested for it.
        if (!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)) {
            etAccount.setText(phone);
            etAccount.setFocusable(false);
            etAccount.setEnabled(false);
        }

    }

    private void initViews() {
        tvBack.setOnClickListener(this);
        tvTitle.setText("手机验证");
        tvGetVerifyCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so a code fetched before
        // recreation can still be checked.
        veriryCodeServer = preferencesSettings.getPreferenceValue(
                SharedPreferencesSettings.KEY_SMS_VERICODE, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("verifyCodeAccount", verifyCodeAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks so they do not post label updates after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Any exception raised while handling a click is printed and swallowed instead of crashing
        // the screen.
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    Utils.hindKeyboard(PhoneVerifyActivity.this, etAccount);
                    finish();
                    break;
                case R.id.textview_ok:
                    account = etAccount.getText().toString();
                    verifyCode = etVerifyCode.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, "请输入手机号");
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, "请输入验证码");
                    } else {
                        // Fails if no code is held, or if the typed number differs from the one
                        // the code was sent to. Example: fetch for number A, then type number B,
                        // and the user is told to get a code first.
                        if (TextUtils.isEmpty(veriryCodeServer) || !account.equals(verifyCodeAccount)) {
                            com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, "请先获取验证码");
                        } else if (verifyCode.equals(veriryCodeServer)) {
                            Intent intent = new Intent();
                            intent.setClass(PhoneVerifyActivity.this,
                                    ChangePasswordActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, "验证码错误");
                        }
                    }
                    break;
                case R.id.textview_get_verify_code:
                    // Taps while a request or countdown is running do nothing.
                    if (isCanGetVerifyCode) {
                        account = etAccount.getText().toString();
                        if (!TextUtils.isEmpty(account)) {
                            // Cleared before the thread starts, so a quick double tap cannot
                            // launch two requests; an empty number leaves the flag unchanged.
                            isCanGetVerifyCode = false;
                            new GetVerifyCodeThread().start();
                        } else {
                            com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, "请输入手机号");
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

    /**
     * Runs the network request off the UI thread and reports back only through myHandler messages,
     * never by touching views directly.
     */
    private class GetVerifyCodeThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = "获取验证码中...";
            myHandler.sendMessage(msg);
            // Fallback text, replaced by the network error, the server's error_msg, an exception
            // message or the success text.
            String message = getString(R.string.error_code_message_unknown);
            try {
                // If the network check itself throws, the exception is printed and the request is
                // still attempted.
                boolean b = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(PhoneVerifyActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    // Early exit path: the dialog is closed and the button unlocked so the user
                    // can retry once connected.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    isCanGetVerifyCode = true;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;
            try {
                // Captures the number used for this request, so verifyCodeAccount records exactly
                // the number the code was sent to.
                String phone = account;
                String result = WrapperInterFace.getPhoneVerifyCode(phone);
                // An empty reply, or one without app_return_flag, leaves isSuccess false and the
                // fallback message in place.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            // optString yields an empty string if verifi_code is absent; OK would
                            // then ask the user to fetch a code first.
                            veriryCodeServer = jsonObject.optString("verifi_code");
                            verifyCodeAccount = phone;
                            // Persisted so the onResume reload returns this code after the
                            // activity is recreated.
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_SMS_VERICODE,
                                    veriryCodeServer);
                            message = "验证码获取成功";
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
            // A toast is posted on every path that reaches here; the handler then processes
            // success before dismiss, in send order.
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            if (isSuccess) {
                myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
            } else {
                // On failure the button is unlocked at once; on success it stays locked until the
                // countdown ends.
                isCanGetVerifyCode = true;
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }

    /**
     * Built during field setup on the main thread, so handleMessage runs on the UI thread; this is
     * what lets the worker thread update views.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    try {
                        Intent intent = new Intent(PhoneVerifyActivity.this,
                                InterestSetActitivty.class);
                        startActivity(intent);
                        Utils.hindKeyboard(PhoneVerifyActivity.this, etAccount);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Closes any dialog still on screen before making a new one, so dialogs
                        // never stack.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = com.dream.ttxs.guicai.utils.Utils.getProgressDialog(PhoneVerifyActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Only hides the dialog; the reference is kept until the next show
                        // replaces it.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        com.dream.ttxs.guicai.utils.Utils.showToast(PhoneVerifyActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_VERIFY_CODE_SUCCESS:
                    try {
                        // Sets the label to 60 straight away, because the timer's first tick comes
                        // one second later and shows 59.
                        isCanGetVerifyCode = false;
                        tvGetVerifyCode.setText("获取(" + 60 + ")");
                        setTimerTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each call makes a new task on the shared mTimer. Ticks run on the timer thread and touch
     * views only through runOnUiThread.
     */
    private void setTimerTask() {
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    if (TIME_COUNT > 0) {
                        // Copies the decremented value into a final local, because the Runnable
                        // runs later while TIME_COUNT keeps changing. Trace: starting at 60, tick
                        // 60 shows 0, and tick 61 (about 61 s after success) takes the else
                        // branch.
                        final int count = --TIME_COUNT;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    tvGetVerifyCode.setText("获取(" + count + ")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Resets the counter for the next countdown; cancel() stops only this
                        // task, so mTimer can still schedule new ones.
                        TIME_COUNT = 60;
                        cancel();
                        isCanGetVerifyCode = true;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    tvGetVerifyCode.setText("获取");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // First tick after one second, then one tick every second until the task cancels itself.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }
}
