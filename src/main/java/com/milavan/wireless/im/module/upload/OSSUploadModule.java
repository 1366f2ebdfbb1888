/*
 * Uploads local files to OSS object storage. initialize must succeed first: it reads an access id,
 * a key and an optional URL prefix from the parameter map, picks an endpoint and bucket by
 * environment, and builds the client once. upload derives an object key from the file name and
 * passes the request to doUpload. doUpload reports progress as a percentage, then gives the
 * listener either a URL built from mUrlPrefix or an error code. The stream overload always throws,
 * and cancelUpload does nothing.
 */
package com.milavan.wireless.im.module.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.milavan.wireless.im.data.EnvType;
import com.milavan.wireless.im.support.L;

import java.io.InputStream;
import java.util.Map;

import unnamed.ClientConfig;
import unnamed.OssClient;
import unnamed.OssClientImpl;
import unnamed.CredentialProvider;
import unnamed.ProgressCallback;
import unnamed.CompletionCallback;
import unnamed.PutRequest;
import unnamed.PutResult;

public class OSSUploadModule implements IFileUploadModule {

    private static final String DAILY_BUCKET = "YOUR_DAILY_BUCKET";
    private static final String DAILY_ENDPOINT = "oss-cn-hangzhou-zmf.aliyuncs.com";
    private static final String ONLINE_BUCKET = "YOUR_ONLINE_BUCKET";
    private static final String ONLINE_ENDPOINT = "oss-cn-shanghai.aliyuncs.com";
    /**
     * Folder prefix placed before every object key built in upload.
     */
    private static final String BUCKET_PRX = "nbfriend/";

    private String mEndPoint;
    private String mAccessId;
    private String mAccessKey;
    private String mBucket;

    /**
     * Keys read from the initialize parameter map; the first two are required and the prefix is
     * optional.
     */
    private static final String OSS_ACCESS_ID = "OSSAccessId";
    private static final String OSS_ACCESS_KEY = "OSSAccessKey";
    private static final String OSS_URL_PREFIX = "OSSUrlPrefix";

    private static final String OSS_PRX = "https://uploads.example/";
    /**
     * Base for the URLs of finished uploads; replaced when the map carries OSSUrlPrefix.
     */
    private String mUrlPrefix = OSS_PRX;

    /**
     * Set only by a successful initialize; it guards upload and makes repeat initialize calls
     * return early.
     */
    private boolean isInit = false;

    private OssClient mOssClient = null;
    private Context mContext;
    private EnvType mEnvType;

    private L log;

    public OSSUploadModule(Context context, EnvType envType, L log){
        this.mContext = context;
        this.mEnvType = envType;
        this.log = log;
    }

    @Override
    synchronized public boolean initialize(Map<String, Object> parameters) {
        // Repeat calls return true without reading the new map. recycle does not clear this flag,
        // so credentials cannot be swapped by calling initialize again.
        if(isInit){
            log.i("MilavanIM", "Already has been initialized.");
            return true;
        }
        if(parameters==null || parameters.size()<=0){
            log.e("MilavanIM", "Invalid parameters.");
            return false;
        }

        // A null environment from the constructor falls back to ONLINE.
        if(mEnvType == null){
            mEnvType = EnvType.ONLINE;
        }

        // Fields are assigned before validation, so values from a failed call stay set and can
        // complete a later map that lacks them.
        Object accessIdValue = parameters.get(OSS_ACCESS_ID);
        if(accessIdValue != null){
            mAccessId = accessIdValue.toString();
        }
        Object accessKeyValue = parameters.get(OSS_ACCESS_KEY);
        if(accessKeyValue != null){
            mAccessKey = accessKeyValue.toString();
        }
        Object urlPrefixValue = parameters.get(OSS_URL_PREFIX);
        if(urlPrefixValue != null){
            mUrlPrefix = urlPrefixValue.toString();
        }
        if(TextUtils.isEmpty(mAccessId) ||TextUtils.isEmpty(mAccessKey)){
            log.e("MilavanIM", "Invalid parameters.");
            return false;
        }
        // PRE shares the online endpoint and bucket; any other environment uses the daily pair.
        switch (mEnvType){
            case PRE:
                mEndPoint = ONLINE_ENDPOINT;
                mBucket = ONLINE_BUCKET;
                break;
            case ONLINE:
                mEndPoint = ONLINE_ENDPOINT;
                mBucket = ONLINE_BUCKET;
                break;
            default:
                mEndPoint = DAILY_ENDPOINT;
                mBucket = DAILY_BUCKET;
                break;
        }
        CredentialProvider credentialProvider = new CredentialProvider(mAccessId, mAccessKey);
        ClientConfig conf = new ClientConfig();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.B(5);
        conf.C(2);
        mOssClient = new OssClientImpl(mContext, mEndPoint, credentialProvider, conf);
        // The flag is set only after the client exists, so this method never leaves isInit true
        // with a null client.
        isInit = true;
        return true;
    }

    @Override
    public void upload(UploadFileInfo fileInfo, IFileUploadListener callback) {
        // Returns silently when not initialized; the listener gets no error callback.
        if(!isInit || mOssClient == null){
            log.e("MilavanIM", "Not initialized.");
            return;
        }
        // A null fileInfo or an empty path also returns without any callback.
        if(fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())
                || mOssClient == null){
            return ;
        }
        String filePath = fileInfo.getFilePath();
        // The key keeps only the text after the last "/": "/sdcard/img/a.jpg" becomes
        // "nbfriend/a.jpg". A path without "/" gives lastIndexOf -1, so the whole path is used.
        // Files with the same name in different folders get the same key.
        String objectKey = BUCKET_PRX + filePath.substring(filePath.lastIndexOf("/")+1);
        PutRequest put = new PutRequest(mBucket, objectKey, filePath);
        doUpload(put, fileInfo, callback);
    }

    @Override
    public void upload(String taskId, InputStream is, IFileUploadListener callback) {
        // Always throws; only file-path uploads are supported.
        throw new RuntimeException("Not support for now.");
    }

    private void doUpload(PutRequest put, final UploadFileInfo uploadFileInfo, final IFileUploadListener listener){
        // 设置上传进度回调
        put.a(new ProgressCallback<PutRequest>() {
            @Override
            public void onProgress(PutRequest request, long currentSize,
                                   long totalSize) {
                log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (listener != null) {
                    // The percentage uses long arithmetic: 512 of 2048 bytes gives 100 * 512 /
                    // 2048 = 25. A totalSize of 0 makes the division throw ArithmeticException.
                    listener.onProgress((int)(100L * currentSize / totalSize));
                }
            }
        });

        //异步上传时可以设置回调接口
        mOssClient.a(put, new CompletionCallback<PutRequest, PutResult>() {

            @Override
            public void onSuccess(PutRequest request, PutResult result) {
                log.d("MilavanIM", "Upload Success");

                if (listener != null) {
                    UploadResult uploadResult = new UploadResult();
                    // The URL is mUrlPrefix followed directly by the value of request.bq(), with
                    // no separator added.
                    uploadResult.setUrl(mUrlPrefix+request.bq());
                    listener.onFinish(uploadFileInfo, uploadResult);
                }
            }

            @Override
            public void onFailure(PutRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Stays empty when only a client-side exception occurred, so listeners then see ""
                // as the error code.
                String ossErr = "";
                if (serviceException != null) {
                    // 服务异常
                    ossErr = serviceException.getErrorCode();
                    log.e("TraceCode", serviceException.getErrorCode());
                    log.e("RequestId", serviceException.getRequestId());
                    log.e("HostId", serviceException.getHostId());
                    log.e("RawMessage", serviceException.getRawMessage());
                }
                if(listener != null){
                    // The cause prefers the service exception; with neither exception present it
                    // is null.
                    listener.onError(ossErr, serviceException != null ? serviceException : clientException);
                }
            }
        });
    }

    @Override
    public void cancelUpload(UploadFileInfo fileInfo) {

    }

    @Override
    public void recycle() {
        // Only the credentials are cleared; isInit and mOssClient stay set, so upload keeps using
        // the existing client.
        mAccessId = null;
        mAccessKey = null;
    }
}
