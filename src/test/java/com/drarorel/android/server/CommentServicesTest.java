/*
 * Exercises the comment, praise and note requests against the loopback server by turning each
 * asynchronous callback into a value. answer and holder store the first reply in an
 * AtomicReference and poll with SdkScreens.waitUntil, while screen records the codes of handler
 * messages. The PersonRequestUtil calls take tokens from separately signed-in SyncUtility
 * instances. CommentDeal, the PersonNetImp singleton, DetailPraiseNetImp and SyncNoteRemote are
 * used after MainActivity.msSync has been signed in, and the note test also sets the account
 * status to 2. The after-method resets both static values.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.CommentInnerData;
import com.drarorel.android.cnkimobile.person.net.CommentNetImp;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.PraiseInnerData;
import com.drarorel.android.cnkimobile.person.net.PraiseNetImp;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.server.note.SyncNoteRemote;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail screens' comment and praise requests (PersonRequestUtil) and the reader's note sync
 * (SyncNoteRemote): what the server keeps per document, per user.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentServicesTest {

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

    /** Leaves no signed-in account behind for other tests. */
    @After
    public void signOut() {
        MainActivity.msSync = null;
        MyCnkiAccount.getInstance().setStatus(0);
    }

    /**
     * Signs in a throwaway SyncUtility and keeps only its token, so two users can act in one test
     * without touching msSync.
     */
    private static String token(String user, String password) {
        SyncUtility sync = new SyncUtility();
        assertTrue(sync.login(user, password));
        return sync.getToken();
    }

    /** Sends one request and waits for the answer that the screen's callback gets. */
    private static JSONObject answer(Consumer<OkHttpUtil.MyOkHttpCallBack> request) throws Exception {
        // An AtomicReference holds the reply because the callback may set it on a thread other
        // than the one that reads it.
        final AtomicReference<String> reply = new AtomicReference<String>();
        request.accept(new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                reply.set(response);
            }

            @Override
            public void onFail(String response) {
                // A failure is wrapped as an object with a single failed key holding the quoted
                // text, so the reply always parses as JSON and a failure shows up as a missing
                // result or data key.
                reply.set("{\"failed\":" + JSONObject.quote(response) + "}");
            }
        });
        // Polls until either callback has stored something; only the first reply is read.
        SdkScreens.waitUntil(() -> reply.get() != null);
        return new JSONObject(reply.get());
    }

    @Test
    public void commentsAreListedBackNewestFirstWithTheCommentersName() throws Exception {
        String lina = token("lina", "Ln#2024");
        String zhangwei = token("zhangwei", "Zw#2024");
        // Two users comment on one document: lina first, then zhangwei.
        assertTrue(answer(cb -> PersonRequestUtil.addComment(lina, "CJFD", "TSQB202105001", "公共图书馆数字资源长期保存策略研究",
                "5", "保存策略部分写得很清楚。", cb)).getBoolean("result"));
        assertTrue(answer(cb -> PersonRequestUtil.addComment(zhangwei, "CJFD", "TSQB202105001", "公共图书馆数字资源长期保存策略研究",
                "4", "数据部分还可以再补充。", cb)).getBoolean("result"));

        // Each call returns one comment. Page 1 must hold zhangwei's later comment and page 2
        // lina's earlier one, that is, newest first.
        JSONArray first = answer(cb -> PersonRequestUtil.getComments("CJFD", "TSQB202105001", "1", "1", cb)).getJSONArray("data");
        JSONArray second = answer(cb -> PersonRequestUtil.getComments("CJFD", "TSQB202105001", "2", "1", cb)).getJSONArray("data");

        assertEquals(1, first.length());
        assertEquals("数据部分还可以再补充。", first.getJSONObject(0).getString("content"));
        assertEquals("zhangwei", first.getJSONObject(0).getString("nickname"));
        assertEquals("保存策略部分写得很清楚。", second.getJSONObject(0).getString("content"));
        assertEquals("lina", second.getJSONObject(0).getString("nickname"));
    }

    @Test
    public void praisingTwiceCountsOnce() throws Exception {
        String lina = token("lina", "Ln#2024");
        // The same user praises the same document twice. The first reply has count 1; the second
        // must report result false and leave the document's count at 1.
        JSONObject once = answer(cb -> PersonRequestUtil.praise(lina, "CJFD", "QBXB202203007", "t", cb));
        JSONObject twice = answer(cb -> PersonRequestUtil.praise(lina, "CJFD", "QBXB202203007", "t", cb));
        JSONObject count = answer(cb -> PersonRequestUtil.getPraiseCount("CJFD", "QBXB202203007", cb));

        assertEquals(1, once.getInt("count"));
        assertFalse(twice.getBoolean("result"));
        assertEquals(1, count.getJSONArray("data").getInt(0));
    }

    /** A screen's handler: counts the messages the person centre's requests send it. */
    private static Handler screen(List<Integer> got) {
        // Only msg.what is recorded, so got.size() tells how many replies have arrived.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
    }

    @Test
    public void myCommentsListsTheUsersCommentAndDeletingItTakesItOffTheDocument() throws Exception {
        MainActivity.msSync = new SyncUtility();
        assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
        CommentDeal detail = new CommentDeal();
        assertTrue(detail.addComments("CDFD2020WHU0031", "CDFD", "学位论文", "方法一节很有用。"));
        // as PersonMyCommnetView: the user's count, then the first page, then delete what is selected
        CommentNetImp mine = (CommentNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
        List<Integer> got = new ArrayList<Integer>();
        // setHandler routes the person centre's replies to screen. getCount, get and delete each
        // wait for one more message before the next step, because each step uses what the last one
        // loaded.
        mine.setHandler(screen(got), 0);
        PersonNetImp.getInstance().getCount();
        SdkScreens.waitUntil(() -> got.size() == 1);
        PersonNetImp.getInstance().get();
        SdkScreens.waitUntil(() -> got.size() == 2);
        // Copies the listed comments before they are handed to setDeletData, so the assertions see
        // what was listed even if the net object changes its own list.
        List<CommentInnerData> listed = new ArrayList<CommentInnerData>(mine.getComment());
        // The document's own comment count before the delete; it is asserted to be 1.
        int before = detail.getComment("CDFD2020WHU0031", "CDFD").size();
        mine.setDeletData(listed);
        PersonNetImp.getInstance().delete();
        // Waiting until the document itself has no comments shows the delete reached the server
        // and not only the personal list.
        SdkScreens.waitUntil(() -> detail.getComment("CDFD2020WHU0031", "CDFD").isEmpty());

        assertEquals(1, listed.size());
        assertEquals("方法一节很有用。", listed.get(0).getCotent());
        assertEquals(1, before);
    }

    @Test
    public void cancellingAPraiseInMyPraisesLowersTheDocumentsCount() throws Exception {
        MainActivity.msSync = new SyncUtility();
        assertTrue(MainActivity.msSync.login("zhangwei", "Zw#2024"));
        DetailPraiseNetImp detail = new DetailPraiseNetImp();
        // The value praise returns is asserted to be 1, the document's count with this user's
        // praise.
        int praised = detail.praise("GMRB20230423005", "报纸文章", "CCND");
        // as PersonMyPraise: the user's praises, then the delete of the selected one
        PraiseNetImp mine = (PraiseNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
        List<Integer> got = new ArrayList<Integer>();
        Handler handler = screen(got);
        mine.setHandler(handler, 0);
        PersonNetImp.getInstance().get();
        SdkScreens.waitUntil(() -> got.size() == 1);
        PraiseInnerData listed = mine.getPraise().get(0);
        // The delete's reply comes as what 4 through the same handler, so it counts as the second
        // message awaited below.
        mine.setMessage(handler.obtainMessage(4));
        mine.setDeleteData(listed);
        PersonNetImp.getInstance().delete();
        SdkScreens.waitUntil(() -> got.size() == 2);

        assertEquals(1, praised);
        assertEquals("GMRB20230423005", listed.getFileid());
        // After the cancel, the document's praise count must be back to 0.
        assertEquals(0, detail.praiseCount("GMRB20230423005", "CCND"));
    }

    /** Waits for what the note sync's listener gets. */
    private static JSONObject holder(Consumer<BaseHelper.OnDataListener> request) throws Exception {
        // Works like answer, but for the note sync's OnDataListener: the reply is the holder's
        // getString, and an exception it throws is stored as a failed object.
        final AtomicReference<String> reply = new AtomicReference<String>();
        request.accept(holder -> {
            try {
                reply.set(holder.getString());
            } catch (Exception e) {
                reply.set("{\"failed\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
        });
        SdkScreens.waitUntil(() -> reply.get() != null);
        return new JSONObject(reply.get());
    }

    @Test
    public void aNoteAddedThenDeletedIsListedAmongTheDeletedNotes() throws Exception {
        MainActivity.msSync = new SyncUtility();
        assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
        // what the SDK's login screen (PersonFragment) does once the login succeeds
        MyCnkiAccount.getInstance().setStatus(2);
        SyncNoteRemote notes = new SyncNoteRemote();

        // The note item is JSON text saved under item id n1; the same id and "0" are used to read
        // it back.
        assertTrue(holder(l -> notes.addNote("TSQB201811010", "{\"text\":\"要点\"}", "n1", "0", l)).getBoolean("result"));
        JSONArray kept = holder(l -> notes.getNote("TSQB201811010", "n1", "0", l)).getJSONArray("data");
        // The delete's reply is only waited for, not checked; the reads that follow show its
        // effect.
        holder(l -> notes.deleteNoteByNoteItemId("TSQB201811010", "n1", l));
        JSONArray left = holder(l -> notes.getNote("TSQB201811010", "n1", "0", l)).getJSONArray("data");
        // The live list must now be empty, and the deleted list must name n1 by its itemid.
        JSONArray deleted = holder(l -> notes.getAllDeletedNote("TSQB201811010", "0", l)).getJSONArray("data");

        assertEquals("{\"text\":\"要点\"}", kept.getJSONObject(0).getString("item"));
        assertEquals(0, left.length());
        assertEquals("n1", deleted.getJSONObject(0).getString("itemid"));
    }
}
