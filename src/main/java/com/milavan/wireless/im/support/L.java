/*
 * Six int-returning methods that each take a tag and a message string, two of them also taking a
 * Throwable.
 */
package com.milavan.wireless.im.support;

public interface L {
    int d(String TAG, String msg);

    int w(String TAG, String msg);

    int i(String TAG, String msg);

    int w(String TAG, String msg, Throwable tr);

    int e(String TAG, String msg);

    int e(String TAG, String msg, Throwable tr);
}
