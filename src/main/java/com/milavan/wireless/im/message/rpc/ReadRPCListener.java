/*
 * Callback for a read RPC: either an error code and text, or the ids that were marked read.
 */
package com.milavan.wireless.im.message.rpc;

import java.util.List;

public interface ReadRPCListener {

    void onError(String code, String message);

    void onSuccess(List<Long> messageIds);
}
