package com.dornevik.eventapp.ui.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.dornevik.eventapp.critztybeerunfest.R;

/**
 * The heart rate zones of the target dialog, one checkable row per zone name.
 */
public class WorkoutSetTargetHeartRateAdapter extends ArrayAdapter<String> {

    public WorkoutSetTargetHeartRateAdapter(Activity activity, String[] zoneNames) {
        super(activity, R.layout.workout_set_target_heart_rate_list_item, zoneNames);
    }
}
