/*
 * Lets the user write a status post for a circle, attach at most one picture and pick a city, then
 * publishes it. The UI thread checks the input and starts PublishCircleDynamicThread. That worker
 * uploads the picture if there is one, then sends the post, and reports back only through
 * myHandler messages. Those messages run on the main thread and handle all dialog, toast, adapter
 * and finish work. mListPic is shared by the grid adapter, onActivityResult and the worker. It
 * starts with a placeholder entry whose empty path draws as the add-picture tile. Picture and city
 * picking return through onActivityResult with request codes 1 and 2.
 */
package com.dream.ttxs.guicai.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.consult.ChooseCityActivity;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布动态
 */
public class CircleDynamicPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the caller passes the circle id; it is read once in onCreate and sent
     * unchanged with the post.
     */
    public static String INTENT_KEY_CIRCLE_ID = "circle_id";

    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.textview_back)
    TextView tvBack;  //返回

    @InjectView(R.id.textview_next)
    TextView tvNext; //发表

    @InjectView(R.id.edittext_content)
    EditText etContent; //状态内容

    @InjectView(R.id.gridview_pic)
    GridView gridViewPic; //图片列表

    @InjectView(R.id.textview_location)
    TextView tvLocation;  //位置信息

    /**
     * Caps both the picker's maximum selection, sent as key_max, and the size of mListPic after a
     * pick; with 1, a chosen photo displaces the placeholder tile.
     */
    private int picsLimit = 1;  //添加图片数量限制（最多添加1张）
    private MyAdapter adapter;
    /**
     * Shared list shown by the grid and read by the upload thread; only index 0 is ever uploaded.
     */
    private List<PhotoModel> mListPic = new ArrayList<PhotoModel>();
    private String content = "";
    private String circleId = "";
    /**
     * Filled with the server's img_url after a successful upload and sent with the post; empty
     * when no picture is attached.
     */
    private String imgList = "";  //上传图片名称列表
    /**
     * Must be non-empty to publish; set from CircleMainActivity in onCreate or from the city
     * picker's result.
     */
    private String cityName = "";

    private ProgressDialog mProgressDialog;
    /**
     * Loading dialog that is created and dismissed only inside myHandler, so it is touched only on
     * the main thread.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_dynamic_publish_activity);
        ButterKnife.inject(this);
        try {
            circleId = getIntent().getStringExtra(INTENT_KEY_CIRCLE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Placeholder entry: its empty original path makes getView draw the add-picture image, and
        // makes the worker skip the upload because no file exists at that path.
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath("");
        mListPic.add(photoModel);
        // Takes the city from CircleMainActivity. An empty or "null" value leaves the city empty
        // and shows the prompt text, so the label is never blank.
        cityName = CircleMainActivity.cityName;
        if(TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName)) {
            cityName = "";
            tvLocation.setText("所在位置");
        } else {
            tvLocation.setText(cityName);
        }
        // The first REFRESH_VIEW creates the adapter over mListPic and attaches it to the grid;
        // later ones only notify it.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("发布状态");
        tvNext.setText("发表");
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_next:  //发表
                    // Content is trimmed, so input of only spaces counts as empty and is rejected;
                    // the literal text "null" is rejected too.
                    content = etContent.getText().toString().trim();
                    if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                        if(!TextUtils.isEmpty(cityName) && !"null".equalsIgnoreCase(cityName)) {
                            // The worker reads the content, cityName, circleId and mListPic fields
                            // directly instead of taking parameters, so they must be set before it
                            // starts.
                            new PublishCircleDynamicThread().start();
                        } else {
                            Utils.showToast(this,"请选择所在位置！");
                        }
                    } else {
                        Utils.showToast(this,"请输入状态内容！");
                    }
                    break;
                case R.id.textview_location:
                    Intent intent = new Intent();
                    intent.setClass(this, ChooseCityActivity.class);
                    // Request code 2 is handled by the city branch of onActivityResult.
                    startActivityForResult(intent,2);
                    break;
                case R.id.textview_back:
                    finish();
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
        // Cancelled results are ignored, leaving the current pictures and city unchanged.
        if (Activity.RESULT_OK == resultCode ) {
            switch (requestCode) {
                case 1: //图片选择
                    try {
                        if (data != null && data.getExtras() != null) {
                            List<PhotoModel> photos = (List<PhotoModel>) data
                                    .getExtras().getSerializable("photos");
                            if (photos == null || photos.isEmpty()) {
                                Utils.showToast(this,"未选择"+ "图片");
                                return;
                            }
                            LogUtils.logDebug("***select pic size=" + photos.size());
                            // Each selected photo is inserted at the front, so the placeholder
                            // ends up last. Example with a limit of 1: [placeholder] plus one pick
                            // becomes [photo, placeholder], size 2 exceeds 1, and
                            // subList(1,2).clear() leaves [photo].
                            for (int i = 0; i < photos.size(); i++) {
                                mListPic.add(0, photos.get(i));
                            }
                            // Clearing the subList removes the tail from mListPic in place; that
                            // is the same list the adapter holds, so the refresh below shows the
                            // trimmed result.
                            if (mListPic.size() > picsLimit) {
                                mListPic.subList(picsLimit, mListPic.size())
                                        .clear();
                            }
                            myHandler.sendEmptyMessage(REFRESH_VIEW);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: //城市选择
                    try {
                        CityModel cityModel = (CityModel)data.getSerializableExtra("city");
                        // A city is accepted only when its id is non-empty and not "null";
                        // otherwise the previous city and label stay.
                        if(cityModel!= null && !TextUtils.isEmpty(cityModel.getId()) && !"null".equalsIgnoreCase(cityModel.getId())) {
                            cityName = cityModel.getName();
                            tvLocation.setText(cityName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for myHandler; background work posts these instead of changing views itself.
     */
    private static final int REFRESH_VIEW = 0X001;
    private static final int SHOW_PROGRESS_DIALOG = 0X002;
    private static final int DISMISS_PROGRESS_DIALOG = 0X003;
    private static final int SHOW_TOAST_MESSAGE = 0X004;
    private static final int PUBLISH_DYNAMIC_SUCCESS = 0X005;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        if (adapter == null) {
                            adapter = new MyAdapter(mListPic);
                            gridViewPic.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier loading dialog is dismissed and dropped before a new one is
                        // built with the text in msg.obj, so at most one is shown.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = Utils.createLoadingDialog(
                                CircleDynamicPublishActivity.this,(String)msg.obj);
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
                case PUBLISH_DYNAMIC_SUCCESS: //发表状态成功
                    try {
                        // RESULT_OK tells the calling screen that a post was created.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(CircleDynamicPublishActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    private class MyAdapter extends BaseAdapter {
        /**
         * Same list instance as the activity's mListPic, so changes made there appear after
         * notifyDataSetChanged.
         */
        private List<PhotoModel> mListPic;

        public MyAdapter(List<PhotoModel> mListPic) {
            this.mListPic = mListPic;
        }

        @Override
        public int getCount() {
            return mListPic == null ? 0 : mListPic.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PhotoModel at that position.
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
            // A recycled row is reused as is; a new row is inflated only when none is given.
            if (convertView == null) {
                view = ((LayoutInflater) CircleDynamicPublishActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_circle_dynamic_publish, null);
            }
            HolderView holderView = new HolderView();
            holderView.mImageViewPic = (ImageView) view.findViewById(R.id.imageview_item_pic);
            try {
                final PhotoModel dynamicPic = mListPic.get(mPosition);
                String path = dynamicPic.getOriginalPath();
                // An empty or "null" path marks the placeholder, shown as the add-picture image; a
                // real path is decoded into a bitmap sampled down for about 120 by 120 pixels.
                if (TextUtils.isEmpty(path) || "null".equalsIgnoreCase(path)) {
                    holderView.mImageViewPic.setImageResource(R.drawable.dynamic_add_pic);
                } else {
                    Bitmap mBitmap = Utils.decodeSampledBitmapFromFile(path, 120, 120);
                    holderView.mImageViewPic.setImageBitmap(mBitmap);
                }
                // Tapping any tile, placeholder or photo, opens the picker with request code 1;
                // its result is trimmed to picsLimit, so with a limit of 1 a new pick replaces the
                // current photo.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            String path = dynamicPic.getOriginalPath();
                            intent.setClass(CircleDynamicPublishActivity.this,
                                    PhotoSelectorActivity.class);
                            intent.putExtra("key_max", picsLimit);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 1);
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

    private class HolderView {
        private ImageView mImageViewPic;
    }

    /**
     * 发布圈子动态
     */
    private class PublishCircleDynamicThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean b;
            // Text for the failure toast; set from the server's error_msg or an exception message,
            // with a default used if it is still empty at the end.
            String message = null;
            boolean flag = false;
            // Starts true so that a post with no picture file goes straight to publishing; it is
            // set false only while a real file is being uploaded.
            boolean uploadResult = true;
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            // The progress dialog is requested first; both exit paths below, the early network
            // return and the normal end, send DISMISS_PROGRESS_DIALOG.
            myHandler.sendMessage(msg);
            try {
                b = Utils.getNetWorkStatus(CircleDynamicPublishActivity.this);
                if (!b) {
                    message = getString(R.string.connection_error);
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try { //上传图片
                if(mListPic != null && mListPic.size() > 0) {
                    String path ="";
                    PhotoModel photoModel = mListPic.get(0);
                    path = photoModel.getOriginalPath();
                    // Only the first entry is uploaded, matching a picsLimit of 1; the
                    // placeholder's empty path names no existing file, so the upload is skipped
                    // and uploadResult stays true.
                    File f = new File(path);
                    if(f.exists()) {
                        uploadResult = false;
                        String result = WrapperInterFace.uploadCircleDynamicPic(MyApplication.user.getId(),path);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.has("app_return_flag")) {
                                String status = jsonObject.getString("app_return_flag");
                                // Only an app_return_flag of "success" counts; any other flag, a
                                // missing flag, an empty response or an exception leaves
                                // uploadResult false, and publishing is skipped.
                                if ("success".equals(status)) {
                                    uploadResult = true;
                                    imgList = jsonObject.optString("img_url"); //图片名称列表
                                } else {
                                    if(jsonObject.has("error_msg")) {
                                        message = jsonObject.getString("error_msg");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // When the upload failed, publishing is skipped and message keeps the upload's error
            // for the toast.
            if(uploadResult) { //无图片或图片上传成功,进行提交
                try {
                    // An empty or "null" image list is sent as an empty string, which stands for a
                    // post without a picture.
                    if(TextUtils.isEmpty(imgList) || "null".equalsIgnoreCase(imgList)) {
                        imgList = "";
                    }
                    String result = WrapperInterFace.circleDynamicPublish(MyApplication.user.getId(),circleId,cityName,content,imgList);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("app_return_flag")) {
                            String status = jsonObject.getString("app_return_flag");
                            if ("success".equals(status)) {
                                flag = true;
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
            }
            // Both flags must be true. On success the finish message is queued before the dismiss
            // below, and the handler processes them in that order.
            if (flag && uploadResult) {
                myHandler.sendEmptyMessage(PUBLISH_DYNAMIC_SUCCESS);
            } else {
                if (TextUtils.isEmpty(message)) {
                    message = "发表失败，请重试！";
                }
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
