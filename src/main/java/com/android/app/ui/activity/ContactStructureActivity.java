/*
 * Shows one level of a department contact directory, paged from the server, with a search mode in
 * the same screen. initData reads the parent id and title from the intent and asks for page 1 of
 * the list. Network replies come back to a BaseHttpHandler, which appends rows to a shared list
 * and posts a message to refreshMessage. refreshMessage then binds the adapter or refreshes it.
 * When the search box gains focus, the title slides away and a dim background appears. Each
 * non-empty keystroke sends a page-1 search to the same endpoint with a searchKey, and its results
 * go to a second list view.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.global.UrlData;
import com.android.app.ui.adapter.ContactAdapter;
import com.android.app.ui.view.PullRefreshListView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.LogOnClick;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Two parallel pipelines share this activity, one for the department list and one for search. Each
 * has its own list view, backing list, adapter and page counter. Both feed the single
 * refreshMessage handler, keyed by REFRESH_CONTACT or REFRESH_SEARCH.
 */
public class ContactStructureActivity extends MyBaseActivity {

    /**
     * Left padding given back to the search box when it loses focus, set once in initData. Until
     * the first loss of focus, the padding from the layout stays in effect.
     */
    private int searchPaddingLeft = 0;

    private final static String TAG = "ContactStructureActivity";

    private ContactAdapter contactAdapter;
    private List<Map<String, String>> contactData;
    private ContactAdapter searchContactAdapter;
    private List<Map<String, String>> searchContactData;
    private RelativeLayout contactsLayout;
    private RelativeLayout contactsTitleLayout;
    private PullRefreshListView contactListView;
    private PullRefreshListView contactSearchListView;
    /**
     * Message codes for refreshMessage. They pick which adapter to bind or refresh.
     */
    private final int REFRESH_CONTACT = 0;
    private final int REFRESH_SEARCH = 1;
    /**
     * Next department page to fetch. It starts at 1 and only moves forward when a reply has
     * errcode "0", so a failed page is asked for again on the next load-more.
     */
    private int curPage = 1;
    /**
     * Next search page for load-more. The search handler sets it to one past the page that was
     * last requested, and the cancel button puts it back to 1.
     */
    private int searchCurPage = 1;
    /**
     * Page number of the most recent search request, recorded when the request is sent. The search
     * handler reads it to decide whether to clear old results and to compute searchCurPage.
     */
    private int searchRequestPage = 1;
    /**
     * Parent department id from the intent. When empty, the request leaves out pId entirely
     * instead of sending an empty value.
     */
    private String pId;
    private TextView contactTitleView;
    private TextView cancelSearch;
    private EditText searchInput;
    private View searchBackground;

    private TranslateAnimation mTitleAniOut;
    private TranslateAnimation mTitleAniIn;
    private TranslateAnimation mContactAniOut;
    private TranslateAnimation mContactAniIn;
    private Context mContext;

    @Override
    public int getRootViewId() {
        return R.layout.p_contact_structure;
    }

    @Override
    public void initView(View mContentView, Bundle savedInstanceState) {
        mContext = this;
        mContentView.findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        contactsTitleLayout = (RelativeLayout) mContentView.findViewById(R.id.top_layout);
        contactTitleView = (TextView) mContentView.findViewById(R.id.contact_title);
        contactsLayout = (RelativeLayout) mContentView.findViewById(R.id.contact_layout);

        cancelSearch = (TextView) mContentView.findViewById(R.id.cancel_search);


        contactListView = (PullRefreshListView) mContentView.findViewById(R.id.contacts_listview);
        contactSearchListView = (PullRefreshListView) mContentView.findViewById(R.id.myListView_contactSearch);
        searchInput = (EditText) mContentView.findViewById(R.id.et_search_keyword);

        searchBackground = mContentView.findViewById(R.id.search_background);
        searchBackground.setOnClickListener(onClickListener);

        mContentView.findViewById(R.id.contact).setOnClickListener(onClickListener);

        contactListView.setFastScrollEnabled(true);
        contactListView.setOnTouchListener(onTouchListener);
        contactSearchListView.setOnTouchListener(onTouchListener);

        searchInput.addTextChangedListener(searchTextWatcher);

        searchInput.setOnFocusChangeListener(localOnFocusChangeListener);
        cancelSearch.setOnClickListener(onClickListener);

        searchInput.setOnEditorActionListener(editorActionListener);
        contactsTitleLayout.setOnClickListener(onClickListener);

        // Title out moves from its place up by its own full height (Y from 0 to -1) over 2000 ms.
        // Title in does the reverse, from -1 to 0, over 500 ms.
        mTitleAniOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mTitleAniIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTitleAniOut.setDuration(2000);
        mTitleAniIn.setDuration(500);
        // The contact area eases in from 10% of its height below (out case) or above (in case) to
        // its resting place, each over 500 ms.
        mContactAniOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mContactAniIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mContactAniOut.setDuration(500);
        mContactAniIn.setDuration(500);
        setBackColor(mContext, mContentView.findViewById(R.id.top_layout));
        setListener();

    }

    /**
     * Load-more on either list asks for the stored next page. Pull-down does not reload anything.
     * The contact list only stops its refresh indicator after 1000 ms, and the search list stops
     * it at once.
     */
    private void setListener() {
        contactListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactListView.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                requestContactList(curPage + "");
            }
        });
        contactSearchListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                contactSearchListView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Re-reads the current box text so the next page matches the query now shown.
                // Before any reply has come in, searchCurPage is still 1.
                requestSearchList(searchInput.getText().toString().trim(), searchCurPage);
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The search box width left after its margins is divided by four to get the idle left
        // padding. For example, a 1080 px screen with 30 px margins gives (1080 - 30 - 30) / 4 =
        // 255 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchInput.getLayoutParams();
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;
        searchPaddingLeft = (displayMetrics.widthPixels - leftMargin - rightMargin) / 4;
        contactData = ObjectFactory.newArrayList();
        searchContactData = ObjectFactory.newArrayList();
        // The intent payload is read as a map. "id" sets the parent department and "name" sets the
        // title, with the contact_group string used when the name is empty.
        Map dataMap = (Map) IntentUtil.getData(getIntent());

        Log.i("aaa", "getIntent() = ===================" + dataMap);
        pId = MapUtil.getString(dataMap, "id");
        String title = MapUtil.getString(dataMap, "name");
        if (TextUtils.isEmpty(title)) {
            contactTitleView.setText(getResources().getString(R.string.contact_group));
        } else {
            contactTitleView.setText(title);
        }
        Log.i("aaa", "pId = ===================" + pId);
        // The wait dialog opened here is closed by contactListHandler on a reply, or on an error.
        showWaitDialog(getResources().getString(com.chad.library.R.string.loading));
        requestContactList(curPage + "");

    }


    /**
     * Builds pId (when present) and the page number, and sends them to the DEPARTMENT_LIST URL.
     * The reply goes to contactListHandler.
     */
    private void requestContactList(String curpage) {
        Map<String, String> paramsMap = ObjectFactory.newHashMap();
        if (!TextUtils.isEmpty(pId)) {
            paramsMap.put("pId", pId);
        }
        paramsMap.put("curPage", curpage);
        String url = MapUtil.getString(UrlData.getUrlData(), "DEPARTMENT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(contactListHandler, url, paramsMap);
        HttpController.getInstance().execute(task);

    }

    /**
     * Uses the same DEPARTMENT_LIST endpoint as the directory, plus a searchKey. Before sending,
     * it records the page in searchRequestPage so the reply handler knows which page it is
     * handling.
     */
    private void requestSearchList(String searchKey, int curpage) {
        Map<String, String> paramsMap = ObjectFactory.newHashMap();
        paramsMap.put("searchKey", searchKey);
        if (!TextUtils.isEmpty(pId)) {
            paramsMap.put("pId", pId);
        }
        paramsMap.put("curPage", String.valueOf(curpage));
        searchRequestPage = curpage;
        String url = MapUtil.getString(UrlData.getUrlData(), "DEPARTMENT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(searchListHandler, url, paramsMap);
        HttpController.getInstance().execute(task);

    }

    /**
     * Handles department pages. The rows sit under data.list, and on success they are appended to
     * contactData and curPage moves on.
     */
    private BaseHttpHandler contactListHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> contactMap = (Map<String, Object>) msg.obj;

            String errcode = MapUtil.getString(contactMap, "errcode");
            if ("0".equals(errcode)) {
                curPage++;
                Map<String, Object> data = MapUtil.getMap(contactMap, "data");
                List<Map<String, String>> contacts = MapUtil.getList(data, "list");
                // The flag is true when the page holds fewer than 16 rows. For example, 16 rows
                // give false and 9 rows give true.
                contactListView.onLoadMoreComplete(contacts.size() < 16);
                int size = contacts.size();
                if (size != 0) {
                    contactData.addAll(contacts);
                }
                // Rendering goes through refreshMessage so that the adapter is created or notified
                // in a single place.
                refreshMessage.sendEmptyMessage(REFRESH_CONTACT);

            } else {
                // On a non-zero errcode the rows and curPage stay as they were, and only a toast
                // is shown.
                UIUtils.showToast(mContext, getResources().getString(R.string.http_exception));
            }
            dismissLoadingDialog();
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            contactListView.onRefreshComplete();
            dismissLoadingDialog();
            MyLog.d("WWW==contactListView:" + (Map<String, Object>) msg.obj);
            // Shows the error object's text when there is one, and otherwise the generic
            // request_failed string.
            UIUtils.showToast(mContext, msg.obj == null ? getResources()
                    .getString(R.string.request_failed) : msg.obj + "");
        }

    };

    /**
     * Handles search pages. Unlike the department reply, the rows are read from a top-level "list"
     * key.
     */
    private BaseHttpHandler searchListHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            dismissLoadingDialog();
            Map<String, String> mapData = (Map<String, String>) msg.obj;
            if("0".equals(MapUtil.getString(mapData,"errcode"))){
                // Example: a reply after requesting page 2 sets searchCurPage to 3, so the next
                // load-more asks for page 3.
                searchCurPage = searchRequestPage + 1;
                // Page 1 starts a new query, so earlier results are dropped when its reply comes in.
                // Later pages append to the same list.
                if (searchRequestPage == 1) {
                    searchContactData.clear();
                }
                List<Map<String,String>> list = MapUtil.getList(mapData,"list");
                contactSearchListView.onLoadMoreComplete(list.size() < 16);
                if(list.size()!=0){
                    searchContactData.addAll(list);
                }
                refreshMessage.sendEmptyMessage(REFRESH_SEARCH);
            }else{
                UIUtils.showToast(mContext, getResources().getString(R.string.http_exception));
            }

        }

        @Override
        protected void onExceptionHandle(Message msg) {
            dismissLoadingDialog();
            contactSearchListView.onRefreshComplete();
            UIUtils.showToast(mContext, msg.obj == null ? getResources()
                    .getString(R.string.request_failed) : msg.obj + "");
        }
    };
    /**
     * Another search-reply handler that reads a top-level "list", appends without clearing, and
     * posts a refresh only when rows arrived.
     */
    private BaseHttpHandler searchistNewHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            dismissLoadingDialog();
            Map<String, Object> contactMap = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(contactMap, "errcode");
            if ("0".equals(errcode)) {
                List<Map<String, String>> contacts = MapUtil.getList(contactMap, "list");
                contactSearchListView.onLoadMoreComplete(contacts.size() < 16);
                int size = contacts.size();
                if (size != 0) {
                    searchContactData.addAll(contacts);
                    refreshMessage.sendEmptyMessage(REFRESH_SEARCH);
                }
            } else {

                Toast.makeText(mContext, getResources().getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        protected void onExceptionHandle(Message msg) {
            contactSearchListView.onRefreshComplete();
            dismissLoadingDialog();
            UIUtils.showToast(mContext, msg.obj == null ? getResources()
                    .getString(R.string.request_failed) : msg.obj + "");

        }
    };

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity. The
     * adapters are therefore touched on that thread.
     */
    private Handler refreshMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_CONTACT:
                    // On the first refresh, the adapter is built around contactData itself. Later
                    // refreshes only need notifyDataSetChanged, because the same list object was
                    // appended to.
                    if (contactAdapter == null) {
                        contactAdapter = new ContactAdapter(mContext, contactData);
                        contactListView.setAdapter(contactAdapter);
                    } else {
                        contactAdapter.notifyDataSetChanged();
                    }
                    dismissLoadingDialog();
                    break;
                case REFRESH_SEARCH:
                    // The search adapter is built lazily too. After that, the list is handed back
                    // through setContactData on each refresh.
                    if (searchContactAdapter == null) {
                        searchContactAdapter = new ContactAdapter(mContext, searchContactData);
                        contactSearchListView.setAdapter(searchContactAdapter);
                    } else {
                        searchContactAdapter.setContactData(searchContactData);
                    }
                    break;
            }
        }
    };


    /**
     * Switches between browse mode and search mode, depending on whether the search box has focus.
     */
    private View.OnFocusChangeListener localOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                cancelSearch.setVisibility(View.VISIBLE);
                // On focus, the box keeps a 15 px left padding. The bottom padding argument
                // repeats the top padding.
                searchInput.setPadding(15, searchInput.getPaddingTop(), searchInput.getPaddingRight(), searchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniOut);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        contactsTitleLayout.setVisibility(View.GONE);
                        contactsLayout.setAnimation(mContactAniOut);
                        searchBackground.setVisibility(View.VISIBLE);

                    }
                };
                // run() is called directly instead of being scheduled. Its body therefore runs at
                // once on this thread, while the title animation is still starting.
                timerTask.run();

                showKeyboard(mContext, v);
            } else {
                // Leaving search mode restores the wider padding and slides the title back.
                cancelSearch.setVisibility(View.GONE);
                searchInput.setPadding(searchPaddingLeft, searchInput.getPaddingTop(), searchInput.getPaddingRight(), searchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniIn);
                TimerTask timerTask1 = new TimerTask() {
                    @Override
                    public void run() {
                        contactsLayout.setAnimation(mContactAniIn);
                        contactsTitleLayout.setVisibility(View.VISIBLE);
                        searchBackground.setVisibility(View.VISIBLE);
                    }
                };
                timerTask1.run();
                // Clearing the text fires searchTextWatcher with an empty keyword, which shows the
                // main list and the background. The GONE call two lines below then leaves the
                // background hidden.
                searchInput.setText("");
                hideKeyboard(mContext, v);
                searchBackground.setVisibility(View.GONE);
                // With no departments loaded, the main list stays hidden, even though the text
                // watcher has just made it visible.
                if (contactData.size() == 0 || contactData.isEmpty()) {
                    contactListView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Live search: every text change with a non-empty trimmed keyword swaps to the search list and
     * sends a fresh page-1 request. Spaces alone count as empty and return to browse mode.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence searchContent, int start, int before, int count) {

            String keyword = searchContent.toString().trim();
            if (keyword.length() > 0) {
                searchBackground.setVisibility(View.GONE);
                contactSearchListView.setVisibility(View.VISIBLE);
                contactSearchListView.setFocusableInTouchMode(true);
                contactListView.setVisibility(View.GONE);
                // Always page 1 here, so the search handler clears the earlier results when this
                // reply arrives.
                requestSearchList(keyword, 1);
            } else {
                searchBackground.setVisibility(View.VISIBLE);
                contactSearchListView.setVisibility(View.INVISIBLE);
                contactListView.setVisibility(View.VISIBLE);
                contactListView.setFocusableInTouchMode(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Click handling for back, cancel, the dim background and the contact tab.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @LogOnClick
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    ContactStructureActivity.this.finish();
                    break;
                case R.id.cancel_search:
                    // Clearing focus runs localOnFocusChangeListener's unfocused branch, which
                    // empties the box and in turn runs the text watcher. The screen ends up back
                    // in browse mode at the top of the list.
                    keyBoardCancle();
                    searchInput.clearFocus();
                    contactListView.setSelection(0);
                    /**
                     * 点击后回到第一页
                     */
                    searchCurPage = 1;
                    break;
                case R.id.search_background:
                    keyBoardCancle();
                    searchInput.clearFocus();
                    contactListView.setSelection(0); // 选中第一项
                    break;
                case R.id.contact: {
                    // Opens HomeActivity with menu_index "2" as its intent data.
                    Map<String, String> param = ObjectFactory.newHashMap();
                    param.put("menu_index", "2");
                    IntentUtil.startActivity(mContext, HomeActivity.class, param);
                    break;
                }
            }
        }
    };

    /**
     * Returning false leaves the editor action unconsumed, so the keyboard's default action still
     * runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            return false;
        }
    };

    /**
     * Touching the search results hides the keyboard. Returning false lets the list still receive
     * the touch for scrolling and item clicks.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.myListView_contactSearch:
                    keyBoardCancle();
                    break;
            }
            return false;
        }
    };


    /**
     * Asks the input method service to show the keyboard for the given view, with no flags.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Hides the keyboard tied to the window of the given view.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard using the decor view's window token, so the focused view need not be
     * known. peekDecorView returns null before the window's decor exists, in which case nothing is
     * done.
     */
    protected void keyBoardCancle() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
