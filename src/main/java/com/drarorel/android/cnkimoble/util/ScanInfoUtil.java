/*
 * Sends QR-code scan results to the server. checkScan posts the code alone to the chkqrcode
 * endpoint so the server can classify it, and scanLogin posts the code with the user token to the
 * scanlogin endpoint to confirm a login. Both build a JSON body from key/value pairs with JsonUtil
 * and post it through the shared OkHttpUtil instance. The caller's callback receives the reply.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class ScanInfoUtil {


    /**
     * The device scans the QR code and sends the obtained information to the server so that the server can judge whether
     * the QR code initiates the login request or authorizes the login request.
     * 设备扫码获取二维码信息,将获得的信息发送给服务器,由服务器判断该二维码是发起登录请求还是授权登录请求
     *
     * @param qrCode The QR code information obtained by the device scanning the QR code
     *               设备扫描二维码获得的二维码信息
     */
    public static void checkScan(String qrCode, OkHttpUtil.MyOkHttpCallBack callBack) {
        String json = JsonUtil.toJson("qrcode",
                qrCode);
        // The URL is rebuilt from CnkiExpress.getBaseUrl() on every call, so a changed base URL
        // applies to the next request.
        OkHttpUtil.getInstance().post(CnkiExpress.getBaseUrl() + "/mdlmngr/users/chkqrcode", json, callBack);
    }

    /**
     *  The device scans the QR code, judges the login request initiated by the QR code and confirms the login
     * 设备扫描二维码,判断二维码发起的是登录请求,确认登录
     *
     * @param qrCode The QR code information obtained by the device scanning the QR code
     *               设备扫描二维码获得的二维码信息
     */
    public static void scanLogin(String userToken, String qrCode, OkHttpUtil.MyOkHttpCallBack callBack) {
        String json =JsonUtil.toJson("usertoken", userToken,
                "qrcode", qrCode);
        OkHttpUtil.getInstance().post(CnkiExpress.getBaseUrl() + "/mdlmngr/users/scanlogin", json, callBack);
    }

}
