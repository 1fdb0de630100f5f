/*
 * Shows the signed-in user's wallet: the frozen amount, and the usable amount worked out as total
 * minus frozen. It also opens the record, recharge and withdrawal screens. onCreate first shows
 * figures cached in per-user preferences, then starts a worker thread that fetches the balance
 * from the server and caches it again. The worker never touches views: dialogs, toasts and balance
 * text all go through message codes handled by a main-thread Handler. A RESULT_OK return from
 * recharge or withdrawal repeats the fetch.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_next)
    TextView tvNext;

    @InjectView(R.id.textview_money)
    TextView tvMoney;
    @InjectView(R.id.textview_money_freeze)
    TextView tvMoneyFreeze;

    @InjectView(R.id.textview_recharge)
    TextView tvRecharge;
    @InjectView(R.id.textview_withdrawal)
    TextView tvWithdrawal;

    private ProgressDialog mProgressDialog;

    /**
     * These are kept as strings, exactly as cached or as returned by the server. They are parsed
     * to double only when the usable amount is computed.
     */
    private String money = "0"; //总金额
    private String moneyFreeze = "0"; //冻结金额
    /**
     * Set only by REFRESH_VIEW, so it stays "0" until that message is first handled. This is the
     * value the withdrawal screen receives.
     */
    private String moneyCanUse = "0"; //可用金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_activity);
        ButterKnife.inject(this);

        initViews();
        try {
            // Keys carry the user id as a suffix, so each account has its own cached figures.
            // "0.0" is used before any fetch has succeeded for that user. If this throws, the
            // fields keep "0" and no refresh is posted.
            money = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(), "0.0");
            moneyFreeze = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY_FREEZE + MyApplication.user.getId(), "0.0");
            // Shows the cached figures while the network fetch is still running.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GetAccountmoneyThread mThread = new GetAccountmoneyThread();
        mThread.start();
    }


    private void initViews() {
        tvTitle.setText("我的钱包");
        tvNext.setText("记录明细");
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Discards messages already queued, so they are not handled after the activity is
        // destroyed.
        myHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
                case R.id.textview_next:
                    Intent recordActivity = new Intent();
                    recordActivity.setClass(MyWalletActivity.this, MyWalletRecordListActivity.class);
                    startActivity(recordActivity);
                    break;
                case R.id.textview_recharge:
                    Intent rechargeActivity = new Intent();
                    rechargeActivity.setClass(MyWalletActivity.this, MyWalletRechargeActivity.class);
                    // Recharge and withdrawal share request code 1, so onActivityResult treats
                    // both the same way.
                    startActivityForResult(rechargeActivity, 1);
                    break;
                case R.id.textview_withdrawal:
                    Intent withdrawalActivity = new Intent();
                    withdrawalActivity.setClass(MyWalletActivity.this, MyWalletWithdrawalActivity.class);
                    // Passes the usable amount as last computed by REFRESH_VIEW, not the total.
                    withdrawalActivity.putExtra(MyWalletWithdrawalActivity.INTENT_KEY_MONEY, moneyCanUse);
                    startActivityForResult(withdrawalActivity, 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refetch. Any other result leaves the shown figures unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        GetAccountmoneyThread mThread = new GetAccountmoneyThread();
                        mThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        tvMoneyFreeze.setText("¥ " + moneyFreeze);
                        // tvMoney shows the usable amount, not the total. Example: money "100.5"
                        // and moneyFreeze "20.25" give 80.25, which goes through
                        // Utils.getDoubleAccuracy with 2 and then becomes a string. Non-numeric
                        // input throws NumberFormatException, which is caught here. In that case
                        // the frozen text is already updated, but tvMoney and moneyCanUse keep
                        // their old values.
                        moneyCanUse = Utils.parseDoubleToStirng(Utils.getDoubleAccuracy(Double.parseDouble(money) - Double.parseDouble(moneyFreeze), 2));
                        tvMoney.setText("¥ " + moneyCanUse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still present is dismissed and replaced, so overlapping
                        // fetches leave only one dialog.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // The dialog text arrives as the message's String obj.
                        mProgressDialog = Utils.getProgressDialog(MyWalletActivity.this, (String) msg.obj);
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
                        Utils.showToast(MyWalletActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     *@Title:GetAccountmoneyThread
     *@Package com.dream.ttxs.guicai.me
     *@Description: 获取用户账户金额
     */
    private class GetAccountmoneyThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The dialog is shown before the network check. Every later exit path posts
            // DISMISS_PROGRESS_DIALOG to close it.
            Message progressMessage = new Message();
            progressMessage.what = SHOW_PROGRESS_DIALOG;
            progressMessage.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(progressMessage);

            boolean isSuccess = false;
            // This default text is used when the response is empty or lacks app_return_flag. It is
            // also used when the response reports failure without an error_msg.
            String message = getString(R.string.error_code_message_unknown);
            try {
                // If the status check itself throws, the exception is caught and the fetch goes
                // ahead anyway.
                boolean isNetworkAvailable = Utils.getNetWorkStatus(MyWalletActivity.this);
                if (!isNetworkAvailable) {
                    message = getString(R.string.connection_error);
                    Message messageConnectionError = new Message();
                    messageConnectionError.what = SHOW_TOAST_MESSAGE;
                    messageConnectionError.obj = message;
                    myHandler.sendMessage(messageConnectionError);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // money and frozen_withdraw_money are written to the shared fields from this
                // worker thread. REFRESH_VIEW later reads them on the main thread.
                String result = WrapperInterFace.getAccountRemainMoney(MyApplication.user.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.has("app_return_flag")) {
                        String resultFlag = resultObject.getString("app_return_flag");
                        if ("success".equals(resultFlag)) {
                            isSuccess = true;
                            // A missing key keeps the previous value, whether it came from the
                            // cache or the default.
                            if (resultObject.has("money")) {
                                money = resultObject.optString("money");
                            }
                            if (resultObject.has("frozen_withdraw_money")) {
                                moneyFreeze = resultObject.optString("frozen_withdraw_money");
                            }
                            // Caches the new values under the same per-user keys that onCreate
                            // reads at start.
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(), money);
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY_FREEZE + MyApplication.user.getId(), moneyFreeze);
                        } else {
                            if (resultObject.has("error_msg")) {
                                message = resultObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the exception carries a message, that message replaces the text shown in the
                // failure toast.
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // On success the figures are redrawn. On failure a toast appears and the displayed
            // figures stay as they were.
            if (!isSuccess) {
                Message messageToast = new Message();
                messageToast.what = SHOW_TOAST_MESSAGE;
                messageToast.obj = message;
                myHandler.sendMessage(messageToast);
            } else {
                myHandler.sendEmptyMessage(REFRESH_VIEW);
            }
            // Posted on both success and failure, after the refresh or toast, so the dialog closes
            // last.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }

}
