/*
 * Streams an audio message from its URL through one MediaPlayer and reports stages to the
 * listener. play creates or stops the player, resets it, sets the source and both listeners, then
 * prepares asynchronously. The prepared callback starts playback and reports download success and
 * start. On completion, the player is released through stop before the listener hears about the
 * stop and completion. stop releases and drops the player, so the next play builds a new one.
 */
package com.milavan.wireless.im.module.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.milavan.wireless.im.message.creator.AudioMessageContent;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerModule implements IMediaPlayerModule{
	private static final String TAG = MediaPlayerModule.class.getSimpleName();
	
	private Context mContext = null;
	private boolean isPlaying = false;
	private MediaPlayer mMediaPlayer;

	public MediaPlayerModule(Context context) {
		assert (context != null);
		mContext = context;
	}

	@Override
	public void recycle() {
		stop();
	}

	@Override
	public boolean initialize(Map<String, Object> params) {
		return true;
	}
	
	@Override
	public void play(AudioMessageContent audioMessageContent, final MediaPlayListener listener){
		String url = audioMessageContent.getUrl();
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			// Stopping the existing player first means a new play replaces whatever was playing.
			mMediaPlayer.stop();
		}
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPlaying = true;
					mp.start();
					if(listener != null){
						listener.onDownloadSuccess();
						listener.onStartPlaying();
					}
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					isPlaying = false;
					if(listener != null){
						listener.onStopPlaying();
						listener.onCompletePlay();
					}
				}
			});
			
			// prepareAsync returns at once, so onDownloading is reported right after the prepare
			// is queued and before playback starts.
			mMediaPlayer.prepareAsync();
			if(listener != null){
				listener.onDownloading();
			}
		} catch (IOException e) {
			if(listener != null){
				listener.onFail(e);
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void stop() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// release even when playback already finished, the reference is dropped below
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
	}

}
