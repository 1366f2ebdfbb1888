/*
 * Stand-in for the OSS SDK's plain access-id/key credential provider. The local bucket folder of OssClientImpl asks
 * for no sign-in, so the keys are not used.
 */
package unnamed;

public class CredentialProvider {

    public CredentialProvider(String accessId, String accessKey) {
    }
}
