// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler: one running request over
// HttpURLConnection, on a pool of three worker threads; its callbacks come on the main thread.
// GET answers are kept for the cache time the HttpUtils asked for. A download resumes a partial
// file when asked (Range header) and may take the file name the server gives. What a URL does not
// allow in the address (a Chinese file name) is percent-encoded before it is sent.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
    }

    public void cancel() {
        // Here cancelling only silences every later callback, since post drops them, while the
        // library's cancel also tells the callback through onCancelled.
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /** Runs the request and answers the body as a String. */
    @SuppressWarnings("unchecked")
    public HttpHandler<T> sendForText(final long cacheExpiry) {
        start(new Work() {
            @Override
            public void run() throws IOException, HttpException {
                String key = method + " " + url;
                Object[] cached = method == HttpRequest.HttpMethod.GET ? GET_CACHE.get(key) : null;
                if (cached != null && System.currentTimeMillis() < (Long) cached[1]) {
                    success((T) cached[0], "OK");
                    return;
                }
                HttpURLConnection c = open(-1);
                int code = c.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code, c.getResponseMessage());
                }
                String text;
                try (InputStream in = c.getInputStream()) {
                    text = readText(in, c.getContentType());
                }
                if (method == HttpRequest.HttpMethod.GET && cacheExpiry > 0) {
                    GET_CACHE.put(key, new Object[]{text, System.currentTimeMillis() + cacheExpiry});
                }
                success((T) text, c.getResponseMessage());
            }
        });
        return this;
    }

    /** Runs the request and saves the body in target; answers the File. */
    @SuppressWarnings("unchecked")
    public HttpHandler<T> sendForFile(final String target, final boolean autoResume, final boolean autoRename) {
        start(new Work() {
            @Override
            public void run() throws IOException, HttpException {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection c = open(have);
                int code = c.getResponseCode();
                if (code == 416 && autoResume) {
                    success((T) file, c.getResponseMessage());
                    return;
                }
                if (code >= 300) {
                    throw new HttpException(code, c.getResponseMessage());
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
                long current = append ? have : 0;
                long length = c.getContentLengthLong();
                final long total = length < 0 ? -1 : current + length;
                long lastReport = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[4096];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Progress comes at most every 300 ms here, always with isUploading false,
                        // while the library paces onLoading by the callback's getRate() and also
                        // reports upload progress.
                        if (now - lastReport >= 300) {
                            lastReport = now;
                            loading(total, current);
                        }
                    }
                }
                loading(total, current);
                if (autoRename) {
                    String name = fileName(c.getHeaderField("Content-Disposition"));
                    if (name != null) {
                        File renamed = new File(file.getParentFile(), name);
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                }
                success((T) file, c.getResponseMessage());
            }
        });
        return this;
    }

    private interface Work {
        void run() throws IOException, HttpException;
    }

    private void start(final Work work) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A failed attempt goes straight to onFailure here, while the library first
                // retries the request, three times by default.
                try {
                    work.run();
                } catch (HttpException e) {
                    failure(e, e.getMessage());
                } catch (IOException | RuntimeException e) {
                    failure(new HttpException(e), e.getMessage());
                } finally {
                    HttpURLConnection c = connection;
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        });
    }

    private HttpURLConnection open(long rangeFrom) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(encoded(url)).openConnection();
        connection = c;
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestMethod(method.name());
        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (rangeFrom > 0) {
            c.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        HttpEntity body = params.getBodyEntity();
        if (body != null && method == HttpRequest.HttpMethod.POST) {
            Header type = body.getContentType();
            if (type != null && c.getRequestProperty("Content-Type") == null) {
                c.setRequestProperty("Content-Type", type.getValue());
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
        }
        return c;
    }

    /**
     * The address as a request may carry it: each byte (UTF-8) that a URL does not allow, such as
     * a space or a Chinese file name's, percent-encoded; escapes already there (%XX) kept.
     */
    private static String encoded(String address) {
        byte[] bytes = address.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escape = b == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
                    && Character.digit(bytes[i + 2], 16) >= 0;
            if (b > ' ' && b < 0x7f && "\"<>\\^`{|}".indexOf(b) < 0 && (b != '%' || escape)) {
                out.append((char) b);
            } else {
                out.append(String.format("%%%02X", b));
            }
        }
        return out.toString();
    }

    private static String readText(InputStream in, String contentType) throws IOException {
        String charset = "UTF-8";
        if (contentType != null) {
            Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) {
                charset = m.group(1);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString(charset);
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        return m.find() ? new File(m.group(1)).getName() : null;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void success(final T result, final String reasonPhrase) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<>(result, reasonPhrase));
            }
        });
    }

    private void failure(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
