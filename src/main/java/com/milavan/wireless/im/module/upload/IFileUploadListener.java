/*
 * Callbacks for one upload task: start, percentage progress, error with a service error code and
 * cause, finish with the result, and pause, cancel and resume.
 */
package com.milavan.wireless.im.module.upload;

public interface IFileUploadListener {

    /**
     * 参数设置完成等待上传
     */
    void onStart(UploadFileInfo uploadFileInfo);

    /**
     * 传输过程中的实时回调
     *
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 上传异常
     *
     * @param ossErrCode
     */
    void onError(String ossErrCode, Throwable cause);

    /**
     * 异步上传回调
     *
     * @param uploadResult
     */
    void onFinish(UploadFileInfo uploadFileInfo, UploadResult uploadResult);

    /**
     * 上传任务被暂停
     */
    void onPaused(UploadFileInfo uploadFileInfo);

    /**
     * 上传任务被取消
     */
    void onCancel(UploadFileInfo uploadFileInfo);

    /**
     * 上传任务被从暂停状态唤起
     */
    void onResume(UploadFileInfo uploadFileInfo);
}
