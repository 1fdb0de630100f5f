/*
 * Shows the list of consultants for one topic, which arrives as an Advertisement extra, under a
 * header image scaled to the screen width. onCreate reads the extra, sets the title, sizes the
 * header and starts a background thread. That thread posts "show dialog" to the main-thread
 * handler, fetches the topic through WrapperInterFace, appends the parsed consultants to
 * mListConsult and may replace pic. It then posts refresh and dismiss messages. The handler
 * creates or notifies the adapter, which shares mListConsult, and loads pic. Tapping a row opens
 * ConsultGoodAtActivity with that consultant.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Advertisement;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.PixelUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专题咨询师列表界面
 */
public class ConsultTopicProjectListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The loading dialog. Only the handler creates or dismisses it while running, and onDestroy
     * closes it if it is still showing.
     */
    private Dialog dialog;

    // Handler消息类型
    private static final int REFRESH_VIEW = 1;
    /**
     * The what codes are posted by ConsultTopicThread and switched on in myHandler.handleMessage;
     * SHOW_PROGRESS_DIALOG and SHOW_TOAST_MESSAGE carry their text in msg.obj.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;


    // 界面跳转传递数据用的
    public static String INTENT_KEY_ADVERSITERMENT = "adversiterment";

    // 头部
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;
    @InjectView(R.id.textview_next)
    TextView tvNext;

    @InjectView(R.id.pull_refresh_list)
    ListView mPullRefreshListView;
    @InjectView(R.id.imageview_top_pic)
    ImageView ivTopPic;

    private MyAdapter myAdapterTeacher;
    /**
     * Written by the background thread and read by the adapter, which holds this same list
     * instance, so notifyDataSetChanged shows the appended items.
     */
    private List<Consultant> mListConsult = new ArrayList<Consultant>();

    private ProgressDialog mProgressDialog;

    // 配图 宽高比
    public static int PIC_WIDTH = 360 + 304;
    /**
     * The header height is width * PIC_HEIGHT / PIC_WIDTH, i.e. a 664:640 ratio.
     */
    public static int PIC_HEIGHT = 640;

    // 传递过来的广告
    private Advertisement advertisement;

    /**
     * Header image URL; it starts from the advertisement's exter_img and is replaced by the
     * response's inner_img when that is present.
     */
    private String pic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_topic_project_list_activity);
        ButterKnife.inject(this);
        try {
            // If the extra is missing, the call on null throws and is caught, so advertisement and
            // pic stay null and initViews falls back to the default title.
            advertisement = (Advertisement) getIntent().getSerializableExtra(INTENT_KEY_ADVERSITERMENT);
            pic = advertisement.getExter_img();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        // The second element of the returned array is used as the screen width.
        screenWidth = Utils.getWindowHeightAndWeidth(this)[1];

        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ivTopPic.getLayoutParams());
        // The new LinearLayout params copy the margins of the current ones, so only width and
        // height change.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mp);
        lp.width = screenWidth - PixelUtil.dp2px(20.0F);
        // Integer math truncates. For example, if dp2px(20) gave 40 on a 1080px screen, width =
        // 1040 and height = 1040 * 640 / 664 = 1003.
        lp.height = lp.width * PIC_HEIGHT / PIC_WIDTH;
        ivTopPic.setLayoutParams(lp);

        //异步获取专题数据
        new ConsultTopicThread().start();
    }

    /**
     * Holds 720 only until onCreate overwrites it with the measured width.
     */
    private int screenWidth = 720;

    private void initViews() {
        tvNext.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        String name = "专题";
        if (advertisement != null) {
            name = advertisement.getTitle();
        }
        // A literal "null" string is treated like a missing value, a check repeated for every
        // server string in this class.
        if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
            name = "专题";
        }
        tvTitle.setText(name);

    }

    /**
     * Set in onDestroy so that messages still in flight are ignored by the handler.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        destroyed = true;
        // A null token removes every pending message, so no refresh or dialog runs against a
        // destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back view is acted on; any other id, including tvNext, falls through with
            // no effect.
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handler用于线程间通信
    private Handler myHandler = new Handler() {
        // The handler is created with the activity, so it runs on the main thread; every view
        // change made for the background thread goes through here.
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first refresh creates the adapter over mListConsult, and later
                        // refreshes only notify it.
                        if (myAdapterTeacher == null) {
                            myAdapterTeacher = new MyAdapter(mListConsult);
                            mPullRefreshListView.setAdapter(myAdapterTeacher);
                        } else {
                            myAdapterTeacher.notifyDataSetChanged();
                        }

                        // The avatar drawable is the fallback when no header URL is known, and
                        // also the loader's placeholder.
                        if (TextUtils.isEmpty(pic) || "null".equalsIgnoreCase(pic)) {
                            ivTopPic.setImageResource(R.drawable.avatar);
                        } else {
                            ImageLoader.getInstance().displayImage(pic,
                                    ivTopPic,
                                    ImageLoadOptions.getOptions(R.drawable.avatar),
                                    ImageLoadListenerUtils.getImageLoadingListener());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Dismisses any earlier dialog before creating the new one, so only one
                        // loading dialog is ever referenced.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = Utils.createLoadingDialog(ConsultTopicProjectListActivity.this, (String) msg.obj);
                        dialog.show();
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
                        // msg.obj carries the toast text; if it is null, toString throws and the
                        // exception is caught, so no toast appears.
                        Utils.showToast(ConsultTopicProjectListActivity.this, msg.obj.toString());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (-1 == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }

        }
    }

    // 获取专题咨询师列表
    private class ConsultTopicThread extends Thread {
        /**
         * Posts every UI change to myHandler instead of touching views, because it runs off the
         * main thread.
         */
        @Override
        public void run() {
            super.run();
            //显示转圈
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            // The dialog text travels in msg.obj and is read by the SHOW_PROGRESS_DIALOG case.
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = null;
            boolean success = false;

            try {

                boolean isNetWorkConnected = Utils.getNetWorkStatus(ConsultTopicProjectListActivity.this);
                // With no network it shows a toast, still refreshes so the header falls back to
                // its default, dismisses the dialog and stops. An exception in the check falls
                // through to the fetch.
                if (!isNetWorkConnected) {
                    message = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    // 刷新界面
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null advertisement or a parse error lands in the catch below, which makes the
                // exception text the toast message.
                String result = WrapperInterFace.getAdversitermentSpecialConsult(advertisement.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("app_return_flag")) {
                        String apRetrunFlag = jsonObject.getString("app_return_flag");
                        // 查询成功-则推荐专家能有值,否则是查询失败的
                        if ("success".equals(apRetrunFlag)) {
                            success = true;
                            String consult = jsonObject.optString("consult");
                            if (!TextUtils.isEmpty(consult) && !"null".equalsIgnoreCase(consult)) {
                                // 咨询师列表
                                List<Consultant> mListTmp = JSON.parseArray(consult, Consultant.class);
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    // Items are appended, not replaced; the list starts empty, and
                                    // only onCreate starts this thread.
                                    mListConsult.addAll(mListTmp);
                                }
                            }
                            String innerImg = jsonObject.optString("inner_img");
                            if(!TextUtils.isEmpty(innerImg)&&!"null".equalsIgnoreCase(innerImg)){
                                // The response's inner image takes priority over the exter_img
                                // read in onCreate.
                                pic = innerImg;
                            }
                        } else {
                            if (jsonObject.has("error_msg")) {
                                // Without error_msg the message stays null, so the failure toast
                                // has no text to show.
                                message = jsonObject.getString("error_msg");
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            //显示错误信息
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }

            // 刷新界面
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    private class MyAdapter extends BaseAdapter {

        private List<Consultant> mListConsultant;

        public MyAdapter(List<Consultant> mListConsultant) {
            this.mListConsultant = mListConsultant;
        }

        @Override
        public int getCount() {
            return mListConsultant == null ? 0 : mListConsultant.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the consultant; click handling reads the
            // list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int mPosition = position;

            LogUtils.logDebug("****position=" + position);
            View view;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_consult_topic_project,
                        null);
            } else {
                view = convertView;
            }

            // The row views are looked up again on every call rather than cached as a tag on the
            // recycled view.
            HolderView holderView = new HolderView();
            holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
            holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_title);
            holderView.mTextViewCompany = (TextView) view.findViewById(R.id.textview_item_company);
            holderView.mTextViewWork = (TextView) view.findViewById(R.id.textview_item_work);
            holderView.mTextViewDateNum = (TextView) view.findViewById(R.id.textview_item_date_num);
            holderView.mTextViewIntro = (TextView) view.findViewById(R.id.textview_item_info);

            try {
                Consultant consultant = mListConsultant.get(mPosition);
                ThemeModel tm = consultant.getTheme();
                String tmp = consultant.getThink_see();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    // A missing count shows as 0 after the label prefix.
                    tmp = "0";
                }
                holderView.mTextViewDateNum.setText("想见" + tmp);
                tmp = consultant.getTrue_name();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }
                holderView.mTextViewName.setText(tmp);
                tmp = consultant.getCompany();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }
                holderView.mTextViewCompany.setText(tmp);
                tmp = consultant.getProfession();
                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                    tmp = "";
                }
                holderView.mTextViewWork.setText(tmp);
                // Title and intro are cleared first so that a recycled row without a theme does
                // not keep the previous row's text.
                holderView.mTextViewTitle.setText("");
                holderView.mTextViewIntro.setText("");
                if (tm != null) {
                    tmp = tm.getTitle();
                    if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                        holderView.mTextViewTitle.setText(tmp);
                    }
                    tmp = tm.getDetail();
                    if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                        // The theme detail is rendered as HTML rather than as plain text.
                        holderView.mTextViewIntro.setText(Html.fromHtml(tmp));
                    }
                }
                String face = consultant.getFace();
                if (!TextUtils.isEmpty(face) && !"null".equalsIgnoreCase(face)) {
                    ImageLoader.getInstance().displayImage(face, holderView.mImageViewAvatar, ImageLoadOptions
                            .getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                } else {
                    // Setting the placeholder explicitly keeps a recycled row from showing the
                    // previous consultant's face.
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                }

                // A fresh listener replaces the old one on each bind and captures this row's
                // position; the consultant is read from the list at click time.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Intent intent = new Intent();
                            intent.setClass(ConsultTopicProjectListActivity.this,
                                    ConsultGoodAtActivity.class);
                            intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_CONSULT,
                                    (Serializable) mListConsultant.get(mPosition));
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

    /**
     * Plain container for one row's views, filled anew in each getView call; the comments split
     * the consultant fields from the theme fields.
     */
    private class HolderView {
        // consultant
        private TextView mTextViewName;
        private TextView mTextViewCompany;
        private TextView mTextViewWork;
        private ImageView mImageViewAvatar;
        private TextView mTextViewDateNum;
        // -theme
        private TextView mTextViewTitle;
        private TextView mTextViewIntro;
    }
}
