/*
 * Stand-in for the OSS SDK's put-object request (obfuscated names): a local file to store under an object key.
 */
package unnamed;

public class PutRequest {

    final String mBucket;
    final String mObjectKey;
    final String mUploadFilePath;
    ProgressCallback<PutRequest> mProgressCallback;

    public PutRequest(String bucket, String objectKey, String uploadFilePath) {
        mBucket = bucket;
        mObjectKey = objectKey;
        mUploadFilePath = uploadFilePath;
    }

    /** Sets the progress callback. */
    public void a(ProgressCallback<PutRequest> callback) {
        mProgressCallback = callback;
    }

    /** The object key. */
    public String bq() {
        return mObjectKey;
    }
}
