/*
 * Deletes batches of messages away from the caller's thread. A non-empty list is submitted to the
 * given executor, which calls MessageStore.delete and then the callback. A null or empty list
 * calls the callback at once on the calling thread. The callback may be null, and whenever it runs
 * it receives null.
 */
package com.milavan.wireless.im.message.receiver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.support.Action;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class MessageDeleteHandlerImpl implements MessageDeleteHandler {
    private MessageStore messageStore;
    private ExecutorService scheduler;

    public MessageDeleteHandlerImpl(ExecutorService scheduler, MessageStore messageStore) {
        this.messageStore = messageStore;
        this.scheduler = scheduler;
    }

    @Override
    public void delete(final List<Message> deleteMessageList, final Action<JSONObject> callback) {
        if (deleteMessageList == null) {
            if (callback != null) callback.done(null);
        } else if (deleteMessageList.size() <= 0) {
            if (callback != null) callback.done(null);
        }
        else {
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    messageStore.delete(deleteMessageList);


                    // Runs even when rows failed to delete, because the store's batch delete logs
                    // errors and does not rethrow them.
                    if (callback != null) callback.done(null);
                }
            });
        }
    }

    private JSONObject generateSuccess(long uid, List<Long> messageIds) {
        // Returns null when uid is 0 or no ids are given. Otherwise the object is a success reply
        // for the "delete" method that lists the ids under "uuids".
        if (uid == 0) return null;
        if (messageIds == null || messageIds.size() == 0) return null;
        JSONObject object = new JSONObject();
        object.put("domain", "msg");
        object.put("success", true);
        object.put("from", "android");
        object.put("uid", uid);
        object.put("method", "delete");
        JSONArray uuidArray = new JSONArray();
        uuidArray.addAll(messageIds);
        object.put("uuids", uuidArray);
        return object;
    }
}
