/*
 * Sends a named action with a map of Serializable values as its payload.
 */
package com.milavan.wireless.im.support;

import java.io.Serializable;
import java.util.Map;

public interface Broadcast {
    void sendBroadcast(String action, Map<String, Serializable> data);
}
