/*
 * Drives the web page's avatar, photo and file upload actions under Robolectric against a loopback
 * server whose port is also set as the storage address, and checks the addresses the page gets
 * back. Each test posts an action URL to the event processor and answers the picker and crop
 * requests that the page starts with file intents. It then waits for the page's reply event, which
 * onData collects into answers through the default EventBus. setUp keeps a fixed order: storage
 * property, then clearing Protocol's cached oss field, then app start, sign-in and page. Addresses
 * are finally fetched over HTTP and compared byte for byte with the files written.
 */
package com.android.app.manager.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;
import com.android.app.global.Protocol;
import com.android.app.global.Tag;
import com.android.app.ui.fragment.dialog.ChangeAvastarDialog;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.LoopbackServer;

/**
 * Uploads through the object-storage client: a page's avatar and file uploads go with the
 * temporary credential from the app server to the storage at the umsapp.oss address, and the page
 * gets the object's address there, which loads the uploaded bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInetAddresses.class)
public class ObjectStorageUploadTest {

    private LoopbackServer server;
    private MyWebViewActivity page;
    /**
     * onData adds to this list on the posting thread while answer() streams it from the test
     * thread, so a copy-on-write list lets both go on without locking.
     */
    private final List<BaseData> answers = new CopyOnWriteArrayList<BaseData>();

    @Subscribe
    public void onData(BaseData data) {
        answers.add(data);
    }

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        // The storage is reached by name (an IP address would make the client put the key after "//").
        System.setProperty("umsapp.oss", "http://localhost:" + server.getPort());
        HostTestSupport.reset();
        // Nulling the static field makes Protocol not reuse a value built for an earlier test's
        // server port; it must come after the property is set and before the app starts.
        Field oss = Protocol.class.getDeclaredField("oss");
        oss.setAccessible(true);
        oss.set(null, null);
        HostTestSupport.startApp();
        HostTestSupport.signIn(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "zhangwei", "Zw#2024");
        Map<String, String> data = new HashMap<String, String>();
        data.put("url", "umsapp://view/webview?url=file:///android_asset/theme/html/user-info.html");
        Intent intent = new Intent();
        IntentUtil.setData(intent, data);
        page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        // Granted on the application's shadow so the page's storage permission check passes before
        // any upload action runs.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered last, so answers only holds events posted after setup, starting empty in each
        // test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Cleared so a later test class does not reach this stopped server's port.
        System.clearProperty("umsapp.oss");
        server.stop();
    }

    private static File file(String name, String text) throws Exception {
        // Paths are relative to the shadow external storage, e.g. "DCIM/face.png" lands in its
        // DCIM folder; missing parent folders are created first.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private Object answer(final String name) throws Exception {
        HostTestSupport.waitUntil(() -> answers.stream().anyMatch(d -> name.equals(d.getName())));
        // If several events share the name, the earliest one collected wins.
        return answers.stream().filter(d -> name.equals(d.getName())).findFirst().get().getData();
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the label exactly; true
     * stops the search, and false means no match or a click that no listener handled.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] load(String address) throws Exception {
        // toASCIIString percent-encodes non-ASCII path characters such as a Chinese file name,
        // which URL would otherwise send raw.
        HttpURLConnection c = (HttpURLConnection) new URL(new URI(address).toASCIIString()).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies 4096-byte chunks until read reports end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** What the system hands back for the screen's latest request (the picker, the crop screen). */
    private void answerLatestRequest(Intent result) {
        ShadowActivity shadow = shadowOf(page);
        // Taking the request removes it from the queue, so two calls in a row answer the picker
        // first and then the crop screen.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /** The page's avatar action, and 从相册选择 in its dialog. */
    private void chooseAvatarFromAlbum() throws Exception {
        EventProcessor.getEventProcessor().addAction("umsapp://action/upload-avatar", page);
        // The dialog is shown asynchronously after the action, so the test polls for it by its
        // tag.
        HostTestSupport.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag(ChangeAvastarDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(ChangeAvastarDialog.class.getName());
        click(dialog.getDialog().getWindow().getDecorView(), "从相册选择");
        // Runs the picker start that the click posted, so a started request exists before the test
        // answers it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAvatarIsUploadedAndItsAddressLoadsIt() throws Exception {
        File photo = file("DCIM/face.png", "avatar bytes");
        chooseAvatarFromAlbum();
        // The first answer is the album picker's Uri and the second the crop screen's result path.
        answerLatestRequest(new Intent().setData(Uri.fromFile(photo)));
        answerLatestRequest(new Intent().putExtra("path", photo.getAbsolutePath()));

        String address = MapUtil.getString((Map<?, ?>) answer("umsapp://data/load"), "avatar");
        // The key is made of the bucket, the kind folder "avatar" and a name beginning "M0101",
        // and it ends with the original file name.
        assertTrue(address, address.startsWith("http://localhost:" + server.getPort() + "/umsapp/avatar/M0101"));
        assertTrue(address, address.endsWith("face.png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), load(address));
    }

    @Test
    public void anAvatarAfterSeveralPicturesIsStillSet() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = file("DCIM/board.png", "picture bytes");
        File photo = file("DCIM/face.png", "avatar bytes");
        EventProcessor.getEventProcessor().addAction("umsapp://action/photo?mode=3", page);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // The picture selector replies with the app's own result code and a list of paths rather
        // than RESULT_OK and a Uri.
        shadowOf(page).receiveResult(request.intent, Tag.RESULT_CODE_SELECT_PICTURE,
                new Intent().putStringArrayListExtra("select_picture_list", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath()))));
        // Waiting for the photo event first means the avatar flow starts only after the picture
        // upload has finished.
        answer("umsapp://data/photo");

        chooseAvatarFromAlbum();
        answerLatestRequest(new Intent().setData(Uri.fromFile(photo)));
        answerLatestRequest(new Intent().putExtra("path", photo.getAbsolutePath()));

        String address = MapUtil.getString((Map<?, ?>) answer("umsapp://data/load"), "avatar");
        // The later avatar must still reach the avatar field of the load event rather than being
        // reported as another picture.
        assertTrue(address, address.endsWith("face.png"));
    }

    @Test
    public void aPhotoAfterACancelledAvatarChoiceIsNoAvatar() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = file("DCIM/notes.png", "photo bytes");
        chooseAvatarFromAlbum();
        // A cancelled picker with no data must leave no avatar request pending.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        EventProcessor.getEventProcessor().addAction("umsapp://action/photo?mode=1", page);
        shadowOf(Looper.getMainLooper()).idle();
        answerLatestRequest(new Intent().setData(Uri.fromFile(photo)));
        answerLatestRequest(new Intent().putExtra("path", photo.getAbsolutePath()));

        String address = (String) answer("umsapp://data/photo");
        // The key's "photo" folder shows the next upload was handled as a photo, not as the avatar
        // that was cancelled earlier.
        assertTrue(address, address.startsWith("http://localhost:" + server.getPort() + "/umsapp/photo/M0101"));
    }

    @Test
    public void aFileIsUploadedAndItsAddressLoadsIt() throws Exception {
        File report = file("Download/季度报告.txt", "第一季度：收入增长");
        EventProcessor.getEventProcessor().addAction("umsapp://action/upload-file", page);
        shadowOf(Looper.getMainLooper()).idle();
        // A file upload has a single request, with no crop step.
        answerLatestRequest(new Intent().setData(Uri.fromFile(report)));

        String address = (String) answer("umsapp://data/upload-file");
        assertTrue(address, address.startsWith("http://localhost:" + server.getPort() + "/umsapp/file/M0101"));
        assertTrue(address, address.endsWith("季度报告.txt"));
        // The non-ASCII name and content must survive both the upload and the fetch.
        assertArrayEquals(Files.readAllBytes(report.toPath()), load(address));
    }

    @Test
    public void aPhotoPickedWithAWatermarkComesBackWithIt() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = file("DCIM/notes.png", "photo bytes");
        EventProcessor.getEventProcessor().addAction("umsapp://action/photo?mode=1&watermark={\"text\":\"市图书馆\"}", page);
        shadowOf(Looper.getMainLooper()).idle();
        answerLatestRequest(new Intent().setData(Uri.fromFile(photo)));
        answerLatestRequest(new Intent().putExtra("path", photo.getAbsolutePath()));

        String address = (String) answer("umsapp://data/photo");
        // The expected text is UTF-8 bytes in URL-safe Base64 without line breaks: '+' becomes '-'
        // and '/' becomes '_'.
        String text = Base64.encodeToString("市图书馆".getBytes("UTF-8"), Base64.NO_WRAP).replace("+", "-").replace("/", "_");
        assertTrue(address, address.startsWith("http://localhost:" + server.getPort() + "/umsapp/photo/M0101"));
        // The trailing comma requires further watermark parameters after the text.
        assertTrue(address, address.contains("notes.png?x-oss-process=image/watermark,text_" + text + ","));
    }
}
