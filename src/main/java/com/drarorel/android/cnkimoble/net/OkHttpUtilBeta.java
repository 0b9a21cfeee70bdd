/*
 * Sends the app's HTTP GET and POST requests and hands each result back to a caller callback on
 * the thread whose Looper the two Handler fields were built on. Calls to cloud endpoints go
 * through a CAJCloudHelper (sendCommonRequest, sendPostRequestWithBackString), and the others go
 * straight through the shared OkHttpClient (sendRequest). Each request stores its callback in a
 * MessageDataHolder carried by a Message whose what starts as WHAT_FAIL and is switched to
 * WHAT_SUCC only once a reply is in hand. mHandlerCallback or mHandlerCallbackV2 then unpacks it
 * and calls onSucc or onFail, while one path instead gives the raw string to a caller-supplied
 * Handler.
 */
package com.drarorel.android.cnkimoble.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.cert.Certification;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.request.ParseErrorUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;
import com.drarorel.android.server.ServerAddr;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtilBeta {

    /**
     * Seconds used for the connect, read and write timeouts of the client.
     */
    private static final long timeOut = 45;
    /**
     * Built once by the constructor; if building throws, the exception is only logged and this
     * field stays null.
     */
    private OkHttpClient client;

    /**
     * appId and appKey go into the app_id and sign headers made by getPayBuilder.
     */
    private static final String appId = CnkiExpress.CnkiExpressId;
    private static final String appKey = CnkiExpress.CnkiExpressKey;

    /**
     * callback function
     */
    public static interface MyOkHttpCallBack {
        /**
         * request success
         *
         * @param result
         */
        void onSucc(String result);

        /**
         * Receives either the text from ParseErrorUtil.parse for a transport or read error, or
         * whatever the handler holder carries when what was never switched to WHAT_SUCC.
         */
        void onFail(String error);
    }

    /**
     * callback function(V2)
     */
    public static interface MyOkHttpCallBackV2 {
        /**
         * request success
         *
         * @param backString user-defined string
         * @param result
         */
        void onSucc(String backString, String result);

        /**
         * backString is the same string the caller passed to post, so one callback can tell
         * several requests apart.
         */
        void onFail(String backString, String error);
    }

    /**
     * Every request message starts as WHAT_FAIL, so a failure path only has to fill in the
     * response text before sending it.
     */
    private static final int WHAT_SUCC = 17;
    private static final int WHAT_FAIL = 18;

    /**
     * backString stands for the message from user
     * response stands for the response from server
     *
     * @see MessageDataHolder
     */
    private static final String BUNDLE_KEY_BACKSTRING = "backString";
    private static final String BUNDLE_KEY_RESPONSE = "response";

    /**
     * Created during construction without an explicit Looper, so it binds to the thread that first
     * calls getInstance, and callbacks run there. It casts callBackObj to MyOkHttpCallBack, so
     * only messages from the V1 paths may reach it.
     */
    private Handler mHandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null holder or a null callback drops the result silently, so callers may pass a
            // null callback.
            if (msg.obj == null) {
                return;
            }
            MessageDataHolder msgDataHolder = (MessageDataHolder) msg.obj;
            if (msgDataHolder.callBackObj == null) {
                return;
            }
            MyOkHttpCallBack callBack = (MyOkHttpCallBack) msgDataHolder.callBackObj;
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case WHAT_SUCC:
                    callBack.onSucc(msgDataHolder.response);
                    break;
                case WHAT_FAIL:
                    callBack.onFail(msgDataHolder.response);
                    break;
            }
        }
    };

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile OkHttpUtilBeta mInstance;

    /**
     * The first caller's thread fixes the Looper for both handlers, so the first call should come
     * from a thread that has one, such as the main thread.
     */
    public static OkHttpUtilBeta getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtilBeta.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtilBeta();
                }
            }
        }
        return mInstance;
    }

    private OkHttpUtilBeta() {
        initUnsafeOkHttpClient();
    }

    /**
     * Builds the single client with the socket factory from Certification.getSslFactory(), the
     * X509TrustManager defined here, a hostname verifier and the shared timeouts; any exception is
     * logged and leaves client null.
     */
    private void initUnsafeOkHttpClient() {

        try {
            // Create a trust manager that does not validate certificate chains
            final X509TrustManager trustAllCert = new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }
            };

            final TrustManager[] trustManagers = new TrustManager[]{trustAllCert};

            // Returns exactly what the platform's default HttpsURLConnection verifier decides for
            // this host and session.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    /**
                     * hostname : 期望链接的hostname(url中)
                     * session : SSL会话
                     * return : 返回true，则表示继续交换数据
                     */
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            client = new OkHttpClient.Builder().sslSocketFactory(Certification.getSslFactory(), trustAllCert)
                    .hostnameVerifier(hostnameVerifier)
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS)
                    .build();
            client.sslSocketFactory();
        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }

    }

    /**
     * Goes through the cloud helper rather than the OkHttp client, with no extra headers.
     */
    public void get(String url, final MyOkHttpCallBack callBack) {
        sendCommonRequest("get", url, null, null, null, callBack);
    }

    /**
     * keyValues alternates header names and values, and an odd count throws before any request is
     * made. For example ("Accept","json","X","1") gives a length of 4, the loop runs for i=0 and
     * i=1, and the headers become {Accept=json, X=1}. A repeated name keeps its last value because
     * of HashMap.put, and a null array means no headers.
     */
    public void get(String url, final MyOkHttpCallBack callBack, String... keyValues) {
        int length = keyValues == null ? 0 : keyValues.length;
        if (length % 2 != 0) {
            throw new IllegalArgumentException("the length of keyValues should %2==0");
        }

        LogSuperUtil.i("myurl", "url=" + url);

        final Map<String, String> headerMap = new HashMap<String, String>();

        for (int i = 0; i < length / 2; i++) {
            String key = keyValues[i * 2];
            String value = keyValues[i * 2 + 1];
            headerMap.put(key, value);

            LogSuperUtil.i("myurl", "key=" + key + ",value=" + value);
        }
        sendCommonRequest("get", url, headerMap, null, null, callBack);
    }

    /**
     * Unlike get, this sends through the OkHttp client, starting from the CloudAuth builder.
     * Because addHeader is used, a repeated name adds a second header line instead of replacing
     * the first.
     */
    public void getPay(String url, final MyOkHttpCallBack callBack, String... keyValues) {
        Request.Builder builder = getCommonBuilder();
        int length = keyValues == null ? 0 : keyValues.length;
        if (length % 2 != 0) {
            throw new IllegalArgumentException("the length of keyValues should %2==0");
        }

        LogSuperUtil.i("myurl", "url=" + url);


        for (int i = 0; i < length / 2; i++) {
            String key = keyValues[i * 2];
            String value = keyValues[i * 2 + 1];
            builder.addHeader(key, value);

            LogSuperUtil.i("myurl", "key=" + key + ",value=" + value);
        }
        sendRequest(builder.url(url).build(), callBack);
    }

    /**
     * Starts a request carrying the CloudAuth header with the token from
     * CommonUtils.GetCloudAccessToken(); getPay, the file post and the Handler post build on it.
     */
    @Deprecated
    private Request.Builder getCommonBuilder() {
        Request.Builder builder = new Request.Builder();
        long timestamp = JournalData.getCurrentTimeMills();
        String sign = GeneralUtil.SHA1(timestamp + appKey);

        builder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        return builder;
    }

    /**
     * sign is SHA-1 of the timestamp's decimal text followed by appKey. For a timestamp of 12345
     * it hashes "12345" plus appKey, and the timestamp header is "12345", so the server can
     * recompute it.
     */
    private Request.Builder getPayBuilder() {
        Request.Builder builder = new Request.Builder();
        long timestamp = JournalData.getCurrentTimeMills();
        String sign = GeneralUtil.SHA1(timestamp + appKey);

        builder.addHeader("app_id", appId);
        builder.addHeader("sign", sign);
        builder.addHeader("timestamp", String.valueOf(timestamp));

        builder.addHeader("AppKey", "YOUR_APP_KEY");
        builder.addHeader("AppSecret", "YOUR_APP_SECRET");

        return builder;
    }

    /**
     * post json through the given request builder
     *
     * @param url
     * @param json
     * @param builder
     * @param callBack
     */
    public void post(String url, String json, Request.Builder builder,
                     MyOkHttpCallBack callBack) {
        // The caller's builder supplies the headers; url and post change that builder, so reusing
        // it for another call keeps its headers.
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);

        // Sent as UTF-8 JSON through the OkHttp client, and the reply is delivered by sendRequest.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        sendRequest(builder.url(url).post(body).build(), callBack);
    }

    public void postForm(String url, String paramStr, Request.Builder builder,
                         MyOkHttpCallBack callBack) {
        // paramStr is sent as given, so it must already be form-encoded, for example "a=1&b=2".
        LogSuperUtil.i("myurl", "url=" + url + ",paramStr=" + paramStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), paramStr);
        sendRequest(builder.url(url).post(body).build(), callBack);
    }

    public void post(String url, String json,
                     MyOkHttpCallBack callBack) {
        // JSON post through the cloud helper with no extra headers.
        sendCommonRequest("post", url, null, json, null, callBack);
    }

    public void sendCommonRequest(final String requestType, final String url, final Map<String, String> headerMap,
                                  final String json, Object syncReqTag, final MyOkHttpCallBack callBack) {
        // A null or empty url only logs and returns, so the callback never fires.
        if (TextUtils.isEmpty(url)) {
            LogSuperUtil.i("mycrash", "url should not be empty", true);
            return;
        }
        // This message belongs to the request alone; it stays WHAT_FAIL unless handleCommonResp
        // switches it.
        final Message msg = Message.obtain();
        msg.what = WHAT_FAIL;
        final MessageDataHolder msgDataHolder = new MessageDataHolder();
        msgDataHolder.callBackObj = callBack;
        msg.obj = msgDataHolder;

        CAJCloudHelper cloudHelper;
        String newUrl = url;
        // If the url contains ServerAddr.URL_USER_TOKEN_CLOUD, that marker is removed and the
        // app's shared helper sends the rest. Any other url containing "http" goes to a new
        // CAJCloudHelper(""), and a url without it is treated as a path for the shared helper.
        if (url.contains(ServerAddr.URL_USER_TOKEN_CLOUD)) {
            newUrl = url.replace(ServerAddr.URL_USER_TOKEN_CLOUD, "");
            cloudHelper = CnkiApplication.getApp().getCAJCloudHelper();
        } else if (url.contains("http")) {
            cloudHelper = new CAJCloudHelper("");
        } else {
            cloudHelper = CnkiApplication.getApp().getCAJCloudHelper();
        }
        // requestType is matched without regard to case; any value other than get or post is
        // logged and the callback never fires.
        if ("get".equalsIgnoreCase(requestType)) {
            cloudHelper.get(newUrl, headerMap, syncReqTag, new BaseHelper.OnDataListener() {
                @Override
                public void onData(BaseHelper.DataHolder dataHolder) {
                    // The unstripped url is passed on only for error logging.
                    handleCommonResp(url, msg, dataHolder);
                }
            });
        } else if ("post".equalsIgnoreCase(requestType)) {
            cloudHelper.post(newUrl, headerMap, json, syncReqTag, new BaseHelper.OnDataListener() {

                @Override
                public void onData(BaseHelper.DataHolder dataHolder) {
                    handleCommonResp(url, msg, dataHolder);
                }
            });
        } else {
            LogSuperUtil.i("mycrash", "partUrl=" + newUrl + ",invalid request", true);
        }
    }

    /**
     * A null holder or a null string still counts as success with an empty result, so callers get
     * onSucc("") rather than onFail. If getString throws, what is still WHAT_FAIL and the response
     * becomes the parsed error text.
     */
    private void handleCommonResp(String url, Message msg, BaseHelper.DataHolder dataHolder) {
        try {
            String result = "";
            if (dataHolder != null && dataHolder.getString() != null) {
                result = dataHolder.getString();
            } else {
                LogSuperUtil.i("mycrash", "11");
            }
            msg.what = WHAT_SUCC;
            if (msg.obj != null) {
                ((MessageDataHolder) msg.obj).response = result;
            }
            // Sending through the handler moves the callback off the helper's thread and onto the
            // handler's Looper thread.
            mHandlerCallback.sendMessage(msg);
        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "url=" + url + ",e=" + e, true);
            if (msg.obj != null) {
                ((MessageDataHolder) msg.obj).response = ParseErrorUtil.parse(e);
            }
            mHandlerCallback.sendMessage(msg);
        }
    }

    public void post(String url, File file, MyOkHttpCallBack callBack) {
        RequestBody body =
                RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"),
                        file);
        // The file contents are sent as an octet-stream body, with the CloudAuth header, through
        // the OkHttp client.
        sendRequest(getCommonBuilder().url(url).post(body).build(), callBack);
    }

    /**
     * @param url
     * @param json
     * @param backString user-defined string, the back message
     * @param callBack
     */
    public void post(String url, String json, String backString, MyOkHttpCallBackV2 callBack) {
        // Goes through the V2 path, so the callback receives backString back with the result.
        sendPostRequestWithBackString(url, null, json, null, backString, callBack);
    }

    public void post(String url, String json,
                     final Handler handler, final int what) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The caller's Handler gets the same what for success and failure; it can tell them apart
        // only by the text in obj.
        sendRequest(getCommonBuilder().url(url).post(body).build(), handler, what);
    }

    private void sendRequest(final Request request,
                             final MyOkHttpCallBack callBack) {
        // The message and holder are made before enqueueing so both OkHttp callbacks, which run on
        // OkHttp's dispatcher thread, fill the same objects.
        final Message msg = Message.obtain();
        //data holder for callback and
        final MessageDataHolder msgDataHolder = new MessageDataHolder();
        msgDataHolder.callBackObj = callBack;
        msg.what = WHAT_FAIL;
        msg.obj = msgDataHolder;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogSuperUtil.i(
                        "mycrash",
                        "url="
                                + String.valueOf(request) == null ? "null?"
                                : request.url().toString());
                // what stays WHAT_FAIL, so the handler calls onFail with the parsed error.
                msgDataHolder.response = ParseErrorUtil.parse(e);
                mHandlerCallback.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String result = "";
                String path = "";
                Request request1 = null;
                ResponseBody body = null;
                // With no response or no body, result stays "" and is still reported as success;
                // the inner branch reports a null result.
                if (response != null && response.body() != null) {
                    request1 = response.request();
                    body = response.body();
                    if (request1 == null || body == null) {
                        LogSuperUtil.i("mycrash", "at least ==null,detail:request1=" + request1 + ",responseBody=" + body);
                        URL temUrl = request.url().url();
                        RequestBody temRequestBody = request.body();
                        String temUrlStr = (temUrl != null) ? temUrl.toString() : "";
                        String temReq = (temRequestBody != null) ? temRequestBody.toString() : "";
                        LogSuperUtil.i("http_500", "addr = " + temUrlStr + ",postString = " + temReq + ",code = " + response.code());
                        result = null;
                    } else {
                        path = response.request().url().url().getPath();
                        try {
                            // string() reads and closes the whole body, so it is read only once. A
                            // read error is passed to onFailure, which makes the callback get
                            // onFail, and the return stops a second message from being sent.
                            result = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        LogSuperUtil.i("mycrash", "url=" + path
                                + ",result=" + result);
                    }
                } else {
                    LogSuperUtil.i("mycrash", "11");
                }
                // Any HTTP status, including errors like 500, is reported as WHAT_SUCC, so callers
                // must check the result text.
                msg.what = WHAT_SUCC;
                msgDataHolder.response = result;
                mHandlerCallback.sendMessage(msg);
            }
        });
    }

    private void sendRequest(final Request request,
                             final Handler handler, final int what) {
        // With no handler the request is never sent.
        if (handler == null) {
            return;
        }
        // Getting the message from handler makes that handler its target.
        final Message msg = handler.obtainMessage();
        msg.what = what;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure text is put straight into obj, with no holder.
                msg.obj = ParseErrorUtil.parse(e);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String result = "";
                Request request1 = null;
                ResponseBody body = null;
                if (response != null && response.body() != null) {
                    request1 = response.request();
                    body = response.body();
                    if (request1 != null && body != null) {
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                    }
                }
                // result is "" when there is no body.
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    private void sendPostRequestWithBackString(final String url, final Map<String, String> headerMap,
                                               final String json, Object syncReqTag, final String backString, final MyOkHttpCallBackV2 callBack) {
        CAJCloudHelper cloudHelper;
        String newUrl = url;
        // Unlike sendCommonRequest, a null url is allowed here, and any url without the cloud
        // marker, even a bare path, goes to a new CAJCloudHelper("").
        if (url != null && url.contains(ServerAddr.URL_USER_TOKEN_CLOUD)) {
            newUrl = url.replace(ServerAddr.URL_USER_TOKEN_CLOUD, "");
            cloudHelper = CnkiApplication.getApp().getCAJCloudHelper();
        } else {
            cloudHelper = new CAJCloudHelper("");
        }
        final MessageDataHolder msgDataHolder = new MessageDataHolder();
        msgDataHolder.callBackObj = callBack;
        msgDataHolder.backString = backString;
        final Message msg = Message.obtain();
        msg.what = WHAT_FAIL;
        msg.obj = msgDataHolder;
        cloudHelper.post(newUrl, headerMap, json, syncReqTag, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                // Works like handleCommonResp, but sends to the V2 handler so backString reaches
                // the callback.
                try {
                    String result = "";
                    if (dataHolder != null && dataHolder.getString() != null) {
                        result = dataHolder.getString();
                    } else {
                        LogSuperUtil.i("mycrash", "11");
                    }
                    msg.what = WHAT_SUCC;
                    msgDataHolder.response = result;

                    mHandlerCallbackV2.sendMessage(msg);
                } catch (Exception e) {
                    LogSuperUtil.e("mycrash", "url=" + url + ",e=" + e);
                    msgDataHolder.response = ParseErrorUtil.parse(e);

                    mHandlerCallbackV2.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Casts callBackObj to MyOkHttpCallBackV2, so only messages from sendPostRequestWithBackString
     * may reach it. backString is passed back unchanged on success and on failure.
     */
    private Handler mHandlerCallbackV2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            MessageDataHolder msgDataHolder = (MessageDataHolder) msg.obj;
            if (msgDataHolder.callBackObj == null) {
                return;
            }
            MyOkHttpCallBackV2 callBack = (MyOkHttpCallBackV2) msgDataHolder.callBackObj;
            String backString = msgDataHolder.backString;
            String response = msgDataHolder.response;
            switch (msg.what) {
                case WHAT_SUCC:
                    callBack.onSucc(backString, response);
                    break;
                case WHAT_FAIL:
                    callBack.onFail(backString, response);
                    break;
            }
        }
    };
}
