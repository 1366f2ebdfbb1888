/*
 * Stand-in for the Dorado push SDK's obfuscated ack entry (the SDK is not available here); it hands
 * on to DoradoSubscriber.sendAck.
 */
package unnamed;

public class zh {
    public static void h(String topic, String json, Object callback) {
        DoradoSubscriber.sendAck(topic, json, callback);
    }
}
