/*
 * Sends HTTP requests through one shared OkHttpClient and hands the results back to callers as
 * strings. The public get, post, postForm and payPost methods build an okhttp3 Request whose
 * headers come from getCommonBuilder, getPayBuilder, a caller-supplied builder, or nothing. They
 * pass it to one of three sendRequest overloads, which enqueue it asynchronously. Two overloads
 * put the callback and the result in a MessageDataHolder and post it to an internal Handler that
 * calls onSucc or onFail; the third posts the raw string to a Handler the caller supplies. The
 * client and the internal Handlers are created once, when the singleton is constructed.
 */
package com.drarorel.android.cnkimoble.net;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.cert.Certification;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.request.ParseErrorUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Title: OkHttpUtil.java<br>
 * Package: com.drarorel.android.cnkimoble.net<br>
 * Description:
 * 封装的http/https请求工具
 */
public class OkHttpUtil {
    /**
     * Callback used by every overload except the V2 and Handler forms; response is the body text
     * on success, or the ParseErrorUtil text on failure.
     */
    public interface MyOkHttpCallBack {
        void onSucc(String response);

        void onFail(String response);
    }

    /**
     * backString is the osString given to post, returned unchanged, so a caller can tell which
     * request a result belongs to.
     */
    public interface MyOkHttpCallBackV2 {
        void onSucc(String backString, String response);

        void onFail(String backString, String response);
    }

    private static OkHttpUtil mInstance;

    /**
     * The first call constructs the client and the Handler fields, and Handler's no-argument
     * constructor throws on a thread without a Looper. That first call must therefore come from a
     * Looper thread such as the main thread, and all MyOkHttpCallBack and V2 callbacks then run on
     * that thread.
     */
    public static OkHttpUtil getInstance() { // 双重检验
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    private OkHttpClient client;

    /**
     * Seconds, applied separately to connect, read and write. Each limit covers one phase or one
     * blocking read, so a slow request is not capped at 45 seconds in total.
     */
    private static final long timeOut = 45;

    private OkHttpUtil() {
        initUnsafeOkHttpClient();
    }

    /**
     * Builds client; any exception along the way is only logged, and client is then left
     * unassigned.
     */
    private void initUnsafeOkHttpClient() {
        try {
            // 系统默认的证书信任管理者
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager of the default algorithm is cast to X509TrustManager; if the
            // cast fails, the exception lands in the catch below.
            final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // 证书的信任管理者，交给系统默认的信任管理者验证证书
            final X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            };

            // 信任管理者的数组
            final TrustManager[] trustAllCerts = new TrustManager[] { trustManager };

            // 用上面的信任管理者的数组创建SSLSocketFactory
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            final SSLSocketFactory tmpSslSocketFactory = sslContext.getSocketFactory();

            // Certification.getSslFactory() supplies the socket factory actually used, and
            // trustManager goes with it because this OkHttp builder method needs an
            // X509TrustManager alongside the factory.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(Certification.getSslFactory(), trustManager)// 证书验证方式，就是这句话有效果
                    .connectTimeout(timeOut, TimeUnit.SECONDS)// 链接超时
                    .readTimeout(timeOut, TimeUnit.SECONDS)// 数据读取等待
                    .writeTimeout(timeOut, TimeUnit.SECONDS)// 数据写入等待
                    .build();

            SSLSocketFactory socketFact = client.sslSocketFactory();

        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }
    }

    /**
     * GET with only the common CloudAuth header; the method returns at once and the result arrives
     * later through callBack.
     */
    public void get(String url, MyOkHttpCallBack callBack) {
        Request.Builder builder = getCommonBuilder();
        Request request = builder.url(url).build();
        sendRequest(request, callBack);
    }

    /**
     * keyValues holds alternating header names and values. ("A", "1", "B", "2") has length 4 and
     * adds headers A: 1 and B: 2 on top of CloudAuth. An odd length such as 3 throws
     * IllegalArgumentException before any request is made. Null, or no extra arguments, gives
     * length 0 and no added headers.
     */
    public void get(String url, MyOkHttpCallBack callBack, String... keyValues) {
        Request.Builder builder = getCommonBuilder();

        int len = keyValues == null ? 0 : keyValues.length;

        if (len % 2 != 0) {
            throw new IllegalArgumentException("the length of keyValues should %2==0");
        }

        LogSuperUtil.i("myurl", "url=" + url);

        for (int i = 0; i < len / 2; i++) {
            String key = keyValues[i * 2];
            String value = keyValues[i * 2 + 1];
            // addHeader keeps duplicates, so a name given twice is sent twice rather than
            // replaced.
            builder.addHeader(key, value);
            LogSuperUtil.i("myurl", "key=" + key + ",value=" + value);
        }

        Request request = builder.url(url).build();
        sendRequest(request, callBack);
    }

    /**
     * Uses the same header pairing and odd-length check as get with keyValues, starting from
     * getCommonBuilder, so its headers are CloudAuth plus the given pairs.
     */
    public void getPay(String url, MyOkHttpCallBack callBack, String... keyValues) {
        Request.Builder builder = getCommonBuilder();

        int len = keyValues == null ? 0 : keyValues.length;

        if (len % 2 != 0) {
            throw new IllegalArgumentException("the length of keyValues should %2==0");
        }

        LogSuperUtil.i("myurl", "url=" + url);

        for (int i = 0; i < len / 2; i++) {
            String key = keyValues[i * 2];
            String value = keyValues[i * 2 + 1];
            builder.addHeader(key, value);
            LogSuperUtil.i("myurl", "key=" + key + ",value=" + value);
        }

        Request request = builder.url(url).build();
        sendRequest(request, callBack);
    }

    /**
     * Read once when the class loads; appKey only feeds the sign hash in the builders and is not
     * itself sent as a header value.
     */
    private static final String appId = CnkiExpress.CnkiExpressId;
    private static final String appKey = CnkiExpress.CnkiExpressKey;

    /**
     * 通用的消息头
     *
     * @return Builder
     */
    private Request.Builder getCommonBuilder() {
        // A new builder is created on each call, so headers never carry over between requests.
        Request.Builder builder = new Request.Builder();

        long timeStamp = JournalData.getCurrentTimeMills();
        String source = timeStamp + appKey;
        String sign = GeneralUtil.SHA1(source);

        // The token is fetched when the builder is made, so each request carries the value current
        // at that moment.
        builder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());

        return builder;
    }

    /**
     * 支付请求的消息头
     */
    private Request.Builder getPayBuilder() {
        Request.Builder builder = new Request.Builder();

        // sign is the SHA1 of the millisecond timestamp's decimal digits followed directly by
        // appKey, with no separator. The same timestamp value goes into the timestamp header, so
        // sign and timestamp always match.
        long timeStamp = JournalData.getCurrentTimeMills();
        String source = timeStamp + appKey;
        String sign = GeneralUtil.SHA1(source);

        builder.addHeader("app_id", appId);
        builder.addHeader("sign", sign);
        builder.addHeader("timestamp", String.valueOf(timeStamp));

        builder.addHeader("AppKey", "YOUR_APP_KEY");
        builder.addHeader("AppSecret", "YOUR_APP_SECRET");

        return builder;
    }

    /**
     * Sends JSON with no common headers and enqueues the caller's okhttp3.Callback directly.
     * Unlike the other overloads, that callback runs on OkHttp's background thread, and the caller
     * must read or close the Response.
     */
    @Deprecated
    public void post(String url, String json, okhttp3.Callback callback) {
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * 直接post请求
     *
     * @param url       请求地址
     * @param json      请求body内容
     * @param hasHeader 是否需要消息头
     * @param callBack  自定义回调
     */
    public void post(String url, String json, boolean hasHeader, MyOkHttpCallBack callBack) {
        // true routes to post(url, json, callBack), which adds the CloudAuth header; false sends
        // the same JSON with no headers at all.
        if (hasHeader) {
            post(url, json, callBack);
        } else {
            LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            sendRequest(request, callBack);
        }
    }

    /**
     * 使用指定消息头的post请求
     */
    public void post(String url, String json, Request.Builder builder, MyOkHttpCallBack callBack) {
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        // The caller's builder is used as it is, so only the headers already on it are sent; url
        // and the POST body are set on that same builder object.
        Request request = builder.url(url).post(body).build();

        sendRequest(request, callBack);
    }

    /**
     * 传递表单的post请求
     *
     * @param url      url
     * @param paramStr 表单数据
     * @param builder  消息头
     * @param callBack 自定义回调
     */
    public void postForm(String url, String paramStr, Request.Builder builder, MyOkHttpCallBack callBack) {
        LogSuperUtil.i("myurl", "url=" + url + ",paramStr=" + paramStr);
        // paramStr is sent as-is and must already be encoded.
        final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody body = RequestBody.create(FORM, paramStr);

        Request request = builder.url(url).post(body).build();

        sendRequest(request, callBack);
    }

    /**
     * 传递表单的post请求
     */
    public void postForm(String url, String paramStr, MyOkHttpCallBack callBack) {
        // Same as the four-argument postForm, but the headers come from getCommonBuilder and
        // nothing is logged.
        final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody body = RequestBody.create(FORM, paramStr);

        Request request = getCommonBuilder()
                .url(url)
                .post(body)
                .build();

        sendRequest(request, callBack);
    }

    /**
     * post请求
     *
     * @param url      url
     * @param json     json字符串
     * @param callBack 自定义回调
     */
    public void post(String url, String json, MyOkHttpCallBack callBack) {
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request request = getCommonBuilder()
                .url(url)
                .post(body)
                .build();

        sendRequest(request, callBack);
    }

    /**
     * post请求
     *
     * @param url      url
     * @param file     上传的文件
     * @param callBack 自定义回调
     */
    public void post(String url, File file, MyOkHttpCallBack callBack) {
        final MediaType FILE = MediaType.parse("application/octet-stream; charset=utf-8");
        // The body is read from file when OkHttp writes the request, not here, so the file must
        // still exist at that point.
        RequestBody body = RequestBody.create(FILE, file);

        Request request = getCommonBuilder()
                .url(url)
                .post(body)
                .build();

        sendRequest(request, callBack);
    }

    /**
     * post请求（带一个回调外保存的字符串消息osString）
     *
     * @param url      请求地址
     * @param json     请求内容
     * @param osString 回调外保存的字符串消息
     * @param callBack 自定义回调
     */
    public void post(String url, String json, String osString, MyOkHttpCallBackV2 callBack) {
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        // osString never goes on the wire; it is kept in the holder and returned unchanged to
        // callBack in both outcomes.
        Request request = getCommonBuilder().url(url).post(body).build();
        sendRequest(request, osString, callBack);
    }

    /**
     * post请求，结果通过handler发送
     *
     * @param url     url
     * @param json    json字符串
     * @param handler handler
     * @param what    what
     */
    public void post(String url, String json, Handler handler, int what) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request request = getCommonBuilder()
                .url(url)
                .post(body)
                .build();

        // The handler here belongs to the caller, so messages run on whatever thread its Looper
        // belongs to rather than on the singleton's thread.
        sendRequest(request, handler, what);
    }

    /**
     * 不带消息头、空表单的post请求
     */
    private void post(String url, MyOkHttpCallBack callBack) {
        // An empty FormBody gives a POST with no content and no headers, not even CloudAuth.
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(url).post(formBody).build();

        sendRequest(request, callBack);
    }

    /**
     * 支付请求
     */
    public void payPost(String url, String json, MyOkHttpCallBack back) {
        LogSuperUtil.i("myurl", "url=" + url + ",json=" + json);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        // Pay requests carry getPayBuilder's headers, which include app_id, sign and timestamp but
        // not CloudAuth.
        Request.Builder builder = getPayBuilder();

        Request request = builder.url(url).post(body).build();

        sendRequest(request, back);
    }

    /**
     * The two codes only need to differ from each other to route the outcome in the handlers
     * below.
     */
    private final static int WHAT_SUCC = 17, WHAT_FAIL = 18;

    /**
     * Handles only holders built by the MyOkHttpCallBack overload of sendRequest, since it casts
     * callBackObj to that type. V2 holders go to mHandlerCallbackV2, so each handler's cast
     * matches what it receives.
     */
    private Handler mHandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            MessageDataHolder holder = (MessageDataHolder) msg.obj;
            if (holder.callBackObj == null) {
                return;
            }
            MyOkHttpCallBack callback = (MyOkHttpCallBack) holder.callBackObj;
            switch (msg.what) {
                case WHAT_SUCC:
                    callback.onSucc(holder.response);
                    break;
                case WHAT_FAIL:
                    callback.onFail(holder.response);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The message and holder are made before the call is enqueued and default to failure. Each
     * path sends msg exactly once, either from onFailure or at the end of onResponse.
     */
    private void sendRequest(final Request request, final MyOkHttpCallBack callback) {
        final Message msg = Message.obtain();
        msg.what = WHAT_FAIL;
        final MessageDataHolder holder = new MessageDataHolder();
        holder.callBackObj = callback;
        msg.obj = holder;

        // enqueue returns at once; onFailure and onResponse run on OkHttp's threads, and the
        // Handler moves the result onto the callback's thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogSuperUtil.i("mycrash", "url=" + (request == null ? "null?" : request.url().toString()));
                // ParseErrorUtil turns the exception into the text passed to onFail.
                String errorInfo = ParseErrorUtil.parse(e);
                holder.response = errorInfo;
                mHandlerCallback.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Starts empty, so a response without a body still reaches onSucc, with "" as the
                // text.
                String result = "";

                if (response == null || response.body() == null) {
                    LogSuperUtil.i("mycrash", "11");
                } else {
                    Request request1 = response.request();
                    ResponseBody responseBody = response.body();

                    if (request1 == null || responseBody == null) {
                        LogSuperUtil.i("mycrash", "at least ==null,detail:request1=" + request1 + ",responseBody=" + responseBody);

                        URL addr = request.url().url();
                        RequestBody postContent = request.body();
                        String addrString = addr == null ? "" : addr.toString();
                        String postString = postContent == null ? "" : postContent.toString();
                        LogSuperUtil.i("http_500", "addr = " + addrString + ",postString = " + postString + ",code = " + response.code());
                        // In this branch onSucc receives null rather than an empty string.
                        result = null;
                    } else {
                        String url = response.request().url().toString();
                        // string() reads the whole body into memory and closes it. It can throw
                        // IOException, which is then reported through onFail.
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            // Reuses the failure path, which sends msg with what still WHAT_FAIL.
                            // The return stops the same message from being sent a second time
                            // below.
                            onFailure(call, e);
                            return;
                        }
                        LogSuperUtil.i("mycrash", "url=" + url + ",result=" + result);
                    }
                }

                // The HTTP status code is not checked, so a 404 or 500 response whose body reads
                // without error is delivered through onSucc with that body.
                msg.what = WHAT_SUCC;
                holder.response = result;
                mHandlerCallback.sendMessage(msg);
            }
        });
    }

    /**
     * Same dispatch as mHandlerCallback, but for MyOkHttpCallBackV2, passing backString as the
     * first argument.
     */
    private Handler mHandlerCallbackV2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            MessageDataHolder holder = (MessageDataHolder) msg.obj;
            if (holder.callBackObj == null) {
                return;
            }
            MyOkHttpCallBackV2 callback = (MyOkHttpCallBackV2) holder.callBackObj;
            String osString = holder.backString;
            String response = holder.response;
            switch (msg.what) {
                case WHAT_SUCC:
                    callback.onSucc(osString, response);
                    break;
                case WHAT_FAIL:
                    callback.onFail(osString, response);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same flow as the MyOkHttpCallBack overload, except that osString is stored in
     * holder.backString before the call so it comes back in both outcomes.
     */
    private void sendRequest(final Request request, final String osString,
                             final MyOkHttpCallBackV2 callBack) {
        final Message msg = Message.obtain();
        msg.what = WHAT_FAIL;
        final MessageDataHolder holder = new MessageDataHolder();
        holder.callBackObj = callBack;
        msg.obj = holder;
        holder.backString = osString;

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogSuperUtil.i("mycrash", "url=" + (request == null ? "null?" : request.url().toString()));
                String errorInfo = ParseErrorUtil.parse(e);
                holder.response = errorInfo;
                mHandlerCallbackV2.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "";

                if (response == null || response.body() == null) {
                    LogSuperUtil.i("mycrash", "11");
                } else {
                    Request request1 = response.request();
                    ResponseBody responseBody = response.body();

                    if (request1 == null || responseBody == null) {
                        LogSuperUtil.i("mycrash", "at least ==null,detail:request1=" + request1 + ",responseBody=" + responseBody);

                        URL addr = request.url().url();
                        RequestBody postContent = request.body();
                        String addrString = addr == null ? "" : addr.toString();
                        String postString = postContent == null ? "" : postContent.toString();
                        LogSuperUtil.i("http_500", "addr = " + addrString + ",postString = " + postString + ",code = " + response.code());
                        result = null;
                    } else {
                        String url = response.request().url().toString();
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            // onFailure sends the message as a failure, and the return keeps it
                            // from being sent again.
                            onFailure(call, e);
                            return;
                        }
                        LogSuperUtil.i("mycrash", "url=" + url + ",result=" + result);
                    }
                }

                // Status codes are not checked here either: a missing body gives "" and the
                // null-request branch gives null, both through onSucc.
                msg.what = WHAT_SUCC;
                holder.response = result;
                mHandlerCallbackV2.sendMessage(msg);
            }
        });
    }

    /**
     * With a null handler, nothing is sent and no request is made.
     */
    private void sendRequest(final Request request, final Handler handler, final int what) {
        if (handler == null) {
            return;
        }
        // Obtained from the caller's handler, so its target is already set. msg.what is the
        // caller's value in both outcomes, so the receiver cannot tell success from failure by
        // what.
        final Message msg = handler.obtainMessage();
        msg.what = what;

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorInfo = ParseErrorUtil.parse(e);
                // On failure obj is the ParseErrorUtil text; on success it is the body string, or
                // "" when there is no body, so obj is always a String.
                msg.obj = errorInfo;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "";

                if (response != null && response.body() != null) {
                    Request request1 = response.request();
                    ResponseBody responseBody = response.body();

                    if (request1 != null && responseBody != null) {
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            // onFailure sends the message with the error text, and the return
                            // avoids a second send of the same Message.
                            onFailure(call, e);
                            return;
                        }
                    }
                }

                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
}
