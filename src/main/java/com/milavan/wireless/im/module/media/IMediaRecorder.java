package com.milavan.wireless.im.module.media;

import android.hardware.Camera;
import android.view.Surface;

import java.io.IOException;

/**
 * Recorder for audio and video.
 *
 * <p>A common case of using MediaRecorder to record audio works as follows:
 *
 * <pre>MediaRecorder recorder = new MediaRecorder();
 * recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
 * recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
 * recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
 * recorder.setOutputFile(PATH_NAME);
 * recorder.prepare();
 * recorder.start();   // Recording is now started
 * ...
 * recorder.stop();
 * recorder.reset();   // You can reuse the object by going back to setAudioSource() step
 * recorder.release(); // Now the object cannot be reused
 * </pre>
 * </p>
 *
 * <p>Applications may want to register for informational and error
 * events in order to be informed of some internal update and possible
 * runtime errors during recording. Registration for such events is
 * done by setting the appropriate listeners (via calls
 * ({@link #setOnInfoListener(OnInfoListener)} and/or
 * ({@link #setOnErrorListener(OnErrorListener)}).
 */
public interface IMediaRecorder {


    public interface OnErrorListener
    {
        /**
         * Called to indicate an error occurred while
         * recording.
         *
         * @param mr        the MediaRecorder that encountered the error
         * @param what      the type of error that has occurred:
         * <ul>
         * <li>{@link #MEDIA_RECORDER_ERROR_UNKNOWN}
         * </ul>
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         */
        void onError(IMediaRecorder mr, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the recording.
     */
    public interface OnInfoListener
    {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mr        the MediaRecorder that issues the info
         * @param what      the type of info or warning.
         * <ul>
         * <li>{@link #MEDIA_RECORDER_INFO_UNKNOWN},
         * <li>{@link #MEDIA_RECORDER_INFO_MAX_DURATION_REACHED},
         * <li>{@link #MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED}
         * </ul>
         * @param extra an extra code, specific to the info. Typically
         * implementation dependant.
         */
        void onInfo(IMediaRecorder mr, int what, int extra);
    }

    public static int MEDIA_RECORDER_ERROR_UNKNOWN = 1;
    public static int MEDIA_ERROR_SERVER_DIED = 100;
    public static int MEDIA_RECORDER_INFO_UNKNOWN = 1;
    public static int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 800;
    public static int MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED = 801;


    /**
     * Sets a Camera to use for recording. Use this function to switch
     * quickly between preview and capture mode without a teardown of
     * the camera object. Must call before prepare().
     *
     * @param c the Camera to use for recording
     */
    void setCamera(Camera c);

	/**
	 * Sets the video source to be used for recording. If this method is not
	 * called, the output file will not contain an video track. The source needs
	 * to be specified before setting recording-parameters or encoders.
	 *
	 * @param video_source
	 *            the video source to use
	 * @throws IllegalStateException
	 *             if it is called after setOutputFormat()
	 * @see android.media.MediaRecorder.VideoSource
	 */
	void setVideoSource(int video_source);

	/**
	 * Sets the audio source to be used for recording. If this method is not
	 * called, the output file will not contain an audio track. The source needs
	 * to be specified before setting recording-parameters or encoders.
	 *
	 * @param audio_source
	 *            the audio source to use
	 * @throws IllegalStateException
	 *             if it is called after setOutputFormat()
	 * @see android.media.MediaRecorder.AudioSource
	 */
	void setAudioSource(int audio_source);

	void setOrientationHint(int degrees);

	/**
	 * Sets a Surface to show a preview of recorded media (video). Calls this
	 * before prepare() to make sure that the desired preview display is set. If
	 * {@link #setCamera(Camera)} is called and then this method is not called,
	 * the Camera's previously set preview display will be used. To make both
	 * the Camera and MediaRecorder use the same surface, use this method but
	 * not {@link #setCamera(Camera)} (MediaRecorder will call
	 * {@link Camera#setPreviewDisplay(Surface)} on the set Camera).
	 *
	 * @param sh
	 *            the Surface to use for preview display
	 */
	void setPreviewDisplay(Surface sh);

	/**
	 * Sets the format of the output file produced during recording. Call this
	 * after setAudioSource()/setVideoSource() but before prepare().
	 *
	 * <p>
	 * It is recommended to always use 3GP format when using the H.263 video
	 * encoder and AMR audio encoder. Using an MPEG-4 container format may
	 * confuse some desktop players.
	 * </p>
	 *
	 * @param output_format
	 *            the output format to use. The output format needs to be
	 *            specified before setting recording-parameters or encoders.
	 * @throws IllegalStateException
	 *             if it is called after prepare() or before
	 *             setAudioSource()/setVideoSource().
	 * @see android.media.MediaRecorder.OutputFormat
	 */
	void setOutputFormat(int output_format);

	/**
	 * Sets the width and height of the video to be captured. Must be called
	 * after setVideoSource(). Call this after setOutFormat() but before
	 * prepare().
	 *
	 * @param width
	 *            the width of the video to be captured
	 * @param height
	 *            the height of the video to be captured
	 * @throws IllegalStateException
	 *             if it is called after prepare()
	 */
	void setVideoSize(int width, int height);

	/**
	 * Sets the frame rate of the video to be captured. Must be called after
	 * setVideoSource(). Call this after setOutFormat() but before prepare().
	 *
	 * @param rate
	 *            the number of frames per second of video to capture
	 * @throws IllegalArgumentException
	 *             if rate is not positive.
	 * @throws IllegalStateException
	 *             if it is called after prepare() or before setVideoSource().
	 */
	void setVideoFrameRate(int rate) throws IllegalStateException;

	/**
	 * Sets the video encoder to be used for recording. If this method is not
	 * called, the output file will not contain an video track. Call this after
	 * setOutputFormat() and before prepare().
	 *
	 * @param video_encoder
	 *            the video encoder to use.
	 * @throws IllegalStateException
	 *             if it is called before setOutputFormat() or after prepare()
	 * @see android.media.MediaRecorder.VideoEncoder
	 */
	void setVideoEncoder(int video_encoder);

	/**
	 * Sets the audio encoder to be used for recording. If this method is not
	 * called, the output file will not contain an audio track. Call this after
	 * setOutputFormat() and before prepare().
	 *
	 * @param audio_encoder
	 *            the sound encoder to use.
	 * @throws IllegalStateException
	 *             if it is called before setOutputFormat() or after prepare()
	 * @see android.media.MediaRecorder.AudioEncoder
	 */
	void setAudioEncoder(int audio_encoder);

	/**
	 * Sets the path of the output file. Call this after
	 * setOutputFormat() but before prepare().
	 *
	 * @throws IllegalStateException
	 *             if it is called before setOutputFormat() or after prepare()
	 */
    void setOutputFile(String fd);

	/**
	 * Sets the maximum filesize (in bytes) of the recording session. This
	 * limits the filesize of the output file, not total amount of time
	 * recorded.
	 *
	 * @param max_filesize_bytes
	 *            the maximum filesize in bytes to record
	 * @throws IllegalArgumentException
	 *             if max_filesize_bytes is < 0
	 */
	void setMaxFileSize(long max_filesize_bytes)
			throws IllegalArgumentException;


	/**
	 * Prepares the recorder to begin capturing and encoding data. This method
	 * must be called after setting up the desired audio and video sources,
	 * encoders, file format, etc., but before start().
	 *
	 * @throws IllegalStateException
	 *             if it is called after start() or before
	 *             setOutputFormat().
	 * @throws IOException
	 *             if prepare fails otherwise.
	 */
    void prepare() throws IOException;

	/**
	 * Begins capturing and encoding data to the file specified with
	 * setOutputFile(). Call this after prepare().
	 *
	 * @throws IllegalStateException
	 *             if it is called before prepare().
	 */
	void start();

	/**
	 * Stops recording. Call this after start(). Once recording is stopped, you
	 * will have to configure it again as if it has just been constructed. Note
	 * that a RuntimeException is intentionally thrown to the application, if no
	 * valid audio/video data has been received when stop() is called. This
	 * happens if stop() is called immediately after start().
	 *
	 * @throws IllegalStateException
	 *             if it is called before start()
	 */
	void stop() throws IllegalStateException;

	/**
	 * Resets the MediaRecorder to its idle state. After calling this method, you
	 * will have to configure it again as if it had just been constructed.
	 */
	void reset();

	/**
	 * Releases the resources held by this recorder.
	 */
	void release();

	public void setAudioChannels(int numChannels);
	
	public void setAudioSamplingRate(int samplingRate);
	
	public void setAudioEncodingBitRate(int bitRate);
	
	public void setVideoEncodingBitRate(int bitRate);
	
	Surface getSurface();

	/**
	 * Register a callback to be invoked when an error occurs.
	 *
	 * @param listener
	 *            the callback that will be run
	 */
	void setOnErrorListener(OnErrorListener listener);

	/**
	 * Register a callback to be invoked when an info/warning is available.
	 *
	 * @param listener
	 *            the callback that will be run
	 */
	void setOnInfoListener(OnInfoListener listener);
}
