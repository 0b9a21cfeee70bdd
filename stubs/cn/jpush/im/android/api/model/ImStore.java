// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// The in-process store behind it: users (with passwords), groups, each user's conversations and
// their messages, and the event receivers. A sent message goes into the sender's conversation
// and, as a received message, into the conversation of each receiver (a receiver who is the
// logged-in user gets a MessageEvent). deliver() lets a test or driver have another user send
// a message to the logged-in user. A received copy keeps the @-mentions of the sent message.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;

public final class ImStore {

    static final String APP_KEY = "local";

    public static final int OK = 0;
    public static final int USER_EXISTS = 898001;
    public static final int USER_NOT_EXIST = 801003;
    public static final int WRONG_PASSWORD = 801004;
    public static final int NOT_LOGGED_IN = 871300;
    public static final int GROUP_NOT_EXIST = 810002;
    public static final int MEMBER_EXISTS = 810007;

    private static final Map<String, UserInfo> USERS = new LinkedHashMap<>();
    private static final Map<Long, GroupInfo> GROUPS = new LinkedHashMap<>();
    private static final List<Conversation> CONVERSATIONS = new ArrayList<>();
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();
    private static UserInfo me;
    private static long nextUserId = 1;
    private static long nextGroupId = 10000;
    private static int nextMessageId = 1;
    private static long nextServerId = 1;

    private ImStore() {
    }

    public static synchronized int register(String userName, String password) {
        UserInfo user = USERS.get(userName);
        if (user != null && user.password != null) {
            return USER_EXISTS;
        }
        if (user == null) {
            USERS.put(userName, new UserInfo(nextUserId++, userName, password));
        } else {
            user.password = password;
        }
        return OK;
    }

    public static synchronized int login(String userName, String password) {
        UserInfo user = USERS.get(userName);
        if (user == null || user.password == null) {
            return USER_NOT_EXIST;
        }
        if (!user.password.equals(password)) {
            return WRONG_PASSWORD;
        }
        me = user;
        return OK;
    }

    public static synchronized void logout() {
        me = null;
    }

    /** Copies the field (nickname, address, or all of them) from info to the logged-in user. */
    public static synchronized int updateMyInfo(UserInfo.Field field, UserInfo info) {
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        // Only nickname and address are copied, even for all, while JMessage's update also covers
        // the other profile fields such as signature and gender.
        if (field == UserInfo.Field.nickname || field == UserInfo.Field.all) {
            me.nickname = info.nickname;
        }
        if (field == UserInfo.Field.address || field == UserInfo.Field.all) {
            me.address = info.address;
        }
        me.mTime = System.currentTimeMillis() / 1000;
        return OK;
    }

    public static synchronized UserInfo me() {
        return me;
    }

    /** The user of this name; one that never registered is kept as a user without password. */
    static synchronized UserInfo user(String userName) {
        UserInfo user = USERS.get(userName);
        if (user == null) {
            user = new UserInfo(nextUserId++, userName, null);
            USERS.put(userName, user);
        }
        return user;
    }

    /** The logged-in user's conversations, latest message first. */
    public static synchronized List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<>();
        if (me == null) {
            return list;
        }
        for (Conversation c : CONVERSATIONS) {
            if (me.userName.equals(c.owner)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(time(b), time(a));
            }
        });
        return list;
    }

    private static long time(Conversation c) {
        Message latest = c.getLatestMessage();
        return latest == null ? 0 : latest.createTime;
    }

    public static synchronized Conversation singleConversation(String userName, boolean create) {
        return me == null ? null : conversationOf(me.userName, ConversationType.single, userName, create);
    }

    public static synchronized Conversation groupConversation(long groupId, boolean create) {
        return me == null ? null : conversationOf(me.userName, ConversationType.group, String.valueOf(groupId), create);
    }

    private static Conversation conversationOf(String owner, ConversationType type, String targetId, boolean create) {
        for (Conversation c : CONVERSATIONS) {
            if (owner.equals(c.owner) && c.type == type && targetId.equals(c.targetId)) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Object target;
        if (type == ConversationType.group) {
            target = GROUPS.get(Long.valueOf(targetId));
            if (target == null) {
                return null;
            }
        } else {
            target = user(targetId);
        }
        Conversation c = new Conversation(owner, type, targetId, target);
        CONVERSATIONS.add(c);
        return c;
    }

    /** Removes the logged-in user's conversation of this type and target; false when there was none. */
    public static synchronized boolean deleteConversation(ConversationType type, String targetId) {
        Conversation c = me == null ? null : conversationOf(me.userName, type, targetId, false);
        return c != null && CONVERSATIONS.remove(c);
    }

    /** A new group owned by the logged-in user; its id, or -1 when nobody is logged in. */
    public static synchronized long createGroup(String name, String description) {
        if (me == null) {
            return -1;
        }
        long id = nextGroupId++;
        GROUPS.put(id, new GroupInfo(id, name, description, me));
        return id;
    }

    public static synchronized int addGroupMembers(long groupId, List<String> userNames) {
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        GroupInfo group = GROUPS.get(groupId);
        if (group == null) {
            return GROUP_NOT_EXIST;
        }
        for (String name : userNames) {
            for (UserInfo member : group.members) {
                if (member.userName.equals(name)) {
                    return MEMBER_EXISTS;
                }
            }
        }
        for (String name : userNames) {
            // A name nobody registered joins as a passwordless user here, while JMessage rejects
            // members that do not exist.
            group.members.add(user(name));
        }
        return OK;
    }

    /** Takes the named users out of the group; names of users not in it are passed over. */
    public static synchronized int removeGroupMembers(long groupId, List<String> userNames) {
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        GroupInfo group = GROUPS.get(groupId);
        if (group == null) {
            return GROUP_NOT_EXIST;
        }
        // Any logged-in user may remove members of any group here, while JMessage lets only the
        // group's owner or admins do so.
        for (Iterator<UserInfo> it = group.members.iterator(); it.hasNext(); ) {
            if (userNames.contains(it.next().userName)) {
                it.remove();
            }
        }
        return OK;
    }

    static synchronized Message createSendMessage(Conversation conversation, MessageContent content) {
        return make(conversation, content, me);
    }

    private static Message make(Conversation conversation, MessageContent content, UserInfo from) {
        StoredMessage message = new StoredMessage();
        message.id = nextMessageId++;
        message.content = content;
        message.conversation = conversation;
        message.fromUser = from;
        message.direct = MessageDirect.send;
        message.status = MessageStatus.created;
        message.createTime = System.currentTimeMillis();
        synchronized (conversation.messages) {
            conversation.messages.add(message);
        }
        return message;
    }

    /**
     * Sends a message made by createSendMessage: it is marked sent, and each receiver gets a copy
     * in their own conversation. The send-complete callback and any MessageEvent come on the
     * main thread.
     */
    public static void send(final Message message) {
        final int code;
        final List<Message> forMe = new ArrayList<>();
        // Delivery to every receiver happens here, before send returns, rather than through a
        // server as in JMessage.
        synchronized (ImStore.class) {
            if (me == null || message.conversation == null) {
                code = NOT_LOGGED_IN;
                message.status = MessageStatus.send_fail;
            } else {
                code = OK;
                message.serverMessageId = nextServerId++;
                message.status = MessageStatus.send_success;
                for (String receiver : receivers(message)) {
                    Message copy = receive(receiver, message);
                    if (copy != null && me.userName.equals(receiver)) {
                        forMe.add(copy);
                    }
                }
            }
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (message.sendCompleteCallback != null) {
                    message.sendCompleteCallback.gotResult(code, code == OK ? "Success" : "user not login");
                }
            }
        });
        for (Message m : forMe) {
            post(new MessageEvent(0, "Success", m));
        }
    }

    /** For tests and drivers: fromUserName sends content to the logged-in user (groupId 0) or to a group. */
    public static Message deliver(String fromUserName, long groupId, MessageContent content) {
        Message received;
        synchronized (ImStore.class) {
            if (me == null) {
                return null;
            }
            UserInfo from = user(fromUserName);
            Conversation source = groupId == 0
                    ? conversationOf(from.userName, ConversationType.single, me.userName, true)
                    : conversationOf(from.userName, ConversationType.group, String.valueOf(groupId), true);
            if (source == null) {
                return null;
            }
            Message sent = make(source, content, from);
            sent.serverMessageId = nextServerId++;
            sent.status = MessageStatus.send_success;
            received = receive(me.userName, sent);
        }
        if (received != null) {
            post(new MessageEvent(0, "Success", received));
        }
        return received;
    }

    private static List<String> receivers(Message message) {
        List<String> names = new ArrayList<>();
        Conversation c = message.conversation;
        if (c.type == ConversationType.group) {
            for (UserInfo member : ((GroupInfo) c.targetInfo).members) {
                if (!member.userName.equals(message.fromUser.userName)) {
                    names.add(member.userName);
                }
            }
        } else {
            names.add(c.targetId);
        }
        return names;
    }

    private static Message receive(String receiver, Message sent) {
        Conversation c = sent.conversation;
        Conversation target = c.type == ConversationType.group
                ? conversationOf(receiver, ConversationType.group, c.targetId, true)
                : conversationOf(receiver, ConversationType.single, sent.fromUser.userName, true);
        if (target == null) {
            return null;
        }
        StoredMessage copy = new StoredMessage();
        copy.id = nextMessageId++;
        copy.serverMessageId = sent.serverMessageId;
        copy.content = sent.content;
        copy.conversation = target;
        copy.fromUser = sent.fromUser;
        copy.direct = MessageDirect.receive;
        copy.status = MessageStatus.receive_success;
        copy.createTime = sent.createTime;
        copy.atList = sent.atList;
        copy.atAll = sent.atAll;
        synchronized (target.messages) {
            target.messages.add(copy);
        }
        target.unreadCount++;
        return copy;
    }

    /** A copy of message, made and sent in conversation. */
    public static Message forward(Message message, Conversation conversation) {
        Message copy = createSendMessage(conversation, message.getContent());
        send(copy);
        return copy;
    }

    /** The logged-in user's message with this server id, or null. */
    public static synchronized Message findByServerId(long serverMessageId) {
        for (Conversation c : conversations()) {
            for (Message m : c.getAllMessage()) {
                if (m.serverMessageId != null && m.serverMessageId == serverMessageId) {
                    return m;
                }
            }
        }
        return null;
    }

    public static void addReceiver(Object receiver) {
        if (!RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    /**
     * Hands an event to each receiver's public onEvent(EventType) at once and to its
     * onEventMainThread(EventType) on the main thread.
     */
    public static void post(final Object event) {
        for (final Object receiver : RECEIVERS) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    // onEvent runs on the posting thread before post returns, while JMessage calls
                    // onEvent on a background thread.
                    invoke(method, receiver, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, receiver, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
