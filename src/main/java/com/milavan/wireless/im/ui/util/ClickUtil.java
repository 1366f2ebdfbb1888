package com.milavan.wireless.im.ui.util;

import android.os.SystemClock;

public class ClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClick;

    /**
     * @return true when called again within half a second of the last click
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClick < INTERVAL;
        sLastClick = now;
        return fast;
    }
}
