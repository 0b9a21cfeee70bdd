// Stand-in for the JMessage IM client (cn.jpush.im.android.api.JMessageClient). No IM service is
// reachable here: users, groups, conversations and messages are kept in-process (see
// model.ImStore). Registering and logging in check the stored users and passwords; a sent
// message is stored in its conversation and handed to its receivers; callbacks come on the main
// thread and events go to the registered receivers' onEvent / onEventMainThread methods.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static int notificationFlag;

    /**
     * Does nothing in this stub, unlike JMessage, where init starts the SDK and its connection.
     */
    public static void init(Context context, boolean msgRoaming) {
    }

    /**
     * Ignored here, while JMessage turns its debug logging on or off.
     */
    public static void setDebugMode(boolean enable) {
    }

    public static void setNotificationFlag(int flag) {
        // The flag is only stored, because this stub never shows a notification, while JMessage
        // uses it to decide how incoming-message notifications appear.
        notificationFlag = flag;
    }

    public static void register(String userName, String password, BasicCallback callback) {
        answer(callback, ImStore.register(userName, password));
    }

    public static void login(String userName, String password, BasicCallback callback) {
        answer(callback, ImStore.login(userName, password));
    }

    public static void logout() {
        ImStore.logout();
    }

    public static UserInfo getMyInfo() {
        return ImStore.me();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        answer(callback, ImStore.updateMyInfo(field, info));
    }

    public static void registerEventReceiver(Object receiver) {
        ImStore.addReceiver(receiver);
    }

    public static List<Conversation> getConversationList() {
        return ImStore.conversations();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImStore.singleConversation(userName, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImStore.groupConversation(groupId, false);
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImStore.deleteConversation(ConversationType.single, userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return ImStore.deleteConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static void createGroup(String groupName, String groupDesc, final CreateGroupCallback callback) {
        final long groupId = ImStore.createGroup(groupName, groupDesc);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (groupId < 0) {
                    callback.gotResult(ImStore.NOT_LOGGED_IN, "user not login", 0);
                } else {
                    callback.gotResult(ImStore.OK, "Success", groupId);
                }
            }
        });
    }

    public static void addGroupMembers(long groupId, List<String> userNameList, BasicCallback callback) {
        answer(callback, ImStore.addGroupMembers(groupId, userNameList));
    }

    public static void removeGroupMembers(long groupId, List<String> userNameList, BasicCallback callback) {
        answer(callback, ImStore.removeGroupMembers(groupId, userNameList));
    }

    public static void sendMessage(Message message) {
        ImStore.send(message);
    }

    public static void forwardMessage(Message message, Conversation conversation, MessageSendingOptions options,
                                      final RequestCallback<Message> callback) {
        // The options are ignored and the callback always gets OK with the copy, even when the
        // send failed because nobody is logged in, while JMessage reports the real send result.
        final Message copy = ImStore.forward(message, conversation);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ImStore.OK, "Success", copy);
            }
        });
    }

    private static void answer(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message(code));
            }
        });
    }

    private static String message(int code) {
        switch (code) {
            case ImStore.OK:
                return "Success";
            case ImStore.USER_EXISTS:
                return "user exist";
            case ImStore.USER_NOT_EXIST:
                return "user not exist";
            case ImStore.WRONG_PASSWORD:
                return "invalid password";
            case ImStore.NOT_LOGGED_IN:
                return "user not login";
            case ImStore.GROUP_NOT_EXIST:
                return "group not exist";
            case ImStore.MEMBER_EXISTS:
                return "member already in group";
            default:
                return "error";
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
