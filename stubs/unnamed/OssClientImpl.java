/*
 * Stand-in for the OSS SDK's client: the bucket is a local folder, <files dir>/oss/<bucket>/, and an object is the
 * file <files dir>/oss/<bucket>/<objectKey>. A put copies the file there on a worker thread, reporting progress per
 * chunk copied; a file that can't be read fails with a ClientException, a bucket that can't store it with a
 * ServiceException. The bucket folders are served over HTTP on loopback at the app's upload address prefix (the
 * setting OSSUrlPrefix of im_engine.properties): the URL prefix + object key gives back the object's bytes. One
 * server serves the process, from the newest client's folder.
 */
package unnamed;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;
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
        serve(mRoot);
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

    private static final String SERVED_ROOT = "oss.standin.root";

    /**
     * The folder to serve goes into a system property, which every copy of this class (one per class loader) shares,
     * and the first to start binds the address.
     */
    private static void serve(File root) {
        Properties shared = System.getProperties();
        synchronized (shared) {
            boolean started = shared.getProperty(SERVED_ROOT) != null;
            shared.setProperty(SERVED_ROOT, root.getPath());
            if (started) {
                return;
            }
            try (InputStream in = OssClientImpl.class.getResourceAsStream("/im_engine.properties")) {
                Properties settings = new Properties();
                settings.load(in);
                URI prefix = URI.create(settings.getProperty("OSSUrlPrefix"));
                HttpServer server = HttpServer.create(new InetSocketAddress(prefix.getHost(), prefix.getPort()), 0);
                server.createContext(prefix.getPath(), new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        send(exchange, exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()));
                    }
                });
                server.start();
            } catch (Exception e) {
                System.err.println("OSS stand-in: can't serve the buckets: " + e);
            }
        }
    }

    /** The object of that key in any bucket folder, or 404. */
    private static void send(HttpExchange exchange, String objectKey) throws IOException {
        File[] buckets = new File(System.getProperty(SERVED_ROOT)).listFiles();
        for (int i = 0; buckets != null && i < buckets.length; i++) {
            File object = new File(buckets[i], objectKey);
            if (object.isFile()) {
                exchange.sendResponseHeaders(200, object.length());
                Files.copy(object.toPath(), exchange.getResponseBody());
                exchange.close();
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
