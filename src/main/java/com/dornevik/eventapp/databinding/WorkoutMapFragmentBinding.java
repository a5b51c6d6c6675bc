package com.dornevik.eventapp.databinding;

import android.view.View;

/**
 * Binding of workout_map_fragment: the live time and distance of the bound WorkoutViewModel over
 * the map. A concrete subclass binds the views.
 */
public abstract class WorkoutMapFragmentBinding extends WorkoutDataBinding {

  protected WorkoutMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
