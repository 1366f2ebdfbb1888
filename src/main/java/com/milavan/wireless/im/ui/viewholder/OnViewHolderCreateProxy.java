/*
 * Sends one onCreate notification to every registered OnViewHolderCreateListener, so several
 * parties can react to the same new holder. Registration goes through the ProxyListener methods
 * into a CopyOnWriteArrayList, so listeners can be added or removed while a notification is
 * running without breaking the loop.
 */
package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.ProxyListener;
import com.milavan.wireless.im.support.Queryable;

import java.util.concurrent.CopyOnWriteArrayList;

class OnViewHolderCreateProxy implements ProxyListener<OnViewHolderCreateListener>, OnViewHolderCreateListener {

    private CopyOnWriteArrayList<OnViewHolderCreateListener> listeners = new CopyOnWriteArrayList<OnViewHolderCreateListener>();

    @Override
    public void addListener(OnViewHolderCreateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnViewHolderCreateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clear() {
        listeners.clear();
    }

    @Override
    public void onCreate(final MessageViewHolder viewHolder) {
        // The holder parameter is final so that the anonymous Action can capture it.
        Queryable.each(listeners, new Action<OnViewHolderCreateListener>() {
            @Override
            public void done(OnViewHolderCreateListener onViewHolderCreateListener) {
                onViewHolderCreateListener.onCreate(viewHolder);
            }
        });
    }
}
