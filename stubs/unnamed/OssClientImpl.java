/*
 * Stand-in for the OSS SDK's client: the bucket is a local folder, <files dir>/oss/<bucket>/, and an object is the
 * file <files dir>/oss/<bucket>/<objectKey>. A put copies the file there on a worker thread, reporting progress per
 * chunk copied; a file that can't be read fails with a ClientException, a bucket that can't store it with a
 * ServiceException.
 */
package unnamed;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OssClientImpl implements OssClient {

    private final File mRoot;
    private final String mEndpoint;
    private final ExecutorService mExecutor;

    public OssClientImpl(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfig config) {
        mRoot = new File(context.getFilesDir(), "oss");
        mEndpoint = endpoint;
        mExecutor = Executors.newFixedThreadPool(config.mMaxConcurrentRequest, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "oss-put");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void a(final PutRequest request, final CompletionCallback<PutRequest, PutResult> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                put(request, callback);
            }
        });
    }

    private void put(PutRequest request, CompletionCallback<PutRequest, PutResult> callback) {
        File source = new File(request.mUploadFilePath);
        InputStream in;
        try {
            in = new FileInputStream(source);
        } catch (IOException e) {
            callback.onFailure(request, new ClientException("Can't read " + source, e), null);
            return;
        }
        File target = new File(new File(mRoot, request.mBucket), request.mObjectKey);
        try {
            long total = source.length();
            long done = 0;
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (request.mProgressCallback != null) {
                        request.mProgressCallback.onProgress(request, done, Math.max(total, done));
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
            callback.onFailure(request, null, new ServiceException("InternalError", UUID.randomUUID().toString(),
                    request.mBucket + "." + mEndpoint, e.getMessage(), e));
            return;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        callback.onSuccess(request, new PutResult());
    }
}
