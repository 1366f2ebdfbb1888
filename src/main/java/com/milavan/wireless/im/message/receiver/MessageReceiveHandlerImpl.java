/*
 * Handles messages pushed to the device. onReceive submits a non-empty batch to the executor.
 * There, handleReceive drops messages this user sent that are still tracked as sending, upserts
 * the rest in one batch, broadcasts them and calls the listener of each session, and then answers
 * the callback with an acknowledgement JSON. Messages this user sent are reported as updates, and
 * all others as new. Any throwable on that path is logged and answered with a failure JSON. Unlike
 * the delete handler, the callback is called without a null check.
 */
package com.milavan.wireless.im.message.receiver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.send.SendingMessages;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class MessageReceiveHandlerImpl implements MessageReceiveHandler {
    private static final String TAG = "IM_MESSAGE_RECEIVER";
    private MessageStore messageStore;
    private L log;
    private MessageReceiveListenerAdapter receiveAdapter;
    private Broadcast broadcast;
    private ExecutorService scheduler;

    public MessageReceiveHandlerImpl(MessageStore messageStore,
                                     MessageReceiveListenerAdapter receiveAdapter,
                                     ExecutorService scheduler, L log, Broadcast broadcast) {
        this.messageStore = messageStore;
        this.scheduler = scheduler;
        this.receiveAdapter = receiveAdapter;
        this.log = log;
        this.broadcast = broadcast;
    }

    @Override
    public void onReceive(final List<Message> messages, final Action<JSONObject> callback) {
        // A null or empty batch gets a null reply on the calling thread, without using the
        // executor.
        if (messages == null) {
            callback.done(null);
        } else if (messages.size() <= 0) {
            callback.done(null);
        } else {
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    handleReceive(messages, callback);
                }
            });
        }
    }

    private void handleReceive(List<Message> messages, final Action<JSONObject> callback) {
        try {
            log.i(TAG, "receive and persist " + messages.size() + " message");
            // Keeps a message unless it was sent by this user and SendingMessages still tracks it
            // as sending, so the stored row of a send in progress is not replaced here.
            messages = Queryable.select(messages, new Predicate<Message>() {
                @Override
                public boolean is(Message message) {
                    return !(message.isMsgSender() && SendingMessages.getInstance().isMsgSending(message.getLocalUniqueKey()));
                }
            });
            // The batch is saved before anyone is notified, so broadcasts and listeners run only
            // after the upsert has finished.
            messageStore.replace(messages);

            notifyReceive(messages);

            List<Long> receiveMsgIdList = receiveMsgId(messages);
            // The acknowledgement covers only messages this user received. A batch that holds only
            // this user's own messages gives uid 0, so the reply is null.
            callback.done(generateSuccess(receiveIdFromMsg(messages), receiveMsgIdList));
        } catch (Throwable e) {
            log.e(TAG, "persistMessage error", e);
            // The failure reply carries the exception's text under "error".
            callback.done(generateFail("persistMessage error " + e.toString()));
        }
    }

    /**
     * Collects the msgId of each message not sent by this user, keeping their order.
     */
    private List<Long> receiveMsgId(List<Message> messages) {
        Queryable<Message> receiverMessageList = Queryable.select(messages, new Predicate<Message>() {
            @Override
            public boolean is(Message source) {
                return !source.isMsgSender();
            }
        });
        return Queryable.each(receiverMessageList, new Func<Message, Long>() {
            @Override
            public Long map(Message source) {
                return source.getMsgId();
            }
        });
    }

    /**
     * Takes the receiver id from the first received message in the batch, or 0 when there is none.
     */
    private long receiveIdFromMsg(List<Message> messages) {
        Message receiverMessage = Queryable.first(messages, new Predicate<Message>() {
            @Override
            public boolean is(Message source) {
                return !source.isMsgSender();
            }
        });
        return receiverMessage != null ? receiverMessage.getReceiverUserId() : 0;
    }

    private JSONObject generateFail(String errorMsg) {
        JSONObject object = new JSONObject();
        object.put("domain", "msg");
        object.put("success", false);
        object.put("from", "android");
        object.put("error", errorMsg);
        return object;
    }

    private JSONObject generateSuccess(long uid, List<Long> messageIds) {
        // Returns null when uid is 0 or the id list is empty. Otherwise it builds a success reply
        // with the uid and the ids under "uuids".
        if (uid == 0) return null;
        if (messageIds == null || messageIds.size() == 0) return null;
        JSONObject object = new JSONObject();
        object.put("domain", "msg");
        object.put("success", true);
        object.put("from", "android");
        object.put("uid", uid);
        JSONArray uuidArray = new JSONArray();
        uuidArray.addAll(messageIds);
        object.put("uuids", uuidArray);
        return object;
    }

    /**
     * Splits the batch by sender: this user's own messages become updates and all others become
     * new messages.
     */
    private void notifyReceive(List<Message> messages) {
        final List<Message> newMessages = new ArrayList<Message>();
        final List<Message> updateMessages = new ArrayList<Message>();
        Queryable.each(messages, new Action<Message>() {
            @Override
            public void done(Message source) {
                if (source.isMsgSender())
                    updateMessages.add(source);
                else newMessages.add(source);
            }
        });

        if (newMessages.size() > 0) {
            sendNotify(newMessages, "com.milavan.wireless.im.MESSAGE_NEW");
            log.i(TAG, "receive " + newMessages.size() + " message");
        }
        if (updateMessages.size() > 0) {
            sendNotify(updateMessages, "com.milavan.wireless.im.MESSAGE_UPDATE");
            log.i(TAG, "receive " + updateMessages.size() + " message");
        }
    }

    private void sendNotify(List<Message> result, String action) {
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        // The cast works because both lists passed in are ArrayLists built in notifyReceive.
        data.put("messages", (Serializable) result);
        broadcast.sendBroadcast(action, data);

        // Groups messages by session, so messages a, b and c in sessions 7, 7 and 9 give {7:[a,b],
        // 9:[c]}.
        final Map<Long, List<Message>> sessionGroup = new HashMap<Long, List<Message>>();
        Queryable.each(result, new Action<Message>() {
            @Override
            public void done(Message message) {
                long sessionId = message.getSessionId();
                List<Message> messageGroup = null;
                if (sessionGroup.containsKey(sessionId)) {
                    messageGroup = sessionGroup.get(sessionId);
                } else {
                    messageGroup = new ArrayList<Message>();
                }
                messageGroup.add(message);
                sessionGroup.put(sessionId, messageGroup);
            }
        });

        Set<Map.Entry<Long, List<Message>>> entries = sessionGroup.entrySet();
        for (Map.Entry<Long, List<Message>> entry : entries) {
            long sessionId = entry.getKey();
            MessageReceiveListener msgListener = receiveAdapter.getMessageReceiveListener(sessionId);
            // A session with no registered listener is skipped; the broadcast above still covered
            // its messages.
            if (msgListener == null) continue;
            // The action string passed in decides between the new-message callback and the update
            // callback.
            if ("com.milavan.wireless.im.MESSAGE_NEW".equals(action)) {
                msgListener.onNewMessage(entry.getValue());
                log.i(TAG, "send new message callback at " + entry.getKey());
            } else {
                msgListener.onUpdateMessage(entry.getValue());
                log.i(TAG, "send message update callback at " + entry.getKey());
            }
        }
    }
}
