package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/** A journal paper's detail screen shows its title, its authors and its journal. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureDetailScreenTest {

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
    }

    @Test
    public void detailShowsTitleAuthorsAndSource() throws Exception {
        // what a result row hands over (CheckLiteratureType): the document's id and table
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", "TSQB202105001").putExtra("type", "CJFD");
        final Literature_DetailNewActivity screen =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        // the title and the authors are drawn by separate steps of the screen
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).containsAll(Arrays.asList("公共图书馆数字资源长期保存策略研究", "张伟")));
        List<String> seen = SdkScreens.texts(screen);
        assertTrue(seen.toString(), seen.contains("张伟"));
        assertTrue(seen.toString(), seen.contains("李娜"));
        assertTrue(seen.toString(), seen.contains("图书情报工作"));
    }
}
