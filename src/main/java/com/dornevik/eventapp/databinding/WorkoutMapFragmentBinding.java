package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.workout.WorkoutViewModel;

/**
 * Binding of workout_map_fragment: the live time and distance of the bound WorkoutViewModel over
 * the map. A concrete subclass implements the binding.
 */
public abstract class WorkoutMapFragmentBinding extends ViewDataBinding {

  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;

  protected WorkoutMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel);
}
