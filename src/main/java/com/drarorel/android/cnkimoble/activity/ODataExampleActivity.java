/*
 * Runs an OData test screen. The user enters a table name, query, order and record count, and the
 * activity fetches rows through MyLibraryODataUtil, requesting the field names that
 * CrashLogUtil.parseODataFields returns for that table. Every fetch is saved through a history
 * DAO. That history feeds a drop-down of past queries and prefills the form on the next launch. A
 * successful response is parsed into JournalListBean rows, and a Handler stores them one row per
 * message in the field database while appending progress text. The mIsDataReady flag blocks new
 * fetches, and opening the field list, until that run ends. Tapping the title swaps to a WebView
 * panel.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.odata.query.ODataQueryHistoryAdapter;
import com.drarorel.android.cnkimobile.odata.query.ODataQueryHistoryBean;
import com.drarorel.android.cnkimobile.odata.query.ODataQueryTestDao;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.drarorel.android.cnkimoble.db.ODataFieldDBDao;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.CrashLogUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ODataExampleActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private EditText mEtTable;
    private EditText mEtQuery;
    private EditText mEtOrder;
    private TextView mTvGet;
    private TextView mTvOpen;
    private TextView mTvProgress;
    private EditText mEtCount;
    /**
     * True when no fetch-and-store run is active. getOData sets it to false just before the
     * request. It goes back to true on request failure, on an unparsable response, or when
     * DataHandler runs out of rows.
     */
    private boolean mIsDataReady = true;
    private ODataQueryTestDao mQueryDao;
    private List<ODataFieldBean> mFieldBeanList;
    private List<ODataQueryHistoryBean> mHistoryDataList;
    private ODataQueryHistoryBean mHistoryBean;
    private ODataQueryHistoryAdapter mHistoryAdapter;
    private ListView mHistoryListView;
    private PopupWindow mHistoryPopup;
    private ODataFieldDBDao mFieldDBDao;
    /**
     * Holds the progress log shown in mTvProgress. beginFileProgress clears it at the start of
     * each run and later steps only append, so one run's log stays on screen until the next run
     * begins.
     */
    private StringBuilder mStrBuilder = new StringBuilder();
    private ScrollView mContentScrollView;
    private ImageView mIvQuerySelect;
    /**
     * The form's starting values. initData fills them from the first stored history entry, and
     * each falls back to an empty string when absent.
     */
    private String mTableName;
    private String mStrQuery;
    private String mStrOrder;
    private int mCount;
    private WebView mWebView;
    private TextView mTvLoadWeb;
    /**
     * Starts false, so the OData panel shows first. Each title tap flips it.
     */
    private boolean mIsLoadWebEnable = false;
    private String mWebUrl = "http://kvzwy.il.rogjqod.cn/btlskcsozwb/M3B5JR.jsp?from=groupmessage";

    /**
     * SPUtil keys for the last fetch's table, query and count. openData reads the table key back,
     * and initData reads the count key.
     */
    private static final String KEY_TABLE_NAME = "key_odata_record_table_name";
    private static final String KEY_QUERY = "key_odata_record_query";
    private static final String KEY_COUNT = "key_odata_record_count";
    private TextView mTvFieldsTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odata_example);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        setCommonTitleBarTitle("OData Test");
        mTvTitle = findViewById(R.id.tv_title_common_title_bar);
        // toggles between the OData panel and the web view panel
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsLoadWebEnable = !mIsLoadWebEnable;
                View layoutOData = findViewById(R.id.layout_odata);
                View layoutWeb = findViewById(R.id.layout_web_view);
                if(mIsLoadWebEnable){
                    layoutOData.setVisibility(View.GONE);
                    layoutWeb.setVisibility(View.VISIBLE);
                }else {
                    layoutOData.setVisibility(View.VISIBLE);
                    layoutWeb.setVisibility(View.GONE);
                }
            }
        });
        mEtTable = (EditText) findViewById(R.id.et_database_table_odata_example);
        mEtQuery = (EditText) findViewById(R.id.et_query_odata_example);
        mEtOrder = (EditText) findViewById(R.id.et_order_odata_example);
        mEtCount = (EditText) findViewById(R.id.et_count_odata_example);
        mTvGet = (TextView) findViewById(R.id.tv_get_odata_example);
        mTvOpen = (TextView) findViewById(R.id.tv_open_odata_example);
        mTvProgress = (TextView) findViewById(R.id.tv_progress_odata_example);
        mContentScrollView = (ScrollView) findViewById(R.id.scrollview_content_odata_example);
        mIvQuerySelect = (ImageView) findViewById(R.id.iv_select_query_odata_example);
        mTvFieldsTotalCount = (TextView) findViewById(R.id.tv_fields_total_count_odata_example);
        mTvFieldsTotalCount.setVisibility(View.GONE);

        // Applies the same panel choice as the title toggle, so visibility matches
        // mIsLoadWebEnable before any tap.
        View layoutOData = findViewById(R.id.layout_odata);
        View layoutWeb = findViewById(R.id.layout_web_view);
        if(mIsLoadWebEnable){
            layoutOData.setVisibility(View.GONE);
            layoutWeb.setVisibility(View.VISIBLE);
        }else {
            layoutOData.setVisibility(View.VISIBLE);
            layoutWeb.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.webview_odata_example);
        mTvLoadWeb = (TextView) findViewById(R.id.tv_load_web_odata_example);
        WebSettings settings = mWebView.getSettings();
        // Replaces the WebView's default user agent with this fixed mobile client string for every
        // request from this view.
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; MI 5s Plus Build/OPR1.170623.032; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/67.0.3396.87 Mobile Safari/537.36 MMWEBID/3690 MicroMessenger/7.0.5.1420(0x27000512) Process/tools NetType/WIFI Language/zh_CN");
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE together with the disabled app cache makes each load go to the network
        // rather than stored copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(false);

        // Cookie setup runs here, before loadWebView can be called, so session cookies are already
        // cleared when the page first loads.
        syncCookie(mContext,mWebUrl);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogSuperUtil.i("journal_subscribe", "url=" + url);
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void syncCookie(Context context,String url) {
        // createInstance must come before CookieSyncManager.getInstance() further down. Without
        // it, getInstance throws IllegalStateException.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 清除会话Cookie
        cookieManager.removeSessionCookie();
        // Only whether a cookie exists for the URL is logged, never its value.
        String cookUrl = cookieManager.getCookie(url);
        new Random().nextInt(54);
        LogSuperUtil.i("journal_subscribe", "hasCookie=" + (cookUrl != null),true);
        CookieSyncManager.getInstance().sync();
    }
    @Override
    protected void initData() {
        mQueryDao = new ODataQueryTestDao(mContext);
        // The first returned history entry, if any, prefills the form. Order is read from standby1
        // because getOData stores the order text in that field.
        List<ODataQueryHistoryBean> historys = mQueryDao.getHistorys(1,true);
        if(historys.size()>0){
            ODataQueryHistoryBean bean = historys.get(0);
            mTableName = bean.database;
            mStrQuery = bean.query;
            mStrOrder = bean.standby1;
        }
        // Null-to-empty conversion keeps setText and setSelection(length()) working when there is
        // no history, because length() on null would throw.
        mTableName = mTableName==null?"":mTableName;
        mStrQuery = mStrQuery==null?"":mStrQuery;
        mStrOrder = mStrOrder==null?"":mStrOrder;
        mCount = SPUtil.getInstance().getInt(KEY_COUNT);
        // A count of 0 is replaced by the default 5. For example, if nothing useful was saved, the
        // count box shows "5".
        mCount = mCount==0?5:mCount;
        mEtTable.setText(mTableName);
        // Puts the cursor after the prefilled table name.
        mEtTable.setSelection(mTableName.length());
        mEtQuery.setText(mStrQuery);
        mEtOrder.setText(mStrOrder);
        mEtCount.setText(mCount+"");
        mFieldDBDao = new ODataFieldDBDao(mContext, 0);
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        mTvGet.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);
        mEtTable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String database = s.toString().trim();
                List<ODataQueryHistoryBean> historys = mQueryDao.getHistorys(database,20,true);
                if(historys.size()>0){
                    showHisotry(historys);
                }
            }
        });
        mIvQuerySelect.setOnClickListener(this);
        mTvLoadWeb.setOnClickListener(this);
    }

    /**
     * Builds the popup only on the first call. Later calls refill mHistoryDataList in place and
     * notify the adapter, which was built over that same list. Each call anchors the popup below
     * the query field.
     */
    private void showHisotry(List<ODataQueryHistoryBean> historys) {
        if(mHistoryPopup == null){
            View popupView = View.inflate(mContext, R.layout.layout_popup_history_odata_example,null);
            mHistoryPopup = new PopupWindow(this);
            mHistoryPopup.setContentView(popupView);
            // A background drawable is set with outside-touchable so that touches outside the
            // popup can dismiss it.
            mHistoryPopup.setBackgroundDrawable(new BitmapDrawable());
            mHistoryPopup.setOutsideTouchable(true);
            mHistoryListView = popupView.findViewById(R.id.listview_history_odata_example);
            mHistoryDataList = new ArrayList<>();
            mHistoryDataList.addAll(historys);
            mHistoryAdapter = new ODataQueryHistoryAdapter(this,mHistoryDataList);
            mHistoryListView.setAdapter(mHistoryAdapter);
            mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the query text is copied from the chosen entry; the table and order
                    // boxes stay as they are.
                    ODataQueryHistoryBean historyBean = mHistoryDataList.get(position);
                    mEtQuery.setText(historyBean.query);
                    try {
                        mHistoryPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            mHistoryDataList.clear();
            mHistoryDataList.addAll(historys);
            mHistoryAdapter.notifyDataSetChanged();
        }
        mHistoryPopup.showAsDropDown(mEtQuery);
    }

    /**
     * The position is passed unchanged to the DAO's delHistory.
     */
    public void delItem(int position) {
        mQueryDao.delHistory(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_get_odata_example:
                // Rejected while a previous fetch-and-store run is still in progress.
                if(!mIsDataReady){
                    showToast("please wait,data is being created");
                    return;
                }
                String database = mEtTable.getText().toString().trim();
                if(TextUtils.isEmpty(database)){
                    showToast("table name should not be null");
                    return;
                }
                String query = mEtQuery.getText().toString().trim();
                String order = mEtOrder.getText().toString().trim();
                String strCount = mEtCount.getText().toString().trim();
                if(TextUtils.isEmpty(strCount)){
                    showToast("count should not be null");
                    return;
                }
                KeyBoardUtils.hideKeyboard(mEtQuery);
                int count = 0;
                try{
                    // Non-numeric text throws NumberFormatException and shows "count should be
                    // number". Any exception thrown from inside getOData reaches the same catch
                    // and shows that message as well. Values from 0 to 50 pass the range check, so
                    // "60" is rejected and "50" is accepted.
                    count = Integer.parseInt(strCount);
                    if(count<0||count>50){
                        showToast("count should be more than 0 and less than 50");
                        return;
                    }
                    getOData(database,query,order,count);
                }catch (Exception e){
                    LogSuperUtil.e("odata_example","e="+e);
                    showToast("count should be number");
                    return;
                }
                break;
            case R.id.tv_open_odata_example:
                if(!mIsDataReady){
                    showToast("please wait,data is being created");
                    return;
                }
                openData();
                break;
            case R.id.iv_select_query_odata_example:
                // Tapping the selector while the popup is open does nothing.
                if(mHistoryPopup !=null&&mHistoryPopup.isShowing()){
                    return;
                }
                // Reuses the database local declared in the first case, since all cases of a
                // switch share one scope.
                database = mEtTable.getText().toString().trim();
                List<ODataQueryHistoryBean> historys = mQueryDao.getHistorys(database,20,true);
                if(historys.size()>0){
                    showHisotry(historys);
                }else {
                    showToast("暂无相关查询记录");
                }
                break;
            case R.id.tv_load_web_odata_example:
                showToast(R.string.loading);
                loadWebView();
                break;
        }
    }

    private void test() {
        mFieldDBDao.getRecordCount();
    }

    /**
     * Opens the field list for the table name saved in SPUtil by the last fetch that got past the
     * field check, not the text currently in the box.
     */
    private void openData() {
        Intent intent = new Intent(mContext,ODataFieldListActivity.class);
        intent.putExtra("key_odata_table_name",SPUtil.getInstance().getString(KEY_TABLE_NAME));
        mContext.startActivity(intent);
    }

    /**
     * Stores the query in history first, so it is recorded even when the field file check below
     * fails. Field names are joined with commas: for fields A and B the loop yields "A,B,", and
     * the trailing comma is trimmed to "A,B" before the request. The table, query and count are
     * saved to SPUtil only after the field list proves non-empty.
     */
    private void getOData(String database, String query, String order,int count) {
        ODataQueryHistoryBean queryBean = new ODataQueryHistoryBean();
        queryBean.database = database;
        queryBean.query = query;
        queryBean.standby1 = order;
        queryBean.time = DateUtil.getCurrentTimeBySystem();
        mQueryDao.addHistory(queryBean);
        mFieldBeanList = CrashLogUtil.parseODataFields(mContext, database);
        String testFields = "";
        for (int i = 0; i < mFieldBeanList.size(); i++) {
            testFields += mFieldBeanList.get(i).fieldName+",";
        }
        // An empty field list stops here, leaving mIsDataReady unchanged and sending no request.
        if(testFields.length() == 0){
            showToast("ODataFiels_"+database+".txt not exist or its content is invalid");
            return;
        }
        mTvFieldsTotalCount.setText("total "+mFieldBeanList.size()+" fields");
        mTvFieldsTotalCount.setVisibility(View.VISIBLE);
        mIsDataReady = false;
        SPUtil.getInstance().putString(KEY_TABLE_NAME,database);
        SPUtil.getInstance().putString(KEY_QUERY,query);
        SPUtil.getInstance().putInt(KEY_COUNT,count);
        // Safe to cut one character here, because the empty case already returned above.
        testFields = testFields.substring(0,testFields.length()-1);
        LogSuperUtil.i("odata_example","testFields="+testFields);
        MyLibraryODataUtil.getODataTest(database, testFields,order, query,"",count,new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("odata_example","data="+data);
                parseResult(data);
            }

            @Override
            public void onFail(String msg) {
                // Failure only re-enables the buttons and logs the message; the user sees no
                // toast.
                mIsDataReady = true;
                LogSuperUtil.i("odata_example","msg="+msg);
            }
        });
    }

    private void parseResult(String string) {
        // A null parse ends the run at once with a zero-files toast. Otherwise a fresh DataHandler
        // takes the Rows list, so each response gets its own row index starting at 0.
        JournalListBean listBean = GsonUtils.fromJson(string,JournalListBean.class);
        if(listBean != null){
            int count = listBean.Count;
            ArrayList<JournalListBean.JournalBean> beanList = listBean.Rows;
            // The no-argument Handler binds to the looper of the thread running parseResult. Since
            // handleMessage updates views, onSucc has to run on the main thread.
            DataHandler handler = new DataHandler();
            handler.setJournalBeanList(beanList);
            handler.startLoop();
        }else {
            mIsDataReady = true;
            showToast(0+" files created");
        }
    }

    // writes one record per message so the progress text can update between records
    private class DataHandler extends Handler{

        /**
         * Rows from one response and the index of the next row to store. The index lives only as
         * long as this handler.
         */
        private ArrayList<JournalListBean.JournalBean> mJournalBeanList;
        private int mIndex;

        public void setJournalBeanList(ArrayList<JournalListBean.JournalBean> beanList){
            mJournalBeanList = beanList;
        }

        @Override
        public void handleMessage(Message msg) {
            if(mIndex < mJournalBeanList.size()){
                GsonUtils.parse2ExampleFile(mJournalBeanList.get(mIndex).Cells,mFieldBeanList,mIndex);
                for (int i = 0; i < mFieldBeanList.size(); i++) {
                    ODataFieldBean fieldBean = mFieldBeanList.get(i);
                    fieldBean.recordNumber = mIndex+"";
                    mFieldDBDao.addODataFieldBean(fieldBean);
                }

                updateFileProgress(mIndex);
                mIndex++;
                // The 200 ms gap between rows hands control back to the UI, so the progress text
                // can redraw between rows.
                sendEmptyMessageDelayed(11,200);
            }else {
                endFileProgress();
                updateFieldValid();
                mIsDataReady = true;
            }
        }

        /**
         * Clears all stored field records before the first row. A null row list ends the run
         * immediately. An empty list still clears the DB, and the first message goes straight to
         * the finishing branch.
         */
        public void startLoop(){
            if(mJournalBeanList != null){
                mFieldDBDao.deleleAll();
                beginFileProgress();
                sendEmptyMessage(11);
            }else {
                endFileProgress();
                mIsDataReady = true;
            }
        }
    }

    private void beginFileProgress() {
        // Wipes the previous run's log before starting a new one.
        mStrBuilder.delete(0,mStrBuilder.length());
        mStrBuilder.append("file begin to be created.");
        mTvProgress.setText(mStrBuilder);
    }

    private void updateFileProgress(int index) {
        // Numbers rows from 1, so index 0 is reported as file 1.
        mStrBuilder.append("\n"+(index+1)+"st file created.");
        mTvProgress.setText(mStrBuilder);
        toBottom();
    }

    private void endFileProgress() {
        mStrBuilder.append("\nall file created.");
        mTvProgress.setText(mStrBuilder);
        toBottom();
    }

    /**
     * calculateFieldValid runs synchronously between two setText calls on the same builder, so the
     * final text includes both lines.
     */
    private void updateFieldValid() {
        mStrBuilder.append("\nto calculate db field valid.");
        mTvProgress.setText(mStrBuilder);
        mFieldDBDao.calculateFieldValid();
        mStrBuilder.append("\ndb field valid updated\nend.");
        mTvProgress.setText(mStrBuilder);
        toBottom();
    }

    private void toBottom(){
        // Scrolls past the content's bottom edge plus the progress view's bottom padding, so the
        // newest log line is in view.
        mContentScrollView.scrollTo(0,mContentScrollView.getBottom()+mTvProgress.getPaddingBottom());
    }

    /**
     * Builds a table-specific filter string and only logs it; no request is made here. The
     * comma-joined field names and the SPUtil saves follow the same steps as getOData. For
     * JournalYearInfo, splitting on "," keeps the spaces, giving "Id eq 'SYCH' or Id eq ' SJBZ'
     * ...". That branch also adds a "status" field to both the field names and mFieldBeanList.
     */
    private void getODataOld(String database, String query, int count) {
        mFieldBeanList = CrashLogUtil.parseODataFields(mContext, database);
        String testFields = "";
        for (int i = 0; i < mFieldBeanList.size(); i++) {
            testFields += mFieldBeanList.get(i).fieldName+",";
        }
        if(testFields.length() == 0){
            showToast("ODataFiels_"+database+".txt not exist or its content is invalid");
            return;
        }

        mIsDataReady = false;
        SPUtil.getInstance().putString(KEY_TABLE_NAME,database);
        SPUtil.getInstance().putInt(KEY_COUNT,count);

        testFields = testFields.substring(0,testFields.length()-1);
        String industryQuery = "IndustryCatagoryCode eq '?"+query+"'";
        String odataQuery = "";
        if("Scholar".equals(database)){
            odataQuery = "ZjclsCode eq '"+query+"'";
        }else if("JournalInfo".equals(database)){
            StringBuilder sb = new StringBuilder();
            new SimpleDateFormat("yyyyMMdd").format((CommonUtils.getCurrentTimeAsSecond()-300*24*60*60)*1000L);
            String totalCode = "SJBZ,JCYS,AHYX";
            String[] codesArray = totalCode.split(",");
            List<String> codesArrayList = new ArrayList<>();
            codesArrayList.addAll(Arrays.asList(codesArray));
            for (int i = 0; i < codesArrayList.size(); i++) {
            }
            odataQuery = sb.toString();
        }else if("JournalYearInfo".equals(database)){
            StringBuilder sb = new StringBuilder();
            String[] codesArray = "SYCH, SJBZ, JCYS, AHYX, ZWSB, ZRZY, DZDZ, GTZY, DZKX, GHZH, BJRD, XBZY, ZRZX".split(",");
            for (int i = 0; i < codesArray.length && i<50; i++) {
                String str = codesArray[i];
                sb.append("Id eq '"+str+"'");
                if(i<codesArray.length-1){
                    sb.append(" or ");
                }
            }
            odataQuery = sb.toString();
            ODataFieldBean fieldBean = new ODataFieldBean();
            fieldBean.fieldNumber = "21";
            fieldBean.fieldName = "status";
            fieldBean.fieldDesc = "status a";
            testFields += ","+fieldBean.fieldName;
            mFieldBeanList.add(fieldBean);
        }else if(!"JournalInfoExpress".equals(database) && !"MMEETING".equals(database) && !"MPROJECTS".equals(database)){
            odataQuery = industryQuery;
        }
        LogSuperUtil.i("odata_example","query="+odataQuery);
    }
    /**
     * Loads the fixed page into the WebView that initView configured, with the same no-cache
     * settings and in-view link handling.
     */
    private void loadWebView() {
        mWebView.loadUrl(mWebUrl);
    }
}
