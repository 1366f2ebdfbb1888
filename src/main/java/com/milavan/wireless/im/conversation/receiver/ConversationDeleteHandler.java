/*
 * Contract for deleting a list of conversations and reporting completion through an action that
 * takes a JSON object.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.support.Action;

import java.util.List;

public interface ConversationDeleteHandler {

    void delete(List<Conversation> list, Action<JSONObject> action);

}
