package com.dornevik.eventapp.databinding;

import android.view.View;

/**
 * Binding of workout_stats_fragment: the live time, distance, speed, calories and heart rate of
 * the bound WorkoutViewModel. A concrete subclass binds the views.
 */
public abstract class WorkoutStatsFragmentBinding extends WorkoutDataBinding {

  protected WorkoutStatsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
