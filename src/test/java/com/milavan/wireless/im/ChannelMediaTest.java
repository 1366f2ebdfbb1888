/*
 * Robolectric tests that drive an engine started for ME against ImServer. A message PEER sends
 * through the server is stored, reaches a session listener, is acked and updates its conversation,
 * and a read receipt changes the status of a sent message. Image and voice messages are uploaded
 * before they are sent. The recorder yields a file, its duration and its errors, and voice
 * playback uses a local file or downloads the remote one first. Replies arrive on other threads,
 * so each step waits through Calls.await or TestEngine.waitUntil before it asserts.
 */
package com.milavan.wireless.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.orm.MessageStoreImpl;
import com.milavan.wireless.im.message.receiver.MessageReceiveListener;
import com.milavan.wireless.im.module.download.DownloadManager;
import com.milavan.wireless.im.module.media.AndroidMediaRecorder;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.module.media.IMediaRecorder;
import com.milavan.wireless.im.module.media.MediaPlayListener;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;
import com.milavan.wireless.im.support.LogImpl;
import com.milavan.wireless.im.support.strategy.ImageStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import imserver.ImServer;

/** The push channel, uploads before sending, recording and playback, through the engine. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMediaTest {

    /**
     * ME is the signed-in user the engine runs for, and PEER acts only through direct server
     * calls.
     */
    private static final long ME = 1001;
    private static final long PEER = 1002;

    private IMServiceEngine mEngine;
    private Context mContext;

    @Before
    public void setUp() {
        // A fresh engine is started for ME before each test.
        mEngine = TestEngine.start(ME);
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aMessageFromTheOtherPartyArrivesIsStoredReachesTheSessionListenerIsAckedAndUpdatesItsConversation()
            throws Exception {
        // Session id 0 makes the server open a new session, and the sessionId in its reply is used
        // for every later step.
        long session = Chat.serverSend(PEER, ME, 0, "first").getLongValue("sessionId");
        // Waiting until the first message is stored before adding the listener means the
        // onNewMessage awaited below concerns the second message.
        Chat.awaitStored(session, 1);
        Calls listener = new Calls();
        Chat.messages().addMessageReceiveListener(session, listener.as(MessageReceiveListener.class));

        long msgId = Chat.serverSend(PEER, ME, session, "second").getLongValue("msgId");
        // await gives the first argument of the last onNewMessage call, which is a list, and its
        // first element is checked.
        Message received = listener.<List<Message>>await("onNewMessage").get(0);
        assertEquals(msgId, received.getMsgId());
        // The stored content is the JSON string serverSend built. awaitStored returns the messages
        // oldest first, so index 1 is the second one.
        assertEquals("{\"text\":\"second\"}", Chat.awaitStored(session, 2).get(1).getContent());
        // There is one ack per received message, so the second ack must carry only the second
        // message's id in its uuids array.
        TestEngine.waitUntil(() -> ImServer.get().acks(ME).size() == 2);
        JSONObject ack = ImServer.get().acks(ME).get(1);
        assertEquals(ME, ack.getLongValue("uid"));
        assertEquals("[" + msgId + "]", ack.getJSONArray("uuids").toJSONString());
        ConversationLoader conversations = mEngine.getConversationService().createLoader();
        // The conversation is keyed by the session id as a string and updates asynchronously. The
        // test waits for the latest text as its summary, and the unread count then covers both
        // received messages.
        TestEngine.waitUntil(() -> "second".equals(conversations.queryConversation("" + session).getSummary()));
        assertEquals(2, conversations.queryConversation("" + session).getUnReadCount());
        assertEquals(String.valueOf(PEER), conversations.queryConversation("" + session).getTitle());
    }

    @Test
    public void aReadReceiptUpdatesTheSendersMessage() throws Exception {
        long session = Chat.serverSend(PEER, ME, 0, "hi").getLongValue("sessionId");
        Chat.awaitStored(session, 1);
        Calls listener = new Calls();
        Chat.messages().addMessageReceiveListener(session, listener.as(MessageReceiveListener.class));
        // The signed-in user replies in the same session, and the success argument carries the id
        // the server assigned.
        Message mine = Chat.send(Chat.text(PEER, session, "hello")).arg("onSuccess");

        JSONObject read = new JSONObject();
        read.put("sessionId", session);
        read.put("msgIds", "[" + mine.getMsgId() + "]");
        // PEER reports reading through the server, with msgIds sent as a JSON-array string; the
        // engine is expected to pass the change on as onUpdateMessage.
        ImServer.get().call(PEER, "mtop.nbfriend.gmessageservice.sendmessageread", read);
        listener.await("onUpdateMessage");

        // A new store instance reads the persisted status, not the listener's copy.
        assertEquals(MessageStatus.READ, new MessageStoreImpl().load(mine.getMsgId()).getStatus());
    }

    @Test
    public void anImageAndAVoiceMessageAreUploadedBeforeTheyAreSentAndAFailedUploadReachesTheListener() throws Exception {
        File image = new File(mContext.getFilesDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A 1000 x 1000 PNG is written to the app's files directory as the photo to send.
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The voice file holds plain bytes, not real audio, so the test can compare the uploaded
        // object byte for byte.
        File voice = write("voice.mp4", "voice".getBytes());

        // Chat.send returns once onSuccess or onError has arrived, so the sent message's content
        // already holds its uploaded URL.
        Message sentImage = Chat.send(Chat.messages().buildImageMessageCreator(Chat.contact(PEER), 0,
                image.getPath(), 1000, 1000, "image/png").get()).arg("onSuccess");
        Message sentVoice = Chat.send(Chat.messages().buildAudioMessageCreator(Chat.contact(PEER), 0,
                voice.getPath(), ".mp4", 3, "").get()).arg("onSuccess");

        ImageMessageContent picture = sentImage.getMessageContent(ImageMessageContent.class);
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        uploaded.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the dimensions of the uploaded object, without decoding
        // its pixels.
        BitmapFactory.decodeFile(bucketFile(picture.getUrl()).getPath(), uploaded);
        assertEquals(500, uploaded.outWidth); // a square photo is scaled down to fit 480 x 800 too
        // The message keeps the original width of 1000 even though the uploaded file is 500 wide.
        assertEquals(1000, picture.getWidth());
        // The fixed seed gives the same random pixels on every run, and random pixels compress
        // poorly, so the image stays large.
        int[] noise = new Random(1).ints(300 * 300).toArray();
        Bitmap noisy = Bitmap.createBitmap(noise, 300, 300, Bitmap.Config.ARGB_8888);
        assertNotNull(ImageStrategy.getInstance().compressImage(noisy, 1)); // even quality 0 stays above 1 KB
        AudioMessageContent audio = sentVoice.getMessageContent(AudioMessageContent.class);
        // The voice file is uploaded unchanged, and the message keeps both the URL and the local
        // path.
        assertArrayEquals("voice".getBytes(), Files.readAllBytes(bucketFile(audio.getUrl()).toPath()));
        assertEquals(voice.getPath(), audio.getLocalPath());
        assertEquals(3, audio.getDuration());
        // gone.mp4 is never written, so building and sending from it ends in onError instead of
        // onSuccess.
        Calls unreadable = Chat.send(Chat.messages().buildAudioMessageCreator(Chat.contact(PEER), 0,
                new File(mContext.getFilesDir(), "gone.mp4").getPath(), ".mp4", 3, "").get());
        assertNotNull(unreadable.last("onError"));
    }

    @Test
    public void aRecordingGivesAFileItsDurationAndVolumeACancelledOneNothingATooShortOneFailsAndRecorderEventsReachTheListeners() throws Exception {
        IAudioRecordModule recorder = mEngine.getAudioRecordModule();
        Calls cancelled = new Calls();
        // the recorder's thread is still busy when the user cancels
        Looper recorderThread = ReflectionHelpers.<Handler>getField(recorder, "mHandler").getLooper();
        shadowOf(recorderThread).pause();
        recorder.start(cancelled.as(IAudioRecordModule.Callback.class));
        recorder.cancel();
        // Start and cancel are both queued while the thread is paused. Unpausing runs them, and
        // idle() drains the stop that follows.
        shadowOf(recorderThread).unPause();
        recorder.stop();
        shadowOf(recorderThread).idle();
        // Only onProgress arrives: after the cancel, the stop reports neither a success nor an
        // error.
        assertEquals("[onProgress]", cancelled.names().toString());
        Calls tooShort = new Calls();
        recorder.start(tooShort.as(IAudioRecordModule.Callback.class));
        recorder.stop();
        // Stopping right after starting gives a recording too short, reported through onError with
        // the reason as its second argument.
        tooShort.await("onError");
        assertEquals("record time short", tooShort.last("onError")[1]);

        Calls recorded = new Calls();
        recorder.start(recorded.as(IAudioRecordModule.Callback.class));
        // Waiting over a second gives a recording long enough to succeed, with a duration of at
        // least 1.
        Thread.sleep(1200);
        assertEquals(0, recorder.getVolume()); // silence
        recorder.stop();
        // onSuccess brings the file path, the duration and a suffix that the path ends with.
        Object[] result = recorded.await("onSuccess");
        assertTrue(new File((String) result[0]).isFile());
        assertTrue(((String) result[0]).endsWith((String) result[2]));
        assertTrue((Integer) result[1] >= 1);

        AndroidMediaRecorder wrapper = new AndroidMediaRecorder();
        Calls events = new Calls();
        wrapper.setOnErrorListener(events.as(IMediaRecorder.OnErrorListener.class));
        wrapper.setOnInfoListener(events.as(IMediaRecorder.OnInfoListener.class));
        // The wrapped MediaRecorder is reached by reflection so that its shadow can fire the
        // listeners the wrapper registered on it.
        MediaRecorder wrapped = ReflectionHelpers.getField(wrapper, "mMediaRecorder");
        shadowOf(wrapped).getErrorListener().onError(wrapped, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        shadowOf(wrapped).getInfoListener().onInfo(wrapped, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // An error and an info event from the platform recorder each reach the wrapper's listener
        // once, in order.
        assertEquals("[onError, onInfo]", events.names().toString());
    }

    @Test
    public void aVoiceMessageIsPlayedFromItsLocalFileAndARemoteOneIsDownloadedFirst() throws Exception {
        // Robolectric grants no permissions unless told to, so this one is granted before any
        // playback or download runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Every data source the players open is recorded and given a 500 ms duration, so a clip
        // ends within the one-second idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Each MediaPlayer created is kept so that its final state can be checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        IMediaPlayerModule player = mEngine.getMediaPlayerModule();
        File local = write("local.mp4", "local voice".getBytes());

        Calls localPlay = new Calls();
        // The content carries the local path and an empty URL, so it plays straight from the file.
        player.play(new AudioMessageContent(local.getPath(), "", ".mp4", 1), localPlay.as(MediaPlayListener.class));
        // Idling the main looper for one second lets the 500 ms clip start, stop and complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[onStartPlaying, onStopPlaying, onCompletePlay]", localPlay.names().toString());
        assertEquals(DataSource.toDataSource(local.getPath()), played.get(0));
        // The END state shows that the player was released after playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState()); // released

        // the other party's voice, uploaded by their app: only its URL is on this device
        File theirs = write("theirs.mp4", "remote voice".getBytes());
        UploadFileInfo upload = new UploadFileInfo();
        upload.setFilePath(theirs.getPath());
        Calls uploaded = new Calls();
        // The file is uploaded the way the other party's app would, and its URL is then the only
        // trace of it here.
        mEngine.getFileUploadModule().upload(upload, uploaded.as(IFileUploadListener.class));
        TestEngine.waitUntil(() -> uploaded.last("onFinish") != null);
        String url = ((UploadResult) uploaded.last("onFinish")[1]).getUrl();
        // Deleting the local copy forces the next playback to download.
        assertTrue(theirs.delete());

        Calls remotePlay = new Calls();
        // With no local path, playback first downloads the URL, so the download callbacks come
        // before onStartPlaying.
        player.play(new AudioMessageContent(null, url, ".mp4", 1), remotePlay.as(MediaPlayListener.class));
        remotePlay.await("onStartPlaying");
        assertEquals("[onDownloading, onDownloadSuccess, onStartPlaying]", remotePlay.names().toString());
        // The second data source is not the URL itself, so the player opens a downloaded file
        // instead of streaming.
        assertNotEquals(DataSource.toDataSource(url), played.get(1));

        // a file already on disk is not fetched again
        DownloadManager downloads = new DownloadManager(mContext, new LogImpl());
        Calls status = new Calls();
        downloads.addListener(status.as(DownloadManager.StatusChangeListener.class));
        // The target path is the existing local file, so the download succeeds without a fetch,
        // and reports this both to the listener and through state().
        downloads.startDownloadFile(local.getParent(), local.getPath(), url);
        assertEquals(DownloadManager.STATE_SUCCEED, status.await("onStatusChanged"));
        assertEquals(DownloadManager.STATE_SUCCEED, downloads.state());
    }

    /**
     * Writes the bytes into the app's files directory, replacing any file of that name.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(mContext.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Where the OSS stand-in keeps the object of an uploaded URL. */
    private File bucketFile(String url) throws Exception {
        String path = new URL(url).getPath();
        // The assertion message is the URL itself, so a failure shows which URL did not match.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && path.startsWith("/nbfriend/"));
        // The URL's path, such as /nbfriend/x.mp4, is appended to the bucket directory under the
        // app's files directory.
        return new File(mContext.getFilesDir(), "oss/YOUR_ONLINE_BUCKET" + path);
    }
}
