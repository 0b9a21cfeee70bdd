/*
 * Screen tests of the person area, all against one loopback server, each starting from a fresh app
 * with the main screen open and a test account signed in. Most tests open PersonViewActivity with
 * a view extra (PERSONINFO, SECURITYVIEW) and click list rows by position, so the row order of
 * those lists is relied on. Results are read through Robolectric shadows: started intents, toasts,
 * the latest dialog or popup window, and registered receivers. The saved profile is checked by
 * asking the server again through UserData. Two private helpers, change and tip, fill the password
 * form and wait for the next tip dialog.
 */
package com.drarorel.android.cnkimobile.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.BroadCastReceiver.LogoutBroadCastReceiver;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UserData;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimoble.activity.Activity_MyMark;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MessageActivity;
import com.drarorel.android.cnkimoble.activity.OrganMsgActivity;
import com.drarorel.android.cnkimoble.activity.PersonInPutActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.ScholarClaimScreenTest;
import com.drarorel.android.cnkimoble.activity.ScholarMsgActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.activity.SubjectMsgActivity;
import com.drarorel.android.cnkimoble.activity.SysMsgActivity;
import com.drarorel.android.server.note.SyncNote;
import com.drarorel.android.server.note.SyncNoteRemote;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Saving the profile with a new nickname keeps the account's mobile on the server; 修改密码 with
 * the right old password changes the password of the next sign-in; 消息中心's tabs and 通知's rows;
 * the phone binding left early, 我的笔记's share, and the main screen's person view once closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoScreenTest {

    /**
     * Shared by every test; started before the first and stopped after the last.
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

    /**
     * The main screen opened in startApp; the note-sharing test clicks its library tab and syncs
     * through it.
     */
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        main = SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
    }

    @Test
    public void savingTheProfileKeepsTheMobile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "PERSONINFO");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.person_info_listview1);
        // the nickname row opens its editor
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        PersonInPutActivity editor = Robolectric.buildActivity(PersonInPutActivity.class, edit).setup().get();
        // The fragment is looked up by its container id, and the text field is then found inside
        // the fragment's view.
        EditText input = editor.getSupportFragmentManager().findFragmentById(R.id.person_input_content)
                .getView().findViewById(R.id.person_input_content);
        input.setText("芳草");
        editor.findViewById(R.id.person_input_topbar_complete).performClick();
        // The result code and intent set by the editor are handed back to the profile screen
        // through its shadow, so the new nickname reaches it before saving.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        screen.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous; the success toast is the signal that the save finished.
        SdkScreens.waitUntil(() -> "个人信息保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A one-element array lets the anonymous handler store the reply that the test thread then
        // polls for.
        final String[] answer = {null};
        // Fetches the profile again with the current sync token, so the checks read what the
        // server stored rather than what the screen shows.
        UserData.getUserInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = (String) msg.obj;
            }
        }, MainActivity.GetSyncUtility().getToken());
        SdkScreens.waitUntil(() -> answer[0] != null);
        JSONObject profile = new JSONObject(answer[0]);
        assertEquals("芳草", profile.getString("nickname"));
        // The mobile was never edited in this test; it must come back unchanged after the save.
        assertEquals("13800000003", profile.getString("mobile"));
    }

    /** 拍照 of the head picture hands the phone's camera a file of the app's own provider. */
    @Test
    public void takingAHeadPhotoOpensTheCamera() throws Exception {
        ScholarClaimScreenTest.forgetProviderFolders();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        // A camera activity is registered for ACTION_IMAGE_CAPTURE with the default category, so
        // the capture intent has an app to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        Intent intent = new Intent(app, PersonViewActivity.class).putExtra("view", "PERSONINFO");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        // Drains the intents started for result so far, so the next one read after the clicks is
        // the camera request.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        ListView rows = screen.findViewById(R.id.person_info_listview1);
        // Row 0 is the head picture row, and the first entry of the source dialog is the one that
        // takes a photo.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.layout_select_image_listview);
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        SdkScreens.idle(1);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI handed to the camera must carry the app's own fileprovider authority.
        assertEquals(app.getPackageName() + ".fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
    }

    /** lina's password (no other test here signs lina in), by 账户安全's 修改密码 row. */
    @Test
    public void changingThePasswordSignsInWithTheNewOne() throws Exception {
        // Signs a second account in over the one from startApp, so the password change leaves the
        // account the other tests use untouched.
        SdkScreens.signIn("lina", "Ln#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "SECURITYVIEW");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.person_account_listview);
        // Row 2 of the account list opens the password form on the same screen.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        change(screen, "Ln#2099", "Ln2025ok");
        // A wrong old password first; its tip must say the old password is wrong, and the same
        // form is then used for the second try.
        assertTrue(tip().contains("原密码不正确"));
        change(screen, "Ln#2024", "Ln2025ok");
        assertEquals("Password changed, please log in again", tip());
        // Clears earlier started intents, so nextStarted returns the screen opened by the dialog's
        // OK button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.style4_ok).performClick();

        Intent next = SdkScreens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("lina");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Ln#2024");
        login.findViewById(R.id.btn_login).performClick();
        // The old password must now be refused.
        assertEquals("Wrong user name or password", tip());
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Ln2025ok");
        login.findViewById(R.id.btn_login).performClick();
        // A successful sign-in with the new password finishes the login screen.
        SdkScreens.waitUntil(() -> login.isFinishing());
    }

    @Test
    public void accountSecurityOpensOnItsOverview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "SECURITYVIEW");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        SdkScreens.idle(1);
        assertTrue(screen.findViewById(R.id.person_account_listview).isShown());
        // The password form is part of the same layout but stays hidden until its row is chosen.
        assertFalse(screen.findViewById(R.id.person_pwd_ok).isShown());
    }

    /**
     * 我的笔记's share of a note of a shelf book (the note synced from the user's other device), to
     * 微信: the chosen app gets the picture through the app's own provider, allowed to read it.
     */
    @Test
    public void sharingANoteHandsThePictureThroughTheAppsProvider() throws Exception {
        ScholarClaimScreenTest.forgetProviderFolders();
        Application app = RuntimeEnvironment.getApplication();
        String book = "TSQB202105001";
        String title = "公共图书馆数字资源长期保存策略研究";
        // Downloads the book so it stands on the shelf, then closes the screen the helper returns.
        SdkScreens.download(book, title).finish();
        NoteObject note = NoteObject.createNoteObject(NoteObject.XOB_HIGHLIGHT);
        note.setTitle("长期保存");
        note.setDesc("要点一");
        final boolean[] done = new boolean[1];
        // The note is added to the server under the lower-case book id, as another device would;
        // the callback sets done[0], which the test waits on before syncing.
        new SyncNoteRemote().addNote(book.toLowerCase(), SyncNote.serialNoteItem(note), note.getId(), "0",
                holder -> done[0] = true);
        SdkScreens.waitUntil(() -> done[0]);
        main.findViewById(R.id.tab_library_layout).performClick();
        // Syncing from the library tab must bring the server's note into the books manager; the
        // total note count reaching one confirms it.
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> CnkiBooks.GetBooksManager().getTotalNote1().size() == 1);
        SdkScreens.settle();
        Activity_MyMark screen = Robolectric.buildActivity(Activity_MyMark.class, new Intent(app, Activity_MyMark.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle);
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).contains(title));
        // The isshow button expands the book's entry, which adds a second child holding the note
        // and its share button.
        list.getChildAt(0).findViewById(R.id.isshow).performClick();
        SdkScreens.waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.mark_share).performClick();
        SdkScreens.idle(1);
        ArrayList<View> targets = new ArrayList<View>();
        // The share popup is searched by text for the 微信 target.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(targets, "微信", View.FIND_VIEWS_WITH_TEXT);
        shadowOf(app).clearNextStartedActivities();
        targets.get(0).performClick();
        // The started intent carries the send intent inside EXTRA_INTENT; the stream URI and the
        // read grant are checked on that inner intent.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getPackageName() + ".fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The SDK's main screen opened once more and closed: its person view listens no longer. */
    @Test
    public void closingTheMainScreenLeavesNoAccountListenersBehind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Counted before a second main screen opens, so receivers of the main screen from startApp
        // are already included and cancel out.
        long before = accountListeners(app);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        // Gives the new main screen time to register its listeners before it is torn down.
        SdkScreens.idle(10);
        again.pause().stop().destroy();
        SdkScreens.idle(1);
        // Equal counts mean the closed screen unregistered every login and logout receiver it
        // registered.
        assertEquals(before, accountListeners(app));
    }

    private static long accountListeners(Application app) {
        // Counts registered receivers that are LoginReceiver or LogoutBroadCastReceiver instances.
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver instanceof LoginReceiver
                || r.broadcastReceiver instanceof LogoutBroadCastReceiver).count();
    }

    /** 账户安全's phone row, a code asked for a new number, and the screen left before the answer. */
    @Test
    public void leavingThePhoneBindingBeforeTheCodeIsSentKeepsTheAppRunning() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "SECURITYVIEW");
        ActivityController<PersonViewActivity> controller = Robolectric.buildActivity(PersonViewActivity.class, intent).setup();
        PersonViewActivity screen = controller.get();
        ListView rows = screen.findViewById(R.id.person_account_listview);
        // Row 0 of the account list is the phone row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SdkScreens.idle(1);
        ArrayList<View> found = new ArrayList<View>();
        screen.findViewById(R.id.activity_person_account_root).findViewsWithText(found, "获取验证码", View.FIND_VIEWS_WITH_TEXT);
        View getCode = found.get(0);
        // the new number's field, above the button
        ((EditText) ((ViewGroup) getCode.getParent()).getChildAt(1)).setText("13900000099");
        getCode.performClick();
        // The screen is destroyed right after the code request, before its reply can arrive.
        controller.pause().stop().destroy();
        // Waits until no thread whose class name ends in net.MyThread is alive, so the request has
        // finished and its reply has been handled.
        SdkScreens.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("net.MyThread")));
        SdkScreens.idle(1);
        // The sent-code toast must not show for a screen that is already gone.
        assertFalse("验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills old, new and repeat fields, the repeat matching the new password so only the old
     * password decides the outcome, then submits.
     */
    private static void change(PersonViewActivity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.person_pwd_oldpwd_edit)).setText(old);
        ((EditText) screen.findViewById(R.id.person_pwd_newpwd_edit)).setText(fresh);
        ((EditText) screen.findViewById(R.id.person_pwd_repwd_edit)).setText(fresh);
        screen.findViewById(R.id.person_pwd_ok).performClick();
    }

    /** The text of the tip dialog that shows next. */
    private static String tip() throws Exception {
        // The current dialog is remembered so the wait ignores it and ends only once a different
        // dialog is showing.
        Dialog shown = ShadowDialog.getLatestDialog();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        // Reads the style4_tips text of that newer dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips)).getText().toString();
    }

    @Test
    public void messageCentreTabsSwitchTheList() throws Exception {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Each tab click switches which of listView_interact and rl_organ is shown; the asserts
        // check both views after each switch.
        screen.findViewById(R.id.rl_other_achieve).performClick();
        SdkScreens.idle(1);
        assertTrue(screen.findViewById(R.id.listView_interact).isShown());
        assertFalse(screen.findViewById(R.id.rl_organ).isShown());
        screen.findViewById(R.id.rl_cnki_include).performClick();
        SdkScreens.idle(1);
        assertTrue(screen.findViewById(R.id.rl_organ).isShown());
        assertFalse(screen.findViewById(R.id.listView_interact).isShown());
    }

    /** With the app's notifications turned off in the phone, for which the first row shows. */
    @Test
    public void noticeRowsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notification posting is set to ignored for the app's uid, so the screen shows the
        // settings row that the first entry below expects.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_POST_NOTIFICATION,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        SdkScreens.idle(1);
        shadowOf(app).clearNextStartedActivities();
        // Each pair holds a row label and what its click must start: a component class name, or
        // for the first row an action.
        String[][] rows = {{"通知权限未开启，是否前往设置开启？", "android.settings.SETTINGS"},
                {"机构消息", OrganMsgActivity.class.getName()}, {"学科", SubjectMsgActivity.class.getName()},
                {"系统消息", SysMsgActivity.class.getName()}, {"学者", ScholarMsgActivity.class.getName()}};
        for (String[] row : rows) {
            ArrayList<View> labels = new ArrayList<View>();
            screen.findViewById(R.id.content).findViewsWithText(labels, row[0], View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches every view whose text contains the label, so the last
            // match is taken as the row's label.
            View label = labels.isEmpty() ? null : labels.get(labels.size() - 1);
            assertTrue(row[0], label != null && label.isShown()
                    && ((View) label.getParent()).getHeight() >= 48 * app.getResources().getDisplayMetrics().density);
            ((View) label.getParent()).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Rows that open an activity are compared by class name; the settings row's intent has
            // no component, so its action is compared instead.
            assertEquals(row[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
    }
}
