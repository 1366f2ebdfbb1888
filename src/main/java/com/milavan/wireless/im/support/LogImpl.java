package com.milavan.wireless.im.support;

import android.util.Log;

/**
 * The engine's log over android.util.Log.
 */
public class LogImpl implements L {

    @Override
    public int d(String TAG, String msg) {
        return Log.d(TAG, msg);
    }

    @Override
    public int w(String TAG, String msg) {
        return Log.w(TAG, msg);
    }

    @Override
    public int i(String TAG, String msg) {
        return Log.i(TAG, msg);
    }

    @Override
    public int w(String TAG, String msg, Throwable tr) {
        return Log.w(TAG, msg, tr);
    }

    @Override
    public int e(String TAG, String msg) {
        return Log.e(TAG, msg);
    }

    @Override
    public int e(String TAG, String msg, Throwable tr) {
        return Log.e(TAG, msg, tr);
    }
}
