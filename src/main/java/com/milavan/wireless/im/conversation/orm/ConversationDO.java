/*
 * Database form of a conversation: the same fields plus the table's auto-assigned row id, which
 * stays null until ConversationDAO.updateKeyAfterInsert fills it.
 */
package com.milavan.wireless.im.conversation.orm;

import com.milavan.wireless.im.conversation.Conversation;

public class ConversationDO extends Conversation {

    /**
     * Boxed, so null can mean the row has not been inserted yet.
     */
    private Long id;

    /**
     * Copies every field one by one and leaves id null, so the DAO binds a NULL key and the table
     * assigns a new row id; package-private, so only this package builds one.
     */
    static ConversationDO create(Conversation conversation) {
        ConversationDO conversationDO = new ConversationDO();
        conversationDO.setConversationId(conversation.getConversationId());
        conversationDO.setConversationType(conversation.getConversationType());
        conversationDO.setTitle(conversation.getTitle());
        conversationDO.setSummary(conversation.getSummary());
        conversationDO.setSessionIcon(conversation.getSessionIcon());
        conversationDO.setLink(conversation.getLink());
        conversationDO.setUnReadCount(conversation.getUnReadCount());
        conversationDO.setIsTop(conversation.isTop());
        conversationDO.setIsMute(conversation.isMute());
        conversationDO.setShowTime(conversation.getShowTime());
        conversationDO.setGmtCreate(conversation.getGmtCreate());
        conversationDO.setGmtModified(conversation.getGmtModified());
        conversationDO.setUserId(conversation.getUserId());
        conversationDO.setExtra(conversation.getExtra());
        return conversationDO;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
