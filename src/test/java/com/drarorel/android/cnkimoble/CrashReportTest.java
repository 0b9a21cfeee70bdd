/*
 * Checks crash reporting end to end. With external storage mounted and no leftover default
 * exception handler, the app is started and two uncaught exceptions are raised on worker threads.
 * The crash folder must then hold one file per crash, with both messages present. Opening the main
 * screen again must empty the folder, which the test waits for.
 */
package com.drarorel.android.cnkimoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.LoopbackServer;

/**
 * A crash of the SDK is written to the crash folder, and the main screen, when it next opens,
 * sends each report to the server, which keeps it, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkScreens.startServer();
        // the device's storage card, where the SDK keeps its folders, is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process has no crash handler yet: the apps of earlier tests, some in other
        // sandboxes, each put theirs in front of the last, and each of them wrote a report
        Thread.setDefaultUncaughtExceptionHandler(null);
        SdkScreens.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void crash(String message) throws Exception {
        // The exception escapes run(), so it goes to the default uncaught-exception handler the
        // app installed. That handler runs on the dying thread, so join() returns only after it
        // has finished writing.
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    private static List<String> reports() throws Exception {
        List<String> out = new ArrayList<String>();
        // listFiles returns null if the folder does not exist or cannot be read; that case counts
        // as no reports.
        File[] files = new File(UserData.getCrashDir()).listFiles();
        for (File f : files == null ? new File[0] : files) {
            out.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return out;
    }

    @Test
    public void crashReportsAreSentWhenTheMainScreenNextOpens() throws Exception {
        SdkScreens.openMainScreen();
        crash("书架打开失败");
        // Keeps the two crashes more than a second apart. The size check below expects them in two
        // separate files.
        Thread.sleep(1100);
        crash("阅读页渲染失败");
        List<String> written = reports();
        assertEquals(2, written.size());
        // The joined contents are searched rather than each file, so it does not matter which file
        // holds which message. The list is printed if the check fails.
        assertTrue(written.toString(), String.join("", written).contains("书架打开失败"));
        assertTrue(written.toString(), String.join("", written).contains("阅读页渲染失败"));

        SdkScreens.openMainScreen();
        // An empty folder means every report was handled and removed.
        SdkScreens.waitUntil(() -> reports().isEmpty());
    }
}
