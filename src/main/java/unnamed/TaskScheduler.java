package unnamed;

/**
 * Another name of {@link TaskExecutor}.
 */
public class TaskScheduler {

    public static TaskExecutor a() {
        return TaskExecutor.getInstance();
    }
}
