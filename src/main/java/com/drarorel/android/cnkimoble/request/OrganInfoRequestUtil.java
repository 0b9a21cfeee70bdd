/*
 * Resolves the index page URL of the organization a user is associated with. getOrganIndexUrl
 * posts the organization name to "/org/web " through httpPost and reads the url field from the
 * reply. It then stores the URL, a success flag and the bean in OrganInfoManager, and posts the
 * bean on the default EventBus. httpPost logs the request and returns the reply as a JSONTokener
 * rather than through a callback.
 */
package com.drarorel.android.cnkimoble.request;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrganInfoRequestUtil {
    public final static String ORGNAME_LEADER_MANAGER = "syzgxy";
    /**
     * Evaluated once at class initialization, so a later change to CnkiExpress.getBaseUrl() is not
     * reflected in this constant.
     */
    public final static String INDEX_URL_CLOUD_BOOK = CnkiExpress.getBaseUrl() + "/gfjs/mobile.html";
    public final static String ORANAME_CLOUD_BOOK = "cnkigfjs2017";
    /**
     * 获取该机构的索引页
     */
    public static void getOrganIndexUrl(UserAccociateOrgInfoBean userAccociateOrgInfoBean) {
        // A null bean or a false result skips the request, the manager update and the event; only
        // a log line is written.
        if (userAccociateOrgInfoBean != null && userAccociateOrgInfoBean.result) {
            String orgName = userAccociateOrgInfoBean.orgname;
            // A null org name is sent as "", giving {"org":""}.
            orgName = orgName==null?"":orgName;
            String jsonParam = JsonUtil.toJson("org", orgName);
            JSONTokener jsontoken = httpPost("/org/web ", jsonParam);
            boolean isUrlSucc = false;
            LogSuperUtil.i("leadermanager", "jsonParam=" + jsonParam+",jsontoken="+jsontoken);
            if(jsontoken!=null){
                try {
                    // If the reply is not a JSON object, the cast throws, the catch logs it, and
                    // isUrlSucc stays false.
                    JSONObject jsonObject = (JSONObject) jsontoken.nextValue();
                    if(jsonObject!=null){
                        isUrlSucc = true;
                        String url = jsonObject.getString("url");
                        LogSuperUtil.i("leadermanager", "url=" + url);
                        if(!TextUtils.isEmpty(url)){

                        }
                        OrganInfoManager.getInstance().setOrganIndexUrl(url);
                        isUrlSucc = true;
                    }
                    //获取完索引页之后就更改机构状态：是否已经关联上
                } catch (Exception e) {
                    LogSuperUtil.i("leadermanager", "e=" + e);
                }
            }
            /*
            如果获取完索引页，更新OrganInfoManager的机构信息
             */
            OrganInfoManager.getInstance().setIsUrlSucc(isUrlSucc);
            OrganInfoManager.getInstance().setOrganInfo(userAccociateOrgInfoBean);
            EventBus.getDefault().post(userAccociateOrgInfoBean);
            LogSuperUtil.i("Tag", "url2=" + ServerAddr.URL_USER_TOKEN_CLOUD);
        } else {
            LogSuperUtil.i("leadermanager", "漫游信息没有获取成功，我也很无奈啊。。。");
        }
    }

    private static JSONTokener httpPost(String urlPart, String jsonParam) {
        MyLog.v("OrganInfoRequestUtil", "urlPart = " + urlPart);
        MyLog.json("OrganInfoRequestUtil", jsonParam);
        return SyncUtility.httpPost(urlPart, jsonParam);
    }

}
