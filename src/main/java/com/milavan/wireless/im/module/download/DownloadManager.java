/*
 * Downloads one URL to a local file on a background thread and reports the outcome to registered
 * listeners as one of the state strings. startDownloadFile is the entry point. Under the object's
 * lock it ignores calls while a download runs, marks an empty URL as succeeded without any
 * transfer, and otherwise sets RUNNING and starts a Worker. The Worker skips the transfer when the
 * target path already exists; otherwise it streams the URL into a temp file in the given directory
 * and renames that file onto the target path. Results reach listeners through the main looper,
 * except in the already-existing case, which notifies from the worker thread.
 */
package com.milavan.wireless.im.module.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.wireless.im.support.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadManager {
    private final Context context;
    // Status
    public final static String STATE_NONE = "NONE";
    public final static String STATE_RUNNING = "RUNNING";
    public final static String STATE_SUCCEED = "SUCCEED";
    public final static String STATE_FAILED = "FAILED";
    
    /**
     * The Worker reads this list when it reports a result, so a listener added while a download
     * runs receives that download's outcome.
     */
    private final ArrayList<StatusChangeListener> listeners = new ArrayList<StatusChangeListener>();
    private String state = STATE_NONE;
    private long lastSucceedMillis = 0L;
    File dir;
    private L log;

    public DownloadManager(Context context, L log) {
        this.context = context;
        dir = new File(context.getFilesDir().getAbsolutePath());
        this.log = log;
    }

    /**
     * Always returns an empty string.
     * @return
     */
    public String url() {
        return "";
    }

    /**
     * State
     * @return
     */
    synchronized public String state() {
        return state;
    }
    
    
    /**
     * Interaction
     */
    public interface StatusChangeListener {
        public void onStatusChanged(String status);
    }
    
    public void addListener(StatusChangeListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(StatusChangeListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Download method
     */
    synchronized public void  startDownloadFile(String fileDir, String filePath, String fileUrl) {
        // A second call while RUNNING starts nothing, and a listener added before it still gets
        // the running download's result. After SUCCEED or FAILED, a new call starts a fresh
        // Worker.
        if (state == STATE_RUNNING) {
            // DO NOTHING
        } else if (TextUtils.isEmpty(fileUrl)) { // fake succeed state
            // An empty or null URL counts as success: state becomes SUCCEED, but no listener is
            // called.
            state = STATE_SUCCEED;
        } else {
            state = STATE_RUNNING;
            new Worker(fileUrl, fileDir, filePath).start();
        }
    }
    
    
    /**
     * Holds the URL, the directory for the temp file and the final path for one transfer. Its dir
     * and path fields shadow the manager's own dir field.
     */
    class Worker extends Thread {
        private String url;
        private String dir;
        private String path;

        public Worker(String url, String fileDir, String filePath) {
            this.url = url;
            this.dir = fileDir;
            this.path = filePath;
        }
        
        public void copyStream(InputStream in, OutputStream out) throws IOException {
            copyStream(in, out, new byte[8192], 8192);
        }
        
        /**
         * Copies until read returns -1, writing exactly the bytes read in each round. With the
         * 8192-byte default, a 20000-byte stream is written as 8192, 8192 and 3616 bytes. The
         * streams are left open for the caller to close.
         */
        public void copyStream(InputStream in, OutputStream out, byte[] buffer, int size) throws IOException {
            try {
                while (true) {
                    int read = in.read(buffer, 0, size);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            } catch (IOException ex) {
                throw ex;
            }
        }

        @SuppressWarnings("resource")
		private String download() {
            InputStream input = null;
            OutputStream output = null;
            File finalFile = new File(path);
            File targetFile = new File(dir, "file_tmp");
            
            try {
                targetFile = File.createTempFile("download", ".tmp", new File(dir));
                input = new URL(url).openStream();
                output = new BufferedOutputStream(new FileOutputStream(targetFile));
                copyStream(input, output);
                // renameTo returns false instead of throwing, so the failure is turned into an
                // IOException to reach the catch and the cleanup in finally.
                if (!targetFile.renameTo(finalFile.getAbsoluteFile())) {
                    throw new IOException("fail to rename " + targetFile + " to " + finalFile);
                }
                // the temp file is only removed when the download fails
                targetFile = null;
            } catch (IOException e) {
                log.w("loader", "fail to download file from " + url, e);
                throw new RuntimeException(e);
            } finally {
                // Each delete and close has its own try, so one failure does not stop the
                // remaining cleanup.
                try {
                    if (targetFile != null) {
                        targetFile.delete();
                    }
                } catch (Exception e) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                }
            }
            return "";
        }

        @Override
        public void run() {
            try {
                // An existing file at path counts as a finished download. Nothing is fetched, and
                // listeners are called directly on this worker thread.
                if (isFileExist(path)) {
                    state = STATE_SUCCEED;
                    for (StatusChangeListener listener : listeners) {
                        listener.onStatusChanged(STATE_SUCCEED);
                    }
                } else {
                    log.i("loader", "begin download file");
                    download();
                    // State and listeners are updated on the main looper, so listener code runs on
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            state = STATE_SUCCEED;
                            for (StatusChangeListener listener : listeners) {
                                listener.onStatusChanged(STATE_SUCCEED);
                            }
                        }

                    });

                }
            } catch (Exception e) {
                // Any exception, including the RuntimeException wrapped by download, ends as
                // FAILED, posted to the main looper.
                log.w("loader", "failed download", e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        state = STATE_FAILED;
                        for (StatusChangeListener listener : listeners) {
                            listener.onStatusChanged(STATE_FAILED);
                        }
                    }

                });
            }

        }

        /**
         * Any exception from creating the File or calling exists is swallowed and reported as not
         * existing, which leads run to attempt a download.
         */
        private boolean isFileExist(String path) {

            boolean isExist = false;
            try {
                File file = new File(path);
                if (file.exists()) {
                    isExist = true;
                }
            } catch (Exception e) {
            }

            return isExist;

        }
    }
}
