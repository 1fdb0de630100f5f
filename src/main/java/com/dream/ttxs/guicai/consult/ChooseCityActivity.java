/*
 * Lets the user pick a city and hands the chosen CityModel back to the calling screen as the
 * result. onCreate opens the local city database, configures a repeating location client and
 * starts GetCityListThread. That thread reads rows of the region table, builds SourceDateList
 * sorted by pinyin letter, and resolves the hot-city shortcuts and the located city from it. It
 * reports back through myHandler, which builds the list and adapter on the main thread. Selections
 * from the list, the hot-city labels or the current-position label all end in chooseCity. The
 * location listener updates cityName and starts GetNowCityInfoThread to match that name against
 * the loaded list.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.utils.CharacterParser;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.PinyinComparator;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.MyLetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找城市首页面
 *
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loading dialog made by the SHOW_PROGRESS_DIALOG case; any existing one is dismissed and
     * replaced, so only one is ever tracked.
     */
    private Dialog dialog;
    //搜索框
    private EditText etSearch;
    /**
     * 右边的字母索引条
     */
    private MyLetterView right_letter;
    //最上边的提示控件
    private TextView tvNowPosition, tvCityBeijin, tvCityShanghai,
            tvCityShenzhen, tvCityTianjin, tvCityHangzhou, tvCityGuangzhou,
            tvCityChendu, tvCityWuhan, tvCityNanjin;
    /**
     * Header inflated on its own rather than found in the activity layout; it holds the search
     * box, the current-position label and the hot-city labels. It joins the ListView only when the
     * adapter is first created, so list position 0 is this header and data rows start at 1.
     */
    private View headView;

    //listview
    /**
     * 显示本地的城市列表
     */
    private ListView cityList;
    //自定义的数据适配器
    private CityAdapter adapter;
    //拼音的转换器
    private CharacterParser characterParser;
    // 进度条
    private ProgressDialog mProgressDialog;
    //返回
    private TextView tvBack;
    //标题
    private TextView tvTitle;
    /**
     * Message code for myHandler; msg.obj carries the toast text.
     */
    private static final int SHOW_TOAST_MESSAGE = 4;

    //自定义的比较器
    private PinyinComparator pinyinComparator;
    /**
     * Full city list. The worker threads touch it inside synchronized blocks, and the adapter is
     * built over this same list object, so sorting it also reorders what the adapter shows.
     */
    private List<CityModel> SourceDateList = new ArrayList<CityModel>();

    /**
     * Each stays null until GetCityListThread meets a row with a matching name;
     * cityModelNowPosition is set when a row name equals the located cityName.
     */
    private CityModel cityModelNowPosition, cityModelBeijin, cityModelShanghai,
            cityModelShenzhen, cityModelTianjin, cityModelHangzhou, cityModelGuangzhou,
            cityModelChengdu, cityModelWuhan, cityModelNanjin;
    /**
     * Cursor over the region table, opened by GetCityListThread and closed either there or in
     * onDestroy.
     */
    private Cursor mCursor;
    private SQLiteDatabase sdb;

    //定位的城市
    private volatile String cityName = "";


    /**
     * Opens the database before starting GetCityListThread, so sdb is set when the thread queries
     * it. The location client is only configured here; onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_city_activity);
        initView();
        tvTitle.setText("选择城市");
        //get database
        sdb = SQLiteDatabase.openOrCreateDatabase(
                "/data/data/" + MyApplication.PACKAGE_NAME + "/databases/" + "guicai_city.db", null);
        // The listener is registered before start() is called, so no fix can arrive unheard.
        mLocClient = new LocationClient(this);
        //注册一个监听器
        mLocClient.registerLocationListener(myListener);
        // A 30000 ms scan span asks for a fix every 30 seconds while running; an address type of
        // "all" makes getCity() return the city name used by the listener.
        LocationClientOption option = new LocationClientOption();
        //打开GPS
        option.setOpenGps(true);
        //我们可以使用百度坐标（默认）、国测局坐标和墨卡托坐标,此处设置成国测局坐标
        option.setCoorType("gcj02");
        //设置扫描间隔为30s
        option.setScanSpan(30000);
        //是我们需要的地址信息
        option.setAddrType("all");
        mLocClient.setLocOption(option);

        // Loads the city list off the main thread; progress, list building and dialog dismissal
        // come back as myHandler messages.
        new GetCityListThread().start();
    }


    /**
     * Looks up views in two places: the activity layout for the title bar, list and letter bar,
     * and the inflated headView for everything else. All hot-city labels, the back button and the
     * position label share this activity's onClick.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.choose_city_item_heard, null);
        LinearLayout searchLayout = (LinearLayout) headView.findViewById(R.id.llsearch);
        tvBack = (TextView) findViewById(R.id.textview_back);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        cityList = (ListView) findViewById(R.id.cityList);
        //搜索框
        etSearch = (EditText) headView.findViewById(R.id.etSearch);
        //右边的字母索引条
        right_letter = (MyLetterView) findViewById(R.id.right_letter);
        //设置 当前位置，若定位没有成功 就显示为未知
        tvNowPosition = (TextView) headView.findViewById(R.id.tvNowPosition);
        tvCityBeijin = (TextView) headView.findViewById(R.id.textview_beijin);
        tvCityShanghai = (TextView) headView.findViewById(R.id.textview_shanghai);
        tvCityShenzhen = (TextView) headView.findViewById(R.id.textview_shenzhen);
        tvCityTianjin = (TextView) headView.findViewById(R.id.textview_tianjing);
        tvCityHangzhou = (TextView) headView.findViewById(R.id.textview_hangzhou);
        tvCityGuangzhou = (TextView) headView.findViewById(R.id.textview_guangzhou);
        tvCityChendu = (TextView) headView.findViewById(R.id.textview_chendu);
        tvCityWuhan = (TextView) headView.findViewById(R.id.textview_wuhan);
        tvCityNanjin = (TextView) headView.findViewById(R.id.textview_nanjin);

        //设置热门的城市点击
        tvCityBeijin.setOnClickListener(this);
        tvCityShanghai.setOnClickListener(this);
        tvCityShenzhen.setOnClickListener(this);
        tvCityTianjin.setOnClickListener(this);
        tvCityHangzhou.setOnClickListener(this);
        tvCityGuangzhou.setOnClickListener(this);
        tvCityChendu.setOnClickListener(this);
        tvCityWuhan.setOnClickListener(this);
        tvCityNanjin.setOnClickListener(this);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        //实例化自定义的比较器
        pinyinComparator = new PinyinComparator();

        //绑定监听事件
        initRightLetterView();
        tvBack.setOnClickListener(this);
        tvNowPosition.setOnClickListener(this);

        // On first creation cityName still holds its empty initial value, so the label starts as
        // 未知 until a location fix arrives.
        if (cityName != null && !cityName.equals("") && !cityName.equals("null")) {
            tvNowPosition.setText(cityName + "");
        } else {
            tvNowPosition.setText("未知");
        }

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 列表首项为头部视图
                    if ((position - 1) >= 0) {
                        chooseCity((CityModel) adapter.getItem(position - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Each edit re-filters the list. The box lives in headView, which is only attached
        // together with the adapter, so filterData runs after the adapter exists.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 选择城市
     *
     * @param cityModel
     */
    private void chooseCity(CityModel cityModel) {
        // Returns the model under the "city" extra with RESULT_OK and closes; putExtra accepts it
        // as a Serializable or Parcelable. The caller reads it in its activity-result callback.
        try {
            Intent intent = new Intent();
            intent.putExtra("city", cityModel);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the repeating location requests each time the screen is visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //百度定位
        try {
            if (mLocClient != null) {
                mLocClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 关闭定位
     */
    @Override
    protected void onPause() {
        // Stops location updates while hidden.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        // Clearing the last fix means the first fix after resuming is not skipped as an unchanged
        // location.
        lastLocation = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cursor, if still open, and the database opened in onCreate.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (sdb != null) {
            sdb.close();
            sdb = null;
        }
    }




    /* 为ListView填充数据
     * @param date
     * @return
     */
    private List<CityModel> filledData(String[] date) {
        // Builds a model per name, tagging it with the uppercase first letter of its pinyin or "#"
        // when that letter is not A–Z.
        List<CityModel> mSortList = new ArrayList<CityModel>();

        for (int i = 0; i < date.length; i++) {
            CityModel sortModel = new CityModel();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // An empty pinyin string makes substring(0, 1) throw; here nothing catches it.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows the whole SourceDateList. Otherwise a city matches when its name
        // contains the text or its pinyin starts with it; typing 京, for example, matches 北京.
        List<CityModel> filterDateList = new ArrayList<CityModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (CityModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                //汉字
                if (name.indexOf(filterStr.toString()) != -1
                        //拼音
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The sorted result replaces the adapter's data; with an empty filter this is
        // SourceDateList itself, sorted in place.
        adapter.updateListView(filterDateList);
    }

    /**
     * 初始化右边的字母索引条的监听事件
     */
    private void initRightLetterView() {
        //右边字母的滑动选择
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    @Override
    public void onClick(View v) {
        try {
            // Hot-city labels pass their stored model straight to chooseCity; the current-position
            // label checks that a location was found and matched first.
            switch (v.getId()) {
                case R.id.tvNowPosition:
                    // Covers three failures: no fix yet, a fix whose city read as "null", or a
                    // city name that matched no database row.
                    if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName)
                            || cityModelNowPosition == null) {
                        Utils.showToast(ChooseCityActivity.this, "定位城市失败！");
                    } else {
                        chooseCity(cityModelNowPosition);
                    }
                    break;
                case R.id.textview_beijin:
                    // cityModelBeijin is null if no row was named 北京; chooseCity then returns a
                    // null extra. The same holds for the other hot cities below.
                    chooseCity(cityModelBeijin);
                    break;
                case R.id.textview_shanghai:
                    chooseCity(cityModelShanghai);
                    break;
                case R.id.textview_shenzhen:
                    chooseCity(cityModelShenzhen);
                    break;
                case R.id.textview_tianjing:
                    chooseCity(cityModelTianjin);
                    break;
                case R.id.textview_hangzhou:
                    chooseCity(cityModelHangzhou);
                    break;
                case R.id.textview_guangzhou:
                    chooseCity(cityModelGuangzhou);
                    break;
                case R.id.textview_chendu:
                    chooseCity(cityModelChengdu);
                    break;
                case R.id.textview_wuhan:
                    chooseCity(cityModelWuhan);
                    break;
                case R.id.textview_nanjin:
                    chooseCity(cityModelNanjin);
                    break;
                case R.id.textview_back:
                    // Hides the keyboard before closing so it does not linger over the previous
                    // screen.
                    com.dream.ttxs.guicai.utils.Utils.hindKeyboard(ChooseCityActivity.this, etSearch);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes the worker threads use to ask the main thread for UI work.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int REFRESH_VIEW = 1;
    //自定义的handler
    private Handler myHandler = new Handler() {

        // Runs on the main thread, where the handler was created with the activity, so the
        // background threads never touch views directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // On the first refresh it attaches the header before setting the adapter,
                        // shows the letter bar and binds the list. On later refreshes it only
                        // notifies the adapter.
                        if (adapter == null) {
                            adapter = new CityAdapter(ChooseCityActivity.this, SourceDateList);
                            cityList.addHeaderView(headView);
                            right_letter.setVisibility(View.VISIBLE);
                            cityList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // msg.obj is the dialog text; any earlier dialog is dismissed first, so two
                // threads each showing progress do not stack dialogs.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = Utils.createLoadingDialog(ChooseCityActivity.this, (String) msg.obj);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Dismisses without clearing the field; the next SHOW_PROGRESS_DIALOG replaces it.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // msg.obj must be non-null, because toString() is called on it.
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(ChooseCityActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    };

    /**
     * 得到城市列表
     */

    private class GetCityListThread extends Thread {
        /**
         * Shows progress, then loads all rows with region_type 2 into SourceDateList.
         */
        @Override
        public void run() {
            super.run();

            // A new Message per send, because a Message cannot be queued twice.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            try {
                //get city info
                mCursor = sdb.query("region", null,
                        " region_type = 2 ", null, null, null, null);

                // An empty table leaves SourceDateList empty but still reaches the refresh and
                // dismiss below.
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    while (!mCursor.isAfterLast()) {
                        String region_id = mCursor.getString(mCursor.getColumnIndex("region_id"));
                        String region_name = mCursor.getString(mCursor.getColumnIndex("region_name"));
                        String parent_id = mCursor.getString(mCursor.getColumnIndex("parent_id"));

                        CityModel cityModel = new CityModel();
                        cityModel.setName(region_name);
                        cityModel.setId(region_id);
                        cityModel.setParentId(parent_id);

                        //汉字转换成拼音
                        String pinyin = characterParser.getSelling(region_name);
                        // Same letter rule as filledData: a pinyin starting with "b" gives "B",
                        // anything else gives "#". An empty pinyin string throws and the catch
                        // ends the whole loop.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            cityModel.setSortLetters(sortString.toUpperCase());
                        } else {
                            cityModel.setSortLetters("#");
                        }
                        // Locked because GetNowCityInfoThread may scan the list at the same time.
                        synchronized (SourceDateList) {
                            SourceDateList.add(cityModel);
                        }
                        // Names are compared exactly; the hot-city fields take the row whose name
                        // is the bare city name.
                        if ("北京".equalsIgnoreCase(region_name)) {
                            cityModelBeijin = cityModel;
                        } else if ("上海".equalsIgnoreCase(region_name)) {
                            cityModelShanghai = cityModel;
                        } else if ("深圳".equalsIgnoreCase(region_name)) {
                            cityModelShenzhen = cityModel;
                        } else if ("天津".equalsIgnoreCase(region_name)) {
                            cityModelTianjin = cityModel;
                        } else if ("杭州".equalsIgnoreCase(region_name)) {
                            cityModelHangzhou = cityModel;
                        } else if ("广州".equalsIgnoreCase(region_name)) {
                            cityModelGuangzhou = cityModel;
                        } else if ("成都".equalsIgnoreCase(region_name)) {
                            cityModelChengdu = cityModel;
                        } else if ("武汉".equalsIgnoreCase(region_name)) {
                            cityModelWuhan = cityModel;
                        } else if ("南京".equalsIgnoreCase(region_name)) {
                            cityModelNanjin = cityModel;
                        }
                        // If a fix arrived before loading finished, the located city is matched
                        // here. A later fix is matched by GetNowCityInfoThread instead.
                        if (!TextUtils.isEmpty(cityName) && cityName.equalsIgnoreCase(region_name)) {
                            cityModelNowPosition = cityModel;
                        }

                        mCursor.moveToNext();
                    }

                }
                // Closed as soon as reading ends, so it does not wait for onDestroy.
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                // 根据a-z进行排序源数据
                synchronized (SourceDateList) {
                    // Sorted once after loading, so the adapter's section positions follow the A–Z
                    // letter order.
                    Collections.sort(SourceDateList, pinyinComparator);
                }
                LogUtils.logDebug("***city size=" + SourceDateList.size());

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            // Sent even after an exception, so the progress dialog is always dismissed; the
            // refresh is queued ahead of the dismissal.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 获取当前定位的城市
     */
    private class GetNowCityInfoThread extends Thread {
        /**
         * Matches cityName against the loaded list to set cityModelNowPosition. If loading has not
         * finished, nothing matches here, and GetCityListThread does the match itself. It sends no
         * refresh, because only a field changes and the label was already set by the listener.
         */
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            try {
                synchronized (SourceDateList) {
                    if (SourceDateList != null && SourceDateList.size() > 0) {
                        CityModel cityModel = null;
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            cityModel = SourceDateList.get(i);
                            String str = cityModel.getName();
                            if (cityName.equalsIgnoreCase(str)) {
                                cityModelNowPosition = cityModel;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Static, so the last fix is shared across instances of this screen; onPause clears it.
     */
    static BDLocation lastLocation = null;
    LocationClient mLocClient;
    /**
     * Public field, created during instance setup so it exists before onCreate registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 百度地图定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored.
            if (location == null) {
                return;
            }
            try {
                LogUtils.logDebug("***addr:" + location.getAddrStr());
                // Repeat fixes arrive every 30 s; identical coordinates are skipped, so no new
                // matching thread starts.
                if (lastLocation != null) {
                    if (lastLocation.getLatitude() == location
                            .getLatitude()
                            && lastLocation.getLongitude() == location
                            .getLongitude()) {
                        Log.d("map", "same location, skip refresh");
                        return;
                    }
                }
                lastLocation = location;
                LogUtils.logDebug("***baidu location city=" + lastLocation.getCity());
                String cityStr = lastLocation.getCity();
                // Cuts at the first 市, so "北京市" becomes "北京" and matches the bare names stored in
                // the region table.
                if (cityStr.contains("市")) {
                    LogUtils.logDebug("**contain 市");
                    cityStr = cityStr.substring(0, cityStr.indexOf("市"));
                }
                LogUtils.logDebug("**now city name=" + cityStr);
                // Only a changed city updates the label and starts a new matching thread; the
                // check also rejects an empty name and the text "null".
                if (!cityStr.equalsIgnoreCase(cityName)) {
                    cityName = cityStr;
                    if (cityName != null && !cityName.equals("")
                            && !cityName.equals("null")) {
                        tvNowPosition.setText(cityName + "");

                        //get city info
                        new GetNowCityInfoThread().start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    /**
     * 为ListView 绑定监听
     */
    private class LetterListViewListener implements
            MyLetterView.OnTouchingLetterChangedListener {

        /**
         * Jumps the list to the first city under the touched letter.
         */
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            if (s != null) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // -1 means no city has that letter, so the list stays put. Otherwise the
                    // header count is added, because adapter positions start after the header row.
                    cityList.setSelection(position + cityList.getHeaderViewsCount());
                }
            }

        }

    }

}
