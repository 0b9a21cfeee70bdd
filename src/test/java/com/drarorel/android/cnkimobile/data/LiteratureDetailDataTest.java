/*
 * Loads a document's detail through LiteratureDetailData against the loopback server and parses
 * the result string with JsonParseUtil. The server is started once for the class, and the SDK is
 * initialised before each test. detail() passes an Inbox handler, takes the next Message posted to
 * it and parses the text stored under HttpThreadURL.MSG_KEY_RESULT.
 */
package com.drarorel.android.cnkimobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.drarorel.android.cnkimoble.bean.Literature_DetailBean;
import com.drarorel.android.cnkimoble.util.HttpThreadURL;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.server.SdkLoopback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A document's detail as the detail screen loads it (LiteratureDetailData.getLiteratureDetailData)
 * and parses it (JsonParseUtil.parseLiterature_Detail).
 */
@RunWith(RobolectricTestRunner.class)
public class LiteratureDetailDataTest {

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

    /**
     * The load answers through the handler rather than by return value, so inbox.next takes the
     * posted message; a null message means no answer came, and the test fails before parsing.
     */
    private static Literature_DetailBean detail(String id, String type) throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        LiteratureDetailData.getLiteratureDetailData(inbox.handler, id, type);
        Message msg = inbox.next();
        assertNotNull(msg);
        return JsonParseUtil.parseLiterature_Detail(msg.getData().getString(HttpThreadURL.MSG_KEY_RESULT));
    }

    @Test
    public void aPapersDetailCarriesItsRecord() throws Exception {
        Literature_DetailBean bean = detail("TSQB202105001", "CJFD");

        assertEquals("TSQB202105001", bean.Id);
        assertEquals("CJFD", bean.Type);
        assertEquals("公共图书馆数字资源长期保存策略研究", bean.Title);
        assertEquals("图书情报工作", bean.Source);
        assertEquals("202105", bean.YearIssue);
        assertEquals("数字资源;长期保存;公共图书馆;元数据", bean.KeyWords);
        assertEquals("pdf", bean.FILETYPE);
        assertEquals("12-19", bean.PageRange);
    }

    @Test
    public void anUnknownIdGivesAnEmptyDetail() throws Exception {
        // An unknown id still yields a message and a bean, with its fields left null, so callers
        // must check Id rather than the bean itself.
        Literature_DetailBean bean = detail("NOSUCH000", "CJFD");

        assertNull(bean.Id);
        assertNull(bean.Title);
    }
}
