/*
 * Shows the members of a circle, passed in the intent as a ThemeModel, in a pull-to-refresh grid,
 * and lets the user join it. Worker threads call WrapperInterFace, read app_return_flag from the
 * JSON reply, append members to mListMember and advance page. They then post codes to myHandler,
 * which shows or hides the loading dialog, shows toasts and creates or refreshes the grid adapter.
 * The first load goes through circleHome. Pull-down restarts and pull-up continues paging through
 * circleMemberList. mListMember, page, memberTotal and consultant are shared between these threads
 * and the adapter.
 */
package com.dream.ttxs.guicai.discover;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrategyDetailRewardMemberListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for myHandler: worker threads post these instead of touching views, so dialog,
     * toast and grid work runs on the thread that built the handler.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_MEMBER = 5;

    /**
     * Intent extra key for the serialized ThemeModel whose id every request in this class sends.
     */
    public static String INTENT_KEY_CIRCLE = "circle";

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;


    @InjectView(R.id.pull_refresh_grid_members)
    PullToRefreshGridView mPullToRefreshGridViewMembers;

    private ProgressDialog mProgressDialog;
    private List<ThemeModel> mListTheme = new ArrayList<>();
    private ThemeModel themeModel;

    /**
     * Next page for GetMemberListThread: reset to DEFAULT_PAGE_START by pull-down and advanced
     * only when a reply brings at least one member.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;

    /**
     * Current loading dialog, kept so a later message can dismiss it or replace it with a new one.
     */
    private Dialog dialog;

    /**
     * Filled from the "user" key of the circleHome reply or the "consult_info" key of the member
     * list reply.
     */
    private Consultant consultant;
    /**
     * Held as text: set from "member_total" by circleHome and, after a join, parsed, raised by one
     * and stored back, so "12" becomes "13".
     */
    private String memberTotal = "0";
    private List<CircleMemberModel> mListMember = new ArrayList<>();

    /**
     * Made lazily on the first REFRESH_MEMBER; pull-down sets it to null so the next refresh
     * attaches a new adapter.
     */
    private MyAdapterMember myAdapterMember;

    /**
     * Created during construction on the main thread, so handleMessage runs there whatever thread
     * posted the message.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // REFRESH_VIEW only forwards to REFRESH_MEMBER, so both codes end in the same grid
                // update one message later.
                case REFRESH_VIEW:
                    myHandler.sendEmptyMessage(REFRESH_MEMBER);
                    break;
                case REFRESH_MEMBER:
                    try {
                        // The first refresh attaches the adapter and later ones notify it;
                        // onRefreshComplete then stops the pull indicator either way.
                        if (myAdapterMember == null) {
                            myAdapterMember = new MyAdapterMember();
                            mPullToRefreshGridViewMembers.setAdapter(myAdapterMember);
                        } else {
                            myAdapterMember.notifyDataSetChanged();
                        }
                        mPullToRefreshGridViewMembers.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so two loaders
                        // running at once, such as the first load and a pull, leave one dialog on
                        // screen.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }

                        // msg.obj must be the dialog text as a String; any other type fails the
                        // cast, and the catch only prints it.
                        dialog = Utils.createLoadingDialog(StrategyDetailRewardMemberListActivity.this, (String) msg.obj);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The guard makes a dismiss with no dialog shown, or a repeated dismiss,
                        // do nothing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // When a thread's message stayed null, as with an empty reply or one
                        // without error_msg, toString throws and no toast appears.
                        Utils.showToast(StrategyDetailRewardMemberListActivity.this, msg.obj.toString());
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
        // ButterKnife.inject must follow setContentView because it finds views in the inflated
        // layout, and must precede initViews, which uses the injected fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strategy_detail_reward_member_list_activity);
        ButterKnife.inject(this);


        initViews();

        try {
            // If the extra is absent, themeModel stays null and each loader's themeModel.getId()
            // throws inside its try, so that load ends as a failure.
            themeModel = (ThemeModel) getIntent().getSerializableExtra(INTENT_KEY_CIRCLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mListTheme.add(new ThemeModel());
        // Posting REFRESH_VIEW here attaches the adapter to the still empty member list before any
        // reply arrives.
        myHandler.sendEmptyMessage(REFRESH_VIEW);

        // The first data comes from circleHome, which also sets memberTotal and consultant and
        // advances page, so a later pull-up asks for the next page.
        new GetConsultantDetailThread().start();


    }

    private void initViews() {

        tvTitle.setText("打赏过的人");

        tvBack.setOnClickListener(this);
        // textview_next is not an injected field, so its listener is attached through
        // findViewById; tapping it starts JoinCircleThread.
        findViewById(R.id.textview_next).setOnClickListener(this);

        mPullToRefreshGridViewMembers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                Utils.logDebug("*******pull down to refresh---clear");
                // Pull-down empties the list and detaches the adapter before reloading from the
                // first page, so the next REFRESH_MEMBER builds a new adapter over the new data.
                mListMember.clear();
                if (myAdapterMember != null) {
                    myAdapterMember.notifyDataSetChanged();
                    myAdapterMember = null;
                    mPullToRefreshGridViewMembers.setAdapter(null);
                }
                // The reload goes through circleMemberList rather than circleHome, so memberTotal
                // keeps its earlier value.
                page = MyApplication.DEFAULT_PAGE_START;
                new GetMemberListThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //上拉加载
                Utils.logDebug("*******pull down to refresh---add");
                // A pull-up asks for the page after the last one loaded.
                new GetMemberListThread().start();
            }
        });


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
                case R.id.textview_next:
                    new JoinCircleThread().start();
                    break;
                default:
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

                default:
                    break;
            }
        }
    }

    /**
     * Loads one page of members for themeModel at the current page. It shows the dialog, checks
     * the network, calls the server, parses the reply, toasts on failure, then refreshes the grid
     * and dismisses the dialog.
     */
    private class GetMemberListThread extends Thread {
        @Override
        public void run() {
            super.run();
            android.os.Message msg = new android.os.Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = null;
            boolean success = false;
            try {
                // With no network it toasts, still posts REFRESH_VIEW so the pull indicator stops,
                // dismisses and returns without a request; an exception from the check is only
                // printed and the request goes ahead.
                boolean b = Utils.getNetWorkStatus(StrategyDetailRewardMemberListActivity.this);
                if (b == false) {
                    message = getString(R.string.connection_error);
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String result = WrapperInterFace.circleMemberList(themeModel.getId(), page);
                // An empty reply, or one without app_return_flag, leaves success false and message
                // null.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;

                            String consultInfo = jsonObject.optString("consult_info");
                            // The server can send the text "null" for a missing object, so it is
                            // skipped like an empty value; optString gives an empty string when
                            // the key is absent.
                            if (!TextUtils.isEmpty(consultInfo) && !"null".equalsIgnoreCase(consultInfo)) {
                                consultant = JSON.parseObject(consultInfo, Consultant.class);
                            }

                            String theme = jsonObject.optString("member");
                            if (!TextUtils.isEmpty(theme) && !"null".equalsIgnoreCase(theme)) {
                                List<CircleMemberModel> mListTmp = JSON.parseArray(theme, CircleMemberModel.class);
                                // page advances only when members arrive, e.g. page 1 with 20
                                // members moves it to 2, while an empty array leaves it so the
                                // next pull-up asks for the same page again.
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    // Parsed members are appended and existing entries are kept.
                                    mListMember.addAll(mListTmp);
                                    page++;
                                }
                            }

                        } else {
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Network and JSON errors become the toast text through getMessage, which can
                // itself be null.
                e.printStackTrace();
                message = e.getMessage();
            }
            if (success == false) {
                android.os.Message msg2 = new android.os.Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            // Posted on every path past the network check, so the pull indicator ends and the
            // dialog closes whether or not the load succeeded.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Joins the current user to the circle. On success it adds the returned entry to the grid and
     * raises memberTotal by one.
     */
    private class JoinCircleThread extends Thread {
        @Override
        public void run() {
            super.run();
            android.os.Message msg = new android.os.Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = null;
            boolean success = false;
            try {
                boolean b = Utils.getNetWorkStatus(StrategyDetailRewardMemberListActivity.this);
                if (b == false) {
                    message = getString(R.string.connection_error);
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Needs MyApplication.user as well as themeModel; a null in either throws inside
                // the try and ends as a failure.
                String result = WrapperInterFace.joinCircle(MyApplication.user.getId(), themeModel.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;

                            String circle = jsonObject.optString("circle");
                            if (!TextUtils.isEmpty(circle) && !"null".equalsIgnoreCase(circle)) {
                                CircleMemberModel circleMemberModel = JSON.parseObject(circle, CircleMemberModel.class);
                                // The returned entry is given the face of MyApplication.user so
                                // the grid shows the current user's avatar for it.
                                circleMemberModel.setFace(MyApplication.user.getFace());
                                mListMember.add(circleMemberModel);

                                // "12" parses to 12 and the concatenation turns 13 back into "13";
                                // text that is not a number throws here, after the member is
                                // already added and success is already true.
                                int membes = Integer.parseInt(memberTotal);
                                memberTotal = membes + 1 + "";

                                // The refresh is posted here only when a circle entry was parsed;
                                // other successful replies end with the dismiss below and no grid
                                // update.
                                myHandler.sendEmptyMessage(REFRESH_VIEW);
                            }

                        } else {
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
            if (success == false) {
                android.os.Message msg2 = new android.os.Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


    /**
     * First load of the screen. It calls circleHome with the circle id and user id, and takes the
     * consultant from "user", the first members from "member" and the count from "member_total".
     */
    private class GetConsultantDetailThread extends Thread {
        @Override
        public void run() {
            super.run();
            android.os.Message msg = new android.os.Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = null;
            boolean success = false;
            try {
                boolean b = Utils.getNetWorkStatus(StrategyDetailRewardMemberListActivity.this);
                if (b == false) {
                    message = getString(R.string.connection_error);
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reads MyApplication.user, so a missing user throws inside the try and shows as a
                // failed load.
                String result = WrapperInterFace.circleHome(themeModel.getId(), MyApplication.user.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;

                            String consultInfo = jsonObject.optString("user");
                            if (!TextUtils.isEmpty(consultInfo) && !"null".equalsIgnoreCase(consultInfo)) {
                                consultant = JSON.parseObject(consultInfo, Consultant.class);
                            }

                            String member = jsonObject.optString("member");
                            if (!TextUtils.isEmpty(member) && !"null".equalsIgnoreCase(member)) {
                                List<CircleMemberModel> mListTmp = JSON.parseArray(member, CircleMemberModel.class);
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    mListMember.addAll(mListTmp);
                                    page++;
                                }
                            }

                            // member_total replaces memberTotal only when present and not "null";
                            // otherwise the earlier value, "0" at first, stays.
                            String memTotal = jsonObject.optString("member_total");
                            if (!TextUtils.isEmpty(memTotal) && !"null".equalsIgnoreCase(memTotal)) {
                                memberTotal = memTotal;
                            }
                        } else {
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
            if (success == false) {
                android.os.Message msg2 = new android.os.Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Holds one grid cell's avatar and name views; getView makes a new holder on each call and
     * does not store it on the view.
     */
    private class HolderViewMember {
        private ImageView mImageViewAvatar;
        private TextView mTextViewName;
    }

    private class MyAdapterMember extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows mListMember directly, so the grid shows what the threads have
            // appended as of the last notify.
            return null == mListMember ? 0 : mListMember.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the CircleMemberModel, so the model has to
            // be read from mListMember.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            LogUtils.logDebug("****position=" + mPosition);
            View view = convertView;
            // Inflates only when the grid gives no recycled view; a recycled view is rebound below
            // with the member at this position.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_circle_main_member,
                        null);
            }
            HolderViewMember holderView = new HolderViewMember();
            holderView.mImageViewAvatar =
                    (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName =
                    (TextView) view.findViewById(R.id.textview_item_name);

            try {
                CircleMemberModel circleMemberModel = mListMember.get(mPosition);
                holderView.mTextViewName.setText(circleMemberModel.getNick_name());

                String avatar = circleMemberModel.getFace();
                // An empty or "null" face gets the default avatar drawable directly; otherwise
                // ImageLoader loads the URL with the options built from that drawable.
                if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
                    ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
                            ImageLoadOptions.getOptions(R.drawable.avatar),
                            ImageLoadListenerUtils.getImageLoadingListener());
                } else {
                    // Setting the drawable here also replaces whatever image a recycled view still
                    // held from another member.
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                // An error while binding is only printed, and the view is still returned as
                // inflated or recycled.
                e.printStackTrace();
            }
            return view;
        }
    }
}
