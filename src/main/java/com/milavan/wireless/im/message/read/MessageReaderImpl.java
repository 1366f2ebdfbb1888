/*
 * Marks received messages as read. read() picks this session's incoming messages whose status is
 * UNREAD or SEND_SUCCESS, sets them to READ in memory at once, and sends their ids through the
 * supplied read RPC. Only when that RPC reports success does the shared listener write READ to the
 * database for the ids it gets back. Errors are only logged, so in that case the in-memory objects
 * say READ while the stored rows keep their old status.
 */
package com.milavan.wireless.im.message.read;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.rpc.MessageReadRPC;
import com.milavan.wireless.im.message.rpc.ReadRPCListener;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageReaderImpl implements MessageReader {
    private static final String TAG = "IM_MESSAGE_READ";
    /**
     * Resolved on each read call through get(), not when the object is built.
     */
    Supplier<MessageReadRPC> rpc;
    private MessageStore messageStore;
    private L log;
    /**
     * One listener instance serves every RPC call that read() makes.
     */
    private ReadRPCListener readRPCListener = new ReadRPCListener() {
        @Override
        public void onSuccess(List<Long> messageIds) {
            StringBuilder bufferedLog = new StringBuilder();
            long[] msgIds = new long[messageIds.size()];
            for (int i = 0; i < messageIds.size(); i++) {
                msgIds[i] = messageIds.get(i);
                bufferedLog.append(msgIds[i]);
            }
            // Writes READ for the ids the server returns, which need not be exactly the ids that
            // were sent.
            messageStore.markMessageStatus(msgIds, MessageStatus.READ);
            log.i(TAG, "success send message read ids [" + bufferedLog.toString() + "]");
        }

        @Override
        public void onError(String code, String message) {
            log.e(TAG, "error send message read errorCode:" + code + " errorMessage:" + message);
        }
    };

    public MessageReaderImpl(Supplier<MessageReadRPC> readRPCSupplier,
                             MessageStore messageStore, L log) {
        this.rpc = readRPCSupplier;
        this.messageStore = messageStore;
        this.log = log;
    }

    @Override
    public void read(long sessionId, List<Message> readMessages) {
        StringBuilder bufferedLog = new StringBuilder();
        // The set drops duplicate ids, so a message listed twice is sent only once.
        Set<Long> needCallServerMsg = new HashSet<Long>();
        for (Message message : readMessages) {
            if (needCallServer(sessionId, message)) {
                //read的时候需要将已成功发送的消息状态更新为已读，否则不影响
                needCallServerMsg.add(message.getMsgId());
                bufferedLog.append(message.getMsgId()).append(",");
                // Updates the caller's object right away, before the server confirms.
                message.setStatus(MessageStatus.READ);
            }
        }
        log.i(TAG, "start message read ids:[" + bufferedLog.toString() + "]");
        // No RPC is made when no message qualifies.
        if (needCallServerMsg.size() > 0) {
            List<Long> msgIdList = new ArrayList<Long>(needCallServerMsg);
            rpc.get().read(sessionId, msgIdList, readRPCListener);
        }
    }

    private boolean needCallServer(long sessionId, Message msg) {
        // A message qualifies only when it is not null, was not sent by this user, is UNREAD or
        // SEND_SUCCESS, and belongs to the given session.
        return msg != null && !msg.isMsgSender() &&
                (msg.getStatus() == MessageStatus.UNREAD ||
                        msg.getStatus() == MessageStatus.SEND_SUCCESS) &&
                sessionId == msg.getSessionId();
    }
}
