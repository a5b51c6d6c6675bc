/*
 * Shrinks each page's poiImage as the page moves away from the centre, so every page layout must
 * contain that view.
 */
package com.dornevik.eventapp.ui.views;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.critztybeerunfest.R;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        ImageView image = view.findViewById(R.id.poiImage);

        // Position 0 gives 1 (full size), ±0.5 gives 0.5 and ±1 gives 0.
        float scaleVal = Math.abs(Math.abs(position) - 1);

        image.setScaleX(scaleVal);
        image.setScaleY(scaleVal);
    }
}
