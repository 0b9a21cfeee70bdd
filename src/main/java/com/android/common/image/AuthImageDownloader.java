/*
 * Image downloader for the image-loading library. It opens each image URL with HttpURLConnection
 * and applies the configured connect and read timeouts. For HTTPS it also installs its own socket
 * factory and hostname verifier before returning a buffered stream. Each constructor builds the
 * socket factory once per instance, from an SSLContext that init sets up with default managers.
 */
package com.android.common.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Used by librarys as default image stream loader
 */
public class AuthImageDownloader extends BaseImageDownloader {
    
    /**
     * Whatever the field name says, this verifier hands every check to the platform's default
     * HttpsURLConnection verifier and returns that verdict.
     */
    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    
    private SSLSocketFactory mSSLSocketFactory;

    public AuthImageDownloader(Context context) {
        super(context);
        this.mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
    }

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
    }

    @Override
    protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException {
        
        URL u = null;
        try {
           u = new URL(url);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection conn = (HttpURLConnection)u.openConnection();
        
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // Only HTTPS connections get the custom factory and verifier; plain HTTP connections are
        // used as opened.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection connhttps = (HttpsURLConnection) conn;
            connhttps.setSSLSocketFactory(mSSLSocketFactory);
            connhttps.setHostnameVerifier(DO_NOT_VERIFY);
        }
        // BUFFER_SIZE comes from the base downloader; the stream goes back to the library unread.
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }
    
    /**
     * Builds a new SSLContext on each call; besides the trust managers, the key managers and the
     * random source are also null, so init uses the platform defaults for all three.
     */
    public SSLContext sslContextForTrustedCertificates() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate checks apply
            context.init(null, null, null);
        }

        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return context;
    }
}
