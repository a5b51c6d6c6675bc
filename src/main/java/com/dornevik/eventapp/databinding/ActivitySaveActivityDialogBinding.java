/*
 * Declares the views and the view-model slot of the comment dialog binding: a save button and a
 * text input, fixed at construction, plus a bindable ActivitySaveViewModel that subclasses bind
 * into those views.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public abstract class ActivitySaveActivityDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button saveCommentsButton;

  @NonNull
  public final EditText txtCommentaarInput;

  @Bindable
  protected ActivitySaveViewModel mActivitySaveViewModel;

  protected ActivitySaveActivityDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button saveCommentsButton, EditText txtCommentaarInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveCommentsButton = saveCommentsButton;
    this.txtCommentaarInput = txtCommentaarInput;
  }

  /**
   * Implementations must store the model and schedule a rebind so the input and button follow it;
   * null is allowed.
   */
  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);
}
