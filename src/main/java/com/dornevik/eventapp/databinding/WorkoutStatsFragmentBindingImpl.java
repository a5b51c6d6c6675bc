package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dornevik.eventapp.critztybeerunfest.R;

import nl.jalnedex.core.workout.WorkoutModel;
import nl.jalnedex.core.workout.WorkoutViewModel;

/**
 * Binds workout_stats_fragment to the WorkoutViewModel's data model. Observable slots 0 to 7 are
 * RunningTime, Distance, DistanceUnit, Speed, SpeedUnit, Calories, Heartrate and HeartrateZone; a
 * change of any of them rebinds all eight texts.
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

    private final TextView[] mTexts = new TextView[8];
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WorkoutStatsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable instanceof WorkoutViewModel) {
            setWorkoutViewModel((WorkoutViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel) {
        mWorkoutViewModel = workoutViewModel;
        WorkoutModel model = workoutViewModel == null ? null : workoutViewModel.dataModel;
        updateRegistration(0, model == null ? null : model.RunningTime);
        updateRegistration(1, model == null ? null : model.Distance);
        updateRegistration(2, model == null ? null : model.DistanceUnit);
        updateRegistration(3, model == null ? null : model.Speed);
        updateRegistration(4, model == null ? null : model.SpeedUnit);
        updateRegistration(5, model == null ? null : model.Calories);
        updateRegistration(6, model == null ? null : model.Heartrate);
        updateRegistration(7, model == null ? null : model.HeartrateZone);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        WorkoutViewModel viewModel = mWorkoutViewModel;
        if (viewModel == null) {
            return;
        }
        WorkoutModel model = viewModel.dataModel;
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
