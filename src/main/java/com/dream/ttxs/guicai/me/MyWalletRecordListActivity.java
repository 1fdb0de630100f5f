/*
 * Shows the signed-in user's wallet money records in a pull-to-refresh list. onCreate binds the
 * views and starts a GetRecordThread, which checks the network, fetches the account detail JSON,
 * appends parsed RecordMoney items to a shared list and posts message codes to myHandler. The
 * handler runs on the main thread and opens or closes the loading dialog, shows toasts, and
 * creates or refreshes the adapter. The record list, the page counter and the adapter reference
 * are shared by the worker thread, the refresh listener and the handler.
 */
package com.dream.ttxs.guicai.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.RecordMoney;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyWalletRecordListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent by GetRecordThread and dispatched in myHandler.handleMessage; each maps
     * to one UI action.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Loading dialog from Utils.createLoadingDialog; each SHOW_PROGRESS_DIALOG replaces it, and
     * DISMISS_PROGRESS_DIALOG only hides it.
     */
    private Dialog dialog;

    private ProgressDialog mProgressDialog;

    /**
     * Injected fields are package-private so MyWalletRecordListActivity$$ViewInjector can assign
     * them; they are set by ButterKnife.inject in onCreate.
     */
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    /**
     * Backing list for the adapter, which keeps this same reference, so rows added here appear
     * after notifyDataSetChanged; it is cleared on pull-down.
     */
    private List<RecordMoney> mListConsultantTeacher = new ArrayList<>();

    /**
     * Null until the first REFRESH_VIEW builds it; set back to null on pull-down so the next
     * refresh attaches a new adapter.
     */
    private MyAdapter myAdapterTeacher;
    /**
     * Starts at MyApplication.DEFAULT_PAGE_START, goes up by one for each non-empty batch added,
     * and is reset on pull-down.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates it; the
     * activity is constructed on the main thread, so handleMessage runs there and may touch views.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is closed and dropped first, so only one loading
                        // dialog is open; msg.obj carries its text.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = Utils.createLoadingDialog(MyWalletRecordListActivity.this,
                                (String)msg.obj);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    try {
                        // The first refresh creates the adapter over the shared list and attaches
                        // it, and later refreshes only notify it; onRefreshComplete then ends any
                        // pull indicator.
                        if (myAdapterTeacher == null) {
                            myAdapterTeacher = new MyAdapter(mListConsultantTeacher);
                            mPullRefreshListView.setAdapter(myAdapterTeacher);
                        } else {
                            myAdapterTeacher.notifyDataSetChanged();
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(MyWalletRecordListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before inject looks up views, and initViews uses
        // the injected fields, so the first load starts last.
        setContentView(R.layout.my_wallet_record_list_activity);
        ButterKnife.inject(this);
        initViews();
        new GetRecordThread().start();
    }

    private void initViews() {
        tvTitle.setText("记录明细");
        tvBack.setOnClickListener(this);

        // With Mode.DISABLED neither pull gesture is active on the list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // OnRefreshListener2 gives separate callbacks: pull-down reloads from the first page, and
        // pull-up fetches again and appends.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Utils.logDebug("*******pull down to refresh---clear");
                // Clears the records, tells the old adapter, then detaches it so the next
                // REFRESH_VIEW builds a fresh one, and resets the page before fetching.
                mListConsultantTeacher.clear();
                if (myAdapterTeacher != null) {
                    myAdapterTeacher.notifyDataSetChanged();
                    myAdapterTeacher = null;
                    mPullRefreshListView.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new GetRecordThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Utils.logDebug("*******pull down to refresh---add");
                // Does not clear the list, so whatever this fetch returns is appended after the
                // existing rows.
                new GetRecordThread().start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One fetch per instance. It queues show-dialog, optional toast, REFRESH_VIEW and dismiss in
     * that order, and the handler processes them in that order on the main thread.
     */
    private class GetRecordThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // 检查网络状态
            boolean b = false;
            // If the status check reports no network, the thread toasts, refreshes and dismisses,
            // then stops. If the check throws, b stays false but the return is skipped, so the
            // request still runs.
            try {
                b = Utils.getNetWorkStatus(MyWalletRecordListActivity.this);
                if (!b) {
                    String networkerror = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = networkerror;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean success = false;
            String recommend;
            String message = null;
            try {
                // The request uses only the user id. A reply such as
                // {"app_return_flag":"success","detail":[three records]} adds three rows and moves
                // page from its start value to start + 1.
                String result = WrapperInterFace.getAccountMoneyDetail(MyApplication.user.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;
                            recommend = jsonObject.optString("detail");
                            // A missing detail gives "" from optString, and a literal "null" is
                            // skipped too; success stays true, so the list is unchanged and no
                            // toast is shown.
                            if (!TextUtils.isEmpty(recommend) && !"null".equalsIgnoreCase(recommend)) {
                                List<RecordMoney> mListTmp = JSON.parseArray(recommend, RecordMoney.class);
                                // The page is advanced only when at least one record arrived, so
                                // an empty batch leaves the counter as it was.
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    page++;
                                    mListConsultantTeacher.addAll(mListTmp);
                                }
                            }
                        } else {
                            // Without error_msg, message stays null.
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            if (!success) {
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }

            // Sent on every path that reaches the end, success or not, so the pull indicator and
            // the loading dialog always close.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            switch (requestCode) {

            }
        }
    }

    /**
     * Holds a row's four text views; getView fills a new one on every call.
     */
    private class HolderView {
        private TextView mTextViewName;
        private TextView mTextViewState;
        private TextView mTextViewTime;
        private TextView mTextViewMoney;
    }

    /**
     * Reads the activity's shared record list by reference; a null list counts as zero rows.
     */
    private class MyAdapter extends BaseAdapter {

        private List<RecordMoney> mListConsultant;

        public MyAdapter(List<RecordMoney> listMyContacts) {
            mListConsultant = listMyContacts;
        }

        @Override
        public int getCount() {
            return null == mListConsultant ? 0 : mListConsultant.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself, not the RecordMoney; the record is read from
            // mListConsultant in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int mPosition = position;
            LogUtils.logDebug("****position=" + mPosition);
            View view = null;
            // Reuses the recycled row when one is offered, otherwise inflates
            // list_item_my_wallet_record with no parent.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.list_item_my_wallet_record, null);
            } else {
                view = convertView;
            }
            HolderView holderView = new HolderView();
            holderView.mTextViewName = (TextView)view.findViewById(R.id.textview_item_name);
            holderView.mTextViewState = (TextView)view.findViewById(R.id.textview_item_state);
            holderView.mTextViewTime = (TextView)view.findViewById(R.id.textview_item_time);
            holderView.mTextViewMoney = (TextView)view.findViewById(R.id.textview_item_money);
            // Any failure, such as a non-numeric create_time, is caught and printed, and the row
            // is returned with whatever text was set before the failure.
            try {
                RecordMoney recordMoney = mListConsultant.get(mPosition);
                holderView.mTextViewName.setText(recordMoney.getType_name());
                holderView.mTextViewState.setText(recordMoney.getStatus_name());
                holderView.mTextViewMoney.setText(recordMoney.getMoney() + "元");
                // create_time is whole seconds as text and is multiplied by 1000 to get
                // milliseconds; for example "86400" becomes 86400000 ms and is formatted as
                // yyyy-MM-dd. The amount is shown with the yuan sign appended.
                holderView.mTextViewTime.setText(TimeUtil.longToString(
                        Long.parseLong(recordMoney.getCreate_time()) * 1000, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
