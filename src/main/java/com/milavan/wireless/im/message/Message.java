/*
 * Plain serializable value object for one chat message, used by the sending, loading and receiving
 * code. It holds both raw user ids and Contact objects for author and receiver, the payload as a
 * string, and send state. MtopMessageSendRPC reads localUniqueKey, sessionId, receiverUserId,
 * msgType and content to build a request, and writes msgId and localUniqueKey back from the reply.
 * Because the class implements Serializable, every field type must be serializable too, or writing
 * an instance fails with NotSerializableException.
 */
package com.milavan.wireless.im.message;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.creator.Converter;
import com.milavan.wireless.im.message.creator.MessageContent;

import java.io.Serializable;
import java.util.Date;

/**
 *  the base message
 */
public class Message implements Serializable{
    private long authorUserId;
    private Contact author;
    private long receiverUserId;
    private Contact receiver;
    /**
     * Stays 0 until set; after a successful send, MtopMessageSendRPC fills it from the response.
     */
    private long msgId;
    private Date gmtCreate;
    /**
     * Raw payload string; getMessageContent turns it into a typed MessageContent through
     * Converter.
     */
    private String content;
    /**
     * Sent as the request's clientUniqueKey, then overwritten with the key echoed in the send
     * response.
     */
    private String localUniqueKey;
    /**
     * Its getText() value is what goes into the request's type field.
     */
    private MessageType msgType;
    private MessageStatus status;
    private int readCount;
    /**
     * A primitive, so an unset session id reads as 0.
     */
    private long sessionId;
    private MsgDisplayType msgDisplayType;
    private int sendStrategy;
    private boolean msgSender;
    private String extend;

    public int getSendStrategy() {
        return sendStrategy;
    }

    public void setSendStrategy(int sendStrategy) {
        this.sendStrategy = sendStrategy;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public long getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(long authorUserId) {
        this.authorUserId = authorUserId;
    }

    public Contact getAuthor() {
        return author;
    }

    public void setAuthor(Contact author) {
        this.author = author;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public Contact getReceiver() {
        return receiver;
    }

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getContent() {
        return content;
    }

    /**
     * Calls Converter on every call; the converted object is not stored on this message.
     */
    public <T extends MessageContent> T getMessageContent(Class<T> tClass){
        return Converter.toMessageContent(content,tClass);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalUniqueKey() {
        return localUniqueKey;
    }

    public void setLocalUniqueKey(String localUniqueKey) {
        this.localUniqueKey = localUniqueKey;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public MsgDisplayType getMsgDisplayType() {
        return msgDisplayType;
    }

    public void setMsgDisplayType(MsgDisplayType msgDisplayType) {
        this.msgDisplayType = msgDisplayType;
    }

    public boolean isMsgSender() {
        return msgSender;
    }

    public void setMsgSender(boolean msgSender) {
        this.msgSender = msgSender;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
