/*
 * Adds bottom padding to a target view so it stays above the soft keyboard, and offers static
 * helpers that show or hide the keyboard. The constructor registers a global layout listener on
 * the activity's decor view (KITKAT and later only), so each layout pass runs
 * adaptScreenToKeyboard. That method compares the visible window frame with the display height and
 * sets or clears the padding. disable removes the same listener instance and enable adds it again.
 */
package com.dornevik.eventapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * Source of both the visible display frame and the display metrics used to size the padding.
     */
    private View decorView; // parent view contains activity views

    private View targetView;
    /**
     * Set to true the first time the visible frame's bottom lies below the display height, and
     * never reset, so all later padding also adds the frame's top offset.
     */
    private boolean isSamsungPhone = false;
    /**
     * Held in a field so disable can remove exactly the instance that the constructor or enable
     * added.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> {
        adaptScreenToKeyboard();
    };

    public KeyboardUtil(Activity act, View view) {
        decorView = act.getWindow().getDecorView();
        targetView = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a new view that is not attached to the window is used so the
            // hide call still has a view to take a token from.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardFromFragment(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    public static void openKeyboard(EditText editText) {
        // The keyboard is only requested when focus is actually taken; SHOW_IMPLICIT asks for it
        // without forcing it.
        if (editText.requestFocus()) {
            InputMethodManager keyboard = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void adaptScreenToKeyboard() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        decorView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = decorView.getContext().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Height hidden below the visible frame, e.g. a display of 1920 with a visible bottom of
        // 1200 gives 720 pixels of padding.
        int heightDiff = screenHeight - (r.bottom);

        if (heightDiff > 0)
        {
            //Keyboard visible
            if (targetView.getVisibility() == View.INVISIBLE)
            {
                targetView.setVisibility(View.VISIBLE);
            }
            //Not representative for all devices. Some device have smartbar included in decorView ...
            if (isSamsungPhone)
            {
                // Adds the frame's top offset, e.g. 720 + 72 = 792.
                targetView.setPadding(0, 0, 0, heightDiff + r.top);
            }
            else
            {
                targetView.setPadding(0, 0, 0, heightDiff);
            }
        }
        else if (heightDiff < 0)
        {
            // Samsung Phones have a smartBar, this smartBar is included in decor view
            isSamsungPhone = true;
            // setPadding here and below zeroes all four sides, not only the bottom.
            targetView.setPadding(0, 0, 0, 0);
        }
        else
        {
            // Resets only when padding was set earlier, so layout passes without a keyboard do not
            // call setPadding each time.
            if (targetView.getPaddingBottom() > 0)
            {
                // Keyboard not visible
                targetView.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
