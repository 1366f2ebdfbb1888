/*
 * Turns batches of network responses, each carrying a JSON string, into Message or Conversation
 * objects and hands them to handlers fetched from suppliers at the moment of each callback. For
 * messages, the batch is split by each response's method value into three lists, which go in order
 * to the receive handler with an acknowledging callback, to the receive handler again with an
 * empty callback, and to the delete handler. Conversations are parsed as one list and passed to
 * the conversation handler. Parse failures are logged and give a null list instead of an
 * exception, and both callbacks return true whatever the outcome.
 */
package com.milavan.wireless.im.module.channel;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.Conversation;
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

/***
 * This Listener will parse network response to
 * message list or conversation list for callback.
 * <br/>
 */
public class ResponseListener implements IResponseListener {

    private static final String TAG = ResponseListener.class.getSimpleName();
    /**
     * Handlers and the logger are held as suppliers and resolved with get() at each use, so
     * whatever instance the supplier returns at that moment is the one called.
     */
    private Supplier<MessageReceiveHandler> messageReceiverSupplier;
    private Supplier<ConversationReceiveHandler> conversationReceiverSupplier;
    private Supplier<MessageDeleteHandler> messageDeleteHandlerSupplier;
    private Supplier<L> logSupplier;

    public ResponseListener(
            Supplier<MessageReceiveHandler> messageReceiverSupplier,
            Supplier<ConversationReceiveHandler> conversationReceiverSupplier,
            Supplier<MessageDeleteHandler> messageDeleteHandlerSupplier,
            Supplier<L> logSupplier) {
        this.messageReceiverSupplier = messageReceiverSupplier;
        this.conversationReceiverSupplier = conversationReceiverSupplier;
        this.messageDeleteHandlerSupplier = messageDeleteHandlerSupplier;
        this.logSupplier = logSupplier;
    }

    @Override
    public boolean onMessageReceived(List<MessageResponse> messageResponseList) {
        // True is returned for null, empty and non-empty input alike; a null or empty list skips
        // all three handlers.
        if (messageResponseList != null && messageResponseList.size() > 0) {
            // The full list is scanned three times, once per method value, and responses whose
            // method is not 1, 2 or 3 reach no handler. For example, methods [1, 2, 1, 4] give two
            // new messages, one sync message and nothing to delete, and the 4 is dropped.
            List<Message> newMessageList =
                    parseToMessage(1, messageResponseList);
            List<Message> syncMessageList =
                    parseToMessage(2, messageResponseList);
            List<Message> deleteMessageList =
                    parseToMessage(3, messageResponseList);
            //handle new push message.
            messageReceiverSupplier.get().onReceive(
                    newMessageList,
                    new Action<JSONObject>() {
                        @Override
                        public void done(JSONObject result) {
                            // Only the new-message path sends an ack, and only when the handler
                            // reports a non-null result; that result is serialized with
                            // toJSONString and passed with a fixed string and a null third
                            // argument.
                            if (result != null) {
                                DoradoSubscriber.sendAck("guoguo_im_ack", result.toJSONString(), null);
                            }
                        }
                    });
            //handle sync message.
            messageReceiverSupplier.get().onReceive(
                    syncMessageList,
                    new Action<JSONObject>() {
                        // Sync messages go through the same receive handler, but nothing is sent
                        // back whatever the result.
                        @Override
                        public void done(JSONObject result) {
                            //nothing.
                        }
                    });
            //handle delete message.
            messageDeleteHandlerSupplier.get().delete(
                    deleteMessageList,
                    new Action<JSONObject>() {
                        // Deletions are handed over as fully parsed Message objects, and the
                        // delete handler's result is ignored.
                        @Override
                        public void done(JSONObject result) {
                            //nothing.
                        }
                    });
        }
        return true;
    }

    /**
     * The method parameter is final so the anonymous predicate can capture it; a response is
     * selected only on exact equality with getMethod().
     */
    private List<Message> parseToMessage(final int method, List<MessageResponse> messageResponseList) {
        List<MessageResponse> responses =
                Queryable.select(messageResponseList, new Predicate<MessageResponse>() {
                    @Override
                    public boolean is(MessageResponse messageResponse) {
                        return messageResponse.getMethod() == method;
                    }
                });
        return parseToMessage(responses);
    }

    /***
     * parse message.
     * @param messageResponseList message response.
     * @return message list.
     */
    private List<Message> parseToMessage(
            List<MessageResponse> messageResponseList) {
        List<Message> messageList = null;
        // The whole batch is mapped inside one try, so a single malformed response discards every
        // message in the list. The exception is logged twice, to Logcat and to the supplied
        // logger, and null is returned in place of the list.
        try {
            messageList =
                    Queryable.each(messageResponseList, new Func<MessageResponse, Message>() {
                        @Override
                        public Message map(MessageResponse source) {
                            Message message = new Message();
                            //parse message.
                            JSONObject messageContent =
                                    JSON.parseObject(source.getMessage());
                            String localUniqueKey = messageContent.getString("msgUniqueKey");
                            // An empty or missing msgUniqueKey leaves the message's local unique
                            // key as it was instead of setting it to an empty value.
                            if (!TextUtils.isEmpty(localUniqueKey)) {
                                message.setLocalUniqueKey(localUniqueKey);
                            }
                            message.setMsgType(MessageType.construct(
                                    messageContent.getString("msgType")));
                            message.setMsgId(messageContent.getLong("msgId"));
                            Contact author = new Contact();
                            author.setUserNick(messageContent.getString("senderNick"));
                            author.setUserId(messageContent.getLong("senderId"));
                            message.setAuthor(author);
                            message.setAuthorUserId(author.getUserId());
                            message.setSessionId(
                                    messageContent.getLong("sessionId"));

                            // The fastjson getLong returns a boxed Long, so a missing gmtCreate
                            // unboxes null into the Date constructor and throws. That lands in the
                            // catch above and drops the whole batch.
                            message.setGmtCreate(new Date(messageContent.getLong("gmtCreate")));
                            Contact receiver = new Contact();
                            receiver.setUserId(messageContent.getLong("userId"));
                            message.setReceiverUserId(receiver.getUserId());
                            message.setReceiver(receiver);
                            message.setContent(messageContent.getString("msgContent"));
                            // getIntValue and getBooleanValue give 0 and false for absent keys, so
                            // a missing msgStatus, sendStrategy or msgSender falls back to those
                            // values instead of failing.
                            message.setStatus(MessageStatus.construct(
                                    messageContent.getIntValue("msgStatus")));
                            message.setSendStrategy(
                                    messageContent.getIntValue("sendStrategy"));
                            message.setMsgSender(
                                    messageContent.getBooleanValue("msgSender"));
                            // Every parsed message gets the same display type, whatever its JSON
                            // content.
                            message.setMsgDisplayType(MsgDisplayType.FLIGHT);
                            return message;
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "failed to parse message.");
            logSupplier.get().e(TAG, "failed to parse message.", e);
        }
        return messageList;
    }

    @Override
    public boolean onConversationReceived(List<MessageResponse> responseList) {
        // As with messages, true is returned in every case. A null or empty list never reaches the
        // conversation handler, while a parse failure passes it a null list.
        if (responseList != null && responseList.size() > 0) {
            List<Conversation> conversationList = parseToConversation(responseList);
            conversationReceiverSupplier.get().onReceive(
                    conversationList, new Action<Boolean>() {
                        @Override
                        public void done(Boolean result) {
                            //nothing.
                        }
                    });
        }
        return true;
    }

    private List<Conversation> parseToConversation(List<MessageResponse> responseList) {
        List<Conversation> conversationList = null;
        // One bad entry stops the whole mapping, so the list stays null and the error goes only to
        // the supplied logger, not to Logcat.
        try {
            conversationList = Queryable.each(responseList, new Func<MessageResponse, Conversation>() {
                @Override
                public Conversation map(MessageResponse source) {
                    Conversation conversation = new Conversation();
                    JSONObject jsonObject = JSON.parseObject(source.getMessage());
                    conversation.setSummary(jsonObject.getString("summary"));
                    // Optional keys are guarded with containsKey, so an absent timestamp, flag or
                    // count leaves the conversation's own value instead of throwing. summary,
                    // bizType, title, link and icon are read without a guard and become null when
                    // absent.
                    if (jsonObject.containsKey("gmtModified")) {
                        conversation.setGmtModified(new Date(jsonObject.getLong("gmtModified")));
                    }
                    conversation.setConversationType(jsonObject.getString("bizType"));
                    if (jsonObject.containsKey("conversationId")) {
                        conversation.setConversationId(jsonObject.getString("conversationId"));
                    }
                    if (jsonObject.containsKey("top")) {
                        conversation.setIsTop(jsonObject.getBoolean("top"));
                    }
                    if (jsonObject.containsKey("showTime")) {
                        conversation.setShowTime(new Date(jsonObject.getLong("showTime")));
                    }
                    if (jsonObject.containsKey("unreadCount")) {
                        conversation.setUnReadCount(jsonObject.getInteger("unreadCount"));
                    }
                    if (jsonObject.containsKey("gmtCreate")) {
                        conversation.setGmtCreate(new Date(jsonObject.getLong("gmtCreate")));
                    }
                    conversation.setTitle(jsonObject.getString("title"));
                    if (jsonObject.containsKey("isMute")) {
                        // isMute arrives as a number and counts as muted only when greater than
                        // zero, so 1 means muted and 0 or a negative value means not muted.
                        conversation.setIsMute(jsonObject.getInteger("isMute") > 0);
                    }
                    conversation.setLink(jsonObject.getString("link"));
                    conversation.setSessionIcon(jsonObject.getString("icon"));
                    return conversation;
                }
            });
        } catch (Exception e) {
            logSupplier.get().e(TAG, "failed to parse conversation", e);
        }
        return conversationList;
    }
}
