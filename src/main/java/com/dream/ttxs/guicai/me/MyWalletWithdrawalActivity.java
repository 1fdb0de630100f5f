/*
 * Lets the signed-in user request a withdrawal from their wallet balance. onCreate takes the
 * available balance from the intent and shows it as the amount hint. A submit tap copies and
 * checks the form fields locally, disables the button and starts WithdrawalMontyThread, which
 * sends the request and reports through myHandler on the main thread. The form strings are written
 * in onClick and read by the worker thread. On success the activity returns RESULT_OK to its
 * caller and finishes.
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

public class MyWalletWithdrawalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the available balance as a string.
     */
    public static String INTENT_KEY_MONEY = "money";

    /**
     * Message codes that WithdrawalMontyThread posts to myHandler; WITHDRAWAL_SUCCESS closes the
     * screen.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int WITHDRAWAL_SUCCESS = 11;

    private ProgressDialog mProgressDialog;

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.textview_submit)
    TextView tvSubmit;
    @InjectView(R.id.edittext_money)
    EditText etMoney;
    @InjectView(R.id.edittext_bank_name)
    EditText etBankName;
    @InjectView(R.id.edittext_name)
    EditText etName;
    @InjectView(R.id.edittext_bank_num)
    EditText etBankNum;
    @InjectView(R.id.edittext_contact)
    EditText etContact;

    /**
     * remainMoney comes from the intent in onCreate. The other strings are filled from the inputs
     * on each submit tap, before validation, and read by the worker thread.
     */
    private String remainMoney = "";
    private String money = "";
    private String bankName = "";
    private String bankNum = "";
    private String contact = "";
    private String name = "";

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Closes and drops any earlier progress dialog, so a repeated show leaves
                        // only one open.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(MyWalletWithdrawalActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    // Every worker run ends with this message, including the no-network path, so
                    // the submit button is enabled again after any outcome.
                    tvSubmit.setEnabled(true);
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
                        Utils.showToast(MyWalletWithdrawalActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WITHDRAWAL_SUCCESS:
                    try {
                        // Hides the keyboard, reports RESULT_OK so the caller can react to the
                        // withdrawal, then closes this screen.
                        com.dream.ttxs.guicai.utils.Utils.hindKeyboard(MyWalletWithdrawalActivity.this, etBankName);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_withdrawal_activity);
        ButterKnife.inject(this);
        initViews();
        try {
            remainMoney = getIntent().getStringExtra(INTENT_KEY_MONEY);
            // A missing or "null" extra becomes "0.0" so the later parseDouble succeeds; with that
            // balance any positive amount is rejected.
            if (TextUtils.isEmpty(remainMoney) || "null".equalsIgnoreCase(remainMoney)) {
                remainMoney = "0.0";
            }
            etMoney.setHint("当前可用余额为" + remainMoney + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvTitle.setText("提现");
        tvBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        com.dream.ttxs.guicai.utils.Utils.setPricePoint(etMoney, 2);
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so no toast, finish or view change runs after destroy, and closes
        // the progress dialog so its window does not outlive the activity.
        myHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class WithdrawalMontyThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // Starts as the unknown-error text so the toast always has a message, even when the
            // reply has no flag or no error_msg.
            String message = getString(R.string.error_code_message_unknown);
            // 检查网络状态
            boolean b = false;
            try {
                b = Utils.getNetWorkStatus(MyWalletWithdrawalActivity.this);
                // With no network the thread shows a toast and dismisses the dialog, which also
                // re-enables submit, then stops without sending.
                if (!b) {
                    String networkerror = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = networkerror;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;
            try {
                // bankName is replaced by a fixed string here, so whatever was typed in etBankName
                // is not sent.
                bankName = "支付宝";
                // Sends the user id plus the amount, account, contact and name captured in
                // onClick; the reply is JSON with app_return_flag and optional error_msg.
                String result = WrapperInterFace.withdrawMoney(MyApplication.user.getId(), money, bankName, bankNum, contact, name);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            message = "提现成功！";
                        } else {
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The default or server text is replaced only when the exception carries a
                // message.
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // A toast is sent on every completed request: the success text, the server's
            // error_msg, an exception message, or the default.
            msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);
            // The success message is queued before the dismiss, so the screen finishes, then the
            // dialog is closed and the button re-enabled.
            if (isSuccess) {
                myHandler.sendEmptyMessage(WITHDRAWAL_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    com.dream.ttxs.guicai.utils.Utils.hindKeyboard(this, etBankName);
                    finish();
                    break;
                case R.id.textview_submit:
                    // All inputs are trimmed before checks; checks run in order and the first
                    // failure shows its toast and returns.
                    money = etMoney.getText().toString().trim();
                    bankName = etBankName.getText().toString().trim();
                    bankNum = etBankNum.getText().toString().trim();
                    contact = etContact.getText().toString().trim();
                    name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(money)) {
                        Utils.showToast(this, "请输入提醒金额");
                        return;
                    }
                    // Rejects an amount that parses to zero, such as "0.00". A non-numeric entry
                    // like "." throws NumberFormatException, which the outer catch prints, leaving
                    // no toast and the button enabled.
                    if (Double.parseDouble(money) * 100 == 0) {
                        Utils.showToast(this, "提现金额必须大于0");
                        return;
                    }
                    // compare amounts numerically, not as text
                    if (Double.parseDouble(money) > Double.parseDouble(remainMoney)) {
                        // For example, an amount of "50" against a balance of "30.5" gives 50 >
                        // 30.5, so the request is refused here.
                        Utils.showToast(this, "提现金额不能大于当前可用余额");
                        return;
                    }
                    // The name, account and contact are each required and are checked in that
                    // order.
                    if (TextUtils.isEmpty(name)) {
                        Utils.showToast(this, "请输入支付宝姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(bankNum)) {
                        Utils.showToast(this, "请输入支付宝账号");
                        return;
                    }
                    if (TextUtils.isEmpty(contact)) {
                        Utils.showToast(this, "请输入您的联系方式");
                        return;
                    }
                    // Submit stays disabled until DISMISS_PROGRESS_DIALOG re-enables it, so
                    // repeated taps cannot start a second request thread.
                    tvSubmit.setEnabled(false);
                    new WithdrawalMontyThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
