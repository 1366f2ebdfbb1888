/*
 * Bridges the IM conversation service to a React Native layer. It pages conversations out of the
 * service's loader and turns each Conversation into a flat RNConversation with times as epoch
 * milliseconds. It also forwards change notifications to one registered RN listener. Nothing
 * reaches the RN side until registerConversationChangeListener has run, and
 * unregisterConversationChangeListener detaches it again.
 */
package com.milavan.wireless.im.gg.rn;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.read.ConversationReader;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeListener;
import com.milavan.wireless.im.rn.RNConversation;
import com.milavan.wireless.im.rn.RNOnConversationChangeListener;
import com.milavan.wireless.im.support.CacheSupplier;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.util.DateUtil;

import java.util.List;

public class RNHybridIM {

    /**
     * Page size used when the caller passes 0.
     */
    private static final int DEFAULT_SIZE = 500;

    /**
     * create() asks IMServiceEngine for the conversation service, so the engine must be set up
     * before the first getService() call.
     */
    private Supplier<ConversationService> supplier = new CacheSupplier<ConversationService>() {
        @Override
        protected ConversationService create() {
            return IMServiceEngine.getInstance().getConversationService();
        }
    };

    public ConversationService getService(){
        return supplier.get();
    }

    /**
     * A loader is requested from the service on every call; this class keeps no reference to it.
     */
    public ConversationLoader getLoader(){
        return getService().createLoader();
    }

    public ConversationReader getReader(){
        return getService().createReader();
    }

    /**
     * A size of 0 means the default: getConversationList(20, 0) queries offset 20 with size 500.
     * Negative sizes pass through unchanged.
     */
    public List<RNConversation> getConversationList(int offset,int size){
        return loadConversationList(offset,size == 0 ? DEFAULT_SIZE : size);
    }

    /**
     * Queries one page and maps each Conversation through parseToModel; the Queryable from each is
     * returned as the List result.
     */
    private List<RNConversation> loadConversationList(int offset,int size){
        List<Conversation> list = getLoader().querySession(offset, size);
        return Queryable.each(list, new Func<Conversation, RNConversation>() {
            @Override
            public RNConversation map(Conversation input) {
                return parseToModel(input);
            }
        });
    }

    /**
     * Only one RN listener is held, so registering a second one replaces the first.
     */
    private RNOnConversationChangeListener listener;

    /**
     * A single field, so the same object is added to and removed from the service. When no RN
     * listener is set, updates are dropped without being converted.
     */
    private ConversationChangeListener changeListener = new ConversationChangeListener() {
        @Override
        public void onChange(List<Conversation> list) {
            if(null != listener){
                Queryable<RNConversation> rnConversations = Queryable.each(list, new Func<Conversation, RNConversation>() {
                    @Override
                    public RNConversation map(Conversation input) {
                        return parseToModel(input);
                    }
                });
                listener.onChange(rnConversations);
            }
        }
    };

    public void registerConversationChangeListener(RNOnConversationChangeListener listener) {
        this.listener = listener;
        getService().addConversationChangeListener(changeListener);
    }

    /**
     * Clears whichever RN listener is held without comparing it to the argument, then detaches
     * changeListener from the service.
     */
    public void unregisterConversationChangeListener(RNOnConversationChangeListener listener){
        this.listener = null;
        getService().removeConversationChangeListener(changeListener);
    }

    @Deprecated
    public void readConversation(String conversationId) {

    }

    public void removeConversation(String conversationId){
        getService().removeConversation(conversationId);
    }

    /**
     * Copies fields one to one and turns showTime, gmtCreate and gmtModified into epoch
     * milliseconds, with formatTime derived from showTime by DateUtil. A null date among these
     * throws NullPointerException.
     */
    private RNConversation parseToModel(Conversation input) {
        RNConversation output = new RNConversation();
        output.setConversationId(input.getConversationId());
        output.setConversationType(input.getConversationType());
        output.setFormatTime(DateUtil.getDateString(input.getShowTime().getTime()));
        output.setGmtCreate(input.getGmtCreate().getTime());
        output.setGmtModified(input.getGmtModified().getTime());
        output.setLink(input.getLink());
        output.setSummary(input.getSummary());
        output.setTitle(input.getTitle());
        output.setIcon(input.getSessionIcon());
        output.setUnreadCount(input.getUnReadCount());
        output.setShowTime(input.getShowTime().getTime());
        output.setIsTop(input.isTop());
        return output;
    }
}
