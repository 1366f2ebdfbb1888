/*
 * Tests the engine's message service without UI: the local keys of built messages, received own
 * messages that are still being sent, and the stored state of a voice message whose file is
 * missing. setUp starts the engine as ME for each test. tearDown clears the SendingMessages
 * singleton, so a key marked as sending in one test does not carry into the next.
 */
package com.milavan.wireless.im.message;

import static org.junit.Assert.assertEquals;

import com.milavan.wireless.im.Calls;
import com.milavan.wireless.im.Chat;
import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.send.SendingMessages;
import com.milavan.wireless.im.support.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Messages built, sent and received through the engine's message service. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendReceiveTest {

    private static final long ME = 1001;
    private static final long PEER = 1002;

    @Before
    public void setUp() {
        TestEngine.start(ME);
    }

    @After
    public void tearDown() {
        SendingMessages.getInstance().clear();
    }

    @Test
    public void messagesBuiltInALoopEachGetTheirOwnLocalKey() {
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            keys.add(Chat.text(PEER, 7, "m" + i).getLocalUniqueKey());
        }
        assertEquals(5, keys.size());
    }

    @Test
    public void aReceivedOwnMessageStillBeingSentIsNotStored() throws Exception {
        // Marking "k5" as sending makes the received own message with that key be skipped, while
        // "k6" is stored, so only id 6 is found in session 7.
        SendingMessages.getInstance().putSendingMsg("k5");
        Calls done = new Calls();

        Chat.messages().createMessageReceiveHandler().onReceive(
                Arrays.asList(received(5, true), received(6, false)), done.as(Action.class));
        // onReceive reports completion through the Action, so the store is read only after that
        // callback.
        done.await("done");

        List<Object> ids = new ArrayList<>();
        for (Message message : new MessageStoreImpl().query(7, 0, 10)) {
            ids.add(message.getMsgId());
        }
        assertEquals("[6]", ids.toString());
    }

    @Test
    public void aVoiceWhoseUploadFailsIsStoredAsFailedAlsoWithNoListener() throws Exception {
        // Path to a file in the app files dir that is never created, so the upload cannot succeed.
        String gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath();
        Message voice = Chat.messages().buildAudioMessageCreator(Chat.contact(PEER), 0, gone, ".mp4", 3, "").get();

        // Sent with a null listener, yet the failure still has to be stored and the key dropped
        // from the sending set.
        Chat.messages().messageSender().send(voice, null);

        String key = voice.getLocalUniqueKey();
        TestEngine.waitUntil(() -> new MessageStoreImpl().queryByLocalKey(key).getStatus() == MessageStatus.SEND_FAILED
                && !SendingMessages.getInstance().isMsgSending(key));
    }

    /**
     * Builds a text message in session 7 whose time, local key and content follow the id, e.g. id
     * 5 gives time 5000 ms, key "k5" and text "m5". mine sets the sender flag and picks PEER or ME
     * as receiver.
     */
    private static Message received(long msgId, boolean mine) {
        Message message = new Message();
        message.setMsgId(msgId);
        message.setSessionId(7);
        message.setGmtCreate(new Date(msgId * 1000));
        message.setLocalUniqueKey("k" + msgId);
        message.setMsgType(MessageType.TEXT);
        message.setMsgDisplayType(MsgDisplayType.FLIGHT);
        message.setStatus(MessageStatus.UNREAD);
        message.setContent("{\"text\":\"m" + msgId + "\"}");
        message.setMsgSender(mine);
        message.setReceiverUserId(mine ? PEER : ME);
        return message;
    }
}
