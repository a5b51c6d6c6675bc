package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.workout.WorkoutViewModel;

/**
 * Binding of workout_stats_fragment: the live time, distance, speed, calories and heart rate of
 * the bound WorkoutViewModel. A concrete subclass implements the binding.
 */
public abstract class WorkoutStatsFragmentBinding extends ViewDataBinding {

  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;

  protected WorkoutStatsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel);
}
