/*
 * Stand-in for the host app's analytics SDK: another name of ayq's click tracking.
 */
package unnamed;

public class ClickTracker {

    public static void ctrlClick(String pageName, String control) {
        ayq.ctrlClick(pageName, control);
    }
}
