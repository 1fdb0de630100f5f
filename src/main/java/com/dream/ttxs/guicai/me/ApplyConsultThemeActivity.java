/*
 * Drives the screen where a user assembles an application: a cropped 3:2 photo, up to two topics
 * and a personal introduction, and then moves on to a submit screen. onCreate restores drafts
 * saved in preferences under keys that end with the current user's id. Each editor started from
 * onClick reports back through onActivityResult, which updates the same fields and views. A photo
 * goes through the inherited picture helpers (gallery or camera, then crop), and
 * UploadAvatarThread sends the file and stores the returned URL. The background thread reaches the
 * UI only through myHandler messages that drive the progress dialog and toasts.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseChoosePictureActivity;
import com.dream.ttxs.guicai.ChangeIconActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.ApplyConsultBaseInfo;
import com.dream.ttxs.guicai.model.ApplyConsultTheme;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

/*************************************************
 * 申请顾问话题
 ***********************************************/

public class ApplyConsultThemeActivity extends BaseChoosePictureActivity implements View.OnClickListener {
    @InjectView(R.id.textview_back)
    TextView tvBack;
    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.imageview_avatar)
    ImageView ivAvatar;

    @InjectView(R.id.textview_school)
    TextView tvSchool;
    @InjectView(R.id.textview_name)
    TextView tvName;

    @InjectView(R.id.linearlayout_theme_empty_1)
    LinearLayout llThemeEmpty1;
    @InjectView(R.id.linearlayout_theme_1)
    LinearLayout llTheme1;
    @InjectView(R.id.textview_theme_title_1)
    TextView tvThemeTitle1;
    @InjectView(R.id.textview_theme_intro_1)
    TextView tvThemeIntro1;

    @InjectView(R.id.linearlayout_theme_empty_2)
    LinearLayout llThemeEmpty2;
    @InjectView(R.id.linearlayout_theme_2)
    LinearLayout llTheme2;
    @InjectView(R.id.textview_theme_title_2)
    TextView tvThemeTitle2;
    @InjectView(R.id.textview_theme_intro_2)
    TextView tvThemeIntro2;

    @InjectView(R.id.linearlayout_intro_empty)
    LinearLayout llIntroEmpty;

    @InjectView(R.id.textview_intro)
    TextView tvIntro;

    @InjectView(R.id.textview_sample)
    TextView tvSample;
    @InjectView(R.id.textview_submit)
    TextView tvSubmit;

    /**
     * At most one progress dialog is tracked. It is created and dismissed only inside myHandler.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Current introduction text. Empty text or the literal text "null" counts as not set, both for
     * the view state and for the submit check.
     */
    private String introduction = "";
    /**
     * Photo URL, read from preferences in onCreate or taken from a successful upload. Submit is
     * refused while it is empty or "null".
     */
    private String avatar = "";

    /**
     * Message codes that UploadAvatarThread posts to myHandler.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SUBMIT_SUCCESS = 5;

    /**
     * Target photo size. The 720 by 480 ratio sets the photo view's height relative to the screen
     * width.
     */
    public static int PIC_WIDTH = 720;
    public static int PIC_HEIGHT = 480;
    /**
     * Fallback width, used only until onCreate reads the real one.
     */
    private int screenWidth = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_consult_theme_activity);
        // Views must be injected before initViews or any other field access, because until then
        // they are null.
        ButterKnife.inject(this);

        // Index 1 of the returned array is used as the width, and it drives the photo view size
        // below.
        screenWidth = Utils.getWindowHeightAndWeidth(this)[1];

        initViews();

        // A crop output of 720 by 480 and an aspect of 3 to 2 give the same ratio as PIC_WIDTH by
        // PIC_HEIGHT, so the cropped picture has the shape of the view sized below.
        outputX = 720;
        outputY = 480;

        aspectX = 3;
        aspectY = 2;

        // The filled topic and introduction views start hidden. The draft loading below shows them
        // only when saved text exists.
        llTheme1.setVisibility(View.INVISIBLE);
        llTheme2.setVisibility(View.INVISIBLE);

        tvIntro.setVisibility(View.INVISIBLE);

        // Copies the current margins into FrameLayout params and then overrides the size. Width is
        // the screen width and height is width*480/720, so a 1080 px screen gives 1080*480/720 =
        // 720 px. Multiplying before dividing keeps integer precision.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ivAvatar.getLayoutParams());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * PIC_HEIGHT / PIC_WIDTH;
        ivAvatar.setLayoutParams(layoutParams);

        // Each draft section is read in its own try block. An exception in one section is printed
        // and the remaining sections still load.
        try {
            // Keys are the base constant plus the user id, so drafts of different users on one
            // device stay apart.
            applyConsultBaseInfo = (ApplyConsultBaseInfo) preferencesSettings.getPreferenceValueSerializable(SharedPreferencesSettings.KEY_APPLY_CONSULT_BASE_INFO
                    + MyApplication.user.getId(), null);
            if (applyConsultBaseInfo != null) {
                String tmp = applyConsultBaseInfo.getName();
                // Stored strings can hold the literal text "null", which this class treats the
                // same as empty text throughout.
                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                    tvName.setText(tmp);
                }
                String company = applyConsultBaseInfo.getCompany();
                if (TextUtils.isEmpty(company) || "null".equalsIgnoreCase(company)) {
                    company = "";
                }
                String profession = applyConsultBaseInfo.getProfession();
                if (TextUtils.isEmpty(profession) || "null".equalsIgnoreCase(profession)) {
                    profession = "";
                }
                // A missing company or profession becomes empty text. For example, company "X"
                // with no profession shows "X " with a trailing space.
                tvSchool.setText(company + " " + profession);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            introduction = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_INTRODUCE
                    + MyApplication.user.getId(), "");
            // Exactly one of the placeholder and the text view is visible. The same switch runs
            // again when the editor returns a new introduction.
            if (TextUtils.isEmpty(introduction) || "null".equalsIgnoreCase(introduction)) {
                llIntroEmpty.setVisibility(View.VISIBLE);
                tvIntro.setVisibility(View.INVISIBLE);
            } else {
                llIntroEmpty.setVisibility(View.INVISIBLE);
                tvIntro.setVisibility(View.VISIBLE);
                tvIntro.setText(introduction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic keys put the slot number before the id. For example, slot 1 for user 42 reads
            // KEY_APPLY_CONSULT_THEME + "1_42".
            applyConsultTheme1 = (ApplyConsultTheme) preferencesSettings.getPreferenceValueSerializable(SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME + "1_" + MyApplication.user.getId(), null);
            if (applyConsultTheme1 != null) {
                String tmp = applyConsultTheme1.getTheme_name();
                // The title decides whether the filled card or the empty placeholder shows. The
                // description is set separately, and only when it has text.
                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                    llTheme1.setVisibility(View.VISIBLE);
                    llThemeEmpty1.setVisibility(View.INVISIBLE);
                    tvThemeTitle1.setText(tmp);
                } else {
                    llTheme1.setVisibility(View.INVISIBLE);
                    llThemeEmpty1.setVisibility(View.VISIBLE);
                }

                tmp = applyConsultTheme1.getTheme_info();
                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                    tvThemeIntro1.setText(tmp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Slot 2 follows the same loading rules as slot 1, but the submit check does not
            // require it.
            applyConsultTheme2 = (ApplyConsultTheme) preferencesSettings.getPreferenceValueSerializable(SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME + "2_" + MyApplication.user.getId(), null);
            if (applyConsultTheme2 != null) {
                String tmp = applyConsultTheme2.getTheme_name();
                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                    llTheme2.setVisibility(View.VISIBLE);
                    llThemeEmpty2.setVisibility(View.INVISIBLE);
                    tvThemeTitle2.setText(tmp);
                } else {
                    llTheme2.setVisibility(View.INVISIBLE);
                    llThemeEmpty2.setVisibility(View.VISIBLE);
                }

                tmp = applyConsultTheme2.getTheme_info();
                if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                    tvThemeIntro2.setText(tmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            avatar = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_AVATAR
                    + MyApplication.user.getId(), "");
            // A stored URL is loaded through the image loader with R.drawable.translate passed
            // into its options. Without a URL, that drawable is set directly.
            if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, ivAvatar,
                        ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadListenerUtils.getImageLoadingListener());
            } else {
                ivAvatar.setImageResource(R.drawable.translate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers this instance in the list held by ApplyConsultBaseInfoActivity. onDestroy
        // removes the same instance.
        ApplyConsultBaseInfoActivity.mListActivity.add(this);
    }

    /**
     * Draft objects for the base info and the two topic slots. The topic fields are replaced by
     * editor results in onActivityResult and read by the submit check.
     */
    private ApplyConsultBaseInfo applyConsultBaseInfo;
    private ApplyConsultTheme applyConsultTheme1;
    private ApplyConsultTheme applyConsultTheme2;

    /**
     * Routes every tappable part of the screen to onClick. Both the empty placeholders and the
     * filled views open the same editors.
     */
    private void initViews() {
        tvTitle.setText("成为鬼才");

        tvBack.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);

        tvSample.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvIntro.setOnClickListener(this);

        llIntroEmpty.setOnClickListener(this);

        llThemeEmpty1.setOnClickListener(this);
        llTheme1.setOnClickListener(this);

        llThemeEmpty2.setOnClickListener(this);
        llTheme2.setOnClickListener(this);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and dialogs on behalf of UploadAvatarThread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    // Any open dialog is dismissed and dropped before a new one is built from the
                    // text in msg.obj, so only one is ever tracked.
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(ApplyConsultThemeActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only dismisses. The reference stays until the next show request replaces it.
                case DISMISS_PROGRESS_DIALOG: {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SHOW_TOAST_MESSAGE:
                    try {
                        // The toast text is msg.obj.toString(), so the sender must put a non-null
                        // object there.
                        Utils.showToast(ApplyConsultThemeActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the instance that onCreate added to the shared list.
        ApplyConsultBaseInfoActivity.mListActivity.remove(this);
    }

    /**
     * Dispatches by view id. Request codes 1 and 2 name the topic slot, 3 names the introduction
     * and 102 names the photo-source chooser; onActivityResult switches on the same numbers.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.imageview_avatar: {
                    Intent intent = new Intent();
                    intent.setClass(ApplyConsultThemeActivity.this, ChangeIconActivity.class);
                    startActivityForResult(intent, 102);
                    break;
                }
                case R.id.textview_submit:
                    // Checks run in the order photo, topic 1, introduction, and only the first
                    // missing item is reported. Topic 2 is not required. Topic 1 counts as set
                    // when its name is non-empty.
                    if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                        Utils.showToast(ApplyConsultThemeActivity.this, "请上传高清照片");
                    } else if (applyConsultTheme1 == null || TextUtils.isEmpty(applyConsultTheme1.getTheme_name())) {
                        Utils.showToast(ApplyConsultThemeActivity.this, "请设置话题介绍1");
                    } else if (TextUtils.isEmpty(introduction) || "null".equalsIgnoreCase(introduction)) {
                        Utils.showToast(ApplyConsultThemeActivity.this, "请设置个人介绍");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ApplyConsultThemeActivity.this, ApplyConsultSubmitActivity.class);
                        startActivity(intent);
                    }
                    break;

                case R.id.linearlayout_theme_empty_1:
                case R.id.linearlayout_theme_1: {
                    Intent intent = new Intent();
                    intent.setClass(ApplyConsultThemeActivity.this, ApplyConsultSubThemeActivity.class);
                    // The slot number goes into the extra and also serves as the request code, so
                    // the editor's result lands in the matching case of onActivityResult.
                    intent.putExtra(ApplyConsultSubThemeActivity.INTENT_KEY_POSITION, 1);
                    startActivityForResult(intent, 1);
                }
                break;
                case R.id.linearlayout_theme_empty_2:
                case R.id.linearlayout_theme_2: {
                    Intent intent = new Intent();
                    intent.setClass(ApplyConsultThemeActivity.this, ApplyConsultSubThemeActivity.class);
                    intent.putExtra(ApplyConsultSubThemeActivity.INTENT_KEY_POSITION, 2);
                    startActivityForResult(intent, 2);
                }
                break;

                case R.id.linearlayout_intro_empty:
                case R.id.textview_intro: {
                    Intent intent = new Intent();
                    intent.setClass(ApplyConsultThemeActivity.this, ApplyConsultSubIntroductionActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are processed, so cancelled editors or picture steps change nothing.
     * Codes 1, 2, 3 and 102 answer this class's own requests. Codes 3021 to 3024 handle the steps
     * that the inherited gallery, camera and crop helpers start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (RESULT_OK == resultCode) {
                switch (requestCode) {
                    case 1: {
                        // The returned topic replaces the draft even when it is null. The views
                        // change only when a title or description has text, so an empty title
                        // leaves the previous card as shown.
                        applyConsultTheme1 = (ApplyConsultTheme) data.getSerializableExtra(ApplyConsultSubThemeActivity.INTENT_KEY_RESULT);
                        if (applyConsultTheme1 != null) {
                            String content = applyConsultTheme1.getTheme_name();
                            if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                                llThemeEmpty1.setVisibility(View.INVISIBLE);
                                llTheme1.setVisibility(View.VISIBLE);
                                tvThemeTitle1.setText(content);
                            }
                            content = applyConsultTheme1.getTheme_info();
                            if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                                tvThemeIntro1.setText(content);
                            }
                        }
                    }
                    break;
                    case 2: {
                        applyConsultTheme2 = (ApplyConsultTheme) data.getSerializableExtra(ApplyConsultSubThemeActivity.INTENT_KEY_RESULT);
                        if (applyConsultTheme2 != null) {
                            String content = applyConsultTheme2.getTheme_name();
                            if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                                llThemeEmpty2.setVisibility(View.INVISIBLE);
                                llTheme2.setVisibility(View.VISIBLE);
                                tvThemeTitle2.setText(content);
                            }
                            content = applyConsultTheme2.getTheme_info();
                            if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                                tvThemeIntro2.setText(content);
                            }
                        }
                    }
                    break;

                    case 3: {
                        // Unlike the topics, the introduction view switches both ways, so an empty
                        // returned text brings the placeholder back.
                        introduction = data.getStringExtra(ApplyConsultSubIntroductionActivity.INTENT_KEY_RESULT);
                        if (TextUtils.isEmpty(introduction) || "null".equalsIgnoreCase(introduction)) {
                            llIntroEmpty.setVisibility(View.VISIBLE);
                            tvIntro.setVisibility(View.INVISIBLE);
                        } else {
                            llIntroEmpty.setVisibility(View.INVISIBLE);
                            tvIntro.setVisibility(View.VISIBLE);
                            tvIntro.setText(introduction);
                        }
                    }
                    break;

                    case 102: {
                        // The chooser's "changeicon" extra picks the source: 1 opens the gallery,
                        // 2 the camera, and any other value does nothing.
                        int returnresult = data.getExtras().getInt("changeicon");
                        if (returnresult == 1) {
                            doPickPhotoFromGallery();
                        } else if (returnresult == 2) {
                            doTakePhoto();
                        }
                    }
                    break;

                    // 从相册选择图片
                    case 3021:
                        if (resultCode == RESULT_OK && data != null) {
                            try {
                                Uri mTempUri = data.getData();
                                // The picked image is copied into a new file named by the current
                                // time in milliseconds, so each pick gets a fresh name. The crop
                                // then works on this copy rather than on the gallery Uri.
                                if (mTempUri != null) {
                                    // 创建临时文件的父文件夹（如果没有创建）
                                    mTempFile = new File(PHOTO_DIR + "/"
                                            + System.currentTimeMillis() + ".jpg");
                                    File mParentFile = new File(mTempFile.getParent());
                                    if (!mParentFile.exists()) {
                                        mParentFile.mkdirs();
                                    }
                                    // 删除原来的临时文件
                                    if (mTempFile.exists()) {
                                        mTempFile.delete();
                                    }
                                    mTempFile.createNewFile();

                                    Uri mUri = Uri.fromFile(mTempFile);
                                    // The crop request below reads the destination file, so the
                                    // copy into it comes first.
                                    savaPhotoFromUriToUri(this, mTempUri, mUri, false);
                                    // 请求裁剪图片
                                    doCropPhoto(mUri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 3022:
                        try {
                            // Decodes the file in mTempFile and shows it at once, then uploads the
                            // same file in the background. The view therefore updates before the
                            // server confirms the upload.
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);
                            new UploadAvatarThread().start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // 拍照返回
                    case 3023:
                        if (resultCode == RESULT_OK) {
                            try {
                                // The file in mCurrentPhotoFile is handed to the crop step, and
                                // the crop result returns under 3022 or 3024.
                                LogUtils.logDebug("*****camera with data-current photo file exit=" + mCurrentPhotoFile.exists());
                                doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3024:

                        if (resultCode == RESULT_OK && data != null) {
                            // Same handling as 3022: show the decoded temp file and start the
                            // upload.
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);
                            new UploadAvatarThread().start();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the photo upload off the main thread and reports only through myHandler, in this order:
     * show progress, check the network, upload, then a toast followed by dismissal. message starts
     * as the unknown-error text, and each outcome below overwrites it.
     */
    private class UploadAvatarThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            String message = getString(R.string.error_code_message_unknown);

            try {
                // 判断网络连接是否可用
                boolean connected = Utils.getNetWorkStatus(ApplyConsultThemeActivity.this);
                // When offline, the toast and dismissal are sent here because the early return
                // skips the shared reporting at the end.
                if (!connected) {
                    message = getString(R.string.connection_error);

                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Without an existing temp file nothing is sent, and the default unknown-error
                // text is shown.
                if (null != mTempFile && mTempFile.exists()) {
                    String result = WrapperInterFace.applyConsultAvatar(MyApplication.user.getId(), mTempFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "success" flag sets the success text. avatar and the stored preference
                        // change only when face_url holds a real value, so without it the submit
                        // check still refuses. Any other flag uses error_msg when it is present
                        // and otherwise keeps the default text.
                        if (jsonObject.has("app_return_flag")) {
                            String status = jsonObject.getString("app_return_flag");
                            if ("success".equals(status)) {
                                message = "图片上传成功！";
                                String url = jsonObject.optString("face_url");
                                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                                    avatar = url;
                                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_AVATAR
                                            + MyApplication.user.getId(), url);
                                }
                            } else if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When an exception carries a message, that message replaces the text shown to the
                // user.
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }

            // The toast is queued before the dismissal, and both go through the same handler, so
            // they run in that order.
            msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
