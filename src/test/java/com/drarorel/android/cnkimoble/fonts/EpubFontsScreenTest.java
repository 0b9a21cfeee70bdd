/*
 * Checks that the EPUB reader's eight fonts are fetched once Wi-Fi comes up after a start on
 * mobile data. The test starts app and SDK, confirms the font folder is empty and no font is
 * marked downloaded, then switches the shadow ConnectivityManager to Wi-Fi and sends the
 * connectivity broadcast. It then waits until EpubFonts marks every font complete and compares
 * each file with the LoopbackServer's copy. Finally it checks that EpubBase was given the folder
 * as its font path. The @After step stops the download whether the test passed or not.
 */
package com.drarorel.android.cnkimoble.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.component.EpubBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.LoopbackServer;

/** The EPUB reader's fonts, which the SDK downloads by itself on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class EpubFontsScreenTest {

    /**
     * Each name must match a file under stubs/server-data/files/fonts exactly, upper-case .TTF of
     * the last one included, since the files are compared under these names.
     */
    private static final String[] FONTS = {"HGB1_ZW.ttf", "HGB1X_ZW.ttf", "HGFS_ZW.ttf", "HGH2_ZW.ttf",
            "HGHT_ZW.ttf", "HGKT_ZW.ttf", "HGSS_ZW.ttf", "HGXBS_ZW.TTF"};

    /**
     * Started once before the test and stopped once after it.
     */
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Ends the download, as leaving Wi-Fi does (PersonFragment.onWifiDisConnected): it asks again
     * at once for a font whose request fails, and so without end against the stopped server in
     * the tests after this one, when this one failed halfway.
     */
    @After
    public void stopDownload() {
        CnkiApplication.getApp().getPreService().getEpubFont().stop();
    }

    /**
     * A new user's start on mobile data asks for no font; when Wi-Fi comes up, the system's
     * connectivity broadcast reaches PersonFragment's NetStateDetect, whose onWifiConneted starts
     * PreService's download: the eight fonts land in the folder the reader is handed, each the
     * server's file, and each is marked downloaded.
     */
    @Test
    public void wifiComingUpAfterAStartOnMobileDataDownloadsTheReadersFonts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkScreens.startApp();
        SdkScreens.startSdk();
        SdkScreens.settle();
        // getDir creates the folder when missing, so list() returns an empty array rather than
        // null before any download.
        File dir = app.getDir(FontsDownload.FONT_NAME, Context.MODE_PRIVATE);
        assertEquals(0, dir.list().length);
        for (String font : FONTS) {
            assertFalse(font, EpubFonts.isDownLoadComplete(font));
        }
        // Wi-Fi comes up: the shadow sets it as the active network and as getNetworkInfo(TYPE_WIFI)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype 0, available true and state, which
        // together make a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what sets the download going; changing the active network alone sends
        // nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Finishes only once every one of the eight fonts is marked complete; one missing font
        // keeps the wait going until it times out.
        SdkScreens.waitUntil(() -> {
            for (String font : FONTS) {
                if (!EpubFonts.isDownLoadComplete(font)) {
                    return false;
                }
            }
            return true;
        });
        for (String font : FONTS) {
            // Each downloaded file must equal the server's file byte for byte.
            assertArrayEquals(font, Files.readAllBytes(new File("stubs/server-data/files/fonts", font).toPath()),
                    Files.readAllBytes(new File(dir, font).toPath()));
        }
        assertEquals(dir.getAbsolutePath(), EpubBase.getInstance().getFontPath());
    }
}
