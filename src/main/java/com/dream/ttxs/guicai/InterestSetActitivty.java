/*
 * A settings screen where the user picks interests from a grid and submits them. onCreate reads
 * the "from" extra, labels the submit button and starts GetGoodAtThread. That thread fills
 * mListInterest from the network, or else from a saved preference or the bundled asset file, and
 * marks the user's current interests in mListChoosePosition through getNowInterest. Tapping a cell
 * toggles its position in that list. Submit starts EditGoodAtThread, which sends the chosen ids
 * and updates MyApplication.user. Both worker threads share the two lists with the UI thread and
 * reach the UI only by posting what codes to myHandler.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.model.Interest;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InterestSetActitivty extends Activity implements View.OnClickListener {

	/**
	 * These four fields stay null until ButterKnife.inject in onCreate fills them through the
	 * generated injector, so nothing may touch them earlier.
	 */
	@InjectView(R.id.textview_back) TextView tvBack;
	@InjectView(R.id.textview_title) TextView tvTitle;
	@InjectView(R.id.gridview) ExpandGridView gridView;
	@InjectView(R.id.textview_submit_consultant) TextView tvSubmitConsultant;

    private ProgressDialog mProgressDialog;
    private SharedPreferencesSettings preferencesSettings;


    /**
     * The interest catalogue, appended to by GetGoodAtThread. MyAdapter keeps this same list
     * reference, so notifyDataSetChanged shows new items without building a new adapter.
     */
    private List<Interest> mListInterest = new ArrayList<Interest>();
    /**
     * Holds indexes into mListInterest, not ids. For example, with catalogue ids A, B, C and A and
     * C chosen, it holds 0 and 2. Entries keep the order they were added in, and EditGoodAtThread
     * turns them into ids.
     */
    private List<Integer> mListChoosePosition = new ArrayList<Integer>();

    private MyAdapter myAdapter;
    /**
     * The what codes for myHandler. Worker threads post these so that dialog, toast, adapter and
     * navigation work runs on the thread that owns the handler.
     */
    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int EDIT_SUCCESS = 0x05;


    public static String INTENT_KEY_FROM = "from";
    /**
     * Defaults to 0 when the caller passes no extra. With 0, a successful submit broadcasts the
     * login finish action and opens MainActivity. With any other value it only returns RESULT_OK.
     */
    private int from = 0; // 0:reg  1other


    /**
     * new Handler() with no Looper argument binds to the thread that builds the activity, which is
     * the main thread. This is why views may be changed safely inside handleMessage.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW: {
                    try {
                        // The adapter is created lazily on the first refresh, once gridView is
                        // injected. Later refreshes just notify, because the adapter already reads
                        // mListInterest directly.
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter(mListInterest);
                            gridView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SHOW_PROGRESS_DIALOG: {
                    try {
                        // Any earlier dialog is dismissed and dropped before a new one is made, so
                        // two overlapping requests cannot leave an unreachable dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // For this code, msg.obj carries the dialog text as a String.
                        mProgressDialog = Utils.getProgressDialog(InterestSetActitivty.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case DISMISS_PROGRESS_DIALOG: {
                    try {

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SHOW_TOAST_MESSAGE: {
                    try {
                        Utils.showToast(InterestSetActitivty.this, msg.obj.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case EDIT_SUCCESS: {
                    try {

                        // For a caller with from 0, the broadcast lets LoginActivity finish and
                        // MainActivity is started. setResult is called before finish so the caller
                        // receives RESULT_OK in both branches.
                        if (from==0) {
                            sendBroadcast(new Intent(LoginActivity.BROADCAST_ACTION_FINISH));
                            setResult(RESULT_OK);

                            Intent intent=new Intent();
                            intent.setClass(InterestSetActitivty.this, MainActivity.class);
                            startActivity(intent);

                        } else {
                            setResult(RESULT_OK);
                        }

                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_set_activity);
		ButterKnife.inject(this);
        preferencesSettings = new SharedPreferencesSettings(InterestSetActitivty.this);


        try {
            from = getIntent().getIntExtra(INTENT_KEY_FROM, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();

        // The button label depends on from, the same flag EDIT_SUCCESS checks to decide where to
        // go next.
        if (from==0) {
            tvSubmitConsultant.setText("完成注册");
        } else {
            tvSubmitConsultant.setText("确认");
        }

        // Loading runs off the main thread because it may do network I/O. Its results come back
        // only through myHandler messages.
        new GetGoodAtThread().start();
    }

	private void initViews() {
		tvTitle.setText("设置");
		tvBack.setOnClickListener(this);
		tvSubmitConsultant.setOnClickListener(this);
	}

	/**
	 * 点击事件的响应方法
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.textview_back:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.textview_submit_consultant:
                    // Submitting with nothing selected shows a toast and stops here, so
                    // EditGoodAtThread always starts with at least one chosen position.
                    if (mListChoosePosition.size() < 1) {
                        Utils.showToast(InterestSetActitivty.this, "请选择兴趣");
                        return;
                    }
                    new EditGoodAtThread().start();
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Translates the user's saved interest ids into positions in mListInterest by comparing ids
     * case-insensitively. Ids not found in the catalogue are skipped. For example, saved ids ["b",
     * "x"] against catalogue ids [A, B, C] yield only position 1. The list is cleared first, so
     * repeated calls do not duplicate entries. The catalogue must be loaded before this is called.
     */
    private void getNowInterest() {
        try {
            mListChoosePosition.clear();

            List<String> goodAtOld = MyApplication.user.getInterest_list();
            if (goodAtOld != null && goodAtOld.size() > 0) {
                //遍历用户已有兴趣
                for (int i = 0; i < goodAtOld.size(); i++) {
                    String idInterest = goodAtOld.get(i);
                    int position = -1;
                    for (int j = 0; j < mListInterest.size(); j++) {
                        Interest ga = mListInterest.get(j);
                        if (ga.getId().equalsIgnoreCase(idInterest)) {
                            position = j;
                            break;
                        }
                    }
                    if (position != -1) {
                        mListChoosePosition.add(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private class MyAdapter extends BaseAdapter {

        private List<Interest> mListAnswer;

        public MyAdapter(List<Interest> mListAnswer) {
            this.mListAnswer = mListAnswer;
        }

        @Override
        public int getCount() {
            return mListAnswer == null ? 0 : mListAnswer.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself. getView reads the Interest
            // straight from mListAnswer instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            View view;
            // A recycled cell is reused when one is offered. HolderView is rebuilt on every call
            // and its TextView looked up again.
            if (convertView == null) {
                view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_interest_set, null);
            } else {
                view = convertView;
            }
            HolderView holderView = new HolderView();
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);

            try {

                Interest answer = mListAnswer.get(position);
                holderView.mTextViewName.setText(answer.getName());

                // The selected look is worked out from mListChoosePosition on every bind, so a
                // redraw always reflects the latest toggles.
                if (mListChoosePosition.contains(mPosition)) {
                    holderView.mTextViewName.setBackgroundResource(R.drawable.btn_interest_press);
                    holderView.mTextViewName.setTextColor(getResources().getColor(R.color.white));
                } else {
                    holderView.mTextViewName.setBackgroundResource(R.drawable.btn_interest_normal);
                    holderView.mTextViewName.setTextColor(getResources().getColor(R.color.white));
                }

                //item点击响应
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mListChoosePosition.contains(mPosition)) {
                                // Boxing to Integer makes this call remove(Object), which removes
                                // the value. remove(int) would remove by index instead: with [0,
                                // 3], tapping position 3 would ask for index 3 and throw.
                                mListChoosePosition.remove(new Integer(mPosition));
                                LogUtils.logDebug("***click--contain--remove,size=" + mListChoosePosition.size());
                            } else {
                                mListChoosePosition.add(mPosition);
                                LogUtils.logDebug("***click--not contain--add,size=" + mListChoosePosition.size());
                            }

                            // Redraws every cell so the tapped one switches its background.
                            notifyDataSetChanged();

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


    private class GetGoodAtThread extends Thread {
        @Override
        public void run() {
            // Runs in up to three stages: offline cache, network, then cache fallback. isSuccess
            // and message gather the outcome for the final toast.
            super.run();
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg1);

            boolean isSuccess = false;
            String message = null;
            boolean b = false;
            try {
                b = Utils.getNetWorkStatus(InterestSetActitivty.this);
                // When offline, the thread shows the connection error, loads the saved or bundled
                // list, refreshes and returns early without trying the network.
                if (!b) {
                    message = getString(R.string.connection_error);

                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);

                    // The bundled asset text is used only when the preference holds no saved
                    // value.
                    String defInterest = Utils.getAssetFile(InterestSetActitivty.this,"interest.json");
                    String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, defInterest);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("app_return_flag")) {
                            String status = jsonObject.getString("app_return_flag");
                            if ("success".equals(status)) {
                                isSuccess = true;

                                // Writes the loaded text back to the preference, so an
                                // asset-supplied default becomes the saved copy.
                                preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, result);

                                String userType = jsonObject.optString("type");
                                if (!TextUtils.isEmpty(userType)) {
                                    List<Interest> mListTmp = JSON.parseArray(userType, Interest.class);
                                    if (mListTmp != null && mListTmp.size() > 0) {
                                        mListInterest.addAll(mListTmp);
                                    }
                                }

                                getNowInterest();

                            } else if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                    //refresh list
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    //close dialog
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The network response is cached in the preference only when it carries a
                // non-empty type array, so later offline loads use it.
                String result = WrapperInterFace.getInterestList();

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;

                            String userType = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(userType)) {
                                List<Interest> mListTmp = JSON.parseArray(userType, Interest.class);
                                if (mListTmp != null && mListTmp.size() > 0) {
                                    mListInterest.addAll(mListTmp);

                                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, result);
                                }
                            }

                            getNowInterest();

                        } else if (jsonObject.has("error_msg")) {
                            message = jsonObject.getString("error_msg");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }

            try {

                // Fallback when the network stage added no items, whether it failed or returned an
                // empty list. It runs the same cache-or-asset path as the offline branch.
                if (mListInterest == null || mListInterest.size() <1) {
                    String defInterest = Utils.getAssetFile(InterestSetActitivty.this,"interest.json");
                    String  result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_INTEREST,defInterest);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("app_return_flag")) {
                            String status = jsonObject.getString("app_return_flag");
                            if ("success".equals(status)) {
                                isSuccess = true;

                                preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, result);

                                String userType = jsonObject.optString("type");
                                if (!TextUtils.isEmpty(userType)) {
                                    List<Interest> mListTmp = JSON.parseArray(userType, Interest.class);
                                    if (mListTmp != null && mListTmp.size() > 0) {
                                        mListInterest.addAll(mListTmp);
                                    }
                                }

                                getNowInterest();

                            } else if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The toast shows only if no stage saw the success flag. The text is the server's
            // error_msg or the exception message from the network stage.
            if (!isSuccess) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            //refresh list
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            //close dialog
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


    private class EditGoodAtThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = "提交中...";
            myHandler.sendMessage(msg1);

            boolean isSuccess = false;
            // Starts as the unknown-error text and is overwritten by a connection error, server
            // error_msg, exception text or the success text.
            String message = getString(R.string.error_code_message_unknown);

            try {
                boolean b = Utils.getNetWorkStatus(InterestSetActitivty.this);
                if (!b) {
                    message = getString(R.string.connection_error);

                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);

                    // When offline, the dialog is closed and the thread returns without contacting
                    // the server.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Joins the chosen ids with "/", adding a separator before every id except the
                // first. For example, positions [2, 0] with ids c and a give "c/a", in selection
                // order rather than grid order.
                String goodAt = "";//ID/ID
                for (int i = 0; i < mListChoosePosition.size(); i++) {
                    Interest ga = mListInterest.get(mListChoosePosition.get(i));
                    if (!TextUtils.isEmpty(goodAt)) {
                        goodAt = goodAt + "/";
                    }
                    goodAt = goodAt + ga.getId();
                }

                String result = WrapperInterFace.updateInterest(MyApplication.user.getId(), goodAt);

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            message = "设置成功！";

                            // The global user is replaced by the server's copy only when "user" is
                            // present and is not the literal text "null".
                            String user = jsonObject.optString("user");
                            if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
                                MyApplication.user = JSON.parseObject(user, User.class);
                            }


                            // Rebuilds interest_list from the chosen ids on whichever object
                            // MyApplication.user now holds, so a later getNowInterest sees the new
                            // choice.
                            List<String> mListInterestNew = new ArrayList<String>();
                            for (int i = 0; i < mListChoosePosition.size(); i++) {
                                Interest ga = mListInterest.get(mListChoosePosition.get(i));
                                if (!TextUtils.isEmpty(goodAt)) {
                                    mListInterestNew.add(ga.getId());
                                }
                            }

                            MyApplication.user.setInterest_list(mListInterestNew);


                        } else if (jsonObject.has("error_msg")) {
                            message = jsonObject.getString("error_msg");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }


            // A toast is sent on every path that reaches here, carrying success, error or default
            // text.
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);

            // EDIT_SUCCESS is queued before DISMISS_PROGRESS_DIALOG, so the result is set and
            // finish is called before the dismiss message runs.
            if (isSuccess) {
                myHandler.sendEmptyMessage(EDIT_SUCCESS);

            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }



    /**
     * Holds the single TextView each grid cell shows. getView builds a new holder on every bind.
     */
    private class HolderView {
        private TextView mTextViewName;
    }
}
