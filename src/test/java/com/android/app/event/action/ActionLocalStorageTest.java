/*
 * Stores two values through set-local-storage and reads them back through get-local-storage, along
 * with one key that was never stored. The answers are caught as BaseData events on the default
 * EventBus. The test registers itself in setUp and unregisters in tearDown, so no subscriber
 * outlives a test. No server is started; the values stay on the device.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages keep small values on the device: what set-local-storage stores under a key,
 * get-local-storage hands back for that key.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLocalStorageTest {

    private FragmentActivity activity;
    private final List<Object> answers = new ArrayList<Object>();

    @Subscribe
    public void onData(BaseData data) {
        if ("umsapp://data/get-local-storage".equals(data.getName())) {
            answers.add(data.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        HostTestSupport.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aStoredValueIsHandedBackForItsKey() throws Exception {
        EventProcessor processor = EventProcessor.getEventProcessor();
        // Each query pair becomes one stored key and value.
        processor.addAction("umsapp://action/set-local-storage?theme=blue&lang=zh", activity);
        // A bare query with no "=" names the key to read, in line with how BasicProtocol keeps a
        // key that has no value.
        processor.addAction("umsapp://action/get-local-storage?theme", activity);
        processor.addAction("umsapp://action/get-local-storage?lang", activity);
        // A key that was never stored is still answered, which is why three answers are expected
        // for three reads.
        processor.addAction("umsapp://action/get-local-storage?unknown", activity);
        HostTestSupport.waitUntil(() -> answers.size() == 3);

        // The index checks rely on the answers arriving in the order the actions were added.
        assertEquals("blue", answers.get(0));
        assertEquals("zh", answers.get(1));
        assertEquals("", answers.get(2));
    }
}
