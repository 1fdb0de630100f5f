/*
 * Shows and edits the signed-in user's profile held in MyApplication.user, and handles avatar
 * changes and logout. onCreate binds the views, routes every row to onClick, then starts
 * GetUserInfoThread. That thread fetches the profile off the main thread and reports back only
 * through myHandler messages, which refresh views, show toasts, and show or hide one shared
 * progress dialog. Each editable row opens a child screen with startActivityForResult;
 * onActivityResult copies accepted values into both the view and MyApplication.user, and sets
 * RESULT_CODE so the caller learns something changed. The avatar path runs a picker or the camera,
 * then a crop, then UploadAvatarThread; logout clears saved credentials and closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseChoosePictureActivity;
import com.dream.ttxs.guicai.ChangeIconActivity;
import com.dream.ttxs.guicai.MainActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseChoosePictureActivity implements View.OnClickListener
{

    /**
     * Extra key under which child screens return their edited value; it is read for request codes
     * 1 to 5.
     */
    public static String INTENT_KEY_RESULT = "result";

    /**
     * Result handed back when the screen closes. It starts at 0, which is
     * Activity.RESULT_CANCELED, and becomes RESULT_OK once any child screen returns OK or an
     * avatar upload succeeds.
     */
    private int RESULT_CODE = 0;

    @InjectView(R.id.textview_back)
    TextView tvBack;

    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.imageview_avatar)
    ImageView ivAvatar;

    @InjectView(R.id.textview_nickname)
    TextView tvNickname;

    @InjectView(R.id.textview_sex)
    TextView tvSex;

    @InjectView(R.id.textview_workplace)
    TextView tvWorkplace;

    @InjectView(R.id.textview_postion)
    TextView tvPosition;

    @InjectView(R.id.textview_signature)
    TextView tvSignature;

    @InjectView(R.id.textview_change_pwd)
    TextView tvChangePwd;

    @InjectView(R.id.textview_logout)
    TextView tvLogout;

    /**
     * Persistent store that GetUserInfoThread writes the raw profile JSON into and that logout
     * clears.
     */
    private SharedPreferencesSettings preferencesSettings;

    /**
     * Only progress dialog this screen tracks: SHOW_PROGRESS_DIALOG replaces it and
     * DISMISS_PROGRESS_DIALOG hides it, both on the main thread.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Message codes for myHandler; the background threads send these instead of touching views
     * directly.
     */
    private static final int REFRESH_VIEW = 1;

    private static final int SHOW_PROGRESS_DIALOG = 2;

    private static final int DISMISS_PROGRESS_DIALOG = 3;

    private static final int SHOW_TOAST_MESSAGE = 4;

    private static final int UPDATE_AVATAR_SUCCESS = 5;

    private static final int APPLY_CONSULTANT_SUCCESS = 6;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it binds to the main looper and every branch runs there. Messages sent from one thread are
     * handled in the order they were sent, so a SHOW is always handled before a later DISMISS.
     */
    private Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Codes without a case are dropped.
                default:
                    return;
                case REFRESH_VIEW:
                {
                   try
                   {
                       // With no signed-in user, nothing is redrawn.
                       if(MyApplication.user != null)
                       {
                           String tmp = MyApplication.user.getNick_name();
                           // Each field is overwritten only when the value is non-empty and not
                           // the literal text "null", so a missing server field leaves the current
                           // text in place.
                           if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
                           {
                               tvNickname.setText(tmp);
                           }
                           tmp = MyApplication.user.getSex();
                           if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
                           {
                               // Sex is stored as a code: "1" and "2" pick the two labels, and any
                               // other code leaves the view unchanged.
                               if("1".equalsIgnoreCase(tmp))
                                   tvSex.setText("男");
                               else if("2".equalsIgnoreCase(tmp))
                                   tvSex.setText("女");
                           }
                           tmp = MyApplication.user.getCompany();
                           if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
                               tvWorkplace.setText(tmp);
                           tmp = MyApplication.user.getProfession();
                           if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
                               tvPosition.setText(tmp);
                           tmp = MyApplication.user.getSign_info();
                           if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp))
                               tvSignature.setText(tmp);
                           String avatar = MyApplication.user.getFace();
                           // A usable URL is loaded asynchronously with the avatar drawable set in
                           // the options; otherwise that drawable is shown directly.
                           if(!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar))
                           {
                               ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoadOptions.getOptions(R.drawable.avatar), ImageLoadListenerUtils.getImageLoadingListener());
                           }
                           else
                           {
                               ivAvatar.setImageResource(R.drawable.avatar);
                           }
                       }
                   }
                   catch(Exception e)
                   {
                        e.printStackTrace();
                   }
                    break;
                }
                case SHOW_PROGRESS_DIALOG:

                    try
                    {
                        // Dismisses and drops any dialog still open, so repeated SHOW messages do
                        // not stack dialogs. msg.obj must be the String text of the message.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(PersonInfoActivity.this, (String) msg.obj);
                        mProgressDialog.show();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case DISMISS_PROGRESS_DIALOG:

                    try
                    {

                        // Does nothing when no dialog was ever created or it is already hidden.
                        if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
                        {
                            mProgressDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:

                    try
                    {
                        // A null msg.obj throws inside the try, and the toast is skipped.
                        Utils.showToast(PersonInfoActivity.this, msg.obj.toString());
                        break;
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_activity);

        // Must follow setContentView so the ids exist, and must precede initViews, which uses the
        // injected fields.
        ButterKnife.inject(this);

        preferencesSettings = new SharedPreferencesSettings(this);

        initViews();

        //read user info from network
        new GetUserInfoThread().start();

    }

    /**
     * Registers this activity on every row, so all taps go through the id switch in onClick.
     */
    private void initViews()
    {

        tvTitle.setText("个人资料");
        tvBack.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvWorkplace.setOnClickListener(this);
        tvPosition.setOnClickListener(this);
        tvSignature.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }


    /**
     * Returns RESULT_CODE rather than a plain cancel, so edits made here reach the caller even
     * when the user leaves with back.
     */
    public void onBackPressed()
    {
        setResult(RESULT_CODE);
        finish();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }


    /**
     * Each row opens its editor with a request code that onActivityResult maps back to that row: 1
     * nickname, 2 workplace, 3 position, 4 signature, 5 sex, 102 avatar source. Current values
     * come from MyApplication.user, so a null user throws and the catch swallows it.
     */
    public void onClick(View view)
    {
        try {
            Intent intent;

            switch (view.getId()) {
                case R.id.textview_back:
                    setResult(RESULT_CODE);
                    finish();
                    break;
                case R.id.imageview_avatar:
                    intent = new Intent();
                    intent.setClass(this, ChangeIconActivity.class);
                    startActivityForResult(intent, 102);
                    break;
                case R.id.textview_nickname:
                    intent = new Intent();
                    intent.setClass(this, PersonInfoEditActivity.class);
                    // For the four text fields, the edit type passed equals the request code used.
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 1);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getNick_name());
                    startActivityForResult(intent, 1);
                    break;
                case R.id.textview_sex:
                    intent = new Intent();
                    intent.setClass(this, PersonInfoSexSetActivity.class);
                    intent.putExtra(PersonInfoSexSetActivity.INTENT_KEY_CURRENT_SEX, MyApplication.user.getSex());
                    startActivityForResult(intent, 5);
                    break;
                case R.id.textview_workplace:
                    intent = new Intent();
                    intent.setClass(this, PersonInfoEditActivity.class);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 2);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getCompany());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.textview_postion:
                    intent = new Intent();
                    intent.setClass(this, PersonInfoEditActivity.class);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 3);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getProfession());
                    startActivityForResult(intent, 3);
                    break;
                case R.id.textview_signature:
                    intent = new Intent();
                    intent.setClass(this, PersonInfoEditActivity.class);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 4);
                    intent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getSign_info());
                    startActivityForResult(intent, 4);
                    break;
                case R.id.textview_change_pwd:
                    intent = new Intent();
                    intent.setClass(this, PhoneVerifyActivity.class);
                    // Reuses the value 6 as the request code. onActivityResult has no case for it,
                    // so an OK result from that screen only sets RESULT_CODE.
                    startActivityForResult(intent, APPLY_CONSULTANT_SUCCESS);
                    break;
                case R.id.textview_logout:
                    // Logout is asynchronous; the screen closes only from the success callback.
                    logoutEasemob();
                    break;

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK is processed; any other result, including a cancel, leaves the views and the
     * user model untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            if (resultCode == RESULT_OK)
            {
                // Set before the switch, so any OK child result, even one with no matching case,
                // makes the caller see RESULT_OK.
                RESULT_CODE = RESULT_OK;
                String content;
                switch (requestCode)
                {
                    case 1:
                        // An accepted value updates both the label and MyApplication.user; an
                        // empty or literal "null" result is ignored.
                        content = data.getStringExtra(INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content))
                        {
                            tvNickname.setText(content);
                            MyApplication.user.setNick_name(content);
                        }
                        break;
                    case 2:
                        content = data.getStringExtra(INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content))
                        {
                            tvWorkplace.setText(content);
                            MyApplication.user.setCompany(content);
                        }
                        break;
                    case 3:
                        content = data.getStringExtra(INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content))
                        {
                            tvPosition.setText(content);
                            MyApplication.user.setProfession(content);
                        }
                        break;
                    case 4:
                        content = data.getStringExtra(INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content))
                        {
                            tvSignature.setText(content);
                            MyApplication.user.setSign_info(content);
                        }
                        break;
                    case 5:
                        content = data.getStringExtra(INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content))
                        {
                            if("1".equalsIgnoreCase(content))
                                tvSex.setText("男");
                            else if("2".equalsIgnoreCase(content))
                                tvSex.setText("女");
                            // The code is stored even when it is neither "1" nor "2", while the
                            // label keeps its old text.
                            MyApplication.user.setSex(content);
                        }
                        break;
                    case 102:
                        ///102头像
                        int i;
                        // Any value other than 1 or 2 does nothing. A null data Intent throws
                        // here, and the outer catch swallows it.
                        i = data.getExtras().getInt("changeicon");
                        if (i == 1)
                        {//从相册获取图片
                            doPickPhotoFromGallery();
                        }
                        else if (i == 2)
                        {//拍照获取图片
                            doTakePhoto();
                        }
                        break;
                    case 3021:
                        //从相册选择获取要修改的图片
                        if (resultCode == RESULT_OK && data != null)
                        {
                            try
                            {
                                Uri mTempUri = data.getData();
                                if (mTempUri != null)
                                {
                                    // Names a new file after the current millisecond under the
                                    // inherited PHOTO_DIR, for example PHOTO_DIR/123.jpg at 123
                                    // ms. It is kept in mTempFile, which the later decode and
                                    // UploadAvatarThread read.
                                    mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg");
                                    // Creates any missing parent directories, then replaces a file
                                    // of the same name with an empty one before the picked image
                                    // is copied into it.
                                    File mParentFile = new File(mTempFile.getParent());
                                    if (!mParentFile.exists())
                                        mParentFile.mkdirs();

                                    if (mTempFile.exists())
                                        mTempFile.delete();
                                    mTempFile.createNewFile();

                                    Uri mUri = Uri.fromFile(mTempFile);

                                    //保存图片至指定路径
                                    savaPhotoFromUriToUri(this, mTempUri, mUri, false);

                                    //剪切图片
                                    doCropPhoto(mUri);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3022:
                        //从相册选择后剪切图片返回完毕
                        try {
                            // Decodes the cropped image from mTempFile for the preview, then
                            // uploads that same file in the background.
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);
                            new UploadAvatarThread().start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3023:
                        //拍照获取照片完毕
                        if (resultCode == RESULT_OK) {
                            try {
                                // mCurrentPhotoFile is the inherited camera output file, and it is
                                // cropped from its own file URI.
                                LogUtils.logDebug("*****camera with data-current photo file exit="+mCurrentPhotoFile.exists());
                                //剪切图片
                                doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3024:
                        //拍照后剪切获取照片完毕
                        if (resultCode == RESULT_OK && data != null) {
                            // Shows and uploads the image in mTempFile, as case 3022 does, but
                            // only when data is non-null.
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);
                            new UploadAvatarThread().start();
                        }
                        break;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then asks MyApplication to log out with a callback; only
     * onSuccess clears the session.
     */
    void logoutEasemob() {
        Message msg = new Message();
        msg.what = SHOW_PROGRESS_DIALOG;
        msg.obj = getString(R.string.progress_message_set_data);
        myHandler.sendMessage(msg);
        MyApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // Goes through runOnUiThread so the preference writes, broadcast and finish run on
                // the main thread, whatever thread calls back.
                runOnUiThread(new Runnable() {
                    public void run() {
                        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        // Clears the stored account, password, QQ openid, cached profile JSON, and
                        // discover strategy with its count, then drops the in-memory user.
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "");
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, "");
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_QQ_OPENID, "");
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_DISCOVER_STRATEGY, null);
                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_DISCOVER_STRATEGY_TIMES, 0);
                        MyApplication.user = null;
                        // RESULT_OK tells the caller the session changed. The broadcast carries
                        // ACTION_CHANGE_TAB with tab 1 for MainActivity.
                        setResult(RESULT_OK);
                        Intent intent = new Intent();
                        intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
                        intent.setAction(MainActivity.ACTION_CHANGE_TAB);
                        sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // On failure, the dialog is hidden and the screen stays open, with the session and
                // stored values unchanged.
                LogUtils.logDebug("***logout error->"+message);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
        });
    }

    /**
     * Fetches the profile for the id of MyApplication.user. A null user throws inside the request
     * try and ends in the error toast.
     */
    private class GetUserInfoThread extends Thread
    {
        public void run()
        {
            super.run();

            // Progress is shown first, and both exit paths below send DISMISS_PROGRESS_DIALOG.
            Message progressMessage = new Message();
            progressMessage.what = SHOW_PROGRESS_DIALOG;
            progressMessage.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(progressMessage);

            // Default error text, replaced by the connectivity message, the server's error_msg, or
            // a non-null exception message, whichever applies.
            String message = getString(R.string.error_code_message_unknown);

            try
            {
                boolean isConnected = Utils.getNetWorkStatus(PersonInfoActivity.this);
                // Without a network, the thread stops after a toast; if the check itself throws,
                // the thread goes on and tries the request.
                if (!isConnected)
                {
                    message = getString(R.string.connection_error);
                    Message errorMessage = new Message();
                    errorMessage.what = SHOW_TOAST_MESSAGE;
                    errorMessage.obj = message;
                    myHandler.sendMessage(errorMessage);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean isSuccess = false;
            try
            {
                String returnResult = WrapperInterFace.getUserInfo(MyApplication.user.getId());
                // Success needs app_return_flag equal to "success"; an empty reply or a missing
                // flag counts as failure with the default message.
                if(!TextUtils.isEmpty(returnResult))
                {
                    JSONObject jsonObject = new JSONObject(returnResult);
                    if(jsonObject.has("app_return_flag"))
                    {
                        String app_return_flag = jsonObject.getString("app_return_flag");
                        if ("success".equals(app_return_flag))
                        {
                            isSuccess = true;
                            //update user info
                            String user = jsonObject.optString("user");
                            // The user object is replaced only when the user field is usable; on
                            // success the raw reply is saved to preferences either way.
                            if(!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user))
                                MyApplication.user = JSON.parseObject(user, User.class);
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO,returnResult);
                        }
                        else
                        {
                            if(jsonObject.has("error_msg"))
                                message = jsonObject.getString("error_msg");
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // REFRESH_VIEW is sent even on failure, so the views show whatever MyApplication.user
            // already held.
            if (!isSuccess)
            {
                Message toastMessage = new Message();
                toastMessage.what = SHOW_TOAST_MESSAGE;
                toastMessage.obj = message;
                myHandler.sendMessage(toastMessage);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Uploads mTempFile as the new avatar. On success it stores the returned img_url in
     * MyApplication.user and sets RESULT_CODE to RESULT_OK; the same network check and dialog
     * handling as GetUserInfoThread apply.
     */
    private class UploadAvatarThread extends Thread
    {
        public void run()
        {
            super.run();

            Message progressMessage = new Message();
            progressMessage.what = SHOW_PROGRESS_DIALOG;
            progressMessage.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(progressMessage);

            String message = getString(R.string.error_code_message_unknown);

            try
            {
                boolean isConnected = Utils.getNetWorkStatus(PersonInfoActivity.this);
                if (!isConnected)
                {
                    message = getString(R.string.connection_error);
                    Message errorMessage = new Message();
                    errorMessage.what = SHOW_TOAST_MESSAGE;
                    errorMessage.obj = message;
                    myHandler.sendMessage(errorMessage);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean isSuccess = false;
            try
            {
                // With no temp file, nothing is sent and the run counts as success; the toast then
                // carries the default text.
                if(mTempFile != null && mTempFile.exists())
                {
                    String returnResult = WrapperInterFace.setAvatar(MyApplication.user.getId(), mTempFile);
                    if (!TextUtils.isEmpty(returnResult))
                    {
                        JSONObject jsonObject = new JSONObject(returnResult);
                        if (jsonObject.has("app_return_flag"))
                        {
                            String app_return_flag = jsonObject.getString("app_return_flag");
                            if ("success".equals(app_return_flag))
                            {
                                isSuccess = true;
                                message = "头像设置成功！";
                                // Lets a later back press report the change to the caller.
                                RESULT_CODE = RESULT_OK;
                                String url = jsonObject.optString("img_url");
                                // The user's face URL changes only for a non-empty, non-"null"
                                // img_url; otherwise the old value stays.
                                if(!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url))
                                    MyApplication.user.setFace(url);
                            } else
                            {
                                if (jsonObject.has("error_msg"))
                                    message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
                else
                {
                    isSuccess = true;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
            }
            // A toast is sent in every case, with the success text, an error text, or the default
            // text.
            Message toastMessage = new Message();
            toastMessage.what = SHOW_TOAST_MESSAGE;
            toastMessage.obj = message;
            myHandler.sendMessage(toastMessage);
            if (isSuccess)
            {
                myHandler.sendEmptyMessage(UPDATE_AVATAR_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
