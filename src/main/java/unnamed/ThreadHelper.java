/*
 * Offers the same background and UI-thread posting as TaskExecutor under other method names,
 * through one shared instance, and adds no behaviour of its own.
 */
package unnamed;

/**
 * Hands on to {@link TaskExecutor}.
 */
public class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void runInBackground(Runnable runnable) {
        TaskExecutor.getInstance().runOnBackground(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        TaskExecutor.getInstance().runOnUi(runnable);
    }
}
