/*
 * Registry that maps a session id to that session's receive listener. Being a map, it holds at
 * most one listener per session, and adding a listener for a session that already has one replaces
 * the old listener. The ConcurrentHashMap lets registration and the lookups made by the receive
 * executor run on different threads without extra locking.
 */
package com.milavan.wireless.im.message.receiver;

import java.util.concurrent.ConcurrentHashMap;

public class MessageReceiveListenerAdapter {
    private ConcurrentHashMap<Long, MessageReceiveListener> receiveListenerMap;

    public MessageReceiveListenerAdapter() {
        receiveListenerMap = new ConcurrentHashMap<Long, MessageReceiveListener>();
    }

    /**
     * ConcurrentHashMap rejects null values, so passing a null listener throws
     * NullPointerException.
     */
    public void addMessageReceiveListener(long sessionId, MessageReceiveListener receiveListener) {
        receiveListenerMap.put(sessionId, receiveListener);
    }

    public void removeMessageReceiveListener(long sessionId) {
        receiveListenerMap.remove(sessionId);
    }

    public MessageReceiveListener getMessageReceiveListener(long sessionId) {
        // Returns null when the session has no listener; the receive handler then skips that
        // session.
        return receiveListenerMap.get(sessionId);
    }

    public void clear() {
        receiveListenerMap.clear();
    }
}
