/*
 * Tests the message, conversation and phrase stores on Robolectric's SQLite after starting the
 * engine for user 1001. They build rows with small helpers, write them through each store, and
 * read them back. Results are compared as bracketed strings of ids or statuses, so the assertions
 * show the order. The conversation test wraps the store's database module in a proxy that records
 * every cursor it returns, so it can check that a count query closes its cursor.
 */
package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.orm.ConversationStoreImpl;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.send.SendingMessages;
import com.milavan.wireless.im.module.db.IDatabaseModule;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.phrase.orm.PhraseStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/** The message, conversation and phrase stores as the engine builds them, on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * A fresh store is built for every test in setUp, after the engine has started.
     */
    private MessageStore mMessages;

    @Before
    public void setUp() {
        // Signs user 1001 in and starts the engine before any store is created, because the stores
        // work on the engine's database.
        TestEngine.start(1001);
        mMessages = new MessageStoreImpl();
    }

    @Test
    public void messagesArePagedNewestFirstReturnedOldestFirstReplacedMarkedReadAndDeleted() {
        // Session 7 gets messages 1 to 3 at 1000, 2000 and 3000 ms, and session 8 gets message 9
        // at 2500, which session 7 queries must leave out.
        for (int i = 1; i <= 3; i++) {
            mMessages.insert(message(i, 7, i * 1000L, MessageStatus.UNREAD));
        }
        mMessages.insert(message(9, 8, 2500, MessageStatus.UNREAD));

        // query(session, before, count) takes the newest rows first but returns them oldest first:
        // a before of 0 gives 2 and 3, and 2000 gives only 1, the one row older than that time.
        assertEquals("[2, 3]", ids(mMessages.query(7, 0, 2)));
        assertEquals("[1]", ids(mMessages.query(7, 2000, 2)));

        Message edited = message(2, 7, 2000, MessageStatus.READ);
        edited.setContent("{\"text\":\"edited\"}");
        // The list replaces stored message 2, which picks up the new content and READ, and adds
        // message 4.
        mMessages.replace(Arrays.asList(edited, message(4, 7, 4000, MessageStatus.UNREAD)));
        // Marks 1 and 3 read, so only 4 is left UNREAD.
        mMessages.markMessageStatus(new long[]{1, 3}, MessageStatus.READ);
        List<Message> all = mMessages.query(7, 0, 10);
        assertEquals("[1, 2, 3, 4]", ids(all));
        assertEquals("{\"text\":\"edited\"}", all.get(1).getContent());
        assertEquals("[READ, READ, READ, UNREAD]", statuses(all));

        // Both delete forms are used, the list one and the single one, leaving only message 2.
        mMessages.delete(Arrays.asList(all.get(0), all.get(2)));
        mMessages.delete(all.get(3));
        assertEquals("[2]", ids(mMessages.query(7, 0, 10)));
        // Message 9 in session 8 survives the deletes in session 7.
        assertEquals("[9]", ids(mMessages.query(8, 0, 10)));
    }

    @Test
    public void aSendingMessageLoadsAsFailedOnceItIsNoLongerInFlight() {
        mMessages.insert(message(1, 7, 1000, MessageStatus.SENDING));
        mMessages.insert(message(2, 7, 2000, MessageStatus.SENDING));
        // Only key k2 is registered as in flight, so message 1 (key k1) loads as SEND_FAILED and
        // message 2 stays SENDING.
        SendingMessages.getInstance().putSendingMsg("k2");

        assertEquals("[SEND_FAILED, SENDING]", statuses(mMessages.query(7, 0, 10)));
        // The sending set is a singleton, so it is emptied to keep it out of later tests.
        SendingMessages.getInstance().clear();
    }

    @Test
    public void conversationsAreStoredPagedPinnedFirstReadRemovedAndPinned() {
        List<Cursor> cursors = new ArrayList<>();
        // Overriding store() routes every database call this store makes through watchCursors.
        ConversationStore store = new ConversationStoreImpl() {
            @Override
            public IDatabaseModule store() {
                return watchCursors(super.store(), cursors);
            }
        };
        store.insert(conversation("1", 0, 1000));
        store.insert(conversation("2", 2, 500));
        store.insert(conversation("3", 0, 3000));
        // The count is the sum of the unread counts, 0 + 2 + 0.
        assertEquals(2, store.unreadCount());
        // The cursor opened to compute unreadCount is already closed when the count returns.
        assertTrue(cursors.get(0).isClosed());
        Conversation first = store.query("1");
        first.setSummary("updated");
        store.update(first);
        ConversationService service = IMServiceEngine.getInstance().getConversationService();
        ConversationLoader loader = service.createLoader();

        // querySession takes an offset and a count: (1, 1) returns the second row, and (2, 5)
        // returns the single row that is left.
        service.topConversation(store.query("1"), true);
        assertEquals("[1, 2, 3]", conversationIds(loader.querySession(0, 10)));
        assertEquals("[2]", conversationIds(loader.querySession(1, 1)));
        assertEquals("[3]", conversationIds(loader.querySession(2, 5)));
        // The summary saved through store.update is what the service's loader reads.
        assertEquals("updated", loader.queryConversation("1").getSummary());

        store.resetUnread("2");
        service.topConversation(store.query("1"), false);
        assertEquals(0, loader.queryConversation("2").getUnReadCount());
        // With no pin, the order follows showTime newest first: 3000, 1000, 500.
        assertEquals("[3, 1, 2]", conversationIds(loader.querySession(0, 10)));

        service.removeConversation("3");
        assertNull(loader.queryConversation("3"));
        assertEquals("[1, 2]", conversationIds(loader.querySession(0, 10)));
    }

    @Test
    public void phrasesAreSavedListedBySourceAndDeleted() {
        PhraseStore store = new PhraseStore();
        store.save(phrase(1, "take_express", "On my way", 1000));
        store.save(phrase(2, "other", "Elsewhere", 2000));
        store.save(phrase(3, "take_express", "At the door", 3000));

        // Only phrases with this source are listed, in the order they were saved, and each keeps
        // its id and user.
        List<FavoritePhrase> listed = store.query("take_express");
        assertEquals(2, listed.size());
        assertEquals("On my way", listed.get(0).content);
        assertEquals(3, listed.get(1).usualId);
        assertEquals(1001, listed.get(1).userId);
        // A null source applies no filter, so all three phrases come back.
        assertEquals(3, store.query(null).size());

        store.delete(1);
        assertEquals("At the door", store.query("take_express").get(0).content);
        assertEquals(2, store.query("").size());
    }

    private static Message message(long msgId, long sessionId, long time, MessageStatus status) {
        Message message = new Message();
        message.setMsgId(msgId);
        message.setSessionId(sessionId);
        message.setGmtCreate(new Date(time));
        // Each key is "k" plus the id, which the in-flight check in the sending test relies on.
        message.setLocalUniqueKey("k" + msgId);
        message.setMsgType(MessageType.TEXT);
        message.setMsgDisplayType(MsgDisplayType.FLIGHT);
        message.setStatus(status);
        message.setContent("{\"text\":\"m" + msgId + "\"}");
        return message;
    }

    /**
     * The show time and the modified time get the same value, so each conversation has one time.
     */
    private static Conversation conversation(String id, int unread, long showTime) {
        Conversation conversation = new Conversation();
        conversation.setConversationId(id);
        conversation.setUnReadCount(unread);
        conversation.setShowTime(new Date(showTime));
        conversation.setGmtModified(new Date(showTime));
        return conversation;
    }

    private static FavoritePhrase phrase(long id, String source, String content, long time) {
        FavoritePhrase phrase = new FavoritePhrase();
        phrase.usualId = id;
        phrase.source = source;
        phrase.content = content;
        phrase.gmtCreate = new Date(time);
        phrase.gmtModified = phrase.gmtCreate;
        phrase.userId = 1001;
        return phrase;
    }

    /** The database module, keeping each cursor it hands out. */
    private static IDatabaseModule watchCursors(IDatabaseModule module, List<Cursor> cursors) {
        // Forwards each call to the real module unchanged, and records any Cursor it returns.
        return (IDatabaseModule) Proxy.newProxyInstance(IDatabaseModule.class.getClassLoader(),
                new Class<?>[]{IDatabaseModule.class}, (proxy, method, args) -> {
                    Object result = method.invoke(module, args);
                    if (result instanceof Cursor) {
                        cursors.add((Cursor) result);
                    }
                    return result;
                });
    }

    /**
     * Maps each item and relies on List.toString, giving the "[a, b]" form the assertions compare.
     */
    private static <T> String each(List<T> list, Function<T, Object> part) {
        List<Object> parts = new ArrayList<>();
        for (T item : list) {
            parts.add(part.apply(item));
        }
        return parts.toString();
    }

    private static String ids(List<Message> messages) {
        return each(messages, Message::getMsgId);
    }

    private static String statuses(List<Message> messages) {
        return each(messages, Message::getStatus);
    }

    private static String conversationIds(List<Conversation> conversations) {
        return each(conversations, Conversation::getConversationId);
    }
}
