/*
 * Checks the contact detail screen against the loopback server's data set: the favourite box, the
 * detail fields, and the SMS and mail buttons of members reached through the workbench. open()
 * builds the screen straight from a contact map. The department tests instead start at home, click
 * the workbench's 通讯录 entry and run makePageCall on the page it opens. They then tap the
 * department in one structure screen and a member in the next, taking each screen from nextScreen.
 * row() and tap() work on the list adapter, texts() on the view tree, and stars() asks the server
 * for the starred members.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.app.db.ContactsDB;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * A contact opened from the contacts list shows the member's name, mobile, e-mail and other
 * attributes as the server's data set holds them; members opened from a department list of the
 * workbench's 通讯录 are kept as frequent contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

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
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the non-empty text of every shown TextView, depth first.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ContactDetailActivity open(String contactId) {
        // The intent map the screen reads: both ids are the given member id, labelIdList is an
        // empty JSON array and enterdetail is contact.
        HashMap<String, String> contact = new HashMap<String, String>();
        contact.put("contactId", contactId);
        contact.put("memberId", contactId);
        contact.put("labelIdList", "[]");
        contact.put("isIm", "1");
        contact.put("enterdetail", "contact");
        Intent intent = new Intent();
        IntentUtil.setData(intent, contact);
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    private static List<?> stars() throws Exception {
        // Read afresh on each call, so waits see the server's changes.
        return MapUtil.getList(HostTestSupport.ask("api_0058", new HashMap<String, String>()), "data");
    }

    @Test
    public void theFavouriteBoxStarsAndUnstarsTheContact() throws Exception {
        // This screen's box is kept so the same box can be clicked again.
        View box = open("M0103").findViewById(R.id.contact_favorite);
        box.performClick();
        open("M0104").findViewById(R.id.contact_favorite).performClick();
        // One member is already starred in the data set, so starring two makes three: M0102 plus
        // the two clicked.
        HostTestSupport.waitUntil(() -> stars().size() == 3);
        assertTrue(stars().toString(), stars().containsAll(Arrays.asList("M0102", "M0103", "M0104")));

        // unchecked again: the star goes
        box.performClick();
        // Back to two once the server has dropped M0103.
        HostTestSupport.waitUntil(() -> stars().size() == 2);
        assertTrue(stars().toString(), stars().containsAll(Arrays.asList("M0102", "M0104")));
    }

    @Test
    public void aContactShowsTheServersDetail() throws Exception {
        final ContactDetailActivity screen = open("M0102");
        final TextView name = (TextView) screen.findViewById(R.id.contact_name);
        // The name fills in when the server's detail arrives, so the wait comes before reading the
        // other fields.
        HostTestSupport.waitUntil(() -> "李娜".equals(name.getText().toString()));

        List<String> seen = new ArrayList<String>();
        texts(screen.getWindow().getDecorView(), seen);
        // The mobile number has its own view; e-mail, title and gender are looked for among all
        // visible texts.
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.mobile_num)).getText().toString());
        assertTrue(seen.toString(), seen.contains("lina@example.org"));
        assertTrue(seen.toString(), seen.contains("部长"));
        assertTrue(seen.toString(), seen.contains("女"));
    }

    /** The row of a department screen's list whose field has that value, -1 while it is not there. */
    private static int row(ListView list, String key, String value) {
        // An unset adapter ends the loop at once and gives -1; the first map item whose key equals
        // the value wins, and non-map items are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(Activity screen, String key, String value) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.contacts_listview);
        HostTestSupport.waitUntil(() -> row(list, key, value) >= 0);
        // Builds the row's view from the adapter instead of the list's children, so the row
        // needn't be on screen or laid out, then clicks its contact layout.
        list.getAdapter().getView(row(list, key, value), null, list).findViewById(R.id.contact_layout).performClick();
    }

    /** 通讯录 of the workbench, its 数字资源部, and the SMS button of two of its members. */
    @Test
    public void membersOpenedFromADepartmentListAreKeptAsFrequentContacts() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Workbench entries appear once home has loaded them.
        HostTestSupport.waitUntil(() -> HostTestSupport.workbenchEntry(home, "通讯录") != null);
        HostTestSupport.workbenchEntry(home, "通讯录").performClick();
        MyWebViewActivity page = HostTestSupport.nextScreen(MyWebViewActivity.class);
        HostTestSupport.makePageCall(page);

        tap(HostTestSupport.nextScreen(ContactStructureActivity.class), "name", "数字资源部");
        // Tapping the department opens its members in a second structure screen.
        ContactStructureActivity department = HostTestSupport.nextScreen(ContactStructureActivity.class);
        for (String member : new String[] {"M0103", "M0104"}) {
            tap(department, "memberId", member);
            // SMS is pressed on each member's detail before the next member is opened.
            HostTestSupport.nextScreen(ContactDetailActivity.class).findViewById(R.id.sms_icon).performClick();
        }
        List<String> kept = new ArrayList<String>();
        // Frequent contacts are read back by name from the local contacts database.
        for (Map<String, String> c : ContactsDB.getInstance(home).getCommonlyUsers()) {
            kept.add(c.get("name"));
        }
        // Exactly the two members, in the order they were opened.
        assertEquals(Arrays.asList("王芳", "赵磊"), kept);
    }

    /** 通讯录 of the workbench, its 数字资源部, and the 邮件 button of two of its members. */
    @Test
    public void mailIsAddressedToTheContactShown() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HostTestSupport.waitUntil(() -> HostTestSupport.workbenchEntry(home, "通讯录") != null);
        HostTestSupport.workbenchEntry(home, "通讯录").performClick();
        HostTestSupport.makePageCall(HostTestSupport.nextScreen(MyWebViewActivity.class));

        tap(HostTestSupport.nextScreen(ContactStructureActivity.class), "name", "数字资源部");
        ContactStructureActivity department = HostTestSupport.nextScreen(ContactStructureActivity.class);
        List<String> recipients = new ArrayList<String>();
        for (String member : new String[] {"M0103", "M0104"}) {
            tap(department, "memberId", member);
            ContactDetailActivity detail = HostTestSupport.nextScreen(ContactDetailActivity.class);
            // Waits until the icon shows and the e-mail field is filled, so the click sends a
            // loaded address.
            HostTestSupport.waitUntil(() -> detail.findViewById(R.id.mail_icon).isShown()
                    && ((TextView) detail.findViewById(R.id.email_account)).getText().length() > 0);
            detail.findViewById(R.id.mail_icon).performClick();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The mail button starts a chooser, whose EXTRA_INTENT holds the actual mail intent.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            recipients.addAll(Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        }
        // One recipient per member, each the address its own detail screen showed, in order.
        assertEquals(Arrays.asList("wangfang@example.org", "zhaolei@example.org"), recipients);
    }
}
