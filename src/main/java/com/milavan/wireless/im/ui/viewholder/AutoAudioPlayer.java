/*
 * After a received voice message ends, finds the first received, unread voice message listed after
 * it, scrolls there and plays it through its holder; a message the user sent never starts this
 * chain.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;

/**
 * Plays received voice messages one after another: when one ends, the next received one below it that is not
 * read yet is scrolled to and played.
 */
public class AutoAudioPlayer {

    private final RecyclerView list;

    public AutoAudioPlayer(RecyclerView list) {
        this.list = list;
    }

    void playNext(Message played) {
        if (played.isMsgSender()) {
            return;
        }
        // The list must use MessageAdapter, or this cast fails.
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        boolean below = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Message message = adapter.getMessage(i);
            if (below && !message.isMsgSender() && MessageType.isEquals(message.getMsgType(), MessageType.AUDIO)
                    && message.getStatus() != MessageStatus.READ) {
                final int position = i;
                list.scrollToPosition(position);
                // Posted so the scrolled-to row is laid out before its holder is looked up; if no
                // AudioViewHolder is found there, nothing plays.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                        if (holder instanceof AudioViewHolder) {
                            ((AudioViewHolder) holder).play();
                        }
                    }
                });
                return;
            }
            // Set after the check, so the played row itself is never picked; e.g. rows A, played
            // B, sent C, unread received voice D picks D.
            below |= message.getMsgId() == played.getMsgId();
        }
    }
}
