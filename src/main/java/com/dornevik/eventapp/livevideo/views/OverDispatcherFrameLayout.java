/*
 * Lets stacked children all react to one gesture, where a normal FrameLayout stops at the first
 * child that consumes it.
 */
package com.dornevik.eventapp.livevideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that dispatches every touch event to all of its children
 * and always consumes it.
 */
public class OverDispatcherFrameLayout extends FrameLayout {
    public OverDispatcherFrameLayout(Context context) {
        super(context);
    }

    public OverDispatcherFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverDispatcherFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event in index order, in this layout's coordinates without a per-child
        // offset, and their return values are ignored.
        for ( int i = 0; i < getChildCount(); i++ ) {
            Log.d("OverDispatcherFrameLay", String.format("dispatch touch event to %s", getChildAt(i).getClass().getSimpleName()));
            getChildAt(i).dispatchTouchEvent(ev);
        }

        // Returning true keeps later events of the gesture coming here even when no child wanted
        // the down event.
        return true;
    }
}
