/*
 * Holds one shared instance with a main-looper Handler for UI work and a thread pool for
 * background work. Every method only queues the runnable and returns at once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread or on a background pool.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts threads as needed and reuses idle ones, so background tasks have no
     * fixed thread count.
     */
    private final ExecutorService mBackground = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void runOnBackground(Runnable runnable) {
        mBackground.execute(runnable);
    }

    public void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    public void runOnUiDelayed(Runnable runnable, long delayMillis) {
        // The delay counts from the moment of posting, and the runnable still runs on the main
        // thread.
        mUiHandler.postDelayed(runnable, delayMillis);
    }
}
