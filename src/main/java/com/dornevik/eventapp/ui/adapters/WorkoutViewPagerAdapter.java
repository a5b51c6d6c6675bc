package com.dornevik.eventapp.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dornevik.eventapp.homescreen.ViewPagerAdapter;

/**
 * Pages of the workout screen, in the order they are added; each page's title is the tab's text.
 * The home screen's ViewPagerAdapter keeps the pages; the workout screen adds them by this name.
 */
public class WorkoutViewPagerAdapter extends ViewPagerAdapter {

    public WorkoutViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        addFrag(fragment, title);
    }
}
