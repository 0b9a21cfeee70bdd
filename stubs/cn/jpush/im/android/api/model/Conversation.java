// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A conversation of the current user with one user (single) or a group: its messages (oldest
// first), unread count and an extra string. Subclasses may stand for other kinds of lists (see
// the protected constructor).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {

    String id = UUID.randomUUID().toString();
    ConversationType type;
    String targetId;
    Object targetInfo;
    String owner;
    final List<Message> messages = new ArrayList<>();
    int unreadCount;
    String extra = "";

    protected Conversation() {
    }

    Conversation(String owner, ConversationType type, String targetId, Object targetInfo) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    /** The current user's conversation with this user, made when there is none yet (null when nobody is logged in). */
    public static Conversation createSingleConversation(String userName) {
        return ImStore.singleConversation(userName, true);
    }

    /** The current user's conversation of this group, made when there is none yet (null when the group is unknown). */
    public static Conversation createGroupConversation(long groupId) {
        return ImStore.groupConversation(groupId, true);
    }

    public String getId() {
        return id;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        // Always the fixed local key here, not the app's own JMessage app key.
        return ImStore.APP_KEY;
    }

    /** The UserInfo (single) or GroupInfo (group) of the other side. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    /** The user's display name; for a group its name, else its members' display names. */
    public String getTitle() {
        if (targetInfo instanceof UserInfo) {
            return ((UserInfo) targetInfo).getDisplayName();
        }
        if (targetInfo instanceof GroupInfo) {
            GroupInfo group = (GroupInfo) targetInfo;
            if (group.groupName != null && !group.groupName.isEmpty()) {
                return group.groupName;
            }
            StringBuilder title = new StringBuilder();
            for (UserInfo member : group.members) {
                if (title.length() > 0) {
                    title.append(',');
                }
                title.append(member.getDisplayName());
            }
            return title.toString();
        }
        return targetId;
    }

    public Message getLatestMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The time of the latest message, 0 when there is none. */
    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.createTime;
    }

    /** limit messages, skipping the offset newest ones, newest first. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    public List<Message> getAllMessage() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    public String getExtra() {
        return extra;
    }

    public boolean updateConversationExtra(String extra) {
        this.extra = extra;
        return true;
    }

    /** A new message from the current user in this conversation (status created); send it with JMessageClient.sendMessage. */
    public Message createSendMessage(MessageContent content) {
        return ImStore.createSendMessage(this, content);
    }

    /** As createSendMessage, @-mentioning the users of atList (customFromName is not kept here). */
    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        Message message = ImStore.createSendMessage(this, content);
        message.atList = atList;
        return message;
    }

    /** As createSendMessage, @-mentioning all the group's members (customFromName is not kept here). */
    public Message createSendMessageAtAllMember(MessageContent content, String customFromName) {
        Message message = ImStore.createSendMessage(this, content);
        message.atAll = true;
        return message;
    }
}
