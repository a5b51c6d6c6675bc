/*
 * Binds the login form to a LoginViewModel in both directions. Two inverse listeners copy edits in
 * the username and password inputs into the view model's dataModel fields. The dataModel's
 * showProgress and validation observables drive the progress bar, the button's enabled state and
 * the message text. Registration slots 0, 1 and 2 observe showProgress, validation and the view
 * model; their notifications and setLoginViewModel set bits in mDirtyFlags, and executeBindings
 * then reads only what those bits require. A button click reaches _internalCallbackOnClick, which
 * calls performLogin, and the watchers and click listener are attached only on a full
 * invalidation.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.jalnedex.core.onboarding.login.LoginModel;
import nl.jalnedex.core.onboarding.login.LoginViewModel;

public class OnboardingLoginFragmentBindingImpl extends OnboardingLoginFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view here is found by its binding tag; none is located by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The progress bar exists only in this subclass and is shown while showProgress is true.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView5;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Runs after each text change in loginPassword and copies the text into dataModel.password. If
     * the view model or its dataModel is null, the text is dropped. A plain field assignment sends
     * no change notification, so the edit is not echoed back into the input.
     */
    private androidx.databinding.InverseBindingListener passwordChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.dataModel.password
            //         is loginViewModel.dataModel.password = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPassword);
            // localize variables for thread safety
            // loginViewModel
            LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.dataModel != null
            boolean loginViewModelDataModelJavaLangObjectNull = false;
            // loginViewModel.dataModel
            LoginModel loginViewModelDataModel = null;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelDataModel = loginViewModel.dataModel;

                loginViewModelDataModelJavaLangObjectNull = (loginViewModelDataModel) != (null);
                if (loginViewModelDataModelJavaLangObjectNull) {




                    loginViewModelDataModel.password = ((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern as the password listener, but it writes the text of loginUsername into
     * dataModel.userName.
     */
    private androidx.databinding.InverseBindingListener usernameChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.dataModel.userName
            //         is loginViewModel.dataModel.userName = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginUsername);
            // localize variables for thread safety
            // loginViewModel
            LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel.dataModel != null
            boolean loginViewModelDataModelJavaLangObjectNull = false;
            // loginViewModel.dataModel
            LoginModel loginViewModelDataModel = null;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {


                loginViewModelDataModel = loginViewModel.dataModel;

                loginViewModelDataModelJavaLangObjectNull = (loginViewModelDataModel) != (null);
                if (loginViewModelDataModelJavaLangObjectNull) {




                    loginViewModelDataModel.userName = ((java.lang.String) callbackArg_0);
                }
            }
        }
    };

    /**
     * The login layout maps into six slots, 0 to 5.
     */
    public OnboardingLoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OnboardingLoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observables are tracked. The slots follow the base constructor order: bindings[3]
        // is loginMessage, [2] loginPassword, [1] loginUsername and [4] the button container.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            );
        this.loginMessage.setTag(null);
        this.loginPassword.setTag(null);
        this.loginUsername.setTag(null);
        // Slot 0 is the root and slot 5 the progress bar; the base class exposes neither.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mmtFragmentLoginButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 exists, so the first pass attaches a non-null click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone guards attaching the text watchers and click listener, and it also
                // lies in masks 0xc, 0xd and 0xe, so the first pass fills every view as well.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // 100 is the variable id routed to the view model setter; any other id returns false.
        if (100 == variableId) {
            setLoginViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginViewModel(@Nullable LoginViewModel LoginViewModel) {
        // Slot 2 observes the view model object itself, and its notifications come back as
        // localFieldId 2.
        updateRegistration(2, LoginViewModel);
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // 0x4 lies in masks 0xc, 0xd and 0xe, so a new view model refreshes the text fields,
            // the progress state and the message. It is not in 0x8, so the listeners are not
            // attached again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: 0 for showProgress and 1 for
        // validation (both in executeBindings), 2 for the view model.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelDataModelShowProgress((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLoginViewModelDataModelValidation((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLoginViewModel((LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelDataModelShowProgress(androidx.databinding.ObservableField<java.lang.Boolean> LoginViewModelDataModelShowProgress, int fieldId) {
        // ObservableField announces a set with field id 0, so only that id counts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModelDataModelValidation(androidx.databinding.ObservableField<java.lang.String> LoginViewModelDataModelValidation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModel(LoginViewModel LoginViewModel, int fieldId) {
        // Only a whole-object notification from the view model is handled; any other property id
        // returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes during this pass mark
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One local copy of the view model keeps this pass consistent if setLoginViewModel runs
        // concurrently.
        LoginViewModel loginViewModel = mLoginViewModel;
        java.lang.String loginViewModelDataModelUserName = null;
        java.lang.Boolean loginViewModelDataModelShowProgressGetValue = null;
        androidx.databinding.ObservableField<java.lang.Boolean> loginViewModelDataModelShowProgress = null;
        androidx.databinding.ObservableField<java.lang.String> loginViewModelDataModelValidation = null;
        java.lang.String loginViewModelDataModelValidationGetValue = null;
        int mboundView5AndroidViewViewVISIBLELoginViewModelDataModelShowProgressGetValueViewGONE = 0;
        LoginModel loginViewModelDataModel = null;
        java.lang.String loginViewModelDataModelPassword = null;
        boolean loginViewModelDataModelValidationLoginViewModelDataModelShowProgressGetValue = false;
        boolean mmtFragmentLoginButtonEnabled = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoginViewModelDataModelShowProgressGetValue = false;
        int loginMessageAndroidViewViewGONEValidationLoginViewModelDataModelShowProgressGetValueViewVISIBLE2 = 0;

        // 0xf covers every input bit. dataModel is read whenever any of them is set, and it stays
        // null when there is no view model.
        if ((dirtyFlags & 0xfL) != 0) {



                if (loginViewModel != null) {
                    // read loginViewModel.dataModel
                    loginViewModelDataModel = loginViewModel.dataModel;
                }


                // 0xc means the view model was replaced or a full pass is due. A change to
                // showProgress (0x1) or validation (0x2) gives 0 here, so text the user is typing
                // is not overwritten.
                if ((dirtyFlags & 0xcL) != 0) {

                        if (loginViewModelDataModel != null) {
                            // read loginViewModel.dataModel.password
                            loginViewModelDataModelPassword = loginViewModelDataModel.password;
                            // read loginViewModel.dataModel.userName
                            loginViewModelDataModelUserName = loginViewModelDataModel.userName;
                        }
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        if (loginViewModelDataModel != null) {
                            // read loginViewModel.dataModel.showProgress
                            loginViewModelDataModelShowProgress = loginViewModelDataModel.showProgress;
                        }
                        // Registering slot 0 again on each pass moves the listener to whatever
                        // ObservableField the current dataModel holds. Passing null drops the
                        // listener when the dataModel or the field is absent.
                        updateRegistration(0, loginViewModelDataModelShowProgress);


                        if (loginViewModelDataModelShowProgress != null) {
                            // read loginViewModel.dataModel.showProgress.get()
                            loginViewModelDataModelShowProgressGetValue = loginViewModelDataModelShowProgress.get();
                        }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.dataModel.showProgress.get())
                    androidxDatabindingViewDataBindingSafeUnboxLoginViewModelDataModelShowProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginViewModelDataModelShowProgressGetValue);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxLoginViewModelDataModelShowProgressGetValue) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                    // progress is shown and the login button disabled while showProgress is set
                    mboundView5AndroidViewViewVISIBLELoginViewModelDataModelShowProgressGetValueViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxLoginViewModelDataModelShowProgressGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // safeUnbox turns a null showProgress value into false, so with no value the
                    // bar is GONE and the button enabled. Example: showProgress set to true gives
                    // bit 0x1, then 0x1 & 0xd is nonzero, so the bar becomes VISIBLE and the
                    // button disabled.
                    mmtFragmentLoginButtonEnabled = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!androidxDatabindingViewDataBindingSafeUnboxLoginViewModelDataModelShowProgressGetValue));
                }
                // 0xe means validation changed, the view model was replaced, or a full pass is
                // due.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (loginViewModelDataModel != null) {
                            // read loginViewModel.dataModel.validation
                            loginViewModelDataModelValidation = loginViewModelDataModel.validation;
                        }
                        // Same re-registration as for showProgress, on slot 1 for the validation
                        // field.
                        updateRegistration(1, loginViewModelDataModelValidation);


                        // A missing validation field leaves the value null, so the message stays
                        // hidden.
                        if (loginViewModelDataModelValidation != null) {
                            // read loginViewModel.dataModel.validation.get()
                            loginViewModelDataModelValidationGetValue = loginViewModelDataModelValidation.get();
                        }


                        // read (loginViewModel.dataModel.validation.get()) != (null)
                        loginViewModelDataModelValidationLoginViewModelDataModelShowProgressGetValue = (loginViewModelDataModelValidationGetValue) != (null);
                    if((dirtyFlags & 0xeL) != 0) {
                        if(loginViewModelDataModelValidationLoginViewModelDataModelShowProgressGetValue) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                    // read ((loginViewModel.dataModel.validation.get()) != (null)) ? (android.view.View.VISIBLE) : (android.view.View.GONE)
                    loginMessageAndroidViewViewGONEValidationLoginViewModelDataModelShowProgressGetValueViewVISIBLE2 = ((loginViewModelDataModelValidationLoginViewModelDataModelShowProgressGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Example: validation set to a message gives bit 0x2. Only the 0xf and 0xe blocks match,
        // so loginMessage becomes VISIBLE with that text. Setting validation back to null hides it
        // again and passes null as the text.
        if ((dirtyFlags & 0xeL) != 0) {

                this.loginMessage.setVisibility(loginMessageAndroidViewViewGONEValidationLoginViewModelDataModelShowProgressGetValueViewVISIBLE2);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginMessage, loginViewModelDataModelValidationGetValue);
        }
        // On the first pass this block runs before the 0x8 block attaches the watchers, so the
        // initial fill does not go through the inverse listeners.
        if ((dirtyFlags & 0xcL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPassword, loginViewModelDataModelPassword);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginUsername, loginViewModelDataModelUserName);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // Null before and on-change callbacks leave only the after-change step, which
                // calls the inverse listener and copies the text into the dataModel.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPassword, null, null, null, passwordChangedListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginUsername, null, null, null, usernameChangedListener);
                this.mmtFragmentLoginButton.setOnClickListener(mCallback1);
        }
        // Visibility and the enabled state are set together, so the progress bar and the button
        // always change in step.
        if ((dirtyFlags & 0xdL) != 0) {

                this.mboundView5.setVisibility(mboundView5AndroidViewViewVISIBLELoginViewModelDataModelShowProgressGetValueViewGONE);
                this.mmtFragmentLoginButton.setEnabled(mmtFragmentLoginButtonEnabled);
        }
    }
    /**
     * sourceId and the view are not used, since only callback id 1 exists. With no view model set,
     * a click does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // loginViewModel
        LoginViewModel loginViewModel = mLoginViewModel;
        // loginViewModel != null
        boolean loginViewModelJavaLangObjectNull = false;



        loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
        if (loginViewModelJavaLangObjectNull) {




            loginViewModel.performLogin();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel.dataModel.showProgress
        flag 1 (0x2L): loginViewModel.dataModel.validation
        flag 2 (0x4L): loginViewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.dataModel.showProgress.get()) is false
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.dataModel.showProgress.get()) is true
        flag 6 (0x40L): (loginViewModel.dataModel.validation.get()) != (null)
        flag 7 (0x80L): (loginViewModel.dataModel.validation.get()) == (null)
    flag mapping end*/
}
