package com.milavan.wireless.im.module.upload;

public interface IUploadInitCallback {


    /**
     * 上传初始化任务成功
     * @param resultCode
     */
    public void success(int resultCode);

    /**
     * 上传错误异常回调
     * @param resultCode
     * @param errorMsg
     */
    public void error(int resultCode, String errorMsg);
}
