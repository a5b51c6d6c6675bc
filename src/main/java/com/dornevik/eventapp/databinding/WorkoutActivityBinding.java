/*
 * Declares the views and the bindable workout model for a workout screen, leaving the binding
 * logic to a concrete subclass that implements setWorkoutViewModel. The constructor passes the
 * binding component, root and observable count to ViewDataBinding and stores nine of the views it
 * receives as public final fields.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import nl.jalnedex.core.workout.WorkoutViewModel;

public abstract class WorkoutActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEnableGPS;

  @NonNull
  public final FrameLayout btnPauze;

  @NonNull
  public final LinearLayout btnStart;

  @NonNull
  public final LinearLayout finishPanel;

  @NonNull
  public final LinearLayout pnlGpsUit;

  @NonNull
  public final LinearLayout pnlGpsZoeken;

  @NonNull
  public final LinearLayout pnlStart;

  @NonNull
  public final ImageView workoutButtonPausePauseImage;

  @NonNull
  public final TextView workoutButtonPauseRunText;

  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;

  protected WorkoutActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnFinish, AppBarLayout appBarLayout, Button btnEnableGPS, FrameLayout btnPauze,
      LinearLayout btnStart, ImageView btnStop, LinearLayout finishPanel, TextView fragmentCount,
      LinearLayout pnlGpsUit, LinearLayout pnlGpsZoeken, LinearLayout pnlStart, TabLayout tabs,
      ViewPager viewPager, ImageView workoutButtonPausePauseImage,
      TextView workoutButtonPauseRunText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEnableGPS = btnEnableGPS;
    this.btnPauze = btnPauze;
    this.btnStart = btnStart;
    this.finishPanel = finishPanel;
    this.pnlGpsUit = pnlGpsUit;
    this.pnlGpsZoeken = pnlGpsZoeken;
    this.pnlStart = pnlStart;
    this.workoutButtonPausePauseImage = workoutButtonPausePauseImage;
    this.workoutButtonPauseRunText = workoutButtonPauseRunText;
  }

  public abstract void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel);
}
