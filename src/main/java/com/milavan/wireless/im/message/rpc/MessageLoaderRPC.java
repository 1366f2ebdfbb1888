/*
 * Requests count messages of a session from startTime and answers through a LoadRPCListener.
 */
package com.milavan.wireless.im.message.rpc;

public interface MessageLoaderRPC {

    void load(long sessionId, long startTime, int count, LoadRPCListener listener);
}
