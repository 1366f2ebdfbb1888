/*
 * Callbacks for one send: start, failure with a code and text, success, and progress.
 */
package com.milavan.wireless.im.message.send;

import com.milavan.wireless.im.message.Message;

public interface MessageSendListener {

    void onStart(Message message);

    void onError(Message message, String errorCode, String errorMessage);

    void onSuccess(Message message);

    void onProgress(Message target, int processed, float percent);
}
