package com.milavan.wireless.im.support;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Map;

/**
 * Sends the engine's broadcasts inside the app through LocalBroadcastManager.
 */
public class BroadcastImpl implements Broadcast {

    private final Context mContext;

    public BroadcastImpl(Context context) {
        mContext = context;
    }

    @Override
    public void sendBroadcast(String action, Map<String, Serializable> data) {
        Intent intent = new Intent(action);
        for (Map.Entry<String, Serializable> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
