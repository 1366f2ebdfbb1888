package com.milavan.wireless.im.ui.support;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "N条新消息" badge over the chat list: shown when the conversation opens with unread messages; a tap
 * scrolls up to the first of them (the top, when older pages hold some) and hides it.
 */
public class Emission {

    private final RecyclerView list;
    private final View layout;
    private final TextView countView;
    private final ProgressBar progressBar;
    private int unreadCount;

    public Emission(RecyclerView list, View layout, TextView countView, ProgressBar progressBar) {
        this.list = list;
        this.layout = layout;
        this.countView = countView;
        this.progressBar = progressBar;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Emission.this.list.getAdapter().getItemCount();
                Emission.this.list.scrollToPosition(Math.max(0, count - unreadCount));
                dismiss();
            }
        });
    }

    public void handleUnreadCount(String conversationId, int unread) {
        unreadCount = unread;
        if (unread <= 0) {
            dismiss();
            return;
        }
        countView.setText(unread + "条新消息");
        layout.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        progressBar.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
    }
}
