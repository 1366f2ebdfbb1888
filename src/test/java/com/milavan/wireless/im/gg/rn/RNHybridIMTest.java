/*
 * Checks the RNHybridIM bridge against the engine's conversation store. Starting from two
 * conversations with one unread message each, the bridge's list must match the stored order and
 * counts, and a registered listener must hear a new message raise an unread count to 2. Removing a
 * conversation by id must then leave only the other one. Heard items go into a
 * CopyOnWriteArrayList because the listener may run on a thread other than the test's polling
 * loop.
 */
package com.milavan.wireless.im.gg.rn;

import static com.milavan.wireless.im.Chat.serverSend;
import static com.milavan.wireless.im.ui.SessionFragmentTest.stored;
import static com.milavan.wireless.im.ui.SessionFragmentTest.startWithTwoUnreadConversations;
import static com.milavan.wireless.im.ui.SessionFragmentTest.waitStored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.rn.RNConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RNHybridIMTest {

    private static final long ME = 1001;

    @Test
    public void givesTheConversationsAsRNObjectsHearsChangesAndRemovesOne() throws Exception {
        startWithTwoUnreadConversations();
        RNHybridIM bridge = new RNHybridIM();

        List<Conversation> conversations = stored();
        List<RNConversation> list = bridge.getConversationList(0, 0);
        assertEquals(2, list.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(conversations.get(i).getConversationId(), list.get(i).getConversationId());
            assertEquals(1, list.get(i).getUnreadCount());
        }

        List<RNConversation> heard = new CopyOnWriteArrayList<>();
        bridge.registerConversationChangeListener(heard::addAll);
        serverSend(2, ME, 0, "again");
        // The latest heard item is the one checked, since earlier callbacks may still carry the
        // old count of 1.
        TestEngine.waitUntil(() -> !heard.isEmpty() && heard.get(heard.size() - 1).getUnreadCount() == 2);

        String id = heard.get(0).getConversationId();
        bridge.removeConversation(id);
        list = bridge.getConversationList(0, 0);
        assertEquals(1, list.size());
        assertNotEquals(id, list.get(0).getConversationId());
    }
}
