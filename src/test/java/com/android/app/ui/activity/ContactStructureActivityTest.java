/*
 * Robolectric tests for the contact-structure screen. Each test signs in against a loopback
 * server, fires the screen's view action through the event processor and builds the screen from
 * the intent that action starts. It then polls the view tree's shown texts until the expected
 * departments or search results appear. setUp must start the server, reset, start the app and sign
 * in, in that order, before any test runs. The search tests focus the keyword field before typing,
 * then check the search list for a match, for no rows, or for one row when two keystrokes race.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The organisation screen of the workbench's 通讯录 entry lists the departments and finds a
 * colleague by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactStructureActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test has its own server.
     */
    private LoopbackServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        // A bare host activity is needed for the sign-in, and later as the context whose started
        // activities are read.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(host, "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first walk that collects the non-empty texts of shown TextViews. Hidden views and
     * empty labels are skipped, so rows that are attached but hidden do not count. It returns out
     * so callers can pass a fresh list inline.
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
     * Drains the started-activity queue first, so the intent returned is the one started by this
     * action and not one left over from the sign-in.
     */
    private Intent opened(String action) throws Exception {
        while (shadowOf(host).getNextStartedActivity() != null) {
            // what signing in opened
        }
        EventProcessor.getEventProcessor().addAction(action, host);
        final Intent[] open = new Intent[1];
        // The lambda writes through a one-element array because captured locals must be
        // effectively final.
        HostTestSupport.waitUntil(() -> (open[0] = shadowOf(host).getNextStartedActivity()) != null);
        return open[0];
    }

    private static void shows(final View root, final String... names) throws Exception {
        // Passes only when every name is among the shown texts at the same time; a partial match
        // keeps polling.
        HostTestSupport.waitUntil(() -> texts(root, new ArrayList<String>()).containsAll(Arrays.asList(names)));
    }

    private ContactStructureActivity openedForSearch() throws Exception {
        ContactStructureActivity screen = Robolectric.buildActivity(ContactStructureActivity.class,
                opened("umsapp://view/contact-structure")).setup().visible().get();
        // Waiting for the first department confirms the list has loaded before the search field is
        // used.
        shows(screen.findViewById(R.id.contacts_listview), "办公室");
        screen.findViewById(R.id.et_search_keyword).requestFocus();
        return screen;
    }

    @Test
    public void listsTheDepartmentsAndFindsAColleague() throws Exception {
        Intent open = opened("umsapp://view/contact-structure");
        assertEquals(ContactStructureActivity.class.getName(), open.getComponent().getClassName());
        ContactStructureActivity screen = Robolectric.buildActivity(ContactStructureActivity.class, open).setup().visible().get();
        shows(screen.findViewById(R.id.contacts_listview), "办公室", "采编部");

        EditText search = (EditText) screen.findViewById(R.id.et_search_keyword);
        search.requestFocus();
        search.setText("李娜");
        shows(screen.findViewById(R.id.myListView_contactSearch), "李娜");
    }

    @Test
    public void aSearchWithNoMatchShowsNoRows() throws Exception {
        ContactStructureActivity screen = openedForSearch();
        EditText search = (EditText) screen.findViewById(R.id.et_search_keyword);
        final ListView rows = (ListView) screen.findViewById(R.id.myListView_contactSearch);
        // Each round first searches a term with a known match so the list is filled. This shows
        // that the later no-match search empties the list, rather than the list never having been
        // filled.
        for (String nobody : new String[] {"欧阳无名", "zzz"}) {
            search.setText("王");
            shows(rows, "王芳");
            search.setText(nobody);
            // nothing left in the list but its pull header and load-more footer
            HostTestSupport.waitUntil(() -> rows.getChildCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        }
    }

    @Test
    public void typingQuicklyListsEachMatchOnce() throws Exception {
        ContactStructureActivity screen = openedForSearch();
        EditText search = (EditText) screen.findViewById(R.id.et_search_keyword);
        // two keystrokes before either reply is back
        search.append("王");
        search.append("芳");
        final View rows = screen.findViewById(R.id.myListView_contactSearch);
        shows(rows, "王芳");
        // After the match shows, the test waits another second so that a late reply to the first
        // keystroke has time to add a duplicate row before the rows are counted.
        final long settled = System.currentTimeMillis() + 1000;
        HostTestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        // Exactly one shown text equal to the match passes; two would mean both replies added
        // their rows.
        assertEquals(1, Collections.frequency(texts(rows, new ArrayList<String>()), "王芳"));
    }
}
