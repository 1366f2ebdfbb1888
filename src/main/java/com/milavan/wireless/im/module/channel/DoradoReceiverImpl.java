/*
 * Turns Dorado batches into Message and Conversation objects and dispatches them to handlers
 * fetched from suppliers. Messages are split by their method code: 1 and 2 go to the message
 * receive handler and 3 goes to the message delete handler. Only an error reported for the
 * method-1 batch sends an ack on "guoguo_im_ack" carrying the error JSON. Conversations are split
 * by the JSON field "status": a value of 1 goes to the delete handler and any other value to the
 * receive handler. Each DoradoData message string is parsed as a fastjson object, and a failed map
 * logs the error and leaves that batch as null.
 */
package com.milavan.wireless.im.module.channel;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.receiver.ConversationDeleteHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.receiver.MessageDeleteHandler;
import com.milavan.wireless.im.message.receiver.MessageReceiveHandler;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.support.Supplier;

import java.util.Date;
import java.util.List;

import unnamed.DoradoSubscriber;

public class DoradoReceiverImpl implements DoradoReceiver {

    private static final String TAG = DoradoReceiverImpl.class.getSimpleName();

    /**
     * Each supplier's get is called at every dispatch, so the handler used is whatever the
     * supplier returns at that moment.
     */
    private Supplier<MessageReceiveHandler> messageReceiverSupplier;
    private Supplier<ConversationReceiveHandler> conversationReceiverSupplier;
    private Supplier<MessageDeleteHandler> messageDeleteHandlerSupplier;
    private Supplier<ConversationDeleteHandler> conversationDeleteHandlerSupplier;
    /**
     * Logger for parse failures; the message path also writes to Android Log.
     */
    private Supplier<L> logSupplier;

    private static final int DELETE_METHOD = 1;

    public DoradoReceiverImpl(
            final Supplier<MessageReceiveHandler> messageReceiverSupplier,
            final Supplier<ConversationReceiveHandler> conversationReceiverSupplier,
            final Supplier<MessageDeleteHandler> messageDeleteHandlerSupplier,
            final Supplier<ConversationDeleteHandler> conversationDeleteHandlerSupplier,
            final Supplier<L> logSupplier) {
        this.messageReceiverSupplier = messageReceiverSupplier;
        this.conversationReceiverSupplier = conversationReceiverSupplier;
        this.messageDeleteHandlerSupplier = messageDeleteHandlerSupplier;
        this.conversationDeleteHandlerSupplier = conversationDeleteHandlerSupplier;
        this.logSupplier = logSupplier;
    }

    @Override
    public boolean onMessageReceived(List<DoradoData> dataList) {
        // Null or empty input counts as handled, and no handler is called.
        if (dataList == null || dataList.size() <= 0) {
            return true;
        }

        // 按 method 拆分消息列表.
        List<Message> newMsgList = parseToMessage(1, dataList);

        // Each split filters the full list again by method code. A row whose method is not 1, 2 or
        // 3 lands in no list and is dropped. For example, methods [1,3,1] give two new messages,
        // no sync messages and one deletion. If mapping a batch throws, its handler receives null.
        List<Message> syncMessageList = parseToMessage(2, dataList);

        List<Message> deleteMessageList = parseToMessage(3, dataList);

        // Only errors from handling new messages send an ack; a null err means success and sends
        // nothing.
        messageReceiverSupplier.get().onReceive(newMsgList, new Action<JSONObject>() {

            @Override
            public void done(JSONObject err) {
                if (err == null) {
                    return;
                }
                DoradoSubscriber.sendAck("guoguo_im_ack", err.toJSONString(), null);
            }

        });
        // Sync messages (method 2) use the same receive handler as new ones, but their errors are
        // ignored.
        messageReceiverSupplier.get().onReceive(syncMessageList, new Action<JSONObject>() {
            @Override
            public void done(JSONObject err) {

            }
        });
        // Deletions (method 3) go to the delete handler, and its result is ignored as well.
        messageDeleteHandlerSupplier.get().delete(deleteMessageList, new Action<JSONObject>() {
            @Override
            public void done(JSONObject err) {

            }
        });

        // Returns true whatever the handlers report through their callbacks.
        return true;
    }

    /**
     * Keeps the rows whose method equals the given code, then maps them.
     */
    private List<Message> parseToMessage(final int method, List<DoradoData> dataList) {
        return parseToMessage(Queryable.select(dataList, new Predicate<DoradoData>() {
            @Override
            public boolean is(DoradoData source) {
                return source.getMethod() == method;
            }
        }));
    }

    /**
     * Each row is mapped on its own, but one bad row aborts the whole batch. The exception is
     * caught outside Queryable.each, so result stays null.
     */
    private List<Message> parseToMessage(List<DoradoData> responseList) {
        List<Message> result = null;
        try {
            result = Queryable.each(responseList, new Func<DoradoData, Message>() {
                @Override
                public Message map(DoradoData source) {
                    Message message = new Message();
                    JSONObject msgJsonObject = JSON.parseObject(source.getMessage());
                    String msgUniqueKey = msgJsonObject.getString("msgUniqueKey");
                    // The key is read from the JSON body, not from DoradoData's own unique key. A
                    // missing or empty value leaves the message's key unset here.
                    if (!TextUtils.isEmpty(msgUniqueKey)) {
                        message.setLocalUniqueKey(msgUniqueKey);
                    }
                    message.setMsgType(MessageType.construct(msgJsonObject.getString("msgType")));
                    message.setMsgId(msgJsonObject.getLong("msgId"));
                    Contact contact = new Contact();
                    contact.setUserNick(msgJsonObject.getString("senderNick"));
                    contact.setUserId(msgJsonObject.getLong("senderId"));
                    // Author and receiver are Contacts carrying only an id, plus a nick for the
                    // author. Their ids are also copied onto the message itself.
                    message.setAuthor(contact);
                    message.setAuthorUserId(contact.getUserId());
                    message.setSessionId(msgJsonObject.getLong("sessionId"));
                    // gmtCreate is required: fastjson's getLong returns null when the field is
                    // missing, and unboxing that for new Date throws and aborts the batch.
                    message.setGmtCreate(new Date(msgJsonObject.getLong("gmtCreate")));
                    Contact receiver = new Contact();
                    receiver.setUserId(msgJsonObject.getLong("userId"));
                    message.setReceiverUserId(receiver.getUserId());
                    message.setReceiver(receiver);
                    message.setContent(msgJsonObject.getString("msgContent"));
                    // getIntValue and getBooleanValue fall back to 0 and false for absent fields,
                    // so msgStatus, sendStrategy and msgSender never throw.
                    message.setStatus(MessageStatus.construct(msgJsonObject.getIntValue("msgStatus")));
                    message.setSendStrategy(msgJsonObject.getIntValue("sendStrategy"));
                    message.setMsgSender(msgJsonObject.getBooleanValue("msgSender"));
                    // Display type is fixed rather than read from the payload.
                    message.setMsgDisplayType(MsgDisplayType.FLIGHT);

                    return message;
                }
            });
        } catch (Exception e) {
            // Logged both to Android Log and to the supplied logger, unlike the conversation path.
            Log.e(TAG, "failed to parse message.");
            logSupplier.get().e(TAG, "failed to parse message.", e);
        }

        return result;
    }

    @Override
    public boolean onConversationReceived(List<DoradoData> dataList) {
        // Null or empty input is handled the same way as for messages.
        if (dataList == null || dataList.size() <= 0) {
            return true;
        }

        // Deletions are dispatched before updates. Every row's JSON is parsed once by each filter
        // and again when it is mapped.
        List<Conversation> deleteList = parseToConversation(true, dataList);
        conversationDeleteHandlerSupplier.get().delete(deleteList, new Action<JSONObject>() {
            @Override
            public void done(JSONObject err) {
            }
        });
        List<Conversation> updateList = parseToConversation(false, dataList);
        // Errors from both conversation handlers are ignored.
        conversationReceiverSupplier.get().onReceive(updateList, new Action<Boolean>() {

            @Override
            public void done(Boolean err) {

            }

        });

        return true;
    }

    /**
     * A status of 1 means deleted. Any other value means update, including a missing field, which
     * getIntValue reads as 0. This parse runs outside any try block, so malformed JSON throws out
     * of onConversationReceived.
     */
    private List<Conversation> parseToConversation(final boolean isDeleted, List<DoradoData> responseList) {
        return parseToConversation(responseList, new Predicate<DoradoData>() {
            @Override
            public boolean is(DoradoData source) {
                JSONObject jsonMsgObj = JSON.parseObject(source.getMessage());
                int status = jsonMsgObj.getIntValue("status");
                if (isDeleted) {
                    return 1 == status;
                }
                return 1 != status;
            }
        });
    }

    private List<Conversation> parseToConversation(List<DoradoData> responseList, Predicate<DoradoData> predicate) {
        return parseToConversation(Queryable.select(responseList, predicate));
    }

    /**
     * As with messages, one failing row makes the whole list null, and that null is still passed
     * to the handler.
     */
    private List<Conversation> parseToConversation(List<DoradoData> responseList) {
        List<Conversation> conversationList = null;

        try {
            conversationList = Queryable.each(responseList, new Func<DoradoData, Conversation>() {
                @Override
                public Conversation map(DoradoData source) {
                    Conversation conversation = new Conversation();
                    JSONObject msgJsonObject = JSON.parseObject(source.getMessage());
                    conversation.setSummary(msgJsonObject.getString("summary"));
                    // Optional fields are set only when their key is present, so the Conversation
                    // keeps its own values otherwise. summary, bizType, title, link and icon are
                    // always set, possibly to null.
                    if (msgJsonObject.containsKey("gmtModified")) {
                        conversation.setGmtModified(new Date(msgJsonObject.getLong("gmtModified")));
                    }
                    conversation.setConversationType(msgJsonObject.getString("bizType"));
                    if (msgJsonObject.containsKey("conversationId")) {
                        conversation.setConversationId(msgJsonObject.getString("conversationId"));
                    }
                    if (msgJsonObject.containsKey("top")) {
                        conversation.setIsTop(msgJsonObject.getBoolean("top"));
                    }
                    if (msgJsonObject.containsKey("showTime")) {
                        conversation.setShowTime(new Date(msgJsonObject.getLong("showTime")));
                    }
                    if (msgJsonObject.containsKey("unreadCount")) {
                        conversation.setUnReadCount(msgJsonObject.getInteger("unreadCount"));
                    }
                    if (msgJsonObject.containsKey("gmtCreate")) {
                        conversation.setGmtCreate(new Date(msgJsonObject.getLong("gmtCreate")));
                    }
                    conversation.setTitle(msgJsonObject.getString("title"));
                    if (msgJsonObject.containsKey("isMute")) {
                        // isMute arrives as an integer, and any positive value means muted: 2
                        // gives true, 0 gives false.
                        conversation.setIsMute(msgJsonObject.getInteger("isMute") > 0);
                    }
                    conversation.setLink(msgJsonObject.getString("link"));
                    conversation.setSessionIcon(msgJsonObject.getString("icon"));
                    return conversation;
                }
            });
        } catch (Exception e) {
            // Logs only to the supplied logger.
            logSupplier.get().e(TAG, "failed to parse conversation", e);
        }

        return conversationList;
    }

}
