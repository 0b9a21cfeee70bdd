package com.android.app.event.data;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.app.db.GlobalDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;

import java.util.List;
import java.util.Map;

public class RemindDetailRequestData extends BaseData {


    /**
     * Set in render and reused as the request parameter.
     */
    private String alertId;
    private List<Map<String, Object>> remindItemList;

    public RemindDetailRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
    }

    @Override
    public void render() {
        remindItemList = ObjectFactory.newArrayList();
        // The incoming data is cast to a map and must carry "alertId".
        Map<String, String> dataMap = (Map<String, String>) data;
        alertId = MapUtil.getString(dataMap, "alertId");
        Map remindDetail = GlobalDB.getInstance(mContext).getRemindDetail(alertId);//先读取本地数据
        MyLog.d("WWW==本地alert:" + remindDetail);

        // This runs even when nothing is stored locally; the groups are then built from missing
        // keys.
        detailMap2List(remindDetail);
        queryRemindDetail();//数据库查询后，增加请求服务器查询

    }

    //请求提醒详情
    private void queryRemindDetail() {
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("alertId", alertId);
        String url = (String) UrlData.getUrlData().get("ALERT_GET");
        HttpAsyncTask task = TaskFactory.createTask(remindDetailHandler, url, params);//创建任务
        HttpController.getInstance().execute(task);//执行任务
    }

    private BaseHttpHandler remindDetailHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> mData = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(mData, "errcode");
            // A non-zero errcode shows the server's errmsg as a toast and keeps the local view;
            // nothing is saved.
            if (!"0".equals(errCode)) {
                String errMsg = MapUtil.getString(mData, "errmsg");
                UIUtils.showToast(mContext, errMsg);
                return;
            }
            String corpId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "corpId");
            // corpId is added before saving, so the stored detail carries the current user's corp.
            mData.put("corpId", corpId);
            MyLog.d("WWW==请求alert:" + mData);
            detailMap2List(mData);
            GlobalDB.getInstance(mContext).saveRemindDetail(mData);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    /**
     * Each of the three member fields holds a JSON array as a string, which fastjson parses into a
     * list. The output always has three entries in fixed order (unreceived, unconfirmed,
     * confirmed), each shaped {type, members}. For example, unreceivedMembers of "[{..},{..}]"
     * gives a first entry with type "unreceivedMembers" and two members.
     */
    private void detailMap2List(Map<String, Object> dataMap) {
        Map<String, Object> unreceivedMap = ObjectFactory.newHashMap();
        unreceivedMap.put("type", "unreceivedMembers");
        List<Map<String, String>> unreceivedMembers = JSON.parseObject(MapUtil.getString(dataMap, "unreceivedMembers"), List.class);
        unreceivedMap.put("members", unreceivedMembers);

        Map<String, Object> unconfirmedMap = ObjectFactory.newHashMap();
        unconfirmedMap.put("type", "unconfirmedMembers");
        List<Map<String, String>> unconfirmedMembers = JSON.parseObject(MapUtil.getString(dataMap, "unconfirmedMembers"), List.class);
        unconfirmedMap.put("members", unconfirmedMembers);

        Map<String, Object> confirmedMap = ObjectFactory.newHashMap();
        confirmedMap.put("type", "confirmedMembers");
        List<Map<String, String>> confirmedMembers = JSON.parseObject(MapUtil.getString(dataMap, "confirmedMembers"), List.class);
        confirmedMap.put("members", confirmedMembers);

        // The list is replaced rather than appended to, so the server pass does not add to the
        // local pass.
        remindItemList = ObjectFactory.newArrayList();
        remindItemList.add(unreceivedMap);
        remindItemList.add(unconfirmedMap);
        remindItemList.add(confirmedMap);
        MyLog.d("WWW==请求alert 2:" + remindItemList);

        EventProcessor.getEventProcessor().addAction("umsapp://data/load", remindItemList, mContext);

    }

}
