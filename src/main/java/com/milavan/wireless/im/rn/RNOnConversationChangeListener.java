package com.milavan.wireless.im.rn;

import java.util.List;

/**
 * The React Native side's listener for conversation changes.
 */
public interface RNOnConversationChangeListener {

    void onChange(List<RNConversation> list);
}
