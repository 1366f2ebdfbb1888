package com.milavan.wireless.im.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * @return the hex MD5 of the url, a stable local file name for it
     */
    public static String getMD5FileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
