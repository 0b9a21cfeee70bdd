/*
 * Adds a translation entry to an Activity's text-selection menu by acting on an intercepted
 * AspectJ join point. handleMenu first passes the join point through a TranSelectIsOutPopMenu
 * filter. handleMenuImp then stores the ActionMode argument in the inherited activity cache, trims
 * the menu to copy, select-all and share, and appends the translation item. Tapping that item
 * empties the clipboard, registers a ClipListener, fires the stored callback with the copy item
 * and finishes the mode. The clipboard change that follows opens a ShowSelTranWindowImp with the
 * copied text, and the static bIsShowing flag it shares with that window blocks all of this while
 * a window is open.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.standard.IisOurPopMenu;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 该类主要作用是让长按选中文本后的弹出菜单能显示特定的菜单条目
 * 思路是利用AOP技术，拦截长按之后显示的弹出菜单，然后在其中添加自定义的菜单条目
 */
public class SelectTranPopMenuHandle extends AbsSelectMenuHandle {
    /**
     * Filter that decides whether an intercepted object should be handled; it is set once by the
     * constructor.
     */
    private IisOurPopMenu mIsOurPopMenu;

    /**
     * Message code that Myhandler checks before running the Runnable carried in msg.obj.
     */
    private static final int DO_WORK_DELAY = 1;
    /**
     * 用于在主线程延时执行任务
     */
    private Myhandler mHandler = new Myhandler(Looper.getMainLooper());

    public SelectTranPopMenuHandle() {
        createIsOurPopMenu();
    }

    private void createIsOurPopMenu() {
        mIsOurPopMenu = new TranSelectIsOutPopMenu();

    }

    /**
     * Every path returns null; the useful effect is the change made to the intercepted menu. The
     * bIsShowing check comes first, so no menu is altered while a translation window is visible.
     */
    @Override
    public Object handleMenu(Object obj) {
        if (AbsShowSelTranWindowImp.bIsShowing) {
            return null;
        }
        if (obj == null) {
            return null;
        }
        if (mIsOurPopMenu == null) {
            return null;
        }
        if (!mIsOurPopMenu.isOurPopMenu(obj)) {
            return null;
        }
        return handleMenuImp(obj);
    }

    private Object handleMenuImp(Object obj) {
        if (obj == null) {
            return null;
        }
        ProceedingJoinPoint joinPoint = null;
        try {
            joinPoint = ProceedingJoinPoint.class.cast(obj);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (joinPoint == null) {
            return null;
        }

        Object[] args = joinPoint.getArgs();
        if (args == null) {
            return null;
        }

        Activity activity = null;
        try {
            // The filter has already required getThis() to be an Activity, so this cast normally
            // succeeds; the activity becomes the cache key.
            activity = joinPoint.getThis() != null ? Activity.class.cast(joinPoint.getThis()) : null;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Labels are read from the application's resources, so titles are compared against the
        // localized text; the literal "copy" is also accepted below.
        Resources resources = CnkiApplication.getInstance().getResources();

        String COPY = resources.getString(R.string.text_copy);
        String SELECT_ALL = resources.getString(R.string.select_all);
        String SHARE = resources.getString(R.string.text_share);
        String TRANSLATION = resources.getString(R.string.translation);

        TranActivityCache.ActivityCell activityCell = null;
        // Each ActionMode argument is stored under this activity, and a later one replaces an
        // earlier one. The returned cell also carries any callback already stored for the same
        // activity.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                continue;
            } else {
                try {
                    if (arg instanceof ActionMode) {
                        activityCell = mActivityCache.putActionMode(activity, ActionMode.class.cast(arg));
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }

        if (activityCell == null) {
            return null;
        }
        if (activityCell.mActionMode == null) {
            return null;
        }
        // Without a callback stored earlier for this activity, the copy cannot be triggered, so
        // the menu is left unchanged.
        if (activityCell.mCallBack == null) {
            return null;
        }
        final ActionMode mode = activityCell.mActionMode;
        final Menu menu = mode.getMenu();
        final ActionMode.Callback callback = activityCell.mCallBack;
        if (menu == null) {
            return null;
        }

        // Collects the menu class name and each item's title and id for a single verbose log line
        // at the end.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(menu.getClass().getName());
        stringBuilder.append("\n");

        List<MenuItem> rmList = new ArrayList<>();
        MenuItem copyMenuItem = null;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem == null) {
                continue;
            }
            CharSequence title = menuItem.getTitle();

            stringBuilder.append(menuItem.getTitle());
            stringBuilder.append("->");
            stringBuilder.append(menuItem.getItemId());
            stringBuilder.append("\n");

            if (title == null) {
                continue;
            }
            // Queues every titled item except copy, select-all and share, compared
            // case-insensitively. For example, with Copy, Paste and Select all in the menu, only
            // Paste is queued; items with a null title are kept.
            if (!title.toString().equalsIgnoreCase(COPY) && !title.toString().equalsIgnoreCase(SELECT_ALL) && !title.toString().equalsIgnoreCase(SHARE) && !title.toString().equalsIgnoreCase("copy")) {
                rmList.add(menuItem);
            }
            // If no title matches, fMenuItem is null when it is handed to the callback on click.
            if (title.equals(COPY) || title.toString().equalsIgnoreCase("copy")) {
                copyMenuItem = menuItem;
            }
        }

        // Removal runs after the scan so that the indexed loop above does not skip items as the
        // menu shrinks.
        for (int i = 0; i < rmList.size(); i++) {
            menu.removeItem(rmList.get(i).getItemId());
        }
        MenuItem transMenu = mode.getMenu().add(TRANSLATION);
        transMenu.setIcon(R.mipmap.menu_translate);
        final Activity fActivity = activity;
        final MenuItem fMenuItem = copyMenuItem;
        transMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MyLog.v("aoptextview", menu.getClass().getName() + "," + int.class);
                if (menu instanceof MenuBuilder) {
                    try {
                        MenuBuilder builder = MenuBuilder.class.cast(menu);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                // 操作粘贴板：先清空，再监听复制结果
                ClipboardManager clip = (ClipboardManager) CnkiApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipListener clipListener = new ClipListener(fActivity);
                // The clip is emptied before the listener is added, so the listener only shows a
                // window for text that arrives after this point, such as the copy below.
                clip.setPrimaryClip(ClipData.newPlainText("text", ""));
                clip.addPrimaryClipChangedListener(clipListener);

                // 真实点击了复制按钮
                try {
                    // Runs the original copy action so that the system puts the selection on the
                    // clipboard, which then fires clipListener.
                    callback.onActionItemClicked(mode, fMenuItem);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 隐藏Popupmenu
                mode.finish();
                // Returning true marks the click as handled.
                return true;
            }
        });
        MyLog.v("aoptextview", stringBuilder.toString());
        return null;
    }

    /**
     * Posts r to the main looper after delay milliseconds; Myhandler runs it when the
     * DO_WORK_DELAY message arrives.
     */
    private void runOnUiThread(Runnable r, long delay) {
        Message msg = mHandler.obtainMessage();
        msg.what = DO_WORK_DELAY;
        msg.obj = r;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 内部类剪切板监听类
     */
    private class ClipListener implements ClipboardManager.OnPrimaryClipChangedListener {

        /**
         * Held weakly so that a listener still registered on the clipboard does not keep the
         * activity alive.
         */
        private WeakReference<Activity> mActivityRef;

        public ClipListener(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onPrimaryClipChanged() {
            ClipboardManager clipboard = (ClipboardManager) CnkiApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // Assumes the clip has at least one item; an empty clip would throw here, while a
            // non-text item is treated as empty.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            String str = text == null ? null : text.toString();
            // An empty clip, such as the one set before the copy, returns here and leaves the
            // listener registered for the next change.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // Unregistered before showing, so one click opens at most one window.
            clipboard.removePrimaryClipChangedListener(this);

            // The activity may have been collected since the click; in that case nothing is shown.
            if (mActivityRef != null && mActivityRef.get() != null) {
                new ShowSelTranWindowImp(str).show(mActivityRef.get());
            }
        }
    }


    /**
     * A static nested class, so pending messages hold no reference to the outer handler.
     */
    private static class Myhandler extends Handler {
        public Myhandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DO_WORK_DELAY:
                    if (msg.obj != null && msg.obj instanceof Runnable) {
                        Runnable runnable = (Runnable) msg.obj;
                        runnable.run();
                    }
                    break;
            }
        }
    }
}
