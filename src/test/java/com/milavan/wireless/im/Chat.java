package com.milavan.wireless.im;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.send.MessageSendListener;

import java.util.List;

import imserver.ImServer;

/**
 * Chat steps shared by the engine tests: the signed-in user sends through the engine, the other party through the server.
 */
public final class Chat {

    public static final String SEND_API = "mtop.nbfriend.gmessageservice.sendmsg";

    private Chat() {
    }

    /** Another user sends a text through the server (sessionId 0: to receiverId in a new session); the reply's data. */
    public static JSONObject serverSend(long from, long receiverId, long sessionId, String text) {
        JSONObject data = new JSONObject();
        data.put("sessId", sessionId);
        data.put("receiverId", receiverId);
        data.put("type", "text");
        data.put("content", "{\"text\":\"" + text + "\"}");
        data.put("clientUniqueKey", "peer_" + System.nanoTime());
        return ImServer.get().call(from, SEND_API, data);
    }

    /** A text message built by the engine's message service. */
    public static Message text(long receiverId, long sessionId, String text) {
        return messages().buildTextMessageCreator(contact(receiverId), sessionId, text).get();
    }

    public static Contact contact(long userId) {
        Contact contact = new Contact();
        contact.setUserId(userId);
        return contact;
    }

    /** Sends through the engine's sender and waits for its success or error. */
    public static Calls send(Message message) throws Exception {
        final Calls calls = new Calls();
        messages().messageSender().send(message, calls.as(MessageSendListener.class));
        TestEngine.waitUntil(() -> calls.last("onSuccess") != null || calls.last("onError") != null);
        return calls;
    }

    /** Waits until the local store holds count messages of the session; returns them oldest first. */
    public static List<Message> awaitStored(long sessionId, int count) throws Exception {
        TestEngine.waitUntil(() -> new MessageStoreImpl().query(sessionId, 0, 20).size() == count);
        return new MessageStoreImpl().query(sessionId, 0, 20);
    }

    public static MessageService messages() {
        return IMServiceEngine.getInstance().getMessageService();
    }
}
