/*
 * Persistence form of a Message that adds the table row id. create copies a Message into a new
 * instance whose id is null, so the DAO leaves the key for SQLite to assign on insert.
 */
package com.milavan.wireless.im.message.orm;

import com.milavan.wireless.im.message.Message;

class MessageDO extends Message {

    private Long id;

    /**
     * Copies field by field, so a field added to Message must also be added here to reach the DAO.
     * The receiver Contact is copied, but MessageDAO stores only the receiver id.
     */
    static MessageDO create(Message message) {
        MessageDO messageDO = new MessageDO();
        messageDO.setLocalUniqueKey(message.getLocalUniqueKey());
        messageDO.setStatus(message.getStatus());
        messageDO.setReadCount(message.getReadCount());
        messageDO.setAuthor(message.getAuthor());
        messageDO.setAuthorUserId(message.getAuthorUserId());
        messageDO.setContent(message.getContent());
        messageDO.setGmtCreate(message.getGmtCreate());
        messageDO.setMsgId(message.getMsgId());
        messageDO.setMsgType(message.getMsgType());
        messageDO.setMsgDisplayType(message.getMsgDisplayType());
        messageDO.setReceiver(message.getReceiver());
        messageDO.setReceiverUserId(message.getReceiverUserId());
        messageDO.setReadCount(message.getReadCount());
        messageDO.setSessionId(message.getSessionId());
        messageDO.setSendStrategy(message.getSendStrategy());
        messageDO.setMsgSender(message.isMsgSender());
        messageDO.setExtend(message.getExtend());
        return messageDO;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
