/*
 * Confirms a login started by scanning a QR code, whose content arrives as the "qrcode" intent
 * extra. The login button posts the code and the current user token to the scan-login endpoint
 * through the shared OkHttp client, while cancel and back simply close the screen. Both request
 * callbacks pass their outcome, possibly null, to checkLoginResult. That method reads it on the UI
 * thread, shows a toast, and closes the screen only when the reply reports a logged-in user.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScanLoginActivity extends Activity implements View.OnClickListener {
    private TextView tv_login;
    private TextView tv_cancer;
    private ImageView iv_back_login;
    private String qrcode;
    private static String TAG = "QRLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanlogin);
        tv_login = (TextView) this.findViewById(R.id.tv_login);
        tv_cancer = (TextView) this.findViewById(R.id.tv_cancer);
        iv_back_login = (ImageView) this.findViewById(R.id.iv_back_login);
        tv_login.setOnClickListener(this);
        tv_cancer.setOnClickListener(this);
        iv_back_login.setOnClickListener(this);
        // Read once here; onLogin sends whatever value this field holds.
        qrcode = getIntent().getStringExtra("qrcode");
    }

    private void checkLoginResult(final String result) {
        // OkHttp's enqueue callbacks run off the main thread, so the toast and finish are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The invalid-scan message stays for null, empty, non-object or unparsable
                // replies.
                String strMessage = getResources().getString(R.string.text_scan_login_invalidate);
                boolean bCloseActivity = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Object jsonObject = new JSONTokener(result).nextValue();
                        if (jsonObject != null && jsonObject instanceof JSONObject) {
                            JSONObject jsonRecv = (JSONObject) jsonObject;
                            // getBoolean throws when "result" is missing or not a boolean, and the
                            // catch below then keeps the default message.
                            boolean bResult = jsonRecv.getBoolean("result");
                            boolean bLoginUser = jsonRecv.has("islogin") && jsonRecv.getBoolean("islogin");
                            // A true "islogin" wins whatever "result" says: success toast and the
                            // screen closes.
                            if (bLoginUser) {
                                strMessage = getResources().getString(R.string.text_login_success);
                                bCloseActivity = true;
                            } else {
                                // A false result with an errorcode shows the failure text plus the
                                // code, so code 5 gives the text followed by "(5)"; a true result
                                // without islogin keeps the default message.
                                if (!bResult && jsonRecv.has("errorcode")) {
                                    strMessage = String.format("%s(%d)", getResources().getString(R.string.text_login_failed), jsonRecv.getInt("errorcode"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // 解析失败时显示默认提示
                    }
                }
                Toast.makeText(ScanLoginActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                if (bCloseActivity) {
                    finish();
                }
            }
        });
    }

    public void onCancel() {
        finish();
    }

    public void onLogin() {
        // The endpoint is the cloud token base address plus "/users/scanlogin".
        String scanLoginServerAddr = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/scanlogin";
        OkHttpClient okHttpClient = MainActivity.getHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        // The CloudAuth header carries the cloud access token for this request.
        requestBuilder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        // JSONObject.quote wraps each value in quotes and escapes it, so the hand-built body stays
        // valid JSON whatever characters the code or token contain.
        String strLoginInfo = String.format("{\"qrcode\":%s, \"usertoken\":%s}", JSONObject.quote(qrcode), JSONObject.quote(MainActivity.GetSyncUtility().getToken()));
        // The body is sent with the text/plain media type even though it holds JSON.
        requestBuilder.post(RequestBody.create(MediaType.parse("text/plain"), strLoginInfo));
        Request request = requestBuilder.url(scanLoginServerAddr).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure reports null, which produces the invalid-scan toast.
                checkLoginResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResult = null;
                try {
                    // A body read error leaves strResult null, and checkLoginResult handles it
                    // like a network failure.
                    strResult = response.body().string();
                    LogSuperUtil.i("Tag", "scanLogin=" + strResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkLoginResult(strResult);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login starts the request; cancel and back both close the screen without contacting the
        // server.
        int id = v.getId();
        if (id == R.id.tv_login) {
            onLogin();
        } else if (id == R.id.tv_cancer) {
            onCancel();
        } else if (id == R.id.iv_back_login) {
            onCancel();
        }
    }
}
