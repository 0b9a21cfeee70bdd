/*
 * Sends JSON POST requests to the user-token cloud server for identity-verification status and
 * scholar searches through the shared OkHttpUtil instance. Bodies are built by JsonUtil.toJson
 * from alternating key and value arguments. Results come back through the caller's callback,
 * except in the deprecated method, which forwards the response text to an Android Handler.
 */
package com.drarorel.android.cnkimoble.request;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.server.ServerAddr;

import org.json.JSONObject;

/**
 * 功能: 成果库相关接口；
 */
public class AchieveLibRequestUtil {

    /**
     * Ends with a slash, so paths appended to it must not start with one.
     */
    private static final String baseurl = ServerAddr.URL_USER_TOKEN_CLOUD + "/";


    /**
     * 获取认证信息接口。
     * {
     * "usertoken": ""
     * }
     */
    @Deprecated
    public static void getIDConfirmStatus( final Handler handler, String userToken, final int msgId ) throws Exception {
        String url = baseurl + "auth/getauthstatus";
        JSONObject json = new JSONObject();
        json.put( "usertoken", userToken );

        // Success and failure both post a message with the same msgId and the raw result text, so
        // the handler can only tell them apart by the content.
        OkHttpUtil.getInstance().post( url, json.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc( String result ) {
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = msgId;
                handler.sendMessage( msg );
            }

            @Override
            public void onFail( String result ) {
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = msgId;
                handler.sendMessage( msg );
            }
        } );
    }

    /**
     * 获取认证信息接口。
     *
     * @param callBack 回调;
     */
    public static void getIDConfirmState( String userToken, OkHttpUtil.MyOkHttpCallBack callBack ) {
        String url = baseurl + "auth/getauthstatus";
        // Produces a body with the single key usertoken.
        String json = JsonUtil.toJson( "usertoken", userToken );
        OkHttpUtil.getInstance().post( url, json, callBack );
    }


    /**
     * 获取专家信息的一些基本资料。
     * 接口描述:
     * 根据 expertcode  获取专家的基本信息
     *
     * @param expertCode 专家code;
     */
    public static void getExpertInfo( String expertCode, OkHttpUtil.MyOkHttpCallBack callBack ) {
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // The query filters on one expert code, and start 0 with length 1 asks for at most one
        // record.
        String json = JsonUtil.toJson( "fields", "ARTICLECNT,EXPERTCODE,PCNI,BASEINFORAW,RESEARCHFIELD,CITEDCNT,GINDEX,HINDEX,EXPERTNAME,UNITLEVEL1,CURRENTJOB,CURRENTEDUCATION,CURRENTDEGREE,RESEARCHFIELD168,MAINRESEARCHFIELD168,RESEARCHFIELDRAW,ADVISOR,UNITLEVEL1,FUND,FUNDCODE,PROJECTRAW,BOOKSRAW,ACHIEVEMENTRAW,SUMMARYRAW,CURRENTTITLERAW,ARTICLERAW",
                "query", "EXPERTCODE eq '" + expertCode + "'", "order", "", "group"
                , "", "start", "" + 0, "length", 1 + "" );
        OkHttpUtil.getInstance().post( url, json, callBack );
    }

    /**
     * 接口描述:
     * 根据多个 expertcode（以 ; 分隔）获取专家的姓名和 code
     *
     * @param expertCodes 专家code;
     */
    public static void getExpertInfoWithDetail( String expertCodes, OkHttpUtil.MyOkHttpCallBack callBack ) {
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";

        // For "A;B" the loop builds "EXPERTCODE  eq 'A' or EXPERTCODE  eq 'B'". A string with no
        // semicolon gives a single condition.
        String[] expertCodeArray = expertCodes.split( ";" );
        StringBuilder expertCodeStr = new StringBuilder();
        for( int i = 0; i < expertCodeArray.length; i++ ) {
            final String expertCode = expertCodeArray[ i ];
            expertCodeStr.append( "EXPERTCODE  eq '" + expertCode + "'" );
            if( i < expertCodeArray.length - 1 )
                expertCodeStr.append( " or " );
        }

        // Only name and code fields are requested here. Unlike getExpertInfo, length is sent as 0.
        String json = JsonUtil.toJson( "fields", "EXPERTNAME,EXPERTCODE", "query", expertCodeStr.toString(), "order", "", "group", "", "start", "" + 0, "length", 0 + "" );
        OkHttpUtil.getInstance().post( url, json, callBack );
    }


    /**
     * 接口描述:
     * 根据 fields query order  获取专家资料。
     *
     * @param fields 字段层;
     */
    public static void getExpertInfos( String fields, String query, String order, String group, int start, int length, String authtoken, OkHttpUtil.MyOkHttpCallBackV2 callBack ) {
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        String json = JsonUtil.toJson( "fields", fields, "query", query, "order", order, "group", group, "start", start + "", "length", length + "" );
        // This overload also passes the auth token and reports through the V2 callback type.
        // Paging values are sent as strings.
        OkHttpUtil.getInstance().post( url, json, authtoken,callBack );
    }

}
