/*
 * Sends a session's listed message ids to the read RPC and answers through a ReadRPCListener.
 */
package com.milavan.wireless.im.message.rpc;

import java.util.List;

public interface MessageReadRPC {

    void read(long sessionId, List<Long> messageIds, ReadRPCListener listener);
}
