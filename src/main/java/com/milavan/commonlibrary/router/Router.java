/*
 * Fluent builder that turns a URI string into an ACTION_VIEW intent and starts it from the held
 * activity: from() creates one, withExtras() and forResult() fill optional state, and toUri()
 * fires it.
 */
package com.milavan.commonlibrary.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link (such as guoguo://go/... declared in the manifest) from an activity, with extras and for a result.
 */
public class Router {

    private final Activity mActivity;
    private Bundle mExtras;
    /**
     * -1 means no result is wanted; toUri() asks for a result only when this is zero or more, so
     * forResult(-5) also starts a plain activity.
     */
    private int mRequestCode = -1;

    private Router(Activity activity) {
        mActivity = activity;
    }

    public static Router from(Activity activity) {
        return new Router(activity);
    }

    public Router withExtras(Bundle extras) {
        mExtras = extras;
        return this;
    }

    public Router forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void toUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        if (mRequestCode >= 0) {
            mActivity.startActivityForResult(intent, mRequestCode);
        } else {
            mActivity.startActivity(intent);
        }
    }
}
