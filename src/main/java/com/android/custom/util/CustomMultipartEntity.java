/*
 * Multipart entity whose writeTo passes the bytes through a counting stream. The listener receives
 * a running total after every write, so upload progress can be shown. The total restarts with each
 * writeTo call.
 */
package com.android.custom.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 写出时报告已传字节数的 multipart 请求体。
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Called on whatever thread writes the entity, and it must be non-null because every write
     * invokes it.
     */
    private final ProgressListener listener;

    public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is created for each call, so a repeated write, for example on retry,
        // counts again from zero.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overriding the array form sends the whole block to the wrapped stream at once,
            // instead of FilterOutputStream's default of one byte at a time. write(byte[]) also
            // ends up here, so each byte is counted only once.
            out.write(b, off, len);
            transferred += len;
            // The total is cumulative. Writes of 8192 and then 100 bytes report 8192 and then
            // 8292.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
