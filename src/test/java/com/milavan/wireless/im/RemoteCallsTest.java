/*
 * Robolectric tests of the engine's remote calls against ImServer, with ME signed in by setUp.
 * They cover text sends and a refused send, a cancelled RPC, history loaded from the server, read
 * marks, revokes, favourite phrases, template lists and a red packet flow through presenters.
 * Replies come on other threads, so each test waits through Calls.await or TestEngine.waitUntil
 * before it asserts. Presenters are registered on the default event bus for their requests and
 * unregistered afterwards.
 */
package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.gg.label.IMessageContract;
import com.milavan.wireless.im.gg.label.MessagePresenter;
import com.milavan.wireless.im.gg.label.TemplateListResponseData;
import com.milavan.wireless.im.gg.packet.record.RedPacketSendRecordContract;
import com.milavan.wireless.im.gg.packet.record.RedPacketSendRecordPresenter;
import com.milavan.wireless.im.gg.packet.send.RedPacketSendContract;
import com.milavan.wireless.im.gg.packet.send.RedPacketSendPresenter;
import com.milavan.wireless.im.gg.phrase.add.MtopPhraseAddRpc;
import com.milavan.wireless.im.gg.phrase.remove.MtopPhraseDeleteRPC;
import com.milavan.wireless.im.gg.send.MtopMessageSendRPC;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.rpc.SendRPCListener;
import com.milavan.wireless.im.message.revoke.MessageRevokeListener;
import com.milavan.wireless.im.message.send.MessageSendListener;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imserver.ImServer;

/** The remote calls through the engine's services, the MTOP base and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallsTest {

    /**
     * ME is the engine's user, and PEER acts only through direct server calls.
     */
    private static final long ME = 1001;
    private static final long PEER = 1002;

    @Before
    public void setUp() {
        TestEngine.start(ME);
    }

    @Test
    public void aTextMessageIsSentAndGetsTheServersIdAndTheSentStatus() throws Exception {
        // Session id 0 sends into a new session, and exactly onStart then onSuccess are expected.
        Calls calls = Chat.send(Chat.text(PEER, 0, "hello"));

        assertEquals("[onStart, onSuccess]", calls.names().toString());
        Message sent = calls.arg("onSuccess");
        // A positive id shows that the message took the id from the server's reply.
        assertTrue(sent.getMsgId() > 0);
        assertEquals(MessageStatus.SEND_SUCCESS, sent.getStatus());
        // The status is also persisted, as a new store instance reads it back.
        assertEquals(MessageStatus.SEND_SUCCESS, new MessageStoreImpl().load(sent.getMsgId()).getStatus());
    }

    @Test
    public void aSendTheServerRefusesReachesItsOwnListenerAloneAndIsStoredAsFailed() throws Exception {
        Calls calls = new Calls();
        // Both sends are issued while the test holds the ImServer object's monitor, and the
        // expected order puts both onStart calls before either reply.
        synchronized (ImServer.get()) {
            // a second send waits while the server refuses the first
            Chat.messages().messageSender().send(Chat.text(PEER, 424242, "to a session that does not exist"), calls.as(MessageSendListener.class));
            Chat.messages().messageSender().send(Chat.text(PEER, 0, "hello"), calls.as(MessageSendListener.class));
        }
        // Waiting for the second send's success also covers the first send's error, which the
        // expected order puts before it.
        calls.await("onSuccess");

        assertEquals("[onStart, onStart, onError, onSuccess]", calls.names().toString());
        // onError brings the failed message first and the server's code second.
        assertEquals(424242, ((Message) calls.last("onError")[0]).getSessionId());
        assertEquals("FAIL_BIZ_SESSION_NOT_EXIST", calls.last("onError")[1]);
        // The refused message stays in the store under the session id it was sent to, marked
        // SEND_FAILED.
        Message failed = new MessageStoreImpl().query(424242, 0, 10).get(0);
        assertEquals(MessageStatus.SEND_FAILED, failed.getStatus());
    }

    @Test
    public void aCancelledSendTellsItsListenerNothing() throws Exception {
        // The RPC is built directly, not through the engine's message sender.
        MtopMessageSendRPC rpc = new MtopMessageSendRPC();
        Calls calls = new Calls();
        synchronized (ImServer.get()) {
            // the server answers only after the cancel
            rpc.send(Chat.text(PEER, 0, "hello"), calls.as(SendRPCListener.class));
            rpc.cancel();
        }
        TestEngine.waitUntil(() -> true);

        // An empty list means the cancelled RPC called none of its listener's methods.
        assertEquals("[]", calls.names().toString());
    }

    @Test
    public void aHistoryPageComesFromTheServerWhenTheStoreHasNoneAndIsThenStored() throws Exception {
        // Sent from the user's other device: the server has them, this store does not.
        long session = Chat.serverSend(ME, PEER, 0, "one").getLongValue("sessionId");
        Chat.serverSend(ME, PEER, session, "two");
        Chat.serverSend(ME, PEER, session, "three");

        // A page of two from offset 0 brings the two newest messages, oldest first, so "one" is
        // left out.
        List<Message> page = Chat.messages().createMessageLoader().queryMessage(session, 0, 2);

        assertEquals("{\"text\":\"two\"}", page.get(0).getContent());
        assertEquals("{\"text\":\"three\"}", page.get(1).getContent());
        // The signed-in user sent these from another device, so they count as sent by this user.
        assertTrue(page.get(1).isMsgSender());
        // Only the fetched page is stored, so the store holds two messages, not three.
        assertEquals(2, new MessageStoreImpl().query(session, 0, 10).size());
    }

    @Test
    public void receivedMessagesAreMarkedReadOnTheServerAndInTheStore() throws Exception {
        long session = Chat.serverSend(PEER, ME, 0, "are you there?").getLongValue("sessionId");
        List<Message> shown = Chat.awaitStored(session, 1);

        // Reading the shown messages is expected to update both the local store and the server.
        Chat.messages().createMessageReader().read(session, shown);

        TestEngine.waitUntil(() ->
                new MessageStoreImpl().load(shown.get(0).getMsgId()).getStatus() == MessageStatus.READ);
        // The server-side status is checked through PEER's own load of the session, not through
        // the engine.
        assertEquals(20, peerView(session).getIntValue("msgStatus"));
    }

    @Test
    public void anOwnMessageIsRevokedAndAnotherUsersIsNot() throws Exception {
        long session = Chat.serverSend(PEER, ME, 0, "hi").getLongValue("sessionId");
        Message theirs = Chat.awaitStored(session, 1).get(0);
        Message mine = Chat.send(Chat.text(PEER, session, "oops")).arg("onSuccess");
        Calls revoked = new Calls();

        Chat.messages().createMessageRevoker().revoke(mine, revoked.as(MessageRevokeListener.class));
        // Counting the calls separates the first revoke's result from the second, because arg
        // reads only the last call.
        TestEngine.waitUntil(() -> revoked.count("onRevoke") == 1);
        assertEquals(true, revoked.arg("onRevoke"));
        Chat.messages().createMessageRevoker().revoke(theirs, revoked.as(MessageRevokeListener.class));
        TestEngine.waitUntil(() -> revoked.count("onRevoke") == 2);
        assertEquals(false, revoked.arg("onRevoke"));

        // The revoked message is gone from the store, and only the other user's message remains in
        // the session.
        assertNull(new MessageStoreImpl().load(mine.getMsgId()));
        assertEquals(1, new MessageStoreImpl().query(session, 0, 10).size());
    }

    @Test
    public void aConversationIsMarkedReadLocallyAndOnTheServer() throws Exception {
        // The conversation id is the session id as a string.
        String id = String.valueOf(Chat.serverSend(PEER, ME, 0, "parcel?").getLongValue("sessionId"));
        ConversationService conversations = IMServiceEngine.getInstance().getConversationService();
        // The conversation appears asynchronously after the incoming message is handled.
        TestEngine.waitUntil(() -> conversations.createLoader().queryConversation(id) != null);
        assertEquals(1, conversations.createLoader().queryConversation(id).getUnReadCount());

        conversations.createReader().read(id);

        // The local unread count is checked at once after read(), while the server's status is
        // awaited below.
        assertEquals(0, conversations.createLoader().queryConversation(id).getUnReadCount());
        TestEngine.waitUntil(() -> peerView(Long.parseLong(id)).getIntValue("msgStatus") == 20);
    }

    @Test
    public void phrasesAreAddedAndDeletedEachCallbackRunningOnce() throws Exception {
        // The callbacks run on other threads, so the list is synchronized.
        List<FavoritePhrase> shown = Collections.synchronizedList(new ArrayList<FavoritePhrase>());
        new MtopPhraseAddRpc("On my way", shown::add, "take_express").add();
        TestEngine.waitUntil(() -> shown.size() == 1);
        new MtopPhraseAddRpc("At the door", shown::add, "take_express").add();
        // Waiting for two or more, not exactly two, lets an extra callback show up in the size
        // check below.
        TestEngine.waitUntil(() -> shown.size() >= 2);

        assertEquals(2, shown.size());
        FavoritePhrase first = shown.get(0);
        assertEquals("take_express", first.source);
        // The server fills in the phrase's id and creation time.
        assertTrue(first.usualId > 0 && first.gmtCreate != null);

        List<Boolean> deleted = Collections.synchronizedList(new ArrayList<Boolean>());
        new MtopPhraseDeleteRPC(first, deleted::add).delete();
        TestEngine.waitUntil(() -> deleted.size() == 1);
        // Deleting the same phrase a second time reports false, as the expected "[true, false]"
        // shows.
        new MtopPhraseDeleteRPC(first, deleted::add).delete();
        TestEngine.waitUntil(() -> deleted.size() >= 2);
        assertEquals("[true, false]", deleted.toString());
    }

    @Test
    public void theTemplateListForANamespaceAndLogisticStatusArrives() throws Exception {
        MessagePresenter presenter = new MessagePresenter();
        Calls view = new Calls();
        presenter.bindView(view.as(IMessageContract.View.class));
        // The presenter must be registered on the event bus before the query, or the result event
        // would not reach it.
        presenter.registeEventBus(false);

        presenter.queryTemplateList("courier", "WAIT_PICKUP");
        TemplateListResponseData data = view.await("renderLabelView");
        // Unregistering keeps this presenter off the process-wide default bus once the test has
        // its answer.
        presenter.unregisterEventBus();

        assertEquals(2, data.result.size());
        assertEquals("text", data.result.get(0).type);
        assertEquals("time", data.result.get(1).params.variable);
    }

    @Test
    public void aRedPacketIsCreatedPaidOnlyOnceConfirmedAndItsDetailAndRecordsFetched() throws Exception {
        RedPacketSendPresenter sender = new RedPacketSendPresenter();
        Calls sendView = new Calls();
        sender.bindView(sendView.as(RedPacketSendContract.View.class));
        sender.registeEventBus(false);

        // An amount of "0" fails, while "1.5" below leads to pay with the new clusterId.
        sender.createRedPacket(1, "0", 1, 0L, String.valueOf(PEER), "Thanks");
        sendView.await("createRedPacketFailed");
        sender.createRedPacket(1, "1.5", 1, 0L, String.valueOf(PEER), "Thanks");
        Long clusterId = sendView.await("pay");
        // A status check before the server confirms the payment fails too, giving the second
        // createRedPacketFailed.
        sender.checkPaymentStatus(clusterId);
        TestEngine.waitUntil(() -> sendView.count("createRedPacketFailed") == 2);
        ImServer.get().confirmPayment(clusterId);
        sender.checkPaymentStatus(clusterId);
        // Once the payment is confirmed, sendRedPacket carries the same clusterId.
        assertEquals(clusterId, sendView.await("sendRedPacket"));
        sender.unregisterEventBus();

        MessagePresenter chat = new MessagePresenter();
        Calls chatView = new Calls();
        chat.bindView(chatView.as(IMessageContract.View.class));
        chat.registeEventBus(false);
        chat.requestRedPacketSendDetail(clusterId);
        RedPacketSendDetail detail = chatView.await("showRedPacketSendDetail");
        chat.unregisterEventBus();
        // The detail gives the 1.5 amount with two decimals, and its first receiver is PEER.
        assertEquals("1.50", detail.amount);
        assertEquals(Long.valueOf(PEER), detail.list.get(0).receiverId);

        RedPacketSendRecordPresenter records = new RedPacketSendRecordPresenter();
        Calls recordView = new Calls();
        records.bindView(recordView.as(RedPacketSendRecordContract.View.class));
        records.registeEventBus(false);
        records.requestRedPacketSendRecord(0, 20);
        RedPacketSendRecord record = recordView.await("updateRecordList");
        records.unregisterEventBus();
        assertEquals("1.50", record.totalAmount);
        // The record list's first entry is the packet created above, and the total shows the same
        // two-decimal amount.
        assertEquals(clusterId, record.records.get(0).clusterId);
    }

    /** The first message of the session as the other party loads it from the server. */
    private static JSONObject peerView(long session) {
        JSONObject data = new JSONObject();
        data.put("sessionId", session);
        data.put("count", 10);
        // PEER loads up to ten messages of the session from the server, and the first entry of
        // messageList is returned.
        return ImServer.get().call(PEER, "mtop.nbfriend.im.message.load", data)
                .getJSONArray("messageList").getJSONObject(0);
    }
}
