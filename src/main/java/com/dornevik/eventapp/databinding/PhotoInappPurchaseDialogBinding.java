/*
 * Declares the binding for the in-app photo purchase dialog. It exposes the cancel and purchase
 * buttons, the progress container, the title and the price texts, and holds one
 * InAppPurchaseViewModel. A subclass implements setViewModel, and getViewModel returns the stored
 * field directly.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel;

public abstract class PhotoInappPurchaseDialogBinding extends ViewDataBinding {

  @NonNull
  public final Button inAppCancelButton;

  @NonNull
  public final LinearLayout inAppProgressContainer;

  @NonNull
  public final Button inAppPurchaseButton;

  @NonNull
  public final TextView inAppTitle;

  @NonNull
  public final TextView photoDialogOldPriceText;

  @NonNull
  public final TextView photoDiscountedPriceText;

  @NonNull
  public final TextView priceBoxPhotoAmount;

  /**
   * Starts as null, as a Java field does, until a subclass's setViewModel stores a value.
   */
  @Bindable
  protected InAppPurchaseViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding; the seven views that have fields are kept as final
   * references.
   */
  protected PhotoInappPurchaseDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button inAppCancelButton, LinearLayout inAppProgressContainer,
      Button inAppPurchaseButton, TextView inAppPriceText, TextView inAppTitle,
      TextView photoDialogOldPriceText, TextView photoDiscountedPriceText,
      LinearLayout priceBox, TextView priceBoxPhotoAmount, LinearLayout priceBoxContainer,
      LinearLayout priceBoxLayout, LinearLayout priceBoxRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inAppCancelButton = inAppCancelButton;
    this.inAppProgressContainer = inAppProgressContainer;
    this.inAppPurchaseButton = inAppPurchaseButton;
    this.inAppTitle = inAppTitle;
    this.photoDialogOldPriceText = photoDialogOldPriceText;
    this.photoDiscountedPriceText = photoDiscountedPriceText;
    this.priceBoxPhotoAmount = priceBoxPhotoAmount;
  }

  public abstract void setViewModel(@Nullable InAppPurchaseViewModel viewModel);

  @Nullable
  public InAppPurchaseViewModel getViewModel() {
    return mViewModel;
  }
}
