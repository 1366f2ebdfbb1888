package com.milavan.wireless.im.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.milavan.wireless.im.support.Action;

public class PermissionUtil {

    private static final String[] SD_CARD_AND_RECORD = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Runs the action when storage and record permissions are granted; otherwise asks for them.
     */
    public static void requestSDCardAndRecordPermission(Context context, Action<Object> action) {
        // When any one permission is missing, both are asked for at once with request code 0 and
        // the action does not run; nothing here runs it after a grant, so the caller must call
        // again. Without an Activity nothing is asked.
        for (String permission : SD_CARD_AND_RECORD) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, SD_CARD_AND_RECORD, 0);
                }
                return;
            }
        }
        // The action receives null.
        action.done(null);
    }
}
