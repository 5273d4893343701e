/*
 * Receives raw inbound protocol data, turns it into a packet and dispatches it by command number
 * to conversation, group, chat room, user and offline-message handlers, to event-bus posts, or to
 * a per-connection packet handler. Data enters through dispatchPacket, which calls parsePacket,
 * gives PacketRouter a chance to ask for a re-parse, and then applies feature-switch checks before
 * the command switch. Message pushes go through handleMessagePush, which skips message ids already
 * in the shared pendingMessageIds list. Session release and close, and notification clicks, are
 * separate entry points; a click runs on the Task executor and either posts a click event or
 * starts the app's launcher activity.
 */
package cn.zensaro.biz.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.zensaro.core.task.Task;
import cn.zensaro.core.event.EventBus;
import cn.zensaro.core.log.Logger;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.model.InternalConversation;
import cn.zensaro.biz.store.OfflineMessageStore;
import cn.zensaro.biz.handler.ChatRoomEventHandler;
import cn.zensaro.biz.handler.GroupEventHandler;
import cn.zensaro.biz.handler.UserEventHandler;
import cn.zensaro.biz.protocol.HandlerRegistry;
import cn.zensaro.biz.protocol.PacketFrame;
import cn.zensaro.biz.protocol.PacketRouter;
import cn.zensaro.biz.protocol.proto.ConversationProtos;
import cn.zensaro.biz.protocol.proto.MessageProtos;
import cn.zensaro.biz.protocol.proto.notice.ChatRoomNotificationProto;
import cn.zensaro.biz.protocol.proto.notice.NotifyMessageProto;
import cn.zensaro.biz.protocol.proto.meta.ResponseMeta;
import cn.zensaro.biz.protocol.packet.PacketHandler;
import cn.zensaro.biz.protocol.packet.ProtocolPacket;
import cn.zensaro.biz.util.CallbackScheduler;
import cn.zensaro.biz.util.FeatureSwitch;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All members are static, so every dispatch path shares one string table and one list of seen
 * message ids.
 */
public final class MessageDispatcher {
    /**
     * Holds 29 strings built once in the static initializer; indices are used as log tags, log
     * messages and feature-switch keys, and the notification-click task also reads indices 0, 1
     * and 2.
     */
    private static final String[] stringTable;

    static {
        // The outer loop fills the table in a fixed order: the first pass runs with index -1 and
        // writes slot 0, each later pass writes slot index + 1, and the pass with index 27 writes
        // slot 28 and leaves the loop, so all 29 slots are set.
        String[] table = new String[29];
        String raw = "";
        int index = -1;
        decode:
        while (true) {
            char[] chars = raw.toCharArray();
            int length = chars.length;
            // Walks the chars one position at a time: when offsetMode is set, one char is
            // transformed and o moves past it; otherwise the loop either switches offsetMode back
            // on while chars remain or falls through to build the string.
            boolean offsetMode = length <= 1;
            int o = 0;
            while (true) {
                if (offsetMode) {
                    int p = o;
                    while (true) {
                        char c = chars[o];
                        char maskValue;
                        // The mask cycles every five positions, so position 7 gives 7 % 5 = 2 and
                        // takes the third mask, while position 10 starts the cycle again with the
                        // first.
                        switch (p % 5) {
                            case 0:
                                maskValue = 82;
                                break;
                            case 1:
                                maskValue = 'Z';
                                break;
                            case 2:
                                maskValue = '.';
                                break;
                            case 3:
                                maskValue = 'U';
                                break;
                            default:
                                maskValue = '=';
                                break;
                        }
                        // XOR with the same mask is its own inverse, so each char is transformed
                        // in place without a second buffer.
                        chars[o] = (char) (c ^ maskValue);
                        p++;
                        // For a non-empty array this breaks after a single char, so each position
                        // is processed exactly once before control returns to the length check.
                        if (length != 0) {
                            break;
                        }
                        o = length;
                    }
                    o = p;
                    offsetMode = false;
                    continue;
                } else if (length > o) {
                    offsetMode = true;
                    continue;
                }
                // Interning makes each table entry the canonical instance of its string.
                String decoded = new String(chars).intern();
                // The switch on index decides which slot receives the string just built and sets
                // up the next pass; the default branch is taken only on the first pass, while
                // index is still -1.
                switch (index) {
                    case 0:
                        table[1] = decoded;
                        raw = "";
                        index = 1;
                        continue decode;
                    case 1:
                        table[2] = decoded;
                        raw = "";
                        index = 2;
                        continue decode;
                    case 2:
                        table[3] = decoded;
                        raw = "";
                        index = 3;
                        continue decode;
                    case 3:
                        table[4] = decoded;
                        raw = "";
                        index = 4;
                        continue decode;
                    case 4:
                        table[5] = decoded;
                        raw = "";
                        index = 5;
                        continue decode;
                    case 5:
                        table[6] = decoded;
                        raw = "";
                        index = 6;
                        continue decode;
                    case 6:
                        table[7] = decoded;
                        raw = "";
                        index = 7;
                        continue decode;
                    case 7:
                        table[8] = decoded;
                        raw = "";
                        index = 8;
                        continue decode;
                    case 8:
                        table[9] = decoded;
                        raw = "";
                        index = 9;
                        continue decode;
                    case 9:
                        table[10] = decoded;
                        raw = "";
                        index = 10;
                        continue decode;
                    case 10:
                        table[11] = decoded;
                        raw = "";
                        index = 11;
                        continue decode;
                    case 11:
                        table[12] = decoded;
                        raw = "";
                        index = 12;
                        continue decode;
                    case 12:
                        table[13] = decoded;
                        raw = "";
                        index = 13;
                        continue decode;
                    case 13:
                        table[14] = decoded;
                        raw = "";
                        index = 14;
                        continue decode;
                    case 14:
                        table[15] = decoded;
                        raw = "";
                        index = 15;
                        continue decode;
                    case 15:
                        table[16] = decoded;
                        raw = "";
                        index = 16;
                        continue decode;
                    case 16:
                        table[17] = decoded;
                        raw = "";
                        index = 17;
                        continue decode;
                    case 17:
                        table[18] = decoded;
                        raw = "";
                        index = 18;
                        continue decode;
                    case 18:
                        table[19] = decoded;
                        raw = "";
                        index = 19;
                        continue decode;
                    case 19:
                        table[20] = decoded;
                        raw = "";
                        index = 20;
                        continue decode;
                    case 20:
                        table[21] = decoded;
                        index = 21;
                        raw = "";
                        continue decode;
                    case 21:
                        table[22] = decoded;
                        index = 22;
                        raw = "";
                        continue decode;
                    case 22:
                        table[23] = decoded;
                        index = 23;
                        raw = "";
                        continue decode;
                    case 23:
                        table[24] = decoded;
                        index = 24;
                        raw = "";
                        continue decode;
                    case 24:
                        table[25] = decoded;
                        index = 25;
                        raw = "";
                        continue decode;
                    case 25:
                        table[26] = decoded;
                        index = 26;
                        raw = "";
                        continue decode;
                    case 26:
                        table[27] = decoded;
                        index = 27;
                        raw = "";
                        continue decode;
                    case 27:
                        table[28] = decoded;
                        break decode;
                    default:
                        table[0] = decoded;
                        raw = "";
                        index = 0;
                        continue decode;
                }
            }
        }
        // Assigned only after every slot is written, so no code sees a partly filled table.
        stringTable = table;
        // Created here rather than at its declaration because static initializers run in textual
        // order, and this block comes before the field declaration.
        pendingMessageIds = new ArrayList<>();
    }

    /**
     * Message ids already handed to the offline store by handleMessagePush; an id is added the
     * first time it is seen, and later pushes carrying the same id are skipped.
     */
    public static List<Long> pendingMessageIds;

    /**
     * Entry point for inbound protocol data: parses it and dispatches the packet by its command.
     */
    public static void dispatchPacket(int cmdId, long connectionId, byte[] payload) {
        ProtocolPacket packet;
        // parsePacket returns null for null data and for any cmdId other than 100, and both cases
        // end in the early return below.
        PacketFrame packetWrapper = parsePacket(cmdId, connectionId, payload);
        Logger.trace(stringTable[13], stringTable[22]);
        boolean reparse;
        if (packetWrapper == null) {
            Logger.error(stringTable[13], stringTable[24]);
            reparse = false;
        } else {
            // The router returns true when the frame should be parsed again from the same bytes; a
            // null frame skips routing entirely.
            reparse = PacketRouter.route(packetWrapper);
        }
        // Re-parsing builds a fresh frame from the original payload, so anything the router did to
        // the first frame does not carry into the dispatch below.
        if (reparse) {
            packetWrapper = parsePacket(cmdId, connectionId, payload);
        }
        if (packetWrapper == null) {
            Logger.debug(stringTable[1], stringTable[26] + packetWrapper);
            return;
        }
        // A frame can exist without a packet inside it; that case only raises an alert and
        // dispatch stops.
        packet = packetWrapper.getPacket();
        if (packet == null) {
            Logger.alert(stringTable[1], stringTable[19]);
            return;
        }

        Logger.debug(stringTable[1], stringTable[25] + packet.toString());
        // The command number alone picks the branch below, and the connection id picks the
        // per-connection handler for command 1000 and for the default branch.
        int command = packet.getCommand();

        Logger.info(stringTable[1], stringTable[17] + command);

        // Only command 1 passes while the feature switch is off
        if (command != 1) {
            // Every command except 1 is dropped silently while the switch keyed by stringTable[15]
            // is off; commands 14, 48 and 54 must also pass their own switches further down.
            if (!FeatureSwitch.isEnabled(stringTable[15])) {
                return;
            }
        }
        PacketHandler handler;
        switch (command) {
            case 14:{
                handleMessagePush(packet);
                break;
            }
            case 13:{
                // The cast relies on command 13 always carrying a SyncEventNotice body; any other
                // body type throws ClassCastException.
                MessageProtos.SyncEventNotice syncEvent = (MessageProtos.SyncEventNotice) packet.getBody();
                // Only sync type 1 causes the payload to be parsed again and forwarded on this
                // connection; every sync notice, forwarded or not, still reaches SyncEventHandler
                // afterwards.
                if (1 == syncEvent.getSyncType()) {
                    // parse the raw data again and forward the new packet
                    PacketFrame asyncWrapper = parsePacket(cmdId, connectionId, payload);
                    if (asyncWrapper != null){
                        ProtocolPacket asyncPacket = asyncWrapper.getPacket();
                        Logger.trace(stringTable[13],stringTable[21]);
                        if (asyncPacket == null) {
                            Logger.error(stringTable[13], stringTable[14]);
                        } else {
                            // The forward happens before onSyncEvent, so for sync type 1 the
                            // router receives the packet first.
                            PacketRouter.forward(connectionId, asyncPacket);
                        }
                    }
                }
                SyncEventHandler.getInstance().onSyncEvent(syncEvent);
                break;
            }
            case 68:{
                ConversationProtos.ConversationNotice notification = (ConversationProtos.ConversationNotice) packet.getBody();
                long targetId = notification.getTargetId();
                // Event type 3 waits for a GetGroupInfoCallback result from CallbackScheduler
                // before updating the conversation, event type 4 updates it at once, and any other
                // event type changes nothing.
                if (3 == notification.getEventType()) {
                    // The callback ignores its response code and group info and only reads the
                    // conversation for targetId again, so an update is applied only if the
                    // conversation exists when the result arrives.
                    CallbackScheduler.schedule(targetId, new GetGroupInfoCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                            InternalConversation conversation = ConversationManager.getInstance().getConversationById(targetId);
                            if (conversation != null) {
                                conversation.update(notification.getData());
                            }
                        }
                    });
                    // Nothing follows the switch, so returning here has the same effect as break.
                    return;
                }
                if (4 == notification.getEventType()) {
                    InternalConversation conversation = ConversationManager.getInstance().getConversationById(targetId);
                    if (conversation != null) {
                        conversation.update(notification.getData());
                    }
                }
                break;
            }
            case 39:{
                Logger.debug(stringTable[1], stringTable[23]);
                break;
            }
            case 40:{
                UserEventHandler.getInstance().handle(packet);
                break;
            }
            case 60:{
                // receive messages about group
                GroupEventHandler.getInstance().handle(packet);
                break;
            }
            case 63:{
                // receive messages about chatroom
                ChatRoomEventHandler.getInstance().handle(packet);
                break;
            }
            case 48:{
                // Offline notify messages are handled only when the switch keyed by stringTable[5]
                // is on, the same switch handleMessagePush checks for command 14.
                if (!FeatureSwitch.isEnabled(stringTable[5])) {
                    Logger.alert(stringTable[1], stringTable[4]);
                    return;
                }
                NotifyMessageProto notifyMessage = (NotifyMessageProto) packet.getBody();
                Logger.detail(stringTable[1], stringTable[7] + notifyMessage.getMessageId());
                OfflineMessageStore.getInstance().onNotifyMessage(notifyMessage);
                break;
            }
            case 58:{
                MessageProtos.CommandNotice commandNotice = (MessageProtos.CommandNotice) packet.getBody();
                // receive message notification command
                long groupId = commandNotice.getGroupId();
                long sender = commandNotice.getSenderId();
                int commandType = commandNotice.getCommandType();
                String payloadString = commandNotice.getPayload().toStringUtf8();
                // CommandNotificationEvent.Type.get maps the raw int to an event type; the payload
                // bytes are decoded as UTF-8 before the event is posted.
                CommandNotificationEvent event = new CommandNotificationEvent(groupId, sender, CommandNotificationEvent.Type.get(commandType), payloadString);
                EventBus.getInstance().post(event);
                break;
            }
            case 54:
                // Chat room notifications have their own switch, keyed by stringTable[28], and
                // share the alert text used for command 48.
                if (!FeatureSwitch.isEnabled(stringTable[28])) {
                    Logger.alert(stringTable[1], stringTable[4]);
                    return;
                }
                ChatRoomNotificationProto chatRoomNotificationProto = (ChatRoomNotificationProto) packet.getBody();
                ChatRoomNotificationEvent.Type eventType = null;
                // Only the six listed codes, from 0x82 to 0x88 with 0x86 left out, map to an event
                // type; for example 0x84 gives add_chatroom_blacklist.
                switch (chatRoomNotificationProto.getEventType()) {
                    case 0x82:
                        eventType = ChatRoomNotificationEvent.Type.add_chatroom_admin;
                        break;
                    case 0x83:
                        eventType = ChatRoomNotificationEvent.Type.del_chatroom_admin;
                        break;
                    case 0x84:
                        eventType = ChatRoomNotificationEvent.Type.add_chatroom_blacklist;
                        break;
                    case 0x85:
                        eventType = ChatRoomNotificationEvent.Type.del_chatroom_blacklist;
                        break;
                    case 0x87:
                        eventType = ChatRoomNotificationEvent.Type.add_chatroom_silence;
                        break;
                    case 0x88:
                        eventType = ChatRoomNotificationEvent.Type.del_chatroom_silence;
                        break;
                    // An unknown code is logged, but eventType stays null and the event is still
                    // built and posted with a null type.
                    default:
                        Logger.severe(stringTable[1], stringTable[18]);
                        break;
                }
                ChatRoomNotificationEvent event =
                        new ChatRoomNotificationEvent(chatRoomNotificationProto.getEventId(), eventType, chatRoomNotificationProto.getRoomId(), chatRoomNotificationProto.getOperator(), chatRoomNotificationProto.getTargets(),
                                chatRoomNotificationProto.getCreateTime());
                EventBus.getInstance().post(event);
                break;
            case 1000:{
                Logger.debug(stringTable[1], stringTable[20] + connectionId + stringTable[27] + packet);
                // Command 1000 goes to the handler registered for this connection; when none is
                // registered, the raw body is posted as an RTC notification event instead.
                handler = HandlerRegistry.handlers.get(connectionId);
                if (handler == null) {
                    // The cast assumes a command 1000 body is a ByteString whenever no handler is
                    // registered.
                    EventBus.getInstance().post(new JMRtcNotificationEvent((ByteString) packet.getBody()));
                    return;
                }
                handler.onPacket(packet);
                break;
            }
            default:{
                // processes all other messages.
                handler = HandlerRegistry.handlers.get(connectionId);
                if (handler == null) {
                    Logger.debug(stringTable[1], stringTable[16]);
                    return;
                }
                handler.onPacket(packet);
                break;
            }
        }
    }

    /**
     * Gated by the same switch as command 48; when the switch is off, the whole push list is
     * dropped with an alert.
     */
    private static void handleMessagePush(ProtocolPacket packet) {
        if (!FeatureSwitch.isEnabled(stringTable[5])) {
            Logger.alert(stringTable[1], stringTable[4]);
            return;
        }
        MessageProtos.MessagePushList messagePushList = (MessageProtos.MessagePushList) packet.getBody();
        ResponseMeta responseMeta = packet.getMeta();
        Logger.debug(stringTable[1], stringTable[6] + responseMeta.getBatch().getSize());
        int count = 0;
        // The total is read only when the batch size is positive: a batch of size 3 with total 10
        // passes count 10 for every message, and a batch of size 0 passes count 0.
        if (responseMeta.getBatch().getSize() > 0) {
            count = responseMeta.getBatch().getTotal();
        }
        for (MessageProtos.MessageProto messageProto : messagePushList.getMessagesList()) {
            Logger.detail(stringTable[1], stringTable[7] + messageProto.getMessageId());
            // The list check is what prevents an id seen in an earlier push, or earlier in the
            // same list, from reaching the store twice; the id is recorded before the store call,
            // so it counts as seen even if that call fails.
            if(!pendingMessageIds.contains(messageProto.getMessageId())){
                MessageDispatcher.pendingMessageIds.add(messageProto.getMessageId());
            }else {
                Logger.debug(stringTable[1], stringTable[3] + messageProto.getMessageId());
                continue;
            }
            // Each message is handed over one at a time, in list order, with the same batch total.
            OfflineMessageStore.getInstance().onMessage(messageProto, count);
        }
    }

    /**
     * Only cmdID 100 produces a frame, built from the bytes wrapped in a ByteBuffer together with
     * the session id; every other command id is logged and gives null.
     */
    private static PacketFrame parsePacket(final int cmdID, long sessionId, byte[] data) {
        //decode binary data to packet
        if (data == null) {
            Logger.alert(stringTable[1], stringTable[12]);
            return null;
        }
        PacketFrame packet = null;
        if (cmdID == 100) {
            ByteBuffer buf = ByteBuffer.wrap(data);
            packet = new PacketFrame(sessionId, buf);
        } else {
            Logger.info(stringTable[13], stringTable[11]);
        }
        // The frame is logged before it is returned, and a null frame raises an alert, so both
        // parse outcomes leave a log entry.
        if (packet != null) {
            Logger.debug(stringTable[1], stringTable[9] + packet.toString());
            return packet;
        } else {
            Logger.alert(stringTable[1], stringTable[10]);
            return null;
        }
    }

    /**
     * Frees the per-session handler's resources; an unknown session id is only logged at debug
     * level.
     */
    public static void releaseSession(long sessionId) {
        PacketHandler handler = HandlerRegistry.handlers.get(sessionId);
        if (handler == null) {
            Logger.debug(stringTable[1], stringTable[8]);
            return;
        }
        handler.release();
    }

    /**
     * Same lookup as releaseSession, but calls close on the handler; an unknown session id is
     * likewise only logged.
     */
    public static void closeSession(long sessionId) {
        PacketHandler handler = HandlerRegistry.handlers.get(sessionId);
        if (handler == null) {
            Logger.debug(stringTable[1], stringTable[8]);
            return;
        }
        handler.close();
    }

    /**
     * The click is handled off the caller's thread via Task.execute, so the intent extras are read
     * and the conversation is looked up asynchronously.
     */
    public static void handleNotificationClick(final Context context, final Intent intent) {
        Task.execute(new Callable<Void>() {
            // Eight strings built the same way as the outer table but with a different five-value
            // mask cycle; they supply the intent extra keys, the event text and log messages used
            // by call.
            private static final String[] clickStrings;

            static {
                String[] table = new String[8];
                String raw = "";
                int index = -1;
                decode:
                while (true) {
                    char[] chars = raw.toCharArray();
                    int length = chars.length;
                    boolean offsetMode = length <= 1;
                    int o = 0;
                    while (true) {
                        if (offsetMode) {
                            int p = o;
                            while (true) {
                                char c = chars[o];
                                char maskValue;
                                switch (p % 5) {
                                    case 0:
                                        maskValue = 39;
                                        break;
                                    case 1:
                                        maskValue = 52;
                                        break;
                                    case 2:
                                        maskValue = 90;
                                        break;
                                    case 3:
                                        maskValue = 69;
                                        break;
                                    default:
                                        maskValue = 97;
                                        break;
                                }
                                chars[o] = (char) (c ^ maskValue);
                                p++;
                                if (length != 0) {
                                    break;
                                }
                                o = length;
                            }
                            o = p;
                            offsetMode = false;
                            continue;
                        } else if (length > o) {
                            offsetMode = true;
                            continue;
                        }
                        String decoded = new String(chars).intern();
                        switch (index) {
                            case 0:
                                table[1] = decoded;
                                raw = "";
                                index = 1;
                                continue decode;
                            case 1:
                                table[2] = decoded;
                                raw = "";
                                index = 2;
                                continue decode;
                            case 2:
                                table[3] = decoded;
                                raw = "";
                                index = 3;
                                continue decode;
                            case 3:
                                table[4] = decoded;
                                raw = "";
                                index = 4;
                                continue decode;
                            case 4:
                                table[5] = decoded;
                                raw = "";
                                index = 5;
                                continue decode;
                            case 5:
                                table[6] = decoded;
                                index = 6;
                                raw = "";
                                continue decode;
                            case 6:
                                table[7] = decoded;
                                break decode;
                            default:
                                table[0] = decoded;
                                raw = "";
                                index = 0;
                                continue decode;
                        }
                    }
                }
                clickStrings = table;
            }

            @Override
            public Void call() throws Exception {
                String target = intent.getStringExtra(clickStrings[3]);
                String appKey = intent.getStringExtra(clickStrings[5]);
                String strType = intent.getStringExtra(clickStrings[1]);
                // A missing message id extra gives -1, which is passed to getMessage just as a
                // real id would be.
                long msgId = intent.getLongExtra(clickStrings[7], -1);
                // Enum valueOf throws NullPointerException when the type extra is missing and
                // IllegalArgumentException when it names no constant; either one leaves call
                // before any conversation lookup.
                ConversationType type = ConversationType.valueOf(strType);
                // The conversation is found by type, target and app key; when none matches, only a
                // warning is logged.
                InternalConversation conv = ConversationManager.getInstance().getConversation(type, target, appKey);
                if (conv != null) {
                    // The unread count is reset before either click path runs, so it is cleared
                    // whether an event is posted or the app is launched.
                    conv.resetUnreadCount();
                    // A registered NotificationClickEvent subscriber takes over the click; only
                    // when there is none does the code start the app itself.
                    if (EventBus.getInstance().hasSubscriber(NotificationClickEvent.class)) {
                        Message message = conv.getMessage(msgId);
                        // Falls back to the newest message when the id is -1 or not found in this
                        // conversation.
                        if (message == null)
                            message = conv.getLatestMessage();
                        NotificationClickEvent event = new NotificationClickEvent(0, clickStrings[6], message);
                        EventBus.getInstance().post(event);
                    } else {
                        Logger.info(clickStrings[2], clickStrings[4]);
                        // Starts the app's own launcher activity; FLAG_ACTIVITY_NEW_TASK is needed
                        // to start an activity from a Context that is not an Activity, and
                        // CLEAR_TOP brings an existing instance to the front instead of stacking a
                        // new one.
                        PackageManager packageManager = context.getPackageManager();
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                        try {
                            if (launchIntent != null) {
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(launchIntent);
                            } else {
                                // These two error logs take their tag and text from the outer
                                // stringTable, not from clickStrings.
                                Logger.severe(stringTable[1], stringTable[2]);
                            }
                        } catch (ActivityNotFoundException e) {
                            Logger.severe(stringTable[1], stringTable[0]);
                        }
                    }
                } else {
                    Logger.warn(clickStrings[2], clickStrings[0]);
                }
                return null;
            }
        });
    }

}
