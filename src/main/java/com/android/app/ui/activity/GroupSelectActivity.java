/*
 * Lets the user browse one department of an organization tree and pick instant-messaging contacts.
 * It then opens a one-to-one or new group chat through JMessageClient, or returns to the calling
 * screen when members are being added to an existing chat. initData settles which department to
 * show, falling back to a cached or server-fetched root, and InitChildGroupTask resets the child
 * lists before two HTTP requests fill them: sub-departments once, and member pages as the list is
 * scrolled. Every response goes through the refreshGroupDetail handler, which builds or refreshes
 * the adapter. The selection lives in the shared ContactSelectManager, and the breadcrumb path in
 * NavigatorManager is pushed in setGroupDetailData and popped in onDestroy.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.manager.ContactSelectManager;
import com.android.app.manager.NavigatorManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.adapter.GroupSelectAdapter;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.ChatActivity;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ToastUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupSelectActivity extends MyBaseActivity {

    private LinearLayout groupDetailBack;//返回按钮

    private TextView groupName;//部门名称

    private TextView navigatorText;//面包屑

    private TextView createChat;//创建聊天窗口

    private ExpandableListView expandableListView;//列表显示

    private GroupSelectAdapter groutSelectAdapter;

    /**
     * Comes from the intent extras and is also written to here: deptId and deptName are filled in
     * when the root department is resolved. The same map is handed to the adapter and to
     * MemberSelectedActivity.
     */
    private Map<String,Object> groupDetailMap;//当前传入的部门信息

    /**
     * subjectGroupHandler may replace this list with a new one, so each refresh must hand the
     * current reference to the adapter again.
     */
    private List<Map<String,String>> childGroups;//子部门

    /**
     * Grows across all member pages; only contacts whose isIm is "1" are appended, so its size can
     * be far below the number of rows fetched.
     */
    private List<Map<String,String>> childContacts;//子部门联系人

    /**
     * The only message what value refreshGroupDetail reacts to.
     */
    private final int TYPE_GROUPCHILD_REF = 1;

    /**
     * Page number of the last member page requested, starting at 1; it is advanced before a
     * next-page request and stepped back when that request fails.
     */
    private int currentPage = 1;
    /**
     * Sent as the request page size, and also used as the threshold below which more pages are
     * fetched automatically.
     */
    private final int pageSize = 20;
    /**
     * 是否请求下一页
     */
    private boolean isRequestingNext = false;

    private RelativeLayout selectInfoLayout;

    private TextView memberSelectInfo;

    private String rootGroupId;

    /**
     * Result code for leaving without creating or adding anything: the title back button, the back
     * key and an empty selection all use it.
     */
    public static final int GROUP_SELECT_NOMAL_BACK = 100;

    public static final int CHAT_MEMBER_ADD_BACK = 101;//聊天界面添加成员返回

    private Context mContext;//上下文

    /**
     * Cap used for the remaining-slots figure in the submit label: 200 minus the existing chat's
     * members in add-member mode, otherwise 199.
     */
    public static  final int totleConfigMembers = 200;

    /**
     * Zero unless add_friend_group_id carried a nonzero JMessage group id; when nonzero, the
     * submit button only returns CHAT_MEMBER_ADD_BACK to the caller.
     */
    private long mGroupId = 0;

    /**
     * Set only when add_friend_group_id is 0, from the intent's targetId; when non-empty, the
     * submit button also returns to the caller instead of creating a chat.
     */
    private String mTargetId = "";


    /**
     * Read once in initData and sent as businessType in every request this screen makes.
     */
    private String isolationId;

    @Override
    public void initView(final View v, Bundle savedInstanceState) {
        mContext = this;
        groupDetailBack = (LinearLayout) v.findViewById(R.id.title_back);
        groupName = (TextView) v.findViewById(R.id.group_name);
        navigatorText = (TextView) v.findViewById(R.id.navigator_text);
        View contactsView = v.findViewById(R.id.contact);
        contactsView.setOnClickListener(onClickListener);
        expandableListView = (ExpandableListView) findViewById(R.id.list);
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // An idle stop with the last row visible counts as reaching the bottom;
                        // requestNextMemberList itself drops permission-denied and already-running
                        // requests, so repeated triggers are harmless.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            requestNextMemberList();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        groupDetailBack.setOnClickListener(onClickListener);
        createChat = (TextView) v.findViewById(R.id.create_group_chat);
        createChat.setVisibility(View.VISIBLE);
        createChat.setOnClickListener(onClickListener);
        // Stays disabled until at least one contact is selected; itemClickCallback and onResume
        // toggle it.
        createChat.setEnabled(false);
        selectInfoLayout = (RelativeLayout) v.findViewById(R.id.select_info);
        selectInfoLayout.setOnClickListener(onClickListener);
        memberSelectInfo = (TextView) v.findViewById(R.id.member_select_info);
        View layoutTop = v.findViewById(R.id.top_layout);
        setBackColor(mContext, layoutTop);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        groupDetailMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        isolationId = AssetsConfigHelper.getInstance(BaseApp.getApp()).getIsolationId();

        // The presence of add_friend_group_id marks add-member mode: the chat's current members
        // are registered through addGroupMember before any list is shown.
        if (groupDetailMap.containsKey("add_friend_group_id")){
            mGroupId = MapUtil.getLong(groupDetailMap,"add_friend_group_id");
            // A zero id means a one-to-one chat is being extended, so its peer and the signed-in
            // user are registered.
            if(mGroupId == 0) {
                mTargetId = MapUtil.getString(groupDetailMap, "targetId");
                Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
                String mineId = MapUtil.getString(userInfo, "memberId");
                ContactSelectManager.getInstance().addGroupMember(mTargetId);
                ContactSelectManager.getInstance().addGroupMember(mineId);
            }else {
                // For an existing group, every member of its JMessage group conversation is
                // registered by user name.
                GroupInfo groupInfo = (GroupInfo) JMessageClient.getGroupConversation(mGroupId).getTargetInfo();
                List<UserInfo> userInfos = groupInfo.getGroupMembers();
                for (int i = 0; i < userInfos.size(); i++) {
                    UserInfo user = userInfos.get(i);
                    String username = user.getUserName();
                    ContactSelectManager.getInstance().addGroupMember(username);
                }
            }
        }else {
            mGroupId = 0;
        }
        // An empty deptId means open at the root. The title becomes the select_contact string, and
        // the root id comes from the local database or, when nothing is cached, from the server
        // before any list loads.
        if ("".equals(MapUtil.getString(groupDetailMap,"deptId"))){
            groupDetailMap.put("deptName", this.getResources().getString(R.string.select_contact));
            Map<String,String> rootDepartment = ContactsDB.getInstance(mContext).getRootDepartment();
            if (rootDepartment.isEmpty()){
                requestRootName();
            }else {
                rootGroupId = MapUtil.getString(rootDepartment, "deptId");
                groupDetailMap.put("deptId",rootGroupId);
                new InitChildGroupTask().execute();
            }
        }else{
            new InitChildGroupTask().execute();
        }

        // Runs at once, before any network reply, so the title and breadcrumb use the deptName
        // that is in the map at this point.
        setGroupDetailData();
    }

    /**
     * Asks the sub-department endpoint for groupId "0" without members; the reply goes to
     * groupPermissionHandler.
     */
    private void requestRootName() {
        Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String memberId = MapUtil.getString(userInfo, "memberId");
        String SUB_DEPARTMENT = MapUtil.getString(UrlData.getUrlData(), "SUB_DEPARTMENT");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("spId", spId);
        jsonObject.put("businessType", isolationId);
        jsonObject.put("groupId", "0");
        jsonObject.put("needMember", "false");
        jsonObject.put("memberId", memberId);
        jsonObject.put("view", "true");
        HttpAsyncTask task = TaskFactory.createTask(groupPermissionHandler, SUB_DEPARTMENT, jsonObject.toJSONString());
        HttpController.getInstance().execute(task);
    }

    /**
     * Acts only on a 200 reply with a non-empty data list. The first entry becomes the root, is
     * cached with an empty parentId and sort "0", and is written into groupDetailMap as deptId
     * before the child lists load. Any other reply leaves the screen without lists.
     */
    private BaseHttpHandler groupPermissionHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            if ("200".equals(errCode)){
                List<Object> dataList = MapUtil.getList(map, "data");
                if (!dataList.isEmpty()){
                    Map<String,Object> data = (Map<String, Object>) dataList.get(0);
                    String deptName = MapUtil.getString(data, "name");
                    rootGroupId = MapUtil.getString(data, "id");
                    Map<String,String> rootGroup = ObjectFactory.newHashMap();
                    rootGroup.put("deptId",rootGroupId);
                    rootGroup.put("deptName",deptName);
                    rootGroup.put("parentId","");
                    rootGroup.put("sort","0");
                    ContactsDB.getInstance(mContext).saveRootDepartment(rootGroup);
                    rootGroupId = MapUtil.getString(rootGroup, "deptId");
                    groupDetailMap.put("deptId",rootGroupId);
                    new InitChildGroupTask().execute();
                }
            }
        }
    };

    /**
     * doInBackground only allocates fresh empty lists. onPostExecute, on the main thread, then
     * shows the empty adapter, requests the sub-departments and, unless permission is "false",
     * requests the first member page, in that order.
     */
    private class InitChildGroupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            childGroups = ObjectFactory.newArrayList();
            childContacts = ObjectFactory.newArrayList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            refreshGroupDetail.sendEmptyMessage(TYPE_GROUPCHILD_REF);
            requestGroupList();
            String permission = MapUtil.getString(groupDetailMap, "permission");
            // A department marked permission "false" shows sub-departments only;
            // requestNextMemberList applies the same check.
            if ("false".equals(permission)){
                return;
            }
            requestMemberList(subjectMemberHandler);
        }
    }

    /**
     * 请求子节点部门列表
     */
    private void requestGroupList() {
        Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String memberId = MapUtil.getString(userInfo, "memberId");
        String deptId = MapUtil.getString(groupDetailMap, "deptId");
        String SUB_DEPARTMENT = MapUtil.getString(UrlData.getUrlData(), "SUB_DEPARTMENT");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("businessType", isolationId);
        jsonObject.put("groupId", deptId);
        jsonObject.put("memberId", memberId);
        jsonObject.put("needMember","false");
        jsonObject.put("spId", spId);
        // Unlike the root lookup, this request carries the current deptId and isApp "1"; the reply
        // goes to subjectGroupHandler.
        jsonObject.put("isApp", "1");
        jsonObject.put("view","true");
        HttpAsyncTask task = TaskFactory.createTask(subjectGroupHandler, SUB_DEPARTMENT, jsonObject.toJSONString());
        HttpController.getInstance().execute(task);
    }

    /**
     * On a 200 reply with data, each department is reshaped into a
     * deptId/deptName/parentId/permission map, and the whole batch is cached in ContactsDB before
     * it is shown.
     */
    private BaseHttpHandler subjectGroupHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            //请求成功
            if ("200".equals(errCode)) {
                List<Object> data = MapUtil.getList(map, "data");
                if (!data.isEmpty()) {
                    //存储部门到本地数据库,显示部门列表
                    List<Map<String,String>> departments = ObjectFactory.newArrayList();
                    for (Object department : data) {
                        Map<String, Object> departmentMap = (Map) department;
                        Map<String, String> departMap = ObjectFactory.newHashMap();
                        String departId = MapUtil.getString(departmentMap, "id");
                        String departName = MapUtil.getString(departmentMap, "name");
                        String parentId = MapUtil.getString(departmentMap, "parentId");
                        String permission = MapUtil.getString(departmentMap, "permission");
                        departMap.put("deptId", departId);
                        departMap.put("deptName", departName);
                        departMap.put("parentId", parentId);
                        departMap.put("permission", permission);
                        departments.add(departMap);
                    }
                    ContactsDB.getInstance(mContext).saveDepartment(departments);
                    // Only the first batch is displayed: if childGroups already has entries, the
                    // new batch is cached but not shown.
                    if (childGroups.isEmpty()){
                        childGroups = departments;
                        refreshGroupDetail.sendEmptyMessage(TYPE_GROUPCHILD_REF);
                    }
                }
            }
        }
    };

    /**
     * 请求部门联系人列表
     */
    private void requestMemberList(BaseHttpHandler handler) {
        Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String memberId = MapUtil.getString(userInfo, "memberId");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("businessType", isolationId);
        jsonObject.put("spId", spId);
        jsonObject.put("memberId", memberId);
        jsonObject.put("view","true");
        // The department goes as a one-element idList and paging as a nested page object; for
        // example, the second page sends page 2 with pageSize 20.
        List<Object> deptIds = ObjectFactory.newArrayList();
        deptIds.add(MapUtil.getString(groupDetailMap, "deptId"));
        jsonObject.put("idList", new JSONArray(deptIds));
        JSONObject pageObject = new JSONObject();
        pageObject.put("page", currentPage);
        pageObject.put("pageSize", pageSize);
        jsonObject.put("page", pageObject);
        String SUB_DEPARTMENT = MapUtil.getString(UrlData.getUrlData(), "DEPART_MENBER");
        // The handler passed in decides how the reply is merged: subjectMemberHandler for the
        // first page, nextMemberHandler for later ones.
        HttpAsyncTask task = TaskFactory.createTask(handler, SUB_DEPARTMENT, jsonObject.toJSONString());
        HttpController.getInstance().execute(task);
    }

    /**
     * Handles the first member page: converts each row, keeps the IM-enabled ones and may chain
     * into the next page.
     */
    private BaseHttpHandler subjectMemberHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            //请求成功
            if ("200".equals(errCode)) {
                List<Object> dataList = MapUtil.getList(map, "data");
                if (!dataList.isEmpty()) {
                    for (Object child : dataList) {
                        Map<String, Object> contactMap = (Map) child;
                        Map<String, String> contact = ObjectFactory.newHashMap();
                        contact.put("contactId", MapUtil.getString(contactMap, "id"));
                        contact.put("memberId", MapUtil.getString(contactMap, "memberId"));
                        contact.put("avatar", MapUtil.getString(contactMap, "imageUrl"));
                        contact.put("name", MapUtil.getString(contactMap, "name"));
                        contact.put("mobile", MapUtil.getString(contactMap, "mobile"));
                        String isIm = MapUtil.getString(contactMap, "isIm");
                        contact.put("isIm", isIm);
                        contact.put("deptId",MapUtil.getString(groupDetailMap,"deptId"));
                        //只显示开通了即时通讯的联系人
                        if ("1".equals(isIm)) {
                            childContacts.add(contact);
                        }
                    }
                    // total is read from the reply's page object and counts every member of the
                    // department, IM-enabled or not.
                    int total = MapUtil.getInt(MapUtil.getMap(map, "page"), "total");
                    //首页可显示的联系人不足一页且还有更多时,继续请求下一页
                    if (childContacts.size() < pageSize && pageSize < total){
                        // Example: page 1 returns 20 rows, 12 of them with isIm "1", and total is
                        // 45; 12 < 20 and 20 < 45, so page 2 is requested.
                        requestNextMemberList();
                    }
                    refreshGroupDetail.sendEmptyMessage(TYPE_GROUPCHILD_REF);
                }
            }
        }
    };

    /**
     * 请求下一页联系人列表
     */
    private void requestNextMemberList() {
        String permission = MapUtil.getString(groupDetailMap, "permission");
        if ("false".equals(permission)){
            return;
        }
        // Guards against duplicate page requests from repeated idle-at-bottom scroll events.
        // currentPage is advanced before the request and stepped back if that request fails.
        if (!isRequestingNext) {
            currentPage++;
            isRequestingNext = true;
            requestMemberList(nextMemberHandler);
        }
    }

    /**
     * Handles pages after the first; rows without isIm "1" are skipped before any map is built for
     * them.
     */
    private BaseHttpHandler nextMemberHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            //请求成功
            if ("200".equals(errCode)) {
                List<Object> dataList = MapUtil.getList(map, "data");
                if (!dataList.isEmpty()) {
                    for (Object child : dataList) {
                        Map<String, Object> contactMap = (Map) child;
                        Map<String, String> contact = ObjectFactory.newHashMap();
                        String isIm = MapUtil.getString(contactMap, "isIm");
                        if (!"1".equals(isIm)) {
                            continue;
                        }
                        contact.put("contactId", MapUtil.getString(contactMap, "id"));
                        contact.put("memberId", MapUtil.getString(contactMap, "memberId"));
                        contact.put("avatar", MapUtil.getString(contactMap, "imageUrl"));
                        contact.put("name", MapUtil.getString(contactMap, "name"));
                        contact.put("mobile", MapUtil.getString(contactMap, "mobile"));
                        contact.put("isIm", isIm);
                        contact.put("deptId",MapUtil.getString(groupDetailMap,"deptId"));
                        childContacts.add(contact);
                    }
                    refreshGroupDetail.sendEmptyMessage(TYPE_GROUPCHILD_REF);
                    // Cleared on a successful, non-empty page or on an error. After an empty
                    // page the flag stays set, and later scroll-to-bottom events no longer request
                    // more.
                    isRequestingNext = false;
                    // Keeps fetching while the whole accumulated list is still under one page. For
                    // example, 8 contacts after page 1 plus 5 from page 2 gives 13, so page 3 is
                    // requested; the flag was cleared just above, so the call goes through.
                    if (childContacts.size() < pageSize){
                        requestNextMemberList();
                    }
                }
            } else {
                // A non-200 reply undoes the page advance, so the next bottom scroll asks for the
                // same page again.
                currentPage--;
                isRequestingNext = false;
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            // A failed request is rolled back the same way as a non-200 reply.
            currentPage--;
            isRequestingNext = false;
        }
    };

    /**
     * 刷新界面,显示界面
     */
    private Handler refreshGroupDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_GROUPCHILD_REF:
                    //展示列表
                    if (null == groutSelectAdapter) {
                        // The first refresh creates the adapter around the current list
                        // references. Later refreshes pass the lists again because childGroups may
                        // have been replaced by a new list.
                        groutSelectAdapter = new GroupSelectAdapter(mContext, groupDetailMap, childGroups, childContacts,displayMetrics);
                        expandableListView.setAdapter(groutSelectAdapter);
                    } else {
                        groutSelectAdapter.setGroupContactData(childGroups, childContacts);
                        groutSelectAdapter.notifyDataSetChanged();
                    }
                    groutSelectAdapter.setItemClickCallback(itemClickCallback);
                    // Each index up to getCount() is expanded, and the group click listener below
                    // returns true to consume group clicks, so groups cannot be collapsed by
                    // tapping.
                    for (int i = 0; i < expandableListView.getCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    break;
            }
        }
    };

    /**
     * The adapter calls this after a selection change to update the submit label and the
     * selected-count bar. For example, with 3 selected outside add-member mode, the label is
     * filled with "3" and "199".
     */
    private GroupSelectAdapter.OnItemClickCallback itemClickCallback = new GroupSelectAdapter.OnItemClickCallback() {
        @Override
        public void onItemClick() {
            int contactSelectCount = ContactSelectManager.getInstance().getContactSelectCount();
            int totleCount;
            if (groupDetailMap.containsKey("add_friend_group_id")){
                // In add-member mode, remaining capacity shrinks by the number of members the chat
                // already has.
                totleCount = totleConfigMembers - ContactSelectManager.getInstance().groupChatMemberCount();
            }else {
                totleCount = totleConfigMembers - 1;
            }
            String text = mContext.getResources().getString(R.string.create_chat_submit,String.valueOf(contactSelectCount),String.valueOf(totleCount));
            // The label text is always updated, but the button is enabled and the count bar shown
            // only while something is selected; INVISIBLE keeps the bar's space in the layout.
            if (contactSelectCount != 0){
                createChat.setText(text);
                createChat.setEnabled(true);
                //显示已选择的条数
                String memberSelect = getResources().getString(R.string.member_select, String.valueOf(contactSelectCount));
                memberSelectInfo.setText(memberSelect);
                selectInfoLayout.setVisibility(View.VISIBLE);
            }else {
                createChat.setText(text);
                createChat.setEnabled(false);
                selectInfoLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 显示部门名称和路径
     */
    private void setGroupDetailData() {
        String deptName = MapUtil.getString(groupDetailMap, "deptName");
        groupName.setText(deptName);
        String select_contact = getResources().getString(R.string.select_contact);
        //设置面包屑内容
        if (select_contact.equals(deptName)) {
            String contact = getResources().getString(R.string.contact);
            NavigatorManager.getInstance().putContactName(contact);
        } else {
            NavigatorManager.getInstance().putContactName(deptName);
        }
        String navigator = NavigatorManager.getInstance().getNavigator();
        SpannableStringBuilder spanString = new SpannableStringBuilder(navigator);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the breadcrumb red up to one character before where the current name would start.
        // For example, navigator "Contacts>Sales" (14) and deptName "Sales" (5) give an exclusive
        // end of 14 - 5 - 1 = 8, which covers "Contacts".
        if ((navigator.length() - deptName.length()) > 0) {
            spanString.setSpan(span, 0, navigator.length() - deptName.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            navigatorText.setText(spanString);
        } else {
            navigatorText.setText(navigator);
        }
    }

    //点击事件处理
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back:
                    setResult(GROUP_SELECT_NOMAL_BACK,new Intent());
                    GroupSelectActivity.this.finish();
                    break;
                case R.id.contact:
                    Map<String,String> extra = ObjectFactory.newHashMap();
                    // Opens HomeActivity with menu_index "2".
                    extra.put("menu_index", "2");
                    IntentUtil.startActivity(mContext, HomeActivity.class, extra);
                    break;
                case R.id.create_group_chat:
                    // In add-member mode the selection stays in ContactSelectManager, and the
                    // caller only receives CHAT_MEMBER_ADD_BACK.
                    if (mGroupId != 0){
                        Intent resultData = new Intent();
                        setResult(CHAT_MEMBER_ADD_BACK,resultData);
                        finish();
                        return;
                    }
                    if (!"".equals(mTargetId)){
                        Intent resultData = new Intent();
                        setResult(CHAT_MEMBER_ADD_BACK,resultData);
                        finish();
                    }else {
                        // One selected contact opens a one-to-one chat, several create a new
                        // group, and none simply closes with the normal result.
                        List<Map<String, String>> selectContactList = ContactSelectManager.getInstance().getSelectContactList();
                        if (selectContactList.size() == 1) {
                            createSinalChat(selectContactList);
                        } else if (selectContactList.size() > 1) {
                            createGroupChat(selectContactList);
                        }else {
                            setResult(GROUP_SELECT_NOMAL_BACK,new Intent());
                            GroupSelectActivity.this.finish();
                        }
                    }
                    break;
                case R.id.select_info:
                    // Passes groupDetailMap on to the screen that lists the current selection.
                    IntentUtil.startActivity(mContext,MemberSelectedActivity.class,groupDetailMap);
                    GroupSelectActivity.this.overridePendingTransition(R.anim.activity_open, android.R.anim.fade_in);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 3 returns CHAT_MEMBER_ADD_BACK, the same
        // result is passed up and this screen closes too.
        if (requestCode == 3){
            if (resultCode == CHAT_MEMBER_ADD_BACK){
                Intent resultData = new Intent();
                setResult(CHAT_MEMBER_ADD_BACK,resultData);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with GROUP_SELECT_NOMAL_BACK. true is returned for every key code, so no key
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(GROUP_SELECT_NOMAL_BACK,new Intent());
            GroupSelectActivity.this.finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from another screen where the selection may have changed, the adapter is told
        // to recalculate and redraw. The label logic below is the same as in itemClickCallback.
        if (groutSelectAdapter != null) {
            groutSelectAdapter.reCalculateSelectCount();
            groutSelectAdapter.notifyDataSetChanged();
        }
        //显示已选择人数
        int contactSelectCount = ContactSelectManager.getInstance().getContactSelectCount();
        int totleCount;
        if (groupDetailMap.containsKey("add_friend_group_id")){
            totleCount = totleConfigMembers - ContactSelectManager.getInstance().groupChatMemberCount();
        }else {
            totleCount = totleConfigMembers - 1;
        }
        String text = mContext.getResources().getString(R.string.create_chat_submit,String.valueOf(contactSelectCount),String.valueOf(totleCount));
        if (contactSelectCount != 0){
            createChat.setText(text);
            createChat.setEnabled(true);
            //显示已选择的条数
            String memberSelect = getResources().getString(R.string.member_select, String.valueOf(contactSelectCount));
            memberSelectInfo.setText(memberSelect);
            selectInfoLayout.setVisibility(View.VISIBLE);
        }else {
            createChat.setText(text);
            createChat.setEnabled(false);
            selectInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the breadcrumb entry pushed in setGroupDetailData, keeping the shared navigator
        // stack in step with the open screens.
        NavigatorManager.getInstance().popContactName();
    }

    /**
     * Creates an unnamed group, adds the selected members to it and then opens it. All follow-up
     * work runs inside the JMessage callbacks.
     */
    private void createGroupChat(final List<Map<String, String>> selectContacts){
        JMessageClient.createGroup("","",new CreateGroupCallback(){
            @Override
            public void gotResult(int i, String s, final long groupId) {
                if (i == 0) {
                    if (selectContacts.size() > 1) {
                        final List<String> selectMemberIds = ObjectFactory.newArrayList();
                        for (Map<String, String> contact : selectContacts) {
                            String memberId = MapUtil.getString(contact, "memberId");
                            selectMemberIds.add(memberId);
                        }
                        // 添加群成员前清除选择缓存，避免Activity打开有之前缓存的数据
                        ContactSelectManager.getInstance().clearSelected();
                        JMessageClient.addGroupMembers(groupId, selectMemberIds, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    // The member count handed to the chat includes the creator, so
                                    // 3 selected members give 4.
                                    createGroup(groupId, selectMemberIds.size() + 1);
                                } else if (i == 810007) {
                                    ToastUtil.shortToast(mContext, "不能添加自己");
                                } else {
                                    ToastUtil.shortToast(mContext, "添加失败");
                                }
                            }
                        });
                    }
                } else {
                    // If the group itself cannot be created, the SDK's message text is shown.
                    ToastUtil.shortToast(mContext, s);
                }
            }
        });
    }

    private void createSinalChat(List<Map<String,String>> selectContacts){
        Map<String, String> contact = selectContacts.get(0);
        // The selection is cleared before the chat screen opens.
        ContactSelectManager.getInstance().clearSelected();
        final Intent in = new Intent(GroupSelectActivity.this, ChatActivity.class);
        final String memberId = MapUtil.getString(contact, "memberId");
        String memberName = MapUtil.getString(contact, "name");
        UserInfoManager.getInstance().getUserInfo();
        in.putExtra("targetId", memberId);
        in.putExtra("conv_title", memberName);
        in.putExtra("targetAppKey",MainApp.getApp().getJushTargetKey());//对方的appkey
        // A conversation is created locally and announced on EventBus with a createConversation
        // event only when none exists yet for this member.
        if(JMessageClient.getSingleConversation(memberId)==null){
            Conversation conversation =  Conversation.createSingleConversation(memberId);
            Event event = new Event.Builder().setType(EventType.createConversation).setConversation(conversation).build();
            EventBus.getDefault().post(event);
        }
        startActivity(in);
    }


    /**
     * Reuses the local group conversation if there is one, or else creates it and posts a
     * createConversation event. It then starts ChatActivity in group mode with the title, member
     * count and group id.
     */
    private void createGroup(final long groupId, int selectMemberSize){
        Intent intent = new Intent();
        Conversation conversation = JMessageClient.getGroupConversation(groupId);
        if (conversation == null) {
            conversation = Conversation.createGroupConversation(groupId);
            Event event = new Event.Builder().setType(EventType.createConversation).setConversation(conversation).build();
            EventBus.getDefault().post(event);
        }
        intent.putExtra("fromGroup",true);
        intent.putExtra("conv_title",conversation.getTitle());
        intent.putExtra("membersCount",selectMemberSize);
        intent.putExtra("groupId",groupId);
        intent.setClass(mContext, ChatActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getRootViewId() {
        // Layout resource for this screen.
        return R.layout.p_group_conversation_select;
    }
}
