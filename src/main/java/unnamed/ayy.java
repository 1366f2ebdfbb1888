package unnamed;

/**
 * Short name of {@link TaskExecutor}.
 */
public class ayy {

    public static TaskExecutor a() {
        return TaskExecutor.getInstance();
    }
}
