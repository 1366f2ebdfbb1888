/*
 * Stand-in for the OSS SDK's ServiceException: a failure reported by the storage service (here: the local bucket
 * folder can't store the object).
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final String mErrorCode;
    private final String mRequestId;
    private final String mHostId;

    public ServiceException(String errorCode, String requestId, String hostId, String rawMessage, Throwable cause) {
        super(rawMessage, cause);
        mErrorCode = errorCode;
        mRequestId = requestId;
        mHostId = hostId;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getHostId() {
        return mHostId;
    }

    public String getRawMessage() {
        return getMessage();
    }
}
