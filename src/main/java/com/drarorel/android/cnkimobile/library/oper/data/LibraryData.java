/*
 * Sends favorite-list requests for the logged-in user to the server and hands each reply back
 * through an Android Handler. Each public request method first checks that the account is logged
 * in and that the sync token is not empty. It then builds a JSON body whose "usertoken" field is
 * that token and passes it to postData. postData posts the JSON asynchronously with a CloudAuth
 * header. On success or failure it sends one Message carrying the caller's what code, the reply
 * text under "result" and, optionally, an int "position" parsed from flag. canGetUserData is a
 * separate synchronous check for UI code.
 */
package com.drarorel.android.cnkimobile.library.oper.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LibraryData
{
    /**
     * * 检查是否可以执行获取用户信息操作，如果判断有效地用户已经登陆并且网络正常，返回true，否则返回false。注意，不需要把该方法放到非主线程<br>
     */
    public static boolean canGetUserData(Activity activity)
    {
        boolean flag = false;
        // A null or finishing activity returns false at once, so no toast is shown on a dead
        // window. Otherwise both the network and login checks run, and the result is true only
        // when both pass.
        if ((activity == null) || activity.isFinishing())
        {
            return false;
        }

        boolean isAvailbleNet = CommonUtils.isNetworkConnected(activity);
        // Being offline only shows a short toast; the login check below still runs.
        if (!isAvailbleNet)
        {
            Toast.makeText(activity, CnkiApplication.getInstance().getResources().getString(R.string.withoutavailablenet),
                    Toast.LENGTH_SHORT).show();
        }
        boolean isLogin = MainActivity.getMyCnkiAccount().isLoginWithPrompt(activity);
        if (isAvailbleNet && isLogin)
        {
            flag = true;
        }
        return flag;
    }

    /**
     * Posts jsonString to url on the shared client without blocking. The callbacks run on OkHttp's
     * worker thread, so results reach the caller only through handler, which delivers on its own
     * looper. A null handler means no message is sent at all.
     */
    private static void postData(String url, String jsonString, final Handler handler, final int what, final String flag)
    {
        // the body carries the user token, so only the target is logged
        MyLog.v("favorite", "post = " + url);
        OkHttpClient mOkHttpClient = MainActivity.getHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request.Builder request = new Request.Builder();
        request.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        Call call = mOkHttpClient.newCall(request.url(url).post(body).build());
        // Both callbacks build the same message shape with the same what code, so the receiver
        // tells success from failure only by the text in "result".
        call.enqueue(new Callback()
        {

            @Override
            public void onFailure(Call call, IOException e)
            {
                // Stays empty unless the block below fills it.
                String result = "";
                try
                {
                    result = call.request().body().toString();
                    MyLog.v("favorite", "result = " + result);
                }
                catch (Exception e2)
                {
                }
                if (handler != null)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.getData().putString("result", result);
                    // flag, when neither null nor empty, must be decimal integer text. For
                    // example, "4" stores position 4 in the message data.
                    if (flag != null && !flag.equals(""))
                    {
                        msg.getData().putInt("position", Integer.parseInt(flag));
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String result = "";
                try
                {
                    // string() reads the whole body and closes it. A read error leaves result as
                    // "", so receivers get empty text rather than an exception.
                    result = response.body().string();

                }
                catch (Exception e2)
                {
                }
                MyLog.v("favorite", "result = " + result);
                if (handler != null)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.getData().putString("result", result);
                    // Same position rule as the failure path: non-empty flag text is parsed to an
                    // int.
                    if (flag != null && !flag.equals(""))
                    {
                        msg.getData().putInt("position", Integer.parseInt(flag));
                    }
                    handler.sendMessage(msg);
                }
            }

        });
    }

    public static void hasCollected(String type, String id, Handler handler, int what, String flag)
    {
        // When not logged in the method returns without posting, so the handler gets no message
        // for this call.
        if (!MainActivity.getMyCnkiAccount().isLogin())
        {
            return;
        }
        // CAPJ and CJFDALL, in any letter case, are sent as CJFD; for example, "cjfdall" becomes
        // "CJFD". Other types pass unchanged, and a null or empty type skips this mapping.
        if (!TextUtils.isEmpty(type))
        {
            if (type.equalsIgnoreCase("CAPJ"))
            {
                type = "CJFD";
            }
            if (type.equalsIgnoreCase("CJFDALL"))
            {
                type = "CJFD";
            }
        }
        JSONObject object = new JSONObject();
        try
        {
            // An empty sync token ends the call the same silent way, before any request is built.
            if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()))
            {
                return;
            }
            object.put("usertoken", MainActivity.GetSyncUtility().getToken());
            object.put("odatatype", type);
            object.put("fileid", id);
            MyLog.v("favorite", "has favorite " + type + " " + id);
            // Any exception while building the body is only printed, and no request or message
            // follows.
            postData(ServerAddr.URL_COLLECTED, object.toString(), handler, what, flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addCollection(String type, String id, String title, String authors, String source,
            Handler handler, int what, String flag)
    {
        if (!MainActivity.getMyCnkiAccount().isLogin())
        {
            return;
        }
        // Null or empty inputs become "" here, before the CJFD mapping, so equalsIgnoreCase cannot
        // hit null. It also keeps every JSON key present, because org.json drops a key that is put
        // with a null value.
        if (TextUtils.isEmpty(type))
        {
            type = "";
        }
        if (type.equalsIgnoreCase("CAPJ"))
        {
            type = "CJFD";
        }
        if (type.equalsIgnoreCase("CJFDALL"))
        {
            type = "CJFD";
        }
        if (TextUtils.isEmpty(id))
        {
            id = "";
        }
        if (TextUtils.isEmpty(title))
        {
            title = "";
        }
        if (TextUtils.isEmpty(authors))
        {
            authors = "";
        }

        if (TextUtils.isEmpty(source))
        {
            source = "";
        }

        JSONObject object = new JSONObject();
        try
        {
            if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()))
            {
                return;
            }
            object.put("usertoken", MainActivity.GetSyncUtility().getToken());
            object.put("odatatype", type);
            object.put("fileid", id);
            object.put("title", title);
            object.put("author", authors);
            object.put("source", source);
            MyLog.v("favorite", "add favorite " + type + " " + id);
            // Reuses the same type mapping as hasCollected, so a CAPJ item is stored under CJFD.
            postData(ServerAddr.URL_ADD_COLLECTION, object.toString(), handler, what, flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void cancelCollection(List<String> ids, Handler handler, int what, String flag)
    {
        if (!MainActivity.getMyCnkiAccount().isLogin())
        {
            return;
        }
        // A null or empty list returns without a request, so the handler gets no message.
        if ((ids == null) || (ids.size() < 1))
        {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and no trailing separator. For example, ["a","b","c"] becomes
        // "a,b,c", and ["a"] becomes "a".
        for (int i = 0; i < ids.size(); i++)
        {
            if (i != ids.size() - 1)
            {
                builder.append(ids.get(i)).append(",");
            }
            else
            {
                builder.append(ids.get(i));
            }
        }
        JSONObject object = new JSONObject();
        try
        {
            if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()))
            {
                return;
            }
            object.put("usertoken", MainActivity.GetSyncUtility().getToken());
            object.put("id", builder.toString());
            postData(ServerAddr.URL_CANCEL_COLLECTION, object.toString(), handler, what, flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The body holds only the user token; the count arrives as raw text under "result".
     */
    public static void getCollectionCount(Handler handler, int what, String flag)
    {
        if (!MainActivity.getMyCnkiAccount().isLogin())
        {
            return;
        }
        JSONObject object = new JSONObject();
        try
        {
            if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()))
            {
                return;
            }
            object.put("usertoken", MainActivity.GetSyncUtility().getToken());
            postData(ServerAddr.URL_COLLECTION_COUNT, object.toString(), handler, what, flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * start and length are passed through unchanged as JSON values, and null values drop their
     * keys.
     */
    public static void getCollection(String start, String length, Handler handler, int what, String flag)
    {
        if (!MainActivity.getMyCnkiAccount().isLogin())
        {
            return;
        }
        JSONObject object = new JSONObject();
        try
        {
            if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()))
            {
                return;
            }
            object.put("usertoken", MainActivity.GetSyncUtility().getToken());
            object.put("start", start);
            object.put("length", length);
            postData(ServerAddr.URL_COLLECTION, object.toString(), handler, what, flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
