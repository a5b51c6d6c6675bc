/*
 * Declares the binding base for a time edit screen: it keeps only the pnlEditTime panel as a field
 * and leaves the view model setter to a subclass.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.ui.NumberPicker;

public abstract class ActivitySaveTimeEditFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout pnlEditTime;

  /**
   * Of the eight views passed in, only pnlEditTime is stored; the rest are accepted and not kept.
   */
  protected ActivitySaveTimeEditFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDuur, Button btnEditTimeDone,
      TextView lblEditDistanceQuestion, TextView lblEditTime, TextView lblEenheid,
      LinearLayout pnlEditTime, NumberPicker txtEditDistance, View viewEditTimeSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pnlEditTime = pnlEditTime;
  }

  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);
}
