/*
 * Checks the home screen's scholar-news request against the loopback server, which runs for the
 * whole class. A user signs in and posts a claim through the shared OkHttp client, then the test
 * asks for news over two time spans. Every reply, success or failure, goes into one list, so each
 * step waits for the list to reach its next size and reads the reply at that index. The claim must
 * be answered before news is asked for, or the recent span could miss it.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.HomeRequestUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's scholar news: a scholar claimed in the asked time span is listed with the
 * claimant; a span before the claim lists none.
 */
@RunWith(RobolectricTestRunner.class)
public class LastServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
        // Clearing the shared sync utility stops a signed-in user from carrying over into test
        // classes that run later in the same process.
        MainActivity.msSync = null;
    }

    @Test
    public void aClaimIsListedInTheScholarNewsOfItsTimeSpan() throws Exception {
        SdkLoopback.initSdk();
        MainActivity.msSync = new SyncUtility();
        // A copy-on-write list, because callbacks may add from a network thread while the test
        // thread polls the size.
        final List<String> replies = new CopyOnWriteArrayList<String>();
        OkHttpUtil.MyOkHttpCallBack news = new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                replies.add(result);
            }

            @Override
            public void onFail(String result) {
                // Failures are recorded as well, so a failed request still raises the count and
                // the wait ends; the assertions then fail and show the reply's text.
                replies.add(result);
            }
        };
        assertTrue(MainActivity.msSync.login("zhangwei", "Zw#2024"));
        // 张伟 is author A001 of the documents. The claim is posted as AchieveLibData.claimScholar posts
        // it.
        JSONObject claim = new JSONObject().put("usertoken", MainActivity.GetSyncUtility().getToken())
                .put("expcode", "A001").put("realname", "张伟").put("workunit", "青禾大学");
        OkHttpUtil.getInstance().post(ServerAddr.URL_USER_TOKEN_CLOUD + "/auth/addclaim", claim.toString(), news);
        // The claim's reply is only awaited, not checked; the listing below is what proves the
        // claim was stored.
        SdkScreens.waitUntil(() -> replies.size() == 1);

        // as the home screen asks: the last two weeks up to now
        long now = System.currentTimeMillis() / 1000 + 60;
        // The end of the span is now plus 60 seconds, so a claim stamped in the current minute
        // still falls inside it; the start is 14 × 86400 = 1,209,600 seconds earlier.
        HomeRequestUtil.getExpertNews(DateUtil.getStrAsFormat1FromSecond(now - 14 * 86400), DateUtil.getStrAsFormat1FromSecond(now), news);
        SdkScreens.waitUntil(() -> replies.size() == 2);
        JSONArray listed = new JSONObject(replies.get(1)).getJSONArray("data");
        // The whole reply is the assertion message, so a wrong count shows what the server
        // returned.
        assertEquals(replies.get(1), 1, listed.length());
        assertEquals("A001", listed.getJSONObject(0).getString("expcode"));
        assertEquals("zhangwei", listed.getJSONObject(0).getString("username"));

        // This fixed span ends long before any claim made during the run, so its listing must be
        // empty.
        HomeRequestUtil.getExpertNews("2020-01-01 00:00:00", "2020-01-15 00:00:00", news);
        SdkScreens.waitUntil(() -> replies.size() == 3);
        assertEquals(replies.get(2), 0, new JSONObject(replies.get(2)).getJSONArray("data").length());
    }
}
