/*
 * Tests the reminder's receiver picker. picker() clicks the add-receiver button, builds the top
 * picker from the started intent, taps one department row and builds the nested picker that row
 * starts. One test ticks two colleagues, checks the title count, hands the selection back to the
 * reminder screen through newIntent, fills the reminder and sends it. The other draws the ticked
 * rows into a PNG. The picks live in the static MainApp.mSelectedContactsList, which tearDown
 * clears along with the status bar mode.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.custom.MainApp;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LoopbackServer;

/**
 * The reminder's receiver picker: two colleagues ticked there become the receivers of the reminder
 * being written, which is then sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsChatActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the status bar mode that theTickedColleaguesShowTicks switches on.
        HostTestSupport.statusBar("NO_STATUS_BAR");
        // The list is static and so outlives the activities. Clearing it here makes the next test
        // start with no receivers picked.
        MainApp.mSelectedContactsList.clear();
        server.stop();
    }

    /**
     * Depth-first walk that appends the text of every shown, non-empty TextView under v. Hidden
     * views and empty labels are left out.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Clicks the first attached row whose shown texts contain name. Child index i counts only
     * laid-out rows, so the first visible position is added to get the adapter position. For
     * example, child 2 with first visible position 5 is position 7. It fails with AssertionError
     * if no laid-out row shows the name.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(name)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Waits until the picker's list shows the names. */
    private static ListView shows(ContactsChatActivity picker, final String... names) throws Exception {
        final ListView list = (ListView) picker.findViewById(R.id.contacts_listview);
        HostTestSupport.waitUntil(() -> texts(list, new ArrayList<String>()).containsAll(Arrays.asList(names)));
        return list;
    }

    /** The reminder's 添加接收人 button, then the 采编部 row of the picker it opens: that department's picker. */
    private static ContactsChatActivity picker(SendRemindActivity send) throws Exception {
        send.findViewById(R.id.add_receive).performClick();
        // Robolectric records the started intent instead of launching it, so each next screen is
        // built by hand from that intent.
        Intent open = shadowOf(send).getNextStartedActivity();
        assertEquals(ContactsChatActivity.class.getName(), open.getComponent().getClassName());

        ContactsChatActivity top = Robolectric.buildActivity(ContactsChatActivity.class, open).setup().visible().get();
        // shows waits for the department row to appear before tap searches the attached rows for
        // it.
        tap(shows(top, "采编部"), "采编部");
        Intent dept = shadowOf(top).getNextStartedActivity();
        assertEquals(ContactsChatActivity.class.getName(), dept.getComponent().getClassName());
        return Robolectric.buildActivity(ContactsChatActivity.class, dept).setup().visible().get();
    }

    @Test
    public void twoPickedColleaguesReceiveTheReminder() throws Exception {
        ActivityController<SendRemindActivity> controller = Robolectric.buildActivity(SendRemindActivity.class).setup();
        SendRemindActivity send = controller.get();
        final ContactsChatActivity picker = picker(send);
        ListView list = shows(picker, "李娜", "陈静");
        tap(list, "李娜");
        tap(list, "陈静");
        // After two taps the title must read exactly this. That proves each tap ticked one row,
        // and that neither tap was lost or counted twice.
        assertEquals("(2/200)", ((TextView) picker.findViewById(R.id.tv_contacts_title)).getText().toString());
        // Confirming starts the reminder screen again, which the next two lines check, rather than
        // returning a result.
        picker.findViewById(R.id.tv_right_first).performClick();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(SendRemindActivity.class.getName(), back.getComponent().getClassName());

        // Hands the picker's intent to the reminder activity that already exists. The same
        // instance whose fields are read next is the one that receives the picked names.
        controller.newIntent(back);
        // The names are joined by a comma, in the order they were ticked here.
        assertEquals("李娜,陈静", ((EditText) send.findViewById(R.id.receive_input)).getText().toString());
        ((EditText) send.findViewById(R.id.theme_input)).setText("周五例会");
        ((EditText) send.findViewById(R.id.remind_input)).setText("下午三点三楼会议室");
        // The send button goes through the loopback server. The screen finishing is the only sign
        // of success the test waits for.
        send.findViewById(R.id.txt_send).performClick();
        HostTestSupport.waitUntil(send::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTickedColleaguesShowTicks() throws Exception {
        // A standard status bar is turned on so the picture includes one, and tearDown turns it
        // off again.
        HostTestSupport.statusBar("STANDARD_STATUS_BAR");
        ContactsChatActivity picker = picker(Robolectric.buildActivity(SendRemindActivity.class).setup().get());
        ListView list = shows(picker, "李娜", "陈静");
        tap(list, "李娜");
        tap(list, "陈静");
        List<String> ticked = new ArrayList<String>();
        // Only attached rows are checked. box != null skips rows that have no check box.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.cb_select_group_chat_item);
            if (box != null && box.isShown() && box.isChecked()) {
                ticked.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_select_group_chat_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("李娜", "陈静"), ticked);
        // Robolectric runs no render thread, which plays the box's tick animation: the picture shows its end
        View root = picker.getWindow().getDecorView();
        root.jumpDrawablesToCurrentState();
        // The decor view has a real size only because the picker was made visible, so the bitmap
        // is not zero-sized.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored, because the folder may already exist from an earlier
        // run.
        new File("target/pictures").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/pictures/picker-ticks.png")) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
