/*
 * Playback stage callbacks for an audio message: loading, start, stop, completion and failure.
 */
package com.milavan.wireless.im.module.media;

public interface MediaPlayListener {

    public void onDownloading();

    public void onDownloadSuccess();

	public void onStartPlaying();

	public void onStopPlaying();
	
	public void onCompletePlay();
	
	public void onFail(Throwable e);
}
