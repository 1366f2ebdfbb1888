/*
 * Sends an MTOP request for the signed-in user and posts the reply on the reply bus of the call
 * object that sent it: the parsed response object on success, an ApiError tagged with the request
 * type otherwise. The reply comes on the gateway's background thread, never inside the call.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;
import mtopsdk.mtop.MtopGateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopUtil {

    private final EventBus mReplyBus;

    public MtopUtil(EventBus replyBus) {
        mReplyBus = replyBus;
    }

    /**
     * The request's declared fields API_NAME, VERSION, NEED_ECODE and NEED_SESSION route the call;
     * every other field goes into its data.
     */
    public void sendRequest(IMTOPDataObject request, final int requestType,
                            final Class<? extends BaseOutDo> outClass) {
        String api = null;
        String version = null;
        boolean needSession = false;
        JSONObject data = new JSONObject();
        try {
            for (Field field : request.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(request);
                String name = field.getName();
                if ("API_NAME".equals(name)) {
                    api = (String) value;
                } else if ("VERSION".equals(name)) {
                    version = (String) value;
                } else if ("NEED_SESSION".equals(name)) {
                    needSession = (Boolean) value;
                } else if (!"NEED_ECODE".equals(name)) {
                    data.put(name, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        MtopGateway.request(Login.getUserId(), api, version, needSession, data.toJSONString(),
                new MtopGateway.Callback() {
                    @Override
                    public void onResponse(String envelope) {
                        post(envelope, requestType, outClass);
                    }
                });
    }

    private void post(String envelope, int requestType, Class<? extends BaseOutDo> outClass) {
        String ret;
        try {
            BaseOutDo response = JSON.parseObject(envelope, outClass);
            ret = response.getRet() == null || response.getRet().length == 0 ? "" : response.getRet()[0];
            if (ret.startsWith("SUCCESS")) {
                mReplyBus.post(response);
                return;
            }
        } catch (RuntimeException e) {
            ret = "FAIL_LOCAL_PARSE::" + e.getMessage();
        }
        // ret reads "CODE::message".
        int split = ret.indexOf("::");
        mReplyBus.post(new ApiError(requestType,
                split < 0 ? ret : ret.substring(0, split), split < 0 ? "" : ret.substring(split + 2)));
    }
}
