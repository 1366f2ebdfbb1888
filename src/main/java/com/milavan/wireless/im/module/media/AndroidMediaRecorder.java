/*
 * Adapts the platform MediaRecorder to the AbstractMediaRecorder API. Each configuration and
 * lifecycle call is forwarded unchanged to one MediaRecorder instance, so callers must still
 * follow that recorder's own call order: sources, output format, encoders and output file, then
 * prepare, start and stop. Error and info callbacks from the recorder are routed through a
 * RecorderListenerHolder into the parent's notifyOnError and notifyOnInfo. reset and release call
 * the parent's resetListeners and then reinstall the holder, so the native callbacks stay wired
 * after either call.
 */
package com.milavan.wireless.im.module.media;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Android原生MediaRecorder的封装。参考Android文档
 */
public class AndroidMediaRecorder extends AbstractMediaRecorder {

    /**
     * Created with the object and never replaced; a released MediaRecorder cannot record again, so
     * recording after release needs a new AndroidMediaRecorder.
     */
    private MediaRecorder mMediaRecorder = new MediaRecorder();

    /**
     * One holder serves both listener kinds and is reused across every reset and release.
     */
    private RecorderListenerHolder mListenerAdapter = new RecorderListenerHolder(this);

    public AndroidMediaRecorder() {
        super();
        // Attaching the holder in the constructor means errors raised during configuration are
        // already forwarded.
        attachInternalListeners();
    }

    @Override
    public void setCamera(Camera c) {
        mMediaRecorder.setCamera(c);
    }

    @Override
    public void reset() {
        mMediaRecorder.reset();
        // The parent's resetListeners runs first and the holder is attached last, so the recorder
        // ends up wired to the holder again whatever resetListeners did.
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void prepare() throws IOException {
        mMediaRecorder.prepare();
    }

    @Override
    public void start() {
        mMediaRecorder.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mMediaRecorder.stop();
    }

    @Override
    public void release() {
        mMediaRecorder.release();
        // Same order as in reset: the parent's listeners are reset, then the holder is reinstalled
        // on the released recorder.
        resetListeners();
        attachInternalListeners();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Surface getSurface() {
        // MediaRecorder.getSurface exists only from API 21, which the annotation marks.
        return mMediaRecorder.getSurface();
    }

    @Override
    public void setPreviewDisplay(Surface s) {
        mMediaRecorder.setPreviewDisplay(s);
    }

    @Override
    public void setAudioSource(int audio_source) {
        mMediaRecorder.setAudioSource(audio_source);
    }

    @Override
    public void setVideoSource(int video_source) {
        mMediaRecorder.setVideoSource(video_source);
    }

    @Override
    public void setAudioEncoder(int audio_encoder) {
        mMediaRecorder.setAudioEncoder(audio_encoder);
    }

    @Override
    public void setVideoEncoder(int video_encoder) {
        mMediaRecorder.setVideoEncoder(video_encoder);
    }

    @Override
    public void setOrientationHint(int degrees) {
        mMediaRecorder.setOrientationHint(degrees);
    }

    @Override
    public void setOutputFormat(int output_format) {
        mMediaRecorder.setOutputFormat(output_format);
    }

    @Override
    public void setOutputFile(String filePath) {
        mMediaRecorder.setOutputFile(filePath);
    }

    @Override
    public void setMaxFileSize(long max_filesize_bytes) throws IllegalArgumentException {
        mMediaRecorder.setMaxFileSize(max_filesize_bytes);
    }

    @Override
    public void setVideoSize(int width, int height) {
        mMediaRecorder.setVideoSize(width, height);
    }

    @Override
    public void setVideoFrameRate(int rate) throws IllegalStateException {
        mMediaRecorder.setVideoFrameRate(rate);
    }

    @Override
    public void setVideoEncodingBitRate(int bitRate) {
        mMediaRecorder.setVideoEncodingBitRate(bitRate);
    }

    @Override
    public void setAudioChannels(int numChannels) {
        mMediaRecorder.setAudioChannels(numChannels);
    }

    @Override
    public void setAudioSamplingRate(int samplingRate) {
        mMediaRecorder.setAudioSamplingRate(samplingRate);
    }

    @Override
    public void setAudioEncodingBitRate(int bitRate) {
        mMediaRecorder.setAudioEncodingBitRate(bitRate);
    }

    //由于父类中对外统一了原生的几个事件回调，所以这里的监听需要转交给父类的对应方法
    private void attachInternalListeners() {
        mMediaRecorder.setOnErrorListener(mListenerAdapter);
        mMediaRecorder.setOnInfoListener(mListenerAdapter);
    }

    /**
     * Implements both platform listener interfaces so that a single object can be passed to
     * setOnErrorListener and setOnInfoListener.
     */
    class RecorderListenerHolder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

        public WeakReference<AndroidMediaRecorder> mWeakMediaRecorder;

        public RecorderListenerHolder(AndroidMediaRecorder recorder) {
            mWeakMediaRecorder = new WeakReference<>(recorder);
        }


        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // The callback is forwarded only while the weak reference still resolves.
            // notifyOnError runs on the enclosing recorder, with what and extra passed through
            // unchanged.
            if (mWeakMediaRecorder.get() != null) {
                notifyOnError(what, extra);
            }
        }

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (mWeakMediaRecorder.get() != null) {
                // Same guard as onError; what and extra reach notifyOnInfo unchanged.
                notifyOnInfo(what, extra);
            }
        }
    }
}
