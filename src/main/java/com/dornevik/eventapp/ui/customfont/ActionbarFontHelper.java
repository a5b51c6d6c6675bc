/*
 * Sets action bar and collapsing toolbar titles, styled with the EuclidVirginSport-Medium font
 * only when the config_event_id integer resource equals 1262 and left plain otherwise. Both public
 * setters ask shouldUseCustomFont, and when it holds they wrap the title in a SpannableString
 * carrying a TypefaceSpan that spans it from start to end.
 */
package com.dornevik.eventapp.ui.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.critztybeerunfest.R;

import timber.log.Timber;

public class ActionbarFontHelper {

    /**
     * Returns without changes when context or the toolbar is null. The expanded title is set to
     * InvisibleHeaderText in both branches, so the title shows mainly once the bar collapses.
     */
    public static void setCollapsibleBarTitle(Context context, CollapsingToolbarLayout collapsingToolbarLayout, String title) {
        if (context == null || collapsingToolbarLayout == null)
            return;

        if (shouldUseCustomFont(context)) {
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.InvisibleHeaderText);
            Timber.d("Setting custom font.");
            SpannableString s = new SpannableString(title);
            s.setSpan(new TypefaceSpan(context, "EuclidVirginSport-Medium.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            collapsingToolbarLayout.setTitle(s);
            // The span alone may not reach the collapsed title, so its typeface is also loaded
            // straight from the assets font file.
            collapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/EuclidVirginSport-Medium.ttf"));
        } else {
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.InvisibleHeaderText);
            collapsingToolbarLayout.setTitle(title);
        }
    }

    /**
     * Unlike the collapsing variant, this has no null check, so context and supportActionBar must
     * be non-null.
     */
    public static void setSupportActionbarTitle(Context context, ActionBar supportActionBar, String title) {
        if (shouldUseCustomFont(context)) {
            Timber.d("Setting custom font.");
            SpannableString s = new SpannableString(title);
            s.setSpan(new TypefaceSpan(context, "EuclidVirginSport-Medium.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            supportActionBar.setTitle(s);
        } else {
            supportActionBar.setTitle(title);
        }
    }

    private static boolean shouldUseCustomFont(Context context) {
        return context.getResources().getInteger(R.integer.config_event_id) == 1262;
    }
}
