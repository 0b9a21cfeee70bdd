/*
 * Drives LocalContactActivity under Robolectric with a fake contacts provider registered under the
 * contacts authority. PhoneContacts answers every query with the same two rows. openLocalContacts
 * reaches the screen the way a caller would: it fires the screen's view action from a bare host
 * activity and builds the screen from the intent that action started. It then waits until the
 * count line shows both contacts. texts walks the view tree to collect what is visibly written,
 * which the tests use both to wait and to assert. One test searches for a contact; the other
 * checks that a pull gesture on a row does not open it while a tap does.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.jalravel.umsapp.aphone.appid98.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The phone-contacts screen, opened by its view action, lists the phone's contacts with their
 * count, and its search field finds one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactActivityTest {

    /** The phone's contacts: two people, each with a number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from the caller's projection, so each row's seven
            // values must match the length and order of what the screen asks for;
            // MatrixCursor.addRow throws if the lengths differ. Selection, arguments and sort
            // order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            // The fourth value is the only one in either row containing "liu", which is what lets
            // the search test's keyword match 刘洋 alone.
            c.addRow(new Object[] {1, "陈晓", "13900000001", "chen 陈 xiao 晓", 1, 0, "k1"});
            c.addRow(new Object[] {2, "刘洋", "13900000002", "liu 刘 yang 洋", 2, 0, "k2"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing, so the screen only ever reads these two contacts.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        // Registering under ContactsContract.AUTHORITY makes resolver queries on contacts URIs
        // during the test reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> texts(View v, List<String> out) {
        // isShown is false if this view or any ancestor is not visible, so hidden rows and empty
        // labels are skipped. EditText is a TextView, so typed search text is collected too.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        // Returning the list lets callers create and read it in one expression, as the wait
        // conditions do.
        return out;
    }

    /** 本地通讯录 opened by its action, once it lists the phone's two contacts. */
    private static LocalContactActivity openLocalContacts() throws Exception {
        final FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The action is handled for the host activity, which only records the intent it starts.
        // That intent is then used to build the real screen, so it carries whatever the action put
        // into it.
        EventProcessor.getEventProcessor().addAction("umsapp://view/local-contacts", home);
        final Intent[] open = new Intent[1];
        HostTestSupport.waitUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
        final LocalContactActivity screen = Robolectric.buildActivity(LocalContactActivity.class, open[0]).setup().get();
        // The contacts load after setup returns, so the count line 共2位联系人 is the sign that both
        // provider rows have been read.
        HostTestSupport.waitUntil(() -> texts(screen.getWindow().getDecorView(), new ArrayList<String>()).contains("共2位联系人"));
        return screen;
    }

    @Test
    public void listsThePhonesTwoContactsAndFindsOne() throws Exception {
        final LocalContactActivity screen = openLocalContacts();
        final View root = screen.getWindow().getDecorView();
        List<String> seen = texts(root, new ArrayList<String>());
        assertTrue(seen.toString(), seen.contains("陈晓"));
        assertTrue(seen.toString(), seen.contains("刘洋"));

        EditText search = (EditText) screen.findViewById(R.id.local_search_keyword);
        search.requestFocus();
        // Setting text triggers the field's listeners, and the search result list is only shown
        // once a search has run, so the wait is on its visibility.
        search.setText("liu");
        HostTestSupport.waitUntil(() -> screen.findViewById(R.id.local_MyListView_contactSearch).isShown());
        List<String> found = texts(screen.findViewById(R.id.local_MyListView_contactSearch), new ArrayList<String>());
        assertTrue(found.toString(), found.contains("刘洋"));
        // The other contact must be absent from the result list, not merely ranked lower.
        assertEquals(false, found.contains("陈晓"));
    }

    @Test
    public void aPullStartedOnAContactDoesNotOpenIt() throws Exception {
        final LocalContactActivity screen = openLocalContacts();
        ListView list = (ListView) screen.findViewById(R.id.local_contacts_listview);
        // The child index is adapter position 1 minus the first visible position; with nothing
        // scrolled it is child 1.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        // Row coordinates are relative to the list, so x is the row's horizontal centre and y its
        // vertical centre in the list's frame.
        int x = row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
        // a short pull that starts on the first contact's row, let go before it refreshes
        long t = SystemClock.uptimeMillis();
        // Trace: d=0 sends ACTION_DOWN at y, d=40 and d=80 send ACTION_MOVE at y+40 and y+80, and
        // d=120 sends ACTION_UP at y+120. The next step, d=160, ends the loop. All events share
        // time t.
        for (int d = 0, a = MotionEvent.ACTION_DOWN; d <= 120; d += 40, a = d < 120 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, y + d, 0));
        }
        // Idling the main looper for a second runs any delayed click or refresh callbacks before
        // the check that nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // a tap on that row opens the contact
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // peekNextStartedActivity leaves the intent in the queue, so the assertion below can still
        // take it.
        HostTestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ContactDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
