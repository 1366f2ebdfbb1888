/*
 * Drives SessionFragment inside a bare FragmentActivity against the engine of user ME, with
 * conversations made by serverSend messages or pushed straight into the conversation receive
 * handler. show() attaches the fragment, records tapped conversations in mOpened, and waits until
 * the adapter has the expected row count and matching list visibility. row(), text() and
 * longPressMenu() then read bound rows from mList, so they only work after show() or layout(). The
 * static helpers stored(), waitStored() and startWithTwoUnreadConversations() read the store
 * through the conversation loader and are reused by the RN bridge test.
 */
package com.milavan.wireless.im.ui;

import static com.milavan.wireless.im.Chat.serverSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SessionFragmentTest {

    private static final long ME = 1001;

    /**
     * Conversations handed to the fragment's item click callback, in click order.
     */
    private final List<Conversation> mOpened = new ArrayList<>();
    private RecyclerView mList;
    private SessionFragment mFragment;

    public static List<Conversation> stored() {
        // Reads up to 1000 conversations from offset 0 straight from the store, not from the
        // fragment.
        return IMServiceEngine.getInstance().getConversationService().createLoader().querySession(0, 1000);
    }

    /**
     * First stored conversation whose title and unread count both match, or null. Here titles are
     * the other user's id as text, e.g. "2" for the conversation with user 2.
     */
    static Conversation stored(String title, int unread) {
        for (Conversation conversation : stored()) {
            if (title.equals(conversation.getTitle()) && conversation.getUnReadCount() == unread) {
                return conversation;
            }
        }
        return null;
    }

    public static void waitStored(String title, int unread) throws Exception {
        // Server messages are stored asynchronously, so callers poll until such a conversation
        // exists.
        TestEngine.waitUntil(() -> stored(title, unread) != null);
    }

    /** Starts the engine of ME; users 2 and 3 each send ME one text, each in a conversation of its own. */
    public static void startWithTwoUnreadConversations() throws Exception {
        TestEngine.start(ME);
        serverSend(2, ME, 0, "a");
        serverSend(3, ME, 0, "b");
        waitStored("2", 1);
        waitStored("3", 1);
    }

    private void show(int rows) throws Exception {
        // commitNow attaches the fragment synchronously, so getView() is already set on the next
        // line.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        mFragment = new SessionFragment();
        mFragment.setOnItemClick(mOpened::add);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        mList = (RecyclerView) mFragment.getView().findViewById(R.id.session_list);
        // The list must be GONE when empty and VISIBLE otherwise, so the wait also covers
        // switching to the empty view.
        TestEngine.waitUntil(() -> mList.getAdapter().getItemCount() == rows && mList.getVisibility() == (rows == 0 ? View.GONE : View.VISIBLE));
        layout();
    }

    private void layout() {
        // Idling the main looper 100 ms lets posted adapter updates and layout passes run before
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position) {
        // Only positions that are laid out have a view holder, so the position must be on screen
        // after a layout.
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog longPressMenu(int position) {
        // The long-press menu is an AlertDialog; the one shown last is taken as the menu.
        row(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private TextView text(int position, int id) {
        return (TextView) row(position).findViewById(id);
    }

    @Test
    public void listsTheUsersConversationsPinnedThenUnreadThenNewestWithBadges() throws Exception {
        TestEngine.start(ME);
        serverSend(2, ME, 0, "a");
        for (int i = 0; i < 100; i++) {
            serverSend(3, ME, 0, "b" + i);
        }
        serverSend(4, ME, 0, "c");
        // Sent by ME to user 5, so conversation "5" has 0 unread.
        serverSend(ME, 5, 0, "d");
        waitStored("3", 100);
        waitStored("5", 0);
        // Conversation 2 is pinned, so it comes first. Then come 4 and 3, both unread, with 4
        // newer, and last 5 with none unread; the 100 unread of 3 show as "99+".
        IMServiceEngine.getInstance().getConversationService().topConversation(stored("2", 1), true);

        show(4);

        String[] titles = {"2", "4", "3", "5"};
        String[] badges = {"1", "1", "99+", "0"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(i, R.id.session_title).getText().toString());
            assertEquals(badges[i], text(i, R.id.session_unread).getText().toString());
        }
        assertEquals("c", text(1, R.id.session_summary).getText().toString());
        assertEquals(View.VISIBLE, text(2, R.id.session_unread).getVisibility());
        // A row with 0 unread still has the text "0" but hides it as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, text(3, R.id.session_unread).getVisibility());
    }

    @Test
    public void loadsTheNextPageWhenScrolledNearTheEnd() throws Exception {
        TestEngine.start(ME);
        List<Conversation> pushed = new ArrayList<>();
        // 320 conversations whose showTime grows one second per index, so u319 is the newest and
        // u0 the oldest, sorting last.
        for (int i = 0; i < 320; i++) {
            Conversation conversation = new Conversation();
            conversation.setConversationId(String.valueOf(5000 + i));
            conversation.setConversationType("p2p");
            conversation.setTitle("u" + i);
            conversation.setShowTime(new Date(1000L * i));
            conversation.setGmtCreate(new Date(0));
            conversation.setGmtModified(new Date(1000L * i));
            pushed.add(conversation);
        }
        IMServiceEngine.getInstance().getConversationService().createReceiveHandler().onReceive(pushed, null);
        TestEngine.waitUntil(() -> stored().size() == 320);
        // The first page holds SessionPresenter.INITIAL_ITEM rows, and scrolling to 299 must load
        // the rest, up to all 320 with u0 at 319.
        show(SessionPresenter.INITIAL_ITEM);

        mList.scrollToPosition(299);
        layout();

        TestEngine.waitUntil(() -> mList.getAdapter().getItemCount() == 320);
        assertEquals("u0", ((SessionAdapter) mList.getAdapter()).getConversation(319).getTitle());
    }

    @Test
    public void aMessageFromTheOtherPartyUpdatesItsRowAndATapOpensItAndClearsItsBadge() throws Exception {
        TestEngine.start(ME);
        serverSend(2, ME, 0, "hello");
        waitStored("2", 1);
        show(1);

        serverSend(2, ME, 0, "again");
        // The existing row is updated in place: still one row, with badge 2 and the latest text as
        // summary.
        TestEngine.waitUntil(() -> ((SessionAdapter) mList.getAdapter()).getConversation(0).getUnReadCount() == 2);
        layout();
        assertEquals(1, mList.getAdapter().getItemCount());
        assertEquals("2", text(0, R.id.session_unread).getText().toString());
        assertEquals("again", text(0, R.id.session_summary).getText().toString());

        // The tap hands the conversation to the click callback and clears its badge, which becomes
        // INVISIBLE.
        row(0).performClick();
        layout();

        assertEquals(stored("2", 2).getConversationId(), mOpened.get(0).getConversationId());
        assertEquals(View.INVISIBLE, text(0, R.id.session_unread).getVisibility());
    }

    @Test
    public void aLongPressOffersDeleteAndTheConfirmedConversationLeavesListAndStore() throws Exception {
        startWithTwoUnreadConversations();
        show(2);

        String title = text(0, R.id.session_title).getText().toString();
        AlertDialog menu = longPressMenu(0);
        // Item 0 of the menu is the delete entry; confirming the dialog that follows removes the
        // conversation from both the adapter and the store.
        assertEquals("删除", ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();

        assertEquals(1, mList.getAdapter().getItemCount());
        assertEquals(1, stored().size());
        assertFalse(title.equals(stored().get(0).getTitle()));
        assertFalse(title.equals(text(0, R.id.session_title).getText().toString()));
    }

    @Test
    public void aLongPressPinsTheConversationToTheTop() throws Exception {
        startWithTwoUnreadConversations();
        show(2);

        String title = text(1, R.id.session_title).getText().toString();
        AlertDialog menu = longPressMenu(1);
        // Item 1 is the pin entry; it moves the second row to the top and marks that conversation
        // as top in the store.
        assertEquals("置顶", ((MenuItem) menu.getListView().getAdapter().getItem(1)).getTitle().toString());
        shadowOf(menu).clickOnItem(1);
        layout();

        assertEquals(title, text(0, R.id.session_title).getText().toString());
        assertTrue(stored(title, 1).isTop());
    }

    @Test
    public void aConversationUpdatedWithANewerTimeMovesUp() throws Exception {
        TestEngine.start(ME);
        serverSend(ME, 2, 0, "a");
        serverSend(ME, 3, 0, "b");
        waitStored("2", 0);
        waitStored("3", 0);
        show(2);

        SessionAdapter adapter = (SessionAdapter) mList.getAdapter();
        Conversation older = stored(text(1, R.id.session_title).getText().toString(), 0);
        // The lower row's showTime is set one minute past the top row's and given straight to the
        // adapter's update, which must re-sort it to position 0.
        older.setShowTime(new Date(adapter.getConversation(0).getShowTime().getTime() + 60000));
        adapter.update(older);
        layout();

        assertEquals(older.getTitle(), text(0, R.id.session_title).getText().toString());
    }

    @Test
    public void onlyChatsAndPublicAccountsOfferDelete() throws Exception {
        TestEngine.start(ME);
        Conversation notice = new Conversation();
        notice.setConversationId("notice");
        // A work-notify conversation gets no menu at all, so a long press shows no dialog.
        notice.setConversationType(ConversationType.WorkNotify.getText());
        notice.setShowTime(new Date());
        notice.setGmtCreate(new Date());
        notice.setGmtModified(new Date());
        IMServiceEngine.getInstance().getConversationService().createReceiveHandler()
                .onReceive(Collections.singletonList(notice), null);
        show(1);

        row(0).performLongClick();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoConversationsTheEmptyViewShows() throws Exception {
        TestEngine.start(ME);

        show(0);

        // With zero rows the emptyText view is shown and the list is GONE.
        assertEquals(View.VISIBLE, mFragment.getView().findViewById(R.id.emptyText).getVisibility());
        assertEquals(View.GONE, mList.getVisibility());
    }
}
