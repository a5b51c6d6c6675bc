/*
 * Declares the login screen's binding contract: final references to the message text, the username
 * and password inputs and the login button container, plus a bindable LoginViewModel slot that
 * only a subclass's setLoginViewModel fills.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import nl.jalnedex.core.onboarding.login.LoginViewModel;

public abstract class OnboardingLoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView loginMessage;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final FrameLayout mmtFragmentLoginButton;

  /**
   * There is no getter, so only subclasses read this field.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * A subclass must pass the views in this order: message, password, username, then the button
   * container.
   */
  protected OnboardingLoginFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView loginMessage, TextInputEditText loginPassword,
      TextInputEditText loginUsername, FrameLayout mmtFragmentLoginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginMessage = loginMessage;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.mmtFragmentLoginButton = mmtFragmentLoginButton;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);
}
