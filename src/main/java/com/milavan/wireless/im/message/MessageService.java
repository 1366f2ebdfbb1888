/*
 * Entry point of the message module. It provides factories for the sender, reader, loader, receive
 * and delete handlers and revoker, and builders for each kind of message creator. It also keeps
 * registries for per-session receive listeners and create pipelines. In MessageServiceImpl,
 * messageSender returns one shared object, while each create method builds a new one per call.
 */
package com.milavan.wireless.im.message;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.message.creator.MessageCreator;
import com.milavan.wireless.im.message.load.MessageLoader;
import com.milavan.wireless.im.message.read.MessageReader;
import com.milavan.wireless.im.message.receiver.MessageDeleteHandler;
import com.milavan.wireless.im.message.receiver.MessageReceiveHandler;
import com.milavan.wireless.im.message.receiver.MessageReceiveListener;
import com.milavan.wireless.im.message.revoke.MessageRevoker;
import com.milavan.wireless.im.message.send.MessageSender;

import java.util.Map;

public interface MessageService {

    public MessageSender messageSender();

    public MessageReader createMessageReader();

    public MessageLoader createMessageLoader();

    public MessageReceiveHandler createMessageReceiveHandler();

    public MessageDeleteHandler createMessageDeleteHandler();

    public MessageCreatePipeline getMessageCreatePipeline();

    public MessageRevoker createMessageRevoker();

    /**
     * Listeners are keyed by session id, and removal takes only the id.
     */
    public void addMessageReceiveListener(long sessionId, MessageReceiveListener listener);

    public void removeMessageReceiveListener(long sessionId);

    public void clearMessageReceiveListener();

    /**
     * In MessageServiceImpl, each build method attaches the create pipeline to creators that are
     * BaseMessageCreator instances.
     */
    public MessageCreator buildTextMessageCreator(Contact receiver, long sessionId, CharSequence content);

    public MessageCreator buildImageMessageCreator(Contact receiver, long sessionId, String localPath, int width, int height, String format);

    public MessageCreator buildAudioMessageCreator(Contact receiver, long sessionId, String localPath, String fileType, long duration, String url);

    public MessageCreator buildNavMsgCreator(Contact receiver, long sessionId, String text, String link, Map<String,String> params);

    public MessageCreator buildRedPacketCreator(Contact receiver, long sessionId, long clusterId, String tip);

    public void addMessageCreatePipeline(MessageCreatePipeline pipeline);

    public void removeMessageCreatePipeline(MessageCreatePipeline pipeline);

    public void clearMessageCreatePipeline();

    /**
     * In MessageServiceImpl this clears the SendingMessages instance obtained through
     * getInstance().
     */
    public void clearSendingMessage();
}
