/*
 * Builds the message module's collaborators from what IMServiceEngine exposes: the RPC module,
 * log, executor, broadcast service and file upload module. Each reader, loader, handler, revoker
 * and sender gets its own new MessageStoreImpl. Two pieces of state are shared across the
 * instance: one MessageReceiveListenerAdapter that every receive handler is given, and one
 * pipeline supplier that creators and the pipeline add and remove calls all go through. Everything
 * is fetched from IMServiceEngine at call time, so the engine must be set up before any method
 * here runs.
 */
package com.milavan.wireless.im.message;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.orm.ConversationStoreImpl;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.creator.AudioMessageCreator;
import com.milavan.wireless.im.message.creator.BaseMessageCreator;
import com.milavan.wireless.im.message.creator.ImageMessageCreator;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.message.creator.MessageCreatePipelineProxy;
import com.milavan.wireless.im.message.creator.MessageCreator;
import com.milavan.wireless.im.message.creator.NavMessageCreator;
import com.milavan.wireless.im.message.creator.RedPacketMessageCreator;
import com.milavan.wireless.im.message.creator.TextMessageCreator;
import com.milavan.wireless.im.message.load.LocalMessageLoader;
import com.milavan.wireless.im.message.load.MessageLoader;
import com.milavan.wireless.im.message.load.MessageLoaderProxy;
import com.milavan.wireless.im.message.load.RemoteMessageLoader;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.read.MessageReader;
import com.milavan.wireless.im.message.read.MessageReaderImpl;
import com.milavan.wireless.im.message.receiver.MessageDeleteHandler;
import com.milavan.wireless.im.message.receiver.MessageDeleteHandlerImpl;
import com.milavan.wireless.im.message.receiver.MessageReceiveHandler;
import com.milavan.wireless.im.message.receiver.MessageReceiveHandlerImpl;
import com.milavan.wireless.im.message.receiver.MessageReceiveListener;
import com.milavan.wireless.im.message.receiver.MessageReceiveListenerAdapter;
import com.milavan.wireless.im.message.revoke.MessageRevoker;
import com.milavan.wireless.im.message.revoke.MessageRevokerImpl;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.im.message.rpc.MessageRevokeRPC;
import com.milavan.wireless.im.message.send.AudioMessageSender;
import com.milavan.wireless.im.message.send.BaseMessageSender;
import com.milavan.wireless.im.message.send.ImageMessageSender;
import com.milavan.wireless.im.message.send.MessageSender;
import com.milavan.wireless.im.message.send.MessageSenderProxy;
import com.milavan.wireless.im.message.send.SendingMessages;
import com.milavan.wireless.im.module.rpc.IRPCModule;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.CacheSupplier;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class MessageServiceImpl implements MessageService{

    /**
     * create() builds the pipeline proxy with the engine's log. Every pipeline method below, and
     * bindMessageCreatePipeline, reach the proxy only through this supplier.
     */
    private Supplier<MessageCreatePipelineProxy> pipelineProxySupplier = new CacheSupplier<MessageCreatePipelineProxy>() {
        @Override
        protected MessageCreatePipelineProxy create() {
            L log = IMServiceEngine.getInstance().getLog();
            return new MessageCreatePipelineProxy(log);
        }
    };

    /**
     * Null until the first messageSender() call, then reused for the life of this object.
     */
    private MessageSenderProxy messageSender;

    /**
     * Returns a fresh store for each collaborator, so no store instance is shared between them.
     */
    private MessageStore createStore(){
        return new MessageStoreImpl();
    }

    @Override
    public MessageSender messageSender() {
        // The first call builds three senders and routes them by MessageType, and the TEXT sender
        // is also passed to the proxy constructor. Later calls return the same proxy, so routing
        // is fixed after the first call, and no other MessageType is registered here.
        if(null == messageSender){
            MessageSender sender  = createTextMessageSender();
            messageSender = new MessageSenderProxy(sender);
            messageSender.put(MessageType.TEXT,sender);
            messageSender.put(MessageType.AUDIO,createAudioMessageSender());
            messageSender.put(MessageType.IMAGE,createImageMessageSender());
        }
        return messageSender;
    }

    private MessageSender createTextMessageSender() {
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore store = createStore();
        L log = IMServiceEngine.getInstance().getLog();
        // Each sender gets its own RPC from buildMessageSender, its own MessageStoreImpl and a new
        // ConversationStoreImpl; the image and audio senders also take the file upload module.
        return new BaseMessageSender(rpcModule.buildMessageSender(),store,new ConversationStoreImpl(),log);
    }

    private MessageSender createImageMessageSender() {
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore store = createStore();
        L log = IMServiceEngine.getInstance().getLog();
        return new ImageMessageSender(rpcModule.buildMessageSender(),store,new ConversationStoreImpl(),IMServiceEngine.getInstance().getFileUploadModule(),log);
    }

    private MessageSender createAudioMessageSender(){
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore store = createStore();
        L log = IMServiceEngine.getInstance().getLog();
        return new AudioMessageSender(rpcModule.buildMessageSender(),store,new ConversationStoreImpl(),IMServiceEngine.getInstance().getFileUploadModule(),log);
    }

    @Override
    public MessageReader createMessageReader() {
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore store = createStore();
        L log = IMServiceEngine.getInstance().getLog();
        // A new reader on every call, pairing the reader RPC with a fresh store.
        return new MessageReaderImpl(rpcModule.buildMessageReader(),store,log);
    }

    @Override
    public MessageLoader createMessageLoader() {
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore store = createStore();
        LocalMessageLoader localLoader = new LocalMessageLoader(store);
        // The remote loader receives the supplier itself, unlike createMessageRevoker, which calls
        // get() straight away.
        Supplier<MessageLoaderRPC> rpcSupplier = rpcModule.buildMessageLoader();
        RemoteMessageLoader remoteLoader = new RemoteMessageLoader(rpcSupplier);
        // The proxy gets the same store the local loader reads, so both work on one
        // MessageStoreImpl.
        return new MessageLoaderProxy(localLoader,remoteLoader,store);
    }

    /**
     * One adapter serves the whole service: every handler from createMessageReceiveHandler holds
     * it, and the add, remove and clear listener methods change it. Listeners registered before or
     * after a handler is created therefore land in the adapter that handler holds.
     */
    private MessageReceiveListenerAdapter messageReceiveListenerAdapter = new MessageReceiveListenerAdapter();

    @Override
    public MessageReceiveHandler createMessageReceiveHandler() {
        MessageStore store = createStore();
        ExecutorService executor = IMServiceEngine.getInstance().getExecutor();
        L log = IMServiceEngine.getInstance().getLog();
        Broadcast broadcast = IMServiceEngine.getInstance().getBroadcastService();
        // Each handler is new but shares the adapter and the engine's executor, log and broadcast
        // service.
        return new MessageReceiveHandlerImpl(store,messageReceiveListenerAdapter,executor,log,broadcast);
    }

    @Override
    public MessageDeleteHandler createMessageDeleteHandler() {
        ExecutorService executor = IMServiceEngine.getInstance().getExecutor();
        MessageStore messageStore = createStore();
        // Delete work gets the engine's executor and a fresh store.
        return new MessageDeleteHandlerImpl(executor,messageStore);
    }

    @Override
    public MessageCreatePipeline getMessageCreatePipeline() {
        return pipelineProxySupplier.get();
    }

    @Override
    public MessageRevoker createMessageRevoker() {
        IRPCModule rpcModule = IMServiceEngine.getInstance().getRpcModule();
        MessageStore messageStore = createStore();
        Supplier<MessageRevokeRPC> revokeRPCSupplier = rpcModule.buildMessageRevoke();
        // get() runs here, so the RPC is obtained when the revoker is built, not when it is used.
        return new MessageRevokerImpl(messageStore,revokeRPCSupplier.get());
    }

    @Override
    public void addMessageReceiveListener(long sessionId, MessageReceiveListener listener) {
        messageReceiveListenerAdapter.addMessageReceiveListener(sessionId,listener);
    }

    @Override
    public void removeMessageReceiveListener(long sessionId) {
        // Removes by session id only; no listener object is compared.
        messageReceiveListenerAdapter.removeMessageReceiveListener(sessionId);
    }

    @Override
    public void clearMessageReceiveListener() {
        messageReceiveListenerAdapter.clear();
    }

    /**
     * Attaches the pipeline proxy only to BaseMessageCreator instances; any other creator is
     * returned without one.
     */
    private MessageCreator bindMessageCreatePipeline(MessageCreator creator){
        if(creator instanceof BaseMessageCreator){
            ((BaseMessageCreator) creator).setPipeline(pipelineProxySupplier.get());
        }
        return creator;
    }

    @Override
    public MessageCreator buildTextMessageCreator(Contact receiver, long sessionId, CharSequence content) {
        // Each build method constructs a new creator from its arguments and routes it through
        // bindMessageCreatePipeline.
        return bindMessageCreatePipeline(new TextMessageCreator(receiver,sessionId,content));
    }

    @Override
    public MessageCreator buildImageMessageCreator(Contact receiver, long sessionId, String localPath, int width, int height, String format) {
        return bindMessageCreatePipeline(new ImageMessageCreator(receiver,sessionId,localPath,width,height,format));
    }

    @Override
    public MessageCreator buildAudioMessageCreator(Contact receiver, long sessionId, String localPath, String fileType, long duration,String url) {
        return bindMessageCreatePipeline(new AudioMessageCreator(receiver,sessionId,localPath,fileType,duration,url));
    }

    @Override
    public MessageCreator buildNavMsgCreator(Contact receiver, long sessionId, String text, String link, Map<String, String> params) {
        return bindMessageCreatePipeline(new NavMessageCreator(receiver,sessionId,text,link,params));
    }

    @Override
    public MessageCreator buildRedPacketCreator(Contact receiver, long sessionId, long clusterId, String tip) {
        return bindMessageCreatePipeline(new RedPacketMessageCreator(receiver,sessionId,clusterId,tip));
    }

    @Override
    public void addMessageCreatePipeline(MessageCreatePipeline pipeline) {
        // Add, remove and clear work on what the supplier returns, the same supplier that
        // bindMessageCreatePipeline uses.
        pipelineProxySupplier.get().addMessageCreatePipeline(pipeline);
    }

    @Override
    public void removeMessageCreatePipeline(MessageCreatePipeline pipeline) {
        pipelineProxySupplier.get().removeMessageCreatePipeline(pipeline);
    }

    @Override
    public void clearMessageCreatePipeline() {
        MessageCreatePipelineProxy pipelineProxy = pipelineProxySupplier.get();
        if(null != pipelineProxy){
            pipelineProxy.clear();
        }
    }

    @Override
    public void clearSendingMessage() {
        // SendingMessages is reached through getInstance(), so this clears a shared instance
        // rather than state held by this service.
        SendingMessages.getInstance().clear();
    }
}
