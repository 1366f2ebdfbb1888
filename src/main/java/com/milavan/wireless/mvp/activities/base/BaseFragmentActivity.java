package com.milavan.wireless.mvp.activities.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import unnamed.BasePresenter;

/**
 * Base of the app's screens: a page name for tracking, an optional status-bar tint, a progress mask, and the
 * screen's presenter, which is on the event bus while the screen is resumed and leaves it when the screen is
 * destroyed.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected SystemBarTintManager mSystemBarTintManager;

    private String mPageName;
    private View mProgressMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.registeEventBus(false);
        }
    }

    @Override
    protected void onPause() {
        leaveEventBus();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // the presenter listens from its creation, also when the screen finishes before it resumes
        leaveEventBus();
        super.onDestroy();
    }

    private void leaveEventBus() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.unregisterEventBus();
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * @return the screen's presenter, or null when it has none
     */
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Shows or hides a progress indicator over the whole screen that takes every touch while shown.
     */
    public void showProgressMask(boolean show) {
        if (mProgressMask == null) {
            FrameLayout mask = new FrameLayout(this);
            mask.setClickable(true);
            mask.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(mask, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mProgressMask = mask;
        }
        mProgressMask.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
