/*
 * Gives features a message sender, a Context, the host fragment for starting activities, and
 * session and receiver data.
 */
package com.milavan.wireless.im.ui.feature;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.milavan.wireless.im.ui.MessageSendProxy;

public interface FeatureContext {
    MessageSendProxy getMessageSender();
    Context getContext();
    Fragment getFragment();
    Long getSessionId();
    String getReceiverIdList();
}
