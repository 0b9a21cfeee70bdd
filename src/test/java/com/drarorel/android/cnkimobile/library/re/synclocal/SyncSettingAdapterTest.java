package com.drarorel.android.cnkimobile.library.re.synclocal;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/** The sync settings list: each book's row with its 开启同步 / 关闭同步 button. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingAdapterTest {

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
    }

    @Test
    public void aRowShowsItsSyncButton() {
        SyncLocalSettingCell cell = new SyncLocalSettingCell();
        cell.setTitle("公共图书馆数字资源长期保存策略研究");
        SyncSettingAdapter adapter = new SyncSettingAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Collections.singletonList(cell));

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        String open = RuntimeEnvironment.getApplication().getString(R.string.open_sync);
        assertTrue(SdkScreens.texts(adapter.getView(0, null, list)).contains(open));
    }
}
