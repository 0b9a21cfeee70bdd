/*
 * Runs an HTTP server on the device so that a browser on the same network can upload files. GET
 * routes serve the page and its css, img and js assets. A POST to /file streams a multipart upload
 * into the shared IWifiFileSave, which writes it to disk. If the upload's md5 is already in the
 * book store, the server replies "exist" and saves nothing. startServer returns the address to
 * show the user, and stop shuts the server down so that a later start builds a new one.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.net.URLDecoder;

import org.json.JSONObject;

public class WifiServer {

    /**
     * The capture group matches any remaining path, slashes included, because [\s\S] matches every
     * character.
     */
    protected static final String CSS = "/css/([\\s\\S]*)";
    protected static final String IMG = "/img/([\\s\\S]*)";
    protected static final String JS = "/js/([\\s\\S]*)";
    /**
     * The fixed port that the server listens on, which also appears in the returned address.
     */
    private static final int PORT = 12345;
    private AsyncHttpServer mHttpServer;
    private AbsOnWifiRespone mCssRespone = new OnWifiCssResponse();
    private AbsOnWifiRespone mRootRespone = new OnRootResponse();
    private AbsOnWifiRespone mImgRespone = new OnImgResponse();
    private AbsOnWifiRespone mJsRespone = new OnJsResponse();
    /**
     * Created on the first page request and cleared by stop.
     */
    private IWifiConnectedListener mWifiConnectedListener;

    public WifiServer() {
        mHttpServer = new AsyncHttpServer();
    }

    public String startServer() {
        // stop sets mHttpServer to null, so a restart after stop needs a new instance here.
        if (mHttpServer == null) {
            mHttpServer = new AsyncHttpServer();
        }
        mHttpServer.listen(PORT);
        mHttpServer.setErrorCallback(new CompletedCallback() {

            @Override
            public void onCompleted(Exception ex) {
                MyLog.v("wifi_transfer", "----------------startHttpServer------setErrorCallback---onCompleted-");
                ex.printStackTrace();
            }
        });
        // A load of the root page counts as a browser connecting, and onConnected fires on every
        // such load, not only the first.
        mHttpServer.get("/", new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                try {
                    if (null != mRootRespone) {
                        mRootRespone.sendStream(request, response);
                    }
                    // 表示正在和浏览器连接
                    if (null == mWifiConnectedListener) {
                        mWifiConnectedListener = new OnWifiConnectedListener();
                    }
                    mWifiConnectedListener.onConnected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mHttpServer.get(CSS, new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                try {
                    if (null != mCssRespone) {
                        mCssRespone.sendStream(request, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mHttpServer.get(IMG, new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                if (null != mImgRespone) {
                    mImgRespone.sendStream(request, response);
                }
            }
        });
        mHttpServer.get(JS, new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                if (null != mJsRespone) {
                    mJsRespone.sendStream(request, response);
                }
            }
        });

        mHttpServer.post("/file", new HttpServerRequestCallback() {

            @Override
            public void onRequest(final AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {

                MyLog.v("wifi_transfer", "onRequest = " + request.getHeaders() + "");
                final AsyncHttpRequestBody body = request.getBody();

                String fileName = null;
                String md5 = null;
                try {
                    // 添加中文解码器，让文件名支持中文
                    fileName = URLDecoder.decode(request.getHeaders().get("fileName"), "utf-8");
                    md5 = request.getHeaders().get("md5");
                    MyLog.v("wifi_transfer", "head fileName = " + fileName + ",md5 = " + md5);
                    // 首先先判断MD5是否已经存在
                    if (!TextUtils.isEmpty(md5) && CnkiBooks.GetBooksManager().getBookData().containsKey(md5.toLowerCase())) {
                        JSONObject jo = new JSONObject();
                        jo.put("filename", "exist");
                        response.send(jo.toString());
                        response.end();
                        response.onCompleted(new Exception("file existed"));
                        // 表示这个文件已经存在了
                        WifiSaverInstance.getInstance().onExist(fileName);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String sMd5 = md5;
                final String sFileName = fileName;
                // Content-Length covers the whole multipart body, including boundaries and part
                // headers, so the total given to newWifiFile is a little larger than the file.
                final String sLen = request.getHeaders().get("Content-Length");
                // Only multipart bodies are handled; any other POST to /file saves nothing and
                // gets no reply here.
                if (body instanceof MultipartFormDataBody) {
                    final MultipartFormDataBody multipartFormDataBody = (MultipartFormDataBody) body;
                    multipartFormDataBody.setMultipartCallback(new MultipartFormDataBody.MultipartCallback() {

                        @Override
                        public void onPart(Part part) {
                            // Parts that are not files, such as plain form fields, are skipped.
                            if (part.isFile()) {
                                // 优先使用请求头中的文件名
                                String streamName = sFileName;
                                if (null == streamName) {
                                    streamName = part.getFilename();
                                }
                                String md5 = sMd5;
                                // A post without the md5 header (the form sent without the page's
                                // script) is kept under the digest of its name.
                                if (TextUtils.isEmpty(md5)) {
                                    md5 = GeneralUtil.CalcMd5(streamName);
                                }
                                // This copy is captured by both callbacks below, so every chunk
                                // and the end event use the same id.
                                final String id = md5;
                                // 这里接受创建一个新的文件，准备接受文件的内容
                                WifiSaverInstance.getInstance().newWifiFile(md5, streamName, sLen);
                                // The data callback is replaced for each file part, so chunks
                                // always go to the part opened most recently.
                                multipartFormDataBody.setDataCallback(new DataCallback() {

                                    @Override
                                    public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList byteBufferList) {
                                        // 这里是文件内容的实际数据
                                        byte[] b = byteBufferList.getAllByteArray();
                                        WifiSaverInstance.getInstance().write(id, b);
                                        // recycle is called only after write has returned, when
                                        // this code no longer needs the bytes.
                                        byteBufferList.recycle();
                                    }
                                });
                                // The end of the whole request, not of the part, closes the
                                // transfer. An exception goes to onFailed, which deletes the
                                // partial file; otherwise onComplete closes the stream.
                                request.setEndCallback(new CompletedCallback() {

                                    @Override
                                    public void onCompleted(Exception ex) {
                                        if (null != ex) {
                                            MyLog.v("wifi_transfer", ex.getMessage());
                                            // 有异常，回调,删除文件
                                            WifiSaverInstance.getInstance().onFailed(id);
                                            return;
                                        }
                                        // 文件接收完毕
                                        WifiSaverInstance.getInstance().onComplete(id);
                                        // response.onCompleted is reached only on success, because
                                        // the failure branch returns first.
                                        response.onCompleted(ex);
                                    }

                                });
                            }
                        }
                    });
                }
            }

        });
        // With no IP from CommonUtils this returns an empty string, even though the server is
        // already listening.
        if (TextUtils.isEmpty(CommonUtils.getIP())) {
            return "";
        }
        return "http://" + CommonUtils.getIP() + ":" + PORT;
    }

    public void stop() {
        if (null != mHttpServer) {
            mHttpServer.stop();
            // Setting the server to null lets startServer create a new one. The listener is
            // dropped too, so the next page load builds a new one.
            mHttpServer = null;
        }
        mWifiConnectedListener = null;
    }
}
