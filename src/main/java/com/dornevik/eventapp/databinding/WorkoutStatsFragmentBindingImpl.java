/*
 * Supplies WorkoutDataBinding with eight observables and fills eight text views from them, with
 * one index running across the id table, the view array and the observable array. The view at slot
 * n of sViewsWithIds lands in mTexts[n - 1], and the observable at position n - 1 of observed is
 * shown in it. A new value therefore means extending all three in the same order, along with the
 * counts 9 and 8.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.dornevik.eventapp.critztybeerunfest.R;

import nl.jalnedex.core.workout.WorkoutModel;

/**
 * Binds workout_stats_fragment to the WorkoutViewModel's data model. Observable slots 0 to 7 are
 * RunningTime, Distance, DistanceUnit, Speed, SpeedUnit, Calories, Heartrate and HeartrateZone.
 */
public class WorkoutStatsFragmentBindingImpl extends WorkoutStatsFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.workout_stats_fragment_time, 1);
        sViewsWithIds.put(R.id.workout_stats_fragment_distance, 2);
        sViewsWithIds.put(R.id.workout_stats_fragment_distance_unit, 3);
        sViewsWithIds.put(R.id.workout_stats_fragment_speed, 4);
        sViewsWithIds.put(R.id.workout_stats_fragment_speed_unit, 5);
        sViewsWithIds.put(R.id.workout_stats_fragment_kcal, 6);
        sViewsWithIds.put(R.id.workout_stats_fragment_heartrate, 7);
        sViewsWithIds.put(R.id.workout_stats_fragment_heartrate_zone, 8);
    }

    /**
     * Its length drives the constructor's loop and must equal the slot count passed to super and
     * the length of the array from observed.
     */
    private final TextView[] mTexts = new TextView[8];

    public WorkoutStatsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is one more than the highest slot, so bindings[1] to bindings[8] exist for the loop
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private WorkoutStatsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8);
        for (int i = 0; i < mTexts.length; i++) {
            mTexts[i] = (TextView) bindings[i + 1];
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected Observable[] observed(WorkoutModel model) {
        return new Observable[] {model.RunningTime, model.Distance, model.DistanceUnit, model.Speed,
                model.SpeedUnit, model.Calories, model.Heartrate, model.HeartrateZone};
    }

    @Override
    protected void bind(WorkoutModel model) {
        // Time, calories and heart rate go through WorkoutModel's helpers, which write into the
        // view themselves. The other values are set as they come, and a null gives an empty text.
        WorkoutModel.getFormattedTime(mTexts[0], safeUnbox(model.RunningTime.get()));
        mTexts[1].setText(model.Distance.get());
        mTexts[2].setText(model.DistanceUnit.get());
        mTexts[3].setText(model.Speed.get());
        mTexts[4].setText(model.SpeedUnit.get());
        WorkoutModel.getFormattedNumber(mTexts[5], model.Calories.get());
        WorkoutModel.getFormattedNumber(mTexts[6], model.Heartrate.get());
        mTexts[7].setText(model.HeartrateZone.get());
    }
}
