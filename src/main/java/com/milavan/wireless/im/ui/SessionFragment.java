/*
 * Shows the conversation list in a RecyclerView and lets the user delete or pin conversations from
 * a long-press context menu. When the host activity is created, the fragment builds its adapter
 * from the click, bind and sort hooks set earlier. It then wires scrolling, the menu and dividers,
 * and creates a SessionPresenter, which loads the first page in the background and returns it
 * through appendSession. Scrolling near the end asks the presenter for another page. Change events
 * from the conversation service reach the adapter on the UI thread through a listener that is
 * registered on creation and removed in onDestroy.
 */
package com.milavan.wireless.im.ui;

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
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.conversation.receiver.ConversationChangeListener;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.widget.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TaskExecutor;

public class SessionFragment extends Fragment implements SessionContract.View{
    private RecyclerView recyclerView;
    private View emptyText;
    /**
     * Handed to the adapter only when the adapter is built in onActivityCreated, so setOnItemClick
     * must be called before then to have any effect.
     */
    private SessionAdapter.OnItemClick onItemClick;
    /**
     * Both suppliers are read once in onActivityCreated; when one is null the matching adapter
     * setter is simply not called.
     */
    private Supplier<SessionAdapter.OnBindConversationViewHolder> supplierOnBind;
    private Supplier<SessionAdapter.OnSortListener> sortListenerSupplier;
    private SessionAdapter adapter;

    private SessionContract.Presenter presenter;

    public void setOnItemClick(SessionAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_session_layout, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.session_list);
        emptyText = root.findViewById(R.id.emptyText);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SessionAdapter();
        adapter.setItemClick(onItemClick);
        if(supplierOnBind != null) adapter.setOnBindListener(supplierOnBind.get());
        if(sortListenerSupplier != null) adapter.setSortListener(sortListenerSupplier.get());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        // Each time the list scrolls near its end, this asks the presenter for ONLOAD_STEP (50)
        // more conversations, passing the adapter's current item count as the first argument.
        recyclerView.setOnScrollListener(new LoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                presenter.loadMoreSession(adapter.getItemCount(), SessionPresenter.ONLOAD_STEP);
            }
        });
        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                Conversation conversation = getConversationFromMenu(menuInfo);
                if (conversation != null && (ConversationType.P2P.getText().equals(conversation.getConversationType())
                        || ConversationType.PublicAccount.getText().equals(conversation.getConversationType()))) {
                    // 如果是人与人，或者公共账号的话才显示删除和置顶
                    String menuDeleteTitle = v.getContext().getString(R.string.menu_delete);
                    String menuTopTitle = null;
                    if(conversation.isTop()) {
                        menuTopTitle = v.getContext().getString(R.string.menu_cancel_top);
                    }else {
                        menuTopTitle = v.getContext().getString(R.string.menu_top);
                    }
                    menu.add(0, MENU_DELETE_ID, 0, menuDeleteTitle);
                    menu.add(0, MENU_TOP_ID, 0, menuTopTitle);
                }
            }
        });
        // Looked up on every call, so the presenter gets null, and skips its work, while the IM
        // engine is not initialised.
        Supplier<ConversationService> serviceSupplier = new Supplier<ConversationService>() {
            @Override
            public ConversationService get() {
                return IMServiceEngine.isInitSuccess() ? IMServiceEngine.getInstance().getConversationService() : null;
            }
        };
        // The presenter exists only from here on, and the scroll and menu callbacks above use it.
        // The first load of INITIAL_ITEM (300) conversations runs in the background and reaches
        // the adapter through appendSession.
        presenter = new SessionPresenter(this, serviceSupplier);
        presenter.loadSession(SessionPresenter.INITIAL_ITEM);
        registerReceiver();
    }

    /**
     * Returns the conversation under the long-pressed row. It returns null when the menu info is
     * not ClickableRecyclerView's item info, so menus from other sources fall through to default
     * handling.
     */
    private Conversation getConversationFromMenu(ContextMenu.ContextMenuInfo menuInfo) {
        Conversation conversation = null;
        if(isViewHolderMenuItem(menuInfo)) {
            ClickableRecyclerView.MenuInfo itemMenuInfo = (ClickableRecyclerView.MenuInfo) menuInfo;
            conversation = adapter.getConversation(itemMenuInfo.position);
        }
        return conversation;
    }

    /**
     * Ids of the two entries added in the context menu; onContextItemSelected dispatches on them.
     */
    private static final int MENU_DELETE_ID = 1;
    private static final int MENU_TOP_ID = 2;

    /**
     * The event is consumed only for a conversation row and one of the two known ids; anything
     * else goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        Conversation conversation = getConversationFromMenu(item.getMenuInfo());
        if(conversation == null) {
            handled = super.onContextItemSelected(item);
        }else {
            switch (item.getItemId()) {
                case MENU_DELETE_ID:
                    handled = true;
                    showDeleteDialog(conversation);
                    break;
                case MENU_TOP_ID:
                    handled = true;
                    topSession(conversation);
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Flips the pinned state. The service is told first, then the local Conversation object is
     * changed and the adapter refreshes only that item, so no reload is needed. Example: a pinned
     * conversation (isTop true) is sent topConversation(c, false) and then marked unpinned.
     */
    private void topSession(Conversation conversation) {
        boolean topped = conversation.isTop();
        presenter.topConversation(conversation, !topped);
        conversation.setIsTop(!topped);
        List<Conversation> changed = new ArrayList<Conversation>();
        changed.add(conversation);
        adapter.update(changed);
    }

    private boolean isViewHolderMenuItem(ContextMenu.ContextMenuInfo menuInfo) {
        return menuInfo != null && menuInfo instanceof ClickableRecyclerView.MenuInfo;
    }

    /**
     * Deletes only after the user confirms. OK requests removal from the service and drops the row
     * from the adapter at once, without waiting for a change event; Cancel just dismisses the
     * dialog.
     */
    private void showDeleteDialog(final Conversation conversation) {
        if(conversation != null) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.session_menu_delete_dialog_tip)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.delete(conversation);
                            adapter.remove(conversation);
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .create()
                    .show();
        }

    }

    /**
     * The presenter calls this from a background thread, so the adapter change and the visibility
     * switch are posted to the UI thread. When the adapter is still empty after appending, the
     * empty hint replaces the list; otherwise the list is shown.
     */
    @Override
    public void appendSession(final List<Conversation> list) {
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.append(list);
                //默认初始列表为空的情况
                if(adapter.getItemCount()==0){
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Called from the change listener, so the adapter update is posted to the UI thread.
     */
    @Override
    public void updateSession(final List<Conversation> list) {
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.update(list);
            }
        });
    }

    /**
     * Registered with the conversation service in registerReceiver. Null or empty change batches
     * are ignored; the rest go to updateSession.
     */
    private ConversationChangeListener changeListener = new ConversationChangeListener() {
        @Override
        public void onChange(List<Conversation> list) {
            if(list != null && list.size() > 0) {
                updateSession(list);
            }
        }
    };

    /**
     * Pairs with registerReceiver in onActivityCreated, so the service stops calling into this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * The listener is wrapped in a supplier that is read in onActivityCreated, so it must be set
     * before the activity is created to reach the adapter.
     */
    public void setSessionOnBindViewHolderListener(final SessionAdapter.OnBindConversationViewHolder listener) {
        this.supplierOnBind = new Supplier<SessionAdapter.OnBindConversationViewHolder>() {
            @Override
            public SessionAdapter.OnBindConversationViewHolder get() {
                return listener;
            }
        };
    }

    /**
     * Same timing rule as the bind listener: only a sort listener set before onActivityCreated
     * reaches the adapter.
     */
    public void setSortListener(final SessionAdapter.OnSortListener listener) {
        this.sortListenerSupplier = new Supplier<SessionAdapter.OnSortListener>() {
            @Override
            public SessionAdapter.OnSortListener get() {
                return listener;
            }
        };
    }

    /**
     * Fires onLoadMore once the last item comes into view, then waits until the item count grows
     * before firing again. Example: after 300 items load, the first scroll sets previousTotal to
     * 300 and clears loading. With 8 rows visible and position 292 first visible, 300 − 8 ≤ 292
     * triggers a load, and loading stays set until the count passes 300.
     */
    public abstract class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
        int firstVisibleItem, visibleItemCount,
                totalItemCount;

        /**
         * Starts true so the first trigger waits for items to arrive. If a load adds nothing, the
         * count never grows and no further load is requested.
         */
        private boolean loading = true;
        private int previousTotal = 0;
        /**
         * Incremented before each onLoadMore call, so the first value passed is 2.
         */
        private int currentPage = 1;
        private LinearLayoutManager mLinearLayoutManager;

        public LoadMoreOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // These three values are recomputed on every scroll event.
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager
                    .findFirstVisibleItemPosition();

            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
                currentPage++;
                onLoadMore(currentPage);
                loading = true;
            }
        }

        public abstract void onLoadMore(int currentPage);
    }
    /**
     * Draws a divider under each row. getItemOffsets reserves 10 px above each item and the
     * drawable's height below it, and onDraw paints the drawable into that lower gap.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerItemDecoration(Context context) {
            divider = context.getResources().getDrawable(R.drawable.im_divider);
        }

        /**
         * The divider spans the list's width inside its horizontal padding, starting just below
         * the child's bottom margin.
         */
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //间隔
            outRect.set(0,10,0,divider.getIntrinsicHeight());
        }


    }

    /**
     * Works only once the IM engine has initialised; otherwise the fragment gets no change events
     * and an error is logged.
     */
    private void registerReceiver() {
        if(IMServiceEngine.isInitSuccess())
            IMServiceEngine.getInstance().getConversationService().addConversationChangeListener(changeListener);
        else
            Log.e("Session_fragment", "No instance built, make sure user login and engine has been initialized.");
    }


    private void unregisterReceiver() {
        if(IMServiceEngine.isInitSuccess())
            IMServiceEngine.getInstance().getConversationService().removeConversationChangeListener(changeListener);
        else
            Log.e("Session_fragment", "No instance built, make sure user login and engine has been initialized.");
    }

}
