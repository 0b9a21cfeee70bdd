/*
 * Checks the year filter data of the advanced search. A grouped request for the SCDB table and a
 * query is sent through the SDK to the loopback server, and the reply comes back as a handler
 * message. Its result string is parsed into a JournalListBean, and each row is reduced to a
 * "year:count" string. The server runs once for the class, and the SDK is initialised again before
 * each test.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import com.drarorel.android.cnkimobile.data.SeniorSearchData;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.HttpThreadURL;
import com.drarorel.android.server.SdkLoopback;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The year filter panel of the advanced search result screen (SeniorSearchData's grouped OData
 * request, group=year, order count(*) desc), read as the screen's parseFilterData reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorSearchFilterTest {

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
    public void theYearFilterListsEachYearOfTheMatchesWithItsCount() throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        SeniorSearchData.getSeniorYearFilterData(inbox.handler, "SCDB", "SU % '移动'", 1, "");
        Message msg = inbox.next();
        assertNotNull(msg);
        JournalListBean answer = GsonUtils.fromJson(msg.getData().getString(HttpThreadURL.MSG_KEY_RESULT), JournalListBean.class);

        List<String> years = new ArrayList<String>();
        // Each row holds named cells in any order. If a name repeats, the last cell with that name
        // wins. A row that lacks one of the names prints null in its place, e.g. "null:1".
        for (JournalListBean.JournalBean row : answer.Rows) {
            String year = null;
            String count = null;
            for (JournalListBean.JournalInfo cell : row.Cells) {
                year = "Year".equals(cell.Name) ? cell.Value : year;
                count = "count(*)".equals(cell.Name) ? cell.Value : count;
            }
            years.add(year + ":" + count);
        }
        // Count is the number of groups the server reports, one per year.
        assertEquals(3, answer.Count);
        // Every count is 1, so sorting by count alone does not fix this sequence; the check
        // follows the order in which the server returns the rows.
        assertEquals("[2020:1, 2019:1, 2018:1]", years.toString());
    }
}
