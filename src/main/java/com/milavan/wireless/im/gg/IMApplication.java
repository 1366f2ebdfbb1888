package com.milavan.wireless.im.gg;

import android.app.Application;

/**
 * The application: hands its context to the IM engine manager when the process starts.
 */
public class IMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IMEngineManager.getInstance().setContext(this);
    }
}
