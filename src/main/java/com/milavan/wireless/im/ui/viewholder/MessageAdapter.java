package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The chat list: messages in gmtCreate order, each shown in the row layout im_message_item by the holder that the
 * factory makes for its view type. A row shows its time when it is the first, when its holder asks for it, or when
 * its message came more than five minutes after the one above.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

    private static final long TIME_GAP = 5 * 60 * 1000;

    private final ViewHolderFactory factory;
    private final List<Message> messages = new ArrayList<>();
    private final OnBindViewHolderProxy bindProxy = new OnBindViewHolderProxy();
    private final OnViewHolderCreateProxy createProxy = new OnViewHolderCreateProxy();

    public MessageAdapter(ViewHolderFactory factory) {
        this.factory = factory;
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getViewType(messages.get(position));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_message_item, parent, false);
        MessageViewHolder holder = factory.getCreator(viewType).create(itemView);
        holder.setMessageAdapter(this);
        holder.inflateStub();
        createProxy.onCreate(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = bindProxy.beforeBind(messages.get(position));
        holder.bindData(message);
        bindProxy.afterBind(message);
        if (holder.timeText != null) {
            Date time = message.getGmtCreate();
            Date previous = position > 0 ? messages.get(position - 1).getGmtCreate() : null;
            boolean show = time != null && (holder.isForceShowCreateTime() || previous == null
                    || time.getTime() - previous.getTime() > TIME_GAP);
            holder.timeText.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                holder.timeText.setText(DateUtils.format(time, "yyyy-MM-dd HH:mm"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * @return the message at that position, null when there is none
     */
    public Message getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    /** Shows these messages instead of the current ones. */
    public void bindMessage(List<Message> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Merges new and older messages in: one already listed (same msgId or local key) is replaced, a revoked one
     * is taken out, and the list is put in gmtCreate order again.
     */
    public void addReceiverNewMessages(List<Message> list) {
        if (list == null) {
            return;
        }
        for (Message message : list) {
            merge(message);
        }
        sort();
        notifyDataSetChanged();
    }

    public void markMsgStatus(String clientUniqueKey, Long realMsgId, int msgStatus) {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (TextUtils.equals(clientUniqueKey, message.getLocalUniqueKey())) {
                if (realMsgId != null) {
                    message.setMsgId(realMsgId);
                }
                message.setStatus(MessageStatus.construct(msgStatus));
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Takes in updated messages (read state, revokes) like addReceiverNewMessages.
     *
     * @return true when one of them was not listed yet, so the list should scroll to the newest
     */
    public boolean markMsgStatus(List<Message> list) {
        boolean added = false;
        for (Message message : list) {
            added |= merge(message);
        }
        sort();
        notifyDataSetChanged();
        return added;
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void updateMessage(Message message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index);
        }
    }

    public void removeMessage(Message message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        messages.clear();
        bindProxy.clear();
        createProxy.clear();
        notifyDataSetChanged();
    }

    public void addOnBindViewHolderListener(OnBindViewHolderListener listener) {
        bindProxy.addListener(listener);
    }

    public void removeOnBindViewHolderListener(OnBindViewHolderListener listener) {
        bindProxy.removeListener(listener);
    }

    public void addOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        createProxy.addListener(listener);
    }

    public void removeOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        createProxy.removeListener(listener);
    }

    /** @return true when the message was not listed and was added */
    private boolean merge(Message message) {
        int index = indexOf(message);
        if (message.getStatus() == MessageStatus.REVOKE) {
            if (index >= 0) {
                messages.remove(index);
            }
            return false;
        }
        if (index >= 0) {
            messages.set(index, message);
            return false;
        }
        messages.add(message);
        return true;
    }

    private int indexOf(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            Message listed = messages.get(i);
            if ((message.getMsgId() != 0 && message.getMsgId() == listed.getMsgId())
                    || (message.getLocalUniqueKey() != null
                    && message.getLocalUniqueKey().equals(listed.getLocalUniqueKey()))) {
                return i;
            }
        }
        return -1;
    }

    private void sort() {
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                return Long.compare(time(lhs), time(rhs));
            }
        });
    }

    private static long time(Message message) {
        return message.getGmtCreate() != null ? message.getGmtCreate().getTime() : Long.MAX_VALUE;
    }
}
