/*
 * Declares the binding base for a selection screen with a logo and four text views, holding an
 * AppSelectionViewModel for a subclass to bind.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel;

public abstract class AppViewSelectionActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appViewSelectionLogo;

  @NonNull
  public final TextView appViewSelectionParticipantText;

  @NonNull
  public final TextView appViewSelectionSkipButton;

  @NonNull
  public final TextView appViewSelectionSpectatorText;

  @NonNull
  public final TextView appViewSelectionVolunteerText;

  /**
   * Protected so a subclass can assign it; the getter reads it directly.
   */
  protected AppSelectionViewModel mAppSelectionViewModel;

  /**
   * Seven views are passed in, but only the logo and the four text views are kept as fields;
   * appViewSelector and guideline2 are dropped.
   */
  protected AppViewSelectionActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout appViewSelector, ImageView appViewSelectionLogo,
      TextView appViewSelectionParticipantText, TextView appViewSelectionSkipButton,
      TextView appViewSelectionSpectatorText, TextView appViewSelectionVolunteerText,
      Guideline guideline2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appViewSelectionLogo = appViewSelectionLogo;
    this.appViewSelectionParticipantText = appViewSelectionParticipantText;
    this.appViewSelectionSkipButton = appViewSelectionSkipButton;
    this.appViewSelectionSpectatorText = appViewSelectionSpectatorText;
    this.appViewSelectionVolunteerText = appViewSelectionVolunteerText;
  }

  /**
   * Returns whatever is in mAppSelectionViewModel, which is null until a subclass assigns it.
   */
  @Nullable
  public AppSelectionViewModel getAppSelectionViewModel() {
    return mAppSelectionViewModel;
  }

  /**
   * Left to the subclass, which decides how the new model reaches the views.
   */
  public abstract void setAppSelectionViewModel(@Nullable AppSelectionViewModel appSelectionViewModel);
}
