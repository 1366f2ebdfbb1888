package com.milavan.wireless.im.module.media;

/**
 * Keeps a recorder's error and info listeners and hands events on to them.
 */
public abstract class AbstractMediaRecorder implements IMediaRecorder {

    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    protected void resetListeners() {
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    protected void notifyOnError(int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
    }

    protected void notifyOnInfo(int what, int extra) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra);
        }
    }
}
