/*
 * Drives the sent-red-packet record list and the sent-packet detail screen under Robolectric
 * against the in-process ImServer. Each test starts the engine for user ME, creates and pays
 * packets through server calls, then builds the activity and waits for its RecyclerView to reach
 * an expected row count before reading texts from rows. Every test must assign mController,
 * because close() tears it down after each test. waitRows also stores the list it finds in mList,
 * which text() reads, so waitRows has to run before text().
 */
package com.milavan.wireless.im.gg.packet.record;

import static com.milavan.wireless.im.gg.packet.send.RedPacketSendActivityTest.assertTitleReads;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.gg.packet.detail.RedPacketSendDetailActivity;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketRecordAndDetailTest {

    /**
     * User id the engine is started for; it also creates every packet as the caller of
     * ImServer.call.
     */
    private static final long ME = 1001;

    /**
     * Set by each test and torn down in close(), so close() needs every test to have built an
     * activity.
     */
    private ActivityController<?> mController;
    /**
     * List found by the last waitRows call; text() and the click in the detail test read rows from
     * it.
     */
    private RecyclerView mList;

    @After
    public void close() {
        mController.pause().stop().destroy();
    }

    /** A packet the signed-in user created for user 2 and paid. */
    private static long paidPacket(String amount, String memo) {
        // Request body for the create call: one receiver, "2", given as a string, size 1 and
        // session 0. The amount stays a string, e.g. "8.8", which the detail screen later shows as
        // "8.80".
        JSONObject data = new JSONObject();
        data.put("type", 1);
        data.put("amount", amount);
        data.put("size", 1);
        data.put("receiverIdList", "2");
        data.put("memo", memo);
        data.put("sessionId", 0);
        // The server answers with the new packet's clusterId. Confirming payment for that id makes
        // the packet paid, and the id is returned so the detail test can ask for that packet's
        // details.
        long clusterId = ImServer.get().call(ME, "mtop.milavan.nbmarketcenter.redpacket.create", data)
                .getLongValue("clusterId");
        ImServer.get().confirmPayment(clusterId);
        return clusterId;
    }

    /**
     * Polls until the activity has a list with this id whose adapter holds exactly rows items,
     * looking the view up again on each try since it may not exist yet. It then runs the main
     * looper 100 ms so the rows get laid out and bound.
     */
    private void waitRows(int list, int rows) throws Exception {
        TestEngine.waitUntil(() -> {
            mList = (RecyclerView) mController.get().findViewById(list);
            return mList != null && mList.getAdapter().getItemCount() == rows;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int position, int id) {
        // A row only has a view holder once scrolled into view and laid out, so text() scrolls,
        // idles the looper, then reads the holder at that adapter position.
        mList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) mList.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    @Test
    public void listsTheUsersPacketsInPagesOf20WithTheirTotal() throws Exception {
        TestEngine.start(ME);
        // Twenty-one packets of amounts 1 to 21: a page of 20 leaves one for a second page, and
        // their total is 1+2+…+21 = 231, shown as "231.00".
        for (int i = 1; i <= 21; i++) {
            paidPacket(String.valueOf(i), "m" + i);
        }
        mController = Robolectric.buildActivity(RedPacketSendRecordActivity.class).setup();
        assertTitleReads(mController.get(), com.milavan.wireless.im.gg.R.id.red_packet_send_record_titleBarView);
        // After the first page there are 21 rows: the total header at 0 and the newest 20 packets
        // at 1 to 20, so the newest, m21 of 21.00, sits at 1.
        waitRows(R.id.red_packet_records_list, 21);

        assertEquals("231.00", text(0, R.id.records_total_amount));
        assertEquals("m21", text(1, R.id.record_item_title));
        assertEquals("21.00", text(1, R.id.record_item_amount));

        // Scrolling to the last loaded row loads the next page, which adds the one remaining
        // packet: 22 rows, with the oldest, m1, at 21.
        mList.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitRows(R.id.red_packet_records_list, 22);
        assertEquals("m1", text(21, R.id.record_item_title));
    }

    @Test
    public void theFirstPageArrivingAfterTheUserLeftTheScreenIsShownWhenTheyComeBack() throws Exception {
        TestEngine.start(ME);
        paidPacket("8.8", "thanks");
        mController = Robolectric.buildActivity(RedPacketSendRecordActivity.class).create().start().resume();
        // the first page is on its way to the screen when the user leaves it
        ImServer.awaitIdle(5000);
        // The activity is paused, stopped and its state saved while the page reply is pending, and
        // idling the looper then delivers that reply while the activity is stopped.
        mController.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        // On return the list must hold the header and the one packet, 2 rows, so a reply that
        // arrives while the screen is stopped still reaches it.
        mController.start().resume();
        waitRows(R.id.red_packet_records_list, 2);
    }

    @Test
    public void theDetailShowsAmountMemoAndReceiversAndLinksToTheRecords() throws Exception {
        TestEngine.start(ME);
        JSONObject data = new JSONObject();
        // The detail screen takes a RedPacketSendDetail under the extra "red_packet_send_detail",
        // so the real one is fetched from the server's detail call for a freshly paid packet.
        data.put("clusterId", paidPacket("8.8", "thanks"));
        RedPacketSendDetail detail = JSON.toJavaObject(ImServer.get().call(ME,
                "mtop.milavan.nbmarketcenter.redpacket.send.cluster.detail", data), RedPacketSendDetail.class);
        mController = Robolectric.buildActivity(RedPacketSendDetailActivity.class,
                new Intent().putExtra("red_packet_send_detail", detail)).setup();
        assertTitleReads(mController.get(), com.milavan.wireless.im.gg.R.id.red_packet_send_detail_titleBarView);
        // Three rows: amount and memo at 0, the one receiver with its status at 1, and the link to
        // the records at 2.
        waitRows(R.id.red_packet_detail_list, 3);

        assertEquals("8.80", text(0, R.id.red_packet_send_amount));
        assertEquals("thanks", text(0, R.id.red_packet_send_comments));
        assertEquals("2", text(1, R.id.red_packet_send_receiver));
        assertEquals("未领取", text(1, R.id.red_packet_send_status));

        // The intent is checked by resolving it through the package manager, which accepts an
        // explicit intent as well as one matched by an intent filter.
        mList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.red_packet_send_record_text).performClick();
        Intent records = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(RedPacketSendRecordActivity.class.getName(),
                mController.get().getPackageManager().resolveActivity(records, 0).activityInfo.name);
    }
}
