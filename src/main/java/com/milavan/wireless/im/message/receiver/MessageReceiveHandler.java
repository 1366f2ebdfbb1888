/*
 * Contract for taking in a batch of pushed messages and answering it through a JSON callback.
 */
package com.milavan.wireless.im.message.receiver;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.support.Action;

import java.util.List;

public interface MessageReceiveHandler {
    void onReceive(List<Message> messages, Action<JSONObject> callback);
}
