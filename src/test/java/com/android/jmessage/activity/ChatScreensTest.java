/*
 * Robolectric end-to-end tests of chat features that drive the screens the way a user would,
 * against a loopback server and the IM client. Most tests sign in as one member, act in a chat,
 * then sign in as the other member in the same app and check what arrived. signInAs resets the app
 * and stores the resulting home screen in the static home field, which openChat, newChat and
 * fromMessageList read. Screens started for a result are built from the captured intent, and their
 * result is handed back by hand with receiveResult, so the test controls that order. Helpers find
 * widgets by walking view trees for a type and a text.
 */
package com.android.jmessage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.HostTestSupport;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.ui.activity.GroupMemberDeleteActivity;
import com.android.app.ui.activity.GroupSelectActivity;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.PickPictureActivity;
import com.android.app.ui.activity.PickPictureTotalActivity;
import com.android.app.ui.activity.ShowChatPictureActivity;
import com.android.app.ui.adapter.PickPictureAdapter;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import stubs.server.LoopbackServer;

/**
 * What the chat screen opens: pictures, voice messages and files sent between 张伟 (M0101) and
 * 李娜 (M0102) and opened on the other side, an @-mention in a group, forwarding, the chat's
 * settings (a group's member removed there), and do-not-disturb on a new room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * Created in setUp and stopped in tearDown for each test.
     */
    private LoopbackServer server;
    /** The home screen that the last sign-in opened. */
    private static HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reset and app start come before the sign-in, so a later sign-in replaces the earlier one.
     * The method returns only once the IM client reports memberId as the current user, so the IM
     * lookups that follow see this member.
     */
    private static void signInAs(String loginId, String password, String memberId) throws Exception {
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, loginId, password);
        HostTestSupport.waitUntil(() -> JMessageClient.getMyInfo() != null
                && memberId.equals(JMessageClient.getMyInfo().getUserName()));
        // The home screen is taken from the next started activity, so it has to be the one the
        // sign-in opened.
        home = HostTestSupport.nextScreen(HomeActivity.class);
    }

    /**
     * The single chat with targetId: from the home screen's message list when it lists the chat,
     * else from the contact's detail screen.
     */
    private static ChatActivity openChat(String targetId) {
        // A null conversation means this user has no chat with targetId yet, so the message list
        // has no row to tap.
        Conversation conv = JMessageClient.getSingleConversation(targetId);
        return conv != null ? fromMessageList(conv) : HostTestSupport.chatFromContacts(home, targetId);
    }

    /** Taps the conversation's row in the home screen's message list and opens the chat it starts. */
    private static ChatActivity fromMessageList(Conversation conv) {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        // One-element arrays let the polled lambda hand back both the matching list and the row
        // position.
        final ListView[] list = new ListView[1];
        final int[] row = {-1};
        HostTestSupport.await(() -> (row[0] = rowOf(root(home), conv, list)) >= 0);
        // performItemClick with the row index as both position and id triggers the list's
        // item-click listener without a real row view.
        list[0].performItemClick(null, row[0], row[0]);
        return HostTestSupport.nextScreen(ChatActivity.class);
    }

    /** The position of the conversation's row in a shown list under v (that list goes to list[0]), or -1. */
    private static int rowOf(View v, Conversation conv, ListView[] list) {
        // Only a shown ListView is scanned item by item, matching on the conversation id; for any
        // other view the loop condition fails at once.
        for (int i = 0; v instanceof ListView && v.isShown() && i < ((ListView) v).getCount(); i++) {
            Object item = ((ListView) v).getItemAtPosition(i);
            if (item instanceof Conversation && conv.getId().equals(((Conversation) item).getId())) {
                list[0] = (ListView) v;
                return i;
            }
        }
        // Recurses into the children depth-first, and the first list that holds the conversation
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int row = rowOf(((ViewGroup) v).getChildAt(i), conv, list);
            if (row >= 0) {
                return row;
            }
        }
        return -1;
    }

    /**
     * The message list's 发起群聊: picks the members department by department on the picker and
     * creates the group chat, which opens.
     */
    private static ChatActivity newChat(String... members) {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        // The create button appears only after the tab switch has laid out the message list.
        HostTestSupport.await(() -> home.findViewById(R.id.create_group_btn) != null);
        home.findViewById(R.id.create_group_btn).performClick();
        // The create button opens a popup window, and its group-creation entry is clicked through
        // the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.create_group_ll).performClick();
        GroupSelectActivity picker = HostTestSupport.nextScreen(GroupSelectActivity.class);
        // pick returns the department screen where the last member was ticked, and that screen's
        // create button makes the group.
        pick(picker, Arrays.asList(members)).findViewById(R.id.create_group_chat).performClick();
        return HostTestSupport.nextScreen(ChatActivity.class);
    }

    /**
     * Opens each department of the picker's first screen and ticks the members listed there;
     * returns the screen of the last tick, whose 创建 is pressed (the others are left with back).
     */
    private static GroupSelectActivity pick(GroupSelectActivity picker, List<String> members) {
        ExpandableListView depts = picker.findViewById(R.id.list);
        // Waits until the first group of the picker's list has department rows.
        HostTestSupport.await(() -> depts.getExpandableListAdapter() != null && depts.getExpandableListAdapter().getChildrenCount(0) > 0);
        GroupSelectActivity last = null;
        for (int d = 0; d < depts.getExpandableListAdapter().getChildrenCount(0); d++) {
            // Each department row is built fresh from the adapter and its row layout is clicked,
            // which opens a nested picker screen for that department.
            depts.getExpandableListAdapter().getChildView(0, d, false, null, depts).findViewById(R.id.rl_groupdetails).performClick();
            GroupSelectActivity dept = HostTestSupport.nextScreen(GroupSelectActivity.class);
            ExpandableListView list = dept.findViewById(R.id.list);
            // On a department screen the members sit in group 1 of the list, and each child there
            // is a map that carries memberId.
            HostTestSupport.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(1) > 0);
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            boolean ticked = false;
            for (int i = 0; i < rows.getChildrenCount(1); i++) {
                if (members.contains(((Map<?, ?>) rows.getChild(1, i)).get("memberId"))) {
                    rows.getChildView(1, i, false, null, list).findViewById(R.id.rl_groupdetails).performClick();
                    ticked = true;
                }
            }
            // At most one department screen stays open besides the first. If this department had
            // ticks, the previous holder of ticks is finished and this screen becomes last;
            // otherwise this screen is finished. Example: with ticks in departments 0 and 2,
            // screen 1 is finished at once, screen 0 is finished when screen 2 takes over, and
            // last ends as screen 2.
            GroupSelectActivity back = ticked ? last : dept;
            last = ticked ? dept : last;
            if (back != null) {
                back.finish();
            }
        }
        return last;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserts that the intent targets the expected class before building it, so a wrong screen
        // fails here and not later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks that fall due within millis, so posted UI work and delayed
        // callbacks get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    /**
     * This walk ignores visibility, so texts of hidden views are collected too.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first view of type whose text equals text; a null text matches
     * any view of that type. Returns null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString())))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static ListView messages(ChatActivity chat) {
        // The chat's message list is taken as the first ListView found in the decor view.
        return find(root(chat), ListView.class, null);
    }

    /** The texts of the chat's message rows, oldest first. */
    private static List<String> rows(ChatActivity chat) {
        ListView list = messages(chat);
        List<String> out = new ArrayList<String>();
        // Each row is built fresh from the adapter with no recycled view, so rows that are off
        // screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the last message whose row shows a text starting with prefix. */
    private static void tapLast(ChatActivity chat, String prefix) {
        ListView list = messages(chat);
        // Walks from the newest row backwards. A text counts if it starts with prefix or has
        // prefix after a colon and space, which covers both sent rows and received rows with a
        // sender prefix. Throws when no row matches.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            for (String t : texts(row)) {
                if (t.startsWith(prefix) || t.contains(": " + prefix)) {
                    list.performItemClick(row, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no message " + prefix);
    }

    private static Intent nextStarted(Activity a) {
        // getNextStartedActivity consumes the intent, so each call returns the next one, and a
        // null fails the assertion.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    // ------------------------------------------------------------------ pictures

    /** The phone's picture library (MediaStore), holding the pictures the test puts there. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared static state; picture replaces its contents with the newest file only.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes an 8x8 PNG filled with color into the app's external files directory and makes it the
     * gallery's only picture.
     */
    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.PATHS.clear();
        Gallery.PATHS.add(file.getAbsolutePath());
        return file;
    }

    /** Picks the gallery's picture through the chat's 图片 button and the picker screens. */
    private static void sendPicture(ChatActivity chat) throws Exception {
        find(root(chat), Button.class, "图片").performClick();
        // The picture button starts the album screen for a result; the intent is captured here and
        // the screen is built from it.
        ShadowActivity.IntentForResult forTotal = shadowOf(chat).getNextStartedActivityForResult();
        PickPictureTotalActivity total = open(PickPictureTotalActivity.class, forTotal.intent);
        // The album list is taken by position as the first child of the content view.
        ListView albums = (ListView) ((ViewGroup) root(total).findViewById(android.R.id.content)).getChildAt(0);
        albums.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult forPick = shadowOf(total).getNextStartedActivityForResult();
        PickPictureActivity pick = open(PickPictureActivity.class, forPick.intent);
        // Lets the picker bind its rows so the checkbox exists before it is searched for.
        idle(100);
        find(root(pick), CheckBox.class, null).setChecked(true);
        pick.findViewById(R.id.pick_picture_send_btn).performClick();
        HostTestSupport.waitUntil(() -> pick.isFinishing());
        // Results go back by hand from the inside out: the picker's result to the album screen,
        // which then finishes, then the album screen's result to the chat, which sends the
        // picture.
        shadowOf(total).receiveResult(forPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(total.isFinishing());
        shadowOf(chat).receiveResult(forTotal.intent, shadowOf(total).getResultCode(), shadowOf(total).getResultIntent());
        idle(100);
    }

    /** Taps the picture from the other side and returns the picture screen it opens. */
    private static ShowChatPictureActivity openPicture(ChatActivity chat, String from) {
        // A received picture shows as the sender's title, a colon and the picture tag.
        assertTrue(rows(chat).contains(from + ": [图片]"));
        tapLast(chat, "[图片]");
        return open(ShowChatPictureActivity.class, nextStarted(chat));
    }

    @Test
    public void aPictureGoesBothWaysAndOpensOnTheOtherSide() throws Exception {
        // Registers the Gallery provider, so the album screen's queries return the test's
        // pictures.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        signInAs("zhangwei", "Zw#2024", "M0101");
        File red = picture("red.png", 0xffff0000);
        ChatActivity chat = openChat("M0102");
        sendPicture(chat);
        assertTrue(rows(chat).contains("[图片]"));

        signInAs("lina", "Ln#2024", "M0102");
        ChatActivity linaChat = openChat("M0101");
        // The conversation title is the name that the other side's messages are prefixed with.
        ShowChatPictureActivity shown = openPicture(linaChat, JMessageClient.getSingleConversation("M0101").getTitle());
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(shown.getIntent());
        // The picture screen's url is the file URL built from the sent file's absolute path.
        assertEquals("file://" + red.getAbsolutePath(), MapUtil.getString(data, "url"));
        // With one picture in the chat the title reads 1/1; after a second picture, tapping the
        // newest reads 2/2.
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.chat_pic_title)).getText().toString());

        File blue = picture("blue.png", 0xff0000ff);
        sendPicture(linaChat);

        signInAs("zhangwei", "Zw#2024", "M0101");
        ChatActivity back = openChat("M0102");
        shown = openPicture(back, JMessageClient.getSingleConversation("M0102").getTitle());
        assertEquals("file://" + blue.getAbsolutePath(), MapUtil.getString((Map<?, ?>) IntentUtil.getData(shown.getIntent()), "url"));
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.chat_pic_title)).getText().toString());
    }

    @Test
    public void aPictureCheckedInTheBrowserCountsOnThePicker() throws Exception {
        PickPictureActivity pick = openPicker();
        ((GridView) pick.findViewById(R.id.child_grid)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult forBrowser = shadowOf(pick).getNextStartedActivityForResult();
        BrowserViewPagerActivity browser = open(BrowserViewPagerActivity.class, forBrowser.intent);
        find(root(browser), CheckBox.class, "选择").setChecked(true);
        browser.onBackPressed();
        // Android hands a result back only to a screen started for one (request code 0 or more)
        if (forBrowser.requestCode >= 0) {
            shadowOf(pick).receiveResult(forBrowser.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        }
        // The send button's label counts the picked pictures against the limit of 9 shown in it.
        assertEquals("发送(1/9)", ((TextView) pick.findViewById(R.id.pick_picture_send_btn)).getText().toString());
    }

    @Test
    public void aPicturePickedOnThePickerStaysPickedAfterTheBrowser() throws Exception {
        PickPictureActivity pick = openPicker();
        GridView grid = pick.findViewById(R.id.child_grid);
        idle(100);
        // The first checkbox in the grid belongs to the only picture, at index 0.
        find(grid, CheckBox.class, null).setChecked(true);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult forBrowser = shadowOf(pick).getNextStartedActivityForResult();
        BrowserViewPagerActivity browser = open(BrowserViewPagerActivity.class, forBrowser.intent);
        browser.onBackPressed();
        shadowOf(pick).receiveResult(forBrowser.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // After the browser returns, the adapter's selection must still hold index 0 alone.
        assertEquals(Arrays.asList(0), ((PickPictureAdapter) grid.getAdapter()).getSelectItems());
    }

    /** The picture picker of a chat, opened on one red picture. */
    private static PickPictureActivity openPicker() throws Exception {
        // Resets the app without signing in; the picker is built directly from an intent that
        // carries one picture path.
        HostTestSupport.reset();
        HostTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickPictureActivity.class);
        // picture_list carries absolute paths, and picture also makes this file the gallery's
        // content.
        intent.putStringArrayListExtra("picture_list", new ArrayList<String>(Arrays.asList(picture("red.png", 0xffff0000).getAbsolutePath())));
        return open(PickPictureActivity.class, intent);
    }

    // ------------------------------------------------------------------ voice

    private static void recordVoice(ChatActivity chat, long millis) {
        Button voice = find(root(chat), Button.class, "按住说话");
        // Down and up share the same down time, so the press lasts for the idled millis, which
        // sets the length of the recording.
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(millis);
        voice.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // A short idle lets the recording be sent and its row be added.
        idle(100);
    }

    /** Taps the latest voice message and returns the player that it started. */
    private static ShadowMediaPlayer play(ChatActivity chat, String peer) {
        // The latest message of the peer's conversation is taken as the voice message to play.
        Message received = JMessageClient.getSingleConversation(peer).getLatestMessage();
        String path = ((VoiceContent) received.getContent()).getLocalPath();
        // Registers a 2000 ms duration for the voice file's data source, so the shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the player that the tap constructs.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        tapLast(chat, "[语音]");
        assertNotNull(player[0]);
        assertEquals(DataSource.toDataSource(path), player[0].getDataSource());
        return player[0];
    }

    @Test
    public void aVoiceMessageGoesBothWaysAndPlaysOnATap() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        ChatActivity chat = openChat("M0102");
        recordVoice(chat, 2000);
        // A 2000 ms press shows as a 2-second voice row; the 3000 ms press below shows as 3.
        assertTrue(rows(chat).contains("[语音] 2\""));

        signInAs("lina", "Ln#2024", "M0102");
        ChatActivity linaChat = openChat("M0101");
        assertEquals(ShadowMediaPlayer.State.STARTED, play(linaChat, "M0101").getState());
        recordVoice(linaChat, 3000);

        signInAs("zhangwei", "Zw#2024", "M0101");
        ChatActivity back = openChat("M0102");
        assertTrue(rows(back).contains(JMessageClient.getSingleConversation("M0102").getTitle() + ": [语音] 3\""));
        assertEquals(ShadowMediaPlayer.State.STARTED, play(back, "M0102").getState());
    }

    // ------------------------------------------------------------------ files

    /** Picks file through the chat's 文件 button, SendFileActivity and the system's file chooser. */
    private static void sendFile(ChatActivity chat, File file) {
        find(root(chat), Button.class, "文件").performClick();
        SendFileActivity picker = open(SendFileActivity.class, nextStarted(chat));
        // SendFileActivity starts the system chooser for a result, and the test answers it with
        // the file's URI as if it had been chosen.
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(100);
    }

    /**
     * Writes text as UTF-8 into the app's external files directory under name.
     */
    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void aFileGoesBothWaysAndOpensOnTheOtherSide() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        File report = file("周报.txt", "本周完成采编 12 篇");
        ChatActivity chat = openChat("M0102");
        sendFile(chat, report);
        assertTrue(rows(chat).contains("[文件] 周报.txt"));

        signInAs("lina", "Ln#2024", "M0102");
        ChatActivity linaChat = openChat("M0101");
        tapLast(linaChat, "[文件]");
        // Tapping a received file starts a view intent on the file's URI.
        Intent view = nextStarted(linaChat);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(report), view.getData());
        File reply = file("回执.txt", "已阅");
        sendFile(linaChat, reply);

        signInAs("zhangwei", "Zw#2024", "M0101");
        ChatActivity back = openChat("M0102");
        tapLast(back, "[文件] 回执.txt");
        assertEquals(Uri.fromFile(reply), nextStarted(back).getData());
    }

    // ------------------------------------------------------------------ @-mention, forwarding

    /** A group of the signed-in user with these members, made on the message list's 发起群聊 picker. */
    private static long newGroup(String... members) throws Exception {
        // The group chat's intent carries groupId, and the default of 0 means it was missing.
        long group = newChat(members).getIntent().getLongExtra("groupId", 0);
        assertTrue(group > 0);
        return group;
    }

    /** The group's chat, opened from the home screen's message list. */
    private static ChatActivity openGroupChat(long groupId) {
        return fromMessageList(JMessageClient.getGroupConversation(groupId));
    }

    private static void send(ChatActivity chat, String text) {
        EditText input = find(root(chat), EditText.class, null);
        input.append(text);
        find(root(chat), Button.class, "发送").performClick();
        idle(100);
    }

    @Test
    public void aGroupMessageMentionsAMemberPickedAfterAt() throws Exception {
        // 李娜 has used the app on this phone before (her organisation is the one stored here)
        signInAs("zhangwei", "Zw#2024", "M0101");
        signInAs("lina", "Ln#2024", "M0102");
        // her name comes to the IM service after the sign-in
        HostTestSupport.waitUntil(() -> "李娜".equals(JMessageClient.getMyInfo().getNickname()));
        signInAs("zhangwei", "Zw#2024", "M0101");
        long group = newGroup("M0102", "M0103");
        ChatActivity chat = openGroupChat(group);
        EditText input = find(root(chat), EditText.class, null);
        // Typing @ makes the chat start the member picker for a result.
        input.append("@");
        ShadowActivity.IntentForResult forAt = shadowOf(chat).getNextStartedActivityForResult();
        AtMemberActivity at = open(AtMemberActivity.class, forAt.intent);
        ListView members = at.findViewById(R.id.at_member_list);
        // The group has three members counting the creator, and the picker lists two of them.
        assertEquals(2, members.getAdapter().getCount());
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if ("M0102".equals(((cn.jpush.im.android.api.model.UserInfo) members.getAdapter().getItem(i)).getUserName())) {
                members.getAdapter().getView(i, null, members).findViewById(R.id.rl_groupdetails).performClick();
            }
        }
        // Clicking a member finishes the picker at once, and its result inserts the mention text
        // followed by a space.
        assertTrue(at.isFinishing());
        shadowOf(chat).receiveResult(forAt.intent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        assertEquals("@李娜 ", input.getText().toString());
        send(chat, "明天九点开会");

        signInAs("lina", "Ln#2024", "M0102");
        Message mention = JMessageClient.getGroupConversation(group).getLatestMessage();
        assertTrue(mention.isAtMe());
        // 李娜 opens the group from the home screen's message list
        ChatActivity opened = openGroupChat(group);
        // The chat opened from the list carries the mentioning message's id as atMsgId.
        assertEquals(mention.getId(), opened.getIntent().getIntExtra("atMsgId", 0));
        List<String> received = rows(opened);
        // The newest row is the received mention, prefixed by the sender's name and a colon.
        assertTrue(received.get(received.size() - 1).endsWith(": @李娜 明天九点开会"));
    }

    @Test
    public void aGroupMessageAfterAtAllMentionsEveryone() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        long group = newGroup("M0102", "M0103");
        ChatActivity chat = openGroupChat(group);
        find(root(chat), EditText.class, null).append("@");
        ShadowActivity.IntentForResult forAt = shadowOf(chat).getNextStartedActivityForResult();
        AtMemberActivity at = open(AtMemberActivity.class, forAt.intent);
        // The all-members option returns at once, so no member row is clicked.
        at.findViewById(R.id.at_all).performClick();
        shadowOf(chat).receiveResult(forAt.intent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        send(chat, "请全体参加");

        signInAs("lina", "Ln#2024", "M0102");
        Message mention = JMessageClient.getGroupConversation(group).getLatestMessage();
        assertTrue(mention.isAtAll());
        // The sent text starts with the all-members mention and a space before the typed words.
        assertEquals("@所有人 请全体参加", ((TextContent) mention.getContent()).getText());
    }

    @Test
    public void aLongPressedMessageIsForwardedToASecondChat() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        // Opening the chat with M0103 first makes its conversation exist, so the forward screen
        // lists it.
        openChat("M0103");
        ChatActivity chat = openChat("M0102");
        send(chat, "请查收本周的采编计划");
        ListView list = messages(chat);
        int last = list.getAdapter().getCount() - 1;
        // The long-click listener is called directly, with a null view, on the last row, which is
        // the message just sent.
        list.getOnItemLongClickListener().onItemLongClick(list, null, last, last);
        ForwardMsgActivity forward = open(ForwardMsgActivity.class, nextStarted(chat));
        ListView chats = forward.findViewById(R.id.forward_business_list);
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if ("M0103".equals(((Conversation) chats.getAdapter().getItem(i)).getTargetId())) {
                chats.getAdapter().getView(i, null, chats).findViewById(R.id.msg_item_ll).performClick();
            }
        }
        assertTrue(forward.isFinishing());
        idle(100);
        List<String> second = rows(openChat("M0103"));
        // Own messages show without a sender prefix, so the last row equals the forwarded text.
        assertEquals("请查收本周的采编计划", second.get(second.size() - 1));
    }

    // ------------------------------------------------------------------ room settings

    @Test
    public void doNotDisturbTakesOnePressOnANewRoom() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDataBase db = MyDataBase.getInstance(page);
        // what the new-chat page's script sends
        EventProcessor.getEventProcessor().addAction("umsapp://action/create-chat?members=[\"M0103\"]", page);
        final String[] room = new String[1];
        // Polls the room table until a row exists; moveToLast picks the newest room, the one just
        // created, and the cursor is closed on each poll.
        HostTestSupport.waitUntil(() -> {
            try (Cursor c = db.getReadableDatabase().rawQuery("select roomId from roomDetail", null)) {
                room[0] = c.moveToLast() ? c.getString(0) : null;
            }
            return room[0] != null;
        });
        // A new room starts with no_disturb set to 0, and a single action adds it to the
        // no-disturb list.
        assertEquals("0", db.getRoomDetail(room[0]).get("no_disturb"));

        EventProcessor.getEventProcessor().addAction("umsapp://action/room-no-disturb?roomId=" + room[0], page);
        idle(100);
        assertTrue(db.getNoDisturbList().contains(room[0]));
    }

    @Test
    public void theSettingsOpenTheRoomDetailOfASingleChatAndTheGroupDetailOfAGroup() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        ChatActivity chat = openChat("M0102");
        find(root(chat), TextView.class, "设置").performClick();
        idle(100);
        Intent single = nextStarted(chat);
        String url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(single), "url");
        // A single chat opens the room-detail view keyed by the peer's id, while a group opens
        // room-group-detail keyed by the group id, each with its own page.
        assertTrue(url, url.startsWith("umsapp://view/room-detail?roomId=M0102&"));
        assertTrue(url, url.contains("room-detail.html"));
        // Building the web screen from each intent checks that it starts without an error.
        open(MyWebViewActivity.class, single);

        long group = newGroup("M0102", "M0103");
        ChatActivity groupChat = openGroupChat(group);
        find(root(groupChat), TextView.class, "设置").performClick();
        idle(100);
        Intent detail = nextStarted(groupChat);
        url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(detail), "url");
        assertTrue(url, url.startsWith("umsapp://view/room-group-detail?roomId=" + group + "&"));
        assertTrue(url, url.contains("room-group-detail.html"));
        open(MyWebViewActivity.class, detail);
    }

    @Test
    public void theGroupSettingsRemoveAMemberPickedInTheMemberRemover() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        long group = newGroup("M0102", "M0103");
        ChatActivity chat = openGroupChat(group);
        String title = JMessageClient.getGroupConversation(group).getTitle();
        find(root(chat), TextView.class, "设置").performClick();
        idle(100);
        MyWebViewActivity page = open(MyWebViewActivity.class, nextStarted(chat));
        WebView web = find(root(page), WebView.class, null);
        // what the page's 删除成员 sends
        page.receive("umsapp://view/group-member-delete?groupId=" + group);
        idle(100);
        ShadowActivity.IntentForResult forDelete = shadowOf(page).getNextStartedActivityForResult();
        GroupMemberDeleteActivity remover = open(GroupMemberDeleteActivity.class, forDelete.intent);
        ListView members = remover.findViewById(R.id.group_member_list);
        // The remover lists all three members, the creator included.
        assertEquals(3, members.getAdapter().getCount());
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if ("M0103".equals(((cn.jpush.im.android.api.model.UserInfo) members.getAdapter().getItem(i)).getUserName())) {
                members.getAdapter().getView(i, null, members).findViewById(R.id.rl_groupdetails).performClick();
            }
        }
        remover.findViewById(R.id.del_group_member).performClick();
        assertTrue(remover.isFinishing());
        // Once the result is handed back, the page reloads its data, and the wait is for a loaded
        // URL that carries the group-detail request.
        shadowOf(page).receiveResult(forDelete.intent, shadowOf(remover).getResultCode(), shadowOf(remover).getResultIntent());
        String[] js = new String[1];
        HostTestSupport.waitUntil(() -> (js[0] = shadowOf(web).getLastLoadedUrl()) != null
                && js[0].contains("umsapp://data/room-group-detail-request"));

        List<String> left = new ArrayList<String>();
        for (cn.jpush.im.android.api.model.UserInfo member
                : ((GroupInfo) JMessageClient.getGroupConversation(group).getTargetInfo()).getGroupMembers()) {
            left.add(member.getUserName());
        }
        assertEquals(Arrays.asList("M0101", "M0102"), left);
        // The loaded URL is a script call whose second argument is the payload: the JSON sits
        // between the first comma-space and the last closing parenthesis.
        JSONObject data = JSON.parseObject(js[0].substring(js[0].indexOf(", ") + 2, js[0].lastIndexOf(')')));
        List<String> listed = new ArrayList<String>();
        for (Object member : JSON.parseArray(data.getString("members"))) {
            listed.add(((JSONObject) member).getString("memberId"));
        }
        // The members sent to the page match the IM group's remaining members in order, and the
        // group name matches the conversation title.
        assertEquals(left, listed);
        assertEquals(title, data.getString("name"));
    }

    @Test
    public void aVideoMessageOpensThePlayer() throws Exception {
        signInAs("zhangwei", "Zw#2024", "M0101");
        File video = file("现场.mp4", "mp4");
        FileContent content = new FileContent(video);
        // The video extra on the file content makes the chat treat the delivered file as a video.
        content.setStringExtra("video", "mp4");
        // The content is placed in the conversation with M0102 before the chat opens, so it shows
        // as a received message.
        ImStore.deliver("M0102", 0, content);
        ChatActivity chat = openChat("M0102");
        tapLast(chat, "[文件] 现场.mp4");
        Intent player = nextStarted(chat);
        // Tapping it starts the player with the file's plain absolute path as url, not a file URL.
        assertEquals(video.getAbsolutePath(), MapUtil.getString((Map<?, ?>) IntentUtil.getData(player), "url"));
        open(JMessageVideoPlayerActivity.class, player);
    }
}
