/*
 * Contract for removing a batch of messages and then reporting back through a JSON callback.
 */
package com.milavan.wireless.im.message.receiver;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.support.Action;

import java.util.List;

public interface MessageDeleteHandler {
    void delete(List<Message> deleteMessageList, Action<JSONObject> callback);
}
