/*
 * Small helpers for the chat screens: they convert dp to pixels with the app's screen density,
 * measure the widest label, choose a display name, and turn picture URLs into local file names.
 * Pushed in-app JSON is parsed into a MessageContentBean and posted on the default EventBus twice,
 * once plain and once sticky. flushRefresh reaches the chat service through the MainActivity
 * instance when one exists, while token pushes and screen stops are only logged.
 */
package com.drarorel.android.cnkimoble.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers of the chat messages: sizes, display names, picture file names, and the handling of
 * in-app message pushes.
 */
public class MessageUtil {

    private static final String TAG = "message_util";

    public static int dp2Px(int dp) {
        // Depends on the CnkiApplication instance being set. Adding 0.5 before the cast rounds to
        // the nearest pixel, e.g. 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
        float density = CnkiApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The width of the widest text in the view's font.
     */
    public static int getMaxWidth(TextView textView, List<String> texts) {
        float max = 0;
        for (String text : texts) {
            // A null entry is measured as empty, so it counts as width 0; an empty list returns 0.
            max = Math.max(max, textView.getPaint().measureText(text == null ? "" : text));
        }
        // Rounds up so the widest text is not clipped, e.g. 42.1 becomes 43.
        return (int) Math.ceil(max);
    }

    /**
     * The name shown for a chat user: the real name, else the nick name, else the user name.
     */
    public static String getShowName(String name, String realName, String nickName) {
        // TextUtils.isEmpty treats null and "" alike, so an empty real name falls through to the
        // nick name; name is returned even when it is null or empty.
        if (!TextUtils.isEmpty(realName)) {
            return realName;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return name;
    }

    /**
     * The file name at the end of a picture URL, without its query; null for null.
     */
    public static String parsePicName(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /**
     * A picture name safe for the file system (other characters become "_"), ending in ".jpg"
     * when it has no extension; null for null.
     */
    public static String getFormatPicName(String picName) {
        if (picName == null) {
            return null;
        }
        // Each character outside letters, digits, dot, underscore and hyphen becomes one
        // underscore, e.g. "my pic?.png" gives "my_pic_.png".
        String name = picName.replaceAll("[^A-Za-z0-9._-]", "_");
        // Any dot counts, not only one before a final extension, so "a.b_c" keeps its name without
        // ".jpg".
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        return name;
    }

    /**
     * An in-app message pushed as JSON: it is handed on like a message received from the chat
     * server.
     */
    public static void parseInnerInfo(Context context, String string) {
        LogSuperUtil.i(TAG, "inner info=" + string);
        MessageContentBean bean = GsonUtils.fromJson(string, MessageContentBean.class);
        // When GsonUtils yields null, nothing is posted.
        if (bean == null) {
            return;
        }
        // The same bean goes out twice: the plain event reaches only the subscribers registered
        // now, while the sticky one stays with the EventBus so a subscriber registered later still
        // gets the latest message.
        EventBus.getDefault().post(new MessageReceiveUnstickyEvent(bean));
        EventBus.getDefault().postSticky(new MessageReceiveEvent(bean));
    }

    /**
     * A push about the login token; only logged.
     */
    public static void parseTokenPushInfo(Context context, JSONObject jsonObject) {
        LogSuperUtil.i(TAG, "token push=" + jsonObject);
    }

    /**
     * Called when a screen stops; only logged.
     */
    public static void onStop(Activity activity) {
        LogSuperUtil.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    /**
     * Called when the app comes back to the front: the chat service updates the recent chats.
     */
    public static void flushRefresh(Context context, String action) {
        LogSuperUtil.i(TAG, "flushRefresh " + action);
        MainActivity mainActivity = MainActivity.getInstance();
        // When there is no MainActivity instance or it has no service yet, the refresh is skipped,
        // not queued.
        if (mainActivity != null && mainActivity.getMsgService() != null) {
            mainActivity.getMsgService().updateRecentMessages();
        }
    }
}
