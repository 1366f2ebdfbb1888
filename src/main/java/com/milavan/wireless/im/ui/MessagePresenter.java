/*
 * Connects a chat screen's view to the message service for one session. onCreate takes a reader,
 * sender and loader from the service and registers a receive listener under currentSessionId.
 * After that, the load, send and read methods use those objects. Messages passed to readMessages
 * are queued and reported read only while the screen is showing; onResume flushes the queue. Send
 * results and incoming messages come back through two listener fields that forward them to the
 * view. The first successful send in a session whose id is 0 moves the receive listener to the
 * real session id.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.BaseMessageCreator;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.message.creator.MessageCreator;
import com.milavan.wireless.im.message.creator.MessageCreatorFactory;
import com.milavan.wireless.im.message.load.MessageLoader;
import com.milavan.wireless.im.message.read.MessageReader;
import com.milavan.wireless.im.message.receiver.MessageReceiveListener;
import com.milavan.wireless.im.message.send.MessageSendListener;
import com.milavan.wireless.im.message.send.MessageSender;
import com.milavan.wireless.im.module.media.PlayingAudioMessage;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessagePresenter implements MessageContract.Presenter, MessageReSendProxy, MessageReadProxy, MessageSendProxy {

    /**
     * A value of 0 means the session has no id yet. Loads are skipped while it is 0, and onSuccess
     * replaces it with the session id of the first sent message.
     */
    private long currentSessionId;
    private MessageContract.View view;

    private Contact receiverInfo;
    private MessageLoader messageLoader;

    private MessageReader messageReader;
    private MessageSender messageSender;
    private MessageService messageService;

    /**
     * Switched by onResume and onPause; it decides whether readMessages reports reads at once or
     * leaves them queued.
     */
    private boolean isActivityShowing = false;
    /**
     * Filled by readMessages, and emptied by sendMessageRead and onDestroy.
     */
    private CopyOnWriteArrayList<Message> receiveMessageOnBack = new CopyOnWriteArrayList<>();

    public MessagePresenter(MessageContract.View view) {
        this.view = view;
    }

    @Override
    public void setSessionContext(long currentSessionId, Contact receiverInfo) {
        this.currentSessionId = currentSessionId;
        this.receiverInfo = receiverInfo;
    }

    @Override
    public void loadMessagesBySessionId(int limit) {
        // Nothing is loaded while the session has no id. The first page starts at time 0 and goes
        // to bindList; later pages go to moreMessages instead.
        if(currentSessionId != 0){
            List<Message> list = messageLoader.queryMessage(currentSessionId, 0, limit);
            view.bindList(list);
        }
    }

    @Override
    public void loadMoreMessagesBySessionId(long startTime, int limit) {

        if(currentSessionId != 0){
            List<Message> list = messageLoader.queryMessage(currentSessionId, startTime, limit);
            // The false flag separates this paged result from incoming messages, which
            // onNewMessage passes to the same view method with true.
            view.moreMessages(false, list);
        }
    }


    @Override
    public void readMessages(List<Message> messageList) {

        if(messageList != null && messageList.size() > 0){
            // Audio messages are filtered out and never queued here, so only readMessage can
            // report one. Example: given [text, audio, image], only text and image are queued.
            List<Message> saveList = Queryable.select(messageList, new Predicate<Message>() {
                @Override
                public boolean is(Message message) {
                    return !(MessageType.isEquals(message.getMsgType(), MessageType.AUDIO));
                }
            });
            receiveMessageOnBack.addAll(saveList);
            // While paused, the messages stay queued until onResume calls sendMessageRead.
            if (isActivityShowing) {
                sendMessageRead();
            }
        }
    }

    /**
     * Reports every queued message for the current session, then empties the queue, so each
     * message is reported once. onResume calls it even when the queue is empty.
     */
    private void sendMessageRead() {
        messageReader.read(currentSessionId, receiveMessageOnBack);
        receiveMessageOnBack.clear();
    }

    /**
     * Skips both the queue and the showing check, so the read is reported at once even while
     * paused.
     */
    @Override
    public void readMessage(Message message) {
        List<Message> list = new ArrayList<>();
        list.add(message);
        messageReader.read(currentSessionId, list);
    }

    @Override
    public void sendTextMessage(CharSequence sendContent) {
        // Each send method follows the same steps: build a creator from receiverInfo and
        // currentSessionId, take the message from get(), and send it with messageSendListener so
        // the view gets start, success and failure callbacks.
        MessageCreator messageCreator = messageService.buildTextMessageCreator(receiverInfo, currentSessionId, sendContent);
        messageSender.send(messageCreator.get(), messageSendListener);
        // The input is cleared as soon as the message is handed to the sender, before any send
        // result arrives.
        view.cleanTextInput();
    }

    @Override
    public void sendImageMessage(String filePath, int width, int height, String format) {
        MessageCreator messageCreator = messageService.buildImageMessageCreator(receiverInfo, currentSessionId, filePath, width, height, format);
        messageSender.send(messageCreator.get(), messageSendListener);
    }

    @Override
    public void sendAudioMessage(String path, String format, long duration) {
        MessageCreator messageCreator = messageService.buildAudioMessageCreator(receiverInfo, currentSessionId, path, format, duration, "");
        messageSender.send(messageCreator.get(), messageSendListener);
    }

    @Override
    public void sendNavCard(MsgDisplayType msgDisplayType, String title, String action, Map<String, String> actionParam) {
        // The display type is set on the built message, because the creator call does not take
        // one.
        Message message = messageService.buildNavMsgCreator(receiverInfo, currentSessionId, title, action, actionParam).get();
        message.setMsgDisplayType(msgDisplayType);
        messageSender.send(message, messageSendListener);
    }

    @Override
    public void sendRedPacket(long clusterId, String comments) {
        MessageCreator creator = messageService.buildRedPacketCreator(receiverInfo, currentSessionId, clusterId, comments);
        messageSender.send(creator.get(), messageSendListener);
    }

    @Override
    public void reSendMessage(Message message, MessageSendListener sendMessageListener) {
        // Resends report to the caller's listener instead of messageSendListener, so the view
        // hears about them only through that listener.
        messageSender.send(message, sendMessageListener);
    }

    @Override
    public void sendMessage(MessageCreatorFactory factory) {
        MessageCreator messageCreator = factory.fetch(currentSessionId, receiverInfo);
        // Only a BaseMessageCreator is given the service's create pipeline before get(); other
        // creators build their message without it.
        if(messageCreator instanceof BaseMessageCreator){
            // Fetched from the IMServiceEngine singleton, not from the messageService field set in
            // onCreate.
            MessageCreatePipeline pipeline = IMServiceEngine.getInstance().getMessageService().getMessageCreatePipeline();
            ((BaseMessageCreator) messageCreator).setPipeline(pipeline);
        }
        messageSender.send(messageCreator.get(), messageSendListener);
    }

    @Override
    public void onDestroy() {
        messageSender.unregisterListener();
        // Uses the current id, which onSuccess may have changed since onCreate registered the
        // listener.
        messageService.removeMessageReceiveListener(currentSessionId);
        IMServiceEngine.getInstance().getMediaPlayerModule().stop();
        PlayingAudioMessage.getInstance().clear();
        receiveMessageOnBack.clear();
    }

    @Override
    public void onCreate(MessageService messageService) {
        this.messageService = messageService;
        this.messageReader = messageService.createMessageReader();
        this.messageSender = messageService.messageSender();
        this.messageLoader = messageService.createMessageLoader();
        // Registered under the id as it stands now. If it is 0, onSuccess re-registers the
        // listener once the first send succeeds.
        this.messageService.addMessageReceiveListener(currentSessionId, messageReceiveListener);
    }

    @Override
    public void onResume() {
        isActivityShowing = true;
        // Flushes reads that readMessages queued while the screen was paused.
        sendMessageRead();
    }

    @Override
    public void onPause() {
        isActivityShowing = false;
    }

    /**
     * message sender status listener.
     */
    private MessageSendListener messageSendListener = new MessageSendListener() {
        @Override
        public void onStart(Message message) {
            view.onMessageStartSend(message);
        }

        @Override
        public void onProgress(Message message, int index, float progress) {
        }

        @Override
        public void onSuccess(Message message) {

            // a new session gets its id from the first sent message; re-register the receiver under it
            if (currentSessionId == 0) {
                // The listener is removed under the old id 0 before the id is overwritten.
                // Reversing the order would leave it registered under 0.
                messageService.removeMessageReceiveListener(currentSessionId);
                currentSessionId = message.getSessionId();
                messageService.addMessageReceiveListener(currentSessionId, messageReceiveListener);
            }

            view.onMessageSendSuccess(message);
        }

        @Override
        public void onError(Message message, String errorCode, String errorMsg) {
            view.onMessageSendFail(message, errorCode, errorMsg);
        }
    };

    /**
     * New messages go to moreMessages with true, and status updates go to markMsgStatus. Null or
     * empty lists are dropped.
     */
    private MessageReceiveListener messageReceiveListener = new MessageReceiveListener() {
        @Override
        public void onNewMessage(List<Message> messageList) {
            if (messageList != null && messageList.size() > 0) {
                view.moreMessages(true, messageList);
            }
        }

        @Override
        public void onUpdateMessage(List<Message> messageList) {
            if (messageList != null && messageList.size() > 0) {
                view.markMsgStatus(messageList);
            }
        }
    };
}
