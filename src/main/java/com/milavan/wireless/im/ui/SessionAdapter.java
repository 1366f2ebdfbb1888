/*
 * Backs a RecyclerView list of conversations. append and update(List) merge incoming conversations
 * into the held list by conversation id, with newer entries winning. sortConversation then orders
 * the list into three groups (topped, unread, then the rest), each newest first by show time,
 * tells the sort listener and refreshes the list. update(Conversation) copies fields onto the
 * matching entry and re-sorts. Binding fills a row's views and then calls an optional bind
 * listener. A row click clears the unread count before handing the conversation to the click
 * listener.
 */
package com.milavan.wireless.im.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.ui.emoticon.EmoticonParser;
import com.milavan.wireless.im.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

    private OnItemClick itemClick;
    private OnSortListener sortListener;
    private OnBindConversationViewHolder onBindListener;
    /**
     * Only ever changed in place, by clearing and refilling, so the list object the adapter reads
     * from stays the same.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private IImageAdapter mImageAdapter;

    public SessionAdapter() {
        // Looked up once at construction and used for every row icon in onBindViewHolder.
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    public void setOnBindListener(OnBindConversationViewHolder listener) {
        onBindListener = listener;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setSortListener(OnSortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Unlike update(List), an empty list is accepted here and still triggers a re-sort and a full
     * refresh.
     */
    public void append(List<Conversation> sourceList) {
        if (sourceList != null) {
            removeRepeatConversation(sourceList);
            sortConversation();
            notifyDataSetChanged();
        }
    }

    public Conversation getConversation(int position) {
        Conversation conversation = null;
        // Any exception from get, such as an out-of-range position, is swallowed, so callers must
        // handle a null result.
        try {
            conversation = conversations.get(position);
        } catch (Throwable e) {
            // ignore
        }
        return conversation;
    }

    public void update(List<Conversation> conversations) {
        if (conversations != null && conversations.size() > 0) {
            removeRepeatConversation(conversations);
            sortConversation();
            notifyDataSetChanged();
        }
    }

    public void remove(Conversation conversation) {

        if (conversation != null) {

            for (int i = 0; i < this.conversations.size(); i++) {
                Conversation temp = this.conversations.get(i);
                // Entries with a null or empty id are skipped, so the equals call below is never
                // made on a null id.
                if (TextUtils.isEmpty(temp.getConversationId())) {
                    continue;
                }

                if (temp.getConversationId().equals(conversation.getConversationId())) {
                    this.conversations.remove(i);
                    // Stops at the first match, so at most one entry is removed even if ids
                    // repeat.
                    break;
                }
            }
        }
    }

    /**
     * Merges by id in a HashMap, existing entries first, so an appended entry replaces an existing
     * one with the same id. Within the appended list, the later duplicate wins. Example: existing
     * [A(old), B] plus appended [A(new), C] gives A(new), B and C in hash order. That unordered
     * result is why every caller sorts afterwards.
     */
    private void removeRepeatConversation(List<Conversation> append) {

        final Map<String, Conversation> ids = new HashMap<>();

        Queryable.each(conversations, new Action<Conversation>() {
            @Override
            public void done(Conversation source) {
                ids.put(source.getConversationId(), source);
            }
        });

        Queryable.each(append, new Action<Conversation>() {
            @Override
            public void done(Conversation source) {
                ids.put(source.getConversationId(), source);
            }
        });

        conversations.clear();
        conversations.addAll(ids.values());
    }

    /**
     * The shared ids map puts each conversation in exactly one group. Example: T (topped, 3
     * unread), U (2 unread) and R (0 unread) end up as [T, U, R]. T does not also appear among the
     * unread, because the top pass recorded its id.
     */
    private void sortConversation() {

        final HashMap<String, Conversation> ids = new HashMap<>();

        // The passes must run top, then unread, then read, because each later filter checks the
        // ids that earlier passes recorded.
        final List<Conversation> topList = topConversation(conversations, ids);
        sortByTime(topList);

        final List<Conversation> unreadList = unreadConversation(conversations, ids);
        sortByTime(unreadList);

        final List<Conversation> readList = readConversation(conversations, ids);
        sortByTime(readList);

        conversations.clear();
        conversations.addAll(topList);
        conversations.addAll(unreadList);
        conversations.addAll(readList);

        // The listener gets the live, sorted list that the adapter displays.
        if (sortListener != null) {
            sortListener.afterSort(conversations);
        }
    }

    private void sortByTime(List<Conversation> conversations) {

        // Sorts newest first: compare returns 1 when rhs is later, which puts rhs ahead. Example:
        // lhs 100 and rhs 200 gives 1, so rhs comes first. Only the sign of the long difference is
        // used, so nothing is truncated to int.
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                return rhs.getShowTime().getTime() == lhs.getShowTime().getTime() ? 0
                        : rhs.getShowTime().getTime() - lhs.getShowTime().getTime() > 0 ? 1 : -1;
            }
        });
    }

    private List<Conversation> topConversation(List<Conversation> conversations, final Map<String, Conversation> ids) {
        return Queryable.select(conversations, new Predicate<Conversation>() {
            @Override
            public boolean is(Conversation conversation) {
                boolean have = false;
                if (conversation.isTop()) {
                    ids.put(conversation.getConversationId(), conversation);
                    have = true;
                }
                return have;
            }
        });
    }

    private List<Conversation> unreadConversation(List<Conversation> conversations,
            final Map<String, Conversation> ids) {
        return Queryable.select(conversations, new Predicate<Conversation>() {
            @Override
            public boolean is(Conversation conversation) {
                boolean have = false;
                if (conversation.getUnReadCount() > 0 && !ids.containsKey(conversation.getConversationId())) {
                    ids.put(conversation.getConversationId(), conversation);
                    have = true;
                }
                return have;
            }
        });
    }

    private List<Conversation> readConversation(List<Conversation> conversations, final Map<String, Conversation> ids) {
        return Queryable.select(conversations, new Predicate<Conversation>() {
            @Override
            public boolean is(Conversation conversation) {
                return !ids.containsKey(conversation.getConversationId());
            }
        });
    }

    /**
     * An id not already in the list is ignored, with no re-sort or refresh, so new conversations
     * must come in through append or update(List).
     */
    public void update(final Conversation conversation) {

        Conversation old = Queryable.first(conversations, new Predicate<Conversation>() {
            @Override
            public boolean is(Conversation source) {
                return source.getConversationId().equals(conversation.getConversationId());
            }
        });

        if (old != null) {
            // Fields are copied onto the existing object, so the entry keeps its identity in the
            // list.
            old.setGmtModified(conversation.getGmtModified());
            old.setShowTime(conversation.getShowTime());
            old.setSummary(conversation.getSummary());
            old.setUnReadCount(conversation.getUnReadCount());
            old.setIsMute(conversation.isMute());
            old.setIsTop(conversation.isTop());
            old.setTitle(conversation.getTitle());
            old.setSessionIcon(conversation.getSessionIcon());

            // A re-sort is needed because the top flag, unread count and show time can move the
            // entry to another group or position.
            sortConversation();
            notifyDataSetChanged();
        }
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_session_item, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        mImageAdapter.loadImage(holder.icon, conversation.getSessionIcon());
        holder.title.setText(conversation.getTitle());

        // If emoticon parsing throws, the summary is shown as plain text instead.
        try {
            EmoticonParser.setEmoticonWithTextView(conversation.getSummary(), holder.summary);
        } catch (Throwable e) {
            holder.summary.setText(conversation.getSummary());
        }

        String time = DateUtil.getDateString(conversation.getShowTime().getTime());
        holder.time.setText(time);

        // Counts above 99 are capped. Example: 150 shows "99+", while 99 shows "99".
        String unread = conversation.getUnReadCount() > 99 ? "99+" : String.valueOf(conversation.getUnReadCount());
        holder.unreadCount.setText(unread);

        // INVISIBLE rather than GONE keeps the badge's space in the row when the count is 0.
        int visibility = conversation.getUnReadCount() == 0 ? View.INVISIBLE : View.VISIBLE;
        holder.unreadCount.setVisibility(visibility);

        // Called last, so the listener can change anything set above.
        if (onBindListener != null) {
            onBindListener.onBindViewHolder(holder, conversation);
        }
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * An inner class, so its click handler can read the adapter's conversations and itemClick.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView summary;
        TextView time;
        TextView unreadCount;

        public ImageView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getSummary() {
            return summary;
        }

        public SessionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.session_icon);
            title = (TextView) itemView.findViewById(R.id.session_title);
            summary = (TextView) itemView.findViewById(R.id.session_summary);
            time = (TextView) itemView.findViewById(R.id.time_text);
            unreadCount = (TextView) itemView.findViewById(R.id.session_unread);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClick != null) {

                        // The position is read at click time. NO_POSITION covers rows that are
                        // removed or not yet laid out.
                        int pos = SessionViewHolder.this.getAdapterPosition();

                        if (pos != RecyclerView.NO_POSITION) {
                            Conversation conversation = conversations.get(pos);

                            // Only this row is refreshed and nothing is re-sorted, so the
                            // conversation keeps its place until the next sort.
                            if (conversation.getUnReadCount() > 0) {
                                conversation.setUnReadCount(0);
                                notifyItemChanged(pos);
                            }

                            itemClick.onClick(conversation);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClick {

        void onClick(Conversation conversation);
    }

    public interface OnSortListener {

        /**
         * results of sorting the conversation list.
         *
         * @param conversations The sorted result list.
         */
        void afterSort(List<Conversation> conversations);
    }

    public interface OnBindConversationViewHolder {

        void onBindViewHolder(SessionViewHolder viewHolder, final Conversation conversation);
    }
}
