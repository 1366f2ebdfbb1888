/*
 * Builds one outgoing Message per get call: a subclass supplies the content object and type,
 * Converter turns the content into JSON, sender-side fields are filled in, and a pipeline set
 * beforehand may rewrite or replace the result.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rule of create message entity from contact and some data.
 */
public abstract class BaseMessageCreator implements MessageCreator {

    /**
     * Shared by every creator instance in the process, so two messages made in the same
     * millisecond still get different local keys.
     */
    private static final AtomicLong KEY_SEQUENCE = new AtomicLong();

    private Contact receiver;
    private long sessionId;

    private MessageCreatePipeline pipeline;

    public void setPipeline(MessageCreatePipeline pipeline) {
        this.pipeline = pipeline;
    }

    public BaseMessageCreator(Contact receiver, long sessionId) {
        this.receiver = receiver;
        this.sessionId = sessionId;
    }

    /**
     * 创建发送消息
     *
     * @return 待发送的消息
     */
    @Override
    public Message get() {
        String text = Converter.toJsonMessage(setupMessageContent());
        long currentTime = System.currentTimeMillis();
        // With the clock at 1700000000000 ms and the counter at 2 beforehand, the key is
        // android_1700000000000_3.
        String localUniqueKey = "android_" + String.valueOf(currentTime) + "_" + KEY_SEQUENCE.incrementAndGet();

        Message message = new Message();

        message.setMsgId(0L);
        // With a null receiver, neither the receiver nor its user id is set; a receiver without a
        // user id is still attached.
        if(null != receiver && receiver.getUserId() != null){
            message.setReceiverUserId(receiver.getUserId());
        }
        if(null != receiver){
            message.setReceiver(receiver);
        }
        message.setAuthorUserId(IMServiceEngine.getInstance().currentUserId());
        message.setSessionId(sessionId);
        message.setContent(text);

        message.setLocalUniqueKey(localUniqueKey);
        message.setMsgType(getMessageType());
        message.setMsgDisplayType(MsgDisplayType.FLIGHT);// 飞行
        message.setStatus(MessageStatus.SENDING);
        message.setGmtCreate(new Date());
        message.setMsgSender(true);

        // Whatever the pipeline returns is handed back, so it may swap in another object; without
        // one the built message is returned as is.
        return pipeline != null ? pipeline.apply(message) : message;
    }

    /**
     * 构建消息的内容
     *
     * @return 消息内容
     */
    protected abstract MessageContent setupMessageContent();

    protected abstract MessageType getMessageType();

}
