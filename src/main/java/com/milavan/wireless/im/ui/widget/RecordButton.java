/*
 * Turns the button's long-press into the start of a press-and-hold gesture, then forwards the
 * finger's moves and its release or cancel to a Callback only for as long as the gesture lasts.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecordButton extends AppCompatButton {


    public RecordButton(Context context) {
        super(context, null);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * With a callback set, a long press marks the gesture as started and reports onTouchDown,
     * returning true without running the normal long-click handling; without one, the default
     * behaviour runs.
     */
    @Override
    public boolean performLongClick() {
        boolean result = true;
        if (callback != null) {
            hasLongPressed = true;
            callback.onTouchDown();
        } else {
            result = super.performLongClick();
        }

        return result;
    }

    /**
     * True from the long press until the next ACTION_UP or ACTION_CANCEL, which resets it.
     */
    private boolean hasLongPressed = false;

    /**
     * Long-clicking must stay enabled or performLongClick, and with it onTouchDown, would never
     * run.
     */
    private void init() {
        setLongClickable(true);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Moves are forwarded only after a long press; UP and CANCEL are always reported with whether
     * a long press happened, so a short tap arrives as onTouchUp(false). Every event still reaches
     * super, which is what detects the long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (callback != null && hasLongPressed) {
                    callback.onTouchMove(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onTouchUp(hasLongPressed);
                }

                hasLongPressed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onTouchUp(hasLongPressed);
                }

                hasLongPressed = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public boolean isLongPress() {
        return hasLongPressed;
    }

    /**
     * onTouchDown starts the gesture, onTouchMove gives coordinates relative to this button, and
     * onTouchUp ends it.
     */
    public interface Callback {
        void onTouchDown();
        void onTouchMove(float posX, float posY);
        void onTouchUp(boolean hasLongPressed);
    }
}
