package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.workout.WorkoutModel;
import nl.jalnedex.core.workout.WorkoutViewModel;

/**
 * What the workout page bindings share: the bound WorkoutViewModel, whose data model's
 * observables are registered one per slot, and a rebind of every bound view on any change.
 */
public abstract class WorkoutDataBinding extends ViewDataBinding {

  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;
  private final int mSlots;
  private boolean mDirty;

  protected WorkoutDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    mSlots = _localFieldCount;
  }

  /** The data model's observables that the views show, one per slot. */
  protected abstract Observable[] observed(WorkoutModel model);

  /** Writes the data model's values into the views. */
  protected abstract void bind(WorkoutModel model);

  public void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel) {
    mWorkoutViewModel = workoutViewModel;
    Observable[] observed = workoutViewModel == null ? new Observable[mSlots] : observed(workoutViewModel.dataModel);
    for (int i = 0; i < mSlots; i++) {
      updateRegistration(i, observed[i]);
    }
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variable == null || variable instanceof WorkoutViewModel) {
      setWorkoutViewModel((WorkoutViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    if (mWorkoutViewModel != null) {
      bind(mWorkoutViewModel.dataModel);
    }
  }
}
