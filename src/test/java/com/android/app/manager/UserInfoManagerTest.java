/*
 * Checks how the user-info manager reads and saves the stored user across a simulated restart.
 * afterRestart resets the host state before reading, so the map it returns comes from storage
 * rather than memory.
 */
package com.android.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.app.HostTestSupport;
import com.android.util.MapUtil;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored user decides where the app starts: no or unreadable info must read as nobody signed
 * in, and what was saved must come back after a restart, unchanged by later edits of the caller's
 * map.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        HostTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static Map<String, Object> afterRestart() throws Exception {
        HostTestSupport.reset();
        return UserInfoManager.getInstance().getUserInfo();
    }

    @Test
    public void missingOrUnreadableInfoIsNobody() throws Exception {
        // With nothing saved after the reset, the info is empty.
        assertTrue(UserInfoManager.getInstance().getUserInfo().isEmpty());

        // Mode 0 is MODE_PRIVATE; the file gets text that isn't JSON, which must read as an empty
        // map.
        FileOutputStream out = app.openFileOutput("userinfo.txt", 0);
        out.write("not json".getBytes("UTF-8"));
        out.close();
        assertTrue(afterRestart().isEmpty());
    }

    @Test
    public void savedInfoComesBackAfterARestart() throws Exception {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("memberId", "M0101");
        info.put("check", "true");
        UserInfoManager.getInstance().resetUserInfo(app, info);
        // Changed after saving: neither the manager's copy nor the stored file may follow.
        info.put("check", "false");

        // Before any restart, the manager's own map still says true.
        assertEquals("true", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "check"));
        Map<String, Object> back = afterRestart();
        assertEquals("true", MapUtil.getString(back, "check"));
        assertEquals("M0101", MapUtil.getString(back, "memberId"));
    }
}
