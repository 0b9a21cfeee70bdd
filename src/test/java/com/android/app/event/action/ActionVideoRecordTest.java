/*
 * Runs the page's video-record action twice and checks that each recording comes back as a
 * separate, non-empty file. Every video-record data event on the bus is appended to recorded.
 * record() starts the action, idles the main looper so the recorder request is issued, builds the
 * recorder from that request, hands its result back to the page and waits for exactly one more
 * payload. setUp builds the page before registering, and tearDown unregisters so this instance
 * gets no events from later tests.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.recorder.VideoRecordActivity;

/**
 * Recording a video from a page: the action opens the recorder, whose recording the screen sends
 * back to the page as its local path.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionVideoRecordTest {

    private MyWebViewActivity page;
    /**
     * Copy-on-write because events may be appended from a posting thread while the test thread
     * polls the size.
     */
    private final List<Object> recorded = new CopyOnWriteArrayList<Object>();

    @Subscribe
    public void onData(BaseData data) {
        if ("umsapp://data/video-record".equals(data.getName())) {
            recorded.add(data.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        HostTestSupport.reset();
        Map<String, String> data = new HashMap<String, String>();
        data.put("url", "umsapp://view/webview?url=file:///android_asset/theme/html/me.html");
        Intent intent = new Intent();
        IntentUtil.setData(intent, data);
        page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The page's record button, then the recorder screen it opens, which ends with its result. */
    private String record() throws Exception {
        // Index this call's payload will take: 0 on the first call, 1 on the second.
        int before = recorded.size();
        EventProcessor.getEventProcessor().addAction("umsapp://action/video-record", page);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoRecordActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity recorder = Robolectric.buildActivity(VideoRecordActivity.class, request.intent).create().get();
        // The recorder finishes during create, with its result already set.
        assertTrue(recorder.isFinishing());
        // Delivers that result to the page as the system would, which makes the page post its data
        // event.
        shadowOf(page).receiveResult(request.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        HostTestSupport.waitUntil(() -> recorded.size() == before + 1);
        return MapUtil.getString((Map<?, ?>) recorded.get(before), "localVideoPath");
    }

    @Test
    public void eachRecordingIsSentToThePageAsItsFile() throws Exception {
        String first = record();
        String second = record();

        assertTrue(first, new File(first).length() > 0);
        assertTrue(second, new File(second).length() > 0);
        // Different paths, so the second recording did not overwrite the first.
        assertNotEquals(first, second);
        // One payload per action, none duplicated.
        assertEquals(2, recorded.size());
    }
}
