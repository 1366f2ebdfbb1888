/*
 * Records microphone audio into a temporary AAC file in an MPEG-4 container and reports the result
 * through a Callback. initialize reads optional Long limits from the params map, starts a
 * dedicated HandlerThread and picks a cache directory; it must run before start, because start
 * does nothing while the handler is null. start creates the file on the caller's thread, then
 * queues recorder setup, a max-duration timeout and a repeating progress tick on the handler
 * thread. stop, the timeout and cancel all end the session on that same thread. Setup failures and
 * recordings shorter than the minimum delete the file and report error code 12001.
 */
package com.milavan.wireless.im.module.media;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.module.storage.IFileStorageModule;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class AudioRecordModule implements IAudioRecordModule{
	private static final String  TAG = AudioRecordModule.class.getSimpleName();

	/**
	 * Set again by each start; receives onProgress ticks and the final onSuccess or onError.
	 */
	private Callback mCallback;
	private MediaRecorder mRecorder;
	/**
	 * Bound to the worker thread's looper; null before initialize and after recycle quits the
	 * looper.
	 */
	private Handler mHandler;
	/**
	 * Milliseconds until mTimeOut stops the recording on its own.
	 */
	private long mMaxRecordTime;
	
	/**
	 * Milliseconds; a stopped recording shorter than this is reported as an error instead of a
	 * success.
	 */
	private long mMinRecordTime;
	/**
	 * Milliseconds between progress ticks posted by mPeriod.
	 */
	private long mVolumePeriodTime;
    public static final String AUDIO_FILE_FORMAT = ".mp4";
    /**
     * True only from a successful MediaRecorder.start until stopRecord or cancel runs.
     */
    private boolean isStart = false;
    /**
     * Wall-clock milliseconds taken just before MediaRecorder.start; used as the base for the
     * progress and final durations.
     */
    private long mStartTime = 0;
    private IFileStorageModule mFileStorageModule = null;
    public final static String AUDIO_RECORD_PATH = "tmp_audio_record";
    private String mCachePath;
    /**
     * The file for the current session, replaced by each start.
     */
    private File audioFile;


	@Override
	public boolean initialize(Map<String, Object> params) {
		// Defaults of 60000, 1000 and 500 ms stay in place when a key is missing or its value is
		// not a Long. For example, an Integer 30000 is ignored, and the maximum stays at 60000.
		mMaxRecordTime= DEFAULT_AUDIO_MAX_TIME;
		mMinRecordTime = DEFAULT_AUDIO_MIN_TIME;
		mVolumePeriodTime = DEFAULT_VOLUME_PERIOD_TIME;
		if(params != null && params.size() > 0){
			Object maxRecordTime = params.get(AUDIO_MAX_TIME);
			if(maxRecordTime != null && maxRecordTime instanceof Long){
				mMaxRecordTime = (Long)maxRecordTime;
			}
			
			Object minRecordTime = params.get(AUDIO_MIN_TIME);
			if(minRecordTime != null && minRecordTime instanceof Long){
				mMinRecordTime = (Long)minRecordTime;
			}
			
			Object volumePeriodTime = params.get(VOLUME_PERIOD_TIME);
			if(volumePeriodTime != null && volumePeriodTime instanceof Long){
				mVolumePeriodTime = (Long)volumePeriodTime;
			}
		}

        // Each initialize call starts a new worker thread; recycle is what quits it.
        HandlerThread handlerThread = new HandlerThread("AudioRecorderImpl");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
		mFileStorageModule =  IMServiceEngine.getInstance().getFileStorageModule();
        initCachePath();
        return true;
	}

    /**
     * The file storage module must be set before this runs, which is why initialize assigns it
     * first.
     */
    private void initCachePath(){
        Log.d(TAG,"initCachePath...");
        if(mFileStorageModule.isSDStorageWritable()){
            mCachePath = Environment.getExternalStorageDirectory() + File.separator + "milavan"
                    + File.separator + AUDIO_RECORD_PATH;
        }else{
            mCachePath = IMServiceEngine.getInstance().getGlobalContext()
                    .getFilesDir().getAbsolutePath()
                    + File.separator
                    + IMServiceEngine.getInstance().getGlobalContext().getPackageName()
                    + File.separator
                    + AUDIO_RECORD_PATH;
        }

        mFileStorageModule.createDirectory(mCachePath);
    }

    /**
     * Creates missing parent directories, then a temp file named from the prefix record_ plus the
     * current millis and the .mp4 suffix, with digits added by createTempFile. Returns null on
     * IOException, and the queued setup task turns that into an error.
     */
    public static File createAudioFile(String tmpPath) {
        File audioFile = null;
        File parent = new File(tmpPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            String tmpName = "record_" + System.currentTimeMillis();
            audioFile = File.createTempFile(tmpName, AUDIO_FILE_FORMAT, parent);
        } catch (IOException e) {
            Log.w("IM_RECORD", "createAudioFile", e);
        }
        return audioFile;
    }

	@Override
	public void start(Callback callback) {
		mCallback = callback;

		if (mHandler != null) {
            // Created before posting so the queued task can read it; a null result is reported
            // from inside that task.
            audioFile = createAudioFile(mCachePath);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
                    if (audioFile == null) {
                        onError("createAudioFile fail");
                        return;
                    }
                    // A start while already recording leaves the running recorder untouched.
                    if(!isStart) {
                        try {
                            // The setup order below (source, format, encoder, parameters, output
                            // file, prepare) follows MediaRecorder's state machine, which throws
                            // IllegalStateException for other orders.
                            if (mRecorder == null) {
                                mRecorder = new MediaRecorder();
                            }
                            // 设置音频采集方式：麦克风
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            // 设置输出文件格式：MPEG_4
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            // 设置输出文件的编码格式：AAC
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            // 44.1 kHz, mono, 32 kbit/s.
                            mRecorder.setAudioSamplingRate(44100);
                            mRecorder.setAudioChannels(1);
                            mRecorder.setAudioEncodingBitRate(32000);
                            mRecorder.setOutputFile(audioFile.getAbsolutePath());
                            mRecorder.prepare();

                        } catch (IllegalStateException e) {
                            if (mRecorder != null) {
                                mRecorder.reset();
                                mRecorder.release();
                                mRecorder = null;
                            }
                            e.printStackTrace();
                            onError();
                            return;
                        } catch (IOException e) {
                            if (mRecorder != null) {
                                mRecorder.reset();
                                mRecorder.release();
                                mRecorder = null;
                            }
                            e.printStackTrace();
                            onError();
                            return;
                        } catch (RuntimeException e) {
                            try {
                                if (mRecorder != null) {
                                    mRecorder.reset();
                                    mRecorder.release();
                                }
                            } catch (RuntimeException e2) {
                            }
                            mRecorder = null;
                            e.printStackTrace();
                            onError();
                            return;
                        }
                        try {
                            if(mRecorder != null) {
                                mStartTime = System.currentTimeMillis();
                                mRecorder.start();
                            }
                        } catch (RuntimeException e) {
                            try {
                                if (mRecorder != null) {
                                    mRecorder.reset();
                                    mRecorder.release();
                                }
                            } catch (RuntimeException e1) {
                            }
                            mRecorder = null;
                            onError();
                            return;
                        }
                        // Set only after start succeeded, so stopRecord and cancel leave the
                        // recorder alone otherwise.
                        isStart = true;
                    }
				}
			});

			// Posted after the setup task on the same queue, so both run after setup. The timeout
			// fires 60000 ms later by default.
			mHandler.postDelayed(mTimeOut, mMaxRecordTime);
			mHandler.post(mPeriod);
		}
	}

    @Override
    public void stop() {
        // Posted so the stop runs after any setup still queued from start.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecord();
            }
        });
    }

	@Override
	public void cancel() {
		if(mHandler != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
	    			// Removing both runnables first stops any further ticks or timeout; unlike
	    			// stop, cancel deletes the file and reports nothing.
	    			mHandler.removeCallbacks(mTimeOut);
	    			mHandler.removeCallbacks(mPeriod);
					if (isStart) {
						if (mRecorder != null) {
				    		try{
	    						// stop throws RuntimeException when no data was captured yet; it
	    						// is caught so release still runs.
	    						mRecorder.stop();
	    					}catch (RuntimeException e) {
	    						e.printStackTrace();
	    					}
	    					//NOTE: 释放
							mRecorder.release();
							mRecorder = null;
						}
						isStart = false;
                        deleteFile();
					}
				}
			});
		}
	}

	private Runnable mTimeOut = new Runnable() {
		@Override
		public void run() {
            stopRecord();
		}
	};

    /**
     * Runs on the handler thread from stop or mTimeOut. Example: stopped 800 ms after start with
     * the 1000 ms minimum gives "record time short" and deletes the file. Stopped at 2500 ms, it
     * gives onSuccess(path, 2, ".mp4"), because the seconds are truncated.
     */
    private void stopRecord(){
        mHandler.removeCallbacks(mTimeOut);
        mHandler.removeCallbacks(mPeriod);
        if (isStart) {
            if (mRecorder != null) {
                try{
                    mRecorder.stop();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mRecorder.release();
                mRecorder = null;
            }
            isStart = false;

            final long duration = System.currentTimeMillis() - mStartTime;
            if (duration < mMinRecordTime) {
                onError("record time short");
                return;
            }
            if (audioFile == null) {
                onError("createAudioFile fail");
                return;
            }else{
                if (mCallback != null) {
                    mCallback.onSuccess(audioFile.getAbsolutePath(),(int)(duration / 1000), AUDIO_FILE_FORMAT);
                }
            }
        }
    }

	@Override
	public void recycle(){
		if(mHandler != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mHandler != null){
						mHandler.getLooper().quit();
						mHandler = null;
					}
				}
			});
		}
	}

	/**
	 * 说明：信号越强，值越大；越小值，说明信号越来越弱
	 * 
	 */
	@Override
	public int getVolume() {
		// Example: a max amplitude of 30000 scales to 24000, divides to 40, and 6 * log10(40) is
		// about 9.6, so the method returns 9. Any ratio below 600 divides to 0 and returns 0.
		int volume = 0;
		if (isStart && mRecorder != null) {
			try {
				int ratio = (int) (mRecorder.getMaxAmplitude() * 0.8);
				if (ratio > 32767) {
					ratio = 32767;
				}

				//NOTE: to decrease volume value for increase threshold bar
				ratio /= 600;
				// 计算相应的分贝
				double db = ratio > 0 ? 6 * (Math.log10(ratio)) : 0;
				volume = (int) db;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return volume;
	}

	/**
	 * Deletion failures are ignored.
	 */
	private void deleteFile(){
		if(audioFile!=null){
			try{
				audioFile.delete();
			}catch(Exception e){
			}
		}
	}

	/**
	 * Reports elapsed whole seconds, for example 1700 ms gives 1, then reposts itself. Only
	 * stopRecord or cancel removing it ends the loop.
	 */
	private Runnable mPeriod = new Runnable() {
		@Override
		public void run() {
			if(mCallback != null){
				long duration = System.currentTimeMillis() - mStartTime;
				mCallback.onProgress((int)duration / 1000);
			}
			mHandler.postDelayed(this, mVolumePeriodTime);
		}
	};

	/**
	 * Deletes the partial file, then reports code 12001 with a fixed message.
	 */
	private void onError() {
		deleteFile();
		if (mCallback != null) {
            mCallback.onError(12001, "recordExceptionCaught");
		}
	}

	/**
	 * Same as onError() but with the given message.
	 */
	private void onError(final String message) {
		deleteFile();
		if (mCallback != null) {
			mCallback.onError(12001, message);
		}
	}
    
}
