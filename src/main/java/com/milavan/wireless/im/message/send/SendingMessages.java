/*
 * Process-wide set of local keys for messages currently being sent. Every method synchronizes on
 * the single instance, so calls from different threads do not interleave on the set.
 */
package com.milavan.wireless.im.message.send;

import java.util.HashSet;
import java.util.Set;

public class SendingMessages {

    private Set<String> sendingMsgId = new HashSet<String>();

    private SendingMessages() {

    }

    public static SendingMessages getInstance() {
        return ClassHolder.instance;
    }

    public synchronized void putSendingMsg(String key) {
        sendingMsgId.add(key);
    }

    public synchronized boolean isMsgSending(String key) {
        return sendingMsgId.contains(key);
    }

    public synchronized void deleteSendingMsg(String key) {
        sendingMsgId.remove(key);
    }

    public synchronized void clear() {
        sendingMsgId.clear();
    }

    /**
     * Holder class: the JVM creates the instance the first time the holder is used, and that class
     * initialization is thread-safe.
     */
    static class ClassHolder {

        static SendingMessages instance = new SendingMessages();
    }
}
