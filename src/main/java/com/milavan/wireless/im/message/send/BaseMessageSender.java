/*
 * Drives the sending of one message. send() stores new LOCAL or FLIGHT messages, registers FLIGHT
 * ones in SendingMessages, fires onStart, runs the preSend hook and then sendToServer. DISPLAY and
 * LOCAL messages finish as successes without any RPC. Other types go through a MessageSendRPC that
 * the supplier returns for each send. Success and failure follow the same order: set the status,
 * call the postSendResult hook, update the DB, drop the key from SendingMessages, then notify the
 * listener. Subclasses choose the callback path by overriding isAsync and the two-argument
 * preSend.
 */
package com.milavan.wireless.im.message.send;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.message.rpc.SendRPCListener;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

public class BaseMessageSender implements MessageSender {

    private static final String TAG = "IM_MESSAGE_SEND";
    protected L log;

    /**
     * Queried on every server send, so each message uses whatever RPC instance the supplier
     * returns at that moment.
     */
    protected Supplier<MessageSendRPC> sendServiceCreator;

    /**
     * Set by each send() and cleared by unregisterListener. Callbacks read it when they run, so
     * they reach whichever listener is current at that time.
     */
    protected MessageSendListener messageSendListener;
    protected MessageStore messageStore;
    protected ConversationStore conversationStore;

    public BaseMessageSender(Supplier<MessageSendRPC> sendServiceCreator,
            MessageStore messageStore, ConversationStore conversationStore, L log) {
        this.sendServiceCreator = sendServiceCreator;
        this.messageStore = messageStore;
        this.conversationStore = conversationStore;
        this.log = log;
    }

    /**
     * DISPLAY and LOCAL types complete here without a network call. Every other type completes in
     * the RPC callback.
     */
    protected void sendToServer(final Message message) {
        log.i(TAG, "send message to server local unique key:" + message
                .getLocalUniqueKey());

        if (message.getMsgDisplayType() == MsgDisplayType.DISPLAY
                || message.getMsgDisplayType() == MsgDisplayType.LOCAL) {
            log.i(TAG,
                    "send local message success,local unique key:" + message.getLocalUniqueKey()
                            + " msgId:" + message.getMsgId());
            // No server round trip takes place, so msgId keeps whatever value the message already
            // had.
            message.setStatus(MessageStatus.SEND_SUCCESS);
            postSendResult(true, message);
            if (message.getMsgDisplayType() == MsgDisplayType.LOCAL) {
                // Only LOCAL is written back. updateDb skips DISPLAY in any case.
                updateDb(message);
            }
            SendingMessages.getInstance().deleteSendingMsg(message.getLocalUniqueKey());
            if(messageSendListener != null) {
                messageSendListener.onSuccess(message);
            }
            return;
        }

        // The messageDTO returned by the callback, not the original message, is marked, stored and
        // reported, so what the RPC returns is what ends up in the DB.
        this.sendServiceCreator.get().send(message, new SendRPCListener() {


            @Override
            public void onSuccess(Message messageDTO) {
                log.i(TAG,
                        "send message success,local unique key:" + messageDTO.getLocalUniqueKey()
                                + " msgId:" + messageDTO.getMsgId());
                messageDTO.setStatus(MessageStatus.SEND_SUCCESS);
                postSendResult(true, messageDTO);
                updateDb(messageDTO);
                SendingMessages.getInstance().deleteSendingMsg(messageDTO.getLocalUniqueKey());
                if(messageSendListener != null) {
                    messageSendListener.onSuccess(messageDTO);
                }
            }

            @Override
            public void onError(String code, String errorMessage) {
                log.e(TAG,
                        "send message error local unique key:" + message.getLocalUniqueKey()
                                + " code:" + code + " " + errorMessage);
                // The error callback returns no message, so the original one is marked failed.
                sendFailed(message, code, errorMessage);
                // Each failed server send also records a statistics click event.
                IMServiceEngine.getInstance().getStatisticsModule().ctrlClick(
                        "Page_CustomerInteraction_IMConversation",
                        "Page_CustomerInteraction_IMConversation-failedtosend");
            }
        });

    }

    /**
     * Writes status and content changes back. Any Throwable is only logged, so a DB error never
     * interrupts the send or its callbacks.
     */
    private void updateDb(Message message) {
        try {
            if (message.getMsgDisplayType() == MsgDisplayType.LOCAL
                    || message.getMsgDisplayType() == MsgDisplayType.FLIGHT) {// 只有 本地和带发送的类型 才需要更新到数据库
                messageStore.update(message);
            }
        } catch (Throwable e) {
            log.e(TAG, "update db is error");
        }
    }

    /**
     * Hook run just before sendToServer when isAsync is false. It is empty by default.
     */
    protected void preSend(Message message) {

    }

    /**
     * Callback hook used when isAsync is true. An override continues with action.done or stops
     * with sendFailed. The default continues at once.
     */
    protected void preSend(Message message, Action<Message> action) {
        action.done(message);
    }

    /**
     * A message that fails, at the server or before it (e.g. its upload): stored as failed, no
     * longer sending, and reported to the listener if one is set.
     */
    protected void sendFailed(Message message, String code, String errorMessage) {
        message.setStatus(MessageStatus.SEND_FAILED);
        postSendResult(false, message);
        updateDb(message);
        // msg is failed to send, remove sendingMsgId
        SendingMessages.getInstance().deleteSendingMsg(message.getLocalUniqueKey());
        if (messageSendListener != null) {
            messageSendListener.onError(message, code, errorMessage);
        }
    }

    /**
     * Hook called with the result after the status is set and before the DB update. It is empty by
     * default.
     */
    protected void postSendResult(boolean success, Message message) {

    }

    /**
     * False selects the one-argument preSend followed by an immediate sendToServer. True hands
     * control to the two-argument preSend.
     */
    protected boolean isAsync() {
        return false;
    }


    @Override
    public void send(Message message, MessageSendListener listener) {
        // A null message is only logged, and no listener callback fires.
        if (message == null) {
            log.w(TAG, "start send target message is null");
            return;
        }
        messageSendListener = listener;
        //如果没有保存到数据库,保存到数据库
        if (messageStore.queryByLocalKey(message.getLocalUniqueKey()) == null) {
            MsgDisplayType displayType = message.getMsgDisplayType();
            if (displayType == MsgDisplayType.LOCAL || displayType == MsgDisplayType.FLIGHT) {
                // The value insert returns replaces the local reference, so every later step works
                // on what the store returned.
                message = messageStore.insert(message);
            }
        }

        if (message.getMsgDisplayType() == MsgDisplayType.FLIGHT) {// 记录待发送的消息
            SendingMessages.getInstance().putSendingMsg(message.getLocalUniqueKey());
        }

        if(messageSendListener != null){
            // onStart fires before any preSend work, so senders that upload report the start
            // before the upload begins.
            messageSendListener.onStart(message);
        }

        if (isAsync()) {
            this.preSend(message, new Action<Message>() {
                @Override
                public void done(Message message) {
                    // Saves the content that preSend changed, such as an uploaded URL, before the
                    // server send.
                    updateDb(message);
                    sendToServer(message);
                }
            });
        } else {
            this.preSend(message);
            sendToServer(message);
        }
    }

    @Override
    public void unregisterListener() {
        // Callbacks still pending keep running but no longer notify anyone.
        this.messageSendListener = null;
    }
}
