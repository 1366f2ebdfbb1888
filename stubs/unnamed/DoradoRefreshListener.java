/*
 * Stand-in for the Dorado push SDK's refresh listener (the SDK is not available here): told when its
 * topic changed, without the data.
 */
package unnamed;

public interface DoradoRefreshListener {
    int refreshTime();

    void onRefresh();
}
