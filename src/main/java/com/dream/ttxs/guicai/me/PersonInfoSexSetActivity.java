/*
 * Lets the user pick male or female for their profile and returns the choice to the caller.
 * onCreate reads the current sex, "1" or "2", from the intent and marks its radio by clicking its
 * row. onClick keeps sex and the two radio images in step. Pressing OK submits only a value that
 * differs from the one passed in, through UpdateSexThread. myHandler runs the thread's messages on
 * the main thread to show the dialog and toasts and, on success, returns sex with RESULT_OK and
 * finishes.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseWithNoSystemBarActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

/**
 * 设置性别
 */
public class PersonInfoSexSetActivity extends BaseWithNoSystemBarActivity implements View.OnClickListener {
    /**
     * Intent extra key for the current sex as a string: "1" for male, "2" for female.
     */
    public static String INTENT_KEY_CURRENT_SEX = "current_sex";

    @InjectView(R.id.linearlayout_male)
    LinearLayout llMale;
    @InjectView(R.id.imageview_male)
    ImageView ivMale;
    @InjectView(R.id.linearlayout_female)
    LinearLayout llFemale;
    @InjectView(R.id.imageview_female)
    ImageView ivFemale;
    @InjectView(R.id.textview_ok)
    TextView tvOk;

    private ProgressDialog mProgressDialog;

    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int UPDATE_SUCCESS = 0x05;

    /**
     * Value passed in by the caller, or null when the extra is absent; OK compares sex against it
     * to decide whether to submit.
     */
    private String currentSex = "";

    /**
     * Selection to submit. It starts as "1", but no radio shows it until a row is clicked, so
     * opening without a current sex and pressing OK submits "1".
     */
    private String sex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_sex_set_activity);
        ButterKnife.inject(this);
        // listeners must be set before performClick() marks the current sex
        initViews();
        try {
            currentSex = getIntent().getStringExtra(INTENT_KEY_CURRENT_SEX);
            if (!TextUtils.isEmpty(currentSex) && !"null".equalsIgnoreCase(currentSex)) {
                // Copied before the click so that an unchanged selection compares equal on OK. A
                // value other than "1" or "2" is kept but marks no radio.
                sex = currentSex;
                if ("1".equalsIgnoreCase(sex)) {
                    // performClick runs onClick on this thread, which redraws both radios and sets
                    // sex to the same value.
                    llMale.performClick();
                } else if ("2".equalsIgnoreCase(sex)) {
                    llFemale.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);
        tvOk.setOnClickListener(this);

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
                case R.id.textview_ok:
                    // For example, when opened with "2", tapping male sets sex to "1"; that
                    // differs, so the update runs. Tapping OK without a change just finishes with
                    // no result.
                    if (!sex.equalsIgnoreCase(currentSex)) {
                        new UpdateSexThread().start();
                    } else {
                        finish();
                    }
                    break;
                case R.id.linearlayout_male:
                    // Both radios are cleared first so that only the tapped one shows as checked.
                    resetChoose();
                    ivMale.setImageResource(R.drawable.radio_blue_check_on);
                    sex = "1";
                    break;
                case R.id.linearlayout_female:
                    resetChoose();
                    ivFemale.setImageResource(R.drawable.radio_blue_check_on);
                    sex = "2";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetChoose() {
        ivMale.setImageResource(R.drawable.radio_blue_check_off);
        ivFemale.setImageResource(R.drawable.radio_blue_check_off);
    }

    /**
     * 修改性别
     */
    private class UpdateSexThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = "提交中...";
            myHandler.sendMessage(msg);

            boolean isSuccess = false;
            // Kept as the toast text when the reply is empty, when it lacks app_return_flag, or
            // when it reports failure without error_msg.
            String message = getString(R.string.error_code_message_unknown);
            try {
                boolean hasNetwork = Utils.getNetWorkStatus(PersonInfoSexSetActivity.this);
                if (!hasNetwork) {
                    message = getString(R.string.connection_error);
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only the third argument slot carries a value, the sex; the other profile slots
                // are left empty.
                String result = WrapperInterFace.setPersonInfo(MyApplication.user.getId(), "", sex, "", "", "");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            message = "设置成功！";
                        } else if (jsonObject.has("error_msg")) {
                            message = jsonObject.getString("error_msg");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception's message, when there is one, replaces the toast text.
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // The toast, the success result and the dismissal are queued in that order and run in
            // that order on the main thread.
            Message msg1 = new Message();
            msg1.what = SHOW_TOAST_MESSAGE;
            msg1.obj = message;
            myHandler.sendMessage(msg1);
            if (isSuccess) {
                myHandler.sendEmptyMessage(UPDATE_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created as a field on the main thread, so it handles the worker's messages on the main
     * looper.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // handle message
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Drops any earlier dialog so that only one is held; msg.obj must be the
                        // dialog text.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(PersonInfoSexSetActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(PersonInfoSexSetActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_SUCCESS:
                    try {
                        // 返回上一层
                        Intent intent = new Intent();
                        // The caller reads the saved sex string from
                        // PersonInfoActivity.INTENT_KEY_RESULT.
                        intent.putExtra(PersonInfoActivity.INTENT_KEY_RESULT, sex);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
}
