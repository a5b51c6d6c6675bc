/*
 * Declares the leaderboard screen's binding contract: final references to its eleven views, handed
 * in once through the constructor, plus a bindable LeaderboardViewModel slot. A subclass
 * implements setViewModel to store the model and trigger rebinding, and getViewModel returns
 * whatever was last stored. The local field count passed to ViewDataBinding tells it how many
 * observables the subclass tracks.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel;

public abstract class LeaderboardFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView leaderboardDisclaimerTextview;

  @NonNull
  public final LinearLayout leaderboardErrorLayout;

  @NonNull
  public final TextView leaderboardErrorTextView;

  @NonNull
  public final FrameLayout leaderboardErrorView;

  @NonNull
  public final TextView leaderboardHeaderRaceName;

  @NonNull
  public final TextView leaderboardHeaderTimeLineName;

  @NonNull
  public final RecyclerView leaderboardListView;

  @NonNull
  public final MaterialButton leaderboardLoginButton;

  @NonNull
  public final ContentLoadingProgressBar leaderboardProgressBar;

  @NonNull
  public final Spinner leaderboardRacesSpinner;

  @NonNull
  public final Toolbar leaderboardToolbar;

  @Bindable
  protected LeaderboardViewModel mViewModel;

  /**
   * A subclass must pass the views in exactly this parameter order. The toolbar arrives as
   * jalnedexToolbar and is stored as leaderboardToolbar.
   */
  protected LeaderboardFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leaderboardDisclaimerTextview, LinearLayout leaderboardErrorLayout,
      TextView leaderboardErrorTextView, FrameLayout leaderboardErrorView,
      TextView leaderboardHeaderRaceName, TextView leaderboardHeaderTimeLineName,
      RecyclerView leaderboardListView, MaterialButton leaderboardLoginButton,
      ContentLoadingProgressBar leaderboardProgressBar, Spinner leaderboardRacesSpinner,
      Toolbar jalnedexToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leaderboardDisclaimerTextview = leaderboardDisclaimerTextview;
    this.leaderboardErrorLayout = leaderboardErrorLayout;
    this.leaderboardErrorTextView = leaderboardErrorTextView;
    this.leaderboardErrorView = leaderboardErrorView;
    this.leaderboardHeaderRaceName = leaderboardHeaderRaceName;
    this.leaderboardHeaderTimeLineName = leaderboardHeaderTimeLineName;
    this.leaderboardListView = leaderboardListView;
    this.leaderboardLoginButton = leaderboardLoginButton;
    this.leaderboardProgressBar = leaderboardProgressBar;
    this.leaderboardRacesSpinner = leaderboardRacesSpinner;
    this.leaderboardToolbar = jalnedexToolbar;
  }

  /**
   * An implementation has to store the model in mViewModel and request a rebind for the views to
   * follow it.
   */
  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return mViewModel;
  }
}
