/*
 * Robolectric tests drive the chat activity's input panels, media and red-packet bubble through
 * ChatHelper, with ImServer answering the sends. Each test opens a chat with the peer by passing
 * intent extras. It then clicks a panel such as the emoticon board, the feature grid, the voice
 * button, the phrase list or the label bar. Next it waits with until() for the adapter to hold a
 * message with a server-assigned id, and only then checks content, stored history or started
 * intents. Private helpers share the repeated steps: pressToTalk grants the microphone and storage
 * before its long press, feature clicks a grid item by its label, and assertPictureSent looks for
 * the uploaded copy under the files directory's oss folder.
 */
package com.milavan.wireless.im.gg;

import static com.milavan.wireless.im.gg.ChatHelper.ME;
import static com.milavan.wireless.im.gg.ChatHelper.PEER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.Chat;
import com.milavan.wireless.im.gg.packet.detail.RedPacketSendDetailActivity;
import com.milavan.wireless.im.gg.packet.send.RedPacketSendActivity;
import com.milavan.wireless.im.gg.packet.send.RedPacketSendActivityTest;
import com.milavan.wireless.im.gg.widget.flowtag.FlowTagLayout;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.phrase.orm.PhraseStore;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;
import com.milavan.wireless.im.ui.phrase.PhraseAdapter;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import imserver.ImServer;

/** The panels and media inside the chat, and its red-packet bubble. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelsTest {

    @Test
    public void putsAPickedEmoticonInTheInputAndShowsItAsAnImageInTheSentBubble() throws Exception {
        // ChatHelper.open takes extras as alternating keys and values, so the peer id is passed as
        // a string after its key.
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        chat.activity.findViewById(R.id.emoticon_switch).performClick();
        chat.idle();
        // The first GridView inside the feature board is the emoticon page, and its position 0 is
        // the first emoticon.
        GridView page = chat.find(chat.activity.findViewById(R.id.feature_board), GridView.class);
        // the grid may ask for the same item twice in a row, as it does to measure and then lay out
        for (int i = 0; i < 2; i++) {
            // Passing a null convertView forces a new view on each call, and both views must carry
            // the same emoticon resource.
            ImageView item = (ImageView) page.getAdapter().getView(0, null, page);
            assertEquals(R.drawable.im_emoticon_1, shadowOf(item.getDrawable()).getCreatedFromResId());
        }
        // Clicking position 0 twice puts the same emoticon code into the input twice, ahead of the
        // delete below.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 0, 0);

        EditText input = (EditText) chat.activity.findViewById(R.id.text_input);
        // one press of the delete key (down, then up) takes one emoticon
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Two codes went in and one delete press was made, yet exactly one whole "/:smile"
        // remains: the press removed a whole code, not a single character.
        assertEquals("/:smile", input.getText().toString());
        // The code that is left is still drawn by exactly one ImageSpan.
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.activity.findViewById(R.id.send_button).performClick();
        // The message id stays 0 until the server answers, so this wait ends only once the sent
        // bubble is in its final state.
        chat.until(() -> chat.last().getMsgId() != 0);
        // The bubble text comes back as a Spanned because the emoticon code is shown as an image
        // span there as well.
        Spanned shown = (Spanned) chat.bubble(0).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void sendsAndShowsAPictureFromTheGalleryAndOneFromTheCamera() throws Exception {
        // Media is installed before the chat is opened; the returned object inserts and draws the
        // pictures used below.
        ChatHelper.Media media = ChatHelper.Media.install();
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        ShadowActivity screen = shadowOf(chat.activity);

        // Inserting with null values yields a new content URI, and draw then writes a 300 by 400
        // picture to it.
        Uri picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        media.draw(picked, 300, 400);
        feature(chat, "图 片");
        // The picture feature starts an ACTION_PICK for a result, and the test answers it directly
        // with the picked URI.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        chat.until(() -> chat.adapter().getItemCount() == 1 && chat.last().getMsgId() != 0);
        assertPictureSent(chat, media.file(picked), 300, 400);

        // The same feature grid is reused, now for the camera entry.
        feature(chat, "拍 照");
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output URI in EXTRA_OUTPUT; the result below carries no
        // data, so the picture can only be read from that URI.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        media.draw(shot, 800, 600);
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        // A count of 2 shows the camera picture arrived as a second message rather than replacing
        // the first.
        chat.until(() -> chat.adapter().getItemCount() == 2 && chat.last().getMsgId() != 0);
        assertPictureSent(chat, media.file(shot), 800, 600);
    }

    @Test
    public void recordsSendsAndPlaysAVoiceMessage() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        View button = pressToTalk(chat);
        assertEquals(View.VISIBLE, chat.activity.findViewById(R.id.record_dialog).getVisibility());
        // A real 1.2 second hold passes the one-second minimum that the too-short test checks; a
        // shorter hold would send nothing.
        Thread.sleep(1200);
        // Lifting the finger at (5, 5), inside the button, ends the recording and sends it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        chat.until(() -> chat.adapter().getItemCount() == 1 && chat.last().getMsgId() != 0);
        AudioMessageContent voice = chat.last().getMessageContent(AudioMessageContent.class);
        assertEquals(".mp4", voice.getFormat());
        assertTrue(voice.getUrl().startsWith("http://"));
        // The server's stored history for the session records the message type as audio.
        assertEquals("audio", ChatHelper.history(PEER, chat.last().getSessionId()).get(0).getString("msgType"));

        // ShadowMediaPlayer needs media info registered for the voice file's local path, here a
        // 1000 ms duration with no preparation delay, for playback of that source to work.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getLocalPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        View row = chat.row(0);
        ImageView icon = (ImageView) row.findViewById(R.id.audio_play_icon);
        ((View) icon.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon's level is 1 during playback; after 2 s of looper time the 1 s clip is over and
        // the level is back to 0.
        assertEquals(1, icon.getDrawable().getLevel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, icon.getDrawable().getLevel());
    }

    @Test
    public void listsPicksAddsAndDeletesQuickPhrases() throws Exception {
        // The openSource value take_express chooses the phrase group, and PhraseStore is queried
        // with the same key further down.
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER, "openSource", "take_express");
        RecyclerView phrases = openPhrases(chat);
        // Before any phrase is added the list holds one item, the add entry clicked next, which
        // opens a dialog with an input and an OK button.
        assertEquals(1, phrases.getAdapter().getItemCount());
        phrases.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.txtInput)).setText("马上到");
        add.findViewById(R.id.txtOK).performClick();
        // Adding a phrase grows the list to 2: the add entry plus the new phrase.
        chat.until(() -> phrases.getAdapter().getItemCount() == 2);

        // A second screen is launched, so the phrase it lists must have been kept in the store and
        // not only in the first screen's adapter.
        ChatHelper again = ChatHelper.launch("receiverCNUserId", "" + PEER, "openSource", "take_express");
        RecyclerView listed = openPhrases(again);
        again.until(() -> listed.getAdapter().getItemCount() == 2);
        // In the reopened list the stored phrase sits at position 0, and clicking it copies its
        // text into the input.
        View phrase = listed.findViewHolderForAdapterPosition(0).itemView;
        phrase.performClick();
        assertEquals("马上到", ((TextView) again.activity.findViewById(R.id.text_input)).getText().toString());
        // The input is cleared first so the check after the long press shows the long press did
        // not also insert the phrase.
        again.type("");
        // The id is read before the delete so the repeated remove below can name the same phrase.
        long deleted = new PhraseStore().query("take_express").get(0).usualId;
        longPress(phrase);
        assertEquals("", ((TextView) again.activity.findViewById(R.id.text_input)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        again.until(() -> listed.getAdapter().getItemCount() == 1);
        // removing it once more (a second dialog on the same phrase) leaves the list as it is
        ((PhraseAdapter) listed.getAdapter()).remove(deleted);
        assertEquals(1, listed.getAdapter().getItemCount());
    }

    @Test
    public void sendsATextLabelAndASelectLabelFilledFromItsTagCard() throws Exception {
        // The namespace and logisticStatus extras choose which labels the screen shows above the
        // input.
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER,
                "namespace", "courier", "logisticStatus", "WAIT_PICKUP");
        // The label container is added only after the screen opens, so the test waits for it to
        // exist.
        chat.until(() -> chat.activity.findViewById(R.id.im_label_view_container) != null);
        LinearLayout labels = (LinearLayout) chat.activity.findViewById(R.id.im_label_view_container);
        assertEquals("马上到", ((TextView) labels.getChildAt(0)).getText().toString());
        // The first label is a plain text label, and one click sends its whole sentence.
        labels.getChildAt(0).performClick();
        chat.until(() -> chat.adapter().getItemCount() == 1 && chat.last().getMsgId() != 0);
        assertEquals("我马上就到，请稍等", text(chat));

        // The second label is a select label: instead of sending, it shows a tag card on the root
        // cover.
        labels.getChildAt(1).performClick();
        View cover = chat.activity.findViewById(R.id.im_root_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("我将在上门取件", ((TextView) cover.findViewById(R.id.template_card_title)).getText().toString());
        FlowTagLayout tags = (FlowTagLayout) cover.findViewById(R.id.template_card_ftl);
        assertEquals(3, tags.getChildCount());
        // Picking the second of three tags fills the card's template, and the sent text then
        // contains the chosen tag.
        tags.getChildAt(1).performClick();
        cover.findViewById(R.id.template_send).performClick();
        // Sending hides the cover at once, before the server answers.
        assertEquals(View.GONE, cover.getVisibility());
        chat.until(() -> chat.adapter().getItemCount() == 2 && chat.last().getMsgId() != 0);
        assertEquals("我将在30分钟后上门取件", text(chat));
    }

    @Test
    public void showsTheBasicInfoCardOncePerWaybillAndSendsTheWaybillFromIt() throws Exception {
        // The mailNO and address extras make the screen list a basic info card as the first row.
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER, "mailNO", "SF1001", "address", "西湖路1号");
        chat.until(() -> chat.adapter().getItemCount() == 1);
        View card = chat.row(0);
        assertEquals("运单号：SF1001", ((TextView) card.findViewById(R.id.basic_info_mail_no)).getText().toString());
        // Sending from the card posts the waybill and the address as one text, joined by a
        // newline.
        card.findViewById(R.id.basic_info_send).performClick();
        chat.until(() -> chat.adapter().getItemCount() == 2 && chat.last().getMsgId() != 0);
        assertEquals("运单号：SF1001\n我的地址：西湖路1号", text(chat));

        // Reopening the saved session with the same waybill lists only the sent text, so no second
        // card is added for a waybill already sent.
        ChatHelper again = ChatHelper.launch("sessionId", "" + chat.last().getSessionId(),
                "receiverCNUserId", "" + PEER, "mailNO", "SF1001", "address", "西湖路1号");
        again.until(() -> again.adapter().getItemCount() == 1);
        // Waiting on a condition that already holds runs the wait step once more, giving a late
        // card a chance to appear before the count is checked.
        again.until(() -> true);
        assertEquals(1, again.adapter().getItemCount());
        assertTrue(MessageType.isEquals(MessageType.TEXT, again.last().getMsgType()));
    }

    /**
     * The PaidPayTask shadow stands in for the pay task so payment succeeds, and
     * instrumentedPackages lets Robolectric shadow classes in com.alipay.sdk.
     */
    @Test
    @Config(shadows = RedPacketSendActivityTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aRedPacketSentFromItsPageShowsInTheChatAndOpensItsDetail() throws Exception {
        // The featureType value red_packet makes the screen start the red-packet page right away,
        // carrying the amount and the comment.
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER, "featureType", "red_packet",
                "amount", "8.88", "comments", "辛苦了");
        ShadowActivity screen = shadowOf(chat.activity);
        Intent page = screen.getNextStartedActivityForResult().intent;
        // A start for a result is also recorded as a plain start; taking it off here stops the
        // later peek for the detail page from seeing it.
        screen.getNextStartedActivity();
        assertEquals("guoguo://go/red_packet", page.getDataString());
        // The deep link resolves through the manifest to RedPacketSendActivity.
        assertEquals(RedPacketSendActivity.class.getName(),
                chat.activity.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // the red-packet page creates and pays the packet (the test's PayTask pays), then hands it back
        RedPacketSendActivity send = Robolectric.buildActivity(RedPacketSendActivity.class, new Intent(page)).setup().get();
        send.findViewById(R.id.red_packet_send_btn).performClick();
        // The page finishes only after payment, and only by then has it set its result.
        chat.until(send::isFinishing);
        // The page's result code and data are passed back to the chat, as the system would do.
        screen.receiveResult(page, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        chat.until(() -> chat.adapter().getItemCount() == 1 && chat.last().getMsgId() != 0);

        ((ViewGroup) chat.row(0).findViewById(R.id.right_content_layout)).getChildAt(0).performClick();
        // The detail page starts some time after the bubble click, hence the wait.
        chat.until(() -> screen.peekNextStartedActivity() != null);
        Intent detail = screen.getNextStartedActivity();
        assertEquals(RedPacketSendDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail travels as a Parcelable extra, and its amount matches the 8.88 given when the
        // chat was opened.
        RedPacketSendDetail shown = detail.getParcelableExtra("red_packet_send_detail");
        assertEquals("8.88", shown.amount);
    }

    // rules the jobs rest on

    @Test
    public void aPressShorterThanASecondSendsNoVoiceAndSaysItWasTooShort() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        // Releasing straight after the long press, with no wait, makes the press far shorter than
        // a second.
        pressToTalk(chat).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        View tooShort = chat.activity.findViewById(R.id.too_short_toast_text);
        // The too-short text appears first and the record dialog hides after it, so the two waits
        // follow that order.
        chat.until(() -> tooShort.getVisibility() == View.VISIBLE);
        chat.until(() -> chat.activity.findViewById(R.id.record_dialog).getVisibility() == View.GONE);
        assertEquals(0, chat.adapter().getItemCount());
    }

    @Test
    public void cancellingTheCameraSendsNothing() throws Exception {
        // Media is installed as in the camera test, so the capture intent is started the same way.
        ChatHelper.Media.install();
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        feature(chat, "拍 照");
        // The camera answers RESULT_CANCELED with no data.
        shadowOf(chat.activity).receiveResult(shadowOf(chat.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // Idling lets any queued handling of the result run before the empty list is checked.
        chat.idle();
        assertEquals(0, chat.adapter().getItemCount());
    }

    @Test
    public void aPictureFromAProviderWithoutAFilePathIsSentWithoutCrashing() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        Uri picked = Uri.parse("content://photos.example/1");
        // Every column index is -1 while moveToFirst succeeds, which mimics a provider that
        // answers the query but has no column holding a file path.
        shadowOf(chat.activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public void close() {
            }
        });
        feature(chat, "图 片");
        ShadowActivity screen = shadowOf(chat.activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // One listed message shows the picture was still sent, read from the URI itself.
        chat.until(() -> chat.adapter().getItemCount() == 1);
    }

    @Test
    public void recordsFromTheChatsViewBuiltAgain() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER);
        Fragment messages = chat.activity.getSupportFragmentManager().findFragmentById(R.id.im_message_container);
        // Detaching and reattaching the message fragment with commitNow destroys its view and
        // builds it again without waiting.
        chat.activity.getSupportFragmentManager().beginTransaction().detach(messages).commitNow();
        chat.activity.getSupportFragmentManager().beginTransaction().attach(messages).commitNow();
        chat.idle();
        // The record button must still work on the rebuilt view.
        pressToTalk(chat);
        assertEquals(View.VISIBLE, chat.activity.findViewById(R.id.record_dialog).getVisibility());
    }

    @Test
    public void aTemplateBubbleBoundAgainOpensOnlyItsOwnMessagesLink() throws Exception {
        // ChatHelper.start runs before the messages are sent to the server, and the screen is
        // launched only once all four exist.
        ChatHelper.start();
        // Session 0 lets the server create a session, and the returned id is reused for the other
        // three messages.
        long session = template(0, "title_desc", "http://a.example/1");
        template(session, "title_desc", null);
        template(session, "title_image_desc", "http://a.example/2");
        template(session, "title_image_desc", null);
        // Positions 0 and 2 carry links and positions 1 and 3 do not, covering both template
        // kinds.
        ChatHelper chat = ChatHelper.launch("sessionId", "" + session, "receiverCNUserId", "" + PEER);
        chat.until(() -> chat.adapter().getItemCount() == 4);
        // linked takes the values 0 and 2, so linked / 2 + 1 gives link numbers 1 and 2.
        for (int linked = 0; linked < 4; linked += 2) {
            View bubble = (View) chat.row(linked).findViewById(R.id.msg_type_template_title).getParent();
            bubble.performClick();
            assertEquals("http://a.example/" + (linked / 2 + 1),
                    shadowOf(chat.activity).getNextStartedActivity().getStringExtra("webview_url"));
            // the list binds the holder again, to the message without a link, as it does when it recycles one
            chat.adapter().onBindViewHolder(
                    (MessageViewHolder) chat.list().findViewHolderForAdapterPosition(linked), linked + 1);
            bubble.performClick();
            // Once rebound to the message without a link, the same bubble opens nothing, so no
            // link is left over from the earlier binding.
            assertNull(shadowOf(chat.activity).getNextStartedActivity());
        }
    }

    @Test
    public void goingBackFromATagCardLeavesNoCardUnderTheNextOne() throws Exception {
        ChatHelper chat = ChatHelper.open("receiverCNUserId", "" + PEER,
                "namespace", "courier", "logisticStatus", "WAIT_PICKUP");
        chat.until(() -> chat.activity.findViewById(R.id.im_label_view_container) != null);
        View select = ((ViewGroup) chat.activity.findViewById(R.id.im_label_view_container)).getChildAt(1);
        ViewGroup cover = (ViewGroup) chat.activity.findViewById(R.id.im_root_cover);
        select.performClick();
        // The back key, pressed while the card is shown, hides the cover.
        chat.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, cover.getVisibility());
        select.performClick();
        // After a second select the cover holds only one child, the new card, because going back
        // removed the first one.
        assertEquals(1, cover.getChildCount());
    }

    /** Switches to voice input and long-presses the record button, with the microphone and storage allowed. */
    private static View pressToTalk(ChatHelper chat) {
        // Both permissions and a mounted external storage are set before the press, the state in
        // which the record test sees the record dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // input_switch swaps the text input for the voice button.
        chat.activity.findViewById(R.id.input_switch).performClick();
        View button = chat.activity.findViewById(R.id.audio_input);
        // The long press starts the recording, and callers end it by sending ACTION_UP to the
        // returned button.
        button.performLongClick();
        return button;
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // The down time is kept so the up event belongs to the same gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper by one second passes the long-press timeout, so the long click
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event at the same point ends the gesture, and idling then runs any work posted by
        // the release.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** PEER sends ME a template message, with a link when router is given; returns its session. */
    private static long template(long session, String templateId, String router) {
        // A null router is dropped from fastjson's default JSON text, so that message carries no
        // link.
        JSONObject content = new JSONObject();
        content.put("templateId", templateId);
        // The title is set to the template id so every bubble has a title view to click.
        content.put("title", templateId);
        content.put("router", router);
        JSONObject data = new JSONObject();
        data.put("sessId", session);
        data.put("receiverId", ME);
        data.put("type", "template");
        data.put("content", content.toJSONString());
        // The nanoTime suffix gives each call its own client key.
        data.put("clientUniqueKey", "peer_" + System.nanoTime());
        // The message is sent as PEER through SEND_API, and the session id is read from the
        // server's reply.
        return ImServer.get().call(PEER, Chat.SEND_API, data).getLongValue("sessionId");
    }

    /**
     * Opens the feature board and clicks each grid item whose FeatureItem label equals label,
     * passing the index as both position and id.
     */
    private static void feature(ChatHelper chat, String label) throws Exception {
        chat.activity.findViewById(R.id.feature_switch).performClick();
        // Idling lets the grid fill before its adapter is read.
        chat.idle();
        GridView grid = (GridView) chat.activity.findViewById(R.id.feature_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((com.milavan.wireless.im.ui.feature.FeatureItem) grid.getAdapter().getItem(i)).getLabel())) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Checks the last message's image size, its uploaded file and the bitmap shown in its row.
     */
    private static void assertPictureSent(ChatHelper chat, File original, int width, int height) throws Exception {
        ImageMessageContent picture = chat.last().getMessageContent(ImageMessageContent.class);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // The uploaded copy is found anywhere under files/oss by the file name at the end of the
        // message URL.
        File uploaded = find(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss"), picture.getUrl());
        // The length differs from the original's, so the original file was not uploaded byte for
        // byte.
        assertNotEquals(original.length(), uploaded.length());
        ImageView shown = (ImageView) chat.row(chat.adapter().getItemCount() - 1).findViewById(R.id.message_image);
        // The image view's tag holds the URL it was loaded from.
        assertEquals(picture.getUrl(), shown.getTag());
        // fetched from its URL
        chat.until(() -> shown.getDrawable() instanceof BitmapDrawable);
        // The fetched bitmap keeps the picture's width, for example 300 for the gallery picture.
        assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Searches depth first and compares only the last path segment of name, so a URL ending in
     * b.jpg matches a file named b.jpg; it returns null when nothing matches.
     */
    private static File find(File dir, String name) {
        for (File file : dir.listFiles()) {
            File found = file.isDirectory() ? find(file, name) : file.getName().equals(new File(name).getName()) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The phrase list sits on the emoticon panel, so the same switch opens it.
     */
    private static RecyclerView openPhrases(ChatHelper chat) throws Exception {
        chat.activity.findViewById(R.id.emoticon_switch).performClick();
        chat.idle();
        return (RecyclerView) chat.activity.findViewById(R.id.template_list);
    }

    /**
     * Reads the text of the last listed message.
     */
    private static String text(ChatHelper chat) {
        return chat.last().getMessageContent(TextMessageContent.class).getText().toString();
    }
}
