/*
 * Stand-in for the OSS SDK's ClientException: a failure on the client side (here: the file to upload can't be read).
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
