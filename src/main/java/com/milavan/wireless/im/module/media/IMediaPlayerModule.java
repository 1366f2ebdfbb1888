/*
 * Contract for playing an audio message's content while reporting stages to a MediaPlayListener,
 * and for stopping playback.
 */
package com.milavan.wireless.im.module.media;

import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.module.ILifeCircle;

public interface IMediaPlayerModule extends ILifeCircle{

	/**
	 * 语音播放
	 * @param audioMessageContent
	 * @param playListener
	 */
	void play(AudioMessageContent audioMessageContent, MediaPlayListener playListener);

	/**
	 * 停止语音播放
	 */
	void stop();
}
