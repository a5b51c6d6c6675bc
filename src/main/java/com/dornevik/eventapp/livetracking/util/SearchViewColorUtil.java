/*
 * Tints the text cursor of an AutoCompleteTextView white by reaching into private TextView fields
 * with reflection. It also finds the first such view inside a view hierarchy, such as the text
 * field inside a search view.
 */
package com.dornevik.eventapp.livetracking.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;

import java.lang.reflect.Field;

import timber.log.Timber;

public class SearchViewColorUtil {

    /**
     * Reads the cursor's drawable resource id and the editor object from private TextView fields.
     * It then loads the resource twice, tints both copies white with SRC_IN and writes the pair
     * into the editor's cursor drawable array. Any failure, such as a missing field on a given
     * platform version, is logged through Timber, and the cursor stays as it was.
     */
    @SuppressLint("NewApi")
    public static void changeColor(AutoCompleteTextView searchTextView) {
        try {
            Field f;
            int mCursorDrawableRes;
            f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            mCursorDrawableRes = f.getInt(searchTextView);

            Field f2 = TextView.class.getDeclaredField("mEditor");
            f2.setAccessible(true);
            Object editor = f2.get(searchTextView);
            Field f3 = editor.getClass().getDeclaredField("mCursorDrawable");

            f3.setAccessible(true);
            Drawable[] arrowDrawables = new Drawable[2];

            Drawable wrappedDrawable;
            // Context.getDrawable exists only from Lollipop on; older versions load the drawable
            // through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wrappedDrawable = EventApp.getApp().getContext().getDrawable(mCursorDrawableRes);
            } else {
                wrappedDrawable = EventApp.getApp().getResources().getDrawable(mCursorDrawableRes);
            }
            arrowDrawables[0] = wrappedDrawable;

            // The second slot gets its own drawable instance from a separate load, not the same
            // object as the first slot.
            Drawable wrappedDrawable2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wrappedDrawable2 = EventApp.getApp().getContext().getDrawable(mCursorDrawableRes);
            } else {
                wrappedDrawable2 = EventApp.getApp().getResources().getDrawable(mCursorDrawableRes);
            }
            arrowDrawables[1] = wrappedDrawable2;

            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with white.
            arrowDrawables[0].setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            arrowDrawables[1].setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            f3.set(editor, arrowDrawables);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Depth-first, pre-order search that returns the first AutoCompleteTextView in child order, or
     * the view itself if it is one. It returns null for a null view, a non-matching leaf or a tree
     * without one.
     */
    public static AutoCompleteTextView findAutoCompleteTextView(View v) {
        if (v == null)
            return null;

        if (v instanceof AutoCompleteTextView)
            return (AutoCompleteTextView) v;

        if (!(v instanceof ViewGroup))
            return null;

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            if (child instanceof AutoCompleteTextView)
                return (AutoCompleteTextView) child;

            // A child's whole subtree is searched before its later siblings are looked at.
            AutoCompleteTextView tv = findAutoCompleteTextView(child);
            if (tv != null && tv instanceof AutoCompleteTextView)
                return tv;
        }

        return null;
    }
}
