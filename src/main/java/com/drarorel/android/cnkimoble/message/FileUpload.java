/*
 * Uploads a local file as a multipart POST on an AsyncTask background thread and reports progress
 * and outcome to an optional listener. doUpload packs its five strings into the task's varargs in
 * a fixed order, and doInBackground unpacks them by index, so the two must change together. The
 * multipart body is wrapped in a CountingHttpEntity with the same listener. The listener gets
 * transferBegin with the wrapped length before the request runs and transferEnd once it finishes
 * or fails.
 */
package com.drarorel.android.cnkimoble.message;

import android.os.AsyncTask;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileUpload {

    /**
     * Returns at once and the upload runs off the calling thread. Each call builds a new task
     * because an AsyncTask instance can be executed only once.
     */
    public void doUpload(String userName, String userToken, String servletUrl, String filePathName, String fileName, CountingHttpEntity.ProgressListener listener) {
        new FileUploadAsyncTask(listener).execute(userName, userToken, servletUrl, filePathName, fileName);
    }

    /**
     * Inner class rather than static, so each task keeps a reference to its enclosing FileUpload.
     */
    public class FileUploadAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * May be null; each callback below is guarded by a null check.
         */
        public final CountingHttpEntity.ProgressListener listener;

        public FileUploadAsyncTask(CountingHttpEntity.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            // The index order must match the execute call in doUpload: user name, token, URL, file
            // path, then part name.
            uploadFile(params[0], params[1], params[2], params[3], params[4]);
            // The returned string carries nothing; results reach the caller only through the
            // listener.
            return "";
        }

        private void uploadFile(String userName, String userToken, String servletUrl, String filePathName, String fileName) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(servletUrl);
                File file = new File(filePathName);
                // 通过FileBody添加文件
                FileBody bin = new FileBody(file);
                // 通过实体类MultipartEntity添加文件
                MultipartEntity multiEntity = new MultipartEntity();
                // fileName becomes the name of the form part that holds the file.
                multiEntity.addPart(fileName, bin);
                CountingHttpEntity countingHttpEntity = new CountingHttpEntity(multiEntity, listener);
                // 将实体类MultipartEntity作为整体添加到HttpPost中
                httppost.setEntity(countingHttpEntity);
                LogSuperUtil.i("message_chat", "executing request= " + httppost.getRequestLine());

                if (listener != null) {
                    // The total given here is the length reported by the wrapping entity; the log
                    // line below prints it next to file.length() for comparison.
                    listener.transferBegin((int) countingHttpEntity.getContentLength());
                }
                LogSuperUtil.i("message_chat", "fileLen=" + file.length() + ",contentLen=" + countingHttpEntity.getContentLength());
                // Credentials go as custom request headers and must be added before execute sends
                // the request.
                httppost.addHeader("UserName", userName);
                httppost.addHeader("UserToken", userToken);
                HttpResponse httpresponse = httpclient.execute(httppost);
                LogSuperUtil.i("message_chat", "----------------------------------------");
                LogSuperUtil.i("message_chat", httpresponse.getStatusLine() + "");

                HttpEntity resEntity = httpresponse.getEntity();
                if (listener != null) {
                    // transferEnd is called for any status code the server returns, not only 2xx;
                    // on an IOException it is called with status 0.
                    listener.transferEnd(httpresponse.getStatusLine().getStatusCode(),
                            resEntity != null ? EntityUtils.toString(resEntity) : null);
                }
            } catch (IOException e) {
                // Catches connection failures and also failures while EntityUtils reads the
                // response body.
                LogSuperUtil.i("message_chat", "e=" + e);
                if (listener != null) {
                    listener.transferEnd(0, null);
                }
            }
        }
    }

}
