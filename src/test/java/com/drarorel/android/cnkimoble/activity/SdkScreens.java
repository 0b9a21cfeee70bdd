/*
 * Static helpers that the SDK screen tests combine in a set order: startServer once per class,
 * startApp before each test, then startSdk or openMainScreen to reach MainActivity, and the rest
 * as a test needs. Much of the program's work answers on worker threads, so waitUntil, nextStarted
 * and settle idle Robolectric's main looper in short real-time rounds until a condition holds or
 * 30 seconds pass. texts and collect flatten a view tree into its visible non-empty texts, which
 * is how the tests check what a user sees. The service hand-over must come before the splash
 * screen is built, since the main screen binds those services.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.custom.MainApp;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.server.ReceiveMsgService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * Shared by the SDK screen tests: the loopback server with both address settings, the app start
 * the launcher does, the SDK's main screen, a bounded wait for background HTTP, and what a person
 * sees on a screen.
 */
public final class SdkScreens {

    /**
     * Not instantiable; every member is static.
     */
    private SdkScreens() {
    }

    /** Started in @BeforeClass, before CnkiExpress reads "cnki.server". */
    public static LoopbackServer startServer() throws Exception {
        // Served from the stubs/server-data directory relative to the working directory, the same
        // tree that downloadedEpub reads its sample from.
        LoopbackServer server = new LoopbackServer(new File("stubs/server-data")).start();
        // umsapp.server is set too, so both settings that the program reads point at this one
        // server.
        System.setProperty("umsapp.server", server.getBaseUrl());
        System.setProperty("cnki.server", server.getBaseUrl());
        return server;
    }

    /**
     * What the launcher does first: the host's initApp, which starts the embedded SDK. The SDK's
     * bus starts empty, as in a new process: the main screens that earlier tests opened are never
     * destroyed and would stay on it (each of them built a new home page on every change of
     * institution, some 20 of them 6 seconds of the main thread per change).
     */
    public static void startApp() throws Exception {
        // Clears EventBus's static default instance by reflection, so the next getDefault builds a
        // fresh bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainApp.getApp().initApp();
        // Five rounds of 100 ms looper time let the work initApp posted run.
        idle(5);
    }

    /**
     * The SDK's main screen, reached as a user reaches it (startSdk); the SDK's other screens
     * close at once without it.
     */
    public static MainActivity openMainScreen() throws Exception {
        return startSdk();
    }

    /**
     * The services the SDK's main screen binds (GariService; ReceiveMsgService and PreService, by
     * its PersonFragment), each created as Android creates it; PreService with the intent that
     * the host's start started it with, when it did.
     */
    public static void handOverServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Used as PreService's intent when the host's start did not start it.
        Intent pre = new Intent(app, PreService.class);
        // Drains the whole started-service queue; the last PreService intent found wins, and the
        // other intents are dropped.
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (PreService.class.getName().equals(it.getComponent().getClassName())) {
                pre = it;
            }
        }
        handOver(Robolectric.buildService(GariService.class).create().get());
        handOver(Robolectric.buildService(ReceiveMsgService.class).create().get());
        // Only PreService also gets a start command, with flags 0 and start id 1, so it handles
        // the intent it was started with.
        handOver(Robolectric.buildService(PreService.class, pre).create().startCommand(0, 1).get());
    }

    /**
     * Registers the service's binder for bindService calls on an intent naming its class, so a
     * later bind reaches this already created instance.
     */
    private static void handOver(Service service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service.getClass()), service.onBind(intent));
    }

    /**
     * The SDK's own start as a user goes through it: SplashActivity, after its delay the guide
     * (shown on a first start in Chinese) swiped to its last page and its 立即体验, then the
     * MainActivity they start.
     */
    public static MainActivity startSdk() throws Exception {
        return startSdk(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** The same, SplashActivity started with this intent (another app's hand-over). */
    public static MainActivity startSdk(Intent launch) throws Exception {
        // The services must be registered before the splash and main screens are built, since the
        // main screen binds them.
        handOverServices();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Waits until the splash has started its next screen after its delay.
        Intent next = nextStarted();
        // The guide appears only on a first start; otherwise the splash goes straight to
        // MainActivity and this branch is skipped.
        if (next.getComponent().getClassName().equals(GuidePagesActivity.class.getName())) {
            GuidePagesActivity guide = Robolectric.buildActivity(GuidePagesActivity.class, next).setup().get();
            ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
            idle(1);
            guide.findViewById(R.id.guide3_spot).performClick();
            next = nextStarted();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Ten rounds, about one second of looper time, let the main screen's first requests
        // answer.
        idle(10);
        return main;
    }

    /** The next screen the program starts (permission requests skipped), waiting as waitUntil does. */
    public static Intent nextStarted() throws Exception {
        // An array, so the lambda can store the intent it finds.
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Each poll drains started activities until one has a component; those without one,
            // such as permission requests, are dropped. Once one is found, draining stops, so
            // later starts stay queued for the next call.
            for (Intent it; next[0] == null
                    && (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (it.getComponent() != null) {
                    next[0] = it;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Signs an account of the data set in on the SDK's login screen, as a user does, and waits
     * until the sync that the sign-in starts has ended (the shelf and classes are the user's).
     */
    public static void signIn(String user, String password) throws Exception {
        // The login screen finishes itself on success, which the wait below watches; a sign-in
        // that never finishes it ends in waitUntil's timeout.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        // settle then waits for the sync the sign-in started to end.
        settle();
    }

    /** Runs the main looper for a while; the requests answer on worker threads. */
    public static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // idleFor advances the main looper's clock by 100 ms and runs what is due; the 20 ms
            // sleep gives worker threads real time to answer, since they do not follow the looper
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the condition holds, for at most 30 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. The condition is checked before the first idle, so one
        // that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // An AssertionError, so JUnit reports a failed test;
                // RelatedLiteratureScreenTest.waitFor catches it to add the screen's texts.
                throw new AssertionError("condition not reached in time");
            }
            idle(1);
        }
    }

    /**
     * Idles the main looper until the program is quiet, five checks in a row: no OkHttp call runs
     * and no pool thread works on a job. A step that reads or changes what the program's own
     * background work still writes (a 同步's notes and shelf, a sign-in's sync, a list that late
     * answers replace) waits for it here, as a slow machine would make it wait.
     */
    public static void settle() throws Exception {
        final int[] quiet = new int[1];
        // The counter restarts at 0 whenever a check finds work, so only five quiet checks in a
        // row end the wait: quiet, quiet, busy, then five quiet checks takes eight checks.
        waitUntil(() -> (quiet[0] = quiet() ? quiet[0] + 1 : 0) >= 5);
    }

    private static boolean quiet() {
        // Looks at every live thread, by its name and its stack.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            // A thread named OkHttp http… counts as busy; one named pool-… counts as busy unless
            // its stack shows it in ThreadPoolExecutor.getTask, idle in its executor and waiting
            // for a job. && binds tighter than ||, so the stack test applies only to the pool
            // threads.
            if (name.startsWith("OkHttp http") || name.startsWith("pool-")
                    && !Arrays.toString(thread.getValue()).contains("ThreadPoolExecutor.getTask")) {
                return false;
            }
        }
        return true;
    }

    /** 文献馆's more menu → 同步, on the main screen with 文献馆 open. */
    public static void synchronize(MainActivity main) {
        // The more menu opens as a popup window, and the synchronize item is read from the latest
        // popup, so no other popup may open between the two clicks.
        main.findViewById(R.id.fragment_library_re_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.library_re_more_synchronize).performClick();
    }

    /**
     * A journal paper downloaded from its detail page (下载), once its title shows; the screen is
     * returned when the paper stands on the shelf.
     */
    public static Literature_DetailNewActivity download(final String id, final String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", id).putExtra("type", "CJFD");
        final Literature_DetailNewActivity detail =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        // After the title shows, five idle rounds let the detail's remaining answers arrive before
        // the download button is tapped.
        waitUntil(() -> texts(detail).contains(title));
        idle(5);
        detail.findViewById(R.id.text_download).performClick();
        // Returns once BooksManager knows the id; downloadedEpub is the separate check on the file
        // itself.
        waitUntil(() -> BooksManager.getItemById(id) != null);
        return detail;
    }

    /** Whether the shelf's book of this id has its EPUB, and that file is the server's. */
    public static boolean downloadedEpub(String id) throws Exception {
        CnkiTreeMap<String, Object> book = BooksManager.getItemById(id);
        // False unless the EPUB download is complete; when it is, the whole file is compared byte
        // for byte with the server's sample.epub, so a partial or different file fails. Both files
        // are read fully into memory.
        return BooksManager.isEpubDownloadComplete(book) && Arrays.equals(Files.readAllBytes(new File("stubs/server-data/files/sample.epub").toPath()),
                Files.readAllBytes(new File(BooksManager.getEpubPath(book)).toPath()));
    }

    /** The first grid in the view, such as the type grid that the search form opens under its type name. */
    public static GridView grid(View view) {
        // Depth-first in child order, the root included, so the grid earliest in the tree wins;
        // null when there is none.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views of a screen, in drawing order. */
    public static List<String> texts(Activity screen) {
        // Starts at the window's decor view, so dialogs and popups, which have their own windows,
        // are left out.
        return texts(screen.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so a visible view
        // inside a hidden parent is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons and edit fields are TextViews, so their labels and
        // typed text are collected too.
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
