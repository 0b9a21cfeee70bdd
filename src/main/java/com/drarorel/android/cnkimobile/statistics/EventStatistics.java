/*
 * Reports user actions to the server as statistics events. The public sendStatistics calls only
 * queue work through CnkiTask, under method names that EventStatisticsFuncManager maps back to the
 * two sendStatisticsImp overloads. Those overloads do the HTTP post. The instance registers with
 * FunctionManager when it is built and must be closed to unregister, and every failure is
 * swallowed.
 */
package com.drarorel.android.cnkimobile.statistics;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EventStatistics {

    /** 用户签到*/
    public static final String SIGN = "0101";
    /** 主题推荐*/
    public static final String SUBJECT_RECMMOD = "0102";
    /** 每日推送*/
    public static final String PUBLISH = "0103";
    /** 今日推荐*/
    public static final String TODAY_RECOMMEND = "0104";
    /** 为你推荐*/
    public static final String RECOMMEND_FOR_YOU = "0105";
    /** 搜索*/
    public static final String SEARCH = "0201";
    /** 检索推荐*/
    public static final String PUBLIC_SEARCH = "0202";
    /** 高级搜索*/
    public static final String SENIOR_SEARCH = "0203";
    /** 个人阅览室关联*/
    public static final String ASSOCIATE = "0501";
    /** 订阅期刊*/
    public static final String SUBSCRIBE = "0301";
    /** 取消订阅*/
    public static final String UNSUBSCRIBE = "0302";
    /** 扫一扫下载*/
    public static final String SCAN = "0401";
    /** 下载阅读*/
    public static final String READ_DOC = "0402";
    /** 删除*/
    public static final String DELETE_DOC = "0403";
    /** 文件迁移*/
    public static final String MOVE_DOC = "0405";
    /** 文件同步*/
    public static final String SYNC_DOC = "0406";
    /** 分享文章*/
    public static final String SHARE_DOC = "0407";

    private String TAG = getClass().getSimpleName();

    public EventStatistics() {
        FunctionManager.getInstance().register(this);
    }

    public void close(){
        FunctionManager.getInstance().unregister(this);
    }

    public void sendStatistics(CnkiTreeMap<Integer, String> types){
        // Null or empty maps are dropped before any job is queued. Unlike the single-type overload
        // there is no login check here, though each entry still needs a token when it is sent.
        if(null == types || types.size() < 1){
            return;
        }
        // This name pair matches the ".sendStatisticsImp.sendStatisticsImpmuti" key registered in
        // EventStatisticsFuncManager, so the two must change together.
        addJob("sendStatisticsImp", "sendStatisticsImpmuti" ,types);
    }

    public void sendStatisticsImp(final CnkiTreeMap<Integer, String> types){
        // Each visited entry's value is posted in turn and then removed through the iterator, so
        // sent types leave the caller's map.
        types.lookup(new CnkiTreeMap.CallBack<Integer, String>() {

            @Override
            public <T> T get() {
                return null;
            }

            @Override
            public void set() {

            }

            @Override
            public boolean onCallBack(Integer key,
                                      String value, Iterator<Map.Entry<Integer, String>> iterator) {
                sendStatisticsImp(value);
                iterator.remove();
                return false;
            }
        });
    }

    /**
     * @param type 统计的事件类型
     */
    public void sendStatistics(String type){
        // A logged-out user sends nothing, and no job is queued.
        if(!MyCnkiAccount.getInstance().isLogin()){
            return;
        }
        addJob("sendStatisticsImp", "sendStatisticsImp" ,type);
    }

    private void addJob(String methodName, String methodImpName, Object...params){
        CnkiTask.addJob(this, methodName, methodImpName, params);
    }

    public void sendStatisticsImp(String type){
        JSONTokener result = null;
        JSONObject jsonparam = new JSONObject();
        Object obj = null;
        try {
            String token = MainActivity.GetSyncUtility().getToken();
            // A missing or empty token ends the call silently. So does any exception while reading
            // the token or building the JSON.
            if(TextUtils.isEmpty(token)){
                //没有token时不发送统计
                return;
            }
            jsonparam.put("usertoken", token);
            jsonparam.put("type", type);
            jsonparam.put("baseos", "android");
        } catch (Exception e) {
            return;
        }

        try {
            // The body is the JSON text, for example usertoken set to the token, type "0201" and
            // baseos "android" for a search event.
            result = SyncUtility.httpPost(
                    "/literature/module/add",
                    jsonparam.toString());
            MyLog.v(TAG, "type = " + type + "\tresult = " + result);
            if(result == null){
                return;
            }
            obj = result.nextValue();
            if (obj != null && obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                // A false "result" only logs the server's message and errorcode. A missing key
                // throws, and the outer catch swallows it.
                boolean bLogin = json.getBoolean("result");
                if (!bLogin) {
                    String message = json.getString("message");
                    String errorcode = json.getString("errorcode");
                    MyLog.v(TAG, "message = " + message + "\terrorcode = " + errorcode);
                }
            }
        } catch (Exception e) {
        }
    }
}
