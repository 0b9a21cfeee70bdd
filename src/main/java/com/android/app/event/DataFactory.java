/*
 * Chooses the BaseData subclass for a data protocol string by comparing its parsed target against
 * fixed request names, passing the url, the caller's data and the Context unchanged to the chosen
 * constructor. Each comparison calls equals on the constant, so a null target is safe here and
 * falls through to a generic BaseData, unlike the switch in ActionFactory.
 */
package com.android.app.event;

import android.content.Context;

import com.android.app.event.data.BaseData;
import com.android.app.event.data.ContactDetailRequestData;
import com.android.app.event.data.ContactRequestData;
import com.android.app.event.data.CorpListRequestData;
import com.android.app.event.data.DownloadManagerRequestData;
import com.android.app.event.data.FavoritesRequestData;
import com.android.app.event.data.LoginRequestData;
import com.android.app.event.data.MeRequestData;
import com.android.app.event.data.RemindDetailRequestData;
import com.android.app.event.data.RemindRequestData;
import com.android.app.event.data.RoomListRequestData;
import com.android.app.event.data.ShareAppRequestData;
import com.android.app.event.data.StructureRequestData;
import com.android.app.event.data.UserInfoRequestData;
import com.android.app.event.data.WorkbenchRequestData;

public class DataFactory {

    /**
     * Target names for the first nine branches; later branches compare string literals directly.
     */
    private static final String WORKBENCH_REQUEST = "workbench-request";
    private static final String CONTACT_REQUEST = "contact-request";
    private static final String CONTACT_DETAIL_REQUEST = "contact-detail-request";
    private static final String REMIND_DETAIL_REQUEST = "remind-detail-request";
    private static final String CORP_LIST_REQUEST = "corp-list-request";
    private static final String CONTACT_STRUCTURE_REQUEST = "contact-structure-request";
    private static final String ME_REQUEST = "me-request";
    /**
     * Alert-list requests build RemindRequestData, not a class named after alerts.
     */
    private static final String ALERT_LIST_REQUEST = "alert-list-request";
    private static final String ROOM_LIST_REQUEST = "room-list-request";

    public static BaseData instanceData(String url, Object data, Context context) {
        BaseData ret = null;
        BasicProtocol basicProtocol = new BasicProtocol(url);
        String target = basicProtocol.getTarget();
        if (WORKBENCH_REQUEST.equals(target)) {
            ret = new WorkbenchRequestData(url, data, context);
        } else if (CORP_LIST_REQUEST.equals(target)) {
            ret = new CorpListRequestData(url, data, context);
        } else if (CONTACT_STRUCTURE_REQUEST.equals(target)) {
            // 联系人组织结构数据
            ret = new StructureRequestData(url, data, context);
        } else if (ME_REQUEST.equals(target)) {
            ret = new MeRequestData(url, data, context);
        } else if (ALERT_LIST_REQUEST.equals(target)) {
            ret = new RemindRequestData(url, data, context);
        } else if (ROOM_LIST_REQUEST.equals(target)) {
            ret = new RoomListRequestData(url, data, context);
        } else if (CONTACT_REQUEST.equals(target)) {
            ret = new ContactRequestData(url, data, context);
        } else if (CONTACT_DETAIL_REQUEST.equals(target)) {
            // 联系人详情
            ret = new ContactDetailRequestData(url, data, context);
        } else if (REMIND_DETAIL_REQUEST.equals(target)) {
            // 通知详情
            ret = new RemindDetailRequestData(url, data, context);
        } else if ("remind-detail-request".equals(target)) {
            ret = new RemindRequestData(url, data, context);
        } else if ("login-request".equals(target)) {
        	 // Login, favorites, download manager, user info and share-app targets are matched by
        	 // literals rather than constants, with the same exact, case-sensitive comparison.
        	 ret = new LoginRequestData(url, data, context);
        } else if("favorites-request".equals(target)){
            ret = new FavoritesRequestData(url, data, context);
        } else if("download-manager-request".equals(target)){
            ret = new DownloadManagerRequestData(url,data,context);
        } else if("user-info-request".equals(target)){
            ret = new UserInfoRequestData(url, data, context);
        } else if("share-app-request".equals(target)){
            ret = new ShareAppRequestData(url, data, context);
        }
        else {
            ret = new BaseData(url, data, context);
        }
        return ret;
    }
}
