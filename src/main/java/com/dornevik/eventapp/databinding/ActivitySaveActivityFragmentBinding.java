/*
 * Declares the views and two view-model slots of the activity save screen binding. The views are
 * the Facebook and Twitter share switches, login and retry buttons and progress indicators, the
 * main panel and btnOpslaan. All are fixed at construction, while a SocialConnectViewModel and an
 * ActivitySaveViewModel are bound later through separate abstract setters.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public abstract class ActivitySaveActivityFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Switch activitySaveToggleShareFacebook;

  @NonNull
  public final Switch activitySaveToggleShareTwitter;

  @NonNull
  public final Button btnOpslaan;

  @NonNull
  public final Button facebookButtonLogin;

  @NonNull
  public final Button facebookButtonRetry;

  @NonNull
  public final ProgressBar facebookProgressIndicator;

  @NonNull
  public final LinearLayout pnlMain;

  @NonNull
  public final Button twitterButtonLogin;

  @NonNull
  public final Button twitterButtonRetry;

  @NonNull
  public final ProgressBar twitterProgressIndicator;

  /**
   * Each bindable model is held independently, so a subclass must handle either one arriving first
   * or staying null.
   */
  @Bindable
  protected SocialConnectViewModel mSocialConnectViewModel;

  @Bindable
  protected ActivitySaveViewModel mActivitySaveViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which uses it to size the slots a subclass
   * can observe with updateRegistration.
   */
  protected ActivitySaveActivityFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch activitySaveToggleShareFacebook,
      Switch activitySaveToggleShareTwitter, LinearLayout activitySaveFacebookSwitchLayout,
      Button btnOpslaan, Button facebookButtonLogin, Button facebookButtonRetry,
      ProgressBar facebookProgressIndicator, TextView facebookShareText, LinearLayout pnlMain,
      View socialLogosPlaceholder, Button twitterButtonLogin, Button twitterButtonRetry,
      ProgressBar twitterProgressIndicator, TextView twitterShareText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySaveToggleShareFacebook = activitySaveToggleShareFacebook;
    this.activitySaveToggleShareTwitter = activitySaveToggleShareTwitter;
    this.btnOpslaan = btnOpslaan;
    this.facebookButtonLogin = facebookButtonLogin;
    this.facebookButtonRetry = facebookButtonRetry;
    this.facebookProgressIndicator = facebookProgressIndicator;
    this.pnlMain = pnlMain;
    this.twitterButtonLogin = twitterButtonLogin;
    this.twitterButtonRetry = twitterButtonRetry;
    this.twitterProgressIndicator = twitterProgressIndicator;
  }

  /**
   * Setting one model must not disturb the other, since the two setters can be called in either
   * order.
   */
  public abstract void setSocialConnectViewModel(@Nullable SocialConnectViewModel socialConnectViewModel);

  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);
}
