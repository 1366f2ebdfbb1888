/*
 * Stand-in for the Dorado push SDK's subscriber (the push channel; not available here). One
 * listener per topic; subscribeAll opens topics. On one background thread it takes from the IM
 * server stand-in (imserver.ImServer) what was pushed to the signed-in user on open topics that
 * have a listener, and calls the listener with "success"; the rest waits on the server. Acks go
 * back to the server, recorded for the signed-in user.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import imserver.ImServer;

public class DoradoSubscriber {

    private static final Map<String, Object> LISTENERS = new HashMap<>();
    private static final Set<String> TOPICS = new HashSet<>();
    private static final ImServer.Worker WORKER = new ImServer.Worker();

    public static void subscribe(String topic, DoradoUpdateListener listener) {
        listen(topic, listener);
    }

    public static void subscribe(String topic, DoradoRefreshListener listener) {
        listen(topic, listener);
    }

    public static void subscribeAll(String[] topics) {
        synchronized (DoradoSubscriber.class) {
            TOPICS.addAll(Arrays.asList(topics));
        }
        deliverLater();
    }

    public static void sendAck(String topic, String json, Object callback) {
        ImServer.get().ack(signedInUser(), JSON.parseObject(json));
    }

    /**
     * Called by the server when it pushed something: delivery runs on the channel's thread.
     */
    public static void deliverLater() {
        WORKER.run(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private static void listen(String topic, Object listener) {
        synchronized (DoradoSubscriber.class) {
            LISTENERS.put(topic, listener);
        }
        deliverLater();
    }

    private static void deliver() {
        long user = signedInUser();
        Map<String, Object> open;
        synchronized (DoradoSubscriber.class) {
            open = new HashMap<>(LISTENERS);
            open.keySet().retainAll(TOPICS);
        }
        if (user == 0 || open.isEmpty()) {
            return;
        }
        for (ImServer.Push push : ImServer.get().take(user, open.keySet())) {
            Object listener = open.get(push.topic);
            if (listener instanceof DoradoUpdateListener) {
                ((DoradoUpdateListener) listener).onUpdate("success", push.info);
            } else {
                ((DoradoRefreshListener) listener).onRefresh();
            }
        }
    }

    private static long signedInUser() {
        String id = Login.getUserId();
        return id == null || id.isEmpty() ? 0 : Long.parseLong(id);
    }
}
