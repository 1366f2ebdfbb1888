/*
 * Soft keyboard helpers: shows and hides the keyboard for an edit text, switches the window's
 * adjust mode, and tells whether the keyboard is up by how much of the root view the visible frame
 * leaves out. An instance also keeps the last known state, so its listener hears only changes.
 */
package com.milavan.wireless.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    public interface OnKeyBoardChangeListener {
        void onChange(boolean isShow);
    }

    /**
     * Last state reported to the listener; it starts false, so a layout with the keyboard hidden
     * reports nothing.
     */
    private boolean mShown;

    /**
     * Calls the listener whenever the soft keyboard of the activity's window shows or hides.
     */
    public void setOnKeyBoardChangeListener(Activity activity, final OnKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        // The layout listener is never removed, so it stays on the decor view's tree observer.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean shown = isShown(root);
                if (shown != mShown) {
                    mShown = shown;
                    listener.onChange(shown);
                }
            }
        });
    }

    /**
     * The context is not used; only the edit text's root view is measured.
     */
    public static boolean isKeyBoardShow(Context context, EditText editText) {
        return isShown(editText.getRootView());
    }

    /** The keyboard counts as shown when it covers more than a quarter of the window. */
    private static boolean isShown(View root) {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getHeight();
        // E.g. height 1920 and visible bottom 1100: 820 is over 480, so shown; a root not yet laid
        // out has height 0 and counts as hidden.
        return height > 0 && height - frame.bottom > height / 4;
    }

    public static void hideKeyBoard(EditText editText) {
        inputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(EditText editText) {
        // Focus comes first so the input method targets this edit text.
        editText.requestFocus();
        inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * @param hold true keeps the layout as it is while the keyboard changes, false resizes it again
     */
    public static void setSoftInputAdjust(Context context, boolean hold) {
        // Contexts that are not activities are ignored.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(hold
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
