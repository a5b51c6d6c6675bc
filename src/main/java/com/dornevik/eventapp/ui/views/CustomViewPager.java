/*
 * Makes a ViewPager that, on the page at index 2, keeps drags starting near its left edge for
 * paging instead of handing them to child views.
 */
package com.dornevik.eventapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import nl.sybelix.common.converters.DpConverter;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false tells ViewPager no child can scroll there, so it takes the drag itself.
        if (getCurrentItem() == 2 && x < DpConverter.dpToPx(100))
            return false;

        return super.canScroll(v, checkV, dx, x, y);
    }
}
