/*
 * Stand-in for the OSS SDK's completion callback of an asynchronous request; called on a worker thread.
 */
package unnamed;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface CompletionCallback<R, S> {

    void onSuccess(R request, S result);

    /** Exactly one of the two exceptions is non-null. */
    void onFailure(R request, ClientException clientException, ServiceException serviceException);
}
