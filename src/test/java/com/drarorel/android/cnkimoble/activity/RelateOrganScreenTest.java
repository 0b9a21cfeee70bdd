/*
 * Before each test the user is signed in and a PreService is registered for binding. The relate
 * screen is then built, work is left to settle, and the guide's four pages are tapped through. One
 * test relates two institution accounts through 添加机构, checks the first one's messages, switches
 * back by tapping its row and deletes the second. The other tests relate by address, and check
 * that a wrong password brings up a refusal dialog and lists nothing. OrganInfoManager's current
 * institution is polled to see which unit a step made current.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;

import java.util.Arrays;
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

import stubs.server.LoopbackServer;

/**
 * Relating to an institution on the 关联机构 screen, after its guide: by the institution account
 * typed in 添加机构 (its row is listed, and its notices are the institution's messages) or by the
 * address (IP); a tapped row becomes the current institution and a deleted one is left; a wrong
 * password relates nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class RelateOrganScreenTest {

    private static LoopbackServer server;
    private RelateOrganActivity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The relate screen of a signed-in user, its guide's four pages tapped through. */
    @Before
    public void openScreen() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("zhangwei", "Zw#2024");
        // The service is created directly and its onBind binder is registered for its component. A
        // bindService call for PreService then connects to this instance.
        PreService service = Robolectric.buildService(PreService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PreService.class), service.onBind(new Intent()));
        screen = Robolectric.buildActivity(RelateOrganActivity.class).setup().get();
        // the screen's and the sign-in's requests and jobs have ended, five checks in a row: one
        // still running when 添加机构 is pressed leaves the account out of the list
        SdkScreens.settle();
        // Each of the four passes clicks the first shown tips view among the touchables and then
        // idles. If no tips view is shown, that pass clicks nothing. The assertion afterwards
        // requires the relate button to be shown once the guide is done.
        for (int page = 0; page < 4; page++) {
            for (View v : screen.getWindow().getDecorView().getTouchables()) {
                if (v.getId() == R.id.tips && v.isShown()) {
                    v.performClick();
                    break;
                }
            }
            SdkScreens.idle(1);
        }
        assertTrue(screen.findViewById(R.id.tv_relate_immediate).isShown());
    }

    /** 添加机构 → 机构账号, the form filled in and 立即关联. */
    private void addAccount(String alias, String account, String password) throws Exception {
        screen.findViewById(R.id.activity_organ_addmore).performClick();
        // The 添加机构 options open in the latest popup window. Checking the account option shows the
        // alias, account and password fields on the screen.
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) options.findViewById(R.id.relevance_org_account)).setChecked(true);
        SdkScreens.idle(1);
        ((EditText) screen.findViewById(R.id.fragmnet_add_organ_alias)).setText(alias);
        ((EditText) screen.findViewById(R.id.fragment_add_organ_name)).setText(account);
        ((EditText) screen.findViewById(R.id.fragment_add_organ_password)).setText(password);
        screen.findViewById(R.id.fragment_add_organ_ok).performClick();
    }

    /**
     * Null when no institution is current; otherwise the current institution's unit name.
     */
    private static String currentUnit() {
        return OrganInfoManager.getInstance().getOrganInfoBean() == null ? null
                : OrganInfoManager.getInstance().getOrganInfoBean().unitname;
    }

    /** The visible text view that shows text, tapped where it listens. */
    private static void tap(View root, String text) {
        // Clicks the first shown touchable whose texts include the text. If there is none, it
        // throws an AssertionError listing every text under root.
        for (View v : root.getTouchables()) {
            if (v.isShown() && SdkScreens.texts(v).contains(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + SdkScreens.texts(root));
    }

    /** One test, as the rows typed in stay in the SDK's account list for the next test. */
    @Test
    public void institutionAccountsAreRelatedSwitchedAndLeft() throws Exception {
        addAccount("青禾", "qhlib", "Qh#2024");
        final ListView list = screen.findViewById(R.id.activity_organ_listview);
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).contains("青禾"));
        // Relating an account both adds its alias to the list and makes its unit the current one.
        SdkScreens.waitUntil(() -> "青禾大学图书馆".equals(currentUnit()));
        // its notices are the institution's messages
        final OrganMsgActivity messages = Robolectric.buildActivity(OrganMsgActivity.class).setup().get();
        // Waits until the message screen shows more than two texts, meaning the messages have
        // arrived, before checking for the two notices.
        SdkScreens.waitUntil(() -> SdkScreens.texts(messages).size() > 2);
        List<String> seen = SdkScreens.texts(messages);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(
                "寒假期间（1 月 15 日至 2 月 20 日）校外访问请使用机构账号登录。", "新增外文期刊库试用，试用期至 2027 年 3 月 31 日。")));

        addAccount("江汉", "jhky", "Jh#2024");
        // Rows appear in the order the accounts were added.
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).equals(Arrays.asList("青禾", "江汉")));
        // the last one related is the current one
        SdkScreens.waitUntil(() -> "江汉科技情报研究所".equals(currentUnit()));

        // Tapping row 0 makes the first account's institution current again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SdkScreens.waitUntil(() -> "青禾大学图书馆".equals(currentUnit()));

        list.getChildAt(1).findViewById(R.id.relevence_organ_sub_delete).performClick();
        // Deleting asks for confirmation in a dialog; 确定 is tapped there, and the list then keeps
        // only the first row.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).equals(Arrays.asList("青禾")));
    }

    @Test
    public void theAddressRelatesItsInstitution() throws Exception {
        // Choosing activity_organ_ip and then tv_relate_immediate relates by address. The
        // institution made current is the same unit the qhlib account relates.
        screen.findViewById(R.id.activity_organ_ip).performClick();
        screen.findViewById(R.id.tv_relate_immediate).performClick();
        SdkScreens.waitUntil(() -> "青禾大学图书馆".equals(currentUnit()));
    }

    @Test
    public void aWrongPasswordRelatesNothing() throws Exception {
        addAccount("江汉", "jhky", "wrong");
        // The refusal comes as a dialog, so the test waits until one is showing before reading its
        // text.
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(SdkScreens.texts(refused.getWindow().getDecorView()).toString(),
                SdkScreens.texts(refused.getWindow().getDecorView()).toString().contains("机构账号或密码错误"));
        // After the refusal, the rejected alias must not appear in the list.
        assertFalse(SdkScreens.texts(screen.findViewById(R.id.activity_organ_listview)).contains("江汉"));
    }
}
