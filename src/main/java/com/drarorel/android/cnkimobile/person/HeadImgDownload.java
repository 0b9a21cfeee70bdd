/*
 * Downloads the account's head image with OkHttp, decodes it into a Bitmap, stores it in the local
 * cache and reports the outcome through the given callback. The call returns at once; results
 * arrive later on OkHttp's callback thread.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LocalCacheUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HeadImgDownload implements IHeadImgDownLoad {
    @Override
    public void onDownload(final ICallBack callBack) {
        String headPath = MainActivity.getMyCnkiAccount().getHeadUrl();
        // With no head URL nothing is requested and the callback is never called.
        if (!TextUtils.isEmpty(headPath)) {
            String download = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href="+headPath;
            // Each @ in the URL, including in the href value, becomes two backslash characters.
            download = download.replace("@","\\\\");
            OkHttpClient okHttpClient1 = MainActivity.getHttpClient();
            Request.Builder builder = new Request.Builder();
            try {
                // Headers are added only when both the token and the name are non-empty. An
                // exception while reading them is printed, and the request goes out without
                // headers.
                if (!TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken()) && !TextUtils.isEmpty(MyCnkiAccount.getInstance().getUserName())) {
                    builder.addHeader("UserToken",MainActivity.GetSyncUtility().getToken()).addHeader("UserName", MyCnkiAccount.getInstance().getUserName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request request = builder.url(download).build();
            okHttpClient1.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callBack!=null) {
                        callBack.onFailed(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    MyLog.v("userhead","success");
                    byte[] picture = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(picture,0,picture.length);
                    // A non-2xx status and bytes that BitmapFactory cannot decode both count as
                    // failure, reported with the HTTP code.
                    if (!response.isSuccessful() || bitmap == null) {
                        if (callBack!=null) {
                            callBack.onFailed("head image download failed: " + response.code());
                        }
                        return;
                    }
                    // Success reports an empty message; the bitmap itself is only in the cache.
                    LocalCacheUtils.putBitmapToLocal(bitmap);
                    if (callBack!=null) {
                        callBack.onSuccess("");
                    }
                }
            });
        }
    }
}
