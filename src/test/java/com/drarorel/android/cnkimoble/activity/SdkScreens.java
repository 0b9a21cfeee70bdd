package com.drarorel.android.cnkimoble.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.custom.MainApp;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.service.GariService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * Shared by the SDK screen tests: the loopback server with both address settings, the app start
 * the launcher does, the SDK's main screen, a bounded wait for background HTTP, and what a person
 * sees on a screen.
 */
public final class SdkScreens {

    private SdkScreens() {
    }

    /** Started in @BeforeClass, before CnkiExpress reads "cnki.server". */
    public static LoopbackServer startServer() throws Exception {
        LoopbackServer server = new LoopbackServer(new File("stubs/server-data")).start();
        System.setProperty("umsapp.server", server.getBaseUrl());
        System.setProperty("cnki.server", server.getBaseUrl());
        return server;
    }

    /** What the launcher does first: the host's initApp, which starts the embedded SDK. */
    public static void startApp() throws Exception {
        MainApp.getApp().initApp();
        idle(5);
    }

    /**
     * The SDK's main screen; the SDK's other screens close at once without it. Robolectric binds
     * no service by itself, so the binder of the service it asks for is handed over.
     */
    public static MainActivity openMainScreen() throws Exception {
        GariService service = Robolectric.buildService(GariService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GariService.class),
                service.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        return main;
    }

    /**
     * Signs in as the login screen does (PersonFragment.startLoginAction: the account's name and
     * password handed to the main screen's CnkiToken) and waits until the sync utility holds the
     * session. The account's signed-in state (MyCnkiAccount status 2) is PersonFragment's to set.
     */
    public static void signIn(String user, String password) throws Exception {
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        account.setUserName(user);
        account.setUserPwd(password);
        MainActivity.GetCnkiToken().startLogin(account, new Handler(Looper.getMainLooper()), 0);
        waitUntil(() -> MainActivity.GetSyncUtility().isLogin());
    }

    /** Runs the main looper for a while; the requests answer on worker threads. */
    public static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            idle(1);
        }
    }

    /** The texts of the visible text views of a screen, in drawing order. */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
