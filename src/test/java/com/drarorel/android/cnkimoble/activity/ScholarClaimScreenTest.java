package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Claiming a scholar: 认领学者 opens the claim steps; the personal data form's 下一步 (after its
 * confirmation) lists the scholars of that name and unit, as the scholar search finds them, and
 * 认领 on one goes on to the identity step; an empty name is refused with its message.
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

    private static void claims(String name, String unit, String shownUnit) throws Exception {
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
    }

    @Test
    public void aScholarFoundByNameAndUnitIsClaimed() throws Exception {
        claims("李娜", "市图书馆", "市图书馆");
        claims("王芳", "数字资源部", "市图书馆数字资源部");
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Activity steps = fillIn("", "市图书馆");
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(steps.findViewById(R.id.next_step).isShown());
    }
}
