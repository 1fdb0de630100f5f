/*
 * Lets the user edit one text item of their profile (nickname, unit, position or signature) and
 * returns the new value to the caller; the int type in the starting intent picks the item.
 * onCreate reads the type and the old value, then sets the title, hint, length cap and notice to
 * match. onClick checks the trimmed text against a 2 to 10 or 2 to 20 character range and starts
 * UpdateInfoThread. The thread sends the value through WrapperInterFace.setPersonInfo and posts
 * message codes to myHandler, which shows the dialog and toasts on the main thread and, on
 * success, sets RESULT_OK with the value and finishes.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
 * 修改个人信息（昵称、单位、职位、个性签名）
 */
public class PersonInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller uses to pass the edit type (an int, 1 to 4) and the current value
     * to prefill.
     */
    public static String INTENT_KEY_EDIT_TYPE = "edit_type";
    public static String INTENT_KEY_OLD_VALUE = "old_value";

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_next)
    TextView tvNext;
    @InjectView(R.id.edittext_content)
    EditText etContent;
    @InjectView(R.id.textview_notice)
    TextView tvNotice;

    /**
     * Held from SHOW_PROGRESS_DIALOG until DISMISS_PROGRESS_DIALOG, and read or written only
     * inside myHandler, so it is always touched on the main thread.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Message codes that UpdateInfoThread posts to myHandler, so dialog, toast and finish work
     * runs on the main thread rather than the worker.
     */
    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int SUBMIT_FEEDBACK_SUCCESS = 0x05;

    /**
     * Written on the main thread in onClick just before UpdateInfoThread starts, which makes it
     * visible to the thread; the thread sends it and the success case returns it to the caller.
     */
    private String content = "";

    private int type = 1;  // 1、昵称；2、单位；3、职位；4、个性签名

    /**
     * getStringExtra leaves this null when the extra is absent; the isEmpty check in onCreate
     * covers that case.
     */
    private String oldValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_edit_activity);
        // The view fields are null until this injection runs, so it must come before initViews and
        // the type switch use them.
        ButterKnife.inject(this);
        try {
            // A missing type extra falls back to 1, the nickname editor.
            type = getIntent().getIntExtra(INTENT_KEY_EDIT_TYPE, 1);
            oldValue = getIntent().getStringExtra(INTENT_KEY_OLD_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews clears the title, so it has to run before the switch that sets the real title.
        // A type outside 1 to 4 matches no case, which leaves the title empty and the input
        // uncapped.
        initViews();
        switch (type) {
            case 1:
                tvTitle.setText("昵称");
                InputFilter[] ifs1 = new InputFilter[1];
                // LengthFilter caps the field at 10 characters while typing; the minimum of 2 is
                // checked only in onClick.
                ifs1[0] = new InputFilter.LengthFilter(10);
                etContent.setFilters(ifs1);
                etContent.setHint("请输入昵称～");
                tvNotice.setText("2-10个字符，可由中英文组合");
                break;
            case 2:
                tvTitle.setText("单位");
                InputFilter[] ifs2 = new InputFilter[1];
                ifs2[0] = new InputFilter.LengthFilter(20);
                etContent.setFilters(ifs2);
                etContent.setHint("请输入您所在的单位～");
                tvNotice.setText("2/20");
                break;
            case 3:
                tvTitle.setText("职位");
                InputFilter[] ifs3 = new InputFilter[1];
                ifs3[0] = new InputFilter.LengthFilter(20);
                etContent.setFilters(ifs3);
                etContent.setHint("请输入您的职位～");
                tvNotice.setText("2/20");
                break;
            case 4:
                tvTitle.setText("个性签名");
                InputFilter[] ifs4 = new InputFilter[1];
                ifs4[0] = new InputFilter.LengthFilter(20);
                etContent.setFilters(ifs4);
                etContent.setHint("请输入个性签名～");
                tvNotice.setText("2/20");
                break;
        }
        try {
            // The literal string "null" is treated like a missing value, so it is never shown as
            // text.
            if (!TextUtils.isEmpty(oldValue) && !"null".equalsIgnoreCase(oldValue)) {
                etContent.setText(oldValue);
                // Puts the cursor after the prefilled text so typing appends to it; a
                // five-character old value puts it at 5.
                etContent.setSelection(oldValue.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvTitle.setText("");
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // Shows the save icon to the left of this label; this view is the submit button handled in
        // onClick.
        tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.person_info_save_icon), null, null, null);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_next:
                    // Trimming first means input made only of spaces counts as empty. Input such
                    // as "  A  " becomes "A", with length 1, which the range check below rejects.
                    content = etContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Utils.showToast(this, "请输入内容");
                        return;
                    }
                    // The ranges include both ends: 2 to 10 for the nickname and 2 to 20 for the
                    // others. Any other type skips the check and still submits.
                    switch (type) {
                        case 1:
                            if (content.length() < 2 || content.length() > 10) {
                                Utils.showToast(this, "昵称必须是2-10个字符");
                                return;
                            }
                            break;
                        case 2:
                            if (content.length() < 2 || content.length() > 20) {
                                Utils.showToast(this, "单位必须是2-20个字符");
                                return;
                            }
                            break;
                        case 3:
                            if (content.length() < 2 || content.length() > 20) {
                                Utils.showToast(this, "职位必须是2-20个字符");
                                return;
                            }
                            break;
                        case 4:
                            if (content.length() < 2 || content.length() > 20) {
                                Utils.showToast(this, "个性签名必须是2-20个字符");
                                return;
                            }
                            break;
                    }
                    // The network call runs off the main thread; content is written before
                    // start(), so the thread sees the checked value.
                    new UpdateInfoThread().start();
                    break;
                case R.id.textview_back:
                    // Hides the soft keyboard before finishing. No result is set, so the caller
                    // receives RESULT_CANCELED.
                    com.dream.ttxs.guicai.utils.Utils.hindKeyboard(this, etContent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交修改的个人信息
     */
    private class UpdateInfoThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The dialog is requested first so it is showing while the network check and request
            // run.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            boolean isSuccess = false;
            // Default toast text. It is kept when the reply is empty, when it lacks
            // app_return_flag, or when it reports failure without error_msg.
            String message = getString(R.string.error_code_message_unknown);
            try {
                boolean hasNetwork = Utils.getNetWorkStatus(PersonInfoEditActivity.this);
                // With no network, the thread toasts, closes the dialog and returns before any
                // request. If the status check itself throws, the request is still attempted.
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
                String result = "";
                // Each type puts content in a different argument slot of setPersonInfo and leaves
                // the rest empty: 1 uses the second, 2 the fourth, 3 the fifth and 4 the sixth. A
                // type outside 1 to 4 keeps result empty, so the unknown-error toast shows.
                switch (type) {
                    case 1:
                        result = WrapperInterFace.setPersonInfo(MyApplication.user.getId(), content, "", "", "", "");
                        break;
                    case 2:
                        result = WrapperInterFace.setPersonInfo(MyApplication.user.getId(), "", "", content, "", "");
                        break;
                    case 3:
                        result = WrapperInterFace.setPersonInfo(MyApplication.user.getId(), "", "", "", content, "");
                        break;
                    case 4:
                        result = WrapperInterFace.setPersonInfo(MyApplication.user.getId(), "", "", "", "", content);
                        break;
                }
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // Only an exact "success" flag counts as success; any other flag shows the
                        // server's error_msg when one is present.
                        if ("success".equals(status)) {
                            isSuccess = true;
                            message = "修改成功！";
                        } else if (jsonObject.has("error_msg")) {
                            message = jsonObject.getString("error_msg");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or network exception replaces the toast text with its own message unless
                // that message is null.
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // myHandler runs these messages in the order sent, on success and failure alike: the
            // toast first, then the success result, and the dialog dismissal last.
            Message msg1 = new Message();
            msg1.what = SHOW_TOAST_MESSAGE;
            msg1.obj = message;
            myHandler.sendMessage(msg1);
            if (isSuccess) {
                myHandler.sendEmptyMessage(SUBMIT_FEEDBACK_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and
     * handles every message the worker sends there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // handle message
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is closed and dropped first, so only one dialog is
                        // held at a time; msg.obj must be the dialog text.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(PersonInfoEditActivity.this, (String) msg.obj);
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
                        Utils.showToast(PersonInfoEditActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SUBMIT_FEEDBACK_SUCCESS:
                    try {
                        // Only the EditText is cleared; content still holds the saved value, and
                        // the caller reads it from PersonInfoActivity.INTENT_KEY_RESULT.
                        etContent.setText("");
                        // 返回上一层
                        Intent intent = new Intent();
                        intent.putExtra(PersonInfoActivity.INTENT_KEY_RESULT, content);
                        setResult(RESULT_OK, intent);
                        com.dream.ttxs.guicai.utils.Utils.hindKeyboard(PersonInfoEditActivity.this, etContent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
}
