package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.drarorel.android.cnkimobile.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LoopbackServer;

/**
 * The identity card photos of 身份认证 (我的 → 身份认证) and of a claim appeal's identity step (申诉 →
 * 身份认证): tapping a side of the card opens the camera, which writes its photo to a file of the
 * app's own that the screen names through the app's file provider; the photo goes with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyAuthenticScreenTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        forgetProviderFolders();
    }

    /**
     * The file provider keeps the folders it first saw for the rest of the process; each test here
     * has its own app folders.
     */
    public static void forgetProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theAuthenticationsCardPhotoIsTheAppsOwnAndGoesWithTheScreen() throws Exception {
        cardPhotoIsTheAppsOwnAndGoesWithTheScreen(Robolectric.buildActivity(IdentifyAuthenticActivity.class).setup());
    }

    @Test
    public void theAppealsCardPhotoIsTheAppsOwnAndGoesWithTheScreen() throws Exception {
        cardPhotoIsTheAppsOwnAndGoesWithTheScreen(Robolectric.buildActivity(Fill_ID_InfoActivity.class).setup());
    }

    private static void cardPhotoIsTheAppsOwnAndGoesWithTheScreen(ActivityController<? extends Activity> controller) throws Exception {
        Activity screen = controller.get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        screen.findViewById(R.id.ll_positive).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(screen.getFilesDir(), output.getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(screen, screen.getPackageName() + ".fileprovider", photo), output);
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.exists());
        screen.finish();
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }
}
