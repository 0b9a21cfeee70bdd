package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * A contact opened from the contacts list shows the member's name, mobile, e-mail and other
 * attributes as the server's data set holds them.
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
        return MapUtil.getList(HostTestSupport.ask("api_0058", new HashMap<String, String>()), "data");
    }

    @Test
    public void theFavouriteBoxStarsAndUnstarsTheContact() throws Exception {
        View box = open("M0103").findViewById(R.id.contact_favorite);
        box.performClick();
        open("M0104").findViewById(R.id.contact_favorite).performClick();
        HostTestSupport.waitUntil(() -> stars().size() == 3);
        assertTrue(stars().toString(), stars().containsAll(Arrays.asList("M0102", "M0103", "M0104")));

        // unchecked again: the star goes
        box.performClick();
        HostTestSupport.waitUntil(() -> stars().size() == 2);
        assertTrue(stars().toString(), stars().containsAll(Arrays.asList("M0102", "M0104")));
    }

    @Test
    public void aContactShowsTheServersDetail() throws Exception {
        final ContactDetailActivity screen = open("M0102");
        final TextView name = (TextView) screen.findViewById(R.id.contact_name);
        HostTestSupport.waitUntil(() -> "李娜".equals(name.getText().toString()));

        List<String> seen = new ArrayList<String>();
        texts(screen.getWindow().getDecorView(), seen);
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.mobile_num)).getText().toString());
        assertTrue(seen.toString(), seen.contains("lina@example.org"));
        assertTrue(seen.toString(), seen.contains("部长"));
        assertTrue(seen.toString(), seen.contains("女"));
    }
}
