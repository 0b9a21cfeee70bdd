/*
 * Calls the SDK's shared OData client directly, passing a table, a query, the fields to return, an
 * order, a start and a length, a tag, and a listener. The reply arrives on a listener that puts it
 * on a blocking queue, and the test takes it with a timeout. The second test needs no server
 * answer, because search returns false before sending when no fields are given.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's shared OData client (CnkiApplication.getODataHelper().search, as the translation
 * assistant screens call it): a signed search against the loopback server, paged by start and
 * length; a search without fields is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ODataHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
    }

    @Test
    public void aSearchReturnsOnePageOfTheMatchingRows() throws Exception {
        final BlockingQueue<BaseHelper.DataHolder> replies = new LinkedBlockingQueue<BaseHelper.DataHolder>();
        // The tag "tag" comes back as the holder's obj, which ties the reply to this request. The
        // length of 1 limits the page to one row.
        boolean sent = CnkiApplication.getApp().getODataHelper().search("literatures", "Creator % '王芳'",
                "Title,Year", "Year desc", 1, 1, "tag", new BaseHelper.OnDataListener() {
                    @Override
                    public void onData(BaseHelper.DataHolder data) {
                        replies.add(data);
                    }
                });

        assertTrue(sent);
        // If no reply arrives within 20 seconds, poll gives null and the test fails on the next
        // line.
        BaseHelper.DataHolder reply = replies.poll(20, TimeUnit.SECONDS);
        assertEquals("tag", reply.getObj());
        JournalListBean page = GsonUtils.fromJson(reply.getString(), JournalListBean.class);
        // Count is the total number of matches (2), while Rows holds only the page, so the page
        // has one row.
        assertEquals(2, page.Count);
        assertEquals(1, page.Rows.size());
        assertEquals("CPFD2019SZCB0012", page.Rows.get(0).Id);
    }

    @Test
    public void aSearchWithoutFieldsIsNotSent() {
        // Nothing is sent here, so a null tag and a null listener are never used.
        assertFalse(CnkiApplication.getApp().getODataHelper().search("literatures", "Creator % '王芳'", "", "",
                0, 10, null, null));
    }
}
