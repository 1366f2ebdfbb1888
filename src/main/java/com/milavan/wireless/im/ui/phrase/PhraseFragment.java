/*
 * Shows the saved phrases for one source in a list, and lets the user add a phrase through
 * AddPhraseDialog, delete one after a confirmation, or tap one to copy its text into an attached
 * EditText. onActivityCreated builds the local PhraseStore and the adapter, and each onResume
 * reloads the list from the store on a background thread and then hands it to the adapter on the
 * UI thread. Adding and deleting go first through the injected PhraseAdd and PhraseDelete
 * handlers, and only when a handler reports success is the local store changed and the adapter
 * updated on the UI thread. If a handler or the input is not set, the matching action does
 * nothing.
 */
package com.milavan.wireless.im.ui.phrase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.phrase.orm.PhraseStore;
import com.milavan.wireless.im.phrase.rpc.PhraseAdd;
import com.milavan.wireless.im.phrase.rpc.PhraseDelete;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.R;

import java.util.List;

import unnamed.TaskExecutor;

public class PhraseFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the source string used to filter store queries.
     */
    public static final String SOURCE_KEY = "openSource";

    private EditText input;
    private RecyclerView recyclerView;
    private PhraseAdapter adapter;
    private PhraseStore store;
    private PhraseDelete deleteHandler;
    private PhraseAdd addHandler;

    private String source;

    public void setInput(EditText input) {
        this.input = input;
    }

    public void setDeleteHandler(PhraseDelete deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    public void setAddHandler(PhraseAdd addHandler) {
        this.addHandler = addHandler;
    }

    /**
     * Passing the source in the arguments bundle lets the framework restore it when it recreates
     * the fragment.
     */
    public static PhraseFragment newInstance(String source) {
        PhraseFragment fragment = new PhraseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE_KEY, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PhraseAdapter.OnAddClickListener addClickListener = new PhraseAdapter.OnAddClickListener() {
        @Override
        public void onClick() {
            AddPhraseDialog dialog = new AddPhraseDialog(getContext());
            dialog.setListener(new AddPhraseDialog.OnOKClickListener() {
                @Override
                public void onClick(String content) {
                    // The dialog does not close itself on OK, so it is dismissed here before the
                    // add request begins.
                    dialog.dismiss();
                    add(content);
                }
            });
            dialog.show();
        }
    };

    private PhraseAdapter.OnContentLongClickListener longClickListener = new PhraseAdapter.OnContentLongClickListener() {

        @Override
        public void onLongClick(Context context, final FavoritePhrase model) {
            new AlertDialog.Builder(getContext())
                    .setMessage("确定要删除此常用语吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            removePhrase(model);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    };

    private PhraseAdapter.OnContentClickListener clickListener = new PhraseAdapter.OnContentClickListener() {
        @Override
        public void onClick(FavoritePhrase model) {
            if (input != null) {
                // Replaces, rather than appends to, whatever text the input holds.
                input.setText(model.content);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.im_usual_phrase, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.template_list);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before the first onResume, which reads from it.
        store = new PhraseStore();
        adapter = new PhraseAdapter();
        adapter.setOnContentClickListener(clickListener);
        adapter.setOnContentLongClickListener(longClickListener);
        adapter.setOnAddClickListener(addClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Without arguments, source stays null and is passed to the query as is.
        if (getArguments() != null) {
            source = getArguments().getString(SOURCE_KEY);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, replacing whatever the adapter held; the store is read off the
        // UI thread, and the adapter is touched only on it.
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                bind(store.query(source));
            }
        });
    }

    private void bind(final List<FavoritePhrase> phrases) {
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.bind(phrases);
            }
        });

    }

    private void removePhrase(final FavoritePhrase model) {
        if (deleteHandler != null) {
            deleteHandler.delete(model, new Action<Boolean>() {
                @Override
                public void done(Boolean success) {
                    // The local row is deleted only after the handler reports success, and by
                    // usualId, the same key the adapter's remove searches on.
                    if (success) {
                        store.delete(model.usualId);
                        TaskExecutor.getInstance().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                adapter.remove(model.usualId);
                            }
                        });
                    }
                }
            });
        }

    }

    private void add(String content) {
        if (addHandler != null) {
            addHandler.add(content, new Action<FavoritePhrase>() {
                @Override
                public void done(final FavoritePhrase model) {
                    if (model != null) {
                        // A null model means the add failed, so neither the store nor the list
                        // changes; on success the phrase is saved locally and appended just above
                        // the add row.
                        store.save(model);
                        TaskExecutor.getInstance().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                adapter.insert(model);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Draws a divider beneath every row, including the add row, and reserves its height as bottom
     * space so the divider does not overlap the next row.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        /**
         * Reused on each draw to read the drawable's padding without allocating inside onDraw.
         */
        Rect padding=new Rect();

        public DividerItemDecoration(Context context) {
            divider=context.getResources().getDrawable(R.drawable.im_padding_10_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For a child whose bottom is at 100 with no margin and a 2-pixel divider, the
                // divider spans 100 to 102, inside the gap that getItemOffsets leaves.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.getPadding(padding);

                // The divider is inset horizontally by both the list's padding and the drawable's
                // own padding.
                divider.setBounds(left+padding.left, top, right-padding.right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
