/*
 * Supplies WorkoutDataBinding with the three observables it registers and with the code that
 * writes their values into two text views. The array from observed must keep three entries in slot
 * order, matching the count of 3 passed to the superclass, because the base class indexes that
 * array up to its slot count.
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
 * Binds the bar over the workout map to the WorkoutViewModel's data model. Observable slots: 0
 * RunningTime, 1 Distance, 2 DistanceUnit.
 */
public class WorkoutMapFragmentBindingImpl extends WorkoutMapFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 of the 3-entry array from mapBindings; the constructor casts them to the
        // time and distance views.
        sViewsWithIds.put(R.id.workout_map_fragment_time, 1);
        sViewsWithIds.put(R.id.workout_map_fragment_distance, 2);
    }

    @NonNull
    private final TextView mTime;
    @NonNull
    private final TextView mDistance;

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
    protected Observable[] observed(WorkoutModel model) {
        return new Observable[] {model.RunningTime, model.Distance, model.DistanceUnit};
    }

    @Override
    protected void bind(WorkoutModel model) {
        // Formatting and the write into mTime are left to WorkoutModel.getFormattedTime; a null
        // running time reaches it as 0.
        WorkoutModel.getFormattedTime(mTime, safeUnbox(model.RunningTime.get()));
        String distance = model.Distance.get();
        // A null distance gives an empty text whatever the unit, and a null unit leaves a trailing
        // space: "5.2" and "km" give "5.2 km", while "5.2" with no unit gives "5.2 ".
        mDistance.setText(distance == null ? "" : distance + " " + (model.DistanceUnit.get() == null ? "" : model.DistanceUnit.get()));
    }
}
