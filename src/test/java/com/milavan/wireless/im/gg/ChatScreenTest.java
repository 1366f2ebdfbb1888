/*
 * Robolectric tests drive the chat screen through ChatHelper, with ImServer answering requests.
 * They cover opening a chat and refusing to, history from the server and the local store with
 * older pages on pull-down, text sending with its sending and sent states, live messages from the
 * peer with their acks, read receipts, the long-press copy and revoke menu, resending a failed
 * message, and rebinding a card row. Tests that start on an existing session first seed it by
 * calling Chat.serverSend as PEER, then launch with its sessionId. Two helpers turn the adapter
 * and the server history into id-to-text maps so the two can be compared.
 */
package com.milavan.wireless.im.gg;

import static com.milavan.wireless.im.gg.ChatHelper.ME;
import static com.milavan.wireless.im.gg.ChatHelper.PEER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.Chat;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;
import imserver.ImServer;

/** The chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void opensAChatWithTheCourierForTheSignedInUser() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER, "receiverCNUserNick", "王师傅",
                "mobile", "13800000000");

        // Opening signs ME in, as the engine's current user shows.
        assertEquals(ME, IMServiceEngine.getInstance().currentUserId());
        TitleBarView titleBar = (TitleBarView) chat.activity.findViewById(R.id.im_msg_titleBarView);
        assertEquals("王师傅", ((TextView) titleBar.getTitleTV()).getText().toString());
        // The ImageView in the title bar is the call button, and it dials the mobile extra.
        chat.find(titleBar, ImageView.class).performClick();
        Intent dial = shadowOf(chat.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // A new chat lists no messages.
        assertEquals(0, chat.adapter().getItemCount());
    }

    @Test
    public void refusesWhenNobodyIsSignedInOrNobodyIsNamed() throws Exception {
        // With nobody signed in, launch ends with the engine_not_built toast; open passes this
        // check below and fails on the missing receiver id instead.
        ChatHelper.signIn(null);
        ChatHelper chat = ChatHelper.launch("receiverCNUserId", "" + PEER);
        assertTrue(chat.activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.engine_not_built),
                ShadowToast.getTextOfLatestToast());

        // Without receiverCNUserId the screen finishes with the parameter message.
        chat = ChatHelper.open("receiverCNUserNick", "王师傅");
        assertTrue(chat.activity.isFinishing());
        assertEquals("Invalid parameters.", ShadowToast.getTextOfLatestToast());
        // its presenter, listening from its creation, leaves the bus with the screen
        assertFalse(EventBus.getDefault().isRegistered(chat.activity.getPresenter()));
    }

    @Test
    public void showsHistoryFromTheServerAndFromTheStoreAndOlderOnPullDown() throws Exception {
        ChatHelper.start();
        // Session 0 makes the server create one, and m1 to m15 make 15 messages in it.
        long session = Chat.serverSend(PEER, ME, 0, "m1").getLongValue("sessionId");
        for (int i = 2; i <= 15; i++) {
            Chat.serverSend(PEER, ME, session, "m" + i);
        }
        // The pushes queued by those sends are dropped, so the messages reach the screen only by
        // loading history.
        ChatHelper.dropPushes();
        ChatHelper chat = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        // The first load shows the newest 11, m5 to m15, which leaves 15 - 11 = 4 older ones, m1
        // to m4, for the pull-down.
        chat.until(() -> chat.adapter().getItemCount() == 11);
        assertEquals("m5", chat.bubble(0).getText().toString());
        assertEquals("m15", chat.bubble(10).getText().toString());
        // one time header for messages minutes apart at most
        assertEquals(View.VISIBLE, chat.row(0).findViewById(R.id.time_text).getVisibility());
        assertEquals(View.GONE, chat.row(1).findViewById(R.id.time_text).getVisibility());

        chat.pullDown();
        // The pull-down adds those 4, giving 15 with m1 at the top and m5 at position 4.
        chat.until(() -> chat.adapter().getItemCount() == 15);
        assertEquals("m1", chat.bubble(0).getText().toString());
        assertEquals("m5", chat.bubble(4).getText().toString());

        // With the server reset, the reopened screen still lists 11 up to m15, taken from what the
        // first screen stored.
        ImServer.get().reset();
        ChatHelper again = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        again.until(() -> again.adapter().getItemCount() == 11);
        assertEquals("m15", again.bubble(10).getText().toString());
    }

    @Test
    public void sendsATextShownSendingThenSentWithTheServersId() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        synchronized (ImServer.get()) {
            // the server answers only after the screen has shown the message
            chat.send("你好");
            // While the reply is held, the row shows its progress and the input is already
            // cleared.
            assertEquals(View.VISIBLE, chat.row(0).findViewById(R.id.send_state_progress).getVisibility());
            assertEquals("", ((TextView) chat.activity.findViewById(R.id.text_input)).getText().toString());
        }
        chat.until(() -> chat.last().getStatus() == MessageStatus.SEND_SUCCESS);
        JSONObject stored = ChatHelper.history(PEER, chat.last().getSessionId()).get(0);
        // After the reply, the listed message carries the id the server stored for it.
        assertEquals(stored.getLongValue("msgId"), chat.last().getMsgId());
        assertEquals(View.GONE, chat.row(0).findViewById(R.id.send_state_progress).getVisibility());
        assertEquals("未读", readLabel(chat.row(0)));
    }

    @Test
    public void textsSentInARowEachTakeTheirOwnReply() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        synchronized (ImServer.get()) {
            // the server answers only after all three are sent
            chat.send("第一条");
            chat.send("第二条");
            chat.send("第三条");
        }
        // The wait ends only when all three messages have ids, each set by its own reply.
        chat.until(() -> chat.adapter().getItemCount() == 3 && chat.adapter().getMessage(0).getMsgId() != 0
                && chat.adapter().getMessage(1).getMsgId() != 0 && chat.last().getMsgId() != 0);
        long session = chat.last().getSessionId();
        // Both maps are TreeMaps keyed by id, so they are equal only if each bubble shows the text
        // the server stored under that id.
        assertEquals(shown(chat), serverTexts(session));
        assertEquals(3, serverTexts(session).size());

        ChatHelper again = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        again.until(() -> again.adapter().getItemCount() == 3);
        // The reopened screen lists the same three ids and texts.
        assertEquals(serverTexts(session), shown(again));
    }

    /** Each listed message's id with its bubble's text. */
    private static Map<Long, String> shown(ChatHelper chat) {
        // A TreeMap orders the entries by id, whatever the list order.
        Map<Long, String> texts = new TreeMap<>();
        for (int i = 0; i < chat.adapter().getItemCount(); i++) {
            // Every listed message must already have been sent successfully.
            assertEquals(MessageStatus.SEND_SUCCESS, chat.adapter().getMessage(i).getStatus());
            texts.put(chat.adapter().getMessage(i).getMsgId(), chat.bubble(i).getText().toString());
        }
        return texts;
    }

    /** Each message's server id with its text, as the server holds them. */
    private static Map<Long, String> serverTexts(long session) {
        Map<Long, String> texts = new TreeMap<>();
        for (JSONObject message : ChatHelper.history(PEER, session)) {
            // msgContent is itself a JSON string, and its text field holds the message text.
            texts.put(message.getLongValue("msgId"), JSONObject.parseObject(message.getString("msgContent")).getString("text"));
        }
        return texts;
    }

    @Test
    public void showsStoresAndAcksWhatThePeerSendsLive() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        chat.send("在吗");
        chat.until(() -> chat.last().getMsgId() != 0);
        long session = chat.last().getSessionId();

        // The server sends as PEER into the same session and returns the new message id.
        long msgId = Chat.serverSend(PEER, ME, session, "在的").getLongValue("msgId");
        chat.until(() -> chat.adapter().getItemCount() == 2);
        assertEquals("在的", chat.bubble(1).getText().toString());
        // The left content layout marks a message received from the peer.
        assertEquals(View.VISIBLE, chat.row(1).findViewById(R.id.left_content_layout).getVisibility());
        // The server's acks from ME include the live message's id.
        assertTrue(ImServer.get().acks(ME).toString().contains("" + msgId));

        // After a server reset, the reopened screen lists both messages from the store.
        ImServer.get().reset();
        ChatHelper again = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        again.until(() -> again.adapter().getItemCount() == 2);
    }

    @Test
    public void marksShownMessagesReadAndShowsWhetherOwnOnesWereRead() throws Exception {
        ChatHelper.start();
        long session = Chat.serverSend(PEER, ME, 0, "到了吗").getLongValue("sessionId");
        ChatHelper chat = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        chat.until(() -> ChatHelper.history(PEER, session).get(0).getIntValue("msgStatus") == 20);

        chat.send("快到了");
        chat.until(() -> chat.last().getMsgId() != 0);
        assertEquals("未读", readLabel(chat.row(1)));
        JSONObject read = new JSONObject();
        read.put("sessionId", session);
        // msgIds is JSON array text holding the one own message id.
        read.put("msgIds", "[" + chat.last().getMsgId() + "]");
        // PEER reports the message read through this API, and the screen then switches the label
        // to read.
        ImServer.get().call(PEER, "mtop.nbfriend.gmessageservice.sendmessageread", read);
        chat.until(() -> "已读".equals(readLabel(chat.row(1))));
        // The receipt adds no row of its own.
        assertEquals(2, chat.adapter().getItemCount());
    }

    @Test
    public void copiesATextAndRevokesAnOwnMessageFromTheLongPressMenu() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        chat.send("取件码 1234");
        chat.until(() -> chat.last().getMsgId() != 0);

        // longPress returns the menu labels joined by a space and clicks the one named; a fresh
        // own message offers both revoke and copy.
        assertEquals("撤回 复制", chat.longPress(chat.bubble(0), "复制"));
        ClipboardManager clipboard = (ClipboardManager) chat.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("取件码 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        long session = chat.last().getSessionId();
        // Revoking removes the message from the list and from the server's history.
        chat.longPress(chat.bubble(0), "撤回");
        chat.until(() -> chat.adapter().getItemCount() == 0);
        assertTrue(ChatHelper.history(PEER, session).isEmpty());
    }

    @Test
    public void resendsAFailedMessageFromItsFailedIcon() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        // Signing out after opening makes the next send fail.
        ChatHelper.signIn(null);
        chat.send("收到");
        chat.until(() -> chat.last().getStatus() == MessageStatus.SEND_FAILED);
        View failed = chat.row(0).findViewById(R.id.send_state);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());

        // Signing in again comes before the resend, and the positive button confirms it.
        ChatHelper.signIn(ME);
        failed.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chat.until(() -> chat.last().getStatus() == MessageStatus.SEND_SUCCESS && failed.getVisibility() == View.GONE);
        // The resend stores exactly one message on the server.
        assertEquals(1, ChatHelper.history(PEER, chat.last().getSessionId()).size());
    }

    // rules the jobs rest on

    @Test
    public void offersNoRevokeForAMessageOlderThanTwoMinutesNorForAReceivedOne() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        chat.send("早");
        chat.until(() -> chat.last().getMsgId() != 0);
        Chat.serverSend(PEER, ME, chat.last().getSessionId(), "早上好");
        chat.until(() -> chat.adapter().getItemCount() == 2);

        // Moving the creation time 121 s back puts it past two minutes (120 s), so revoke is no
        // longer offered; a null label only reads the menu.
        chat.adapter().getMessage(0).setGmtCreate(new Date(System.currentTimeMillis() - 121 * 1000));
        assertEquals("复制", chat.longPress(chat.bubble(0), null));
        // A received message offers only copy.
        assertEquals("复制", chat.longPress(chat.bubble(1), null));
    }

    @Test
    public void keepsTheMessageAndSaysSoWhenTheServerRefusesTheRevoke() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        chat.send("取消");
        chat.until(() -> chat.last().getMsgId() != 0);
        // After a reset, the server refuses the revoke, so the message stays and a failure toast
        // shows.
        ImServer.get().reset();

        chat.longPress(chat.bubble(0), "撤回");
        chat.until(() -> "撤回失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, chat.adapter().getItemCount());
    }

    @Test
    public void aCardRowBoundToTheNextWaybillShowsItsCardAfterTheFirstWasSent() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER, "mailNO", "SF1001", "address", "西湖路1号");
        chat.until(() -> chat.adapter().getItemCount() == 1);
        // The holder of the first card is kept so it can be bound again below.
        MessageViewHolder row = (MessageViewHolder) chat.list().findViewHolderForAdapterPosition(0);
        TextView send = (TextView) row.itemView.findViewById(R.id.basic_info_send);
        // Sending changes this row's send control, and the rebind below must restore it for the
        // new card.
        send.performClick();
        Map<String, String> waybill = new HashMap<>();
        waybill.put("address", "西湖路1号");
        waybill.put("mailNO", "SF1002");
        ((MessageFragment) chat.activity.getSupportFragmentManager().findFragmentById(R.id.im_message_container))
                .getMessageSendProxy().sendNavCard(MsgDisplayType.DISPLAY, "basic_info_card", "", waybill);
        // Three rows follow: the first card, its sent text and the SF1002 card.
        chat.until(() -> chat.adapter().getItemCount() == 3);

        // the list hands the row on to the new card, as it does while scrolling
        chat.adapter().bindViewHolder(row, 2);
        // Bound to position 2, the row shows SF1002, and its send control is visible, clickable
        // and link-coloured again.
        assertEquals("运单号：SF1002", ((TextView) row.itemView.findViewById(R.id.basic_info_mail_no)).getText().toString());
        assertEquals(View.VISIBLE, ((View) send.getParent()).getVisibility());
        assertTrue(send.isClickable());
        assertEquals(chat.activity.getResources().getColor(R.color.im_link), send.getCurrentTextColor());
    }

    private static String readLabel(View row) {
        TextView label = (TextView) row.findViewById(R.id.right_read_status);
        // Returns null when the label is hidden, as on received messages.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }
}
