/*
 * Posts a crash report file to the "/app/crash" endpoint under the user-token cloud address. The
 * local file is deleted only when the reply parses as a JSON object whose "result" is true. Any
 * other reply, or a failed request, leaves the file in place.
 */
package com.drarorel.android.cnkimobile.crashreport;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendReportsImp implements SendReports {

    /**
     * Built once when the class loads, from ServerAddr.URL_USER_TOKEN_CLOUD.
     */
    private static String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/app/crash";
    private OkHttpUtil mHttp;

    public SendReportsImp() {
        mHttp = OkHttpUtil.getInstance();
    }


    @Override
    public void sendReports(final File file) {
        mHttp.post(url, file, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                Object json = null;
                JSONTokener jsonParser = new JSONTokener(result);
                try {
                    // nextValue reads only the first JSON value; a parse error leaves json null,
                    // and the method returns at the next check.
                    json = jsonParser.nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json == null) {
                    return;
                }
                // A reply that is a JSON array or plain value is ignored, so the file is kept.
                if (JSONObject.class.isInstance(json)) {
                    JSONObject jsonObject = (JSONObject) json;
                    // A missing "result" key gives false, which keeps the file.
                    boolean boolean1 = jsonObject.optBoolean("result");
                    if (boolean1) {
                        if (file.exists()) {// 删除已上传的文件
                            file.delete();
                        }
                    }
                }
            }

            // Failure is ignored; the file stays on disk.
            @Override
            public void onFail(String msg) {

            }
        });


    }
}
