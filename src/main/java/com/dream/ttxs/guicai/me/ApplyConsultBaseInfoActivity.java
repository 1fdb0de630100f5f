/*
 * Screen where the signed-in user fills in a consultant application: name, company, title, phone,
 * city, an introduction and one or more areas of expertise picked from a grid. On create it either
 * reuses an application cached in preferences under the user id and loads only the interest
 * catalog, or fetches the application from the server first. Both worker threads then post
 * REFRESH_VIEW so the main-thread handler fills the fields and binds the grid. The grid's
 * selection lives in mListChoosePosition as indices into mListInterest, so the two lists must stay
 * in step. Submitting validates the fields, posts them from another thread, caches the result and
 * opens the theme step.
 */
package com.dream.ttxs.guicai.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.consult.ChooseCityActivity;
import com.dream.ttxs.guicai.model.ApplyConsultBaseInfo;
import com.dream.ttxs.guicai.model.ApplyConsultTheme;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.model.Interest;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
*鬼才申请页
 */
public class ApplyConsultBaseInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for myHandler. Worker threads send them so that dialogs, toasts and view
     * updates run on the thread that created the handler.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SUBMIT_SUCCESS = 5;

    /**
     * Each injected field is filled by ButterKnife.inject in onCreate and must keep the exact
     * widget type the injector casts to.
     */
    @InjectView(R.id.textview_back)
    TextView tvBack;

    @InjectView(R.id.textview_title)
    TextView tvTitle;

    @InjectView(R.id.edittext_name)
    EditText etName;

    @InjectView(R.id.edittext_company)
    EditText etCompany;

    @InjectView(R.id.edittext_profession)
    EditText etProfession;

    @InjectView(R.id.edittext_phone)
    EditText etPhone;

    @InjectView(R.id.textview_city)
    TextView tvCity;

    @InjectView(R.id.gridview)
    GridView gridView;

    @InjectView(R.id.edittext_intro)
    EditText etIntro;

    @InjectView(R.id.textview_sample)
    TextView tvSample;

    @InjectView(R.id.textview_submit)
    TextView tvSubmit;

    /**
     * Form values as last read or chosen. name, company, profession, phone and intro are copied
     * from the edit texts on submit, while cityName, cityId and provinceId come from the city
     * chooser or from the loaded application. An empty string means not set, which is what the
     * submit check on cityName relies on.
     */
    private String name = "";
    private String company = "";
    private String profession = "";
    private String phone = "";
    private String cityName = "";
    private String intro = "";
    private String cityId = "";
    private String provinceId = "";

    /**
     * Application shown in the form. It is loaded from preferences in onCreate, replaced by the
     * server copy in GetApplyInfoThread, and rebuilt from the submitted values after a successful
     * submit.
     */
    private ApplyConsultBaseInfo applyConsultBaseInfo;
    /**
     * Interest catalog backing the grid, appended to by whichever load thread runs.
     * mListChoosePosition holds indices into it, not ids, so reordering or refilling this list
     * would shift every selection.
     */
    private List<Interest> mListInterest = new ArrayList<Interest>();
    private List<Integer> mListChoosePosition = new ArrayList<Integer>();

    private ProgressDialog mProgressDialog;
    /**
     * mCursor and sdb belong to the local city database opened in onCreate; both are closed and
     * nulled in onDestroy.
     */
    private Cursor mCursor;
    private SQLiteDatabase sdb;
    private MyAdapter myAdapter;

    /**
     * Static list of this screen's instances. onCreate clears it and adds only the new instance,
     * and onDestroy removes it, so it holds at most the most recent one.
     */
    public static List<Activity> mListActivity = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_consult_base_info_activity);
        // inject must run after setContentView so the ids can be found, and before initViews,
        // which uses the injected fields.
        ButterKnife.inject(this);

        initViews();
        // Opens the city database by absolute path inside the app's private databases directory.
        // GetApplyInfoThread queries it to turn a city id into a name, so it is opened before
        // either thread starts.
        sdb = SQLiteDatabase.openOrCreateDatabase("/data/data/" + MyApplication.PACKAGE_NAME + "/databases/guicai_city.db", null);
        try {
            // The cached application is stored per user, keyed by the base key plus the user id. A
            // read failure is only logged and leaves the field null, which sends the flow to the
            // server fetch below.
            applyConsultBaseInfo = (ApplyConsultBaseInfo)preferencesSettings.getPreferenceValueSerializable(SharedPreferencesSettings.KEY_APPLY_CONSULT_BASE_INFO + MyApplication.user.getId(),null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // 本地已有申请信息时只加载擅长领域，否则从服务器获取
        if(null != applyConsultBaseInfo && !TextUtils.isEmpty(applyConsultBaseInfo.getName()) && !"null".equalsIgnoreCase(applyConsultBaseInfo.getName())){
            // The cached object is used only when its name is non-empty and not the text "null".
            // Either branch ends by posting REFRESH_VIEW, which fills the form from
            // applyConsultBaseInfo.
            new GetGoodInterestThread().start();
        }else{
            new GetApplyInfoThread().start();
        }

        mListActivity.clear();
        mListActivity.add(this);

    }

    /**
     * Sets the fixed title and routes the four clickable views to onClick.
     */
    private void initViews() {
        tvTitle.setText("申请鬼才");

        tvBack.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSample.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListActivity.remove(this);
        try {
            // The cursor is closed before the database it came from; failures while closing are
            // logged and ignored.
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            if (sdb != null) {
                sdb.close();
                sdb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is caught and printed, so a failing branch
        // does nothing visible.
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    // Hides the keyboard tied to the name field before leaving the screen.
                    com.dream.ttxs.guicai.utils.Utils.hindKeyboard(this,etName);
                    finish();
                    break;
                case R.id.textview_city: {
                    Intent intent = new Intent();
                    intent.setClass(this, ChooseCityActivity.class);
                    // Request code 1 is the one onActivityResult checks to read the chosen city.
                    startActivityForResult(intent, 1);
                    break;
                }
                case R.id.textview_sample: {
                    Intent intent = new Intent();
                    intent.setClass(this, ApplyConsultSampleActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.textview_submit:
                    // Reads every text field into the member strings before the checks.
                    // SubmitFeedbackThread therefore sends exactly what was on screen at this
                    // moment, and since the thread is started after these assignments it sees
                    // them.
                    name = etName.getText().toString();
                    company = etCompany.getText().toString();
                    profession = etProfession.getText().toString();
                    phone = etPhone.getText().toString();
                    intro = etIntro.getText().toString();

                    // Checks run in form order and only the first missing value is reported. For
                    // example, an empty company together with an empty phone shows only the
                    // company prompt. The city is checked through cityName, which only the chooser
                    // or a loaded application sets, and at least one interest must be selected.
                    if (TextUtils.isEmpty(name)) {
                        Utils.showToast(this, "请输入真实姓名");
                    } else if (TextUtils.isEmpty(company)) {
                        Utils.showToast(this, "请输入单位");
                    } else if (TextUtils.isEmpty(profession)) {
                        Utils.showToast(this, "请输入头衔/职位");
                    } else if (TextUtils.isEmpty(phone)) {
                        Utils.showToast(this, "请输入手机");
                    } else if (TextUtils.isEmpty(cityName)) {
                        Utils.showToast(this, "请选择城市");
                    } else if (TextUtils.isEmpty(intro)) {
                        Utils.showToast(this, "请输入个人简介");
                    } else if (null == mListChoosePosition || mListChoosePosition.size() < 1) {
                        Utils.showToast(this, "请选择擅长领域");
                    } else {
                        new SubmitFeedbackThread().start();
                    }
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
        // Only successful results are handled, so a cancelled city chooser leaves the current city
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        // The chooser returns a serialized CityModel under the extra "city". It is
                        // applied only when its id is non-empty and not the text "null", and its
                        // parent id is kept as the province id sent on submit.
                        CityModel cityModel = (CityModel)data.getSerializableExtra("city");
                        if(null != cityModel && !TextUtils.isEmpty(cityModel.getId()) && !"null".equalsIgnoreCase(cityModel.getId())){
                            cityName = cityModel.getName();
                            cityId = cityModel.getId();
                            provinceId = cityModel.getParentId();
                            tvCity.setText(cityName);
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
     * Fetches the user's existing application from the server and caches it, along with related
     * data, in preferences. It then loads the interest catalog and maps the saved interest ids to
     * grid positions before asking the handler to refresh. It runs off the main thread, so every
     * UI change goes through myHandler.
     */
    private class GetApplyInfoThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Shows the progress dialog first. Every exit path, including the offline return,
            // sends DISMISS_PROGRESS_DIALOG afterwards.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // errorMessage starts as the generic unknown-error text and is overwritten by the
            // offline text, a server error_msg or an exception message.
            String errorMessage = getString(com.dream.ttxs.guicai.R.string.error_code_message_unknown);
            try {
                boolean network = Utils.getNetWorkStatus(ApplyConsultBaseInfoActivity.this);
                // Without a network it toasts the connection error and stops, so no catalog is
                // loaded and no REFRESH_VIEW is sent.
                if (!network) {
                    errorMessage = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = errorMessage;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The response is read as a JSON object whose app_return_flag must be "success",
                // with the application itself under "info". Missing keys read as empty strings
                // through optString.
                String result = WrapperInterFace.applyConsultInfo(MyApplication.user.getId());
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
                            if(null != jsonObjectInfo){
                                applyConsultBaseInfo = new ApplyConsultBaseInfo();
                                applyConsultBaseInfo.setName(jsonObjectInfo.optString("name"));
                                applyConsultBaseInfo.setCompany(jsonObjectInfo.optString("company"));
                                applyConsultBaseInfo.setProfession(jsonObjectInfo.optString("profession"));
                                applyConsultBaseInfo.setPhone(jsonObjectInfo.optString("phone"));
                                applyConsultBaseInfo.setProvince_id(jsonObjectInfo.optString("province_id"));
                                applyConsultBaseInfo.setCity_id(jsonObjectInfo.optString("city_id"));
                                applyConsultBaseInfo.setInterest_list(jsonObjectInfo.optString("interest_list"));
                                applyConsultBaseInfo.setInfo(jsonObjectInfo.optString("info"));

                                // 根据城市id从本地城市库查出城市名
                                String city = applyConsultBaseInfo.getCity_id();
                                // Looks up rows in the region table with region_type 2 and the
                                // given region_id, passing the id as a bound argument. Only the
                                // first matching row's region_name is used, and the cursor is
                                // closed right away so nothing from this query stays open.
                                mCursor = sdb.query("region", null, " region_type = 2 AND region_id = ? ", new String[]{city}, null, null, null);
                                if(null != mCursor && mCursor.getCount() > 0){
                                    mCursor.moveToFirst();
                                    cityName = mCursor.getString(mCursor.getColumnIndex("region_name"));
                                    applyConsultBaseInfo.setCity_name(cityName);
                                }
                                if (null != mCursor) {
                                    mCursor.close();
                                    mCursor = null;
                                }
                                // The avatar and introduce values are cached separately per user,
                                // and only when the server sent a real value. An empty or "null"
                                // value leaves the earlier cached value untouched.
                                String face = jsonObjectInfo.optString("face");
                                if(!TextUtils.isEmpty(face) && !"null".equalsIgnoreCase(face)){
                                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_AVATAR + MyApplication.user.getId(), face);
                                }

                                String introduce = jsonObjectInfo.optString("introduce");
                                if(!TextUtils.isEmpty(introduce) && !"null".equalsIgnoreCase(introduce)){
                                    preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_INTRODUCE + MyApplication.user.getId(), introduce);
                                }

                                // The theme object may hold entries keyed "1" and "2". Each one
                                // present is stored as an ApplyConsultTheme under its own per-user
                                // key, the theme key plus "1_" or "2_" plus the user id.
                                JSONObject jsonObjectTheme = jsonObjectInfo.optJSONObject("theme");
                                if(null != jsonObjectTheme){
                                    JSONObject jsonObjectTheme1 = jsonObjectTheme.optJSONObject("1");
                                    if(null != jsonObjectTheme1){
                                        ApplyConsultTheme applyConsultTheme = new ApplyConsultTheme();
                                        applyConsultTheme.setTheme_id(jsonObjectTheme1.optString("theme_id"));
                                        applyConsultTheme.setTheme_name(jsonObjectTheme1.optString("name"));
                                        applyConsultTheme.setTheme_info(jsonObjectTheme1.optString("info"));
                                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME + "1_" + MyApplication.user.getId(), applyConsultTheme);
                                    }

                                    jsonObjectTheme1 = jsonObjectTheme.optJSONObject("2");
                                    if(null != jsonObjectTheme1){
                                        ApplyConsultTheme applyConsultTheme = new ApplyConsultTheme();
                                        applyConsultTheme.setTheme_id(jsonObjectTheme1.optString("theme_id"));
                                        applyConsultTheme.setTheme_name(jsonObjectTheme1.optString("name"));
                                        applyConsultTheme.setTheme_info(jsonObjectTheme1.optString("info"));
                                        preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_THEME + "2_" + MyApplication.user.getId(), applyConsultTheme);
                                    }
                                }
                            }
                            // Stores the fetched application per user, so the next visit takes the
                            // cached branch in onCreate.
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_BASE_INFO + MyApplication.user.getId(), applyConsultBaseInfo);

                        } else {
                            if (jsonObject.has("error_msg")) {
                                errorMessage = jsonObject.getString("error_msg");
                            }
                        }

                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // On a parse or network exception, the exception's message replaces errorMessage,
                // and the thread still goes on to load the catalog.
                errorMessage = e1.getMessage();
            }

            try {
                // The interest catalog comes from preferences, falling back to the bundled
                // interest.json asset. It uses the same app_return_flag wrapper, with the list as
                // a JSON array under "type" that fastjson parses into Interest objects.
                String defInterest = Utils.getAssetFile(ApplyConsultBaseInfoActivity.this, "interest.json");
                String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, defInterest);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            String userType = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(userType)) {
                                List<Interest> mListTmp = JSON.parseArray(userType, Interest.class);
                                if (null != mListTmp && mListTmp.size() > 0) {
                                    // Appends rather than replaces, so each thread run adds the
                                    // catalog once.
                                    mListInterest.addAll(mListTmp);
                                }
                            }
                        } else {
                            if (jsonObject.has("error_msg")) {
                                String errorTmp = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Maps the saved comma-separated interest ids to grid positions by a linear search
            // over the catalog, comparing ids without regard to case. Ids not in the catalog are
            // dropped. For example, "3,7" against catalog ids [1, 3, 5, 7] gives positions [1, 3].
            try {
                if (null != applyConsultBaseInfo) {
                    String interestStr = applyConsultBaseInfo.getInterest_list();
                    String[] array = interestStr.split(",");
                    mListChoosePosition.clear();
                    if (null != array && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String idTmp = array[i];
                            int tmpCountTmp = -1;
                            for(int k = 0; k < mListInterest.size(); k++){
                                Interest inTmp = mListInterest.get(k);
                                if(inTmp.getId().equalsIgnoreCase(idTmp)){
                                    tmpCountTmp = k;
                                    break;
                                }
                            }
                            if(tmpCountTmp != -1){
                                mListChoosePosition.add(tmpCountTmp);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // REFRESH_VIEW is queued before DISMISS_PROGRESS_DIALOG and the handler processes them
            // in that order, so the form is filled before the dialog closes.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        }

    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. All
     * widget and dialog work from the worker threads funnels through here.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // Each text field is filled only when the stored value is non-empty and
                        // not the text "null", so missing values keep whatever the user typed.
                        // City id and province id are copied unconditionally, so a later submit
                        // sends the loaded ids.
                        if(null != applyConsultBaseInfo){
                            String tmp = applyConsultBaseInfo.getName();
                            if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
                                etName.setText(tmp);
                            }
                            tmp = applyConsultBaseInfo.getCompany();
                            if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
                                etCompany.setText(tmp);
                            }
                            tmp = applyConsultBaseInfo.getProfession();
                            if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
                                etProfession.setText(tmp);
                            }
                            tmp = applyConsultBaseInfo.getPhone();
                            if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
                                etPhone.setText(tmp);
                            }
                            // cityName takes the stored name whether or not it is shown, and the
                            // submit check on cityName depends on this value.
                            cityName = applyConsultBaseInfo.getCity_name();
                            if(!TextUtils.isEmpty(cityName) && !"null".equalsIgnoreCase(cityName)){
                                tvCity.setText(cityName);
                            }
                            tmp = applyConsultBaseInfo.getInfo();
                            if(!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)){
                                etIntro.setText(tmp);
                            }

                            cityId = applyConsultBaseInfo.getCity_id();
                            provinceId = applyConsultBaseInfo.getProvince_id();
                        }

                        // The adapter is created on the first refresh and wraps mListInterest
                        // itself. Later refreshes therefore only need notifyDataSetChanged to show
                        // catalog or selection changes.
                        if(null == myAdapter) {
                            myAdapter = new MyAdapter(mListInterest);
                            gridView.setAdapter(myAdapter);
                        }else{
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still showing is dismissed before a new one is made, keeping
                        // a single progress dialog on screen. msg.obj carries the dialog text as a
                        // String.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(ApplyConsultBaseInfoActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null msg.obj makes toString throw, and the catch then drops the toast.
                        Utils.showToast(ApplyConsultBaseInfoActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful submit, it hides the keyboard and opens the theme screen.
                // This screen is not finished, so it stays in the back stack.
                case SUBMIT_SUCCESS:
                    try {
                        com.dream.ttxs.guicai.utils.Utils.hindKeyboard(ApplyConsultBaseInfoActivity.this,etName);
                        Intent intent = new Intent();
                        intent.setClass(ApplyConsultBaseInfoActivity.this, ApplyConsultThemeActivity.class);
                        startActivity(intent);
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
     * Holds the row's text view. getView makes a new one on every call rather than storing it on
     * the row.
     */
    private class HolderView{
        private TextView mTextViewName;
    }

    /**
     * Grid adapter over the interest catalog. A row looks selected when its position is in
     * mListChoosePosition, and tapping a row toggles that membership.
     */
    private class MyAdapter extends BaseAdapter{

        private List<Interest> mListAnswer;
        public MyAdapter(List<Interest> mListAnswer) {
            this.mListAnswer = mListAnswer;
        }

        @Override
        public int getCount() {
            return null == mListAnswer ? 0:mListAnswer.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            // Rows are inflated only when the grid has no view to reuse. A reused view is restyled
            // and gets a new click listener below, so nothing from its old position carries over.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_apply_consult_base_info_interest, null);
            }
            HolderView holderView = new HolderView();
            holderView.mTextViewName = (TextView) convertView.findViewById(R.id.textview_item_name);

            try {
                final Interest answer = mListAnswer.get(mPosition);
                holderView.mTextViewName.setText(answer.getName());
                // Selected rows use the blue rounded background with white text; the others use
                // the grey background with the menu grey text.
                if(mListChoosePosition.contains(mPosition)){
                    holderView.mTextViewName.setBackgroundResource(R.drawable.btn_blue_corner);
                    holderView.mTextViewName.setTextColor(getResources().getColor(R.color.white));
                }else{
                    holderView.mTextViewName.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
                    holderView.mTextViewName.setTextColor(getResources().getColor(R.color.left_menu_gray));
                }
                // 点击切换选中状态
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(mListChoosePosition.contains(mPosition)){
                                // Passing an Integer object selects List.remove(Object), which
                                // removes the value mPosition, whereas remove(int) would remove
                                // whatever sits at that index. For example, with selections [2,
                                // 0], tapping position 0 must leave [2]; remove(0) would instead
                                // drop the 2.
                                mListChoosePosition.remove(new Integer(mPosition));
                            }else{
                                mListChoosePosition.add(mPosition);
                            }
                            // Redraws every row so the toggled cell changes color. Selection order
                            // is kept, and it later decides the order of ids on submit.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Posts the validated form to the server. It builds the interest id list from the selected
     * positions. On success it caches the submitted values as the user's application and posts
     * SUBMIT_SUCCESS; otherwise it toasts the error. The dialog is dismissed on every path.
     */
    private class SubmitFeedbackThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);
            String errorMessage = getString(com.dream.ttxs.guicai.R.string.error_code_message_unknown);
            try {
                boolean network = Utils.getNetWorkStatus(ApplyConsultBaseInfoActivity.this);
                if (!network) {
                    errorMessage = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = errorMessage;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;
            try {
                String interesttmp = "";
                // Joins the ids of the selected interests in selection order, with commas and no
                // trailing comma. For example, positions [1, 3] over ids [1, 3, 5, 7] give "3"
                // after the first pass and "3,7" after the second.
                for(int i = 0; i < mListChoosePosition.size(); i++){
                    int postion = mListChoosePosition.get(i);
                    Interest interest = mListInterest.get(postion);
                    if(!TextUtils.isEmpty(interesttmp)){
                        interesttmp += ",";
                    }
                    interesttmp += interest.getId();

                }
                // Sends the province and city ids from the chooser or the loaded application,
                // together with the joined interest ids.
                String result = WrapperInterFace.applyConsultBaseInfo(MyApplication.user.getId(), name, company, profession, phone, provinceId, cityId, interesttmp, intro);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // Only an app_return_flag of "success" counts as success. The cached copy
                        // is built from the submitted values rather than from the response, and
                        // the next onCreate uses it.
                        if ("success".equals(status)) {
                            isSuccess = true;
                            applyConsultBaseInfo = new ApplyConsultBaseInfo();
                            applyConsultBaseInfo.setName(name);
                            applyConsultBaseInfo.setCompany(company);
                            applyConsultBaseInfo.setProfession(profession);
                            applyConsultBaseInfo.setPhone(phone);
                            applyConsultBaseInfo.setInfo(intro);
                            applyConsultBaseInfo.setCity_id(cityId);
                            applyConsultBaseInfo.setCity_name(cityName);
                            applyConsultBaseInfo.setProvince_id(provinceId);
                            applyConsultBaseInfo.setInterest_list(interesttmp);
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_APPLY_CONSULT_BASE_INFO + MyApplication.user.getId(), applyConsultBaseInfo);

                        } else {
                            if (jsonObject.has("error_msg")) {
                                errorMessage = jsonObject.getString("error_msg");
                            }
                        }

                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // An exception replaces the message with its own text; isSuccess stays false, so a
                // toast follows.
                errorMessage = e1.getMessage();
            }

            if (isSuccess) {
                myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
            } else {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = errorMessage;
                myHandler.sendMessage(msg);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }

    /**
     * Loads only the interest catalog and maps the cached application's interest ids to grid
     * positions, for the case where onCreate found a usable cached application. It never calls the
     * server. A catalog without a success flag produces an error toast, but the form is still
     * refreshed.
     */
    private class GetGoodInterestThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String errorMessage = null;
            boolean isSuccess = false;
            try {
                String defInterest = Utils.getAssetFile(ApplyConsultBaseInfoActivity.this, "interest.json");
                String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_INTEREST,defInterest);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            isSuccess = true;
                            String userType = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(userType)) {
                                List<Interest> mListTmp = JSON.parseArray(userType, Interest.class);
                                if (null != mListTmp && mListTmp.size() > 0) {
                                    mListInterest.addAll(mListTmp);
                                }
                            }
                        } else {
                            if (jsonObject.has("error_msg")) {
                                errorMessage = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Same id-to-position mapping as in GetApplyInfoThread. The selection is cleared
            // first, so only ids found in the freshly loaded catalog end up selected.
            try {
                if (null != applyConsultBaseInfo) {
                    String interestStr = applyConsultBaseInfo.getInterest_list();
                    String[] array = interestStr.split(",");
                    mListChoosePosition.clear();
                    if (null != array && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String idTmp = array[i];
                            int tmpCountTmp = -1;
                            for(int k = 0; k < mListInterest.size(); k++){
                                Interest inTmp = mListInterest.get(k);
                                if(inTmp.getId().equalsIgnoreCase(idTmp)){
                                    tmpCountTmp = k;
                                    break;
                                }
                            }
                            if(tmpCountTmp != -1){
                                mListChoosePosition.add(tmpCountTmp);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!isSuccess){
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                // Uses the catalog's error_msg when there is one, otherwise the generic
                // unknown-error text.
                msg.obj = null == errorMessage ? getString(com.dream.ttxs.guicai.R.string.error_code_message_unknown) : errorMessage;
                myHandler.sendMessage(msg);
            }

            // The refresh is sent even after an error, so the cached application still fills the
            // form.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }
}
