/*
 * Stand-in for the OSS SDK's progress callback of an upload; called on a worker thread.
 */
package unnamed;

public interface ProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
