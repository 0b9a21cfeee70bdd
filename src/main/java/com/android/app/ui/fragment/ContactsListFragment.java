/*
 * Shows one level of a contacts tree as a paged list. It requests the DEPARTMENT_LIST address with
 * pId, curPage and pageCount, and the handler appends each returned page to contactDataList behind
 * a ContactsChatAdapter. Tapping a GROUP row reports its id and name through OnDataListener and
 * asks the host to push another fragment. Tapping a MEMBER row either opens a detail screen
 * (contacts type 1) or toggles the row in the host's shared mSelectedContactsList (type 2), which
 * sets the finish button's enabled state and count. The host must be a ContactsFragmentActivity
 * that also implements OnDataListener, and initData relies on the views that initView found.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.global.UrlData;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.app.ui.activity.ContactsFragmentActivity;
import com.android.app.ui.adapter.ContactsChatAdapter;
import com.android.app.ui.view.PullRefreshListView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录列表
 */
public class ContactsListFragment extends MyBaseFragment {
    /**
     * Matched against each row's "type" value in doItemClick. Rows of any other type do nothing
     * when tapped.
     */
    public static final String TYPE_GROUP = "GROUP";
    public static final String TYPE_MEMBER = "MEMBER";

    private final static String TAG = "ContactsList";

    //title
    private RelativeLayout contactsTitleLayout;
    protected TextView contactsTitleView;

    protected TextView rightFirstTxtView;
    protected TextView rightSecondTxtView;


    private RelativeLayout contactsLayout;      //通讯录列表整体布局

    //通讯录列表
    protected PullRefreshListView contactsListView;

    //搜索
    private TranslateAnimation mContactAniIn;
    private TranslateAnimation mContactAniOut;
    private TranslateAnimation mTitleAniIn;
    private TranslateAnimation mTitleAniOut;
    protected EditText searchInput;
    private TextView cancelSearchTxtView;
    protected View searchBackground;
    protected PullRefreshListView searchContactsListView;
    protected List<Map<String, Object>> searchContactDataList;
    private int searchPaddingLeft = 0;

    /**
     * Page size sent with each request. A page with fewer rows than this marks the end of the
     * list.
     */
    private int pageCount = 20;
    /**
     * Starts at 1 and goes up only after a successful page.
     */
    protected int curPage = 1;

    private String mName;
    /**
     * Replaced in initData by the host's value.
     */
    private int mContactsType = 1;      //1：通讯录列表模式 2：多选列表模式
    protected String pId;


    protected ContactsFragmentActivity mActivity;

    protected List<Map<String, Object>> contactDataList;

    protected View backLayout;

    public OnDataListener listener;

    /**
     * Only pId and name go into the arguments bundle.
     */
    public static ContactsListFragment newInstance(String pId, int position, String name) {
        ContactsListFragment contactsListFragment = new ContactsListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("pId", pId);
        bundle.putString("name", name);
        contactsListFragment.setArguments(bundle);
        return contactsListFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host is a ContactsFragmentActivity
        // implementing OnDataListener.
        mActivity = (ContactsFragmentActivity) activity;
        listener = (OnDataListener) mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        Bundle bundle = getArguments();
        // Without arguments, pId stays null and the request is sent without a pId.
        if (bundle != null) {
            pId = bundle.getString("pId");
            mName = bundle.getString("name");
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_contacts_list;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        //title
        contactsTitleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_title_bar);
        contactsTitleView = (TextView) rootView.findViewById(R.id.tv_contacts_title);
        rightFirstTxtView = (TextView) rootView.findViewById(R.id.tv_right_first);
        // Stays disabled until setFinishBtnState finds a selection.
        rightFirstTxtView.setEnabled(false);
        rightSecondTxtView = (TextView) rootView.findViewById(R.id.tv_right_second);
        //联系人列表
        contactsListView = (PullRefreshListView) rootView.findViewById(R.id.contacts_listview);
        // With multiple-choice mode the list keeps the checked state of each row, so doItemClick
        // reads the new state from the Checkable row view.
        contactsListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);       //可多选

        //联系人搜索列表
        searchContactsListView = (PullRefreshListView) rootView.findViewById(R.id.contacts_search_list_view);
        searchInput = (EditText) rootView.findViewById(R.id.et_search_keyword);
        searchBackground = rootView.findViewById(R.id.search_background);
        cancelSearchTxtView = (TextView) rootView.findViewById(R.id.tv_cancel_search);

        //联系人布局
        contactsLayout = (RelativeLayout) rootView.findViewById(R.id.contact_layout);

        //返回
        backLayout = rootView.findViewById(R.id.title_back);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setBackColor(mActivity, contactsTitleLayout);
        //联系人数据，搜索数据
        contactDataList = new ArrayList<Map<String, Object>>();
        searchContactDataList = new ArrayList<Map<String, Object>>();
        //标题
        if (TextUtils.isEmpty(mName)) {
            contactsTitleView.setText(R.string.contact_group);
        } else {
            contactsTitleView.setText(mName);
        }
        mContactsType = mActivity.getContactsType();
        // Mode 2 is multi-select, so the finish button is shown.
        if (mContactsType == 2) {
            rightFirstTxtView.setVisibility(View.VISIBLE);
        }
        requestContactsList();
        setListener();
    }

    private void setListener() {
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row views must implement Checkable, or this cast fails.
                doItemClick(parent, (Checkable) view, position, id);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.popFragmentFromStack();
            }
        });

        rightFirstTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelected();
            }
        });
    }


    private void doItemClick(AdapterView<?> parent, Checkable view, int position, long id) {
        Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
        String type = MapUtil.getString(map, "type");
        String cId = MapUtil.getString(map, "id");
        String name = MapUtil.getString(map, "name");       //列表名
        // For a group, the host receives the id and name before it is asked to push the next
        // fragment.
        if (TYPE_GROUP.equals(type)) {
            //点击的是组
            if (listener != null) {
                listener.onData(cId, name);
            }
            mActivity.addFragmentToStack();
        } else if (TYPE_MEMBER.equals(type)) {
            //点击的是成员
            if (mActivity.getContactsType() == 1) {
                //查看联系人信息
                map.put("enterdetail", "0");
                IntentUtil.startActivity(mActivity, ContactDetailActivity.class, map);
            } else if (mActivity.getContactsType() == 2) {
                // The check state flips on each tap, so adds and removes alternate. remove matches
                // by equals on the map.
                if (view.isChecked()) {
                    mActivity.mSelectedContactsList.add(map);
                } else {
                    mActivity.mSelectedContactsList.remove(map);
                }
                setFinishBtnState();
            }
        }
    }

    private void finishSelected() {
        mActivity.finishSelected();
    }


    private void requestContactsList() {
        Map<String, String> parameters = ObjectFactory.newHashMap();
        // An empty or null pId is left out, which presumably asks for the top level.
        if (!TextUtils.isEmpty(pId)) {
            parameters.put("pId", pId);
        }
        parameters.put("curPage", String.valueOf(curPage));
        parameters.put("pageCount", String.valueOf(pageCount));

        // The endpoint address is looked up by key in UrlData's table.
        String url = MapUtil.getString(UrlData.getUrlData(), "DEPARTMENT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(contactListHandler, url, parameters);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler contactListHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(resultMap, "errcode");
            // Only errcode "0" counts as success. Any other code just shows a toast, and curPage
            // is unchanged.
            if ("0".equals(errcode)) {
                Map<String, Object> data = MapUtil.getMap(resultMap, "data");
                List<Map<String, Object>> list = MapUtil.getList(data, "list");

                updateUI(list, curPage);
                // Reports the end of the list when the page came back short. With pageCount 20, a
                // page of 13 rows ends paging, while a full 20 leaves more to load.
                contactsListView.onLoadMoreComplete(list.size() < pageCount);
                // Incremented after the page is shown, so the next request asks for the following
                // page. A failed page is asked for again with the same number.
                curPage++;
            } else {
                UIUtils.showToast(mActivity, mActivity.getResources().getString(R.string.http_exception));
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            // After a failed request, loading more is reported as finished.
            contactsListView.onLoadMoreComplete(true);
            // Shows the message carried in msg.obj, or the generic request-failed text when it is
            // null.
            String reason = msg.obj == null ? getResources().getString(R.string.request_failed) : "" + msg.obj;
            UIUtils.showToast(mActivity, reason);
        }

    };

    /**
     * Each page is added to the same contactDataList. The adapter is built on the first page with
     * the host's contacts type and group id, and later pages hand it the grown list again.
     */
    public void updateUI(List<Map<String, Object>> list, int curPageSize) {
        contactDataList.addAll(list);

        if (contactAdapter == null) {
            contactAdapter = new ContactsChatAdapter(mActivity,
                    contactDataList, R.layout.item_contacts_chat_list_view, mActivity.getContactsType());
            contactAdapter.setGroupId(mActivity.getGroupId());
            contactsListView.setAdapter(contactAdapter);
        } else {
            contactAdapter.setDataList(contactDataList);
        }

    }

    /**
     * Stays null until the first successful response reaches updateUI.
     */
    protected ContactsChatAdapter contactAdapter;


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        // The selection list belongs to the host and is shared across fragments, so the label is
        // refreshed whenever this fragment comes back.
        setFinishBtnState();
    }

    private void setFinishBtnState() {
        // With 3 contacts selected the button is enabled and reads the complete label followed by
        // "(3)". With none selected it is disabled and shows the label alone.
        rightFirstTxtView.setEnabled(mActivity.mSelectedContactsList.size() > 0 ? true : false);
        if (mActivity.mSelectedContactsList.size() > 0) {
            rightFirstTxtView.setText(getString(R.string.complete) + "(" + mActivity.mSelectedContactsList.size() + ")");
        } else {
            rightFirstTxtView.setText(getString(R.string.complete));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: = " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: ");
    }

    /**
     * Implemented by the host, which receives the tapped group's id and name.
     */
    public interface OnDataListener {
        void onData(String cId, String name);
    }
}
