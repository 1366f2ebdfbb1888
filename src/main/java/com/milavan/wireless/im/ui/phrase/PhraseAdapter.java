/*
 * Backs a RecyclerView list of FavoritePhrase entries followed by one extra "add" row that is
 * always last. getItemCount and getItemViewType treat the position equal to the data size as that
 * row, so every other position indexes straight into datasource. bind replaces the whole list,
 * while insert and remove change one item at a time with matching notify calls. Taps on phrase
 * rows, long presses on them, and taps on the add row are forwarded to three optional listeners,
 * and each event is skipped while its listener is unset.
 */
package com.milavan.wireless.im.ui.phrase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; the control type marks the trailing add row.
     */
    private static final int CONTROL_VIEW_TYPE=1;
    private static final int CONTENT_VIEW_TYPE=2;
    private OnAddClickListener onAddClickListener;
    private OnContentClickListener onContentClickListener;
    private OnContentLongClickListener onContentLongClickListener;

    /**
     * Owned by the adapter: bind adds the caller's items into this list rather than keeping the
     * caller's list, so later changes to that list do not reach it.
     */
    private final List<FavoritePhrase> datasource;

    public PhraseAdapter() {
        datasource=new ArrayList<>();
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener){
        this.onAddClickListener=onAddClickListener;
    }
    public void setOnContentClickListener(OnContentClickListener onContentClickListener){
        this.onContentClickListener=onContentClickListener;
    }

    public void setOnContentLongClickListener(OnContentLongClickListener onContentLongClickListener){
        this.onContentLongClickListener=onContentLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == CONTROL_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_phrase_item_add, parent, false);
            viewHolder=new AddViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_phrase_item, parent, false);
            viewHolder=new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only phrase rows need data; the add row's layout is static, so it falls to the default
        // case.
        switch (getItemViewType(position)){
            case CONTENT_VIEW_TYPE:
                final FavoritePhrase model=datasource.get(position);
                final ContentViewHolder contentHolder= (ContentViewHolder) holder;
                contentHolder.textView.setText(model.content);
                break;
            default:
                break;
        }
    }

    public void bind(List<FavoritePhrase> data){
        datasource.clear();
        datasource.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first phrase with this usualId; if none matches, position ends equal
     * to the size and nothing is removed or notified.
     */
    public void remove(long id){
        int position=0;
        for(;position<datasource.size();position++){
            final FavoritePhrase model=datasource.get(position);
            if(model.usualId==id){
                break;
            }
        }
        if (position < datasource.size()) {
            datasource.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void insert(FavoritePhrase model){
        // The new phrase takes the index the add row held, for example 3 with three phrases, and
        // the add row moves to 4 under the same insert notification.
        final int position=datasource.size();
        datasource.add(model);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        // One more than the data, so the add row is present even for an empty list, which gives a
        // count of 1.
        return datasource.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three phrases, positions 0 to 2 are content and position 3 is the control row.
        return position==datasource.size()?CONTROL_VIEW_TYPE:CONTENT_VIEW_TYPE;
    }

    class AddViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public AddViewHolder(View itemView) {
            super(itemView);
            textView= (TextView) itemView.findViewById(R.id.text);
            // Only the text view is clickable here, not the whole row.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onClick();
                    }
                }
            });
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            textView= (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, because
                    // inserts and removals shift rows; NO_POSITION means the row is being removed
                    // or the layout is pending, so the tap is ignored.
                    final int position=getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (onContentClickListener != null) {
                            final FavoritePhrase model = datasource.get(position);
                            onContentClickListener.onClick(model);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (onContentLongClickListener != null) {
                            final FavoritePhrase model = datasource.get(position);
                            onContentLongClickListener.onLongClick(v.getContext(), model);
                        }
                    }
                    // Returning true consumes the long press even with no listener, so the row's
                    // normal click does not also fire.
                    return true;
                }
            });
        }
    }

    public interface OnAddClickListener{
        void onClick();
    }
    public interface OnContentClickListener{
        void onClick(FavoritePhrase model);
    }
    public interface OnContentLongClickListener{
        void onLongClick(Context context,FavoritePhrase model);
    }
}
