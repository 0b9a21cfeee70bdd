package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.server.note.SyncNote;
import com.drarorel.android.server.note.SyncNoteRemote;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * 我的笔记 (Activity_MyMark) on a book of the shelf whose two notes 同步 brought from the cloud: a
 * note's 编辑 opens the bar above the keyboard, whose 确定 saves a new text and whose 取消 closes it;
 * that a 同步 bringing a note ends, its progress bar gone; and that a note changed on the other
 * device comes changed when the book is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotesScreenTest {

    private static final String BOOK = "TSQB202105001";
    private static final String TITLE = "公共图书馆数字资源长期保存策略研究";

    private static LoopbackServer server;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        main = SdkScreens.startSdk();
        SdkScreens.signIn("zhangwei", "Zw#2024");
    }

    /** A note that the reader of the user's other device synced for the book (as the note sync keys it). */
    private static NoteObject noteFromAnotherDevice(String marked, String text) throws Exception {
        NoteObject note = NoteObject.createNoteObject(NoteObject.XOB_HIGHLIGHT);
        note.setTitle(marked);
        note.setDesc(text);
        final boolean[] done = new boolean[1];
        new SyncNoteRemote().addNote(BOOK.toLowerCase(), SyncNote.serialNoteItem(note), note.getId(), "0",
                holder -> done[0] = true);
        SdkScreens.waitUntil(() -> done[0]);
        return note;
    }

    /**
     * 我的笔记 (its row is PersonView's, in the PersonFragment that the main screen keeps hidden),
     * the book's notes opened once the syncs have ended: a 同步 syncs a book's notes twice side by
     * side, each pass writes the note file anew, and the screen reads it once.
     */
    private static RecyclerView openMyNotes() throws Exception {
        SdkScreens.settle();
        Activity_MyMark screen = Robolectric.buildActivity(Activity_MyMark.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_MyMark.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle);
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).contains(TITLE));
        list.getChildAt(0).findViewById(R.id.isshow).performClick();
        SdkScreens.waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /** The note row's 编辑, a text typed in the bar, and the bar's button. */
    private static void edit(RecyclerView list, int row, String text, int button) throws Exception {
        list.getChildAt(row).findViewById(R.id.mark_bianji).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) bar.getContentView().findViewById(R.id.edit)).setText(text);
        bar.getContentView().findViewById(button).performClick();
        SdkScreens.idle(2);
        assertFalse(bar.isShowing());
    }

    private static String content(RecyclerView list, int row) {
        return SdkScreens.texts(list.getChildAt(row).findViewById(R.id.mark_content_tvshow)).get(0);
    }

    @Test
    public void theSyncOfABookWithANoteFromAnotherDeviceEnds() throws Exception {
        SdkScreens.download(BOOK, TITLE).finish();
        noteFromAnotherDevice("长期保存", "要点一");
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> CnkiBooks.GetBooksManager().getTotalNote1().size() == 1);
        SdkScreens.settle();
        assertEquals(android.view.View.GONE, main.findViewById(R.id.library_sync_progress).getVisibility());
    }

    @Test
    public void aNoteChangedOnAnotherDeviceComesChangedWhenTheBookIsOpened() throws Exception {
        SdkScreens.download(BOOK, TITLE).finish();
        noteFromAnotherDevice("长期保存", "要点一");
        NoteObject note = noteFromAnotherDevice("数字资源", "要点二");
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> CnkiBooks.GetBooksManager().getTotalNote1().size() == 1
                && CnkiBooks.GetBooksManager().getTotalNote1().get(0).getList().size() == 2);
        Thread.sleep(1100);
        // the other device changes the note's text, a second later; then the book is opened,
        // which first syncs its notes (CnkiBooks' FUN_TRY_TO_OPEN_CAJ)
        note.setDesc("要点三");
        final boolean[] done = new boolean[2];
        new SyncNoteRemote().updateNote(BOOK.toLowerCase(), SyncNote.serialNoteItem(note), note.getId(), "0",
                holder -> done[0] = true);
        SdkScreens.waitUntil(() -> done[0]);
        SdkScreens.settle();
        SyncBook.getInstance().syncCajNote(BooksManager.getItemById(BOOK), id -> done[1] = true);
        SdkScreens.waitUntil(() -> done[1]);
        assertTrue(CnkiBooks.GetBooksManager().getTotalNote1().get(0).getList().stream()
                .anyMatch(n -> "要点三".equals(n.getContent())));
    }

    @Test
    public void editedNotesShowTheirNewTextAndCancelKeepsTheNote() throws Exception {
        SdkScreens.download(BOOK, TITLE).finish();
        noteFromAnotherDevice("长期保存", "要点一");
        noteFromAnotherDevice("数字资源", "要点二");
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> {
            List<MyNoteObject> books = CnkiBooks.GetBooksManager().getTotalNote1();
            return books.size() == 1 && books.get(0).getList().size() == 2;
        });

        RecyclerView list = openMyNotes();
        String first = content(list, 1);
        String second = content(list, 2);
        edit(list, 1, "第一条新笔记", R.id.ok);
        edit(list, 2, "第二条新笔记", R.id.ok);
        assertEquals("第一条新笔记", content(list, 1));
        assertEquals("第二条新笔记", content(list, 2));
        edit(list, 1, "不保存", R.id.cannel);
        assertEquals("第一条新笔记", content(list, 1));

        // back, and 我的笔记 again
        list.getRootView().findViewById(R.id.back).performClick();
        list = openMyNotes();
        List<String> seen = SdkScreens.texts(list);
        assertTrue(seen.toString(), seen.contains("第一条新笔记") && seen.contains("第二条新笔记"));
        assertFalse(seen.toString(), seen.contains(first) || seen.contains(second) || seen.contains("不保存"));
    }
}
