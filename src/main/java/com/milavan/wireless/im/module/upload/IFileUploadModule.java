/*
 * Declares a lifecycle-bound uploader for a described file or a raw stream, reporting via
 * IFileUploadListener, with cancellation by file info.
 */
package com.milavan.wireless.im.module.upload;

import com.milavan.wireless.im.module.ILifeCircle;

import java.io.InputStream;

public interface IFileUploadModule extends ILifeCircle {

    void upload(UploadFileInfo fileInfo, IFileUploadListener callback);

    void upload(String taskId, InputStream is, IFileUploadListener callback);

    void cancelUpload(UploadFileInfo fileInfo);

}
