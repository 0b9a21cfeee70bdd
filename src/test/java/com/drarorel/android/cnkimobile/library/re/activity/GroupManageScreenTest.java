/*
 * Drives the SDK shelf's class screens under Robolectric against a loopback server that is started
 * once for the class, with a fresh app start before each test. Each test reaches 分组管理 through
 * openGroupManage and adds classes through newClassDialog. Results are then checked in three
 * places: the shelf's tree through shelfClasses, the server through storedClasses, and the visible
 * lists through assertListedOnce or classList. Background work is never joined directly; every
 * check polls with SdkScreens.waitUntil. synchronize presses 同步 only after SdkScreens.settle, and
 * counts rebuilt tree entries to know the sync has finished.
 */
package com.drarorel.android.cnkimobile.library.re.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.ClassListCell;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubs.server.LoopbackServer;

/**
 * The SDK shelf's (文献馆) 分组管理 and its 新建分组 dialog: a name typed there enables 确定 and shows
 * the field's clear button; a signed-in user's new classes are stored in the cloud and come back
 * with the next sign-in, a name that a class has is refused, and a deleted class is gone; 同步
 * replaces them with the server's, so 文献馆's class list and 分组管理 list each once. 文献馆's
 * class list counts the books of each class and type, and a class picked there lists its books.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageScreenTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static LoopbackServer server;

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
        // Runs before every test, so each test opens its own main screen on top of this start.
        SdkScreens.startApp();
    }

    /** Taps the clickable view that holds the text, as a finger on it would. */
    private static boolean click(View view, String text) {
        // Only a TextView whose whole text equals the wanted text matches; a label that merely
        // contains it is passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Walks up from the label through its parents to the first clickable one, because the
            // label is often not the view that holds the listener. A matching label with no
            // clickable ancestor falls through to the child search below.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        // Depth-first over the children in layout order, so the first matching label is the one
        // tapped; false means nothing matched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 文献馆 → more menu → 分组管理, from the SDK's main screen. */
    private static GroupManageActivity openGroupManage(MainActivity main) throws Exception {
        // The boolean from click is ignored, so a missing 文献馆 label shows up as a failure in the
        // lookups that follow.
        click(main.getWindow().getDecorView(), "文献馆");
        // Lets the switch to the library fragment run before its menu button is looked up.
        SdkScreens.idle(5);
        main.findViewById(R.id.fragment_library_re_menu).performClick();
        // The more menu is a PopupWindow outside the activity's view tree, so it is taken as the
        // latest popup Robolectric recorded.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.library_re_more_group).performClick();
        // The menu item only starts an intent; the screen is then built from that same intent so
        // that its extras reach GroupManageActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupManageActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GroupManageActivity.class, open).setup().get();
    }

    private static List<String> shelfClasses() {
        List<String> names = new ArrayList<String>();
        // Reads names straight from the shelf's tree in tree order; every caller uses contains, so
        // the order does not matter.
        BookClassRoot classes = BooksManager.getVersion2ClassWithOutAll();
        for (int i = 0; i < classes.size(); i++) {
            names.add(classes.get(i).getName());
        }
        return names;
    }

    /** The signed-in user's classes that the server keeps (cloudclass/get). */
    private static String storedClasses() throws Exception {
        // A one-slot array lets the callback lambda hand its answer to the polling thread.
        final String[] stored = new String[1];
        JSONObject ask = new JSONObject();
        // Only the current sync token is sent, so the answer describes whoever is signed in when
        // the call is made.
        ask.put("usertoken", MainActivity.GetSyncUtility().getToken());
        // Asks the server through the app's cloud helper rather than the shelf, so callers see
        // what the server holds, not what the shelf shows.
        CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/get", null, ask.toString(), null,
                dh -> {
                    try {
                        stored[0] = dh.getString();
                    } catch (Exception e) {
                        // A failure is stored as its text, which ends the wait below and makes the
                        // callers' contains checks fail on that text instead of hanging.
                        stored[0] = e.toString();
                    }
                });
        // The callback may arrive later on another thread, so the slot is polled until it is
        // filled.
        SdkScreens.waitUntil(() -> stored[0] != null);
        return stored[0];
    }

    /** 新建分组 with the name typed in. */
    private static Dialog newClassDialog(GroupManageActivity screen, String title) {
        // The name is typed but not confirmed, so a caller can either tap 确定 or inspect whether it
        // is enabled.
        screen.findViewById(R.id.library_re_new_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_group_rename_input)).setText(title);
        return dialog;
    }

    @Test
    public void aNameTypedInTheNewClassDialogCanBeConfirmed() throws Exception {
        // No sign-in here: the dialog's behaviour is checked on a fresh main screen.
        GroupManageActivity screen = openGroupManage(SdkScreens.openMainScreen());
        screen.findViewById(R.id.library_re_new_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dialog_group_rename_input);
        name.setText("课题资料");
        // Typing a non-empty name is what enables 确定.
        assertTrue(dialog.findViewById(R.id.dialog_group_rename_ok).isEnabled());
        // the clear button at the field's right end
        assertNotNull(name.getCompoundDrawables()[2]);
    }

    @Test
    public void newClassesAreStoredForTheSignedInUser() throws Exception {
        MainActivity main = SdkScreens.openMainScreen();
        // Signs in before 分组管理 opens, so the classes created below belong to this user and are
        // uploaded for them.
        SdkScreens.signIn("newcomer", "Nc#2024");
        GroupManageActivity screen = openGroupManage(main);
        for (final String title : new String[] {"课题资料", "会议论文"}) {
            newClassDialog(screen, title).findViewById(R.id.dialog_group_rename_ok).performClick();
            // Each title is waited for before the next dialog opens, so the duplicate check below
            // sees both classes in the tree.
            SdkScreens.waitUntil(() -> shelfClasses().contains(title));
        }
        // a second class of a name that a class has is refused
        assertFalse(newClassDialog(screen, "课题资料").findViewById(R.id.dialog_group_rename_ok).isEnabled());

        // stored on the server for this user (the shelf sends its classes in the background)
        final String[] stored = new String[1];
        try {
            // The assignment inside the lambda keeps the server's latest answer, so a timeout can
            // report what the server actually held.
            SdkScreens.waitUntil(() -> (stored[0] = storedClasses()).contains("课题资料") && stored[0].contains("会议论文"));
        } catch (AssertionError e) {
            // The wait's own assertion is replaced by one that carries the server's last answer.
            throw new AssertionError(stored[0]);
        }

        // 同步 takes the server's classes in place of the shelf's
        screen.finish();
        // Synced twice: the second sync must not add the classes again, which assertListedOnce
        // then checks.
        synchronize(main, 2);
        synchronize(main, 2);
        assertListedOnce(main, "课题资料", "会议论文");

        // a new device: no local classes; the next sign-in brings them back, 同步 keeps them once
        new File(MyCnkiAccount.getInstance().getUserProfileDir(), "bookclass.plist").delete();
        // With the local class file gone, this sign-in can only get the classes back from the
        // server.
        SdkScreens.signIn("newcomer", "Nc#2024");
        SdkScreens.waitUntil(() -> shelfClasses().containsAll(Arrays.asList("课题资料", "会议论文")));
        synchronize(main, 2);
        synchronize(main, 2);
        assertListedOnce(main, "课题资料", "会议论文");
        screen = openGroupManage(main);
        Dialog dialog = newClassDialog(screen, "会议论文");
        // The duplicate check also holds for classes that came back from the server.
        assertFalse(dialog.findViewById(R.id.dialog_group_rename_ok).isEnabled());
        dialog.dismiss();

        // a class deleted in 分组管理 (the row's 删除) leaves the shelf and the server
        ViewGroup list = screen.findViewById(R.id.library_re_group_list);
        // Only laid-out rows are searched, and 删除 is tapped on every row whose name label matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("课题资料".equals(((TextView) list.getChildAt(i).findViewById(R.id.library_re_group_name)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.library_grouplist_delete).performClick();
            }
        }
        // Both conditions are polled together because the shelf's removal and the server's
        // deletion can finish at different times.
        SdkScreens.waitUntil(() -> !shelfClasses().contains("课题资料") && !storedClasses().contains("课题资料"));
        screen.finish();
        assertListedOnce(main, "会议论文");
        // the next sign-in on this device reads back the classes that 删除 saved
        SdkScreens.signIn("newcomer", "Nc#2024");
        // Only 会议论文 remains, so a single rebuilt tree entry is enough to treat the sync as done.
        synchronize(main, 1);
        assertListedOnce(main, "会议论文");
    }

    /** A journal paper downloaded from its detail page, which puts it on the shelf. */
    /**
     * 文献馆's class list (the title's 全部), its rows as they read ("会议论文(1)"), sorted; the row
     * named pick, if any, is tapped, which closes the list.
     */
    private static List<String> classList(MainActivity main, String pick) {
        // Opens the popup anew on every call, so each call reads the counts as they stand now.
        main.findViewById(R.id.fragment_library_re_classify_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.library_re_classify_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter's getView rather than taken from the ListView's
            // children, so rows outside the visible area are read too.
            View row = list.getAdapter().getView(i, null, list);
            // The row's texts are joined with no separator, which gives strings such as 会议论文(1).
            rows.add(String.join("", SdkScreens.texts(row)));
            // The match needs the name followed by "(": picking 会议 tests startsWith("会议("), which
            // "会议论文(1)" does not satisfy, so one name never picks a longer one.
            if (pick != null && rows.get(i).startsWith(pick + "(")) {
                list.performItemClick(row, i, i);
            }
        }
        // Dismissed only when no pick has already closed it.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        // Sorting happens after picking, so the index i passed above was still the adapter
        // position; the sorted result makes the comparison independent of the adapter's order.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void theClassListCountsEachClassesBooksAndListsThePickedOnes() throws Exception {
        final String first = "公共图书馆数字资源长期保存策略研究";
        final String second = "基于知识图谱的学术文献检索方法";
        MainActivity main = SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
        // Two papers are downloaded so that 全部分类 and 期刊 each count 2.
        SdkScreens.download("TSQB202105001", first);
        SdkScreens.download("QBXB202203007", second);
        GroupManageActivity screen = openGroupManage(main);
        // 显示默认分组
        assertTrue(((ToggleButton) screen.findViewById(R.id.library_re_group_default_list)).isChecked());
        for (final String title : new String[] {"课题资料", "会议论文"}) {
            newClassDialog(screen, title).findViewById(R.id.dialog_group_rename_ok).performClick();
            SdkScreens.waitUntil(() -> shelfClasses().contains(title));
        }
        // Waits until the server holds both classes before books are moved, since 同步 alongside
        // uploads lost classes (see synchronize).
        SdkScreens.waitUntil(() -> storedClasses().contains("课题资料") && storedClasses().contains("会议论文"));
        screen.finish();

        // 编辑, the first book selected, 移动 to 会议论文, 完成
        final ListView books = main.findViewById(R.id.fragment_libraryre_booklist);
        // Both books must be listed before edit mode starts.
        SdkScreens.waitUntil(() -> SdkScreens.texts(books).containsAll(Arrays.asList(first, second)));
        main.findViewById(R.id.fragment_library_re_edit).performClick();
        SdkScreens.idle(2);
        // The row order is not fixed, so the moved book is whichever one shows first, and the
        // other is kept for the checks below.
        final String moved = SdkScreens.texts(books.getChildAt(0)).contains(first) ? first : second;
        final String other = moved.equals(first) ? second : first;
        books.getChildAt(0).findViewById(R.id.library_booklist_re_swipe).performClick();
        SdkScreens.idle(2);
        View moveTo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.library_move_to_group);
        // 移动 must be enabled once a book is selected.
        assertTrue(moveTo.isEnabled());
        moveTo.performClick();
        // 移动 opens GroupManageActivity as the target picker; it is built from the intent the tap
        // started.
        GroupManageActivity move = Robolectric.buildActivity(GroupManageActivity.class, SdkScreens.nextStarted()).setup().get();
        ListView targets = move.findViewById(R.id.library_re_group_list);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View row = targets.getChildAt(i);
            if ("会议论文".equals(((TextView) row.findViewById(R.id.library_re_group_name)).getText().toString())) {
                // The child index is turned into the adapter position, and its id is passed as the
                // click would pass it.
                int position = targets.getPositionForView(row);
                targets.performItemClick(row, position, targets.getItemIdAtPosition(position));
            }
        }
        move.finish();
        // 完成 ends edit mode on the shelf.
        main.findViewById(R.id.fragment_library_re_complete).performClick();

        // Expected after the move: 会议论文 holds the one moved book, 课题资料 none, and both papers count
        // under 全部分类 and 期刊. The order is what Collections.sort gives, matching classList's
        // output.
        final List<String> counted = Arrays.asList("会议论文(1)", "全部分类(2)", "期刊(2)", "课题资料(0)");
        // Round 0 checks the local result; round 1 checks the same after a sync rebuilds the tree
        // from the server, so counts and membership must survive it.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                synchronize(main, 2);
            }
            try {
                SdkScreens.waitUntil(() -> classList(main, null).equals(counted));
            } catch (AssertionError e) {
                // Rethrown with the rows as they stand, so a mismatch shows the actual counts.
                throw new AssertionError(classList(main, null).toString());
            }
            // The picks alternate so that each one must change the book list, for example 全部分类
            // between two picks of 会议论文.
            classList(main, "会议论文");
            SdkScreens.waitUntil(() -> SdkScreens.texts(books).contains(moved) && !SdkScreens.texts(books).contains(other));
            classList(main, "全部分类");
            SdkScreens.waitUntil(() -> SdkScreens.texts(books).containsAll(Arrays.asList(first, second)));
            classList(main, "会议论文");
            SdkScreens.waitUntil(() -> !SdkScreens.texts(books).contains(other));
            classList(main, "期刊");
            SdkScreens.waitUntil(() -> SdkScreens.texts(books).containsAll(Arrays.asList(first, second)));
        }
    }

    /**
     * 同步, until its progress is gone and the shelf's tree holds the server's classes (so many of
     * them) as new objects, which the sync builds from the server's list. It is pressed once the
     * program is quiet: the sign-in's own sync and the uploads of a move (移动) run in the
     * background, and 同步 beside them lost the move or the user's classes.
     */
    private static void synchronize(MainActivity main, int stored) throws Exception {
        // Waits for the app's background work to go quiet before 同步 is pressed.
        SdkScreens.settle();
        // The root is captured once and polled after the sync, so the sync has to replace the
        // root's children in place; a replaced root would leave the count at zero.
        BookClassRoot tree = UserData.getBookClassRoot();
        // An identity set is used because rebuilt entries might equal the old ones by equals; only
        // identity shows that they are new objects.
        Set<Object> before = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (int i = 0; i < tree.size(); i++) {
            before.add(tree.get(i));
        }
        SdkScreens.synchronize(main);
        // Counts the entries the old set lacks. With old entries A and B and a tree holding new A'
        // and B', rebuilt is 2, which meets stored = 2 once the progress view is also hidden.
        SdkScreens.waitUntil(() -> {
            int rebuilt = 0;
            for (int i = 0; i < tree.size(); i++) {
                rebuilt += before.contains(tree.get(i)) ? 0 : 1;
            }
            return rebuilt >= stored && !main.findViewById(R.id.library_sync_progress).isShown();
        });
    }

    /**
     * 文献馆's class list (the title's popup) lists 全部分类 and the user's classes, and the rows of
     * 分组管理, opened anew, the defaults and then the user's classes, each once.
     */
    private static void assertListedOnce(MainActivity main, String... classes) throws Exception {
        main.findViewById(R.id.fragment_library_re_classify_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.library_re_classify_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads each item's mName rather than the row text, so the counts in brackets do not
            // take part in the comparison.
            rows.add(((ClassListCell) list.getAdapter().getItem(i)).mName);
        }
        popup.dismiss();
        // the user's classes in the order of the self-defined class map, which is not the tree's
        List<String> want = listed(classes, "全部分类");
        Collections.sort(want);
        Collections.sort(rows);
        assertEquals(want, rows);

        // 分组管理 is opened anew so its rows reflect the current tree.
        GroupManageActivity screen = openGroupManage(main);
        list = screen.findViewById(R.id.library_re_group_list);
        rows.clear();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.library_re_group_name)).getText().toString());
        }
        // Compared in order: 未分类, 期刊 and 报纸 first, then the classes in argument order, so callers
        // must pass them in the order this screen shows them. Any duplicate row lengthens the list
        // and fails the check.
        assertEquals(listed(classes, "未分类", "期刊", "报纸"), rows);
        screen.finish();
    }

    private static List<String> listed(String[] classes, String... first) {
        // Returns a new mutable list with first ahead of classes, so callers may sort it.
        List<String> names = new ArrayList<String>(Arrays.asList(first));
        names.addAll(Arrays.asList(classes));
        return names;
    }
}
