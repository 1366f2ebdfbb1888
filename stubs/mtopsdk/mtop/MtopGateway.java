/*
 * Stand-in for the MTOP SDK's gateway transport (signed HTTP calls to the MTOP API gateway; not
 * available here). It hands each call, for the user whose session made it, to the in-process IM
 * server (imserver.ImServer) on one background thread, and gives the callback the reply envelope
 * {api, v, ret: ["CODE::message"], data} as JSON.
 */
package mtopsdk.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import imserver.ImServer;

public class MtopGateway {

    public interface Callback {
        void onResponse(String envelope);
    }

    private static final ImServer.Worker WORKER = new ImServer.Worker();

    public static void request(final String userId, final String api, final String version,
                               final boolean needSession, final String data, final Callback callback) {
        WORKER.run(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(call(userId, api, version, needSession, data));
            }
        });
    }

    private static String call(String userId, String api, String version, boolean needSession, String data) {
        JSONObject envelope = new JSONObject();
        envelope.put("api", api);
        envelope.put("v", version);
        String ret = "SUCCESS::调用成功";
        boolean signedIn = userId != null && !userId.isEmpty();
        try {
            if (needSession && !signedIn) {
                throw new ImServer.Fail("FAIL_SYS_SESSION_EXPIRED", "Session expired");
            }
            envelope.put("data", ImServer.get().call(signedIn ? Long.parseLong(userId) : 0,
                    api, JSON.parseObject(data)));
        } catch (ImServer.Fail e) {
            ret = e.getMessage();
        } catch (RuntimeException e) {
            ret = "FAIL_SYS_SERVICE_FAULT::" + e;
        }
        envelope.put("ret", new String[]{ret});
        return envelope.toJSONString();
    }
}
