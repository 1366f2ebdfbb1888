/*
 * Turns the callback-based MessageLoaderRPC into a blocking call. The calling thread starts the
 * load, then waits on a per-call lock until onSuccess or onError sets the finish flag. It returns
 * the first non-empty list delivered, or an empty list otherwise. The lock, flag and holder are
 * created for each call, so concurrent queries share no state.
 */
package com.milavan.wireless.im.message.load;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.rpc.LoadRPCListener;
import com.milavan.wireless.im.message.rpc.MessageLoaderRPC;
import com.milavan.wireless.im.support.Supplier;

import java.util.ArrayList;
import java.util.List;

public class RemoteMessageLoader implements MessageLoader {

    Supplier<MessageLoaderRPC> rpcSupplier;

    public RemoteMessageLoader(Supplier<MessageLoaderRPC> rpcSupplier) {
        this.rpcSupplier = rpcSupplier;
    }

    @Override
    public List<Message> queryMessage(long sessionId, long startTime, int count) {
        List<Message> ret = new ArrayList<>();
        if (rpcSupplier != null) {
            MessageLoaderRPC rpc = rpcSupplier.get();
            if (rpc != null) {

                final Object syncLock = new Object();
                final List<List<Message>> messagesHolder = new ArrayList<>();

                // The one-element array lets the anonymous listener flip a flag that the waiting
                // thread reads; the holder list carries the delivered list back.
                final boolean[] isFinish = {false};

                LoadRPCListener listener = new LoadRPCListener() {
                    @Override
                    public void onSuccess(List<Message> messages) {

                        synchronized (syncLock) {
                            try {

                                if (messages != null && messages.size() > 0) {
                                    messagesHolder.add(messages);
                                }

                            } catch (Throwable el) {
                                el.printStackTrace();
                            } finally {
                                // Set in finally so the waiting thread is released even if storing
                                // the result throws.
                                isFinish[0] = true;
                                syncLock.notifyAll();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        synchronized (syncLock) {
                            isFinish[0] = true;
                            syncLock.notifyAll();
                        }
                    }
                };

                try {
                    rpc.load(sessionId, startTime, count, listener);
                } catch (Throwable e) {
                    // If load throws before any callback, setting the flag here makes the wait
                    // loop below skip waiting instead of blocking forever.
                    isFinish[0] = true;
                }

                synchronized (syncLock) {
                    // Looping on the flag covers spurious wakeups and a callback that fired before
                    // this thread took the lock. On interrupt the status is restored and whatever
                    // arrived so far is returned.
                    while (!isFinish[0]) {
                        try {
                            syncLock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                if (messagesHolder.size() > 0) {
                    ret = messagesHolder.get(0);
                }
            }
        }
        return ret;
    }
}
