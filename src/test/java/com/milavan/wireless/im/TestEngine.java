package com.milavan.wireless.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavan.wireless.im.gg.IMEngineManager;
import com.taobao.login4android.Login;

import java.util.concurrent.Callable;

import imserver.ImServer;

/**
 * Starts the engine as the program does (signed-in user, then IMEngineManager) and waits for background work.
 */
public final class TestEngine {

    private TestEngine() {
    }

    /** Signs the user in on an empty server and starts the engine for them. */
    public static IMServiceEngine start(long userId) {
        System.setProperty(Login.USER_ID_SETTING, String.valueOf(userId));
        ImServer.get().reset();
        IMEngineManager.getInstance().initialize(Login.getUserId());
        return IMServiceEngine.getInstance();
    }

    /** Runs the main looper and waits for the server, the channel and the app's threads until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ImServer.awaitIdle(5000);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }
}
