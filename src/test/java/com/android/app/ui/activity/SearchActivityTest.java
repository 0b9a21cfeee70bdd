package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.jalravel.umsapp.aphone.appid98.R;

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
 * The search screen's contacts tab lists the members of the entered organisation whose name
 * matches the keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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

    @Test
    public void theContactsTabListsTheMatchingMembers() throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.vp_search_pager)).setCurrentItem(1);
        ((EditText) screen.findViewById(R.id.et_search_input)).setText("王");
        screen.findViewById(com.drarorel.android.cnkimobile.R.id.tv_search).performClick();

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_search_contacts);
        final List<String> seen = new ArrayList<String>();
        HostTestSupport.waitUntil(() -> {
            seen.clear();
            texts(list, seen);
            return seen.contains("王芳");
        });
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(seen.toString(), !seen.contains("李娜"));
    }
}
