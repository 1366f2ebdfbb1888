/*
 * Mutable holder for a file to upload: its path, a type string and optional extra string pairs.
 * OSSUploadModule itself reads only the path.
 */
package com.milavan.wireless.im.module.upload;

import android.support.annotation.NonNull;

import java.util.Map;

public class UploadFileInfo {

    @NonNull
    private String mFilePath;
    @NonNull
    private String mFileType;

    private Map<String, String> mExtraInfo;

    @NonNull
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    @NonNull
    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    @NonNull
    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.mExtraInfo = extraInfo;
    }
}
