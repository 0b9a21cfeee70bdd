/*
 * Checks RemindAdapter.getRemindConfirm on reminder maps built by item, with an alert time one
 * hour before or after now and zero or two unconfirmed receivers. The four cases show that a
 * passed alert time gives TIMEOUT whatever the count. Otherwise, zero unconfirmed gives ALLCONFIRM
 * and any other count gives NOTALLCONFIRM.
 */
package com.android.app.ui.adapter;

import static org.junit.Assert.assertEquals;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A reminder row is shown as expired once its alert time has passed, whatever the confirmations;
 * before that as all confirmed only when nobody is left unconfirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindAdapterTest {

    /**
     * The codes getRemindConfirm is expected to return for each state.
     */
    private static final int TIMEOUT = 0, ALLCONFIRM = 1, NOTALLCONFIRM = 2;

    /**
     * Built with an empty list, since getRemindConfirm is given each item directly and no rows are
     * needed.
     */
    private final RemindAdapter adapter = new RemindAdapter(RuntimeEnvironment.getApplication(),
            new ArrayList<Map<String, String>>());

    private static Map<String, String> item(long dateAlert, String unconfirmed) {
        Map<String, String> m = new HashMap<String, String>();
        // Both values are stored as strings, the alert time as epoch milliseconds.
        m.put("dateAlert", String.valueOf(dateAlert));
        m.put("countUnconfirmed", unconfirmed);
        return m;
    }

    @Test
    public void thePassedAlertTimeComesBeforeTheConfirmations() {
        // A one-hour margin, 3,600,000 ms, keeps each case on its side of now however long the
        // test takes.
        long hour = 3600 * 1000L;
        long now = System.currentTimeMillis();

        assertEquals(TIMEOUT, adapter.getRemindConfirm(item(now - hour, "0")));
        assertEquals(TIMEOUT, adapter.getRemindConfirm(item(now - hour, "2")));
        assertEquals(ALLCONFIRM, adapter.getRemindConfirm(item(now + hour, "0")));
        assertEquals(NOTALLCONFIRM, adapter.getRemindConfirm(item(now + hour, "2")));
    }
}
