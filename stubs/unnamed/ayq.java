/*
 * Stand-in for the host app's analytics SDK (page and click tracking): it only logs what would be tracked.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class ayq {

    private static final String TAG = "Analytics";

    public static void pageAppear(Activity activity, String pageName) {
        Log.i(TAG, "page appear " + pageName);
    }

    public static void updatePageName(Activity activity, String pageName) {
        Log.i(TAG, "page name " + pageName);
    }

    public static void E(String pageName, String event) {
        Log.i(TAG, pageName + " event " + event);
    }

    public static void ctrlClick(String pageName, String control) {
        Log.i(TAG, pageName + " click " + control);
    }
}
