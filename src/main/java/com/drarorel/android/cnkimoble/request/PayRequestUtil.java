/*
 * Makes two account requests. One posts the user token to the balance endpoint. The other issues a
 * GET for an order's status, with the order id in the path and the token passed to get under the
 * name Authorization.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class PayRequestUtil {
    public static void pay(String userToken,OkHttpUtil.MyOkHttpCallBack callback){
        String url= ServerAddr.URL_GET_ACCOUNT_BALANCE;
        String parms=JsonUtil.toJson("usertoken",userToken);
        OkHttpUtil.getInstance().post(url,parms,callback);
    }

    public static void check(String orderId,String userToken,OkHttpUtil.MyOkHttpCallBack callback){
        // The order id is appended to the path as is; a null id becomes "null".
        String url= CnkiExpress.getBaseUrl() + "/resource/api/Exchanges/CheckOrderStatus/"+orderId;
        OkHttpUtil.getInstance().get(url,callback,"Authorization",userToken);
    }
}
