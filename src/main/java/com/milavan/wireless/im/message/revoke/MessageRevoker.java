/*
 * Contract for revoking one message and reporting the result through a MessageRevokeListener.
 */
package com.milavan.wireless.im.message.revoke;

import com.milavan.wireless.im.message.Message;

public interface MessageRevoker {

    void revoke(Message message,MessageRevokeListener listener);

}
