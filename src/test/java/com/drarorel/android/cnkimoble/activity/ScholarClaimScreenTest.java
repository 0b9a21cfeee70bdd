package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Claiming a scholar: 认领学者 opens the claim steps; the personal data form's 下一步 (after its
 * confirmation) lists the scholars of that name and unit, as the scholar search finds them, and
 * 认领 on one goes on to the identity step, whose 提交 claims the scholar for the user signed in
 * on the login screen; an empty name is refused with its message. The identity card photos of the
 * appeal's identity step and of 身份认证 are the app's own files, and go with their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class ScholarClaimScreenTest {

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
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
    }

    /** The claim steps, opened by 认领学者 on the claim screen, with the personal data typed in. */
    private static Activity fillIn(String name, String unit) throws Exception {
        Activity manage = Robolectric.buildActivity(ScholarClaimManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScholarClaimManageActivity.class)).setup().get();
        manage.findViewById(R.id.tv_claim_scholar).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(CreateAchieveLibraryActivity.class.getName(), next.getComponent().getClassName());
        Activity steps = Robolectric.buildActivity(CreateAchieveLibraryActivity.class, next).setup().get();
        ((EditText) steps.findViewById(R.id.realnameContent)).setText(name);
        ((EditText) steps.findViewById(R.id.unitContent)).setText(unit);
        ((EditText) steps.findViewById(R.id.phoneNumContent)).setText("13800000002");
        ((EditText) steps.findViewById(R.id.emailContent)).setText("someone@example.org");
        steps.findViewById(R.id.next_step).performClick();
        return steps;
    }

    private static void claims(String user, String password, String name, String unit, String shownUnit) throws Exception {
        SdkScreens.signIn(user, password);
        final Activity steps = fillIn(name, unit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        SdkScreens.waitUntil(() -> steps.findViewById(R.id.listView) != null
                && SdkScreens.texts(steps.findViewById(R.id.listView)).contains("认领"));
        ListView scholars = steps.findViewById(R.id.listView);
        List<String> row = SdkScreens.texts(scholars.getChildAt(0));
        assertTrue(row.toString(), row.contains(name) && row.contains("(" + shownUnit + ")"));

        scholars.getChildAt(0).findViewById(R.id.ll_claim).performClick();
        SdkScreens.idle(2);
        assertTrue(steps.findViewById(R.id.tv_submit).isShown());

        // the identity step's 提交 claims the scholar for the signed-in user, on the server and
        // on the claim-management screen
        ((EditText) steps.findViewById(R.id.et_id_num)).setText("110101199001011234");
        steps.findViewById(R.id.tv_submit).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete) != null);
        final String[] answer = {null};
        AchieveLibData.getMyClaimStatus(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = (String) msg.obj;
            }
        }, MainActivity.GetSyncUtility().getToken(), 0);
        SdkScreens.waitUntil(() -> answer[0] != null);
        JSONObject claim = new JSONObject(answer[0]);
        assertEquals(answer[0], 1, claim.getInt("status"));
        assertEquals("110101199001011234", claim.getString("cardnum"));
        final Activity manage = Robolectric.buildActivity(ScholarClaimManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScholarClaimManageActivity.class)
                        .putExtra("code", claim.getString("expcode"))).setup().get();
        SdkScreens.waitUntil(() -> SdkScreens.texts(manage.findViewById(R.id.listview)).contains(name));
    }

    @Test
    public void aScholarFoundByNameAndUnitIsClaimed() throws Exception {
        claims("lina", "Ln#2024", "李娜", "市图书馆", "市图书馆采编部");
        claims("wangfang", "Wf#2024", "王芳", "数字资源部", "市图书馆数字资源部");
    }

    @Test
    public void typedPersonalDataOutlivesLeavingTheScreen() throws Exception {
        // the personal data form as the claim screen opens it for a scholar it already knows
        com.drarorel.android.cnkimoble.bean.ScholarInfoBean bean = new com.drarorel.android.cnkimoble.bean.ScholarInfoBean();
        bean.expertName = "李娜";
        bean.unit = "市图书馆";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAchieveLibraryActivity.class)
                .putExtra("bean", bean);
        org.robolectric.android.controller.ActivityController<CreateAchieveLibraryActivity> steps =
                Robolectric.buildActivity(CreateAchieveLibraryActivity.class, intent).setup();
        EditText unit = steps.get().findViewById(R.id.unitContent);
        assertEquals("市图书馆", unit.getText().toString());
        unit.setText("市图书馆采编部");
        // the user switches to another app and comes back
        steps.pause().stop().restart().start().resume();
        assertEquals("市图书馆采编部", unit.getText().toString());
        assertEquals("李娜", ((EditText) steps.get().findViewById(R.id.realnameContent)).getText().toString());
    }

    @Test
    public void anAppealTakesTheTypedEmailAndPhone() throws Exception {
        SdkScreens.signIn("wangfang", "Wf#2024");
        // the appeal as the claim list opens it for a scholar it found, who has no email or phone
        com.drarorel.android.cnkimoble.bean.ScholarInfoBean bean = new com.drarorel.android.cnkimoble.bean.ScholarInfoBean();
        bean.expertName = "李娜";
        bean.unitLevel1 = "市图书馆采编部";
        Activity appeal = Robolectric.buildActivity(AppealActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AppealActivity.class).putExtra("bean", bean).putExtra("code", "A002")).setup().get();
        SdkScreens.settle();
        ((EditText) appeal.findViewById(R.id.et_email)).setText("wangfang@example.org");
        ((EditText) appeal.findViewById(R.id.et_phone_num)).setText("13800000003");
        ((EditText) appeal.findViewById(R.id.et_appeal_reason)).setText("该学者是本人");
        appeal.findViewById(R.id.tv_submit).performClick();
        // what is left is the identity card
        assertEquals("Please enter your ID number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Activity steps = fillIn("", "市图书馆");
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(steps.findViewById(R.id.next_step).isShown());
    }

    /**
     * The file provider keeps the folders it first saw for the rest of the process; each test here
     * has its own app folders.
     */
    public static void forgetProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The identity card photos of 身份认证 (我的 → 身份认证) and of a claim appeal's identity step (申诉 →
     * 身份认证): tapping a side of the card opens the camera, which writes its photo to a file of the
     * app's own that the screen names through the app's file provider; the photo goes with the screen.
     */
    @Test
    public void theAuthenticationsCardPhotoIsTheAppsOwnAndGoesWithTheScreen() throws Exception {
        cardPhotoIsTheAppsOwnAndGoesWithTheScreen(Robolectric.buildActivity(IdentifyAuthenticActivity.class).setup());
    }

    @Test
    public void theAppealsCardPhotoIsTheAppsOwnAndGoesWithTheScreen() throws Exception {
        cardPhotoIsTheAppsOwnAndGoesWithTheScreen(Robolectric.buildActivity(Fill_ID_InfoActivity.class).setup());
    }

    /** 提交 of 身份认证 and of an appeal's identity step, whose photo upload fails: the submitting dialog closes. */
    @Test
    public void theAuthenticationsFailedUploadClosesItsDialog() throws Exception {
        failedUploadClosesTheDialog(Robolectric.buildActivity(IdentifyAuthenticActivity.class).setup().get());
    }

    @Test
    public void theAppealsFailedUploadClosesItsDialog() throws Exception {
        failedUploadClosesTheDialog(Robolectric.buildActivity(Fill_ID_InfoActivity.class).setup().get());
    }

    private static void failedUploadClosesTheDialog(Activity screen) throws Exception {
        forgetProviderFolders();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        // both sides of the card, taken by a camera that saved no photo
        for (int side : new int[] {R.id.ll_positive, R.id.ll_negative}) {
            screen.findViewById(side).performClick();
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        ((EditText) screen.findViewById(R.id.et_id_num)).setText("110101199001011234");
        screen.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SdkScreens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void cardPhotoIsTheAppsOwnAndGoesWithTheScreen(ActivityController<? extends Activity> controller) throws Exception {
        forgetProviderFolders();
        Activity screen = controller.get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        screen.findViewById(R.id.ll_positive).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(screen.getFilesDir(), output.getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(screen, screen.getPackageName() + ".fileprovider", photo), output);
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.exists());
        screen.finish();
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }
}
