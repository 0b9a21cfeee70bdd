/*
 * Lets the user pick contacts from the top level of an organization tree and then start or extend
 * a chat. initData first seeds the group-member list in the ContactSelectManager singleton, then
 * loads the root department and its sub-departments, reading the local ContactsDB first and
 * falling back to the SUB_DEPARTMENT endpoint. Each server response is written to ContactsDB, and
 * the list is bound through the refreshContacts handler. Tapping a department opens
 * GroupSelectActivity. Selections made there live in the same singleton: onResume reads them to
 * label the complete button, its click turns them into a single or group chat, and onDestroy
 * clears them.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONObject;
import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.manager.ContactSelectManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.adapter.StructSelectAdapter;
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类 描 述：联系人人界面
 */
public class StructSelectActivity extends MyBaseActivity {

    private static final String TAG = "ContactSelectActivity";
    private int mContactsType;  //联系人，讨论组聊天，多人
    private int mChatType;  // 单聊，多人聊天
    /**
     * Message code for refreshContacts and the only case it acts on; it means groupList is ready
     * to show.
     */
    private final int TYPE_GROUP_REF = 2;
    private ListView contactGroupList;
    private Context mContext;
    private StructSelectAdapter groupAdapter;
    private String rootGroupId;
    /**
     * Sub-departments of rootGroupId. The adapter, the item-click handler and subjectGroupHandler
     * share this list, and a tapped row's position indexes into it.
     */
    private List<Map<String, String>> groupList;
    /**
     * Read from the assets config and sent to the server as businessType in both department
     * requests.
     */
    private String isolationId;
    private TextView createChat;
    /**
     * Nonzero when members are being added to an existing JMessage group; the complete button then
     * only returns result code 3.
     */
    private long mGroupId = 0; //群组id
    /**
     * Non-empty only when the intent carried a zero group id and a targetId, which also makes the
     * complete button return result code 3.
     */
    private String mTargetId = ""; //好友账号
    /**
     * Static, and replaced with a new empty map on every initData, so each opening of the screen
     * starts with an empty map.
     */
    public static Map<String, String> checkStateMap;

    @Override
    public int getRootViewId() {
        return R.layout.p_contact_structure;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = StructSelectActivity.this;
        rootView.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.create_group_chat).setOnClickListener(onClickListener);
        contactGroupList = (ListView) rootView.findViewById(R.id.contact_group_list);
        contactGroupList.setVisibility(View.VISIBLE);
        contactGroupList.setDividerHeight(0);
        createChat = (TextView) rootView.findViewById(R.id.create_group_chat);
        createChat.setOnClickListener(onClickListener);
        // Stays disabled until onResume sees a nonzero selection count.
        createChat.setEnabled(false);
        setBackColor(mContext, rootView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Map<String, Object> intentMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        mContactsType = MapUtil.getInt(intentMap, "contacts_type");
        mChatType = MapUtil.getInt(intentMap, "chat_type");
        // Three cases: no group key (plain selection), key with id 0 (extend a one-to-one chat),
        // or a real group id (extend that group).
        if (intentMap.containsKey("add_friend_group_id")) {
            mGroupId = MapUtil.getLong(intentMap, "add_friend_group_id");
            // A zero id with a target pre-registers both the target and the current user as group
            // members, so both count as already in the chat.
            if (mGroupId == 0) {
                mTargetId =  MapUtil.getString(intentMap,"targetId");
                String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
                ContactSelectManager.getInstance().addGroupMember(mTargetId);
                ContactSelectManager.getInstance().addGroupMember(memberId);
            } else {
                // Every current member of the existing group is registered by user name before any
                // selection is made.
                Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
                GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                List<UserInfo> userInfoList = groupInfo.getGroupMembers();
                for (UserInfo userInfo : userInfoList) {
                    String memberId = userInfo.getUserName();
                    ContactSelectManager.getInstance().addGroupMember(memberId);
                }
            }
        } else {
            mGroupId = 0;
        }

        checkStateMap = ObjectFactory.newHashMap();
        Map<String, String> configMap = AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap();
        isolationId = MapUtil.getString(configMap, "umsapp.isolation.id");

        // If no root is cached, groupPermissionHandler stores the one the server returns and then
        // calls getGroupList. Otherwise the cached deptId is used directly.
        Map<String, String> rootMap = ContactsDB.getInstance(mContext).getRootDepartment();
        if (rootMap.isEmpty()) {
            requestRootName();
        } else {
            rootGroupId = MapUtil.getString(rootMap, "deptId");
            getGroupList();
        }
    }

    /**
     * 从本地获取或者服务器获取组织记录
     *
     */
    private void getGroupList() {
        // Local cache first. When it is empty, subjectGroupHandler fills groupList after the
        // network reply, so the list stays blank until then.
        groupList = ContactsDB.getInstance(mContext).getSubDepartment(rootGroupId);
        if (groupList.isEmpty()) {
            requestGroupList();
        } else {
            // Binding goes through refreshContacts in both paths, so adapter creation lives in one
            // place.
            refreshContacts.sendEmptyMessage(TYPE_GROUP_REF);
        }
    }

    /**
     * 获取根节点名字
     */
    private void requestRootName() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String memberId = MapUtil.getString(userInfo, "memberId");
        String url = MapUtil.getString(UrlData.getUrlData(), "SUB_DEPARTMENT");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("spId", spId);
        jsonObject.put("businessType", isolationId);
        // Group id "0" without members asks for the top level. The handler treats the first
        // returned entry as the root.
        jsonObject.put("groupId", "0");
        jsonObject.put("needMember", "false");
        jsonObject.put("memberId", memberId);
        jsonObject.put("view","true");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(groupPermissionHandler, url, jsonObject.toJSONString());
        HttpController.getInstance().execute(httpAsyncTask);
    }

    /**
     * 获取组织记录
     *
     */
    private void requestGroupList() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String memberId = MapUtil.getString(userInfo, "memberId");
        String url = MapUtil.getString(UrlData.getUrlData(), "SUB_DEPARTMENT");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("businessType", isolationId);
        // Asks for the root's children, with members included this time.
        jsonObject.put("groupId", rootGroupId);
        jsonObject.put("memberId", memberId);
        jsonObject.put("needMember", "true");
        jsonObject.put("spId", spId);
        jsonObject.put("isApp", "1");
        jsonObject.put("view", "true");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(subjectGroupHandler, url, jsonObject.toJSONString());
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.create_group_chat:
                    // Existing group: the picks were already recorded in the singleton, so the
                    // caller just gets result code 3.
                    if (mGroupId != 0) {
                        setResult(3, new Intent());
                        finish();
                    } else {
                        if (!"".equals(mTargetId)) {
                            setResult(3, new Intent());
                        } else {
                            List<Map<String, String>> selectContacts = ContactSelectManager.getInstance().getSelectContactList();
                            // With nothing selected, neither branch runs and the screen just
                            // closes at the finish below. One contact opens a direct chat; two or
                            // more create a group.
                            if (selectContacts.size() == 1) {
                                createSinalChat(selectContacts);
                            } else if (selectContacts.size() > 1) {
                                createGroupChat(selectContacts);
                            }
                        }
                        // Runs right after the calls above return. createGroupChat finishes
                        // asynchronously, so its callback runs after this finish.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取单位权限信息handler
     */
    private BaseHttpHandler groupPermissionHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> paramsMap = (Map<String, Object>) msg.obj;
            String code = MapUtil.getString(paramsMap, "errcode");
            // Only the string "200" is accepted. Any other code, or an empty data list, is dropped
            // without feedback, and the list is never loaded.
            if ("200".equals(code)) {
                List dataList = MapUtil.getList(paramsMap, "data");
                if (!dataList.isEmpty()) {
                    // Only the first entry is used. Its id and name are saved under the deptId and
                    // deptName keys that getRootDepartment returns, with an empty parentId and
                    // sort 0.
                    Map dataMap = (Map) dataList.get(0);
                    String rootName = MapUtil.getString(dataMap, "name");
                    rootGroupId = MapUtil.getString(dataMap, "id");
                    Map<String, String> rootMap = ObjectFactory.newHashMap();
                    rootMap.put("deptId", rootGroupId);
                    rootMap.put("deptName", rootName);
                    rootMap.put("parentId", "");
                    rootMap.put("sort", "0");
                    ContactsDB.getInstance(mContext).saveRootDepartment(rootMap);
                    // With the root now known, this loads its children from cache or, if none are
                    // cached, through requestGroupList.
                    getGroupList();
                }
            }
        }
    };

    /**
     * 获取子分组handler
     */
    private BaseHttpHandler subjectGroupHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> paramsMap = (Map<String, Object>) msg.obj;
            String code = MapUtil.getString(paramsMap, "errcode");
            if ("200".equals(code)) {
                List dataList = MapUtil.getList(paramsMap, "data");
                if (!dataList.isEmpty()) {
                    // This local list shadows the field, which is why the field is reached through
                    // StructSelectActivity.this below.
                    List<Map<String, String>> groupList = ObjectFactory.newArrayList();
                    Iterator iterator = dataList.iterator();
                    while (iterator.hasNext()) {
                        Map<String, Object> result = (Map<String, Object>) iterator.next();
                        Map<String, String> groupMap = ObjectFactory.newHashMap();
                        // Server keys id, name, parentId and permission are renamed to the
                        // deptId-style keys that getSubDepartment rows use, so cached and fresh
                        // rows look alike to the adapter.
                        groupMap.put("deptId", MapUtil.getString(result, "id"));
                        groupMap.put("deptName", MapUtil.getString(result, "name"));
                        groupMap.put("parentId", MapUtil.getString(result, "parentId"));
                        groupMap.put("permission", MapUtil.getString(result, "permission"));
                        groupList.add(groupMap);
                    }
                    ContactsDB.getInstance(mContext).saveDepartment(groupList);
                    // The whole reply is cached first. The field is replaced and a refresh sent
                    // only while it is still empty, so rows already on screen are not swapped out.
                    if (StructSelectActivity.this.groupList.isEmpty()) {
                        StructSelectActivity.this.groupList = groupList;
                        refreshContacts.sendEmptyMessage(TYPE_GROUP_REF);
                    }
                }
            }
        }
    };

    /**
     * 根据请求类型，更新不同的组织信息
     */
    private Handler refreshContacts = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_GROUP_REF:
                    // The first message creates and attaches the adapter; later ones hand it the
                    // current groupList and redraw.
                    if (groupAdapter == null) {
                        groupAdapter = new StructSelectAdapter(mContext, groupList);
                        contactGroupList.setAdapter(groupAdapter);
                    } else {
                        groupAdapter.setContactData(groupList);
                        groupAdapter.notifyDataSetChanged();
                    }
                    // The click listener is attached only once data is bound, so taps have no
                    // effect while the list is loading.
                    contactGroupList.setOnItemClickListener(onItemClickListener);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.contact_group_list:
                    // The tapped department's map, with deptId, deptName and parentId, becomes the
                    // intent data for the next selection level.
                    IntentUtil.startActivity(mContext, GroupSelectActivity.class, groupList.get(position));
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Everything here waits for the adapter, so returning to the screen before the list is
        // bound leaves the button disabled. For example, 3 selections give the label "complete(3)"
        // built from R.string.complete.
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
            Resources resources = mContext.getResources();
            String complete = resources.getString(R.string.complete);
            int selectCount = ContactSelectManager.getInstance().getContactSelectCount();
            if (selectCount != 0) {
                createChat.setText(complete + "(" + selectCount + ")");
                createChat.setEnabled(true);
            } else {
                createChat.setText(complete);
                createChat.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is a singleton, so without these calls the next opening of a picker would
        // start with this session's picks and members.
        ContactSelectManager.getInstance().clearSelected();
        ContactSelectManager.getInstance().clearGroupMembers();
    }


    /**
     * 创建群聊，在有多个联系人时候，要执行两步：
     * 1、创建群聊
     * 2、将其他人进行添加
     */
    private void createGroupChat(final List<Map<String, String>> selectContacts) {
        // The group is created with an empty name and description. Status 0 means success; any
        // other status shows the SDK's description as a toast.
        JMessageClient.createGroup("", "", new CreateGroupCallback() {
            @Override
            public void gotResult(final int status, final String desc, final long groupID) {
                if (status == 0) {
                    if (selectContacts.size() > 1) {
                        //其他成员列表（除了自己）
                        final List<String> selectUserNameList = ObjectFactory.newArrayList();
                        for (Map<String, String> contact : selectContacts) {
                            // Members are added by each selected contact's memberId.
                            selectUserNameList.add(MapUtil.getString(contact, "memberId"));
                        }
                        // 添加群成员前清除选择缓存，避免Activity打开有之前缓存的数据
                        ContactSelectManager.getInstance().clearSelected();
                        JMessageClient.addGroupMembers(groupID, selectUserNameList, new BasicCallback() {
                            public void gotResult(int responseCode, String responseDesc) {
                                if (responseCode == 0) { //添加成功
                                    // The count includes the current user on top of the added
                                    // members. For example, 3 picks give a membersCount of 4.
                                    createGroup(groupID, selectUserNameList.size() + 1);
                                } else if (responseCode == 810007) {
                                    ToastUtil.shortToast(mContext, "不能添加自己");
                                } else {
                                    ToastUtil.shortToast(mContext, "添加失败");
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.shortToast(mContext, desc);
                }
            }
        });
    }

    /**
     * 创建单聊
     */
    private void createSinalChat(List<Map<String, String>> selectContacts) {
        // Only the first contact is used; the caller passes exactly one.
        Map<String, String> curContact = selectContacts.get(0);
        Intent intent = new Intent(this, ChatActivity.class);
        String selectId = MapUtil.getString(curContact, "memberId");
        String selectName = MapUtil.getString(curContact, "name");
        UserInfoManager.getInstance().getUserInfo();
        intent.putExtra("targetId", selectId);
        intent.putExtra("conv_title", selectName);
        // The chat screen receives the target's memberId, the display name, and the app key from
        // MainApp.
        intent.putExtra("targetAppKey", MainApp.getApp().getJushTargetKey());
        Conversation conversation = JMessageClient.getSingleConversation(selectId);
        if (conversation == null) {  //如果会话不存在
            conversation = Conversation.createSingleConversation(selectId);//创建单聊conversation的方法
            // When no local conversation exists, one is created and an EventBus createConversation
            // event is posted so subscribers can pick it up before the chat opens.
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }
        startActivity(intent);
    }

    /**
     * 创建群聊
     */
    private void createGroup(long groupId, int groupNum) {
        // Same lookup-or-create step as for single chats, keyed by the new group id, followed by
        // the same createConversation event.
        Conversation mGroupConversation = JMessageClient.getGroupConversation(groupId);
        if (mGroupConversation == null) {  //如果会话不存在
            mGroupConversation = Conversation.createGroupConversation(groupId);//创建群聊conversation的方法
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(mGroupConversation)
                    .build());
        }

        Intent intent = new Intent();
        intent.putExtra("fromGroup", true);
        // The title comes from the conversation, because the group was created with an empty name.
        intent.putExtra("conv_title", mGroupConversation.getTitle());
        intent.putExtra("membersCount", groupNum);
        intent.putExtra("groupId", groupId);
        intent.setClass(mContext, ChatActivity.class);
        mContext.startActivity(intent);
        finish();
    }
}
