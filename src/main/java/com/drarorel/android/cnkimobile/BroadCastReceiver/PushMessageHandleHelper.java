/*
 * Routes the JSON extras of a tapped push notification to the screen they name.
 * handlePushInfoOnClick first checks whether the main activity is running. If it is, the extras
 * are parsed at once; if not, the splash screen is started and the raw extras are handed along in
 * its bundle. parsePushInfo reads the type field and, depending on its value, posts sticky
 * EventBus events, sends a broadcast or starts an activity with fields copied from the JSON; type
 * 2 goes through checkType, which picks a detail activity from the database code. The other public
 * methods pass their arguments straight to MessageUtil.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.event.HomeTitleClickEvent;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.ForeignDetailActivity;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.Literature_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SplashActivity;
import com.drarorel.android.cnkimoble.activity.TextContentActivity;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.cnkimoble.message.MessageChatActivity;
import com.drarorel.android.cnkimoble.message.MessageUserBean;
import com.drarorel.android.cnkimoble.message.MessageUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the constant log tag, so one instance can serve any number of calls.
 */
public class PushMessageHandleHelper {
    /**
     * Tag shared by every log line in this class, so push handling can be filtered out of the log.
     */
    private static final String TAG = "commonpush";

    /**
     * 处理推送的信息
     */
    public void handlePushInfoOnClick(String extras, Context context) {
        LogSuperUtil.i(TAG, "extras=" + extras);
        // Parsing here with flag true relies on the main screen already running; in that case
        // empty extras are only logged as an error and nothing opens.
        if (CommonUtils.isMainActivityRunning()) {
            if (!TextUtils.isEmpty(extras)) {
                LogSuperUtil.i(TAG, "主界面已启动");
                parsePushInfo(context, extras, true);
            } else {
                LogSuperUtil.e(TAG, "extras=" + extras);
            }
        } else {
            // In this branch the extras are not parsed, and the splash screen starts even when
            // they are empty; key_source and is_from_jpush travel with them so the splash code can
            // tell where the launch came from.
            LogSuperUtil.i(TAG, "主界面未启动,启动Splash界面");
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("key_source", "receiver");
            Bundle bundle = new Bundle();
            bundle.putString("extras", extras);
            bundle.putBoolean("is_from_jpush", true);
            intent.putExtras(bundle);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, which is why every start in this class sets it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 解析消息信息
     *
     * @param context
     * @param string
     */
    public void parsePushInfo(Context context, String string, boolean flag) {
        // A required key that is missing, or extras that are not a JSON object, raise
        // JSONException; control jumps to the catch at the end, so the rest of that branch is
        // skipped and nothing opens.
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Without a type key nothing happens, and a type value that matches no branch, such as
            // "7", is ignored as well.
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                //主界面启动
                if (type.equals("1")) {
                    // flag is true when the caller found the main screen running. In that case an
                    // ordered broadcast carrying the code is also sent and MainActivity is
                    // started; with flag false, only the two sticky events are posted.
                    if (flag) {
                        String code = jsonObject.getString("code");
                        LogSuperUtil.i(TAG, "事件驱动切换到我的图书馆,code=" + code);
                        // Both events are posted as sticky before MainActivity is started, so a
                        // subscriber that registers during its startup still receives the latest
                        // MainTabSelectEvent and HomeTitleClickEvent.
                        EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
                        EventBus.getDefault().postSticky(new HomeTitleClickEvent(code));
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtra("code", code);
                        broadcastIntent.setAction("com.drarorel.android.cnkimoble.fragment.title");
                        // A null receiver permission means any receiver registered for this action
                        // gets the broadcast; because it is ordered, receivers are called one at a
                        // time, in priority order.
                        context.sendOrderedBroadcast(broadcastIntent, null);
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // code is still required here. This branch starts no activity, so the
                        // sticky events wait for the next subscriber of each event class.
                        String code = jsonObject.getString("code");
                        EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
                        EventBus.getDefault().postSticky(new HomeTitleClickEvent(code));
                    }

                } else if (type.equals("2")) {
                    // odatatype chooses the detail screen in checkType and fileid becomes its id
                    // extra; if either key is missing, nothing opens.
                    String odataType = jsonObject.getString("odatatype");
                    //详细界面
                    String fileId = jsonObject.getString("fileid");
                    checkType(context, fileId, odataType);
                } else if ("3".equals(type)) {//期刊界面
                    // All five keys are required, and _type goes out under the plain key type.
                    String dbcode = jsonObject.getString("dbcode");
                    String year = jsonObject.getString("year");
                    String _type = jsonObject.getString("_type");
                    String issue = jsonObject.getString("issue");
                    String titlepy = jsonObject.getString("titlepy");
                    Intent intent = new Intent(context, JournalListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dbcode", dbcode);
                    intent.putExtra("year", year);
                    intent.putExtra("type", _type);
                    intent.putExtra("issue", issue);
                    intent.putExtra("titlepy", titlepy);
                    // titlepy is sent twice: once under its own key and once as id.
                    intent.putExtra("id", titlepy);
                    context.startActivity(intent);
                } else if ("4".equals(type)) {
                    // 消息中心文字界面
                    String content = jsonObject.getString("content");
                    // Unlike type 5, the content is not checked for emptiness before the screen
                    // opens.
                    LogSuperUtil.i(TAG, "content=" + content);
                    Intent intent = new Intent(context, TextContentActivity.class);
                    intent.putExtra("key_content", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("5".equals(type)) {
                    // 消息中心URL界面
                    String url = jsonObject.getString("url");
                    LogSuperUtil.i(TAG, "url=" + url);
                    // An empty url opens nothing and logs no error.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, HomeWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if ("6".equals(type)) {
                    //打开认证通知聊天界面
                    MessageUserBean userData = new MessageUserBean();
                    // Only userId is filled in on the bean; if fromuser is missing, the chat
                    // screen does not open.
                    userData.userId = jsonObject.getString("fromuser");
                    Intent intent = new Intent(context, MessageChatActivity.class);
                    intent.putExtra("key_user_data", userData);

                    // If the chat screen already exists it is reordered to the front instead of a
                    // second instance being started; the reorder flag is added to the new task
                    // flag.
                    if (CommonUtils.isActivityRunning(MessageChatActivity.class)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if ("11".equals(type)) {
                    //专题界面
                    String url = jsonObject.getString("imgurl");
                    // imgurl goes into the bundle under url and subjectid under key_subjectid; all
                    // three keys are required.
                    String title = jsonObject.getString("title");
                    String subjectId = jsonObject.getString("subjectid");
                    Intent intent = new Intent(context, ThemeList_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    bundle.putString("key_subjectid", subjectId);
                    intent.putExtras(bundle);
                    // Follows the same reorder rule as the chat screen above, so an existing theme
                    // list is brought forward and not duplicated.
                    if (CommonUtils.isActivityRunning(ThemeList_Activity.class)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if ("106".equals(type)) {
                    // The whole parsed object is handed to MessageUtil, and none of its fields are
                    // read here.
                    MessageUtil.parseTokenPushInfo(context,jsonObject);
                }
            }
        } catch (JSONException e) {
            // Parse failures are logged at info level and then dropped; the caller gets no sign
            // that nothing opened.
            LogSuperUtil.i(TAG, "e=" + e);
        }
    }


    /**
     * 应用内消息处理
     *
     * @param context
     * @param string
     */
    public void parseInnerInfo(Context context, String string) {
        // Passes the call unchanged to MessageUtil.parseInnerInfo; no parsing happens in this
        // class.
        MessageUtil.parseInnerInfo(context, string);
    }

    /**
     * 聊天后消息处理
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        // Passes the activity unchanged to MessageUtil.onStop.
        MessageUtil.onStop(activity);
    }

    /**
     * 刷新界面
     *
     * @param context
     * @param action
     */
    public void flushRefresh(Context context, String action) {
        // Passes context and action unchanged to MessageUtil.flushRefresh.
        MessageUtil.flushRefresh(context, action);
    }

    /**
     * 详细界面的统一路由
     *
     * @param context 上下文
     * @param id      内容id
     * @param type    跳转的内容类型
     */
    private void checkType(Context context, String id, String type) {
        // A case-insensitive match on the database code picks the screen. CYFD opens the almanac
        // detail, XSKB_WWWX opens the foreign detail, and every other code, listed or not, opens
        // the literature detail. Each bundle carries the id and the type exactly as received; for
        // example, odatatype "cjfd" opens Literature_DetailNewActivity with type still "cjfd".
        if (type.equalsIgnoreCase("CDFD")) {
            Intent intentCdfd = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundleCdfd = new Bundle();
            bundleCdfd.putString("id", id);
            bundleCdfd.putString("type", type);
            intentCdfd.putExtras(bundleCdfd);
            intentCdfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentCdfd);
        } else if (type.equalsIgnoreCase("CMFD")) {
            Intent intentCmfd = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundleCmfd = new Bundle();
            bundleCmfd.putString("id", id);
            bundleCmfd.putString("type", type);
            intentCmfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCmfd.putExtras(bundleCmfd);
            context.startActivity(intentCmfd);
        } else if (type.equalsIgnoreCase("CPFD")) {
            Intent intentCpfd = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundleCpfd = new Bundle();
            bundleCpfd.putString("id", id);
            bundleCpfd.putString("type", type);
            intentCpfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCpfd.putExtras(bundleCpfd);
            context.startActivity(intentCpfd);
        } else if (type.equalsIgnoreCase("CCND")) {
            Intent intentCcnd = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundleCcnd = new Bundle();
            bundleCcnd.putString("id", id);
            bundleCcnd.putString("type", type);
            intentCcnd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCcnd.putExtras(bundleCcnd);
            context.startActivity(intentCcnd);
        } else if (type.equalsIgnoreCase("CYFD")) {
            // CYFD is the only code that leads to Almanacs_DetailNewActivity.
            Intent intentCyfd = new Intent(context, Almanacs_DetailNewActivity.class);
            Bundle bundleCyfd = new Bundle();
            bundleCyfd.putString("id", id);
            bundleCyfd.putString("type", type);
            intentCyfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCyfd.putExtras(bundleCyfd);
            context.startActivity(intentCyfd);
        } else if (type.equalsIgnoreCase("XSKB_WWWX")) {
            // XSKB_WWWX is the only code that leads to ForeignDetailActivity.
            Intent intentXskb = new Intent(context, ForeignDetailActivity.class);
            Bundle bundleXskb = new Bundle();
            bundleXskb.putString("id", id);
            bundleXskb.putString("type", type);
            intentXskb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentXskb.putExtras(bundleXskb);
            context.startActivity(intentXskb);
        } else if (type.equalsIgnoreCase("CJFD") || type.equalsIgnoreCase("CAPJ")) {
            Intent intentCjfd = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundleCjfd = new Bundle();
            bundleCjfd.putString("id", id);
            bundleCjfd.putString("type", type);
            intentCjfd.putExtras(bundleCjfd);
            intentCjfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentCjfd);
        } else {
            // Any code not matched above, including an empty string, falls back to the literature
            // detail screen, so type 2 always opens some detail activity.
            Intent intent = new Intent(context, Literature_DetailNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("type", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }


    }
}
