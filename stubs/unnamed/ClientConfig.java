/*
 * Stand-in for the OSS SDK's client configuration (obfuscated setters). Only the number of concurrent requests
 * applies to the local bucket folder; timeouts and retries have no network to act on.
 */
package unnamed;

public class ClientConfig {

    int mMaxConcurrentRequest = 5;

    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }

    /** Maximum concurrent requests. */
    public void B(int max) {
        mMaxConcurrentRequest = max;
    }

    /** Maximum retries on error. */
    public void C(int max) {
    }
}
