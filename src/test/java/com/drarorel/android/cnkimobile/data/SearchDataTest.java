/*
 * Exercises the literature search against a local loopback server that is started once for the
 * class, with the SDK set up again before each test. The shared path is search(): it sends a
 * request through SearchData.getLiteratureData and waits for one Message on an inbox handler. It
 * then checks the message's success flag and parses its result string into a JournalListBean,
 * whose Rows JsonParseSearchResult turns into SearchResultBean rows. One test feeds inline JSON
 * straight into the same parsing, and the last two drive DataQueryWebApi and an HttpThreadURL
 * worker directly instead of SearchData.
 */
package com.drarorel.android.cnkimobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.HttpThreadURL;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.server.SdkLoopback;
import com.drarorel.android.server.ServerAddr;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The literature search of the search result screen (SearchData.getLiteratureData, signed OData
 * request through DataQueryWebApi) and its parsing (JournalListBean, JsonParseSearchResult).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDataTest {

    /**
     * Columns asked for in every search through search(); the first test then checks title,
     * creator, cited times and year on the rows that come back.
     */
    private static final String FIELDS = "Title,Creator,Source,Year,CitedTimes,DownloadedTimes,FileName";

    /**
     * Runs once before any test in the class, so the loopback server is up for every request the
     * tests send.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    /**
     * Stops the server after the last test; the start and stop pair brackets the whole class, not
     * each test.
     */
    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    /**
     * Sets the SDK up again before each test, with the server already running from startServer.
     */
    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
    }

    /**
     * Shared request path: the search goes out with "CJFD", page 1, an empty string and the given
     * order. The reply arrives as a Message on the inbox's handler. A missing reply fails at the
     * non-null check, a false MSG_KEY_SUCC fails next, and the MSG_KEY_RESULT string is then
     * parsed with Gson into a JournalListBean.
     */
    private static JournalListBean search(String query, String order) throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        SearchData.getLiteratureData(inbox.handler, "CJFD", 1, query, "", order, FIELDS);
        Message msg = inbox.next();
        assertNotNull(msg);
        assertTrue(msg.getData().getBoolean(HttpThreadURL.MSG_KEY_SUCC));
        return GsonUtils.fromJson(msg.getData().getString(HttpThreadURL.MSG_KEY_RESULT), JournalListBean.class);
    }

    @Test
    public void aSubjectSearchFindsTheMatchingPapersInTheAskedOrder() throws Exception {
        // The query uses the SU field with the % operator and asks for descending year, so the
        // order of the two matches is fixed.
        JournalListBean result = search("SU % '数字资源'", "Year desc");

        assertEquals(2, result.Count);
        // Count is the total the server reports; the list size is what parse2SearchResultList
        // built from Rows, and both must be 2.
        List<SearchResultBean> rows = JsonParseSearchResult.parse2SearchResultList(result.Rows);
        assertEquals(2, rows.size());
        // The first row is checked by id, title, creator string (two names joined by a semicolon)
        // and cited count; the second row only by its year, 2021.
        assertEquals("QBXB202203007", rows.get(0).getId());
        assertEquals("基于知识图谱的学术文献检索方法", rows.get(0).getTitle());
        assertEquals("王芳;赵磊", rows.get(0).getCreator());
        assertEquals("5", rows.get(0).getCitedTimes());
        assertEquals("2021", rows.get(1).getYear());
    }

    @Test
    public void aSearchWithoutMatchReturnsNoRows() throws Exception {
        // An empty order string is sent here; a query with no match must still give a parseable
        // reply with Count 0.
        JournalListBean result = search("SU % '量子计算'", "");

        assertEquals(0, result.Count);
        // parse2SearchResultList must give an empty list, not fail, on the rows of an empty
        // result.
        assertTrue(JsonParseSearchResult.parse2SearchResultList(result.Rows).isEmpty());
    }

    @Test
    public void anEnglishTitleCellKeepsTheCitedTimesOfTheRow() {
        // Parsed from inline JSON instead of the server, so the cell order is fixed: the Title@EN
        // cell comes after CitedTimes.
        JournalListBean result = GsonUtils.fromJson("{\"Count\":1,\"Rows\":[{\"Id\":\"QBXB202203007\",\"Type\":\"CJFD\",\"Cells\":["
                + "{\"Name\":\"Title\",\"Value\":\"基于知识图谱的学术文献检索方法\"},{\"Name\":\"CitedTimes\",\"Value\":\"5\"},"
                + "{\"Name\":\"Title@EN\",\"Value\":\"Academic literature retrieval based on knowledge graphs\"}]}]}", JournalListBean.class);

        SearchResultBean row = JsonParseSearchResult.parse2SearchResultList(result.Rows).get(0);
        // Reading the later Title@EN cell must leave the CitedTimes value of the earlier cell in
        // place, and the English title goes to getTitleEN.
        assertEquals("5", row.getCitedTimes());
        assertEquals("Academic literature retrieval based on knowledge graphs", row.getTitleEN());
    }

    @Test
    public void aQuerySentWithoutHeadersIsAnswered() throws Exception {
        // the SDK's help page, as DataQueryWebApi sends a page that needs no signed headers
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // The page is fetched without the signed headers the search uses, and the reply still
        // arrives on the inbox handler with the success flag set.
        DataQueryWebApi.GetUrlWithoutHeader(ServerAddr.HELP, inbox.handler, 0);
        Message msg = inbox.next();
        assertNotNull(msg);
        assertTrue(msg.getData().getBoolean(HttpThreadURL.MSG_KEY_SUCC));
        assertTrue(msg.getData().getString(HttpThreadURL.MSG_KEY_RESULT).contains("如何检索文献"));
    }

    @Test
    public void aPageQueuedWithoutAHandlerIsStillAnsweredToTheNextAsker() throws Exception {
        // one page asked for twice while the worker has not yet taken it, the first time without a handler
        HttpThreadURL worker = new HttpThreadURL();
        // The first job has a null handler and is queued before start(), so both jobs for the same
        // address wait in the queue together.
        worker.addJob(ServerAddr.HELP, null, 0, null, null, 0, null, 1);
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        worker.addJob(ServerAddr.HELP, inbox.handler, 0, null, null, 0, null, 1);
        // Started only after both jobs are queued, so the worker finds the two requests for one
        // page at once.
        worker.start();
        Message msg = inbox.next();
        // Closed before the asserts, so the worker is shut down whatever the message holds.
        worker.close();
        assertNotNull(msg);
        // The handler-less first job must not take the answer away: the second asker still gets
        // the help page text.
        assertTrue(msg.getData().getString(HttpThreadURL.MSG_KEY_RESULT).contains("如何检索文献"));
    }
}
