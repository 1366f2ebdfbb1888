/*
 * Forwards an error message and its throwable to Android's Log.e.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger.
 */
public class aol {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
