package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread or on a background pool. The short names a(...) and d(...) hand on to the
 * readable ones.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mBackground = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static TaskExecutor a() {
        return getInstance();
    }

    public void runOnBackground(Runnable runnable) {
        mBackground.execute(runnable);
    }

    public void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    public void runOnUiDelayed(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public void a(Runnable runnable) {
        runOnUi(runnable);
    }

    public void a(Runnable runnable, long delayMillis) {
        runOnUiDelayed(runnable, delayMillis);
    }

    public void d(Runnable runnable) {
        runOnBackground(runnable);
    }
}
