/*
 * Interface for a message-delete RPC that declares no methods.
 */
package com.milavan.wireless.im.message.rpc;

public interface MessageDeleteRPC {
}
