/*
 * Turns incoming chat messages into internal messages, starts any media downloads they need, and
 * then either queues them or processes them at once. Which path a message takes depends on the
 * shared started flag: messages scheduled before start() wait in pendingQueue, and start() replays
 * them on a new thread. Processing fetches any missing group or user info, updates the
 * conversation's last message, posts a message event and may build a system notification. A
 * message with image, voice or compound content is scheduled from the download callback instead of
 * by its caller, so each message is scheduled once, on one path or the other. stop() cancels every
 * shown notification and drops whatever is still queued.
 */
package cn.zensaro.biz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.zensaro.biz.AppGlobals;
import cn.zensaro.biz.ImSettings;
import cn.zensaro.biz.download.MediaDownloader;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupManager;
import cn.zensaro.biz.manager.UserManager;
import cn.zensaro.biz.model.InternalConversation;
import cn.zensaro.biz.model.InternalGroupInfo;
import cn.zensaro.biz.model.InternalMessage;
import cn.zensaro.biz.model.InternalUserInfo;
import cn.zensaro.biz.protocol.parse.msg.MessageConverter;
import cn.zensaro.biz.protocol.pb.EventPb;
import cn.zensaro.biz.protocol.pb.MessagePb;
import cn.zensaro.biz.protocol.pb.UserPb;
import cn.zensaro.biz.util.ComponentChecker;
import cn.zensaro.support.event.EventDispatcher;
import cn.zensaro.support.log.Logger;
import cn.zensaro.support.queue.ItemQueue;
import cn.zensaro.support.task.Deferred;
import cn.zensaro.support.task.DeferredContinuation;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.IMReceiver;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {
    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance.
     */
    private static MessageNotifier instance = null;
    private static final String[] strings;
    /**
     * Gates scheduleMessage: while false, messages are queued; once start() sets it, they are
     * processed immediately.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Time of the last notification that kept its sound, vibration and light flags, used by the
     * five-second throttle in showNotification.
     */
    private long lastNotifyTime = 0;
    private NotificationManager notificationManager;

    /**
     * Holds PendingMessage entries scheduled before start(); start() drains it and stop() clears
     * it.
     */
    private ItemQueue pendingQueue;

    static {
        String[] table = new String[60];
        for (int index = 0; index < table.length; index++) {
            table[index] = decode("");
        }
        strings = table;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        do {
            int mod = pos % 5;
            chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 93 : mod == 1 ? 44 : mod == 2 ? 105 : mod == 3 ? 126 : 75));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Converts one chat message and schedules it, always with updateConversation true. It returns
     * the message as soon as conversion finishes, possibly before its media download or
     * notification has happened. It returns null when the component check fails or the converter
     * yields nothing.
     */
    private InternalMessage fetchMessage(final MessagePb.ChatMsg msg, boolean needNotify, int fetchFrom) {
        // When the component is unavailable, nothing is converted or scheduled and the caller gets
        // null.
        if (!ComponentChecker.isAvailable(strings[12])) {
            Logger.info(strings[1], strings[10]);
            return null;
        }
        MessagePb.MsgBody target = msg.getBody();
        Logger.debug(strings[1], strings[14] + target.getContent().toStringUtf8());
        Logger.debug(strings[1], strings[9] + msg.getMeta().getMsgId() + strings[11] + msg.getMeta().getSenderId()
                + strings[13] + msg.getMeta().getTargetId());

        final InternalMessage message = (InternalMessage) MessageConverter.fromChatMsg(msg, fetchFrom);
        if (message != null) {
            // A true result means a download callback now owns scheduling, so scheduling here as
            // well would process the message twice.
            boolean needDownloadMedia = autoDownloadMedia(message, needNotify, true, false);
            if (!needDownloadMedia) {
                scheduleMessage(message, needNotify, true);
            }
        }
        return message;
    }

    /**
     * Captures the arguments of one scheduleMessage call so that start() can replay them later
     * with the same flags.
     */
    private class PendingMessage {
        public InternalMessage message;
        boolean showNotification;
        boolean updateConversation;

        public PendingMessage(InternalMessage message, boolean showNotification, boolean updateConversation) {
            this.message = message;
            this.showNotification = showNotification;
            this.updateConversation = updateConversation;
        }
    }

    /**
     * The queue must exist before any scheduleMessage call. The notification manager comes from
     * the application context, so AppGlobals.context must already be set when getInstance is first
     * called.
     */
    private MessageNotifier() {
        pendingQueue = new ItemQueue();
        notificationManager = (NotificationManager) AppGlobals.context.getSystemService(strings[20]);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate queues
     * and flags.
     */
    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    /**
     * Converts a batch of chat messages for one conversation, then starts auto-download for the
     * recent ones. Only the last message of a batch that inserted something may lead to a
     * notification. The returned Deferred yields the converted list, or null when the component
     * check fails or conversion gave no list.
     */
    public final Deferred<Collection<InternalMessage>> loadMessages(long conversationId,
                                            final List<MessagePb.ChatMsg> msgList,
                                            Map<Long, UserPb.UserEntry> userInfos,
                                            final Collection<Long> insertedMsgIds,
                                            Collection<Long> deleteIds) {
        if (!ComponentChecker.isAvailable(strings[8])) {
            Logger.info(strings[1], strings[7]);
            return Deferred.forResult((Collection<InternalMessage>) null);
        }

        // The continuation runs after the converter's Deferred completes. Its result is the
        // converter's own list, not a copy.
        return MessageConverter.fromChatMsgList(conversationId, msgList, userInfos, insertedMsgIds, deleteIds)
                .continueWith(new DeferredContinuation<List<InternalMessage>, Collection<InternalMessage>>() {

            @Override
            public Collection<InternalMessage> then(Deferred<List<InternalMessage>> results) throws Exception {
                List<InternalMessage> resultList = results.getResult();
                if (resultList == null) {
                    return null;
                }
                InternalMessage needSheduleMessage = null;
                Object[] messages = resultList.toArray();
                // With no inserted ids, nothing in this batch is scheduled for notification, even
                // the last message.
                boolean hasInserted = !insertedMsgIds.isEmpty();
                int last = messages.length;
                for (int i = 0; i < last; ++i) {
                    InternalMessage message = (InternalMessage) messages[i];
                    // Remembers the latest message so far whose sending options allow a
                    // notification; only this one is scheduled when the loop reaches the last
                    // index.
                    if (message.getSendingOptions().isShowNotification()) {
                        needSheduleMessage = message;
                    }
                    // Despite its name, this marks messages older than the newest twenty, which
                    // are never auto-downloaded. For example, with 25 messages, indexes 0 to 4 are
                    // skipped and indexes 5 to 24 are checked for auto-download.
                    boolean needDownload = last > 20 && (last - 20) > i;
                    boolean needDownloadMedia = !needDownload && message.getContent().needAutoDownloadWhenRecv();
                    // The last index is where a notification can be triggered. If the last message
                    // downloads media, its callback schedules that message itself with needNotify
                    // set from hasInserted.
                    boolean islast = (last - 1 == i);
                    if (needDownloadMedia) {
                        autoDownloadMedia(message, hasInserted && islast, false, true);
                    } else {
                        if (hasInserted && islast) {
                            scheduleMessage(needSheduleMessage, true, false);
                        }
                    }
                }

                return results.getResult();
            }
        });
    }

    /**
     * Converts a single event payload and schedules it with the caller's flags. The message goes
     * through the same download-or-schedule split as fetchMessage. It returns the converted
     * message, or null on a failed component check or conversion.
     */
    public final InternalMessage loadMessage(EventPb.Payload payload,
                                 final boolean needNotify,
                                 final boolean updateConversation,
                                 final int fetchFrom) {

        if (!ComponentChecker.isAvailable(strings[16])) {
            Logger.info(strings[1], strings[17]);
            return null;
        }
        String content = payload.getContent().toStringUtf8();
        Logger.debug(strings[1], strings[15] + content);

        final InternalMessage message = (InternalMessage) MessageConverter.fromPayload(payload, fetchFrom);
        if (message != null) {
            // Both flags are carried into the download callback, so a message with media is later
            // scheduled with the same choices.
            boolean needDownloadMedia = autoDownloadMedia(message, needNotify, updateConversation, false);

            if (!needDownloadMedia) {
                scheduleMessage(message, needNotify, updateConversation);
            }
        }
        return message;
    }

    /**
     * Runs fetchMessage on a background task with notification requested; the converted message is
     * not passed back to the caller.
     */
    public final void fetchMessageAsync(final MessagePb.ChatMsg msg, final int fetchFrom) {
        Deferred.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                fetchMessage(msg, true, fetchFrom);
                return null;
            }
        });
    }

    /**
     * The single entry point into processing: before start() it appends to the queue, after
     * start() it processes on the calling thread.
     */
    @SuppressWarnings("unchecked")
    private void scheduleMessage(InternalMessage message, boolean needNotify, boolean updateConversation) {
        // While start() is still draining the queue on its own thread, new messages already take
        // the direct branch, so they can be processed before older queued ones.
        if (started.get() == false) {
            Logger.debug(strings[1], strings[18] + pendingQueue.size);
            pendingQueue.add(new PendingMessage(message, needNotify, updateConversation));
        } else {
            Logger.debug(strings[1], strings[19]);
            processMessage(message, needNotify, updateConversation);
        }
    }

    /**
     * Starts a download for image thumbnails, voice files or compound content and reports whether
     * one was started. When it returns true, MediaDownloadCallback.onComplete calls
     * scheduleMessage. When it returns false, the caller must schedule the message itself. The
     * downloaded flag is only forwarded to MediaDownloader.
     */
    private boolean autoDownloadMedia(InternalMessage message, boolean needNotify, boolean updateConversation, boolean downloaded) {
        MediaDownloader downloader = new MediaDownloader();
        MediaDownloadCallback callback = new MediaDownloadCallback(message, needNotify, updateConversation);
        boolean shouldDo = true;
        if (message.getContent() instanceof ImageContent) {
            ImageContent content = (ImageContent) message.getContent();
            downloader.downloadThumbnail(message, content.getWidth(), content.getHeight(), content.getMediaID(),
                    callback, downloaded);
        } else if (message.getContent() instanceof VoiceContent) {
            downloader.downloadVoice(message, ((VoiceContent) message.getContent()).getMediaID(), callback, downloaded);
        } else if (message.getContent() instanceof CompoundContent) {
            ((CompoundContent) message.getContent()).autoDownloadWhenMsgReceived(message, callback);
        } else {
            // Any other content type needs no media, so the caller schedules the message directly.
            shouldDo = false;
        }
        return shouldDo;
    }

    /**
     * Completion handler for one message's media download. It stores the local file path, records
     * receive success or failure and then schedules the message with the flags captured when the
     * download started.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        private static final String[] strings = {decode(""), decode("")};
        private InternalMessage message;
        private boolean showNotification = true;
        private boolean updateConversation = true;

        MediaDownloadCallback(InternalMessage message, boolean shownotify, boolean updateConv) {
            super(false);
            this.message = message;
            this.showNotification = shownotify;
            this.updateConversation = updateConv;
        }

        // XOR-decodes an obfuscated string literal
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int pos = 0;
            do {
                int mod = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 71 : mod == 1 ? 102 : mod == 2 ? 38 : mod == 3 ? 62 : 116));
                pos++;
            } while (pos < chars.length);
            return new String(chars).intern();
        }

        /**
         * A status of 0 counts as success. Any other status marks a received message as failed,
         * but the message is still scheduled.
         */
        @Override
        public void onComplete(int status, String desc, File file) {

            String targetId = message.getTargetID();
            ConversationType convType = message.getTargetType();

            InternalConversation conversation = ConversationManager.getInstance()
                    .getConversation(convType, targetId, message.getTargetAppKey());

            // Without a conversation, nothing is updated and the message is never scheduled, so no
            // event or notification follows.
            if (conversation == null) {
                Logger.warn(strings[0], strings[1]);
                return;
            }

            // Compound content handles its own download results, so here it is only scheduled.
            if (!(message.getContent() instanceof CompoundContent)) {

                MessageStatus receiveStatus = MessageStatus.receive_success;

                // Only image and voice contents get a local path. For other types the content is
                // written back unchanged.
                if (status == 0) {
                    switch (message.getContentType()) {
                        case image:
                            ((ImageContent) message.getContent()).setLocalThumbnailPath(file.getAbsolutePath());
                            break;
                        case voice:
                            ((VoiceContent) message.getContent()).setLocalPath(file.getAbsolutePath());
                            break;
                        default:
                            break;
                    }
                    conversation.updateMessageContent(message, message.getContent());
                } else {
                    receiveStatus = MessageStatus.receive_fail;
                }

                // Outgoing messages keep their status; only received ones are marked
                // receive_success or receive_fail.
                if (MessageDirect.receive == message.getDirect()) {
                    conversation.updateMessageStatus(message, receiveStatus);
                }
            }
            // Scheduling happens even after a failed download, so the message still reaches the
            // conversation update and the notification step.
            scheduleMessage(message, showNotification, updateConversation);
        }
    }

    /**
     * Decides whether a received message warrants a system notification and, if so, builds and
     * posts it. The notification id is derived from the conversation, so a newer message replaces
     * the older notification for the same chat.
     */
    private void showNotification(InternalMessage message) {
        // A global suppression switch skips everything, including the throttle timestamp update.
        if (AppGlobals.notificationSuppressed) {
            Logger.debug(strings[1], strings[41]);
        } else {
            boolean hasNoDisturb = false;
            boolean isCurrentChatting = false;
            boolean appNotShowNotification = false;
            boolean sdkNotShowNotification = false;
            boolean needNotification = false;
            boolean disturb = 1 == ImSettings.getNoDisturbGlobal();

            String targetId = null;
            ConversationType targetType = message.getTargetType();


            // Single chats use target id plus app key, and groups use the target id alone. This
            // key is compared with the current chatting target, so the two formats must match how
            // that target is stored.
            if (ConversationType.single == targetType) {
                targetId = message.getTargetID() + message.getTargetAppKey();
                UserInfo info = (UserInfo) message.getTargetInfo();
                hasNoDisturb = 1 == info.getNoDisturb();
            } else {
                targetId = message.getTargetID();
                GroupInfo info = (GroupInfo) message.getTargetInfo();
                hasNoDisturb = 1 == info.getNoDisturb();
            }
            // Without sending options, a notification is allowed by default.
            appNotShowNotification = message.getSendingOptions() != null
                    ? message.getSendingOptions().isShowNotification() : true;
            isCurrentChatting = targetId.equals(AppGlobals.currentChattingTarget);
            // The top bit of the stored notification flags acts as a switch that turns off
            // notifications.
            sdkNotShowNotification = (ImSettings.getNotificationFlags() & 0x80000000) != 0 ? true : false;
            // A notification is shown only when the global and per-target no-disturb settings are
            // off, the sender allows it, the chat is not open and the switch bit is clear.
            needNotification = !disturb & !hasNoDisturb & appNotShowNotification & !isCurrentChatting & !sdkNotShowNotification;
            if (needNotification) {
                final int limitTime = 5000;
                int defaultFlags = ImSettings.getNotificationFlags();
                Notification notification = null;
                long curTime = System.currentTimeMillis();
                // Within five seconds of the last notification that kept its flags, the flags are
                // zeroed so that the new one is silent. For example, messages at 0 s, 3 s and 6 s
                // get flags, no flags and flags; the 3 s message leaves lastNotifyTime at 0 s.
                if (Math.abs(curTime - lastNotifyTime) < limitTime) {
                    defaultFlags = 0;
                } else {
                    lastNotifyTime = curTime;
                }

                final InternalConversation connection = ConversationManager.getInstance()
                        .getConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
                // Without a conversation, notification stays null and nothing is posted.
                if (connection == null) {
                    Logger.warn(strings[1], strings[51]);
                } else {
                    // The unread count is added to the title below when it is above one.
                    int size = connection.getUnReadMsgCnt();
                    String title = null;
                    InternalUserInfo initator = (InternalUserInfo) message.getFromUser();
                    String username = message.getFromName();
                    String senderName;
                    String accountless = "";

                    // Sender name priority: the message's from-name when its name type is 1, then
                    // the user's note name, then any from-name, then the user's display name, and
                    // finally the raw sender id.
                    if (!TextUtils.isEmpty(username) && message.getFromNameType().intValue() == 1) {
                        senderName = username;
                    } else if (initator != null && !TextUtils.isEmpty(initator.getNotename())) {
                        senderName = initator.getNotename();
                    } else if (!TextUtils.isEmpty(username)) {
                        senderName = username;
                    } else if (initator != null) {
                        senderName = initator.getDisplayName(false);
                    } else {
                        senderName = message.getFromID();
                    }

                    // Formatted with the unread count; a single unread message adds nothing to the
                    // title.
                    if (size > 1) {
                        accountless = String.format(Locale.CHINA, strings[24], size);
                    }

                    // A group title falls back from the group name to the conversation title and
                    // then to a fixed string. A single chat uses the sender name.
                    if (connection.getType() == ConversationType.group) {
                        InternalGroupInfo info = (InternalGroupInfo) connection.getTargetInfo();

                        if (info != null && !TextUtils.isEmpty(info.getGroupName())) {
                            title = info.getGroupName();
                        } else if (!TextUtils.isEmpty(connection.getTitle())) {
                            title = connection.getTitle();
                        } else {
                            title = strings[21];
                        }
                    } else {
                        title = senderName;
                    }

                    String content = "";
                    String tickerText = "";
                    // The unread suffix is added here, so the custom-notification branch below
                    // replaces the title without it.
                    title = title + accountless;

                    final ContentType contentType = message.getContentType();
                    // Prompt messages show their prompt text with no sender prefix.
                    if (contentType == ContentType.prompt) {
                        tickerText = ((PromptContent) message.getContent()).getPromptText();
                        content = tickerText;
                    } else if (message.getSendingOptions() != null
                            && message.getSendingOptions().isCustomNotficationEnabled()) {
                        // Custom notifications take title and text from the sending options. The
                        // custom at-prefix is added when the message mentions the user or
                        // everyone.
                        title = message.getSendingOptions().getNotificationTitle();
                        String atPrefix = "";
                        if (message.isAtMe() || message.isAtAll()) {
                            atPrefix = atPrefix + message.getSendingOptions().getNotificationAtPrefix();
                        }
                        Logger.debug(strings[1], strings[45] + message.isAtMe() + strings[27] + message.isAtAll() +
                            strings[59] + message.getSendingOptions().getNotificationAtPrefix());
                        tickerText = atPrefix + message.getSendingOptions().getNotificationText();
                        Logger.debug(strings[1], strings[30] + tickerText);
                        content = tickerText;
                    } else {
                        //发送消息者名字前缀
                        String atPrefix = "";
                        if (message.isAtMe()) {
                            atPrefix = strings[37];
                        }
                        // When a message is both at-me and at-all, the at-all prefix wins because
                        // it is assigned last.
                        if (message.isAtAll()) {
                            atPrefix = strings[32];
                        }
                        String msgUser = atPrefix + senderName;

                        // Text messages show their text. Other types show a fixed label after the
                        // sender, with separate strings for the expanded content and for the
                        // ticker.
                        switch (contentType) {
                            case text:
                                tickerText = msgUser + ((TextContent) message.getContent()).getText();
                                content = tickerText;
                                break;
                            case image:
                                content = msgUser + strings[42];
                                tickerText = msgUser + strings[28];
                                break;
                            case video:
                                content = msgUser + strings[44];
                                tickerText = msgUser + strings[46];
                                break;
                            case voice:
                                content = msgUser + strings[47];
                                tickerText = msgUser + strings[33];
                                break;
                            case location:
                                content = msgUser + strings[57];
                                tickerText = msgUser + strings[50];
                                break;
                            case file:
                                content = msgUser + strings[31];
                                tickerText = msgUser + strings[36];
                                break;
                            case custom:
                                content = msgUser + strings[52];
                                tickerText = msgUser + strings[26];
                                break;
                            default:
                                content = msgUser + strings[25];
                                tickerText = msgUser + strings[26];
                                break;
                        }
                    }

                    ApplicationInfo applicationInfo = AppGlobals.context.getApplicationInfo();
                    // The broadcast carries the conversation's target, app key, type and server
                    // message id, so that IMReceiver can open the right chat when the notification
                    // is tapped.
                    Intent inTent = new Intent(AppGlobals.context, IMReceiver.class);
                    inTent.addCategory(AppGlobals.context.getPackageName());
                    inTent.putExtra(strings[49], strings[40]);
                    inTent.putExtra(strings[22], message.getTargetID());
                    inTent.putExtra(strings[34], message.getTargetAppKey());
                    inTent.putExtra(strings[39], connection.getType().toString());
                    inTent.putExtra(strings[38], message.getServerMessageId());
                    // The request code uses the same hash as the notification id.
                    // FLAG_UPDATE_CURRENT lets a later message for the same chat refresh the
                    // extras of the existing PendingIntent.
                    PendingIntent pIntent
                        = PendingIntent.getBroadcast(AppGlobals.context,
                        (message.getTargetID() + message.getTargetAppKey()).hashCode(),
                        inTent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    //版本兼容处理
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                        // Pre-Honeycomb devices have no Notification.Builder, so the legacy fields
                        // and setLatestEventInfo are used instead.
                        notification = new Notification();
                        notification.setLatestEventInfo(AppGlobals.context, title, content, pIntent);
                        notification.icon = applicationInfo.icon;
                        notification.when = System.currentTimeMillis();
                        notification.tickerText = tickerText;
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    } else {
                        Resources resources = AppGlobals.context.getResources();
                        // A named drawable is preferred as the small icon. getIdentifier returns 0
                        // when it does not exist, and then the application icon is used.
                        int icon = resources.getIdentifier(
                            strings[23], strings[55], AppGlobals.context.getPackageName());

                        if (icon == 0) {
                            icon = applicationInfo.icon;
                        }

                        Notification.Builder builder = new Notification.Builder(AppGlobals.context)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setTicker(tickerText)
                            .setSmallIcon(icon)
                            .setLargeIcon(BitmapFactory.decodeResource(AppGlobals.context.getResources(), applicationInfo.icon))
                            .setAutoCancel(true)
                            .setContentIntent(pIntent);

                        // The flags are part of the channel id because a channel's sound,
                        // vibration and light settings cannot be changed after it is created. Each
                        // flag combination, including the throttled 0, therefore gets its own
                        // channel.
                        String channelId = strings[58] + defaultFlags;
                        String channelName = strings[48] + defaultFlags;

                        // Channels are used only when both the device and the app's target SDK are
                        // Android O or later, and the calls go through reflection.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && AppGlobals.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                            try {
                                Class channelClazz = Class.forName(strings[29]);
                                Constructor constructor = channelClazz
                                    .getConstructor(new Class[]{String.class, CharSequence.class, Integer.TYPE});
                                Object channel = constructor
                                    .newInstance(new Object[]{channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT});
                                boolean enableVibrate = (defaultFlags & Notification.DEFAULT_VIBRATE) != 0;
                                channelClazz.getMethod(strings[53], new Class[]{Boolean.TYPE})
                                    .invoke(channel, enableVibrate);

                                boolean enableLight = (defaultFlags & Notification.DEFAULT_LIGHTS) != 0;
                                channelClazz.getMethod(strings[43], new Class[]{Boolean.TYPE})
                                    .invoke(channel, enableLight);

                                boolean enableSound = (defaultFlags & Notification.DEFAULT_SOUND) != 0;
                                // A channel plays the default sound unless a null sound is set, so
                                // sound is cleared explicitly when its flag is off.
                                if (!enableSound) {
                                    channelClazz.getMethod(strings[54], new Class[]{Uri.class, AudioAttributes.class})
                                        .invoke(channel, null, null);
                                }
                                notificationManager.getClass().getMethod(strings[56], channelClazz)
                                    .invoke(notificationManager, channel);
                                builder.getClass().getMethod(strings[35], new Class[]{String.class})
                                    .invoke(builder, channelId);
                            } catch (NoSuchMethodException e) {
                                // Any reflection failure only prints the trace; the notification
                                // is still built, just without the channel settings that were not
                                // yet applied.
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Before Jelly Bean, build() is not available and getNotification() is
                        // used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            notification = builder.getNotification();
                        } else {
                            notification = builder.build();
                        }
                    }
                    // if version upper 8.0, send sound & vibrate & flash in channel setting.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                            || AppGlobals.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
                        // Without channels, sound, vibration and lights are applied through the
                        // notification's defaults and flags. When throttled, defaultFlags is 0 and
                        // none are added.
                        if ((defaultFlags & Notification.DEFAULT_SOUND) != 0) {
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        }

                        if ((defaultFlags & Notification.DEFAULT_VIBRATE) != 0) {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        }

                        if ((defaultFlags & Notification.DEFAULT_LIGHTS) != 0) {
                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                            notification.defaults |= Notification.DEFAULT_LIGHTS;
                        }
                    }
                }

                // Nothing is posted while no user id is set, even if a notification was built.
                if (notification != null && ImSettings.getUid() != 0) {
                    int notifyId = (message.getTargetID() + message.getTargetAppKey()).hashCode();
                    notificationManager.notify(notifyId, notification);
                }
            }
        }
    }

    /**
     * Uses the same target id plus app key hash as showNotification. A null id or key cancels
     * nothing.
     */
    public final void cancelNotification(String targetId, String appKey) {
        if (targetId != null && appKey != null) {
            int notifyId = (targetId + appKey).hashCode();
            notificationManager.cancel(notifyId);
        }
    }

    public final void notifyMessage(InternalMessage message) {
        if (message != null) {
            showNotification(message);
        }
    }

    public final void loadMessageAsync(final EventPb.Payload payload) {
        Deferred.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                loadMessage(payload, true, true, 0);
                return null;
            }
        });
    }

    /**
     * Dropping the queue discards messages that were scheduled before start() and never processed.
     */
    public final void stop() {
        notificationManager.cancelAll();
        started.set(false);
        pendingQueue.clear();
    }

    /**
     * Sets the flag before draining, so messages scheduled from now on are processed directly
     * rather than queued behind the drain.
     */
    public final void start() {
        started.set(true);
        if (started.get()) {
            Logger.debug(strings[1], strings[0] + pendingQueue.size);
            // The drain runs on a new thread, so start() returns before the queued messages are
            // processed.
            java.lang.Runnable myRunnableThread = new java.lang.Runnable() {
                private static final String[] strings = {decode(""), decode("")};

                // XOR-decodes an obfuscated string literal
                private static String decode(String encoded) {
                    char[] chars = encoded.toCharArray();
                    int pos = 0;
                    do {
                        int mod = pos % 5;
                        chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 86 : mod == 1 ? 5 : mod == 2 ? 15 : mod == 3 ? 35 : 99));
                        pos++;
                    } while (pos < chars.length);
                    return new String(chars).intern();
                }

                @Override
                public void run() {
                    // The loop ends as soon as the queue is empty; items added later are not
                    // queued, because started is already true.
                    while(pendingQueue.hasItems()) {
                        Logger.debug(strings[0], strings[1] + pendingQueue.size);
                        PendingMessage pendingMsg = (PendingMessage) pendingQueue.poll();
                        processMessage(pendingMsg.message, pendingMsg.showNotification, pendingMsg.updateConversation);
                    }
                }
            };
            java.lang.Thread st = new java.lang.Thread(myRunnableThread);
            st.start();
        }
    }

    /**
     * Makes sure the conversation's group or user info is loaded, then updates the conversation
     * and posts an event when asked. Last, it notifies for received messages when asked. A null
     * message or a missing conversation is only logged.
     */
    private void processMessage(InternalMessage message, boolean showNotification, boolean updateConversation) {
        if (message == null) {
            Logger.error(strings[1], strings[2]);
        } else {
            InternalConversation conversation = ConversationManager.getInstance()
                    .getConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
            if (conversation == null) {
                Logger.debug(strings[1], strings[3]);
            } else {
                switch (conversation.getType()) {
                    case group:
                        long groupId = 0L;
                        try {
                            // A group target id that is not a number ends processing here, so
                            // neither the event nor the notification happens.
                            groupId = Long.parseLong(conversation.getTargetId());
                        } catch (NumberFormatException e) {
                            Logger.fatal(strings[1], strings[5]);
                            return;
                        }
                        InternalGroupInfo grp = GroupManager.getInstance().getGroupInfo(groupId);
                        // A missing group triggers a group info fetch; a known group without
                        // members triggers a member fetch instead.
                        if (grp == null) {
                            new GetGroupInfoTask(groupId, null, false, false).execute();
                        } else if (grp.getMembers().isEmpty()) {
                            new GetGroupMembersTask(groupId, false, true).execute();
                        }
                        break;
                    case single:
                        UserInfo info = UserManager.getInstance().getUserInfo(
                            conversation.getTargetId(), conversation.getTargetAppKey());
                        // A single-chat user not held by UserManager is fetched.
                        if (info == null) {
                            new GetUserInfoTask(conversation.getTargetId(),
                                conversation.getTargetAppKey(), null, false, false, true).execute();
                        }
                        break;
                    default:
                        break;
                }

                // When updateConversation is false, the conversation's last message is left as it
                // was and no event is posted.
                if (updateConversation) {
                    UserInfo fromuser = message.getFromUser();
                    // The sender's info is refetched when the message reports a newer modification
                    // time than the cached user.
                    if (fromuser != null && message.getSenderUserInfoMTime() > fromuser.getmTime()) {
                        Logger.debug(strings[1], strings[6]);
                        new GetUserInfoTask(fromuser.getUserID(), null, true, false, false).execute();
                    }
                    // The server message id is unboxed here, so it must be set on any message that
                    // reaches this point.
                    conversation.updateLastMessage(message.getServerMessageId().longValue(), message.getCreateTime());
                    postMessageEvent(0, strings[4], message);
                }
                //show notification if received a new message
                if (showNotification && message.getDirect() == MessageDirect.receive) {
                    // Only incoming messages can notify; the flag alone does not show one for sent
                    // messages.
                    this.showNotification(message);
                }
            }
        }
    }

    /**
     * Wraps a message in the event type its listeners expect and posts it through the shared
     * EventDispatcher.
     */
    public final static void postMessageEvent(int status, String desc, Message msg) {
        MessageBaseEvent event;
        // Chatroom messages go out as a one-element ChatRoomMessageEvent. All other messages,
        // including null, go out as a MessageEvent.
        if (msg != null && msg.getTargetType() == ConversationType.chatroom) {
            event = new ChatRoomMessageEvent(status, desc,
                Collections.singletonList(msg));
        } else {
            event = new MessageEvent(status, desc, msg);
        }
        EventDispatcher.getInstance().post(event);
    }

}
