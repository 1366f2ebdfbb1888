/*
 * Shows a voice message as its duration and a play icon, and plays or stops it on a tap. bindModel
 * stores the bound message and sets the icon from the shared PlayingAudioMessage registry, keyed
 * by msgId. play() adds the message to that registry and starts the player, whose stop and fail
 * callbacks take it out again and reset the icon. Icon changes from callbacks go through
 * showLevel, which ignores them once the holder shows another message. When a message finishes,
 * the AutoAudioPlayer is asked to play the next one.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.module.media.MediaPlayListener;
import com.milavan.wireless.im.module.media.PlayingAudioMessage;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.MessageReadProxy;
import com.milavan.wireless.im.ui.R;

/**
 * 语音消息: its length and a play icon (level 1 while playing). A tap plays it, or stops it while it plays; a
 * received one is marked read when first played, and when it ends the next unread one plays.
 */
public class AudioViewHolder extends UserViewHolder {

    /**
     * Image levels of the play icon's drawable.
     */
    private static final int IDLE = 0;
    private static final int PLAYING = 1;

    private final MessageReadProxy reader;
    private final AutoAudioPlayer autoAudioPlayer;
    private final Supplier<IMediaPlayerModule> player;
    private ImageView playIcon;
    private TextView durationText;
    private Message message;

    public AudioViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender, MessageReadProxy reader,
                           AutoAudioPlayer autoAudioPlayer, Supplier<IMediaPlayerModule> player) {
        super(itemView, direction, reSender);
        this.reader = reader;
        this.autoAudioPlayer = autoAudioPlayer;
        this.player = player;
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub stub) {
        inflate(stub);
    }

    @Override
    protected void inflateRightView(View parent, ViewStub stub) {
        inflate(stub);
    }

    private void inflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.im_message_audio);
        View bubble = stub.inflate();
        playIcon = (ImageView) bubble.findViewById(R.id.audio_play_icon);
        durationText = (TextView) bubble.findViewById(R.id.audio_duration);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    @Override
    protected void bindModel(Message message) {
        this.message = message;
        // Duration plus a double-quote mark, e.g. 5 shows as 5".
        durationText.setText(message.getMessageContent(AudioMessageContent.class).getDuration() + "\"");
        // Set from the registry on each bind, so a recycled row shows the state of its new message
        // rather than the old one.
        playIcon.setImageLevel(PlayingAudioMessage.getInstance().isPlay(message.getMsgId()) ? PLAYING : IDLE);
    }

    /**
     * Package-private so AutoAudioPlayer can start the next message; it needs bindModel to have
     * run first, as it reads the bound message.
     */
    void play() {
        // Captured so the callbacks keep acting on this message even after the holder is rebound
        // to another one.
        final Message played = message;
        final long key = played.getMsgId();
        // A tap on a playing message only calls stop; the registry entry is removed in
        // onStopPlaying or onFail, not here.
        if (PlayingAudioMessage.getInstance().isPlay(key)) {
            player.get().stop();
            return;
        }
        AudioMessageContent content = played.getMessageContent(AudioMessageContent.class);
        PlayingAudioMessage.getInstance().put(key, content);
        player.get().play(content, new MediaPlayListener() {
            @Override
            public void onDownloading() {
            }

            @Override
            public void onDownloadSuccess() {
            }

            @Override
            public void onStartPlaying() {
                showLevel(played, PLAYING);
            }

            @Override
            public void onStopPlaying() {
                PlayingAudioMessage.getInstance().remove(key);
                showLevel(played, IDLE);
            }

            @Override
            public void onCompletePlay() {
                autoAudioPlayer.playNext(played);
            }

            @Override
            public void onFail(Throwable e) {
                PlayingAudioMessage.getInstance().remove(key);
                showLevel(played, IDLE);
            }
        });
        // Marked read as soon as play is asked for, without waiting for onStartPlaying; the local
        // READ status also keeps AutoAudioPlayer from picking this message again.
        if (!played.isMsgSender() && played.getStatus() != MessageStatus.READ) {
            played.setStatus(MessageStatus.READ);
            reader.readMessage(played);
        }
    }

    private void showLevel(final Message played, final int level) {
        // Posted so callbacks from any thread touch the view on its UI thread; the identity check
        // drops the update if the row now shows another message.
        playIcon.post(new Runnable() {
            @Override
            public void run() {
                if (message == played) {
                    playIcon.setImageLevel(level);
                }
            }
        });
    }
}
