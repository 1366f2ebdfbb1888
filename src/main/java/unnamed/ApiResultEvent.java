/*
 * Base of the result events that the singleton APIs post for their presenters.
 */
package unnamed;

public class ApiResultEvent {

    private final boolean mSuccess;

    public ApiResultEvent(boolean isSuccess) {
        mSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
