/*
 * Shows the details of one offline meeting order and lets whichever side is viewing act on it.
 * onCreate reads the order, a consultant, a user and the isFromConsult flag from the intent. A
 * background thread then refetches the order from the server and posts REFRESH_VIEW. All view and
 * dialog work runs in myHandler on the main thread, and the worker threads only send it message
 * codes for progress, toasts, refresh and confirmation results. The order's trade status and
 * status value decide which of the dial, confirm and evaluation controls appear, and confirm
 * clicks start their own worker threads.
 */
package com.dream.ttxs.guicai.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OfflineMeet;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.OrderStatus;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * Expects the extras named by the INTENT_KEY constants; without an order extra it shows only the
 * title and never loads or renders order data.
 */
public class OfflineOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for myHandler; worker threads send these in sequence so that only the main
     * thread touches views and dialogs.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int CONSULT_CONFRIM_SUCCESS = 5;
    private static final int USER_CONFRIM_SUCCESS = 6;

    /**
     * Extra keys: the order, consult and user values are read as Serializable objects, and the
     * flag as a boolean that defaults to false.
     */
    public static String INTENT_KEY_ORDER_CONSULT = "order_consult";
    public static String INTENT_KEY_CONSULT = "consult";
    public static String INTENT_KEY_USER = "user";
    public static String INTENT_KEY_IS_FROM_CONSULT = "is_from_consult";

    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.imageview_avatar)
    ImageView ivAvatar;
    @InjectView(R.id.textview_name)
    TextView tvName;
    @InjectView(R.id.textview_work)
    TextView tvWork;
    @InjectView(R.id.textview_address)
    TextView tvAddress;
    @InjectView(R.id.textview_time)
    TextView tvTime;
    @InjectView(R.id.imageview_dial)
    ImageView ivDial;

    @InjectView(R.id.textview_theme_title)
    TextView tvThemeTitle;
    @InjectView(R.id.textview_question)
    TextView tvQuestion;
    @InjectView(R.id.textview_intro)
    TextView tvIntro;
    @InjectView(R.id.textview_address_date)
    TextView tvAddressDate;
    @InjectView(R.id.textview_time_date)
    TextView tvTimeDate;
    @InjectView(R.id.textview_submit)
    TextView tvSubmit;
    @InjectView(R.id.textview_submit_user)
    TextView tvSubmitUser;
    @InjectView(R.id.textview_eva)
    TextView tvEva;

    private Handler myHandler;
    /**
     * Starts as the intent's order and is replaced by GetOrderInfoThread with the first order the
     * server returns; the handler, the click handlers and the confirm threads all read it.
     */
    private OrderConsult orderConsult;
    /**
     * 当 isFromConsult = false 的时候 consult可用，根据咨询师的信息展示界面
     * 当 isFromConsult = true 的时候 user可用
     */
    private boolean isFromConsult = false;
    /**
     * Feeds the name, profession and avatar only when isFromConsult is false.
     */
    private Consultant consultant;
    /**
     * Feeds the header when isFromConsult is true, and also when it is false but no consultant was
     * passed.
     */
    private User user;

    /**
     * Only one progress dialog is tracked at a time; showing a new one first dismisses the
     * previous one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shared by both confirmation dialogs; each show call replaces the reference, so onDestroy can
     * dismiss only the most recent one.
     */
    private Dialog dialogGoEvaluation;

    /**
     * The Handler is built with no Looper argument, so it binds to the thread that constructs the
     * activity, which is the main thread. Its handleMessage therefore runs there even for messages
     * sent from worker threads.
     */
    public OfflineOrderDetailActivity() {
        isFromConsult = false;
        myHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case REFRESH_VIEW:
                        try {
                            // With no order, only the header section further down is filled, and
                            // the time, theme and action controls keep their layout state.
                            if (null != orderConsult) {
                                String tmp = orderConsult.getCreate_time();
                                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                                    // The create time is multiplied by 1000, treating it as
                                    // seconds. A non-numeric value throws, and the outer catch
                                    // then skips the rest of this refresh, including the header.
                                    tvTime.setText("下单时间: " + TimeUtil.longToString(Long.parseLong(tmp) * 1000, "MM-dd HH:mm"));
                                } else {
                                    tvTime.setText("下单时间: ");
                                }

                                // The text "null" in any letter case is treated like an empty
                                // string here and in every field check below, so it is never
                                // displayed.
                                tmp = orderConsult.getTitle();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "";
                                }
                                tvThemeTitle.setText(tmp);

                                // When meet info exists, its theme replaces the order title just
                                // put in tvThemeTitle. Otherwise the order title stays, and the
                                // question, intro, place and time fields are left as they were.
                                OfflineMeet offlineMeet = orderConsult.getMeet_info();
                                if (null != offlineMeet) {

                                    tmp = offlineMeet.getMeet_theme();
                                    if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                        tmp = "";
                                    }
                                    tvThemeTitle.setText(tmp);

                                    tmp = offlineMeet.getMeet_question();
                                    if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                        tmp = "";
                                    }
                                    tvQuestion.setText(tmp);

                                    tmp = offlineMeet.getMeet_introduce();
                                    if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                        tmp = "";
                                    }
                                    tvIntro.setText(tmp);

                                    tmp = offlineMeet.getMeet_location();
                                    if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                        tmp = "";
                                    }
                                    tvAddressDate.setText(tmp);

                                    tmp = offlineMeet.getMeet_time();
                                    if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                        tmp = "";
                                    }
                                    tvTimeDate.setText(tmp);
                                }

                                try {
                                    // All four controls are hidden first so that a refresh shows
                                    // only what the current status allows. A throw further down
                                    // stops any more controls from being shown, and the inner
                                    // catch lets the header still render.
                                    ivDial.setVisibility(View.INVISIBLE);
                                    tvSubmit.setVisibility(View.GONE);
                                    tvEva.setVisibility(View.GONE);
                                    tvSubmitUser.setVisibility(View.GONE);
                                    OrderStatus orderStatus = orderConsult.getStatus();
                                    String tradeStatus = orderConsult.getOffline_trade_status();

                                    // Actions are only offered while bit 0x02 of the offline trade status is clear
                                    int result = Integer.parseInt(tradeStatus) & (int) 0x02;
                                    // A null or non-numeric trade status makes parseInt throw,
                                    // which leaves every action hidden. For example, trade status
                                    // 3 gives 3 & 2 = 2, so nothing is offered; 5 gives 5 & 2 = 0,
                                    // so the status value is checked.
                                    if (0 == result && null != orderStatus) {

                                        tmp = orderStatus.getValue();
                                        if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                                            // Any status value of 4 or more shows the dial icon,
                                            // whichever side is viewing.
                                            if (Integer.parseInt(tmp) >= 4) {
                                                ivDial.setVisibility(View.VISIBLE);
                                            }
                                        }


                                        // These are exact string matches: the consultant side gets
                                        // its confirm button only at value 8, and the user side
                                        // only at 32.
                                        if (isFromConsult && !TextUtils.isEmpty(tmp) && "8".equalsIgnoreCase(tmp)) {
                                            tvSubmit.setVisibility(View.VISIBLE);
                                        }
                                        if (!isFromConsult && !TextUtils.isEmpty(tmp) && "32".equalsIgnoreCase(tmp)) {
                                            tvSubmitUser.setVisibility(View.VISIBLE);
                                        }


                                        // The evaluation entry is only for the user side, when the
                                        // order has no evaluate id and the status value is 64 or
                                        // more. For example, value 32 shows dial and user confirm
                                        // but not evaluation, while 64 with no evaluate id shows
                                        // dial and evaluation. An empty value throws in parseInt
                                        // here and is caught below.
                                        String evaluateId = orderConsult.getEvaluate_id();
                                        if (!isFromConsult && (TextUtils.isEmpty(evaluateId) || "null".equalsIgnoreCase(evaluateId))) {
                                            if (Integer.parseInt(tmp) >= (int) 0x40) {
                                                tvEva.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The header uses consultant when the consult flag is off and a
                            // consultant was passed. Otherwise it falls back to user, so a missing
                            // consultant on the user side still shows the user object if one
                            // exists.
                            if (!isFromConsult && null != consultant) {
                                String tmp = consultant.getNick_name();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "";
                                }
                                tvName.setText(tmp);

                                tmp = consultant.getProfession();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "";
                                }
                                tvWork.setText(tmp);

                                tmp = consultant.getFace();
                                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                                    // A usable face URL is loaded through ImageLoader with options
                                    // built from the default avatar drawable; anything else sets
                                    // that default avatar directly.
                                    ImageLoader.getInstance().displayImage(tmp, ivAvatar,
                                            ImageLoadOptions.getOptions(R.drawable.avatar),
                                            ImageLoadListenerUtils.getImageLoadingListener());
                                } else {
                                    ivAvatar.setImageResource(R.drawable.avatar);
                                }
                            } else if (null != user) {
                                String tmp = user.getNick_name();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "";
                                }
                                tvName.setText(tmp);

                                tmp = user.getProfession();
                                if (TextUtils.isEmpty(tmp) || "null".equalsIgnoreCase(tmp)) {
                                    tmp = "";
                                }
                                tvWork.setText(tmp);

                                tmp = user.getFace();
                                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                                    ImageLoader.getInstance().displayImage(tmp, ivAvatar,
                                            ImageLoadOptions.getOptions(R.drawable.avatar),
                                            ImageLoadListenerUtils.getImageLoadingListener());
                                } else {
                                    ivAvatar.setImageResource(R.drawable.avatar);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SHOW_PROGRESS_DIALOG:
                        try {
                            // Dismisses and drops any dialog already showing, so two threads
                            // starting back to back do not leave an orphaned dialog on screen.
                            if (null != mProgressDialog) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                mProgressDialog = null;
                            }
                            // msg.obj must be a String here; each thread passes a progress text
                            // taken from resources.
                            mProgressDialog = Utils.getProgressDialog(
                                    OfflineOrderDetailActivity.this, (String) msg.obj);
                            mProgressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DISMISS_PROGRESS_DIALOG:

                        try {
                            // Only dismisses; the reference is kept until the next
                            // SHOW_PROGRESS_DIALOG replaces it.
                            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SHOW_TOAST_MESSAGE:
                        try {
                            // A null msg.obj, as from an exception without a message, falls back
                            // to the unknown-error text.
                            Utils.showToast(OfflineOrderDetailActivity.this, null != msg.obj
                                    ? msg.obj.toString() : getString(R.string.error_code_message_unknown));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Sent by ConsultConfirmThread after the server accepts the consultant's
                    // confirmation; it only hides the button and runs no refresh.
                    case CONSULT_CONFRIM_SUCCESS:
                        try {
                            tvSubmit.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent by UserConfirmThread on success. It swaps the user confirm button for
                    // the evaluation entry and immediately prompts the user to evaluate.
                    case USER_CONFRIM_SUCCESS:
                        try {
                            tvSubmitUser.setVisibility(View.GONE);
                            tvEva.setVisibility(View.VISIBLE);
                            showDialogGoEvaluation("现在去给鬼才评价吧？");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            ;

        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offline_order_detail_activity);
        // Must come before initViews, which sets listeners on the injected fields and would hit
        // nulls otherwise.
        ButterKnife.inject(this);
        try {
            // Any failure here, such as an extra of the wrong type, is swallowed, and every field
            // read after the failing one stays null.
            isFromConsult = getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_CONSULT, false);
            orderConsult = (OrderConsult) getIntent().getSerializableExtra(INTENT_KEY_ORDER_CONSULT);
            consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
            user = (User) getIntent().getSerializableExtra(INTENT_KEY_USER);

        } catch (Exception e) {

        }
        initViews();

        // Only an order from the intent starts the fetch, because the thread needs its order id;
        // that thread is the only sender of REFRESH_VIEW.
        if (null != orderConsult) {
            (new GetOrderInfoThread()).start();
        }
    }


    /**
     * Sets the title text and click wiring; the visibility of the action controls is decided later
     * in REFRESH_VIEW.
     */
    private void initViews() {
        tvTitle.setText("线下约见详情");
        tvBack.setOnClickListener(this);
        ivDial.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSubmitUser.setOnClickListener(this);
        tvEva.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that a pending refresh or toast does not run after destroy,
        // then closes any dialogs still showing.
        myHandler.removeCallbacksAndMessages(null);
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (null != dialogGoEvaluation && dialogGoEvaluation.isShowing()) {
            dialogGoEvaluation.dismiss();
        }
    }

    /**
     * Every action routes through this switch. Any exception, such as the order lacking its user
     * or consult when dialing, is printed and the click does nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_submit:
                    showDialogConsultComplete("请您确认是否完成了本次咨询？");
                    break;
                case R.id.textview_back:
                    this.finish();
                    break;
                case R.id.imageview_dial:
                    String phone;
                    // The phone comes from the order's nested user or consult, not from the
                    // extras, and the opposite side is dialed: the consultant side calls the user,
                    // and the user side calls the consultant.
                    if (isFromConsult) {
                        User user = orderConsult.getUser();
                        phone = user.getPhone();
                    } else {
                        Consultant consultant = orderConsult.getConsult();
                        phone = consultant.getPhone();
                    }
                    // Dials only a phone that is non-empty and not the text "null".
                    if (!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)) {
                        Utils.dialNumber(this, phone);
                    }
                    break;
                // Starts the user confirmation at once, with no confirmation dialog, unlike the
                // consultant side.
                case R.id.textview_submit_user:
                    (new UserConfirmThread()).start();
                    break;
                // Request code 1 ties both this launch and the one in the evaluation prompt to
                // onActivityResult.
                case R.id.textview_eva:
                    Intent intent = new Intent();
                    intent.setClass(this, EvaluationConsultActivity.class);
                    intent.putExtra(EvaluationConsultActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);
                    startActivityForResult(intent, 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1 hides the evaluation entry; any other result leaves it
        // visible so the user can open it again.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        tvEva.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Builds a modal prompt: OK closes it and opens the evaluation screen with request code 1, and
     * cancel just closes it.
     */
    private void showDialogGoEvaluation(String content) {
        try {
            dialogGoEvaluation = new Dialog(this, R.style.DialogTranslate);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_evaluation, null);

            Display d = getWindowManager().getDefaultDisplay();

            dialogGoEvaluation.setContentView(view);

            TextView tvContent = (TextView) view.findViewById(R.id.textview_content);

            TextView tvOk = (TextView) view.findViewById(R.id.textview_ok);

            TextView tvCancel = (TextView) view
                    .findViewById(R.id.textview_cancel);

            tvContent.setText(content);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialogGoEvaluation.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialogGoEvaluation.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(OfflineOrderDetailActivity.this, EvaluationConsultActivity.class);
                        intent.putExtra(EvaluationConsultActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Not cancelable, so only the two buttons close the dialog.
            dialogGoEvaluation.setCancelable(false);

            dialogGoEvaluation.show();

            ViewGroup.LayoutParams params = dialogGoEvaluation.getWindow().getAttributes();

            // Sizes the window after show() to 80 percent of the display width, with an equal
            // height; for example, a display 1080 pixels wide gives an 864 by 864 dialog.
            params.width = (int) (d.getWidth() * 0.8);

            params.height = (int) (params.width * 1.0);

            dialogGoEvaluation.getWindow().setAttributes((WindowManager.LayoutParams) params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout, sizing and field as the evaluation prompt, but OK closes the dialog
     * and starts ConsultConfirmThread.
     */
    private void showDialogConsultComplete(String content) {
        try {
            dialogGoEvaluation = new Dialog(this, R.style.DialogTranslate);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_evaluation, null);

            Display d = getWindowManager().getDefaultDisplay();

            dialogGoEvaluation.setContentView(view);

            TextView tvContent = (TextView) view.findViewById(R.id.textview_content);

            TextView tvOk = (TextView) view.findViewById(R.id.textview_ok);

            TextView tvCancel = (TextView) view
                    .findViewById(R.id.textview_cancel);

            tvContent.setText(content);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialogGoEvaluation.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialogGoEvaluation.dismiss();
                        (new ConsultConfirmThread()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogGoEvaluation.setCancelable(false);

            dialogGoEvaluation.show();

            ViewGroup.LayoutParams params = dialogGoEvaluation.getWindow().getAttributes();

            params.width = (int) (d.getWidth() * 0.8);

            params.height = (int) (params.width * 1.0);

            dialogGoEvaluation.getWindow().setAttributes((WindowManager.LayoutParams) params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the offline order from the user side off the main thread and reports back only
     * through myHandler.
     */
    private class UserConfirmThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);
            // Default toast text, kept unless the server supplies error_msg or an exception
            // replaces it.
            String message = getString(R.string.error_code_message_unknown);
            try {
                boolean b = Utils.getNetWorkStatus(OfflineOrderDetailActivity.this);
                // With no network it toasts the connection error, dismisses the progress dialog
                // and returns before any request. If the check itself throws, the request still
                // goes ahead.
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
            boolean isSuccess = false;
            try {
                // Sends the nested user's user id together with the order id; a null user throws
                // here, and the exception's message becomes the toast text.
                String result = WrapperInterFace.userConfirmOfflineOrder(orderConsult.getUser().getUser_id(), orderConsult.getOrder_id());
                JSONObject jsonObject;
                // Success needs a non-empty reply whose app_return_flag is exactly "success"; an
                // empty reply, or one without the flag, fails with the default text.
                if (!TextUtils.isEmpty(result)) {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                        } else {
                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage() may be null, which the toast handler shows as the unknown-error text.
                message = e.getMessage();
            }

            if (!isSuccess) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } else {
                myHandler.sendEmptyMessage(USER_CONFRIM_SUCCESS);
            }
            // Sent on every path that reaches the request, so the progress dialog closes on
            // success and failure alike.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Mirrors UserConfirmThread for the consultant side: it sends the nested consult's id and
     * posts CONSULT_CONFRIM_SUCCESS on success.
     */
    private class ConsultConfirmThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);
            String message = getString(R.string.error_code_message_unknown);
            try {
                boolean b = Utils.getNetWorkStatus(OfflineOrderDetailActivity.this);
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
            boolean isSuccess = false;
            try {
                String result = WrapperInterFace.consultConfirmOfflineOrder(orderConsult.getConsult().getConsult_id(), orderConsult.getOrder_id());
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(result)) {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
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

            if (!isSuccess) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } else {
                myHandler.sendEmptyMessage(CONSULT_CONFRIM_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Refetches the order by its id, replaces orderConsult with the server's copy when one comes
     * back, and always asks for a refresh afterwards.
     */
    private class GetOrderInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message = getString(R.string.error_code_message_unknown);
            try {
                boolean b = Utils.getNetWorkStatus(OfflineOrderDetailActivity.this);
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
            boolean isSuccess = false;
            try {
                String result = WrapperInterFace.getOrderInfo(orderConsult.getOrder_id());
                JSONObject jsonObject;
                String orderStr;
                if (!TextUtils.isEmpty(result)) {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            // Success is set as soon as the flag matches, before the order list is
                            // parsed.
                            isSuccess = true;
                            orderStr = jsonObject.optString("order");
                            if (!TextUtils.isEmpty(orderStr) && !"null".equalsIgnoreCase(orderStr)) {
                                // The order field is parsed as a JSON array of OrderConsult. An
                                // empty or missing array keeps the intent's order, and only the
                                // first element is used.
                                List<OrderConsult> mListTmp = JSON.parseArray(orderStr, OrderConsult.class);
                                if (null != mListTmp && mListTmp.size() > 0) {
                                    orderConsult = mListTmp.get(0);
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

            if (!isSuccess) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            // Sent even after a failure, so the screen still renders from the intent's order. The
            // handler runs messages in the order they were sent, so the refresh follows any toast,
            // sees the new orderConsult assigned above, and runs before the dismiss.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
