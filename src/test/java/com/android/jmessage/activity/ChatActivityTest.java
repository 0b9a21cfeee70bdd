/*
 * Signs a member in through HostTestSupport and waits until the IM client reports member M0101. It
 * then opens the chat with M0102 from the contacts tab and switches the home screen to its second
 * tab, the message list, so both windows can be inspected. Tests read screens with visibleTexts,
 * which gathers the text of every shown TextView under a window's decor view, and find, which
 * returns the first view of a type. A sent message is checked on both windows; a reply is injected
 * with ImStore.deliver and awaited in the open chat.
 */
package com.android.jmessage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.app.ui.activity.HomeActivity;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.ImStore;
import stubs.server.LoopbackServer;

/**
 * Chatting with a colleague, opened from her detail screen (the contacts tab's 组织架构, down to her
 * department): a message typed in the chat screen is shown there and in the home screen's message
 * list; a colleague's reply appears in the open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private LoopbackServer server;
    private HomeActivity home;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        // A new loopback server is started for each test and stopped in tearDown, before the host
        // state is reset and the app is started.
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        // A bare FragmentActivity only hosts the sign-in call. The app's own screens are taken
        // afterwards from nextScreen.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        // entering the organisation signs the member in to the IM service
        HostTestSupport.waitUntil(() -> JMessageClient.getMyInfo() != null
                && "M0101".equals(JMessageClient.getMyInfo().getUserName()));
        home = HostTestSupport.nextScreen(HomeActivity.class);
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.radio_group);
        // The chat is opened before the tab switch. The tab switch then leaves the message list
        // selected on the home screen, which the first test reads after sending.
        chat = HostTestSupport.chatFromContacts(home, "M0102");
        // Child 1 of radio_group is the message-list tab, the same index ChatScreensTest clicks
        // before looking for conversation rows.
        tabs.getChildAt(1).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // isShown drops views that are hidden themselves or under a hidden parent, and empty texts
        // are skipped, so the list holds only what a user could read.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Searches depth-first with children in index order and returns the first instance of type, or
     * null. The chat test therefore types into the first EditText and presses the first Button, so
     * adding an earlier one to the layout changes what is used.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSentMessageIsShownInTheChatAndTheMessageList() throws Exception {
        View root = chat.getWindow().getDecorView();
        // The chat screen shows the peer's display name, proving the chat opened with M0102.
        assertTrue(visibleTexts(root).contains("李娜"));
        EditText input = find(root, EditText.class);
        input.setText("明天上午九点开会");
        find(root, Button.class).performClick();
        HostTestSupport.waitUntil(() -> visibleTexts(chat.getWindow().getDecorView()).contains("明天上午九点开会"));
        // Sending is expected to clear the input field.
        assertEquals("", input.getText().toString());

        // The same text must also reach the home window, whose message list has been selected
        // since setUp.
        HostTestSupport.waitUntil(() -> visibleTexts(home.getWindow().getDecorView()).contains("明天上午九点开会"));
    }

    @Test
    public void aReplyAppearsInTheOpenChat() throws Exception {
        // Puts a text from M0102 straight into the IM client's store, without going through any
        // screen.
        ImStore.deliver("M0102", 0, new TextContent("好的，收到"));

        HostTestSupport.waitUntil(() -> {
            for (String t : visibleTexts(chat.getWindow().getDecorView())) {
                // Received messages are shown as "sender: text", so only the suffix is matched and
                // the sender's name is left open.
                if (t.endsWith(": 好的，收到")) {
                    return true;
                }
            }
            return false;
        });
    }
}
