/*
 * Searches for consultants by typed text or by a tapped hot label, and shows the results in a
 * pull-to-refresh list. When that list is empty, a grid of labels is shown instead. Network and
 * storage work runs on short-lived threads. These threads report back only through myHandler,
 * which was created with the activity and so runs on the main thread, where it rebuilds adapters,
 * shows dialogs and shows toasts. The threads and the main thread share mListConsult, page and
 * searchContent, and the label lists. Every new search clears the list, drops the adapter, resets
 * page and then starts ConsultSearchThread. The hot labels must finish loading before a search can
 * match one of them.
 */
package com.dream.ttxs.guicai.consult;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ConsultantSearch;
import com.dream.ttxs.guicai.model.EvaluationLabel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultSearchListActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.textview_back)
    TextView tvBack;

    @InjectView(R.id.imageview_search)
    ImageView ivSearch;

    @InjectView(R.id.edittext_search)
    EditText etSearch;

    @InjectView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    @InjectView(R.id.linearlayout_hot_label)
    LinearLayout llHotLabel;

    @InjectView(R.id.gridview)
    ExpandGridView gridView;

    private ProgressDialog mProgressDialog;

    private MyAdapter myAdapterTeacher;//老师适配器list
    private List<ConsultantSearch> mListConsult = new ArrayList<ConsultantSearch>();

    private MyAdapterLabel adapterLabel;
    private List<EvaluationLabel> mListLabel = new ArrayList<EvaluationLabel>();
    /**
     * Kept parallel to mListLabel: entry i here is the name of entry i there. ConsultSearchThread
     * relies on this when it maps a search string back to its label with indexOf.
     */
    private List<String> mListLabelStr = new ArrayList<String>();

    /**
     * Next page to request. A new search resets it to the start page, and only the main-thread
     * runnable in ConsultSearchThread moves it forward.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * The query of the current search. A result page is kept only if this still equals the query
     * that page was requested for.
     */
    private String searchContent = "";//搜索要的内容

    /**
     * The single loading dialog, shared by the SHOW_PROGRESS_DIALOG and DISMISS_PROGRESS_DIALOG
     * messages.
     */
    private Dialog dialog;

    /**
     * Message codes handled by myHandler. Worker threads send these instead of touching views
     * directly.
     */
    private static final int REFRESH_VIEW      = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int REFRESH_HOT_LABEL_VIEW = 0x05;

    /**
     * Runs on the main thread, so it is the only place where the views, the adapters and the
     * result list are changed after a thread finishes. Each case swallows its own exceptions.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case REFRESH_VIEW:
                    try{
                        // The adapter wraps mListConsult itself, not a copy, so rows added later
                        // show up after notifyDataSetChanged. A null adapter means a new search
                        // began, and a fresh one is attached here.
                        if(null==myAdapterTeacher){
                            myAdapterTeacher = new MyAdapter(mListConsult);
                            mPullRefreshListView.setAdapter(myAdapterTeacher);
                        }else {
                            myAdapterTeacher.notifyDataSetChanged();
                        }
                        // Ends the pull-to-refresh spinner. The list is then shown if it has rows;
                        // otherwise the hot-label panel is shown in its place.
                        mPullRefreshListView.onRefreshComplete();
                        if(null!=mListConsult&&mListConsult.size()>0){
                            llHotLabel.setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }else{
                            llHotLabel.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try{
                        // Dismisses and drops any dialog still held, so a second request never
                        // leaves an older dialog on screen.
                        if(null!=dialog){
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            dialog=null;
                        }
                        dialog = Utils.createLoadingDialog(ConsultSearchListActivity.this, (String) msg.obj);
                        dialog.show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try{
                        // Only hides the dialog and keeps the reference; the next
                        // SHOW_PROGRESS_DIALOG replaces it.
                        if(null!=dialog){
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try{
                        // If msg.obj is null, toString throws inside the try and no toast appears.
                        // This happens when a request fails without an error_msg.
                        Utils.showToast(ConsultSearchListActivity.this, msg.obj.toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_HOT_LABEL_VIEW:
                    try{
                        // The grid adapter wraps mListLabel, which GetHotLabelThread has filled
                        // before it sends this message.
                        if(null==adapterLabel){
                            adapterLabel = new MyAdapterLabel(mListLabel);
                            gridView.setAdapter(adapterLabel);
                        }else {
                            adapterLabel.notifyDataSetChanged();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_search_list_activity);
        // Must come before initViews, which uses the injected fields.
        ButterKnife.inject(this);
        initViews();
        // The list stays hidden until a search returns rows, so at first only the label panel
        // shows.
        mPullRefreshListView.setVisibility(View.GONE);
        new GetHotLabelThread().start();
    }

    private void initViews(){
        ivSearch.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // BOTH enables pull-down, which restarts the current search, and pull-up, which fetches
        // the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Utils.logDebug("*******pull down to refresh---clear");
                // Restarts the current searchContent from the first page. Setting the adapter to
                // null makes REFRESH_VIEW attach a new one.
                mListConsult.clear();
                if(null!=myAdapterTeacher){
                    myAdapterTeacher.notifyDataSetChanged();
                    myAdapterTeacher = null;
                    mPullRefreshListView.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new ConsultSearchThread().start();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Utils.logDebug("*******pull down to refresh---add");
                // Requests the current value of page, which is one past the last page that
                // returned rows.
                new ConsultSearchThread().start();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try{
                        searchContent = etSearch.getText().toString().trim();
                        // Empty input, or the literal text "null" in any case, is rejected with a
                        // toast and no request is made.
                        if(TextUtils.isEmpty(searchContent)||"null".equalsIgnoreCase(searchContent)){
                            Utils.showToast(ConsultSearchListActivity.this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
                        }else{
                            mListConsult.clear();
                            if(null!=myAdapterTeacher){
                                myAdapterTeacher.notifyDataSetChanged();
                                myAdapterTeacher = null;
                                mPullRefreshListView.setAdapter(null);
                            }
                            page = MyApplication.DEFAULT_PAGE_START;
                            new ConsultSearchThread().start();
                            com.dream.ttxs.guicai.utils.Utils.hindKeyboard(ConsultSearchListActivity.this, etSearch);
                            // Returns true only when a search was started; the rejected case falls
                            // through to false.
                            return true;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try{
            // The back control hides the keyboard before finishing. The search icon repeats the
            // editor's search-action path, minus the return value.
            switch(v.getId()){
                case R.id.textview_back:
                    com.dream.ttxs.guicai.utils.Utils.hindKeyboard(ConsultSearchListActivity.this, etSearch);
                    finish();
                    break;
                case R.id.imageview_search:
                    searchContent = etSearch.getText().toString().trim();
                    if(TextUtils.isEmpty(searchContent)||"null".equalsIgnoreCase(searchContent)){
                        Utils.showToast(ConsultSearchListActivity.this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
                    }else{
                        mListConsult.clear();
                        if(null!=myAdapterTeacher){
                            myAdapterTeacher.notifyDataSetChanged();
                            myAdapterTeacher = null;
                            mPullRefreshListView.setAdapter(null);
                        }
                        page = MyApplication.DEFAULT_PAGE_START;
                        new ConsultSearchThread().start();
                        com.dream.ttxs.guicai.utils.Utils.hindKeyboard(ConsultSearchListActivity.this, etSearch);
                    }
                    break;
                default:break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early unless the result is OK; the switch after it has no cases.
        if (Activity.RESULT_OK != resultCode)return;
        switch (requestCode) {
        }
    }
    /**
     * Fetches one page of results for the current search and passes it to the main thread. Several
     * of these threads can run at once, for example after a quick pull-up and then a new search.
     */
    private class ConsultSearchThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The loading dialog is requested first; every path below ends with
            // DISMISS_PROGRESS_DIALOG.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            boolean flag = false;
            String errorMsg = null;
            try{
                final boolean result = Utils.getNetWorkStatus(ConsultSearchListActivity.this);
                // When there is no network, the thread shows the error, refreshes the view, closes
                // the dialog and returns without a request. An exception thrown by the status
                // check itself is swallowed, and the request goes ahead.
                if (!result) {
                    errorMsg = getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = errorMsg;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                // Snapshots of the shared search text and page. The main thread may change both
                // while this request runs, and the runnable below compares them against these
                // values.
                final String searchAsked = searchContent;
                final int pageAsked = page;
                String keywords = "1";
                String keywords_id = "";
                // Search text equal to a hot-label name is sent with keywords "2" and that label's
                // id; any other text goes with "1" and an empty id. Example: with mListLabelStr
                // ["A","B"] and a search for "B", pos is 1 and keywords_id comes from
                // mListLabel.get(1).
                if(mListLabelStr.contains(searchAsked)){
                    keywords = "2";
                    int pos = mListLabelStr.indexOf(searchAsked);
                    EvaluationLabel evaluationLabel = mListLabel.get(pos);
                    keywords_id = evaluationLabel.getId();
                }

                String result = WrapperInterFace.consultSearch(searchAsked, keywords, keywords_id, pageAsked);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // flag is set only for "success". A success with an empty or "null" query
                        // counts as a success with no rows.
                        if ("success".equals(status)) {
                            flag = true;
                            String query = jsonObject.optString("query");
                            if(!TextUtils.isEmpty(query)&&!"null".equalsIgnoreCase(query)){
                                final List<ConsultantSearch> mListTmp = JSON.parseArray(query, ConsultantSearch.class);
                                // page moves on only when rows came back, so the next pull-up asks
                                // for an empty page again. Example: starting at page P, two
                                // non-empty replies leave page at P+2, and an empty third reply
                                // keeps it at P+2. The rows are added on the screen's thread, and
                                // only while the list still waits for this page of this search.
                                if(null!=mListTmp&&mListTmp.size()>0){
                                    myHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(pageAsked==page&&searchAsked.equals(searchContent)){
                                                page++;
                                                mListConsult.addAll(mListTmp);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (jsonObject.has("error_msg")) {
                            // A non-success reply with error_msg supplies the toast text. Without
                            // error_msg, errorMsg stays null.
                            errorMsg = jsonObject.getString("error_msg");
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                // A parsing or network exception turns its message into the toast text.
                errorMsg = e.getMessage();
            }
            // Any reply that is not a success shows a toast, and no rows are added.
            if(!flag){
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = errorMsg;
                myHandler.sendMessage(msg2);
            }else{
                // The no-results toast fires only while the whole list is empty, that is when the
                // first page came back empty. An empty later page shows nothing. The list is
                // looked at on the screen's thread, after the rows above were added.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null==mListConsult||mListConsult.size()<1){
                            Message msg2 = new Message();
                            msg2.what = SHOW_TOAST_MESSAGE;
                            msg2.obj = "\u672c\u6b21\u641c\u7d22\u6ca1\u6709\u7ed3\u679c\uff0c\u8bd5\u8bd5\u641c\u7d22\u5176\u4ed6\u5173\u952e\u5b57\u5427!";
                            myHandler.sendMessage(msg2);
                        }
                    }
                });
            }
            // Both messages are queued behind the runnables posted above on the same handler, so
            // the view refresh already sees the added rows.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads the hot labels into mListLabel and mListLabelStr, then asks the main thread to draw
     * the grid. It runs once, from onCreate.
     */
    private class GetHotLabelThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            try{
                String tmp = Utils.getAssetFile(ConsultSearchListActivity.this, "interest.json");
                // A stored value under KEY_INTEREST takes priority; the bundled interest.json
                // asset is only the default.
                String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, tmp);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        if ("success".equals(status)) {
                            // A successful payload is written back to the preferences, so a later
                            // load reads the same data.
                            preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_INTEREST, result);
                            String type = jsonObject.optString("type");
                            if(!TextUtils.isEmpty(type)){
                                List<EvaluationLabel> mListTmp = JSON.parseArray(type,EvaluationLabel.class);
                                if(null!=mListTmp&&mListTmp.size()>0){
                                    for(int j=0; j<mListTmp.size(); j++){
                                        EvaluationLabel evaluationLabel = mListTmp.get(j);
                                        // Labels whose name equals the fixed escaped string are
                                        // skipped, and so appear neither in the grid nor in search
                                        // matching. Both lists get the same entries in the same
                                        // order, which keeps them parallel.
                                        if(!"\u5176\u4ed6".equalsIgnoreCase(evaluationLabel.getName())){
                                            mListLabel.add(evaluationLabel);
                                            mListLabelStr.add(evaluationLabel.getName());
                                        }
                                    }
                                }
                            }
                        } else if (jsonObject.has("error_msg")) {
                            jsonObject.getString("error_msg");
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Sent even when loading failed. The grid then gets an adapter over an empty list.
            myHandler.sendEmptyMessage(REFRESH_HOT_LABEL_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Row views for one result. A new holder is filled on every getView call and is not stored on
     * the view.
     */
    private class HolderView{
        private ImageView mImageViewAvatar;
        private TextView mTextViewName;
        private TextView mTextViewTitle;
        private TextView mTextViewCompany;
        private TextView mTextViewWork;
        private TextView mTextViewDateNum;
    }

    /**
     * Adapter for result rows. It reads the list passed in, which is mListConsult, so it depends
     * on the main thread being the only writer.
     */
    private class MyAdapter extends BaseAdapter{
        private List<ConsultantSearch> mListConsultant;
        public MyAdapter(List<ConsultantSearch> mListConsultant) {
            this.mListConsultant = mListConsultant;
        }
        @Override
        public int getCount() {
            return (mListConsultant == null) ? 0 : mListConsultant.size();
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
            LogUtils.logDebug("****position="+mPosition);
            View view;
            // Reuses a recycled row view when one is given. Its children are still looked up again
            // on every call.
            if (convertView != null) {
                view = convertView;
            } else {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_consult_search, null);
            }
            final HolderView holderView = new HolderView();
            holderView.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
            holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_title);
            holderView.mTextViewCompany = (TextView) view.findViewById(R.id.textview_item_company);
            holderView.mTextViewWork = (TextView) view.findViewById(R.id.textview_item_work);
            holderView.mTextViewDateNum = (TextView) view.findViewById(R.id.textview_item_date_num);

            try{
                final ConsultantSearch consultantSearch = mListConsultant.get(mPosition);
                ThemeModel themeModel = consultantSearch.getTheme();
                User user = consultantSearch.getUser();
                String work_num = consultantSearch.getOrder_num();
                // A missing or "null" order count is shown as "0", after the fixed prefix.
                if(TextUtils.isEmpty(work_num)||"null".equalsIgnoreCase(work_num)){
                    work_num = "0";
                }
                holderView.mTextViewDateNum.setText("\u7ea6\u89c1"+work_num);
                // Text fields are cleared first, because a recycled row would otherwise keep the
                // previous consultant's values. Each field stays blank if the user or theme is
                // missing.
                holderView.mTextViewName.setText("");
                holderView.mTextViewCompany.setText("");
                holderView.mTextViewWork.setText("");
                String tmp;
                if(user!=null){
                    tmp = user.getTrue_name();
                    if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
                        tmp = "";
                    }
                    holderView.mTextViewName.setText(tmp);
                    tmp = user.getCompany();
                    if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
                        tmp = "";
                    }
                    holderView.mTextViewCompany.setText(tmp);
                    tmp = user.getProfession();
                    if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp)){
                        tmp = "";
                    }
                    holderView.mTextViewWork.setText(tmp);
                }
                holderView.mTextViewTitle.setText("");
                if(themeModel!=null){
                    tmp = themeModel.getTitle();
                    if(!TextUtils.isEmpty(tmp)&&!"null".equalsIgnoreCase(tmp)){
                        holderView.mTextViewTitle.setText(tmp);
                    }
                }

                String avatar = "";
                if(null!=user){
                    avatar = user.getFace();
                }
                // A usable avatar URL is loaded asynchronously, with the default avatar as its
                // option drawable. Otherwise the default avatar is set directly, which replaces
                // any image left in a recycled view.
                if (!TextUtils.isEmpty(avatar)&&(!"null".equalsIgnoreCase(avatar))) {
                    ImageLoader.getInstance().displayImage(avatar,
                            holderView.mImageViewAvatar,
                            ImageLoadOptions.getOptions(R.drawable.avatar),
                            ImageLoadListenerUtils.getImageLoadingListener());
                } else {
                    holderView.mImageViewAvatar.setImageResource(R.drawable.avatar);
                }

                // Reads the row again by position when the click happens. A Consultant is then
                // built from the row's user and theme and passed to ConsultGoodAtActivity. If the
                // user is null, the exception is caught and nothing opens.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Consultant consultant = new Consultant();
                            ConsultantSearch consultantSearch1 = mListConsultant.get(mPosition);
                            User user = consultantSearch1.getUser();
                            consultant.setTheme(consultantSearch1.getTheme());
                            consultant.setId(user.getId());
                            consultant.setFace(user.getFace());
                            consultant.setCompany(user.getCompany());
                            consultant.setProfession(user.getProfession());
                            consultant.setTrue_name(user.getTrue_name());
                            consultant.setOrder_num(consultantSearch1.getOrder_num());
                            Intent intent = new Intent();
                            intent.setClass(ConsultSearchListActivity.this, ConsultGoodAtActivity.class);
                            intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_CONSULT, consultant);
                            startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Holds the single text view of one label cell; like HolderView, it is rebuilt on each call.
     */
    private class HolderViewLabel{
        private TextView mTextViewName;
    }

    /**
     * Adapter for the label grid. Its field hides the outer mListLabel but is given that same
     * list.
     */
    private class MyAdapterLabel extends BaseAdapter{
        private List<EvaluationLabel> mListLabel;
        public MyAdapterLabel(List<EvaluationLabel> mListLabel) {
            this.mListLabel = mListLabel;
        }
        @Override
        public int getCount() {
            return (mListLabel == null) ? 0 : mListLabel.size();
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
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_consult_search_hot_label, null);
            }
            final HolderViewLabel holderView = new HolderViewLabel();
            holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);

            try{
                EvaluationLabel evaluationLabel = mListLabel.get(mPosition);
                // The cell shows the label name as stored, without the empty or "null" checks used
                // for result rows.
                holderView.mTextViewName.setText(evaluationLabel.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            //点击热门标签
                            searchContent = mListLabel.get(mPosition).getName();
                            etSearch.setText(searchContent);
                            mListConsult.clear();
                            if(null!=myAdapterTeacher){
                                myAdapterTeacher.notifyDataSetChanged();
                                myAdapterTeacher = null;
                                mPullRefreshListView.setAdapter(null);
                            }
                            page = MyApplication.DEFAULT_PAGE_START;
                            new ConsultSearchThread().start();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
            return view;
        }
    }
}
