package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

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
 * The identity authentication screen (我的 → 身份认证): tapping a side of the card opens the
 * camera, which writes its photo to the file the screen names; the photo goes with the screen.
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
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store, which indexes the camera's file before the camera opens; its entry
     * here is the file's own address.
     */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void theCardPhotoIsDeletedWhenTheScreenCloses() throws Exception {
        ActivityController<IdentifyAuthenticActivity> controller = Robolectric.buildActivity(IdentifyAuthenticActivity.class).setup();
        IdentifyAuthenticActivity screen = controller.get();
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the permission requests of the screens opened so far
        }
        screen.findViewById(R.id.ll_positive).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.exists());
        screen.finish();
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }
}
