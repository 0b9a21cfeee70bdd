/*
 * Starts the test server from the files under stubs/server-data, publishes its base URL as a
 * system property and initialises the SDK on the Robolectric application. Server tests call start
 * in @BeforeClass, initSdk before each test and stop afterwards. Inbox gives asynchronous SDK
 * calls a Handler to reply to and a blocking queue to read the replies from.
 */
package com.drarorel.android.server;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drarorel.android.cnkimoble.CnkiApplication;

import stubs.server.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the SDK's data jobs: the loopback server that stands in for the product's
 * servers, the SDK started as the host starts it, and a handler that collects the SDK's replies.
 */
public final class SdkLoopback {

    /**
     * One server shared by every class that uses this helper; it is null until start, so stop or
     * baseUrl called before start throws NullPointerException.
     */
    private static LoopbackServer server;

    private SdkLoopback() {
    }

    /** Starts the server and points the SDK's address setting at it (before the SDK reads it). */
    public static void start() throws IOException {
        server = new LoopbackServer(new File("stubs/server-data")).start();
        System.setProperty("cnki.server", server.getBaseUrl());
    }

    public static void stop() {
        server.stop();
    }

    public static String baseUrl() {
        return server.getBaseUrl();
    }

    /** The SDK as the host starts it (MainApp.initApp). */
    public static void initSdk() {
        // Needs Robolectric's application, so it only works inside a test run by
        // RobolectricTestRunner.
        CnkiApplication.getApp().initCnki(RuntimeEnvironment.getApplication());
    }

    /** A Handler on its own looper thread that keeps a copy of every message it gets. */
    public static final class Inbox {
        private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
        public final Handler handler;

        public Inbox() {
            // A separate looper thread delivers the messages while the test thread blocks in
            // next(); a handler on the test thread's own looper would get nothing during that
            // wait.
            HandlerThread thread = new HandlerThread("inbox");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The copy is kept because the looper recycles the original once handleMessage
                    // returns; add never blocks, since the queue is unbounded.
                    messages.add(Message.obtain(msg));
                }
            };
        }

        /** The next message, or null after 20 seconds. */
        public Message next() throws InterruptedException {
            return messages.poll(20, TimeUnit.SECONDS);
        }

        /** The next message with this what (others are skipped), or null. */
        public Message next(int what) throws InterruptedException {
            // Messages that do not match are dropped for good; the 20 seconds restart after each
            // message, so the total wait can be longer.
            for (Message m = next(); m != null; m = next()) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }
    }
}
