/*
 * Shows one person's profile screen from a map passed in the launching intent. Its "enterdetail"
 * value picks one of three sources: a cached server record, a remote member lookup, or the intent
 * map alone. On the contact path, the cached JSON is drawn at once and a fresh detail request
 * follows; its handler caches the reply and draws it only when no cache existed. Rendering writes
 * shared fields (contactData, localPhoneNum, localUserName, localEmail) that the click handlers
 * later read to call, text, mail, chat, favorite or export to the device address book. Calling,
 * texting and chatting also record the person as a frequently used contact.
 */
package com.android.app.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.helper.ZxEvent;
import com.android.app.helper.ZxEventType;
import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactTagManager;
import com.android.app.manager.FavoriteManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.fragment.dialog.MyProgressDialog;
import com.android.app.ui.view.CenterFlowLayout;
import com.android.app.ui.view.CircleImageView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.StringUtil;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.ChatActivity;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * initData writes into views that initView looks up, so it relies on initView having run first.
 */
public class ContactDetailActivity extends MyBaseActivity {

    private static final String TAG = "ContactDetailActivity";

    /**
     * Request code passed to requestPermissions for the phone-call permission; the result reaches
     * telCall again through permissionsListener.
     */
    private final static int PERMISSION_REQ_ID = 22;

    /**
     * checkSelfPermission requests this whole array, whatever permission string it is handed.
     */
    private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    private CenterFlowLayout centerFlowLayout; // TAG列表FlowLayout
    private CircleImageView contactUserHead;
    private TextView contactName;
    private ImageView contactSex;
    private TextView phoneNum;
    private TextView eMail;
    private ImageView addLocalBtn;
    private LinearLayout extendinfoLayout;
    private Context mContext;
    /**
     * Parsed detail response; its "data" map holds attributeVOList and etxAttrMap. Depending on
     * the entry path it comes from the cache, the network reply, the member lookup, or the intent
     * map.
     */
    private Map<String, Object> contactData;
    private CheckBox contactFavorite;
    private String contactId;
    private LayoutInflater mInflater;
    /**
     * Intent extras as received; they supply contactId, memberId, name, mobile, isIm and
     * labelIdList to saveCommonlyUser, createSingleRoom and the chat-button check.
     */
    private Map<String, String> mData;
    private String emailAddress;
    private RelativeLayout contactMobileLayout;
    private RelativeLayout contactEmailLayout;
    /**
     * These three start from the intent or stay unset, and attribute rendering may overwrite them;
     * the click handlers read whatever value is current.
     */
    private String localUserName;
    private String localPhoneNum;
    private String localEmail;
    private Button msgSendButton;
    private MyProgressDialog mWaitDialog;
    private AvastarManager avastarManager;

    /**
     * Each value is compared with the "enterdetail" intent extra; any other value, including an
     * absent one, falls into the member-lookup branch of initData.
     */
    public enum ContactDetailFrom {


        CONTACT("contact"),
        LOCALCONTACT("localContact"),
        ROOM("room");

        private final String value;

        ContactDetailFrom(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    @Override
    public int getRootViewId() {
        return R.layout.p_contact_detail;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The activity itself serves as the context for the database, the inflater, toasts and
        // started activities.
        mContext = this;
        TitleNavigationColorUtil.initWindow(mContext, R.drawable.status_pic);
        mInflater = LayoutInflater.from(mContext);

        centerFlowLayout = rootView.findViewById(R.id.cfl_tag_layout);
        contactUserHead = rootView.findViewById(R.id.contact_user_head);
        contactName = rootView.findViewById(R.id.contact_name);
        contactSex = rootView.findViewById(R.id.contact_sex);
        phoneNum = rootView.findViewById(R.id.mobile_num);
        // Every clickable view shares one listener that switches on view id, so each id wired here
        // needs a matching case in onClickListener.
        rootView.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        contactFavorite = rootView.findViewById(R.id.contact_favorite);
        contactMobileLayout = rootView.findViewById(R.id.contact_mobile_layout);
        contactEmailLayout = rootView.findViewById(R.id.contact_email_layout);
        eMail = rootView.findViewById(R.id.email_account);
        extendinfoLayout = rootView.findViewById(R.id.extendinfo_layout);
        msgSendButton = rootView.findViewById(R.id.send_msg_btn);
        rootView.findViewById(R.id.mobile_icon).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.sms_icon).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.mail_icon).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.contact).setOnClickListener(onClickListener);
        msgSendButton.setOnClickListener(onClickListener);
        addLocalBtn = rootView.findViewById(R.id.add_local_btn);
        addLocalBtn.setOnClickListener(onClickListener);
        contactFavorite.setOnClickListener(onClickListener);
        RelativeLayout contacts_detail_title = rootView.findViewById(R.id.contacts_detail_title);
        //设置导航栏的颜色
        setBackColor(mContext, contacts_detail_title);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        avastarManager = new AvastarManager();
        mData = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.e(TAG, "mData = " + mData);
        // labelIdList is JSON array text; for example "[3,7]" yields ids 3 and 7, which the tag
        // manager turns into names, and each name becomes one red tag view in the flow layout.
        List<Integer> idList = JSONArray.parseArray(MapUtil.getString(mData, "labelIdList"), Integer.class);
        Log.e(TAG, "idList = " + idList);
        List<String> tagNameList = ContactTagManager.getInstance().getContactTagName(idList);
        Log.e(TAG, "tagNameList = " + tagNameList);
        for (int i = 0; i < tagNameList.size(); i++) {
            // Inflated without a parent, so the flow layout supplies the layout params when the
            // view is added.
            TextView tvTag = (TextView) mInflater.inflate(R.layout.tv_tag, null);
            tvTag.setText(tagNameList.get(i));
            tvTag.setTextColor(getResources().getColor(R.color.color_ed4040));
            centerFlowLayout.addView(tvTag);
        }

        contactId = MapUtil.getString(mData, "contactId");
        localPhoneNum = MapUtil.getString(mData, "mobile");
        localUserName = MapUtil.getString(mData, "name");

        // Applies the intent's avatar before any branch runs, so every path shows it; the local
        // path applies it again with a map holding only the avatar key.
        avastarManager.setPersonAvastar(contactUserHead, mData);


        String enterDetail = MapUtil.getString(mData, "enterdetail");
        Log.i(TAG, "initData: ======》" + enterDetail);

        if (ContactDetailFrom.CONTACT.getValue().equals(enterDetail)) {
            // 从联系人详情
            Map<String, String> contactDetailMap = ContactsDB.getInstance(mContext).getContactDetail(contactId);
            // The cached detail is the JSON text stored by contactInfoHandle; an empty string
            // means nothing is cached yet.
            String contactDetail = MapUtil.getString(contactDetailMap, "contactDetail");
            if (!"".equals(contactDetail)) {
                contactData = JSON.parseObject(contactDetail, Map.class);
            } else {
                // An empty map is the signal contactInfoHandle checks before drawing the network
                // reply.
                contactData = ObjectFactory.newHashMap();
            }

            // Draws cached data first so the screen is filled while the fresh request is pending.
            setContactDetailData();
            // 请求详情数据
            requestContactsInfo();
        } else if (ContactDetailFrom.LOCALCONTACT.getValue().equals(enterDetail)) {
            // 从本地通信录
            msgSendButton.setEnabled(false);
            // The same intent map as mData, read as an object map; setLocalContactDetailData only
            // reads name, mobile and avatar from it.
            contactData = (Map<String, Object>) IntentUtil.getData(getIntent());
            setLocalContactDetailData();

        } else {
            // 落群
            hideFavorite();
            // On this path contactData stays unset until memberInfoHandle assigns the lookup
            // reply.
            refreshUserInfo();
        }
    }

    /**
     * Sends a JSON body holding the logged-in user's spId, the isolation id as businessType and
     * this contactId to the URL configured under CONTACT_DETAIL; contactInfoHandle receives the
     * reply.
     */
    private void requestContactsInfo() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(userInfo, "spId");
        String contactDetail = MapUtil.getString(UrlData.getUrlData(), "CONTACT_DETAIL");
        String businessType = AssetsConfigHelper.getInstance(BaseApp.getApp()).getIsolationId();
        JSONObject jo = new JSONObject();
        jo.put("spId", spId);
        jo.put("businessType", businessType);
        jo.put("id", contactId);
        HttpAsyncTask task = TaskFactory.createTask(contactInfoHandle, contactDetail, jo.toJSONString());
        HttpController.getInstance().execute(task);
    }

    /**
     * Writes a snapshot of the intent map to the common-contacts table with clickCount "1" and a
     * pinyin form of the name, then posts ADD_TOP_CONTACTS so listening screens can refresh.
     */
    private void saveCommonlyUser() {
        Map<String, String> dbData = ObjectFactory.newHashMap();
        String name = MapUtil.getString(mData, "name");
        dbData.put("contactId", MapUtil.getString(mData, "contactId"));
        dbData.put("memberId", MapUtil.getString(mData, "memberId"));
        dbData.put("avatar", MapUtil.getString(mData, "avatar"));
        dbData.put("name", name);
        dbData.put("mobile", MapUtil.getString(mData, "mobile"));
        dbData.put("pinyin", StringUtil.cn2py(name));
        dbData.put("clickCount", "1");
        dbData.put("isIm", MapUtil.getString(mData, "isIm"));
        dbData.put("labelIdList", MapUtil.getString(mData, "labelIdList"));

        ContactsDB.getInstance(mContext).saveCommonlyUser(dbData);
        EventBus.getDefault().post(new ZxEvent(ZxEventType.ADD_TOP_CONTACTS));
    }


    // 隐藏收藏
    private void hideFavorite() {
        // The database lookup runs off the main thread; onPostExecute runs on the main thread,
        // where changing the checkbox visibility is allowed.
        AsyncTask<Void, Void, Map<String, String>> task = new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                return ContactsDB.getInstance(mContext).selectContactById(contactId);
            }

            @Override
            protected void onPostExecute(Map<String, String> resultData) {
                // Hides the favorite control when contactId matches no row in the local contacts
                // table.
                if (resultData.isEmpty()) {
                    contactFavorite.setVisibility(View.GONE);
                }
            }
        };
        task.execute();
    }

    /**
     * Looks up the member by memberId at the URL configured under MEMBER_DETAIL, sending a plain
     * map rather than a JSON string; memberInfoHandle receives the reply.
     */
    private void refreshUserInfo() {
        String memberId = MapUtil.getString(mData, "memberId");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("MEMBER_DETAIL");
        HttpAsyncTask task = TaskFactory.createTask(memberInfoHandle, url, dataMap);
        HttpController.getInstance().execute(task);
    }

    /**
     * Called after the permission result; when isSave is true, telCall runs again, and its
     * permission check now passes.
     */
    private PermissionsListener permissionsListener = new PermissionsListener() {
        @Override
        public void permission(boolean isSave) {
            if (isSave) {
                telCall();
            }
        }
    };

    private void telCall() {
        // If the permission is missing, a request is started and the call waits for
        // permissionsListener.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)) {

            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + localPhoneNum)));
            // Recorded only after a call has actually been started.
            saveCommonlyUser();
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it registers the
     * listener, starts the request and returns false.
     */
    private boolean checkSelfPermission(String s, int permissionReqId) {
        if(ContextCompat.checkSelfPermission(mContext,s) != PackageManager.PERMISSION_GRANTED){
            setPermissionsListener(permissionsListener);
            ActivityCompat.requestPermissions(this,REQUESTED_PERMISSIONS,permissionReqId);
            return false;
        }
      return true;
    }

    private BaseHttpHandler contactInfoHandle = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> param = (Map<String, Object>) msg.obj;
            // This endpoint reports success as "200", while memberInfoHandle expects "0"; any
            // other code leaves both the screen and the cache unchanged.
            if (!"200".equals(MapUtil.getString(param, "errcode"))) {
                return;
            }
            // 缓存联系人详情
            ContactsDB.getInstance(mContext).saveContactDetail(contactId, JSON.toJSONString(param));
            // 无缓存时直接显示接口返回的数据，之后显示从数据库加载出来的数据
            if (contactData.isEmpty()) {
                // When a cache existed, its data is already on screen; setContactDetailData
                // appends rows without clearing, so drawing again would duplicate them, and the
                // fresh data only shows on the next visit.
                contactData = param;
                setContactDetailData();
            }
        }
    };

    private BaseHttpHandler memberInfoHandle = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            // Assigned before the code check, so contactData holds the reply even when the lookup
            // failed.
            contactData = (Map<String, Object>) msg.obj;
            if (!"0".equals(MapUtil.getString(contactData, "errcode"))) {
                return;
            }

            setContactDetailData();
        }
    };

    /**
     * Walks the attributes under "data", updating the name, phone and email fields or appending
     * property rows. It then sets the header, phone row and chat button, and adds rows from
     * etxAttrMap. Rows are appended without clearing, so each call adds to any rows already shown.
     */
    private void setContactDetailData() {
        Map<String, Object> data = MapUtil.getMap(contactData, "data");

        List<Map<String, Object>> attributeVOList = MapUtil.getList(data, "attributeVOList");
        String sex = "";
        for (Map<String, Object> attr : attributeVOList) {
            String defaultValue = MapUtil.getString(attr, "defaultValue");
            // 如果defaultValue为空或与手机号相同，则跳过,不显示
            if (localPhoneNum.equals(defaultValue) || "".equals(defaultValue)) {
                continue;
            }

            String enName = MapUtil.getString(attr, "enName");
            // Each enName code decides how the value is used; codes that match no branch fall
            // through to a generic labeled row.
            if ("UD_18073116562620020132".equals(enName)) {
                // 该字段不显示
            } else if ("UD_18073010160420019360".equals(enName)) {
                // 联系人姓名
                localUserName = defaultValue;
            } else if ("UD_18073010164620019366".equals(enName)) {
                // 联系人手机号码
                localPhoneNum = defaultValue;
            } else if ("UD_18111315595120778201".equals(enName)) {
                // 邮箱号码
                localEmail = defaultValue;
                // 邮箱号码为空，隐藏邮件布局
                if ("".equals(localEmail)) {
                    contactEmailLayout.setVisibility(View.GONE);
                } else {
                    contactEmailLayout.setVisibility(View.VISIBLE);
                    eMail.setText(localEmail);
                }
            } else if ("UD_18073010162320019364".equals(enName)) {
                // 性别
                sex = MapUtil.getString(attr, "defaultValue");
                // The sex value both picks the header icon later and is shown as its own row.
                View view = mInflater.inflate(R.layout.l_contact_item, null);
                TextView propertyName = (TextView) view.findViewById(R.id.property_name);
                TextView propertyValue = (TextView) view.findViewById(R.id.property_value);
                String name = MapUtil.getString(attr,"name");
                String value = MapUtil.getString(attr,"defaultValue");
                // continue drops this attribute and discards the freshly inflated view.
                if(name.equals("")||value.equals("")){
                    continue;
                }
                propertyName.setText(name);
                propertyValue.setText(value);
                ImageView imageView = (ImageView) view.findViewById(R.id.mobile_icon);
                imageView.setVisibility(View.GONE);

                extendinfoLayout.addView(view);
            } else {
                // 动态加载
                View view = mInflater.inflate(R.layout.l_contact_item, null);
                TextView propertyName = (TextView) view.findViewById(R.id.property_name);
                TextView propertyValue = (TextView) view.findViewById(R.id.property_value);
                String name = MapUtil.getString(attr,"name");
                if(name.equals("")){
                    continue;
                }
                propertyName.setText(name);
                propertyValue.setText(defaultValue);
                ImageView imageView = (ImageView) view.findViewById(R.id.mobile_icon);
                // The row layout's icon is hidden, so these rows show only a label and a value.
                imageView.setVisibility(View.GONE);

                extendinfoLayout.addView(view);
            }
        }

        String extString = MapUtil.getString(contactData, "ext");

        List<String> extList = (List<String>) JSON.parse(extString);

        // memberId is read from the top level of the response and compared with the logged-in
        // user's memberId.
        String memberId = MapUtil.getString(contactData, "memberId");
        String myMemberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // 联系人名字
        contactName.setText(localUserName);
        // 联系人性别
        if ("女".equals(sex.trim())) {
            contactSex.setBackgroundResource(R.drawable.female);
        } else {
            contactSex.setBackgroundResource(R.drawable.male);
        }

        // 联系人手机号码
        if ("".equals(localPhoneNum)) {
            contactMobileLayout.setVisibility(View.GONE);
        } else {
            contactMobileLayout.setVisibility(View.VISIBLE);
            phoneNum.setText(localPhoneNum);
        }

        // 是否是IM成员
        String isIm = MapUtil.getString(mData, "isIm");
        // Example: isIm "1" with a memberId different from one's own shows the button; one's own
        // profile, or isIm "0", hides it.
        if (!memberId.equals(myMemberId) && "1".equals(isIm)) {
            // 自己不能和自己聊
            msgSendButton.setVisibility(View.VISIBLE);
        } else {
            msgSendButton.setVisibility(View.GONE);
        }


        //填充其他动态字段
        Map<String, Object> etxAttrMap = (Map<String, Object>) data.get("etxAttrMap");
        Log.i(TAG, "setContactDetailData: ------>"+data.get("etxAttrMap"));
        // Each entry whose key and value text are both non-empty becomes an extra row, with the
        // key as its label.
        if (etxAttrMap != null && etxAttrMap.size() > 0){
            Set<Map.Entry<String, Object>> entries = etxAttrMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(String.valueOf(entry.getValue()))){
                    setTabData(entry.getKey(),entry.getValue());
                }
                System.out.println("key:"+entry.getKey()+" value:"+entry.getValue());
            }
        }
    }

    /**
     * Appends one label/value row built from a map entry, with the icon hidden like the attribute
     * rows.
     */
    private void setTabData(String key,Object object){
        View view = mInflater.inflate(R.layout.l_contact_item, null);
        TextView propertyName = (TextView) view.findViewById(R.id.property_name);
        TextView propertyValue = (TextView) view.findViewById(R.id.property_value);
        propertyName.setText(key);
        propertyValue.setText(String.valueOf(object));
        ImageView imageView = (ImageView) view.findViewById(R.id.mobile_icon);
        imageView.setVisibility(View.GONE);
        extendinfoLayout.addView(view);
    }

    /**
     * Draws only from the intent map and hides sex, email, favorite and the export button.
     */
    private void setLocalContactDetailData() {

        String name = MapUtil.getString(contactData, "name");
        String mobile = MapUtil.getString(contactData, "mobile");

        contactName.setText(name);
        contactSex.setVisibility(View.GONE);
        contactEmailLayout.setVisibility(View.GONE);
        contactFavorite.setVisibility(View.GONE);
        addLocalBtn.setVisibility(View.GONE);
        Map<String,String> localMap = ObjectFactory.newHashMap();
        String avatar = MapUtil.getString(contactData, "avatar");
        localMap.put("avatar",avatar);
        // A map holding only the avatar key is passed, so the avatar manager sees none of the
        // other intent fields.
        avastarManager.setPersonAvastar(contactUserHead, localMap);


        if ("".equals(mobile)) {
            contactMobileLayout.setVisibility(View.GONE);
        } else {
            contactMobileLayout.setVisibility(View.VISIBLE);
            phoneNum.setText(mobile);
        }

    }

    private void sendEmail() {
        // The address comes from the "email" key of the data map rather than the attribute-derived
        // value, and it replaces localEmail.
        localEmail = MapUtil.getString(MapUtil.getMap(contactData, "data"), "email");

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("plain/text");

// 收件人

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{localEmail});

// 主题

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

// 内容

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

        // The chooser lets the user pick a mail app; the subject and body are left empty.
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_emailsend_soft)));
    }

    /**
     * Opens a chat with memberId as the target and the name as the title. If the IM client has no
     * conversation with that member, one is created and announced on EventBus before the chat
     * screen starts.
     */
    private void createSingleRoom() {
        Intent intent = new Intent(this, ChatActivity.class);
        String memberId = MapUtil.getString(mData,"memberId");
        String name = MapUtil.getString(mData,"name");
        UserInfoManager.getInstance().getUserInfo();
        intent.putExtra("targetId", memberId);
        intent.putExtra("conv_title", name);
        intent.putExtra("targetAppKey", MainApp.getApp().getJushTargetKey());
        Conversation singleConversation = JMessageClient.getSingleConversation(memberId);
        if (singleConversation == null) {
            Conversation createSingleConversation = Conversation.createSingleConversation(memberId);
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(createSingleConversation)
                    .build());
        }

        startActivity(intent);
    }

    @Override
    public void dismissLoadingDialog() {
        // Safe to call repeatedly: the dialog is dismissed once and the field is cleared.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Searches the phone-number rows for an exact string match on phoneNum and returns true when
     * no display name is found, meaning the number is not yet in the address book. For example,
     * "123 456" and "123456" count as different numbers.
     */
    public boolean getContactNameFromPhoneBook(Context context, String phoneNum) {
        MyLog.d("WWW==开始查找number");
        String contactName = "";
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNum}, null);
        if (pCur != null) {
            if (pCur.moveToFirst()) {
                contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            // Only the first matching row is read; the cursor is closed whether or not a row was
            // found.
            pCur.close();
        }

        if (contactName.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Inserts an empty raw contact to get its id, then links name, phone and email data rows to it
     * through raw_contact_id. The raw contact must be created first because every data row needs
     * its id.
     */
    private void addLocalContact(String localUserName, String localPhoneNumber, String email) {
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        Uri insert = contentResolver.insert(uri, values);
        // If the insert returns no URI, parsing throws; the add_local_btn handler catches this and
        // shows the failure toast.
        long contactId = ContentUris.parseId(insert);
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        values.put("raw_contact_id", contactId);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", localUserName);
        contentResolver.insert(dataUri, values);
        // Cleared between inserts so that the mimetype and data1 of one row do not carry over into
        // the next.
        values.clear();
        values.put("raw_contact_id", contactId);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", localPhoneNumber);
        contentResolver.insert(dataUri, values);
        values.clear();
        values.put("raw_contact_id", contactId);
        values.put("mimetype", "vnd.android.cursor.item/email_v2");
        values.put("data1", email);
        contentResolver.insert(dataUri, values);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mobile_icon: // 拨打电话
                    telCall();
                    break;
                case R.id.sms_icon: // 发送短信
                    // The person is recorded before the texting app opens.
                    saveCommonlyUser();
                    // On KitKat and later, the intent is aimed at the default SMS app when there
                    // is one; older versions use the mms-sms view type with an sms_body extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String smsPackageName = null;
                        smsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra("address", localPhoneNum);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                        if (smsPackageName != null) {//can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                            sendIntent.setPackage(smsPackageName);
                        }
                        startActivity(sendIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("address", localPhoneNum);
                        intent.putExtra("sms_body", "");
                        intent.setType("vnd.android-dir/mms-sms");
                        startActivity(intent);
                    }
                    break;
                case R.id.mail_icon:// 发送邮件
                    sendEmail();
                    break;
                case R.id.send_msg_btn:
                    // IM发送消息
                    createSingleRoom();
                    // The chat is opened first, then the person is recorded as a frequent contact.
                    saveCommonlyUser();
                    break;
                case R.id.add_local_btn:
                    // Exports only when the number is not already in the address book; on success
                    // the button image changes, and any exception shows the failure toast.
                    boolean isContacts = getContactNameFromPhoneBook(mContext, localPhoneNum);
                    if (isContacts) {
                        try {
                            addLocalContact(localUserName, localPhoneNum, localEmail);
                            Toast.makeText(mContext, R.string.add_localcontact_success, Toast.LENGTH_SHORT).show();
                            addLocalBtn.setBackgroundResource(R.drawable.ico_exportcontact_select);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.add_localcontact_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.add_already, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.contact: // 回到首页
                    Map<String, String> data = ObjectFactory.newHashMap();
                    data.put("menu_index", "2");
                    IntentUtil.startActivity(mContext, HomeActivity.class, data);
                    break;
                case R.id.title_back:
                    finish();
                    break;
                case R.id.contact_favorite: // 收藏
                    // The checkbox has already toggled when the click arrives, so checked means
                    // add to favorites and unchecked means remove, both keyed by contactId.
                    FavoriteManager favoriteManager = new FavoriteManager(mContext, new Handler());
                    if (contactFavorite.isChecked()) {
                        favoriteManager.addContact(FavoriteManager.CollectEnum.USER.getValue(), contactId);
                    } else {
                        favoriteManager.deleteConllect(FavoriteManager.CollectEnum.USER.getValue(), contactId);
                    }
                    break;
            }
        }
    };

}
