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
 * Binds the bar over the workout map to the WorkoutViewModel's data model. Observable slots: 0
 * RunningTime, 1 Distance, 2 DistanceUnit.
 */
public class WorkoutMapFragmentBindingImpl extends WorkoutMapFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.workout_map_fragment_time, 1);
        sViewsWithIds.put(R.id.workout_map_fragment_distance, 2);
    }

    @NonNull
    private final TextView mTime;
    @NonNull
    private final TextView mDistance;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WorkoutMapFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private WorkoutMapFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        mTime = (TextView) bindings[1];
        mDistance = (TextView) bindings[2];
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
        WorkoutModel.getFormattedTime(mTime, safeUnbox(model.RunningTime.get()));
        String distance = model.Distance.get();
        mDistance.setText(distance == null ? "" : distance + " " + (model.DistanceUnit.get() == null ? "" : model.DistanceUnit.get()));
    }
}
