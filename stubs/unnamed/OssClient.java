/*
 * Stand-in for the OSS SDK's client interface (obfuscated name); a(...) is the asynchronous put of one file.
 */
package unnamed;

public interface OssClient {

    void a(PutRequest request, CompletionCallback<PutRequest, PutResult> callback);
}
