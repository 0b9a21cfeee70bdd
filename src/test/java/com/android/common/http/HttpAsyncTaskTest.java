/*
 * Sends requests through HttpController with a BaseHttpHandler that records successful answers and
 * error codes in two lists, then checks which list was filled. request builds the task with
 * TaskFactory, executes it, and waits until either list has an entry. One test asks the running
 * stub server for an unknown path; the other asks a server that has already been stopped.
 */
package com.android.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.android.app.HostTestSupport;
import com.android.custom.http.BaseHttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * A request that cannot be answered must end in the handler's error path, never silently.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {

    private final List<Integer> errors = new ArrayList<Integer>();
    private final List<Object> answers = new ArrayList<Object>();
    private LoopbackServer server;

    /**
     * onMessageHandle keeps the message object and onExceptionHandle keeps only the message's what
     * code, which the tests compare.
     */
    private final BaseHttpHandler handler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            answers.add(msg.obj);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            errors.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        HostTestSupport.reset();
        server = HostTestSupport.startServer();
    }

    private void request(String url) throws Exception {
        HttpController.getInstance().execute(TaskFactory.createTask(handler, url, new HashMap<String, String>()));
        HostTestSupport.waitUntil(() -> !errors.isEmpty() || !answers.isEmpty());
    }

    @Test
    public void anHttpErrorStatusReachesTheErrorPath() throws Exception {
        request(server.getBaseUrl() + "/no-such-service");
        // There is no tearDown, so each test stops the server itself; here it is stopped after a
        // result has arrived.
        server.stop();

        assertTrue(answers.isEmpty());
        // Either error code 16 or 11 is accepted for the unknown path, and no answer may have been
        // delivered.
        assertTrue(String.valueOf(errors), errors.contains(16) || errors.contains(11));
    }

    @Test
    public void anUnreachableServerReachesTheErrorPath() throws Exception {
        // The address is read before stopping, so the request goes to a port where nothing now
        // listens.
        String url = server.getBaseUrl() + "/app/config/init";
        server.stop();

        request(url);

        assertTrue(answers.isEmpty());
        // Only the first recorded error is checked, and it must be 5.
        assertEquals(Integer.valueOf(5), errors.get(0));
    }
}
