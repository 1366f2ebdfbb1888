/*
 * Passes each OnBindViewHolderListener call to every registered listener in a chain: each listener
 * receives the message the previous one returned, and the last result is returned. Listeners live
 * in a CopyOnWriteArrayList, so adding or removing one during a pass does not disturb that pass.
 */
package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.support.ProxyListener;

import java.util.concurrent.CopyOnWriteArrayList;

class OnBindViewHolderProxy implements ProxyListener<OnBindViewHolderListener>, OnBindViewHolderListener {

    private CopyOnWriteArrayList<OnBindViewHolderListener> listeners = new CopyOnWriteArrayList<OnBindViewHolderListener>();

    @Override
    public void addListener(OnBindViewHolderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnBindViewHolderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clear() {
        listeners.clear();
    }

    @Override
    public Message beforeBind(Message originMessage) {
        Message destMsg = originMessage;
        // With no listeners the original message is returned unchanged; with A registered before
        // B, the result is B.beforeBind(A.beforeBind(msg)).
        for(OnBindViewHolderListener listener : listeners) {
            destMsg = listener.beforeBind(destMsg);
        }
        return destMsg;
    }

    @Override
    public Message afterBind(Message originMessage) {
        Message destMsg = originMessage;
        for(OnBindViewHolderListener listener : listeners) {
            destMsg = listener.afterBind(destMsg);
        }
        return destMsg;
    }
}
