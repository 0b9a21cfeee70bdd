package com.drarorel.android.cnkimobile.library.re.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LoopbackServer;

/**
 * The SDK shelf's (文献馆) 分组管理 and its 新建分组 dialog: a name typed there enables 确定 and shows
 * the field's clear button.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageScreenTest {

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
    }

    /** Taps the clickable view that holds the text, as a finger on it would. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNameTypedInTheNewClassDialogCanBeConfirmed() throws Exception {
        MainActivity main = SdkScreens.openMainScreen();
        click(main.getWindow().getDecorView(), "文献馆");
        SdkScreens.idle(5);
        main.findViewById(R.id.fragment_library_re_menu).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.library_re_more_group).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupManageActivity.class.getName(), open.getComponent().getClassName());

        GroupManageActivity screen = Robolectric.buildActivity(GroupManageActivity.class, open).setup().get();
        screen.findViewById(R.id.library_re_new_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dialog_group_rename_input);
        name.setText("课题资料");
        assertTrue(dialog.findViewById(R.id.dialog_group_rename_ok).isEnabled());
        // the clear button at the field's right end
        assertNotNull(name.getCompoundDrawables()[2]);
    }
}
