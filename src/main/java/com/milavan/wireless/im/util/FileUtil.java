package com.milavan.wireless.im.util;

import android.os.Environment;

public class FileUtil {

    /**
     * @return free space of the external storage in MB, 0 when it can't be read
     */
    public static long getSDFreeSize() {
        return Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024);
    }

    public static boolean isSDStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
