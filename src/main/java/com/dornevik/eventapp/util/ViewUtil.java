/*
 * Finds the activity behind a view's context and tests whether two views overlap on screen.
 */
package com.dornevik.eventapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ViewUtil {

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null when the chain ends
     * at a non-wrapper context first.
     */
    public static Activity getActivity( View view ) {

        Context context = view.getContext();

        while( context instanceof ContextWrapper ) {
            if( context instanceof Activity ) {
                return (Activity)context;
            }

            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    /**
     * Checks whether the on-screen bounds of both views intersect.
     */
    public static boolean isViewOverlapping( View firstView, View secondView ) {

        int[] firstViewLocation = new int[2];
        int[] secondViewLocation = new int[2];

        // The laid-out sizes are compared, the sizes the views have on screen.
        firstView.getLocationOnScreen(firstViewLocation);
        secondView.getLocationOnScreen(secondViewLocation);

        // Strict comparisons mean views that only share an edge do not overlap, e.g. x 0 width 100
        // against x 100: 100 > 100 is false.
        return (firstViewLocation[0] < secondViewLocation[0] + secondView.getWidth() &&
                firstViewLocation[0] + firstView.getWidth() > secondViewLocation[0] &&
                firstViewLocation[1] < secondViewLocation[1] + secondView.getHeight() &&
                firstViewLocation[1] + firstView.getHeight() > secondViewLocation[1]);
    }
}
