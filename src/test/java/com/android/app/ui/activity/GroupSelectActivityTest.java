/*
 * Covers creating a group chat from the messages tab. The test opens the create menu from the home
 * screen's popup and builds the member picker from the started intent. It then opens one
 * department's nested picker, clicks two member rows and the create button, reads the started chat
 * intent and looks the group up through JMessageClient. setUp waits until the messaging client
 * reports the signed-in user before any group is made. The pickers are never made visible, so
 * showsAll measures and lays out their list by hand before searching its rows.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.HostTestSupport;
import com.android.jmessage.activity.ChatActivity;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * The messages tab's 发起群聊: the member picker lists the organisation's members, and two members of a
 * department picked there make a group chat of three.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        // Waits for this exact user name, not just a non-null info, so info for another user does
        // not satisfy the wait.
        HostTestSupport.waitUntil(() -> JMessageClient.getMyInfo() != null
                && "M0101".equals(JMessageClient.getMyInfo().getUserName()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first walk that appends the text of every shown, non-empty TextView under v.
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

    /** The member row of the picker that shows the name. */
    private static View row(ExpandableListView list, String name) {
        // Only attached children are searched, so the name must sit inside the laid-out 1080 by
        // 1920 area.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.rl_groupdetails);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Waits until the picker's list, laid out as on a phone, shows the names. */
    private static ExpandableListView showsAll(GroupSelectActivity picker, final String... names) throws Exception {
        final ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
        // Measuring and laying out on every poll lets rows that arrive later from the server
        // become children. Without it, the list of a screen that was never made visible would have
        // no children to search.
        HostTestSupport.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return texts(list, new ArrayList<String>()).containsAll(Arrays.asList(names));
        });
        return list;
    }

    @Test
    public void twoPickedMembersMakeAGroupChat() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        // The button exists only once the messages tab's view has been inflated, so clicking it
        // earlier would throw.
        HostTestSupport.waitUntil(() -> home.findViewById(R.id.create_group_btn) != null);
        home.findViewById(R.id.create_group_btn).performClick();
        // The button opens a PopupWindow, which the application shadow records as the latest one.
        // Its content view is clicked directly.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.create_group_ll).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupSelectActivity.class.getName(), open.getComponent().getClassName());

        // Not made visible, unlike the screens in the other tests. showsAll makes up for this by
        // laying out the list itself.
        GroupSelectActivity root = Robolectric.buildActivity(GroupSelectActivity.class, open).setup().get();
        showsAll(root, "采编部", "数字资源部");
        row((ExpandableListView) root.findViewById(R.id.list), "采编部").performClick();
        Intent dept = shadowOf(root).getNextStartedActivity();
        assertEquals(GroupSelectActivity.class.getName(), dept.getComponent().getClassName());

        final GroupSelectActivity picker = Robolectric.buildActivity(GroupSelectActivity.class, dept).setup().get();
        ExpandableListView list = showsAll(picker, "李娜", "陈静");
        row(list, "李娜").performClick();
        row(list, "陈静").performClick();
        picker.findViewById(R.id.create_group_chat).performClick();

        final Intent[] chat = new Intent[1];
        // The chat screen starts only after the group is created, which happens asynchronously, so
        // the intent is polled for.
        HostTestSupport.waitUntil(() -> (chat[0] = shadowOf(picker).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // The count must be three: the signed-in user plus the two picked members.
        assertEquals(3, chat[0].getIntExtra("membersCount", 0));
        GroupInfo group = (GroupInfo) JMessageClient.getGroupConversation(chat[0].getLongExtra("groupId", 0)).getTargetInfo();
        List<String> members = new ArrayList<String>();
        for (UserInfo u : group.getGroupMembers()) {
            members.add(u.getUserName());
        }
        // containsAll rather than equals, because the group also holds the creator and the member
        // order is not fixed. The message prints the actual list when it fails.
        assertTrue(members.toString(), members.containsAll(Arrays.asList("M0102", "M0105")));
    }
}
