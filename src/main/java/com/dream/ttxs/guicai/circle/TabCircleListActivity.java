/*
 * Shows two lists of circles, the user's own circles and recommended ones, filled from one server
 * call made on a worker thread. onResume starts a GetCirclesThread while the recommend list is
 * empty, and a logout broadcast clears both lists and starts a reload. The worker never touches
 * views: it sends messages to myHandler to show a loading dialog, toast errors, refresh the
 * adapters and close the dialog, and on success it posts a Runnable that copies its results into
 * the two shared lists. A generation counter makes only the newest load apply its results, and
 * onDestroy marks the screen destroyed and bumps the counter so late results are dropped.
 */
package com.dream.ttxs.guicai.circle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.me.TabMeActivity;
import com.dream.ttxs.guicai.model.CircleModel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 圈子主Activity */
public class TabCircleListActivity extends BaseSubActivityGroupActivity implements View.OnClickListener {

    @InjectView(R.id.textview_title) TextView tvTitle; // 标题

    /**
     * These fields are assigned by the view injector, so they must not be private, and each id
     * must exist in the inflated layout.
     */
    @InjectView(R.id.listview_my) ListView listViewMy;
    @InjectView(R.id.listview_recommend) ListView listViewRecommend;

    @InjectView(R.id.textview_empty_my) TextView tvEmptyMy;
    @InjectView(R.id.textview_empty_recommend) TextView tvEmptyRecommend;

    /**
     * Created on the first REFRESH_VIEW; each wraps one of the shared lists by reference, so later
     * edits to that list show after notifyDataSetChanged.
     */
    private MyAdapter adapterMy;
    private MyAdapter adapterRecommend;

    private ProgressDialog mProgressDialog;
    private Dialog dialog; // 数据加载进度提示

    /**
     * Message codes handled by myHandler; the worker sends them in the order show dialog, optional
     * toast, refresh, dismiss.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * These list objects are never replaced, only cleared and refilled on the main thread, because
     * the adapters keep references to them.
     */
    private List<CircleModel> mListMyCircle = new ArrayList<CircleModel>();
    private List<CircleModel> mListRecommendCircle = new ArrayList<CircleModel>();

    private int page = 0;

    /**
     * Each GetCirclesThread takes the incremented value when it is constructed. For example, load
     * A gets 1, then a logout starts load B with 2; A's result Runnable sees 1 != 2 and does
     * nothing.
     */
    private int mLoadGeneration = 0; // 只在主线程读写，最新一次加载的编号
    /**
     * Set in onDestroy; handleMessage ignores every message once it is true.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before injection, because the finder searches this activity's
        // view hierarchy for the ids.
        setContentView(R.layout.tab_circle_list_activity);

        ButterKnife.inject(this);

        initViews();

        IntentFilter filter = new IntentFilter(TabMeActivity.ACTION_LOGIN_OUT);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiverLoginOut, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A successful load that returned recommendations stops later resumes from refetching;
            // a failed load, or one with no recommendations, is retried on every resume.
            if (mListRecommendCircle == null || mListRecommendCircle.size() < 1) {
                // 查询圈子列表
                new GetCirclesThread().start();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initViews() {
        tvTitle.setText("圈子");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // A posted Runnable is dispatched directly and never passes through handleMessage, so
            // mDestroyed alone cannot stop it; bumping the generation makes any result a
            // still-running worker posts later fail its check.
            mDestroyed = true;
            mLoadGeneration++;
            // Removes every queued message and Runnable, so nothing already pending runs after
            // destruction.
            myHandler.removeCallbacksAndMessages(null);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (broadcastReceiverLoginOut != null) {
                unregisterReceiver(broadcastReceiverLoginOut);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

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
     * Created during construction on the main thread with no explicit looper, so it runs on the
     * main looper; every UI change the worker asks for goes through it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mDestroyed) {
                return;
            }

            switch (msg.what) {
                case REFRESH_VIEW:

                    try {

                        // The first refresh creates the adapters over the shared lists; later
                        // refreshes only notify. REFRESH_VIEW is also sent after a failed load, so
                        // the adapters exist even over empty lists.
                        if (adapterMy == null) {
                            adapterMy = new MyAdapter(mListMyCircle);
                            listViewMy.setAdapter(adapterMy);
                        } else {
                            adapterMy.notifyDataSetChanged();
                        }

                        if (adapterRecommend == null) {
                            adapterRecommend = new MyAdapter(mListRecommendCircle);
                            listViewRecommend.setAdapter(adapterRecommend);
                        } else {
                            adapterRecommend.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:

                    try {
                        // Any earlier dialog is closed and replaced, so overlapping loads never
                        // stack dialogs; the field only ever refers to the latest one.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();

                            }
                            dialog = null;
                        }

                        // The dialog text is the String the worker put in msg.obj.
                        dialog = Utils.createLoadingDialog(TabCircleListActivity.this, (String) msg.obj);
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case DISMISS_PROGRESS_DIALOG:

                    try {
                        // The reference is kept after dismissing and is replaced by the next
                        // SHOW_PROGRESS_DIALOG.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(TabCircleListActivity.this, msg.obj.toString());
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
     * One load of both circle lists; the shared lists change only through the Runnable it posts to
     * myHandler.
     */
    private class GetCirclesThread extends Thread {

        /**
         * Field initializers run in the constructor, so the increment happens on the thread that
         * creates the thread (onResume or the logout receiver, both on the main thread), matching
         * the rule on mLoadGeneration.
         */
        private final int generation = ++mLoadGeneration;

        @Override
        public void run() {
            super.run();

            // The dialog is requested before any network work so it appears while the request
            // runs.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = null;
            boolean success = false;
            final List<CircleModel> listMy = new ArrayList<CircleModel>();
            final List<CircleModel> listRecommend = new ArrayList<CircleModel>();

            try {
                // With no network the thread toasts, refreshes, closes the dialog and returns
                // without changing the lists. If the status check itself throws, the request is
                // attempted anyway.
                boolean networkAvailable = Utils.getNetWorkStatus(TabCircleListActivity.this);
                if (!networkAvailable) {
                    message = getString(R.string.connection_error);

                    Message msg2 = new Message();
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
                // The id is sent as an empty string when there is no user, or when the id is empty
                // or the text "null".
                String userId = "";

                if (MyApplication.user != null) {
                    String tmp = MyApplication.user.getId();

                    if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                        userId = tmp;
                    }
                }

                String result = WrapperInterFace.myCircles(userId);

                if (!TextUtils.isEmpty(result)) {

                    // A successful response carries "circle" with the user's circles and a
                    // "recommend" object whose own "recommend" key holds the recommended ones;
                    // optString returns each array's JSON text, which fastjson parses into
                    // CircleModel objects.
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");

                        // Success depends only on the flag, so a reply with neither array still
                        // succeeds: both lists become empty and both empty texts show.
                        if ("success".equals(status)) {
                            success = true;

                            String circle = jsonObject.optString("circle");

                            if (!TextUtils.isEmpty(circle) && !"null".equalsIgnoreCase(circle)) {

                                List<CircleModel> mListTmp = JSON.parseArray(circle, CircleModel.class);

                                if (mListTmp != null && mListTmp.size() > 0) {
                                    // Results are collected here and replace the shared lists
                                    // on the handler's thread.
                                    listMy.addAll(mListTmp);
                                }
                            }

                            JSONObject jsonObjectRecommend = jsonObject.optJSONObject("recommend");

                            if (jsonObjectRecommend != null) {
                                String recommend = jsonObjectRecommend.optString("recommend");

                                if (!TextUtils.isEmpty(recommend) && !"null".equalsIgnoreCase(recommend)) {

                                    List<CircleModel> mListTmp = JSON.parseArray(recommend, CircleModel.class);

                                    if (mListTmp != null && mListTmp.size() > 0) {
                                        listRecommend.addAll(mListTmp);
                                    }
                                }
                            }

                        } else if (jsonObject.has("error_msg")) {
                            // An error message is read only when the flag is not "success"; a
                            // reply with no flag or an empty result leaves message null.
                            message = jsonObject.getString("error_msg");
                        }
                    }
                }


            } catch (Exception e) {
                // An exception after the flag was read leaves success true, so whatever was
                // collected before it, for example listMy without listRecommend, is still applied
                // and no toast is shown.
                e.printStackTrace();
                message = e.getMessage();
            }

            // On failure only a toast is queued; the shared lists keep their previous contents.
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;

                myHandler.sendMessage(msg2);
            } else {

                // The lists and empty-text views are changed on the handler's thread, not this
                // worker thread; a load superseded by a later one is dropped. It is queued before
                // REFRESH_VIEW, so it runs first.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The load is dropped if a newer thread was created or onDestroy ran after
                        // this one started.
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        // Clearing and refilling, instead of assigning new lists, keeps the
                        // adapters pointing at the same objects.
                        mListMyCircle.clear();
                        mListMyCircle.addAll(listMy);
                        mListRecommendCircle.clear();
                        mListRecommendCircle.addAll(listRecommend);
                        if (adapterMy != null) {
                            adapterMy.notifyDataSetChanged();
                        }
                        if (adapterRecommend != null) {
                            adapterRecommend.notifyDataSetChanged();
                        }

                        // The empty texts are updated only here, so a failed load leaves them as
                        // they were.
                        if (mListMyCircle == null || mListMyCircle.size() < 1) {
                            tvEmptyMy.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyMy.setVisibility(View.GONE);
                        }

                        if (mListRecommendCircle == null || mListRecommendCircle.size() < 1) {
                            tvEmptyRecommend.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyRecommend.setVisibility(View.GONE);
                        }
                    }
                });
            }

            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Shows CircleModel rows from a list it holds by reference; a null list counts as zero rows.
     */
    private class MyAdapter extends BaseAdapter {

        private List<CircleModel> mListCircle;


        public MyAdapter(List<CircleModel> mListCircle) {
            this.mListCircle = mListCircle;
        }

        @Override
        public int getCount() {

            return mListCircle == null ? 0 : mListCircle.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the CircleModel; code needing the model must index
            // the list.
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
            View view;
            // A recycled row is reused, but its child views are looked up again on every call
            // because the holder is local and never stored on the view.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.list_item_tab_circle, null);
            } else {
                view = convertView;
            }

            HolderView holderView = new HolderView();
            holderView.mTextViewType = (TextView) view.findViewById(R.id.textview_item_type);
            holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
            holderView.mTextViewIntro = (TextView) view.findViewById(R.id.textview_item_intro);

            holderView.mTextViewLike = (TextView) view.findViewById(R.id.textview_item_like);
            holderView.mTextViewAddCircle = (TextView) view.findViewById(R.id.textview_item_add_circle);


            try {
                final CircleModel circleModel = mListCircle.get(mPosition);

                // Every row hides the type and add-circle labels and shows the member count, so
                // recycled rows never keep another state.
                holderView.mTextViewType.setVisibility(View.GONE);
                holderView.mTextViewLike.setVisibility(View.VISIBLE);
                holderView.mTextViewAddCircle.setVisibility(View.GONE);

                holderView.mTextViewName.setText(circleModel.getInterest_name());
                holderView.mTextViewIntro.setText(circleModel.getTitle());
                holderView.mTextViewLike.setText(circleModel.getCircle_user_num());

                String avatar = circleModel.getIcon();

                // An empty or "null" icon shows the default avatar; otherwise the image loader is
                // given the same drawable through its options, so a recycled row shows no earlier
                // row's picture.
                if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                } else {
                    ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                }

                // The listener is set on each bind so it captures this row's model, not the one a
                // recycled view showed before.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {

                            // A user who is not logged in gets a toast and the login screen
                            // instead of the circle page.
                            if (!com.dream.ttxs.guicai.utils.Utils.isLogined(TabCircleListActivity.this)) {
                                Utils.showToast(TabCircleListActivity.this, getString(R.string.no_login_toast_msg));
                                Intent intent = new Intent();
                                intent.setClass(TabCircleListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                // Only the circle id, member count and title are copied into the
                                // model passed to CircleMainActivity.
                                ThemeModel themeModel = new ThemeModel();
                                themeModel.setId(circleModel.getCircle_id());
                                themeModel.setCircle_num(circleModel.getCircle_user_num());
                                themeModel.setTitle(circleModel.getTitle());

                                Intent intent = new Intent();
                                intent.setClass(TabCircleListActivity.this, CircleMainActivity.class);
                                intent.putExtra(CircleMainActivity.INTENT_KEY_CIRCLE, themeModel);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                // Any failure here, such as a position past the end of the list, returns the row
                // without this item's data.
                e.printStackTrace();
            }

            return view;
        }

    }

    /**
     * Groups one row's child views for the duration of a single getView call.
     */
    private class HolderView {
        public TextView mTextViewType;
        public ImageView mImageViewAvatar;
        public TextView mTextViewName;
        public TextView mTextViewIntro;
        public TextView mTextViewLike;
        public TextView mTextViewAddCircle;
    }

    /**
     * Runs on the main thread, so clearing the shared lists here keeps the main-thread-only rule;
     * the new thread takes a higher generation, so any load still running is discarded.
     */
    private BroadcastReceiver broadcastReceiverLoginOut = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                mListMyCircle.clear();
                mListRecommendCircle.clear();

                new GetCirclesThread().start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
