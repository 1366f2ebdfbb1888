/*
 * Callback that receives the result of a revoke: a success flag and the affected message.
 */
package com.milavan.wireless.im.message.revoke;

import com.milavan.wireless.im.message.Message;

public interface MessageRevokeListener {

    void onRevoke(boolean isSuccess,Message message);
}
