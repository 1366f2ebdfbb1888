/*
 * Exercises the red-packet send screen: amount validation and input filtering, creating the packet
 * on the server, handing the order to PayTask, polling for the payment result, and finishing with
 * the cluster id. Two tests replace PayTask with a Robolectric shadow through @Config. PaidPayTask
 * confirms the order on ImServer and UnconfirmedPayTask does not; in the first test, which has no
 * shadow, PayTask answers unpaid. Another test posts a check event straight to the EventBus to
 * reach the failure path. Each test opens the screen through open(), which starts the engine and
 * sets mController for close(); assertTitleReads is shared with the record and detail tests.
 */
package com.milavan.wireless.im.gg.packet.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.gg.packet.check.RedPacketCheckResultResponseData;
import com.milavan.wireless.im.gg.packet.check.RedPacketCheckSendResultEvent;
import com.milavan.wireless.im.gg.packet.record.RedPacketSendRecordActivity;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import de.greenrobot.event.EventBus;
import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketSendActivityTest {

    private static final long ME = 1001;

    private ActivityController<RedPacketSendActivity> mController;

    /** The payment service as a test sees it: it pays the order, which the server then confirms. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Cluster id taken from the last order string. It is volatile because payV2 writes it and
         * the test thread reads it, and these need not be the same thread.
         */
        static volatile long sClusterId;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // Takes the text between the first '=' and the first '&' of the order string, so the
            // order must start with one key=id pair followed by '&'. For example "id=42&x=y" gives
            // 42, while an order with no '&' or a non-number there makes this throw.
            sClusterId = Long.parseLong(orderInfo.substring(orderInfo.indexOf('=') + 1, orderInfo.indexOf('&')));
            // Confirming on the server before returning is what lets the activity's later poll
            // find the packet paid.
            ImServer.get().confirmPayment(sClusterId);
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /** A payment the service reports paid but never confirms to the server. */
    @Implements(PayTask.class)
    public static class UnconfirmedPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // ImServer is never told, so each poll keeps finding the order unpaid until the
            // polling ends.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @After
    public void close() {
        mController.pause().stop().destroy();
    }

    private RedPacketSendActivity open(Intent intent) {
        TestEngine.start(ME);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when open() returns.
        mController = Robolectric.buildActivity(RedPacketSendActivity.class, intent).setup();
        return mController.get();
    }

    /** The screen's white title reads on its bar, which has the red-packet colour. */
    public static void assertTitleReads(Activity activity, int titleBarId) {
        TitleBarView titleBar = (TitleBarView) activity.findViewById(titleBarId);
        // The bar's background has to be a plain ColorDrawable, or the cast throws. The title text
        // colour only has to differ from the bar colour, not equal a given value.
        int bar = ((ColorDrawable) titleBar.getBackground()).getColor();
        assertEquals(activity.getResources().getColor(R.color.red_packet_primary_color), bar);
        assertNotEquals(bar, ((TextView) titleBar.getTitleTV()).getCurrentTextColor());
    }

    private static void send(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.red_packet_amount)).setText(amount);
        // Types the amount and presses send, so each call goes through the screen's amount checks.
        activity.findViewById(R.id.red_packet_send_btn).performClick();
    }

    @Test
    public void refusesBadAmountsThenCreatesThePacketAndStopsWhenPayTaskAnswersUnpaid() throws Exception {
        RedPacketSendActivity activity = open(new Intent().putExtra("receiverIdList", "2"));
        assertTitleReads(activity, com.milavan.wireless.im.gg.R.id.red_packet_send_titleBarView);

        // Empty input gets the first toast, while 0.0 and 200.5 both get the same second one, so
        // zero is refused as well as more than 200. Each attempt has to add exactly one toast,
        // counted by shownToastCount.
        String[] amounts = {"", "0.0", "200.5"};
        String[] toasts = {"请输入红包金额！", "单个红包金额最多不可超过200元", "单个红包金额最多不可超过200元"};
        for (int i = 0; i < amounts.length; i++) {
            send(activity, amounts[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // pasted or styled text that would give a second point is refused
        EditText amount = (EditText) activity.findViewById(R.id.red_packet_amount);
        // setText of "1.2.3" empties the field rather than trimming it. Appending "1.5", and a
        // spanned ".", to "2.3" are each dropped, so both plain and styled insertions pass through
        // the filter.
        amount.setText("1.2.3");
        assertEquals("", amount.getText().toString());
        amount.setText("2.3");
        amount.getText().append("1.5");
        amount.getText().append(new SpannableString("."));
        assertEquals("2.3", amount.getText().toString());
        // 8.8 passes the checks and starts the create call on the server.
        send(activity, "8.8");

        // No comment was entered or passed in, so the comment field still holds its default text.
        assertEquals("感谢帮忙！", ((TextView) activity.findViewById(R.id.red_packet_comments)).getText().toString());
        // PayTask was asked for the server's order and answered unpaid
        TestEngine.waitUntil(() -> ShadowLog.getLogsForTag("RedPacketSendActivity").stream()
                .anyMatch(item -> item.msg.contains("resultStatus=6001")));
        // After the unpaid answer the screen stays open and no result has been set.
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The record button sits in the title bar and is found by its label text; the first match
        // is clicked.
        ArrayList<View> buttons = new ArrayList<>();
        activity.findViewById(com.milavan.wireless.im.gg.R.id.red_packet_send_titleBarView)
                .findViewsWithText(buttons, activity.getString(R.string.red_packet_record), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(RedPacketSendRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaidPacketIsPolledAndItsClusterIdReturnedWithResult1001() throws Exception {
        // Receiver, amount and comment arrive as query parameters of a view intent, so the send
        // button works without typing.
        RedPacketSendActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("guoguo://go/red_packet?receiverIdList=2&red_packet_amount=8.8&red_packet_comments=thanks")));

        activity.findViewById(R.id.red_packet_send_btn).performClick();

        TestEngine.waitUntil(() -> activity.isFinishing());
        // The result intent carries the cluster id that the shadow parsed from the order and the
        // comment from the intent's query.
        assertEquals(1001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PaidPayTask.sClusterId, result.getLongExtra("clusterId", 0));
        assertEquals("thanks", result.getStringExtra("red_packet_comments"));
    }

    @Test
    public void aPacketTheServerRefusesToCreateShowsTheFailure() throws Exception {
        // Per the test's name, an amount of 0.001 is refused by the server at create, which must
        // show the send-failed toast and keep the screen open.
        RedPacketSendActivity activity = open(new Intent().putExtra("receiverIdList", "2")
                .putExtra("red_packet_amount", "0.001"));

        activity.findViewById(R.id.red_packet_send_btn).performClick();

        waitForToast(activity.getString(R.string.red_packet_send_failed));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = UnconfirmedPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaymentTheServerNeverConfirmsEndsInTheFailureAfterTheLastPoll() throws Exception {
        RedPacketSendActivity activity = open(new Intent().putExtra("receiverIdList", "2"));

        // With no confirmation the polling runs out, and the last poll ends in the send-failed
        // toast.
        send(activity, "8.8");

        waitForToast(activity.getString(R.string.red_packet_send_failed));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaymentCheckAnsweringNeitherPendingNorPaidShowsTheFailure() throws Exception {
        RedPacketSendActivity activity = open(new Intent().putExtra("receiverIdList", "2"));
        // A check result with status 2, posted straight to the EventBus without any send, must
        // also end in the failure toast.
        RedPacketCheckSendResultEvent closed = new RedPacketCheckSendResultEvent(true);
        closed.data = new RedPacketCheckResultResponseData();
        closed.data.status = 2;

        EventBus.getDefault().post(closed);

        waitForToast(activity.getString(R.string.red_packet_send_failed));
        assertFalse(activity.isFinishing());
    }

    /**
     * Only the most recent toast counts, so an earlier toast with this text does not end the wait.
     */
    private static void waitForToast(String text) throws Exception {
        TestEngine.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
