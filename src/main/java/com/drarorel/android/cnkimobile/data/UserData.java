/*
 * Sends user-profile requests to the server and returns the replies to the caller through an
 * Android Handler. getUserInfo and changeUserInfo post JSON bodies with the user token and a
 * CloudAuth header through the client obtained from MainActivity. getCelebration does a GET
 * through OkHttpUtil. Replies arrive on OkHttp's background threads and move to the handler's
 * thread as messages whose obj holds the response text. The public constants expose configuration
 * values read from CnkiExpress.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

    public static final String mAppKey = CnkiExpress.Odata2Key;
    public static final String mAppId = CnkiExpress.Odata2Id;
    public static final String did = CnkiExpress.Odata2_did;
    public static final String mobile = CnkiExpress.Odata2_mobile;
    public static final String location = CnkiExpress.Odata2_location;
    public static final String IP = CnkiExpress.Odata2_IP;
    public static final int length = 15;
    public static final int length_filter = 30;
    private static int start = 0;

    private static Map<String, String> mDataSet = new HashMap<>();
    String url = "";
    public static Handler mHandler;


    //获取用户信息
    public static void getUserInfo(final Handler handler, String tokenStr) {
        //reques json 对象上传参数
        JSONObject json = new JSONObject();
        // If put fails, the request is still sent, with a body lacking the token.
        try {
            json.put("usertoken", tokenStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerAddr.USER_INFO;
        MyLog.v("userhead" ,"get userinfo url = "+url );
        OkHttpClient client = MainActivity.getHttpClient();

        // 创建 RequestBody 数据
        // 创建请求 Request
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        //加入Header
        Request.Builder reqbuild = new Request.Builder();
        // The access token is fetched again on every call, so each request carries the current
        // value.
        reqbuild.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());

        Request request = reqbuild.url(url).post(requestBody).build();

        Call call = client.newCall(request);
        // enqueue returns at once; the reply reaches the handler later, through the callbacks
        // below.
        call.enqueue(new Callback() {
            // Unlike changeUserInfo, a network failure here sends no message, so the handler gets
            // nothing in that case.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // 获取 Response为 json 格式（json 转为 String）
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                final String responseText = response.body().string();

                // what is left at obtainMessage's default of 0, so the handler identifies this
                // reply only by its text.
                Message msg = handler.obtainMessage();
                msg.obj = responseText;
                handler.sendMessage(msg);

                LogSuperUtil.e("personInfo" ,"getUserInfo Request:"+responseText.toString()) ;
            }
        });

    }

    //传参，修改用户信息
    public static void changeUserInfo(final Handler handler, String userToken ,String userName ,String userNickname ,String userSex ,String userBirthday ,String userUnitname ,String userEmail ,String userPhone , String userMajor , String imageUrl,final int what) {
        JSONObject json = new JSONObject();
        try {

            json.put("usertoken", userToken);
            json.put("name", userName);
            json.put("nickname", userNickname);
            json.put("sex", userSex);
            json.put("birthday", userBirthday);
            json.put("unitname", userUnitname);
            json.put("email", userEmail);
            json.put("mobile", userPhone);
            json.put("major", userMajor);
            json.put("imageurl", imageUrl);
        } catch (Exception e) {
            // On any exception, the partial JSON is logged and the request is still sent with the
            // fields added before the failure.
            e.printStackTrace();
            LogSuperUtil.e("personInfo" ,"changeUserInfo Json  Exception: "+e.toString()+"  Json: "+json.toString()) ;
        }

        String url = ServerAddr.UPDATE_USER_INFO;
        OkHttpClient client = MainActivity.getHttpClient();

        // 创建 RequestBody 数据
        // 创建请求 Request
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        Request.Builder reqbuild = new Request.Builder();
        reqbuild.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());

        Request request = reqbuild.url(url).post(requestBody).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure uses the same what as success, with the exception message in obj, so the
                // handler must inspect obj to tell the two apart.
                Message msg = handler.obtainMessage();
                msg.obj = e.getMessage();
                msg.what = what;
                handler.sendMessage(msg);
            }

            // 获取 Response为 json 格式（json 转为 String）
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();

                Message msg = handler.obtainMessage();
                msg.obj = responseText;
                msg.what = what;
                handler.sendMessage(msg);
            }
        });

    }


    /**
     * Builds a message from the reply and sends it to handler.
     */
    public static void getCelebration(final Handler handler){
        // The path is appended to the cloud token base URL on each call.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/conf/get";
        OkHttpUtil.getInstance().get(url , new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String data) {
                Message msg = handler.obtainMessage();
                msg.obj = data;
                handler.sendMessage(msg);
            }

            // A failed request sends no message, so the handler hears only about successes.
            @Override
            public void onFail(String msg) {

            }
        });
    }

}
