/*
 * Declares the registration screen's binding contract: final references to the terms-and-privacy
 * checkbox, the submit button container, the email, full-name and password inputs and the message
 * text, plus a bindable SignupViewModel slot that only a subclass's setSignupViewModel fills.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import nl.jalnedex.core.onboarding.signup.SignupViewModel;

public abstract class OnboardingRegisterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkboxTermsPrivacy;

  @NonNull
  public final FrameLayout onboardingRegisterButtonSubmit;

  @NonNull
  public final TextInputEditText signUpEmailAddress;

  @NonNull
  public final TextInputEditText signUpFullName;

  @NonNull
  public final TextInputEditText signUpPassword;

  @NonNull
  public final TextView signupMessage;

  /**
   * There is no getter, so only subclasses read this field.
   */
  @Bindable
  protected SignupViewModel mSignupViewModel;

  /**
   * A subclass must pass ten views in this fixed order; the six assigned below are what the class
   * exposes.
   */
  protected OnboardingRegisterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView disclaimer, AppCompatTextView registerUrl,
      CheckBox checkboxDisclaimers, CheckBox checkboxTermsPrivacy,
      FrameLayout onboardingRegisterButtonSubmit, TextInputEditText signUpEmailAddress,
      TextInputEditText signUpFullName, ImageView signUpHeaderInteraction,
      TextInputEditText signUpPassword, TextView signupMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxTermsPrivacy = checkboxTermsPrivacy;
    this.onboardingRegisterButtonSubmit = onboardingRegisterButtonSubmit;
    this.signUpEmailAddress = signUpEmailAddress;
    this.signUpFullName = signUpFullName;
    this.signUpPassword = signUpPassword;
    this.signupMessage = signupMessage;
  }

  /**
   * An implementation has to store the model in mSignupViewModel and request a rebind for the form
   * to follow it.
   */
  public abstract void setSignupViewModel(@Nullable SignupViewModel signupViewModel);
}
