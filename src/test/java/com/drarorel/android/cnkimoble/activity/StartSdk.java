/*
 * Walks the SDK's start-up path from the host's launcher activity through splash and guide to the
 * SDK's MainActivity and each of its four tabs. After each step, show prints the screen's visible
 * texts and writes a PNG of it. Each screen is built from the intent the previous one started,
 * which SdkScreens.nextStarted hands over. A LoopbackServer answers the screens' requests for the
 * whole class. Tabs whose fragment holds a WebView also have their loaded page fetched and
 * printed, since nothing renders it here.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.android.app.StartHost;
import com.android.app.ui.activity.InitActivity;
import com.drarorel.android.cnkimobile.R;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.LoopbackServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own start (README), after the host's: the launcher InitActivity (whose initApp starts
 * the SDK), then SplashActivity, the guide (a first start on a Chinese phone) and its last page's
 * 立即体验, the SDK's MainActivity and each of its four tabs. Prints every screen's visible text,
 * and the text of the law site's page a tab loads, and writes a PNG of each screen to
 * target/start/. Run with: mvn -B -q test -Dtest=StartSdk -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartSdk {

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

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER intent, as the system would start the launcher activity with.
        show(1, Robolectric.buildActivity(InitActivity.class, launch).setup().get());
        // Robolectric binds no service: the binders of those the SDK's screens bind are handed over
        SdkScreens.handOverServices();
        show(2, Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Built from the intent the splash screen started.
        Activity screen = Robolectric.buildActivity(GuidePagesActivity.class, SdkScreens.nextStarted()).setup().get();
        show(3, screen);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        SdkScreens.idle(2);
        show(4, screen);
        // The tap starts MainActivity, whose intent nextStarted returns.
        screen.findViewById(R.id.guide3_spot).performClick();
        screen = Robolectric.buildActivity(MainActivity.class, SdkScreens.nextStarted()).setup().get();
        // The tab order must match mFragemntLists, which is indexed with the same i below.
        int[] tabs = {R.id.tab_home_layout, R.id.tab_attention_layout, R.id.tab_library_layout, R.id.tab_person_layout};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            SdkScreens.idle(20);
            // Tab screenshots are numbered 5 to 8.
            show(5 + i, screen);
            // Tabs whose fragment view has no WebView skip the page printing.
            WebView web = SdkStartTest.find(MainActivity.mFragemntLists[i].getView(), WebView.class);
            if (web != null) {
                // Robolectric has no web engine: the page the tab's WebView loads is fetched and printed
                StartHost.printPage(shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + screen.getClass().getName());
        for (String text : SdkScreens.texts(root)) {
            System.out.println("   " + text);
        }
        // 720 by 1280 pixels is 360dp by 640dp at xhdpi's factor of 2, matching the class's
        // @Config qualifiers.
        int w = 720, h = 1280;
        // Measuring exactly and laying out the decor view gives it full size before drawing,
        // whatever size it already had.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A white background keeps transparent areas from staying transparent in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Named by step number and simple class name, so both guide captures (3 and 4) get their
        // own file.
        File png = new File("target/start", n + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }
}
