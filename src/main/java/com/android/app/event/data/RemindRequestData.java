package com.android.app.event.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.android.app.db.GlobalDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

public class RemindRequestData extends BaseData {
    private GlobalDB globalDB;

    public RemindRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
        // The GlobalDB instance is fetched once and shared by render and the save task.
        globalDB = GlobalDB.getInstance(mContext);
    }

    @Override
    public void render() {
        // This empty list is replaced by the database result on the next line.
        List<Map<String, String>> remindList = ObjectFactory.newArrayList();
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        remindList = globalDB.getRemindList(memberId);//先读取本地数据
        Map<String, Object> param = ObjectFactory.newHashMap();
        param.put("alerts", remindList);
        // errMsg comes from BaseData and is merged into the map sent to the view.
        param.putAll(errMsg);
        EventProcessor.getEventProcessor().addAction("umsapp://data/remind-list", param, mContext);
        requestRemindList();//数据库查询后，增加请求服务器查询
    }

    //请求通知列表
    public void requestRemindList() {
        Map<String, String> params = ObjectFactory.newHashMap();
        String type = "A";
        params.put("type", type);
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        params.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("ALERT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(remindUrlListHandler, url, params);//创建任务
        HttpController.getInstance().execute(task);//执行任务
    }

    private BaseHttpHandler remindUrlListHandler = new BaseHttpHandler() {

        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(result, "errcode");
            if ("0".equals(errCode)) {
                List<Map<String, String>> alerts = MapUtil.getList(result, "alerts");
                // The raw result is emitted as is; it carries the list under "alerts", the same
                // key render uses.
                EventProcessor.getEventProcessor().addAction("umsapp://data/remind-list", result, mContext);//刷新
                SaveRemindListTask saveRemindListTask = new SaveRemindListTask(alerts);
                saveRemindListTask.execute();
            }
        }
    };


    /**
     * doInBackground runs the database writes off the main thread, and onPostExecute runs on the
     * main thread to send the broadcast.
     */
    private class SaveRemindListTask extends AsyncTask<Void, Void, Void> {

        private List<Map<String, String>> remindList;

        public SaveRemindListTask(List<Map<String, String>> remindList) {
            this.remindList = remindList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
            // Rows are cleared before inserting so the table mirrors the server list; an empty
            // reply leaves the member with no stored reminders.
            globalDB.deleteAllRemind(memberId);//删除全部
            for (Map<String, String> remind : remindList) {
                // Each server map is tagged with memberId in place, so getRemindList(memberId) can
                // read the rows back.
                remind.put("memberId", memberId);
                globalDB.saveRemindList(remind);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The broadcast is sent only when at least one reminder was saved, with extra "Msg"
            // set to "remindfragment".
            if (remindList.size() > 0) {
                Intent intent = new Intent();
                intent.setAction("com.service.AlertService");//Action用来标识Broadcast（）
                intent.putExtra("Msg", "remindfragment");//传递参数
                mContext.sendBroadcast(intent);//发送广播
            }
            super.onPostExecute(aVoid);
        }
    }
}
