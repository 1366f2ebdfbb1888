/*
 * Factory that wires each conversation worker from what IMServiceEngine exposes at that moment:
 * every create call makes a new ConversationStoreImpl and reads the engine's user id, RPC module,
 * executor, broadcast and log afresh. The single changeProxy, made when the service is built, is
 * shared by the readers and by the receive and delete handlers, so every change they report
 * reaches the listeners added here.
 */
package com.milavan.wireless.im.conversation;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.load.ConversationLoaderImpl;
import com.milavan.wireless.im.conversation.orm.ConversationStoreImpl;
import com.milavan.wireless.im.conversation.read.ConversationReader;
import com.milavan.wireless.im.conversation.read.ConversationReaderImpl;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeListener;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeProxy;
import com.milavan.wireless.im.conversation.receiver.ConversationDeleteHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationDeleteHandlerImpl;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandlerImpl;

/**
 * Builds the conversation parts from what IMServiceEngine exposes, like MessageServiceImpl does for messages.
 * One change proxy carries every change to the registered listeners.
 */
public class ConversationServiceImpl implements ConversationService {

    /**
     * Created once per service, so listeners added or removed here apply to every worker this
     * service creates later.
     */
    private final ConversationChangeProxy changeProxy =
            new ConversationChangeProxy(IMServiceEngine.getInstance().getLog());

    @Override
    public ConversationLoader createLoader() {
        return new ConversationLoaderImpl(new ConversationStoreImpl());
    }

    @Override
    public ConversationReader createReader() {
        IMServiceEngine engine = IMServiceEngine.getInstance();
        // Needs the module registry in place, since getRpcModule() dereferences it; each reader
        // gets a new RPC reader built by that module on this call.
        return new ConversationReaderImpl(engine.currentUserId(), new ConversationStoreImpl(),
                engine.getRpcModule().buildConversationReader(), changeProxy, engine.getLog());
    }

    @Override
    public ConversationReceiveHandler createReceiveHandler() {
        IMServiceEngine engine = IMServiceEngine.getInstance();
        // getExecutor() also dereferences the registry; the handler keeps the executor it receives
        // here.
        return new ConversationReceiveHandlerImpl(new ConversationStoreImpl(), engine.getExecutor(),
                engine.getBroadcastService(), changeProxy, engine.getLog());
    }

    @Override
    public ConversationDeleteHandler createDeleteHandler() {
        return new ConversationDeleteHandlerImpl(new ConversationStoreImpl(),
                IMServiceEngine.getInstance().getExecutor(), changeProxy);
    }

    @Override
    public void addConversationChangeListener(ConversationChangeListener listener) {
        changeProxy.addConversationChangeListener(listener);
    }

    @Override
    public void removeConversationChangeListener(ConversationChangeListener listener) {
        changeProxy.removeConversationChangeListener(listener);
    }

    @Override
    public void removeConversation(String conversationId) {
        // Unlike the handlers, this path is given no changeProxy.
        new ConversationStoreImpl().remove(conversationId);
    }

    @Override
    public void topConversation(Conversation conversation, boolean isTop) {
        // Only the id of the passed conversation is used; a null conversation throws
        // NullPointerException here.
        new ConversationStoreImpl().topConversation(conversation.getConversationId(), isTop);
    }
}
