/*
 * Sends signed HTTP GET and POST requests through OkHttp and hands the response text, or an error
 * description, back to a caller-supplied callback. Most send methods start from getCommonBuilder,
 * which adds the app_id, sign and timestamp headers. Every send method then passes its Request to
 * sendRequest, which enqueues the call asynchronously. When OkHttp reports the outcome on its own
 * thread, sendRequest posts a Message to mHandlerCallback, and that Handler calls onSucc or onFail
 * on the thread whose Looper it was bound to. getInstance builds a new object with its own client
 * on every call.
 */
package com.drarorel.android.cnkimoble.journal.okhttp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimoble.journal.util.CommonUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    public static final String appId="YOUR_APP_ID";
    public static final String appKey="YOUR_APP_KEY";
    private OkHttpClient client;
    /**
     * Set by the builder-taking post overload and by both postForm methods, and read by mHandler;
     * sendRequest carries the callback in the Message instead of using this field.
     */
    private MyOkHttpCallBack mCallback;

    /**
     * onSucc receives the raw response body text, or "" when there is no body; onFail receives the
     * text produced by ParseErrorUtil.parse.
     */
    public interface MyOkHttpCallBack {
        void onFail(String e);

        void onSucc(String response);
    }

    /**
     * The no-argument Handler fields bind to the Looper of the constructing thread, so call this
     * from a thread that has a Looper (normally the main thread); that is where the callbacks will
     * run.
     */
    public static OkHttpUtil getInstance() {
        return new OkHttpUtil();
    }


    private OkHttpUtil() {
        initOkHttpClient();
    }

    /**
     * If building the client throws, the exception is only logged and client stays null.
     */
    private void initOkHttpClient() {
        try {
            client=new OkHttpClient().newBuilder().build();
        } catch (Exception e) {

            LogSuperUtil.i("mycrash", "e="+e);
        }
    }

    /**
     * headerKeyValues is a flat list of pairs, for example ("Accept","text/plain","X-A","1") adds
     * two headers after the signing headers. A null array means no extra headers, and an odd count
     * throws IllegalArgumentException before any request is sent.
     */
    public void get(String url, MyOkHttpCallBack callback, String... headerKeyValues) {
        Request.Builder builder=getCommonBuilder();
        int length = headerKeyValues == null ? 0 : headerKeyValues.length;
        if (length % 2 != 0) {
            throw new IllegalArgumentException("the length of keyValues should %2==0");
        }
        Log.i("show", "url="+url);
        // Pair i sits at indices 2i and 2i+1, so the loop runs length/2 times.
        for (int i=0; i < length / 2; i++) {
            String key=headerKeyValues[i * 2];
            String value=headerKeyValues[i * 2 + 1];
            builder.addHeader(key, value);
            Log.i("show", "key="+key+",value="+value);
        }

        Request request=builder.url(url)
                .build();
        sendRequest(request, callback);
    }

    /**
     * The signature is the SHA1 of the seconds timestamp in decimal followed by appKey, so time
     * 100 signs "100"+appKey. The timestamp header carries that same seconds value.
     */
    private Request.Builder getCommonBuilder() {
        Request.Builder builder=new Request.Builder();
        long time = CommonUtil.getCurrentTimeAsSecond();
        String data=time+appKey;
        String sig_data=GeneralUtil.SHA1(data);
        builder.addHeader("app_id", appId);
        builder.addHeader("sign", sig_data);
        builder.addHeader("timestamp", String.valueOf(time));
        return builder;
    }

    public void post(String url, String jsonStr, MyOkHttpCallBack callback) {
        LogSuperUtil.i("myurl", "url="+url+",json="+jsonStr);

        // The JSON string is sent as a UTF-8 body, and the signing headers from getCommonBuilder
        // are included.
        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                Request request=getCommonBuilder().url(url)
                .post(body)
                .build();
        sendRequest(request, callback);
    }


    public void postFile(String url, File file, MyOkHttpCallBack callback) {
        // The file becomes an octet-stream body; OkHttp reads its contents when it writes the
        // request.
        RequestBody body=RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), file);
        Request request=getCommonBuilder().url(url)
                .post(body)
                .build();
        sendRequest(request, callback);
    }
    /**
     * Uses the caller's builder as given, so the signing headers are present only if that builder
     * already carries them.
     */
    public void post(String url, String jsonStr,Request.Builder builder, MyOkHttpCallBack callback) {
        mCallback = callback;
        LogSuperUtil.i("myurl", "url="+url+",json="+jsonStr);
        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        Request request=builder.url(url)
                .post(body)
                .build();
        sendRequest(request, callback);
    }
    /**
     * paramStr is sent verbatim and must already be form-encoded, such as "a=1&b=2"; the signing
     * headers are added.
     */
    public void postForm(String url, String paramStr, MyOkHttpCallBack callback) {
        mCallback = callback;
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; " +
                "charset=utf-8"), paramStr);
        Request request = getCommonBuilder().url(url)
                .post(body)
                .build();
        sendRequest(request, callback);
    }
    /**
     * Same form body as above, but the request is built on the caller's builder without the common
     * signing headers.
     */
    public void postForm(String url, String paramStr,Request.Builder builder, MyOkHttpCallBack callback) {
        mCallback = callback;
        LogSuperUtil.i("myurl","url="+url+",paramStr="+paramStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; " +
                "charset=utf-8"), paramStr);
        Request request = builder.url(url)
                .post(body)
                .build();
        sendRequest(request, callback);
    }
    /**
     * These codes in Message.what tell mHandlerCallback whether to call onSucc or onFail.
     */
    private static final int WHAT_SUCC=17;
    private static final int WHAT_FAIL=18;
    private static final String BUNDLE_KEY_RESPONSE="response";
    /**
     * The callback object travels in msg.obj and the text in the Message's data Bundle under
     * BUNDLE_KEY_RESPONSE.
     */
    private Handler mHandlerCallback=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FAIL:
                    ((MyOkHttpCallBack)msg.obj).onFail(msg.getData().getString(BUNDLE_KEY_RESPONSE));
                    break;
                case WHAT_SUCC:
                    ((MyOkHttpCallBack)msg.obj).onSucc(msg.getData().getString(BUNDLE_KEY_RESPONSE));
                    break;
            }
        }
    };

    private void sendRequest(Request request, MyOkHttpCallBack callback) {
        // The Message is prepared before enqueueing, with failure as its default and the callback
        // in obj. Each OkHttp branch fills in the text and sends it once.
        final Message msg=Message.obtain();
        msg.what=WHAT_FAIL;
        msg.obj=callback;
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("show", "url11="+call.request().url());
                Log.i("show", "url11="+e.toString());
                msg.getData().putString(BUNDLE_KEY_RESPONSE, ParseErrorUtil.parse(e));
                mHandlerCallback.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result="";
                if (response.body() == null) {
                    result="";
                } else {
                    result=response.body().string();
                }
                msg.what=WHAT_SUCC;
                msg.getData().putString(BUNDLE_KEY_RESPONSE, result);
                mHandlerCallback.sendMessage(msg);

                Log.i("show", "url222="+result);
                Log.i("show", call.toString());
            }
        });
    }
    /**
     * Calls mCallback with msg.obj cast to String, not with the Bundle text that mHandlerCallback
     * reads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FAIL:
                    mCallback.onFail((String) msg.obj);
                    break;
                case WHAT_SUCC:
                    mCallback.onSucc((String) msg.obj);
                    break;
            }
        }
    };
}
