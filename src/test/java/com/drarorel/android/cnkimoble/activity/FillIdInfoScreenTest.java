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
import java.nio.file.Files;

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
 * The identity card step of a claim appeal (申诉 → 身份认证): tapping a side of the card opens the
 * camera, which writes its photo to the file the screen names; the photo goes with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FillIdInfoScreenTest {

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
        IdentifyAuthenticScreenTest.forgetProviderFolders();
    }

    @Test
    public void theCardPhotoIsDeletedWhenTheScreenCloses() throws Exception {
        ActivityController<Fill_ID_InfoActivity> controller = Robolectric.buildActivity(Fill_ID_InfoActivity.class).setup();
        Fill_ID_InfoActivity screen = controller.get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        screen.findViewById(R.id.ll_positive).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(screen.getFilesDir(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.exists());
        screen.finish();
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void theCameraIsHandedAFileOfTheAppsOwn() throws Exception {
        Fill_ID_InfoActivity screen = Robolectric.buildActivity(Fill_ID_InfoActivity.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        screen.findViewById(R.id.ll_negative).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String authority = screen.getPackageName() + ".fileprovider";
        assertEquals(FileProvider.getUriForFile(screen, authority, new File(screen.getFilesDir(), output.getLastPathSegment())), output);
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
