/*
 * Shows one circle post ("dynamic") with its author, text, first picture, praise and comment
 * counts, plus a paged list of comments, and lets the user praise the post or a comment and write
 * comments or replies. onCreate fills the header from the Dynamic passed in the intent, then
 * GetDynamicHomeThread reloads the post and its first comment page; pulling up fetches further
 * pages and pulling down starts over. Each worker thread reports back through myHandler messages
 * that show or hide the loading dialog, show a toast and refresh the header or the list. The
 * comment list is one object shared with MyAdapter, so appending to it and then sending
 * REFRESH_COMMENT_VIEW updates the rows on screen.
 */
package com.dream.ttxs.guicai.circle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.Dynamic;
import com.dream.ttxs.guicai.model.DynamicComment;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.UserClickableSpan;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子的动态主页面
 *
 */
public class CircleDynamicMainActivity extends BaseActivity implements OnClickListener {
    //动态信息的键名
    public static String INTENT_KEY_DYNAMIC = "dynamic";
    /**
     * These fields are filled by the generated injector when ButterKnife.inject runs in onCreate;
     * they are null before that call.
     */
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_next)
    TextView tvNext;
    @InjectView(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView pullToRefreshScrollView;
    @InjectView(R.id.imageview_avatar)
    ImageView ivAvatar;
    @InjectView(R.id.textview_nickname)
    TextView tvNickname;
    @InjectView(R.id.textview_address_work)
    TextView tvAddressWork;
    @InjectView(R.id.textview_time)
    TextView tvTime;
    @InjectView(R.id.textview_had_answer)
    TextView tvHadAnswer;
    @InjectView(R.id.textview_content)
    TextView tvContent;
    @InjectView(R.id.imageview_pic)
    ImageView ivPic;
    @InjectView(R.id.textview_praise)
    TextView tvPraise;
    @InjectView(R.id.textview_comment)
    TextView tvComment;
    @InjectView(R.id.listview_comment)
    ListView listViewComment;
    @InjectView(R.id.textview_praise_total)
    TextView tvPraiseTotal;
    @InjectView(R.id.pull_refresh_grid_members)
    GridView gridViewMember;
    /**
     * Starts as the copy read from the intent and is replaced by the server's copy in
     * GetDynamicHomeThread; the handler, onClick and every worker thread read it, so it must be
     * set before any of them runs.
     */
    private Dynamic dynamic; //动态
    /**
     * Written by the dialog's submit click from the EditText, then read by DynamicCommentThread
     * both as the text sent to the server and as the content of the locally added comment.
     */
    private String replyComment = ""; //回复的评论
    /**
     * The same list instance is handed to MyAdapter, so changes here show up after
     * notifyDataSetChanged. Positions passed to the praise and reply paths are indexes into this
     * list at the moment of the click.
     */
    private List<DynamicComment> mListDynamicComment = new ArrayList<DynamicComment>(); //动态评论列表
    /**
     * Source of the member grid; MyAdapterMember reads this field directly, and getCount gives 0
     * while it is empty.
     */
    private List<CircleMemberModel> mListMember = new ArrayList<CircleMemberModel>(); //成员列表
    /**
     * Next comment page to request. Pull-down resets it to DEFAULT_PAGE_START, and it rises by one
     * only when a page with at least one comment arrives: after the home load returns comments it
     * is DEFAULT_PAGE_START + 1, which the first pull-up then asks for.
     */
    private int page = MyApplication.DEFAULT_PAGE_START; //页码
    private ProgressDialog mProgressDialog; //弹出框
    /**
     * The loading dialog driven by SHOW_PROGRESS_DIALOG and DISMISS_PROGRESS_DIALOG; the show case
     * replaces it, so at most one is referenced at a time.
     */
    private Dialog dialog;
    /**
     * Replaced on each showDialogComment call, so it always refers to the most recently opened
     * comment or reply dialog; COMMENT_SUCCESS dismisses that one.
     */
    private Dialog dialogComment; //评论的弹出框
    /**
     * The what codes that worker threads send to myHandler to pick a UI action in handleMessage.
     */
    private final static int REFRESH_VIEW = 1; //界面刷新更新
    private final static int SHOW_PROGRESS_DIALOG = 2; //弹出dialog
    private final static int DISMISS_PROGRESS_DIALOG = 3; //隐藏dialog
    private final static int SHOW_TOAST_MESSAGE = 4;//Toast消息
    private final static int REFRESH_COMMENT_VIEW = 5;//评论界面刷新
    private final static int COMMENT_SUCCESS = 10;//评论成功
    private final static int PRAISE_SUCCESS = 11;//赞成功
    /**
     * Built on the first REFRESH_COMMENT_VIEW and attached to the list; pull-down nulls it so the
     * next refresh builds a new one.
     */
    private MyAdapter adapter;
    /**
     * Built on the first REFRESH_VIEW and attached to the member grid; later header refreshes only
     * notify it.
     */
    private MyAdapterMember adapterMember;
    //处理信息
    private Handler myHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so these cases run there;
        // this is where worker-thread results reach the views. Each case has its own try/catch, so
        // an exception only logs and skips the rest of that case.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW: //界面刷新更新
                    // Fills the header from dynamic. A field that is empty or holds the literal
                    // text "null" shows as blank, and counts show "0" instead. A null dynamic
                    // throws at the first getter and the whole header is left unchanged.
                    try {
                        String tmp = dynamic.getUser_nick_name();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tmp = "";
                        }
                        tvNickname.setText(tmp);
                        String cityName = dynamic.getCity_name();
                        if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName)) {
                            cityName = "";
                        }
                        String company = dynamic.getUser_company();
                        if (TextUtils.isEmpty(company) || "null".equalsIgnoreCase(company)) {
                            company = "";
                        }
                        String profession = dynamic.getUser_profession();
                        if (TextUtils.isEmpty(profession) || "null".equalsIgnoreCase(profession)) {
                            profession = "";
                        }
                        // Joins the three parts with two spaces each, even when a part is blank:
                        // city "A", empty company and profession "B" give "A" followed by four
                        // spaces and "B".
                        tvAddressWork.setText(cityName + "  " + company + "  " + profession);
                        tmp = dynamic.getContent();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tmp = "";
                        }
                        tvContent.setText(tmp);
                        tmp = dynamic.getCreate_time();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tvTime.setText("");
                        } else {
                            // create_time is in seconds and is multiplied by 1000 for
                            // milliseconds: "1500000000" becomes 1500000000000. A non-numeric
                            // value throws NumberFormatException, which skips everything after
                            // this point in the case, including counts, avatar, picture and member
                            // grid.
                            tvTime.setText(TimeUtil.longToString(Long.parseLong(tmp) * 1000, "yyyy-MM-dd HH:mm"));
                        }
                        tmp = dynamic.getIs_consult_comment();
                        // Only the text "1", in any letter case, shows the answered marker; any
                        // other value, null included, hides it.
                        if ("1".equalsIgnoreCase(tmp)) {
                            tvHadAnswer.setVisibility(View.VISIBLE);
                        } else {
                            tvHadAnswer.setVisibility(View.GONE);
                        }
                        tmp = dynamic.getStatus_agree_total();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tmp = "0";
                        }
                        tvPraise.setText(tmp);
                        tmp = dynamic.getStatus_comment_total();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tmp = "0";
                        }
                        tvComment.setText(tmp);
                        String avatar = dynamic.getUser_face();
                        if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                            ivAvatar.setImageResource(R.drawable.avatar);
                        } else {
                            ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                        }
                        // The picture is hidden first and shown again only when img_arr has at
                        // least one entry; only the first URL is displayed, with the avatar
                        // drawable as a fallback for an empty or "null" URL.
                        ivPic.setVisibility(View.GONE);
                        List<String> mListPic = dynamic.getImg_arr();
                        if (mListPic != null && mListPic.size() > 0) {
                            ivPic.setVisibility(View.VISIBLE);
                            avatar = mListPic.get(0);
                            if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                                ivPic.setImageResource(R.drawable.avatar);
                            } else {
                                ImageLoader.getInstance().displayImage(avatar, ivPic, ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                            }
                        }
                        if (adapterMember == null) {
                            adapterMember = new MyAdapterMember();
                            gridViewMember.setAdapter(adapterMember);
                        } else {
                            adapterMember.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG: //显示弹出框
                    // Any existing loading dialog is dismissed and dropped before a new one is
                    // made with msg.obj as its text, so overlapping threads leave a single dialog.
                    // The first DISMISS_PROGRESS_DIALOG to arrive hides it even if another thread
                    // is still running.
                    try {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = Utils.createLoadingDialog(CircleDynamicMainActivity.this, (String) msg.obj);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG: //隐藏弹出框
                    try {
                        // Dismissing keeps the reference; the next SHOW_PROGRESS_DIALOG replaces
                        // it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // When msg.obj is null, a general failure text is shown instead. This
                        // happens on a failed reply that has no error_msg.
                        Utils.showToast(CircleDynamicMainActivity.this, msg.obj == null ? "操作失败！" : msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_COMMENT_VIEW:
                    // Besides updating the list, this case ends the pull-to-refresh animation,
                    // which is why every thread that loads comments sends it on all paths, the
                    // no-network path included.
                    try {
                        //更新listView
                        if (adapter == null) {
                            adapter = new MyAdapter(mListDynamicComment);
                            listViewComment.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        pullToRefreshScrollView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMENT_SUCCESS:
                    // Raises the shown comment count locally instead of fetching it again: "7"
                    // becomes 8, and an empty or "null" count counts as 0 and becomes 1. The new
                    // row was added at index 0 by a runnable posted before this message, and both
                    // travel through the main message queue in order, so the list already holds it
                    // when REFRESH_COMMENT_VIEW runs.
                    try {
                        if (dialogComment != null) {
                            dialogComment.dismiss();
                        }
                        String tmp = dynamic.getStatus_comment_total();
                        if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                            tmp = "0";
                        }
                        int comentNum = Integer.parseInt(tmp);
                        comentNum++;
                        dynamic.setStatus_comment_total("" + comentNum);
                        tvComment.setText("" + comentNum);
                        //更新评论
                        myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before ButterKnife.inject, because the injector looks every
        // field up in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_dynamic_main_activity);
        ButterKnife.inject(this);
        try {
            // A missing or wrong-typed extra leaves dynamic null; the header refresh and the
            // worker threads then fail inside their own catch blocks.
            dynamic = (Dynamic) getIntent().getSerializableExtra(INTENT_KEY_DYNAMIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Shows the intent's copy of the post at once, before the network reply replaces it.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
        //获取动态详细信息
        new GetDynamicHomeThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //初始化界面
    private void initViews() {
        // Routes the back, praise, comment and avatar clicks to onClick, which picks the action by
        // view id.
        tvTitle.setText("动态");
        tvBack.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        //滚动视图初始化
        pullToRefreshScrollView.setMode(Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down empties the shared list, detaches and drops the adapter so the next
                // REFRESH_COMMENT_VIEW builds a fresh one, resets page, and reloads the post
                // together with its first comment page.
                Utils.logDebug("*******pull down to refresh---clear");
                mListDynamicComment.clear();//清除原来列表的数据
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    listViewComment.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new GetDynamicHomeThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Utils.logDebug("*******pull down to refresh---add");
                // Pull-up requests the page held in page; the post itself is not reloaded.
                new GetDynamicCommentListThread().start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any exception in an action, such as a null dynamic on the avatar click, is caught and
        // only logged.
        try {
            switch (v.getId()) {
                case R.id.imageview_avatar: //个人主页
                    // Opens the author's member page with a CircleMemberModel that carries only
                    // the author's user id, face and nickname, copied from the post.
                    Intent intent = new Intent();
                    intent.setClass(this, CircleMemberHomeActivity.class);
                    CircleMemberModel circleMemberModel = new CircleMemberModel();
                    circleMemberModel.setUser_id(dynamic.getUser_id());
                    circleMemberModel.setFace(dynamic.getUser_face());
                    circleMemberModel.setNick_name(dynamic.getUser_nick_name());
                    intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
                    startActivity(intent);
                    break;
                case R.id.textview_praise: //赞
                    // Type "1" with position -1 praises the post itself; -1 makes the thread send
                    // an empty comment id.
                    new DynamicPraiseThread("1", -1).start();
                    break;
                case R.id.textview_comment: //评论
                    // Opens the dialog in comment mode: position -1 means the new text is a
                    // comment on the post, not a reply.
                    showDialogComment("1", -1);
                    break;
                case R.id.textview_back: //返回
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
        // Only RESULT_OK results reach the request-code switch.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
        }
    }

    //弹出评论/回复的dialog
    private void showDialogComment(final String type, final int position) {
        // Position -1 opens the dialog as a comment on the post, with hint "评论"; any other
        // position is a reply to the comment at that index, and the hint names its author. Each
        // call creates a new Dialog that dialogComment then refers to.
        try {
            dialogComment = new Dialog(CircleDynamicMainActivity.this, R.style.DialogTranslate);
            View view = LayoutInflater.from(CircleDynamicMainActivity.this).inflate(R.layout.dialog_circle_dynamic_comment, null);
            Display d = getWindowManager().getDefaultDisplay();
            // Anchors the dialog window at the bottom of the screen.
            dialogComment.getWindow().setGravity(Gravity.BOTTOM);
            dialogComment.setContentView(view);
            TextView tvSubmit = (TextView) view.findViewById(R.id.textview_submit);
            final EditText etComment = (EditText) view.findViewById(R.id.edittext_commend);
            if (-1 == position) {
                etComment.setHint("评论");
            } else {
                String tmp = mListDynamicComment.get(position).getUser_nick_name();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }
                etComment.setHint("回复 " + tmp);
            }
            tvSubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The text is kept in the replyComment field because the worker thread
                        // reads it there and not from the EditText.
                        replyComment = etComment.getText().toString();
                        // Empty input, or the literal text "null", only shows a toast and leaves
                        // the dialog open; no request is sent.
                        if (TextUtils.isEmpty(replyComment) || "null".equalsIgnoreCase(replyComment)) {
                            if (-1 == position) {
                                Utils.showToast(CircleDynamicMainActivity.this, "请输入评论内容！");
                            } else {
                                Utils.showToast(CircleDynamicMainActivity.this, "请输入回复内容！");
                            }
                        } else {
                            new DynamicCommentThread(type, position).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialogComment.show();
            // The width is applied after show() and set to the full display width.
            ViewGroup.LayoutParams params = dialogComment.getWindow().getAttributes();
            params.width = d.getWidth() * 1;
            dialogComment.getWindow().setAttributes((WindowManager.LayoutParams) params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取动态的评论列表
    private class GetDynamicCommentListThread extends Thread {
        /**
         * Loads the next comment page. It shows the loading dialog, checks the network, calls the
         * server with the current page, and on success appends the comments on the UI thread. The
         * refresh and dismiss messages are sent on every path, so the pull animation and the
         * dialog always end. On failure the toast carries error_msg or the exception message; when
         * both are missing, msg.obj is null and the handler shows "操作失败！".
         */
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = null; //返回处理状态信息
            boolean success = false; //返回是否成功标志
            //检查网络连接，如果无网络，则直接提示，并返回
            try {
                boolean b = Utils.getNetWorkStatus(CircleDynamicMainActivity.this);
                // Without a network it shows the connection error, refreshes header and list so
                // the pull animation stops, hides the dialog and returns before any request.
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // dynamic must be set here; if it is null, the exception's message becomes the
                // toast text.
                String result = WrapperInterFace.getCircleDynamicCommentList(dynamic.getStatus_id(), page);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // Only the exact value "success" counts; any other value, or a missing
                        // flag, is a failure.
                        if ("success".equals(status)) {
                            success = true;
                            String comments = jsonObject.optString("comment");
                            if (!TextUtils.isEmpty(comments) && !"null".equalsIgnoreCase(comments)) {
                                final List<DynamicComment> mListTmp = JSON.parseArray(comments, DynamicComment.class);
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    // The append and page++ run on the UI thread, where the
                                    // adapter reads the list, and are queued ahead of the
                                    // REFRESH_COMMENT_VIEW sent below, so the adapter sees the new
                                    // rows. An empty or missing page leaves page unchanged, so the
                                    // next pull-up asks for the same page again.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mListDynamicComment.addAll(mListTmp);
                                            page++;//页码自增
                                        }
                                    });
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
                e.printStackTrace();
                message = e.getMessage();
            }
            // success stays false for an empty reply, a missing flag or a non-success flag;
            // message can then still be null.
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    //获取动态详细信息
    private class GetDynamicHomeThread extends Thread {
        /**
         * Reloads the post and its first comment page in one request. It follows the same steps as
         * the comment-list thread, but also replaces dynamic with the server's "status" object and
         * finally sends REFRESH_VIEW as well, so the header shows the new copy.
         */
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = null; //返回处理状态信息
            boolean success = false; //返回是否成功标志
            //检查网络连接，如果无网络，则直接提示，并返回
            try {
                boolean b = Utils.getNetWorkStatus(CircleDynamicMainActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The request carries only the post id; page is not sent, and the comments
                // returned here are counted as one page below.
                String result = WrapperInterFace.getCircleDynamicHome(dynamic.getStatus_id());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;
                            String dymanicStr = jsonObject.optString("status");
                            if (!TextUtils.isEmpty(dymanicStr) && !"null".equalsIgnoreCase(dymanicStr)) {
                                // The new object is assigned on this worker thread before
                                // REFRESH_VIEW is sent, so the header refresh reads it. A missing
                                // or "null" status keeps the intent's copy.
                                dynamic = JSON.parseObject(dymanicStr, Dynamic.class);
                            }
                            // Here the comment array is nested under comment.comment, unlike the
                            // list request, where it sits at the top level.
                            JSONObject jsonObjectComment = jsonObject.optJSONObject("comment");
                            if (jsonObjectComment != null) {
                                String comments = jsonObjectComment.optString("comment");
                                if (!TextUtils.isEmpty(comments) && !"null".equalsIgnoreCase(comments)) {
                                    final List<DynamicComment> mListTmp = JSON.parseArray(comments, DynamicComment.class);
                                    if (mListTmp != null && mListTmp.size() > 0) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                mListDynamicComment.addAll(mListTmp);
                                                // Counts this first page as received: with page at
                                                // DEFAULT_PAGE_START it becomes DEFAULT_PAGE_START +
                                                // 1, which the next pull-up requests.
                                                page++;//页码自增
                                            }
                                        });
                                    }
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
                e.printStackTrace();
                message = e.getMessage();
            }
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            // Sent whether or not the request succeeded, so the header, the list and the pull
            // animation are always refreshed and the dialog is hidden.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    //赞动态的线程
    private class DynamicPraiseThread extends Thread {
        /**
         * "1" praises the post and "2" a comment; together with position (-1 for the post) it
         * decides which count is raised after success.
         */
        private String type = ""; //1(动态)或者2(评论)
        private int position; //评论的位置

        public DynamicPraiseThread(String type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void run() {
            // Sends the praise for the current user and raises the matching count locally on
            // success instead of reloading. Without a network it only toasts, refreshes the header
            // and hides the dialog.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = null; //返回处理状态信息
            boolean success = false; //返回是否成功标志
            //检查网络连接，如果无网络，则直接提示，并返回
            try {
                boolean b = Utils.getNetWorkStatus(CircleDynamicMainActivity.this);
                if (!b) {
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
                //评论id
                String commendId = "";
                // The comment id stays empty when praising the post. For a comment, the position
                // is read against the list as it is now: if a pull-down has emptied it since the
                // click, get throws and the exception text is toasted.
                if (position != -1) {
                    DynamicComment dynamicComment = mListDynamicComment.get(position);
                    commendId = dynamicComment.getStatus_comment_id();
                }
                // The user id comes from MyApplication.user; if that is null, the
                // NullPointerException is caught and reported through the toast path.
                String result = WrapperInterFace.circleDynamicPraise(MyApplication.user.getId(), dynamic.getStatus_id(), commendId, type);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;
                            //赞的人数+1
                            if (-1 == position) { //动态
                                // The post's count is raised on this thread, then shown through
                                // runOnUiThread: "12" becomes 13, and an empty or "null" count
                                // becomes 1.
                                String tmp = dynamic.getStatus_agree_total();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "0";
                                }
                                int praise = Integer.parseInt(tmp);
                                praise++;
                                dynamic.setStatus_agree_total("" + praise);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            String tmp = dynamic.getStatus_agree_total();
                                            if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                                tmp = "0";
                                            }
                                            tvPraise.setText(tmp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else { //评论
                                // For a comment, its agree_count is raised the same way on the
                                // shared object and the list is redrawn through
                                // REFRESH_COMMENT_VIEW.
                                DynamicComment dynamicComment = mListDynamicComment.get(position);
                                String tmp = dynamicComment.getAgree_count();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "0";
                                }
                                int praise = Integer.parseInt(tmp);
                                praise++;
                                dynamicComment.setAgree_count("" + praise);
                                mListDynamicComment.set(position, dynamicComment);
                                //界面更新
                                myHandler.sendEmptyMessage(REFRESH_COMMENT_VIEW);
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
            // A failure toasts message; a success sends PRAISE_SUCCESS. The loading dialog is
            // hidden either way.
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } else {
                //赞成功
                myHandler.sendEmptyMessage(PRAISE_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    //动态评论的线程
    private class DynamicCommentThread extends Thread {
        /**
         * "1" for a comment on the post and "2" for a reply. It is sent to the server and stored
         * on the locally built comment, and "1" also decides that the reply target fields are
         * cleared.
         */
        private String type = ""; //1(动态)或者2(评论)
        private int position; //评论的位置

        public DynamicCommentThread(String type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void run() {
            // Posts replyComment as a comment or a reply together with
            // CircleMainActivity.cityName. Without a network it only toasts and hides the loading
            // dialog; the comment dialog stays open with its text.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = null; //返回处理状态信息
            boolean success = false; //返回是否成功标志
            //检查网络连接，如果无网络，则直接提示，并返回
            try {
                boolean b = Utils.getNetWorkStatus(CircleDynamicMainActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //评论id
                String commendId = "";
                if (position != -1) {
                    DynamicComment dynamicComment = mListDynamicComment.get(position);
                    commendId = dynamicComment.getStatus_comment_id();
                }
                String result = WrapperInterFace.circleDynamicComment(MyApplication.user.getId(), dynamic.getStatus_id(), commendId, type,
                        CircleMainActivity.cityName, replyComment);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            success = true;
                            // The server returns the new comment's id. Only a non-empty,
                            // non-"null" id makes a local copy built from the current user's
                            // profile, so the comment appears without reloading. success is
                            // already true here, so COMMENT_SUCCESS still closes the dialog and
                            // raises the count when no id comes back.
                            String id = jsonObject.optString("id");
                            //添加评论到最顶部
                            if (!TextUtils.isEmpty(id) && !"null".equalsIgnoreCase(id)) {
                                final DynamicComment dynamicComment = new DynamicComment();
                                dynamicComment.setStatus_comment_id(id);
                                dynamicComment.setType(type);
                                dynamicComment.setUser_id(MyApplication.user.getId());
                                dynamicComment.setUser_nick_name(MyApplication.user.getNick_name());
                                dynamicComment.setUser_face(MyApplication.user.getFace());
                                dynamicComment.setUser_company(MyApplication.user.getCompany());
                                dynamicComment.setUser_profession(MyApplication.user.getProfession());
                                dynamicComment.setCity_name(CircleMainActivity.cityName);
                                // Stored in seconds to match getView, which multiplies by 1000:
                                // 1500000000123 ms gives "1500000000".
                                dynamicComment.setCreate_time("" + (System.currentTimeMillis() / 1000));
                                dynamicComment.setAgree_count("0");
                                dynamicComment.setContent(replyComment);
                                // For a reply, the target's user id, nickname and comment id are
                                // copied from the comment at position; getView shows that nickname
                                // after "回复 ".
                                if ("1".equalsIgnoreCase(type)) { //评论
                                    dynamicComment.setTo_comment_user_id(null);
                                    dynamicComment.setTo_comment_user_nick_name(null);
                                    dynamicComment.setTo_comment_id(null);
                                } else { //回复
                                    DynamicComment dynamicCommentOld = mListDynamicComment.get(position);
                                    dynamicComment.setTo_comment_user_id(dynamicCommentOld.getUser_id());
                                    dynamicComment.setTo_comment_user_nick_name(dynamicCommentOld.getUser_nick_name());
                                    dynamicComment.setTo_comment_id(dynamicCommentOld.getStatus_comment_id());
                                }
                                // Inserted at index 0 on the UI thread. This is posted before
                                // COMMENT_SUCCESS is sent, so the row exists before the list is
                                // redrawn.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mListDynamicComment.add(0, dynamicComment);
                                    }
                                });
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
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } else {
                //评论成功，刷新评论
                myHandler.sendEmptyMessage(COMMENT_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    //动态评论列表适配器
    private class MyAdapter extends BaseAdapter {
        /**
         * The same list object as the activity field, passed in the constructor, so the activity's
         * appends, inserts and clears show up after notifyDataSetChanged.
         */
        private List<DynamicComment> mListDynamicComment;

        public MyAdapter(List<DynamicComment> mListDynamicComment) {
            this.mListDynamicComment = mListDynamicComment;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows. getItem and getItemId below both return the
            // position, not the comment.
            return mListDynamicComment == null ? 0 : mListDynamicComment.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            LogUtils.logDebug("****position=" + mPosition);
            View view = convertView;
            // A recycled convertView is reused when given; the holder and its findViewById lookups
            // are still redone on every call.
            if (view == null) {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_circle_dynamic_main_comment, null);
            }
            HolderView holderView = new HolderView();
            holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
            holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
            holderView.mTextViewAddressWork = (TextView) view.findViewById(R.id.textview_item_address_work);
            holderView.mTextViewComment = (TextView) view.findViewById(R.id.textview_item_comment);
            holderView.mTextViewPraise = (TextView) view.findViewById(R.id.textview_item_praise);
            holderView.mImageViewPraise = (ImageView) view.findViewById(R.id.imageview_item_praise);
            try {
                DynamicComment dynamicComment = mListDynamicComment.get(mPosition);
                String tmp = dynamicComment.getUser_nick_name();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }
                holderView.mTextViewName.setText(tmp);
                String cityName = dynamicComment.getCity_name();
                if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName)) {
                    cityName = "";
                }
                String company = dynamicComment.getUser_company();
                if (TextUtils.isEmpty(company) || "null".equalsIgnoreCase(company)) {
                    company = "";
                }
                String profession = dynamicComment.getUser_profession();
                if (TextUtils.isEmpty(profession) || "null".equalsIgnoreCase(profession)) {
                    profession = "";
                }
                holderView.mTextViewAddressWork.setText(cityName + "  " + company + "  " + profession);
                tmp = dynamicComment.getCreate_time();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    holderView.mTextViewTime.setText("");
                } else {
                    // create_time is in seconds, as in the header. A non-numeric value throws and
                    // skips the rest of this row, including its click listeners.
                    holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(tmp) * 1000, "yyyy-MM-dd HH:mm"));
                }
                tmp = dynamicComment.getAgree_count();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "0";
                }
                holderView.mTextViewPraise.setText(tmp);
                // The text is cleared first because the comment is built with append, and a
                // recycled view would otherwise keep the previous row's text.
                holderView.mTextViewComment.setText("");
                tmp = dynamicComment.getContent();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }

		        /*评论内容的显示*/
                if ("2".equalsIgnoreCase(dynamicComment.getType())) {
                    String toNickname = dynamicComment.getTo_comment_user_nick_name();
                    if (TextUtils.isEmpty(toNickname) || "null".equalsIgnoreCase(toNickname)) {
                        toNickname = "";
                    }
                    holderView.mTextViewComment.append("回复 ");
                    holderView.mTextViewComment.append(Utils.getSpannable(CircleDynamicMainActivity.this, toNickname + ": ", "#2e5d9a",
                        		new UserClickableSpan(CircleDynamicMainActivity.this,dynamicComment.getTo_comment_user_id()
                        				,dynamicComment.getTo_comment_user_nick_name(),"")));
                    holderView.mTextViewComment.append(tmp);
                } else {
                    holderView.mTextViewComment.append(tmp);
                }
                // LinkMovementMethod lets the clickable span inside the text receive taps.
                holderView.mTextViewComment.setMovementMethod(LinkMovementMethod.getInstance());

                String avatar = dynamicComment.getUser_face();
                if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                } else {
                    ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
                            ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                }
                // The praise count and the praise icon both start DynamicPraiseThread with type
                // "2" and this row's position.
                holderView.mTextViewPraise.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            new DynamicPraiseThread("2", mPosition).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holderView.mImageViewPraise.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            new DynamicPraiseThread("2", mPosition).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Reads the comment again at click time and opens its author's member page with
                // only the id, face and nickname filled in.
                holderView.mImageViewAvatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(CircleDynamicMainActivity.this, CircleMemberHomeActivity.class);
                            CircleMemberModel circleMemberModel = new CircleMemberModel();
                            DynamicComment dynamicComment = mListDynamicComment.get(mPosition);
                            circleMemberModel.setUser_id(dynamicComment.getUser_id());
                            circleMemberModel.setFace(dynamicComment.getUser_face());
                            circleMemberModel.setNick_name(dynamicComment.getUser_nick_name());
                            intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //回复
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            showDialogComment("2", mPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    //VIEW HOLDER
    private class HolderView {
        /**
         * Holds the view references found for one comment row; getView creates a new one each
         * time.
         */
        private TextView mTextViewName;
        private TextView mTextViewTime;
        private ImageView mImageViewAvatar;
        private TextView mTextViewAddressWork;
        private TextView mTextViewComment;
        private TextView mTextViewPraise;
        private ImageView mImageViewPraise;
    }

    //成员列表适配器
    private class MyAdapterMember extends BaseAdapter {

        /**
         * Reads the activity's mListMember field directly rather than a copy handed in the
         * constructor.
         */
        @Override
        public int getCount() {
            return mListMember == null ? 0 : mListMember.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            LogUtils.logDebug("****position=" + mPosition);
            View view = convertView;
            if (view == null) {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_circle_main_member, null);
            }
            HolderViewMember holderView = new HolderViewMember();
            holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
            try {
                CircleMemberModel circleMemberModel = mListMember.get(mPosition);
                // The nickname is shown as stored; only the avatar falls back to the default
                // drawable for an empty or "null" value.
                holderView.mTextViewName.setText(circleMemberModel.getNick_name());
                String avatar = circleMemberModel.getFace();
                if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                } else {
                    ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
                            ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(CircleDynamicMainActivity.this, CircleMemberHomeActivity.class);
                            // Passes the member model itself, cast to Serializable, as the extra
                            // for the member page.
                            intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, (Serializable) mListMember.get(mPosition));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    //VIEW HOLDER
    private class HolderViewMember {
        /**
         * Holds the avatar and name views found for one member cell.
         */
        private TextView mTextViewName;
        private ImageView mImageViewAvatar;
    }
}
