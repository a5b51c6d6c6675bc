/*
 * Connects a purchase dialog layout to an InAppPurchaseViewModel. The constructor finds the views,
 * setViewModel stores the model and listens to it, and observable changes set bits in mDirtyFlags.
 * executeBindings later takes a snapshot of those bits, reads only the model values whose bits are
 * set, re-registers listeners on the observables it reads, and writes text, visibility and enabled
 * state to the views. Clicks on the purchase and cancel buttons go through two OnClickListener
 * callbacks back into _internalCallbackOnClick, which forwards them to the model. Every read and
 * write of mDirtyFlags holds the lock on this object.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.generated.callback.OnClickListener;
import com.dornevik.eventapp.util.databinding.BindingAdapters;

public class PhotoInappPurchaseDialogBindingImpl extends PhotoInappPurchaseDialogBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    /**
     * Null means no included layouts are mapped into the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry no binding expression are found by id; each id is mapped to a slot from 9
     * to 13 of the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.priceBox, 9);
        sViewsWithIds.put(R.id.promo1, 10);
        sViewsWithIds.put(R.id.promo2, 11);
        sViewsWithIds.put(R.id.promo3, 12);
        sViewsWithIds.put(R.id.inAppText3, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The root layout (slot 0) and the loading-message text (slot 6) are kept in this class rather
     * than passed to the super constructor.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private OnClickListener mCallback25;
    /**
     * Source id 1, wired to the purchase button.
     */
    private OnClickListener mCallback24;

    /**
     * mapBindings fills a 14-entry array, slots 0 to 13, from the root; the slots listed in
     * sViewsWithIds are found by id and the others are found by mapBindings in its own way.
     */
    public PhotoInappPurchaseDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PhotoInappPurchaseDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching registration ids 0 to 5 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Tags are cleared on each mapped view once it has been located.
        this.inAppCancelButton.setTag(null);
        this.inAppProgressContainer.setTag(null);
        this.inAppPurchaseButton.setTag(null);
        this.inAppTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.photoDialogOldPriceText.setTag(null);
        this.photoDiscountedPriceText.setTag(null);
        this.priceBoxPhotoAmount.setTag(null);
        // Ties this binding to the root view so the binding can be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback25 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback24 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x400 and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is in every mask tested by executeBindings, so it forces a full refresh,
                // and it is the only bit that attaches the click listeners.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still waiting for executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (73 == variableId) {
            setViewModel((com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel ViewModel) {
        // Registering on slot 5 routes the model's own property changes to onChangeViewModel and
        // replaces any listener on a previous model.
        updateRegistration(5, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of every value mask, so a new model causes all model-derived views to
            // be re-read.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot given to updateRegistration; returning true marks
        // the binding dirty so a rebind follows, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowLoadingIndicator((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelBuyButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelPhotoPrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelOldPhotoPrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelLoadingIndicatorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModel((com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 of the observable sets its bit; any other field id is ignored and returns
     * false.
     */
    private boolean onChangeViewModelShowLoadingIndicator(androidx.databinding.ObservableBoolean ViewModelShowLoadingIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBuyButtonEnabled(androidx.databinding.ObservableBoolean ViewModelBuyButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhotoPrice(androidx.databinding.ObservableField<java.lang.String> ViewModelPhotoPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOldPhotoPrice(androidx.databinding.ObservableField<java.lang.String> ViewModelOldPhotoPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingIndicatorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelLoadingIndicatorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 sets 0x20 and re-reads everything; ids 28 and 83 share 0x40, which refreshes only
     * the title, and ids 76 and 56 share 0x80, which refreshes only the photo amount.
     */
    private boolean onChangeViewModel(com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model or one of its observables is
        // null: null text and false booleans.
        java.lang.String viewModelTitle = null;
        boolean viewModelShowLoadingIndicator = false;
        com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
        java.lang.String viewModelPhotoAmount = null;
        boolean viewModelBuyButtonEnabled = false;
        java.lang.String viewModelPhotoPriceGet = null;
        androidx.databinding.ObservableBoolean viewModelShowLoadingIndicatorJavaLangObjectNull = null;
        androidx.databinding.ObservableBoolean viewModelBuyButtonEnabledJavaLangObjectNull = null;
        java.lang.String viewModelOldPhotoPriceGet = null;
        java.lang.String viewModelLoadingIndicatorMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhotoPrice = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelOldPhotoPrice = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoadingIndicatorMessage = null;

        // 0x7ff covers bits 0 to 10, so any dirty bit enters the read phase.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x421 combines the observable's own bit 0x1 with 0x20 and 0x400; the observable is
            // fetched again and slot 0 re-registered, so a replaced ObservableBoolean instance is
            // followed and a null model unregisters it.
            if ((dirtyFlags & 0x421L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.showLoadingIndicator
                        viewModelShowLoadingIndicatorJavaLangObjectNull = viewModel.getShowLoadingIndicator();
                    }
                    updateRegistration(0, viewModelShowLoadingIndicatorJavaLangObjectNull);


                    if (viewModelShowLoadingIndicatorJavaLangObjectNull != null) {
                        // read viewModel.showLoadingIndicator.get()
                        viewModelShowLoadingIndicator = viewModelShowLoadingIndicatorJavaLangObjectNull.get();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.photoResponse
                        viewModel.getPhotoResponse();
                    }
            }
            if ((dirtyFlags & 0x520L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.registration
                        viewModel.getRegistration();
                    }
            }
            // Same pattern as the loading indicator: bit 0x2 plus 0x20 and 0x400 re-fetch the
            // observable and re-register slot 1.
            if ((dirtyFlags & 0x422L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.buyButtonEnabled
                        viewModelBuyButtonEnabledJavaLangObjectNull = viewModel.getBuyButtonEnabled();
                    }
                    updateRegistration(1, viewModelBuyButtonEnabledJavaLangObjectNull);


                    if (viewModelBuyButtonEnabledJavaLangObjectNull != null) {
                        // read viewModel.buyButtonEnabled.get()
                        viewModelBuyButtonEnabled = viewModelBuyButtonEnabledJavaLangObjectNull.get();
                    }
            }
            // photoAmount is read through a plain getter, so it refreshes only on 0x80 (field id
            // 76 or 56), 0x20 or 0x400.
            if ((dirtyFlags & 0x4a0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.photoAmount
                        viewModelPhotoAmount = viewModel.getPhotoAmount();
                    }
            }
            // For example, a photoPrice change sets 0x4, 0x424 matches, and only
            // photoDiscountedPriceText is re-set below; views whose masks lack 0x4 are left
            // untouched.
            if ((dirtyFlags & 0x424L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.photoPrice
                        viewModelPhotoPrice = viewModel.getPhotoPrice();
                    }
                    updateRegistration(2, viewModelPhotoPrice);


                    if (viewModelPhotoPrice != null) {
                        // read viewModel.photoPrice.get()
                        viewModelPhotoPriceGet = viewModelPhotoPrice.get();
                    }
            }
            // title is a plain getter as well, refreshed only on 0x40 (field id 28 or 83), 0x20 or
            // 0x400.
            if ((dirtyFlags & 0x460L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x428L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.oldPhotoPrice
                        viewModelOldPhotoPrice = viewModel.getOldPhotoPrice();
                    }
                    updateRegistration(3, viewModelOldPhotoPrice);


                    if (viewModelOldPhotoPrice != null) {
                        // read viewModel.oldPhotoPrice.get()
                        viewModelOldPhotoPriceGet = viewModelOldPhotoPrice.get();
                    }
            }
            // Slot 4 follows the message observable; its text goes to mboundView6.
            if ((dirtyFlags & 0x430L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.loadingIndicatorMessage
                        viewModelLoadingIndicatorMessage = viewModel.getLoadingIndicatorMessage();
                    }
                    updateRegistration(4, viewModelLoadingIndicatorMessage);


                    if (viewModelLoadingIndicatorMessage != null) {
                        // read viewModel.loadingIndicatorMessage.get()
                        viewModelLoadingIndicatorMessageGet = viewModelLoadingIndicatorMessage.get();
                    }
            }
        }
        // Click listeners are attached only on a full invalidation, because the callback objects
        // never change after construction.
        if ((dirtyFlags & 0x400L) != 0) {

            this.inAppCancelButton.setOnClickListener(mCallback25);
            this.inAppPurchaseButton.setOnClickListener(mCallback24);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            // The progress container's visibility follows the boolean, which is false when the
            // model or observable is null.
            BindingAdapters.setVisibility(this.inAppProgressContainer, viewModelShowLoadingIndicator);
        }
        if ((dirtyFlags & 0x422L) != 0) {

            // The purchase button is disabled when the model or its observable is null.
            this.inAppPurchaseButton.setEnabled(viewModelBuyButtonEnabled);
        }
        if ((dirtyFlags & 0x460L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inAppTitle, viewModelTitle);
        }
        if ((dirtyFlags & 0x430L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelLoadingIndicatorMessageGet);
        }
        if ((dirtyFlags & 0x428L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.photoDialogOldPriceText, viewModelOldPhotoPriceGet);
        }
        if ((dirtyFlags & 0x424L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.photoDiscountedPriceText, viewModelPhotoPriceGet);
        }
        if ((dirtyFlags & 0x4a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceBoxPhotoAmount, viewModelPhotoAmount);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
                // inAppPurchaseButton.getResources()
                android.content.res.Resources inAppPurchaseButtonGetResources = null;
                // inAppPurchaseButton.getResources().getString(R.string.inapp_photo_product_id)
                java.lang.String inAppPurchaseButtonGetResourcesGetStringInappPhotoProductId = null;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {


                    // read inAppPurchaseButton.getResources()
                    inAppPurchaseButtonGetResources = inAppPurchaseButton.getResources();
                    // read inAppPurchaseButton.getResources().getString(R.string.inapp_photo_product_id)
                    inAppPurchaseButtonGetResourcesGetStringInappPhotoProductId = inAppPurchaseButtonGetResources.getString(R.string.inapp_photo_product_id);

                    // Passes the clicked view and the product id to the model.
                    viewModel.purchase(callbackArg_0, inAppPurchaseButtonGetResourcesGetStringInappPhotoProductId);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {



                    // Cancel needs no arguments from the view.
                    viewModel.cancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
