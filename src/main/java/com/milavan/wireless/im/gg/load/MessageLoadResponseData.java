/*
 * Holds one page of the message-load response and turns its raw MessageDto list into the Message
 * models the IM layer works with.
 */
package com.milavan.wireless.im.gg.load;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageLoadResponseData implements IMTOPDataObject{
    public List<MessageDto> messageList;
    /**
     * end and nextIndex are kept exactly as received; getMessages never reads them.
     */
    public boolean end;
    public long nextIndex;

    /**
     * Builds one new Message per DTO through Queryable.each, in list order. The cancel, deleted
     * and read flags are not copied to the model.
     */
    public List<Message> getMessages() {
        return Queryable.each(messageList, new Func<MessageDto, Message>() {
            @Override
            public Message map(MessageDto messageDto) {
                Message model = new Message();
                model.setGmtCreate(messageDto.gmtCreate);
                model.setContent(messageDto.msgContent);
                model.setExtend(messageDto.msgExtContent);
                model.setMsgId(messageDto.msgId);
                model.setMsgSender(messageDto.msgSender);
                // The numeric status and the string type go through their construct factories, not
                // straight into the model.
                model.setStatus(MessageStatus.construct(messageDto.msgStatus));
                model.setMsgType(MessageType.construct(messageDto.msgType));
                model.setLocalUniqueKey(messageDto.msgUniqueKey);
                // senderId becomes the author and userId becomes the receiver, so the direction
                // comes from those two ids.
                model.setAuthorUserId(messageDto.senderId);
                model.setSessionId(messageDto.sessionId);
                model.setReceiverUserId(messageDto.userId);

                return model;
            }
        });
    }
}
