/*
 * Builds the contact screen's data twice. render first posts a map from the local database to the
 * contact-list action, then starts a download; when that succeeds it rebuilds the same map from
 * the refreshed database and posts it again. The map combines the user's company full name and
 * department name, the contact list with collected entries first, and the errMsg success keys. A
 * failed download posts nothing, so the local list stays shown.
 */
package com.android.app.event.data;

import android.content.Context;

import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.app.manager.ContactDownloadManager;
import com.android.app.manager.CorpManager;
import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

public class ContactRequestData extends BaseData {

    private Map<String, Object> contactDataList;

    public ContactRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        contactDataList = ObjectFactory.newHashMap();
        contactDataList.putAll(initContactLayout());
        List<Map<String, String>> contacts = produceContactsData();
        contactDataList.put("contacts", contacts);
        // errMsg goes in last, so its errcode and success keys win over any same-named keys added
        // before.
        contactDataList.putAll(errMsg);

        // 首先显示本地数据
        EventProcessor.getEventProcessor().addAction("umsapp://data/contact-list", contactDataList, mContext);

        // 下载最新的通讯录数据
        downContact();
    }

    private void downContact() {
        MyLog.d("WWW==contact 下载");
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        // Every render starts a new download manager; downCallBack is this instance's field, so
        // results come back here.
        ContactDownloadManager mDownManager = new ContactDownloadManager(userInfo, downCallBack);
        mDownManager.downloadContact();
    }

    private ContactDownloadManager.DownContactCallBack downCallBack = new ContactDownloadManager.DownContactCallBack() {
        @Override
        public void downSuccess() {

            contactDataList = ObjectFactory.newHashMap();
            contactDataList.putAll(initContactLayout());
            List<Map<String, String>> contacts = produceContactsData();
            contactDataList.put("contacts", contacts);
            contactDataList.putAll(errMsg);

            EventProcessor.getEventProcessor().addAction("umsapp://data/contact-list", contactDataList, mContext);
        }

        @Override
        public void downException(String errMsg) {
        }
    };

    private Map<String, String> initContactLayout() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String corpId = MapUtil.getString(userInfo, "corpId");

        Map localCorpMap = CorpManager.getInstance().getCorpInfo();
        List<Map<String, String>> localCorpList = MapUtil.getList(localCorpMap, "corps");

        // Stays empty when no cached company has the user's corpId; corpId must be non-null for
        // the equals call.
        String fullName = "";
        for (Map<String, String> map : localCorpList) {
            String id = MapUtil.getString(map, "corpId");
            if (corpId.equals(id)) {
                fullName = MapUtil.getString(map, "fullName");
                break;
            }
        }

        ObjectFactory.newHashMap();
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // The department name comes from the row linked to the current memberId.
        Map<String, String> myDept = ContactsDB.getInstance(mContext).selectDeptBymemberId(memberId);
        String deptName = MapUtil.getString(myDept, "name");

        Map<String, String> map = ObjectFactory.newHashMap();
        map.put("fullName", fullName);
        map.put("name", deptName);

        return map;
    }

    private List<Map<String, String>> produceContactsData() {
        List<Map<String, String>> maps = ContactsDB.getInstance(mContext).getAllContact();
        List<Map<String, String>> collects = ContactsDB.getInstance(mContext).getCollectList();
        // Each collected entry is tagged with pinyin "*" and inserted at index 0, so they lead the
        // list in reverse order: collects [A, B] gives [B, A, then all contacts]. The collect maps
        // are changed in place, and the list from getAllContact must accept insertion.
        for (Map<String, String> collect : collects) {
            collect.put("pinyin", "*");
            maps.add(0, collect);
        }

        return maps;
    }


}
