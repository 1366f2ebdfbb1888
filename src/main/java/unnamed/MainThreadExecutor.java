/*
 * Adapts TaskExecutor's UI-thread posting to the Executor interface through one shared instance,
 * so any code that takes an Executor runs its work on the main looper.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Executes on the UI thread through {@link TaskExecutor}.
 */
public class MainThreadExecutor implements Executor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        TaskExecutor.getInstance().runOnUi(runnable);
    }
}
