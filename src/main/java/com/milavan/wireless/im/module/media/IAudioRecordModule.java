package com.milavan.wireless.im.module.media;

import com.milavan.wireless.im.module.ILifeCircle;

public interface IAudioRecordModule extends ILifeCircle{
	
	public interface Callback {
		/**
		 * 录音成功
		 * @param params 录音文件路径, 录音时长, 录音文件文件格式
		 */
		void onSuccess(Object... params);
		
		/**
		 * 录音错误
		 * @param errorCode 错误代码
		 * @param errorMessage 错误消息
		 */
		void onError(int errorCode, String errorMessage);

		/**
         * @param duration 录音长度
         */
		void onProgress(int duration);
	}
	
	// 设置录音时长
	public final static String AUDIO_MAX_TIME = "audioMaxTime";
	// 设置支持的最小录音时长
	public final static String AUDIO_MIN_TIME = "audioMinTime";
	// 设置支持的音量变化时间
	public final static String VOLUME_PERIOD_TIME = "volumePeriodTime";
	
	// 默认录音长度60s
	public static final Long DEFAULT_AUDIO_MAX_TIME = 60000L;
	// 默认最小录音时长1s
	public static final Long DEFAULT_AUDIO_MIN_TIME = 1000L;
	// 默认音量变化时间:500ms
	public static final Long DEFAULT_VOLUME_PERIOD_TIME = 500L;

	/**
	 * 开始录音
	 * @param callback
	 */
	void start(Callback callback);

    /**
     * 停止录音
     */
    void stop();

	/**
	 * 取消录音
	 */
	void cancel();
	
	/**
	 * 获取音量大小
	 * @return
	 */
	int getVolume();
	
}
