/*
 * Base for fragments that let their subclass supply an optional toolbar and a title. On resume,
 * the toolbar becomes the host activity's action bar, is tied to the nav host's navigation
 * controller and gets a top margin for a translucent status bar. The title is then pushed through
 * the host's ActivityListener. That listener is the host activity itself, cast on attach and
 * cleared on detach, so calls through it belong between those two callbacks.
 */
package com.dornevik.eventapp.fragments;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.interfaces.ActivityListener;
import com.dornevik.eventapp.util.ToolbarUtil;

import timber.log.Timber;

/**
 * Default fragment
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the host activity cast to ActivityListener; it is null before attach and after detach.
     */
    public ActivityListener activityListener;

    /**
     * Returning null skips all toolbar setup in onResume; only the title is still set.
     */
    public abstract Toolbar getToolbar();

    public abstract String getActionBarTitle();

    /**
     * The host activity must implement ActivityListener, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (activity != null) {
            activityListener = (ActivityListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            baseActivity.setSupportActionBar(toolbar);

            // Errors from linking to the nav host's controller are logged, for example when the
            // activity has no such view, and the margin and title steps still run.
            try {
                NavigationUI.setupWithNavController(toolbar, Navigation.findNavController(baseActivity, R.id.nav_host));
            } catch (Exception ex) {
                Timber.e(ex);
                Timber.d("TODO: Get rid of multiple activities.");
            }

            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            if (layoutParams instanceof CollapsingToolbarLayout.LayoutParams) {
                // The margin is set to 0 when the status bar is not translucent, so a height set
                // on an earlier resume does not stay.
                int marginTop = 0;
                if (baseActivity.translucentStatusBar) {
                    marginTop = ToolbarUtil.getStatusBarHeight(getContext());
                }
                ((CollapsingToolbarLayout.LayoutParams)layoutParams).topMargin = marginTop;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                int marginTop = 0;
                if (baseActivity.translucentStatusBar) {
                    marginTop = ToolbarUtil.getStatusBarHeight(getContext());
                }
                ((LinearLayout.LayoutParams)layoutParams).topMargin = marginTop;
            } else {
                Timber.e("Unknown layouts params found for Toolbar! What's going on?");
            }
        }
        activityListener.setTitle(getActionBarTitle());
    }

    protected void setTranslucentStatusBar(boolean translucentStatusBar) {
        activityListener.setTranslucentStatusFlag(translucentStatusBar);
    }
}
