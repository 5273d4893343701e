/*
 * Converts server message records into ChatMessage objects and binds each one to a conversation.
 * buildMessage parses the JSON payload, rejects malformed or unsupported entries, fills default
 * target type and app keys, and sets direction and status. buildMessages runs a batch through it,
 * binds every built message to one conversation, and hands the sorted batch to saveSyncedMessages.
 * fromSyncMessage and fromMessageProto build a single record and add it through
 * attachConversation. Rejected input is logged, reported with a numeric code where shown, and ends
 * in null. All log text comes from STRINGS, which the static initializer fills.
 */
package cn.zensaro.biz.message.convert;

import android.text.TextUtils;

import cn.zensaro.biz.UserSession;
import cn.zensaro.biz.conversation.ConversationManager;
import cn.zensaro.biz.message.proto.ConversationProtos;
import cn.zensaro.biz.message.proto.MessageProtos;
import cn.zensaro.biz.message.proto.NotifyProtos;
import cn.zensaro.biz.model.ChatMessage;
import cn.zensaro.biz.model.InternalConversation;
import cn.zensaro.biz.report.ErrorReporter;
import cn.zensaro.biz.util.Comparators;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.common.json.JsonUtils;
import cn.zensaro.common.log.Logger;
import cn.zensaro.common.tasks.Continuation;
import cn.zensaro.common.tasks.Task;
import cn.zensaro.config.app.AppKeyProvider;
import cn.zensaro.support.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageFactory
{
  /**
   * Log texts indexed by position; slot 0 is the tag passed to every Logger call here. It is
   * assigned once, when the static initializer finishes.
   */
  private static final String[] STRINGS;

  // Decodes the XOR-obfuscated string table
  static
  {
    // The step/index pair fills the 23 slots strictly in order: the default branch (step -1)
    // writes slot 0, each case k then writes slot k+1, and case 21 writes slot 22 and publishes
    // the table.
    String[] table = new String[23];
    String encoded = "";
    int step = -1;
    int index = 0;
    outer: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length;
      int count = length = chars.length;
      int pos = 0;
      int decode;
      // With fewer than two characters the transform branch runs first; otherwise the loop drops
      // to the length check, which sets decode and comes back around.
      if (count <= 1) {
        decode = 1;
      } else {
        decode = 0;
      }
      while (true)
      {
        if (decode != 0)
        {
          int cursor = pos;
          while (true)
          {
            char ch = chars[pos];
            int mod = cursor % 5;
            // Each character is XORed with one of five constants chosen by its position mod 5, so
            // running the same pass twice restores the input.
            chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 90 : 115 : 60 : 22 : 87));
            cursor++;
            if (length != 0) {
              break;
            }
            pos = length;
          }
          pos = cursor;
          decode = 0;
          continue;
        }
        // A string is stored only after every character has passed through the XOR step; interning
        // lets equal table entries share one instance.
        if (length <= pos)
        {
          String decoded = new String(chars).intern();
          switch (step)
          {
            case 0:
              table[index] = decoded;
              encoded = "";
              index = 2;
              step = 1;
              break;
            case 1:
              table[index] = decoded;
              encoded = "";
              index = 3;
              step = 2;
              break;
            case 2:
              table[index] = decoded;
              encoded = "";
              step = 3;
              index = 4;
              break;
            case 3:
              table[index] = decoded;
              encoded = "";
              step = 4;
              index = 5;
              break;
            case 4:
              table[index] = decoded;
              encoded = "";
              index = 6;
              step = 5;
              break;
            case 5:
              table[index] = decoded;
              encoded = "";
              index = 7;
              step = 6;
              break;
            case 6:
              table[index] = decoded;
              encoded = "";
              index = 8;
              step = 7;
              break;
            case 7:
              table[index] = decoded;
              encoded = "";
              index = 9;
              step = 8;
              break;
            case 8:
              table[index] = decoded;
              encoded = "";
              index = 10;
              step = 9;
              break;
            case 9:
              table[index] = decoded;
              encoded = "";
              index = 11;
              step = 10;
              break;
            case 10:
              table[index] = decoded;
              encoded = "";
              index = 12;
              step = 11;
              break;
            case 11:
              table[index] = decoded;
              encoded = "";
              step = 12;
              index = 13;
              break;
            case 12:
              table[index] = decoded;
              encoded = "";
              step = 13;
              index = 14;
              break;
            case 13:
              table[index] = decoded;
              encoded = "";
              step = 14;
              index = 15;
              break;
            case 14:
              table[index] = decoded;
              encoded = "";
              step = 15;
              index = 16;
              break;
            case 15:
              table[index] = decoded;
              encoded = "";
              step = 16;
              index = 17;
              break;
            case 16:
              table[index] = decoded;
              encoded = "";
              step = 17;
              index = 18;
              break;
            case 17:
              table[index] = decoded;
              encoded = "";
              step = 18;
              index = 19;
              break;
            case 18:
              table[index] = decoded;
              encoded = "";
              step = 19;
              index = 20;
              break;
            case 19:
              table[index] = decoded;
              index = 21;
              encoded = "";
              step = 20;
              break;
            case 20:
              table[index] = decoded;
              step = 21;
              encoded = "";
              index = 22;
              break;
            case 21:
              table[index] = decoded;
              // Only this branch assigns the final field, and it leaves both loops at once, so
              // STRINGS is never seen half filled.
              STRINGS = table;
              break outer;
            default:
              table[index] = decoded;
              encoded = "";
              index = 1;
              step = 0;
              break;
          }
          break;
        }
        decode = 1;
      }
    }
  }

  /**
   * Returns a task of null when no entry parses or no conversation can be found. Otherwise it
   * resolves to the list only if the save reports true. The first conversation found is reused for
   * every later message without another lookup.
   */
  public static Task<List<ChatMessage>> buildMessages(long appUid, List<MessageProtos.MessageProto> messageProtoList, Map<Long, ConversationProtos.ConversationProto> unreadCountMap, Collection<Long> inboxes, Collection<Long> sentboxes)
  {
    List<ChatMessage> messages = new ArrayList<>();
    InternalConversation conversation = null;
    ChatMessage latestMessage = null;
    // Sums msgCount over received messages that are newer than the conversation's last message
    // time and whose server id is in inboxes. For example, two such messages with counts 1 and 3
    // give 4.
    long totalUnReadMsgCnt = 0L;
    long currentUid = UserSession.getUid();
    for (MessageProtos.MessageProto proto : messageProtoList) {
      int unreceiptCnt = 0;
      long unreceiptMtime = 0L;
      String strMessage;
      MessageDirect direction;
      long messageCreateTime;
      long serverId;
      MessageSendingOptions options = new MessageSendingOptions();
      options.setShowNotification(!proto.getOption().getNoNotification());

      options.setCustomNotificationEnabled(proto.getContent().getNotification().getEnabled());
      options.setNotificationTitle(proto.getContent().getNotification().getTitle().toStringUtf8());
      options.setNotificationText(proto.getContent().getNotification().getText().toStringUtf8());
      options.setNotificationAtPrefix(proto.getContent().getNotification().getAtPrefix().toStringUtf8());
      // A record without msgCount counts as one message toward the unread total.
      options.setMsgCount(proto.getOption().hasMsgCount() ? proto.getOption().getMsgCount() : 1);
      // Only the current user's own messages take receipt data from unreadCountMap, looked up by
      // msgid. Other messages keep a count of 0 and a time of 0.
      if (proto.getFromUid() == currentUid)
      {
        ConversationProtos.ConversationProto unreadInfo = unreadCountMap.get(proto.getMsgid());
        if (unreadInfo != null)
        {
          unreceiptCnt = unreadInfo.getUnreceiptCount();
          unreceiptMtime = unreadInfo.getUnreceiptMtime();
          Logger.debug(STRINGS[0], STRINGS[19] + unreceiptCnt + STRINGS[22] + unreceiptMtime);
        }
        strMessage = proto.getContent().getMessage().toStringUtf8();

        direction = MessageDirect.send;

        messageCreateTime = proto.getCtime();
        serverId = proto.getMsgid();
      }
      else
      {
        strMessage = proto.getContent().getMessage().toStringUtf8();
        direction = MessageDirect.receive;

        messageCreateTime = proto.getCtime();
        serverId = proto.getMsgid();
      }
      // needReport is true, so malformed entries are reported. They come back as null and are left
      // out of the batch.
      ChatMessage chatMessage = buildMessage(strMessage, direction, messageCreateTime, serverId, unreceiptCnt, unreceiptMtime, options, true);
      if (chatMessage != null)
      {
        messages.add(chatMessage);
        if (conversation == null)
        {
          // The lookup is retried on each later message until one resolves, so a null result for
          // an early message does not end the batch.
          conversation = findConversation(chatMessage);
        }
        if (conversation != null)
        {
          // getLastMessageTime is read before saveSyncedMessages runs, so the strict comparison is
          // against the stored state from before this batch.
          if ((MessageDirect.receive == chatMessage.getDirect()) && (chatMessage.getCreateTime() > conversation.getLastMessageTime()) && (inboxes.contains(chatMessage.getServerMessageId())))
          {
            totalUnReadMsgCnt += options.getMsgCount();
          }
          chatMessage.setTargetInfo(conversation.getTargetInfo());
        }
        // Ties keep the earlier message in list order, because only a strictly later create time
        // replaces the current one.
        if ((latestMessage == null) || (chatMessage.getCreateTime() > latestMessage.getCreateTime()))
        {
          latestMessage = chatMessage;
        }
      }
    }
    if (messages.isEmpty())
    {
      Logger.warn(STRINGS[0], STRINGS[21]);
      return Task.forResult((List<ChatMessage>) null);
    }
    if (conversation == null)
    {
      Logger.warn(STRINGS[0], STRINGS[20]);
      return Task.forResult((List<ChatMessage>) null);
    }
    // The batch is sorted before saving, so the saved list and the list the task returns share the
    // comparator's order.
    Collections.sort(messages, new Comparators.MessageComparator());
    return conversation.saveSyncedMessages(appUid, messages, inboxes, sentboxes, latestMessage, totalUnReadMsgCnt).a(new Continuation()
    {
      @Override
      public final Object then(Task reportTask) throws Exception {
        // A null result or Boolean.FALSE from the save gives a task result of null rather than the
        // built messages.
        if ((reportTask.getResult() == null) || (!(Boolean) reportTask.getResult()))
          return null;
        return messages;
      }
    });
  }

  /**
   * Checks run in this order: JSON parse, required fields, version exactly 1, then a numeric
   * target id for group and chatroom. The first failure logs, reports its code when needReport is
   * true, and returns null. Only messages that pass every check get defaults, content and status.
   */
  public static ChatMessage buildMessage(String message, MessageDirect dir, long createtime, long serverId, int unReceiptCnt, long messageReceiveTime, MessageSendingOptions msgOption, boolean needReport)
  {
    ChatMessage messageentity = JsonUtils.fromJson(message, ChatMessage.class);
    if (messageentity == null) {
      Logger.warn(STRINGS[0], STRINGS[16]);
      return null;
    }

    int version = messageentity.getVersion();
    String targetId = messageentity.getTargetID();
    String fromId = messageentity.getFromID();
    String contentType = messageentity.getContentTypeName();
    JsonElement messageContent = messageentity.getMsgBody();

    // A version of 0 or less, or any missing field, reports 871314. A version of 2 passes here but
    // fails the next check and reports 871313.
    if ((version <= 0) || (StringUtils.isEmpty(targetId)) || (StringUtils.isEmpty(fromId)) || (contentType == null) || (messageContent == null))
    {
      String description = STRINGS[17];
      Logger.error(STRINGS[0], STRINGS[12] + description + STRINGS[8] + version + STRINGS[7] + targetId + STRINGS[10] + fromId + STRINGS[18] + contentType + STRINGS[15] + messageContent);

      if (needReport)
      {
        ErrorReporter.getInstance();
        ErrorReporter.report(871314, description, null);
      }
      return null;
    }

    if (1 != messageentity.getVersion())
    {
      String description = STRINGS[13];
      Logger.error(STRINGS[0], STRINGS[12] + description + STRINGS[8] + messageentity.getVersion());
      if (needReport)
      {
        ErrorReporter.getInstance();
        ErrorReporter.report(871313, description, null);
      }
      return null;
    }

    if ((ConversationType.group == messageentity.getTargetType()) || (ConversationType.chatroom == messageentity.getTargetType()))
    {
      try
      {
        // The parsed value is thrown away; only its format counts. A target id of "12345" passes,
        // while "abc" reports 871315.
        Long.parseLong(targetId);
      } catch (NumberFormatException e) {
        String description = STRINGS[4];
        Logger.error(STRINGS[0], STRINGS[11]);
        if (needReport)
        {
          ErrorReporter.getInstance();
          ErrorReporter.report(871315, description, null);
        }
        return null;
      }

    }

    ConversationType targetType = messageentity.getTargetType();
    String targetAppKey = messageentity.getTargetAppKey();
    String fromAppKey = messageentity.getFromAppKey();
    // Defaulting to single happens before the app key check below, so a message with no target
    // type also gets the local app key as its target key.
    if (targetType == null)
    {
      Logger.info(STRINGS[0], STRINGS[6]);
      messageentity.setTargetType(ConversationType.single);
      targetType = ConversationType.single;
    }

    // Group and chatroom messages keep an empty target app key; only single targets get the
    // default.
    if ((targetType == ConversationType.single) && (StringUtils.isEmpty(targetAppKey)))
    {
      messageentity.setTargetAppKey(AppKeyProvider.getAppKey());
    }

    if (StringUtils.isEmpty(fromAppKey))
    {
      Logger.info(STRINGS[0], STRINGS[9]);
      messageentity.setFromAppKey(AppKeyProvider.getAppKey());
    }

    messageentity.setCreateTime(createtime);
    messageentity.setServerMessageId(serverId);

    // An unrecognised type name becomes ContentType.unknown and keeps the whole payload in
    // rawJson. contentTypeName still holds the original name.
    ContentType type = null;
    try
    {
      type = ContentType.valueOf(contentType);
    } catch (IllegalArgumentException e) {
      Logger.warn(STRINGS[0], STRINGS[14]);
      type = ContentType.unknown;
      messageentity.rawJson = message;
    }

    messageentity.setContentType(type);

    messageentity.setContentTypeName(contentType);
    messageentity.setContent(MessageContent.fromJson(messageContent, type));

    messageentity.setDirect(dir);
    messageentity.setSendingOptions(msgOption);

    // When messageReceiveTime is 0 the receipt time falls back to the create time; for example, 0
    // and 1000 give 1000.
    if (MessageDirect.send == dir)
    {
      messageentity.setStatus(MessageStatus.send_success);
      messageentity.setUnreceiptCnt(unReceiptCnt);
      messageentity.setUnreceiptMtime(messageReceiveTime != 0L ? messageReceiveTime : createtime);
    } else {
      // For a received single chat, target fields are overwritten with the sender's.
      // findConversation then keys the conversation by the peer rather than by the current user.
      if (targetType == ConversationType.single)
      {
        messageentity.setTargetAppKey(messageentity.getFromAppKey());
        messageentity.setTargetID(messageentity.getFromID());
        messageentity.setTargetName(messageentity.getFromName());
      }

      // Content that needs an automatic download is marked receive_fail. Null content, or content
      // that needs no download, is marked receive_success.
      MessageStatus status = messageentity.getContent() != null ? messageentity.getContent().needAutoDownloadWhenRecv() ? MessageStatus.receive_fail : MessageStatus.receive_success : MessageStatus.receive_success;

      messageentity.setStatus(status);
    }

    return messageentity;
  }

  /**
   * Unread is counted only for received messages newer than the conversation's last message time.
   * The count is msgCount, or 1 when the message has no sending options. The result is whatever
   * addMessage returns, not necessarily the argument.
   */
  private static Message attachConversation(ChatMessage message)
  {
    if (message == null) return null;

    InternalConversation conversationInfo = findConversation(message);
    if (conversationInfo == null) {
      Logger.warn(STRINGS[0], STRINGS[20]);
      return null;
    }

    ChatMessage attachedMessage = conversationInfo.addMessage(message, (MessageDirect.receive == message.getDirect()) && (message.getCreateTime() > conversationInfo.getLastMessageTime()), message.getSendingOptions() != null ? message.getSendingOptions().getMsgCount() : 1);

    if (attachedMessage != null) {
      attachedMessage.setTargetInfo(conversationInfo.getTargetInfo());
    }
    return attachedMessage;
  }

  /**
   * Passes null sending options, so attachConversation counts each unread message as 1. A null
   * record, an empty payload and any exception during building or attaching all report code 871315
   * and return null.
   */
  public static Message fromSyncMessage(NotifyProtos.NotifyMessageProto cloudMessage, int unreadCnt) {
    if (cloudMessage != null) {
      MessageDirect direction = cloudMessage.getFromUid() == UserSession.getUid() ? MessageDirect.send : MessageDirect.receive;

      String messageStr = cloudMessage.getMessage().toStringUtf8();
      if (!TextUtils.isEmpty(messageStr)) {
        try
        {
          Logger.debug(STRINGS[0], STRINGS[2] + messageStr);
          // The record's ctime serves as both the create time and the receipt time.
          ChatMessage chatMessage = buildMessage(messageStr, direction, cloudMessage.getCtime(), cloudMessage.getMsgid(), unreadCnt, cloudMessage.getCtime(), null, true);

          Message imMessage = attachConversation(chatMessage);
          Logger.debug(STRINGS[0], STRINGS[5] + imMessage);
          return imMessage;
        } catch (Exception e) {
          Logger.logException(STRINGS[0], STRINGS[3] + e.getMessage(), e);
          ErrorReporter.getInstance();
          ErrorReporter.report(871315, STRINGS[4], null);
        }
      } else
      {
        Logger.error(STRINGS[0], STRINGS[1]);
        ErrorReporter.getInstance();
        ErrorReporter.report(871315, STRINGS[4], null);
      }
    } else
    {
      Logger.error(STRINGS[0], STRINGS[1]);
      ErrorReporter.getInstance();
      ErrorReporter.report(871315, STRINGS[4], null);
    }

    return null;
  }

  /**
   * Works like fromSyncMessage, but builds sending options from the record in the same way
   * buildMessages does, so msgCount and notification settings carry through.
   */
  public static Message fromMessageProto(MessageProtos.MessageProto cloudMessage, int unreadCnt) {
    if (cloudMessage != null) {
      MessageDirect direction = cloudMessage.getFromUid() == UserSession.getUid() ? MessageDirect.send : MessageDirect.receive;

      String messageStr = cloudMessage.getContent().getMessage().toStringUtf8();
      if (!TextUtils.isEmpty(messageStr)) {
        try
        {
          Logger.debug(STRINGS[0], STRINGS[2] + messageStr);
          MessageSendingOptions msgOpts = new MessageSendingOptions();
          msgOpts.setShowNotification(!cloudMessage.getOption().getNoNotification());
          msgOpts.setCustomNotificationEnabled(cloudMessage.getContent().getNotification().getEnabled());
          msgOpts.setNotificationTitle(cloudMessage.getContent().getNotification().getTitle().toStringUtf8());
          msgOpts.setNotificationText(cloudMessage.getContent().getNotification().getText().toStringUtf8());

          msgOpts.setNotificationAtPrefix(cloudMessage.getContent().getNotification().getAtPrefix().toStringUtf8());
          msgOpts.setMsgCount(cloudMessage.getOption().hasMsgCount() ? cloudMessage.getOption().getMsgCount() : 1);
          ChatMessage chatMessage = buildMessage(messageStr, direction, cloudMessage.getCtime(), cloudMessage.getMsgid(), unreadCnt, cloudMessage.getCtime(), msgOpts, true);
          Message imMessage = attachConversation(chatMessage);
          Logger.debug(STRINGS[0], STRINGS[5] + imMessage);
          return imMessage;
        } catch (Exception e) {
          Logger.logException(STRINGS[0], STRINGS[3] + e.getMessage(), e);
          ErrorReporter.getInstance();
          ErrorReporter.report(871315, STRINGS[4], null);
        }
      } else
      {
        Logger.error(STRINGS[0], STRINGS[1]);
        ErrorReporter.getInstance();
        ErrorReporter.report(871315, STRINGS[4], null);
      }
    } else
    {
      Logger.error(STRINGS[0], STRINGS[1]);
      ErrorReporter.getInstance();
      ErrorReporter.report(871315, STRINGS[4], null);
    }

    return null;
  }

  private static InternalConversation findConversation(ChatMessage message)
  {
    String targetId = message.getTargetID();
    String targetName = message.getTargetName();
    String appkey = message.getTargetAppKey();
    ConversationType type = message.getTargetType();
    long ctime = message.getCreateTime();
    // The conversation is fetched or created from type, target id and app key. The name and create
    // time are passed as well.
    InternalConversation conversationInfo = ConversationManager.getInstance().getOrCreateConversation(type, targetId, appkey, targetName, ctime);

    if (conversationInfo == null) {
      return null;
    }
    // The title is set again on every lookup. For a single chat it is the target name on messages
    // the user sent and the sender's name on messages received; other types always use the target
    // name.
    if (type == ConversationType.single)
    {
      conversationInfo.setTitle(MessageDirect.send == message.getDirect() ? targetName : message.getFromName());
    } else {
      conversationInfo.setTitle(targetName);
    }
    return conversationInfo;
  }
}
