/*
 * Robolectric tests of the red-packet fragments, each shown in a Host activity that records the
 * page offsets the pickup-record fragment requests and the last view clicked. show() swaps a
 * fragment into the content view and then runs the main looper for a second before its views are
 * read. The tests cover what the opened and unopened cards display and do on click, the header and
 * rows of the pickup-record list, its requests for further pages as it is scrolled to the end, and
 * the send-record fragment finishing its activity when it has no record.
 */
package com.milavan.wireless.im.ui.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;
import com.milavan.wireless.im.ui.packet.pickup.record.PickupRedPacketRecordFragment;
import com.milavan.wireless.im.ui.packet.pickup.record.RedPacketPickupRecord;
import com.milavan.wireless.im.ui.packet.pickup.record.RedPacketPickupRecordItem;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPacketFragmentsTest {

    /** A host of the receiving-side fragments, which have none in the app. */
    public static class Host extends FragmentActivity
            implements PickupRedPacketRecordFragment.OnDataInteractListener, View.OnClickListener {
        /**
         * Each offset passed to onPageRequest, in order; the paging test compares the whole list,
         * so a repeated request shows up as a duplicate.
         */
        final List<Integer> mPages = new ArrayList<>();
        /**
         * The opened fragment is expected to pass the click on its records link to this activity.
         */
        View mClicked;

        @Override
        public void onPageRequest(int offset, int pageSize) {
            mPages.add(offset);
        }

        @Override
        public void onClick(View view) {
            mClicked = view;
        }
    }

    private Host mHost;

    @Before
    public void start() {
        // Runs before the activity is set up, so the engine is started before any fragment is
        // created.
        TestEngine.start(1001);
        mHost = Robolectric.setupActivity(Host.class);
    }

    private View show(Fragment fragment) {
        // commitNow applies the replacement at once, so the fragment's view exists; the one-second
        // idle then runs whatever the fragment posted to the main looper.
        mHost.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theOpenedAndUnopenedFragmentsShowTheModelTheyAreGiven() {
        RedPacketViewModel model = new RedPacketViewModel();
        model.setClusterId(7);
        model.setSenderId(2);
        model.setAvatarUrl("/avatar.png");
        model.setRedPacketSenderName("Li");
        model.setTip("thanks");
        model.setAmount("8.80");
        model.setStatus("已领取");

        View opened = show(OpenedRedPacketFragment.newInstance(model));
        // The title is expected to be the sender name followed by 的红包; tip, amount and status are
        // shown as given.
        assertEquals("Li的红包", text(opened, R.id.txtTitle));
        assertEquals("thanks", text(opened, R.id.txtTip));
        assertEquals("8.80", text(opened, R.id.txtAmount));
        assertEquals("已领取", text(opened, R.id.txtStatus));
        // The avatar URL is expected as the image view's tag.
        assertEquals("/avatar.png", opened.findViewById(R.id.imgAvatar).getTag());
        opened.findViewById(R.id.txtRecords).performClick();
        assertSame(opened.findViewById(R.id.txtRecords), mHost.mClicked);

        List<RedPacketViewModel> opening = new ArrayList<>();
        UnopenedRedPacketFragment unopened = UnopenedRedPacketFragment.newInstace(model);
        unopened.setOnOpenRedPacketListener(new UnopenedRedPacketFragment.OnOpenRedPacketListener() {
            @Override
            public void onOpen(RedPacketViewModel model, Action<Boolean> done) {
                // done is never called, so the card is checked while its open is still pending.
                opening.add(model);
            }

            @Override
            public void onCancel() {
            }
        });
        View card = show(unopened);
        assertEquals("Li", text(card, R.id.txtName));
        assertEquals("thanks", text(card, R.id.txtTip));
        card.findViewById(R.id.btnOpen).performClick();
        // The listener gets a model carrying the cluster and sender ids set above.
        assertEquals(7, opening.get(0).getClusterId());
        assertEquals(2, opening.get(0).getSenderId());
        // With done not yet called, the open button is expected to stay disabled after the first
        // click.
        assertFalse(card.findViewById(R.id.btnOpen).isEnabled());
    }

    @Test
    public void thePickupRecordsAskTheHostForTheFirstPageAndShowWhatTheyAreGiven() {
        PickupRedPacketRecordFragment fragment = new PickupRedPacketRecordFragment();
        View root = show(fragment);
        // Showing the fragment alone must request the page at offset 0.
        assertEquals(0, (int) mHost.mPages.get(0));

        RedPacketPickupRecord record = new RedPacketPickupRecord();
        record.totalAmount = "9.90";
        record.receivedCount = 2;
        record.records = new ArrayList<>();
        record.records.add(new RedPacketPickupRecordItem("1.10", 7L, "2024-05-01", "已领取", "thanks"));
        record.records.add(new RedPacketPickupRecordItem("8.80", 8L, "2024-05-02", "已领取", "merci"));
        fragment.bindDataSource(record);
        // Lets the RecyclerView lay out the bound record before its holders are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = (RecyclerView) root.findViewById(R.id.red_packet_pickup_list);
        // Position 0 is the header built from receivedCount and totalAmount; records follow from
        // position 1, so the second record is at position 2.
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("共收到2个红包", text(head, R.id.txtRecordCount));
        assertEquals("9.90", text(head, R.id.txtAmount));
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        // The item's fifth constructor argument is shown as its title, the first as its amount and
        // the third as its date.
        assertEquals("merci", text(last, R.id.record_item_title));
        assertEquals("8.80", text(last, R.id.record_item_amount));
        assertEquals("2024-05-02", text(last, R.id.record_item_date));
    }

    /**
     * Builds count items with ids from to from + count - 1, each titled "r" plus its id; for
     * example page(40, 5, true) gives ids 40 to 44 and marks the last page.
     */
    private static RedPacketPickupRecord page(long from, int count, boolean end) {
        RedPacketPickupRecord page = new RedPacketPickupRecord();
        page.end = end;
        page.records = new ArrayList<>();
        for (long i = from; i < from + count; i++) {
            page.records.add(new RedPacketPickupRecordItem("1.00", i, "2024-05-01", "已领取", "r" + i));
        }
        return page;
    }

    /**
     * The short idle lets layout and scroll callbacks run before the next step.
     */
    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void thePickupRecordsAskOnceForEachNextPageAtTheEndOfTheList() {
        PickupRedPacketRecordFragment fragment = new PickupRedPacketRecordFragment();
        RecyclerView list = (RecyclerView) show(fragment).findViewById(R.id.red_packet_pickup_list);
        fragment.bindDataSource(page(0, 20, false));
        scroll(list, 20);
        // Moving back after reaching the end: the expected list holds 20 once, so touching the end
        // again must not request the same page twice.
        list.scrollBy(0, -1);
        fragment.updateDataSource(page(20, 20, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 0 comes from showing the fragment and 20 from reaching the end of the first 20 records.
        assertEquals(Arrays.asList(0, 20), mHost.mPages);

        scroll(list, 40);
        fragment.updateDataSource(page(40, 5, true));
        scroll(list, 45);
        // 40 comes from reaching the end of the second page; the last page has end set, so
        // scrolling to its end adds no request for offset 45.
        assertEquals(Arrays.asList(0, 20, 40), mHost.mPages);
    }

    @Test
    public void aSendRecordFragmentWithoutItsRecordClosesItsScreen() {
        // Shown without any record argument; the fragment is expected to finish the host activity.
        show(new RedPacketSendRecordFragment());
        assertTrue(mHost.isFinishing());
    }
}
