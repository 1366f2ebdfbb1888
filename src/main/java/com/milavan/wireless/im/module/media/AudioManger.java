/*
 * Plays audio messages through one reused MediaPlayer, fetching the file first when it is not on
 * disk. initialize must run before play, because it sets the context, the file storage module and
 * cachePath. play tells the previous listener to stop, then checkAndDownloadAudioFile picks the
 * source: the message's local path if that file exists, else a cache file named from the URL, else
 * a download through a DownloadManager kept per URL, whose callback calls realPlay. realPlay
 * prepares the player asynchronously and reports start, completion or failure to the listener
 * while setting the message's status.
 */
package com.milavan.wireless.im.module.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.module.download.DownloadManager;
import com.milavan.wireless.im.module.storage.IFileStorageModule;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManger implements IMediaPlayerModule {

	public static final String AUDIO_RECORD_PATH = "audio_message";

	private static final String TAG = "IM_AUDIO_PLAY";

	private MediaPlayer mMediaPlayer;

	/**
	 * Keyed by URL, so repeated requests for one URL share a manager and its running download; the
	 * map is cleared only by recycle.
	 */
	private HashMap<String, DownloadManager> downloadManagers = new HashMap<String, DownloadManager>();
	private String cachePath;
	private Context context;
	private IFileStorageModule mFileStorageModule = null;
	private L log;

	/**
	 * The listener of the latest play call; both stop and the next play call its onStopPlaying.
	 */
	private MediaPlayListener preListener;

	public AudioManger(L log) {
		this.log = log;
	}

	@Override
	public boolean initialize(Map<String, Object> parameters) {
		this.context = IMServiceEngine.getInstance().getGlobalContext();
		mFileStorageModule = IMServiceEngine.getInstance()
				.getFileStorageModule();
		initCachePath();
		return true;
	}

	private void initCachePath() {

		// With writable external storage the cache is external/milavan/audio_message. Otherwise it
		// is filesDir/packageName/audio_message, so a package com.x gives
		// .../files/com.x/audio_message.
		if (mFileStorageModule.isSDStorageWritable()) {
			cachePath = Environment.getExternalStorageDirectory()
					+ File.separator + "milavan" + File.separator
					+ AUDIO_RECORD_PATH;
		} else {
			cachePath = IMServiceEngine.getInstance().getGlobalContext()
					.getFilesDir().getAbsolutePath()
					+ File.separator
					+ IMServiceEngine.getInstance().getGlobalContext()
							.getPackageName() + File.separator + AUDIO_RECORD_PATH;
		}
		mFileStorageModule.createDirectory(cachePath);
	}

	@Override
	public void play(AudioMessageContent message, MediaPlayListener listener) {

		// Called before the new request is checked, even if that request later returns early
		// without playing.
		if (preListener != null) {
			preListener.onStopPlaying();
		}

		preListener = listener;

		checkAndDownloadAudioFile(context, message, listener);
	}


	private void realPlay(final AudioMessageContent audioMessageContent, String url, final MediaPlayListener listener) {

		// The player is created lazily, and stop sets it to null, so after any stop or completed
		// playback a fresh MediaPlayer is built here.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			mMediaPlayer.stop();
		}

		try {

			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);

			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							audioMessageContent
									.setStatus(4);
							if (listener != null) {
								listener.onStartPlaying();
							}
						}
					});

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// stop releases and nulls the player. Because isPlaying is false after
							// completion, stop does not call preListener, so the onStopPlaying
							// below is the only one for this playback.
							AudioManger.this.stop();
							audioMessageContent
									.setStatus(5);
							PlayingAudioMessage.getInstance().remove(
									audioMessageContent.getMessageId());
							if (listener != null) {
								listener.onStopPlaying();
								listener.onCompletePlay();
							}

						}
					});

			// prepareAsync returns at once; playback start and status 4 happen later in
			// onPrepared.
			mMediaPlayer.prepareAsync();

		} catch (Throwable throwable) {
			log.e(TAG, "play audio error ", throwable);
			PlayingAudioMessage.getInstance().remove(
					audioMessageContent.getMessageId());
			audioMessageContent
					.setStatus(6);

			// url is a local file path here, so a file that failed to play is deleted, and the
			// next play of a cached URL downloads it again.
			File file = new File(url);
			if (file.exists()) {
				file.delete();
			}
			if (listener != null) {
				listener.onFail(throwable);
			}
		}
	}

	@Override
	public void stop() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			if (preListener != null) {
				preListener.onStopPlaying();
			}
		} else if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
	}

	private void checkAndDownloadAudioFile(final Context context, final AudioMessageContent message,
			final MediaPlayListener listener) {

		if (null == message) {
			return;
		}
		// 确认是否具有sdcard读写权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		final String localPath = message.getLocalPath();
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			realPlay(message, message.getLocalPath(), listener);
		} else {
			String url = message.getUrl();
			// An empty URL, or one that already points into cachePath, ends the request without a
			// listener call.
			if (TextUtils.isEmpty(url) || url.startsWith(cachePath)) {
				return;
			}
			// The cache file name comes from the URL through MD5Util.getMD5FileName, so a later
			// play of the same URL finds the file and skips the download.
			String localFileName = MD5Util.getMD5FileName(url);
			//本地全路径
			final String filePath = cachePath + File.separator + localFileName;
			final File file = new File(filePath);
			if (!file.exists()) {
				downloadAndPlay(context, file, filePath, message, listener);
			} else {
				realPlay(message, filePath, listener);
			}
		}

	}
	

	private void downloadAndPlay(final Context context, final File file, final String localPath,
			final AudioMessageContent message, final MediaPlayListener listener) {
		message.setStatus(1);
		if (listener != null) {
			listener.onDownloading();
		}

		// The download writes into cachePath and is renamed to file's path, the same path that
		// realPlay then receives as localPath.
		startDownload(context.getApplicationContext(), cachePath,
				file.getPath(), message.getUrl(),
				new DownloadManager.StatusChangeListener() {

					@Override
					public void onStatusChanged(String status) {
						// Runs on the main thread after a completed download, or on the worker
						// thread when the file already existed by the time the worker checked.
						if (DownloadManager.STATE_SUCCEED.equals(status)) {
							message.setStatus(2);
							if (listener != null) {
								listener.onDownloadSuccess();
							}
							realPlay(message, localPath, listener);
						} else if (DownloadManager.STATE_FAILED.equals(status)) {
							PlayingAudioMessage
									.getInstance()
									.remove(message
											.getMessageId());
							message.setStatus(3);
							if (listener != null) {
								listener.onFail(new IOException(
										"Download audio fail"));
							}
						}
					}
				});
	}


	private void startDownload(Context context, String fileDir, String filePath, String fileUrl,
							   DownloadManager.StatusChangeListener listener) {
		DownloadManager manager;
		// Listeners added here stay on the manager. While a download for this URL runs, a second
		// request only adds its listener and is answered by the running download.
		if (downloadManagers.get(fileUrl) != null) {
			manager = downloadManagers.get(fileUrl);
		} else {
			manager = new DownloadManager(context.getApplicationContext(), log);
			downloadManagers.put(fileUrl, manager);
		}
		manager.addListener(listener);
		manager.startDownloadFile(fileDir, filePath, fileUrl);
	}

	@Override
	public void recycle() {
        // Only the map is cleared; downloads already running continue and still call the listeners
        // their managers hold.
        downloadManagers.clear();
	}
}
