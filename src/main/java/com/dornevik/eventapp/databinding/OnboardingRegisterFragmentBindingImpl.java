/*
 * Binds the sign-up form to a SignupViewModel in both directions. executeBindings copies the
 * model's name, email, password and terms flag into the widgets and drives the message text and
 * the progress spinner, while four inverse listeners copy user edits back into the model's fields.
 * Every change is recorded as a bit in mDirtyFlags under the object lock. The bits come from
 * setSignupViewModel, invalidateAll and the observable-field callbacks routed through
 * onFieldChange. executeBindings later takes and clears the bits and updates only the views tied
 * to them. A click on the submit view reaches _internalCallbackOnClick, which calls
 * registerAccount on the current view model.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.critztybeerunfest.R;

public class OnboardingRegisterFragmentBindingImpl extends OnboardingRegisterFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings is given null for them.
        sIncludes = null;
        // Resource ids mapped to slots 8 to 11 of the bindings array; these views are located by
        // id, and executeBindings never updates them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sign_up_image, 8);
        sViewsWithIds.put(R.id.checkbox_nieuwsbrief, 9);
        sViewsWithIds.put(R.id.button_terms, 10);
        sViewsWithIds.put(R.id.button_privacy, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Spinner shown only while showProgress is true; set in the 0xe branch of executeBindings.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener checkboxTermsPrivacyandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the terms checkbox changes, once installed in the 0x8 branch of
        // executeBindings, and stores isChecked() in signupModel.TermsAndConditions. If the view
        // model or its signupModel is null, the value is dropped. TermsAndConditions is a plain
        // boolean field, so the write sets no dirty bit and does not rebind back into the
        // checkbox.
        @Override
        public void onChange() {
            // Inverse of signupViewModel.signupModel.TermsAndConditions
            //         is signupViewModel.signupModel.TermsAndConditions = callbackArg_0
            boolean callbackArg_0 = checkboxTermsPrivacy.isChecked();
            // localize variables for thread safety
            // signupViewModel.signupModel
            nl.jalnedex.core.onboarding.signup.SignupModel signupViewModelSignupModel = null;
            // signupViewModel
            nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
            // signupViewModel != null
            boolean signupViewModelJavaLangObjectNull = false;



            signupViewModelJavaLangObjectNull = (signupViewModel) != (null);
            if (signupViewModelJavaLangObjectNull) {


                signupViewModelSignupModel = signupViewModel.signupModel;

                signupViewModelJavaLangObjectNull = (signupViewModelSignupModel) != (null);
                if (signupViewModelJavaLangObjectNull) {




                    signupViewModelSignupModel.TermsAndConditions = callbackArg_0;
                }
            }
        }
    };
    /**
     * Same pattern for the email box: the text read through TextViewBindingAdapter.getTextString
     * goes into signupModel.Email, and is dropped without a model.
     */
    private androidx.databinding.InverseBindingListener signUpEmailAddressandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of signupViewModel.signupModel.Email
            //         is signupViewModel.signupModel.Email = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signUpEmailAddress);
            // localize variables for thread safety
            // signupViewModel.signupModel
            nl.jalnedex.core.onboarding.signup.SignupModel signupViewModelSignupModel = null;
            // signupViewModel
            nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
            // signupViewModel != null
            boolean signupViewModelJavaLangObjectNull = false;



            signupViewModelJavaLangObjectNull = (signupViewModel) != (null);
            if (signupViewModelJavaLangObjectNull) {


                signupViewModelSignupModel = signupViewModel.signupModel;

                signupViewModelJavaLangObjectNull = (signupViewModelSignupModel) != (null);
                if (signupViewModelJavaLangObjectNull) {




                    signupViewModelSignupModel.Email = callbackArg_0;
                }
            }
        }
    };
    /**
     * Copies the full-name box into signupModel.Name, dropped without a model.
     */
    private androidx.databinding.InverseBindingListener signUpFullNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of signupViewModel.signupModel.Name
            //         is signupViewModel.signupModel.Name = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signUpFullName);
            // localize variables for thread safety
            // signupViewModel.signupModel
            nl.jalnedex.core.onboarding.signup.SignupModel signupViewModelSignupModel = null;
            // signupViewModel
            nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
            // signupViewModel != null
            boolean signupViewModelJavaLangObjectNull = false;



            signupViewModelJavaLangObjectNull = (signupViewModel) != (null);
            if (signupViewModelJavaLangObjectNull) {


                signupViewModelSignupModel = signupViewModel.signupModel;

                signupViewModelJavaLangObjectNull = (signupViewModelSignupModel) != (null);
                if (signupViewModelJavaLangObjectNull) {




                    signupViewModelSignupModel.Name = callbackArg_0;
                }
            }
        }
    };
    /**
     * Copies the password box into signupModel.Password as typed, dropped without a model.
     */
    private androidx.databinding.InverseBindingListener signUpPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of signupViewModel.signupModel.Password
            //         is signupViewModel.signupModel.Password = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signUpPassword);
            // localize variables for thread safety
            // signupViewModel.signupModel
            nl.jalnedex.core.onboarding.signup.SignupModel signupViewModelSignupModel = null;
            // signupViewModel
            nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
            // signupViewModel != null
            boolean signupViewModelJavaLangObjectNull = false;



            signupViewModelJavaLangObjectNull = (signupViewModel) != (null);
            if (signupViewModelJavaLangObjectNull) {


                signupViewModelSignupModel = signupViewModel.signupModel;

                signupViewModelJavaLangObjectNull = (signupViewModelSignupModel) != (null);
                if (signupViewModelJavaLangObjectNull) {




                    signupViewModelSignupModel.Password = callbackArg_0;
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public OnboardingRegisterFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array from the inflated tree, slots 8 to 11 through
        // sViewsWithIds and the rest as the bound views; the private constructor casts each slot
        // to its widget type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private OnboardingRegisterFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable sources this binding can watch, matching registration
        // slots 0 to 2 used by setSignupViewModel and executeBindings.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view's tag is cleared once its slot is taken; the root gets this binding as
        // its tag via setRootTag.
        this.checkboxTermsPrivacy.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        this.onboardingRegisterButtonSubmit.setTag(null);
        this.signUpEmailAddress.setTag(null);
        this.signUpFullName.setTag(null);
        this.signUpPassword.setTag(null);
        this.signupMessage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Must come last. Field initializers have already run after the superclass constructor, so
        // the four inverse listeners exist, and mCallback7 was just built, so the first
        // executeBindings can install them. It also replaces the all-ones start value of
        // mDirtyFlags with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x8 falls inside every mask executeBindings tests
                // (0xc, 0xd, 0xe, 0xf), so this one bit forces every section, including the
                // listener setup, and older bits add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Same lock as the writers; any bit still set means a pass is pending, and only
        // executeBindings clears them.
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
        // 54 is the signupViewModel variable id, the same id passed to notifyPropertyChanged
        // below; any other id is left alone and false tells the caller it was not handled.
        if (54 == variableId) {
            setSignupViewModel((nl.jalnedex.core.onboarding.signup.SignupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSignupViewModel(@Nullable nl.jalnedex.core.onboarding.signup.SignupViewModel SignupViewModel) {
        // Slot 2 is pointed at the new view model before it is stored, so onFieldChange case 2
        // reports changes from whichever view model is current.
        updateRegistration(2, SignupViewModel);
        this.mSignupViewModel = SignupViewModel;
        synchronized(this) {
            // 0x4 selects the data branches but not the listener branch. Example: 0x4 & 0xd = 0x4,
            // so the message is re-read, while 0x4 & 0x8 = 0, so setTextWatcher is not called
            // again and the installed listeners stay.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 the ValidationMessage field, 1
        // the showProgress field, 2 the view model; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSignupViewModelSignupModelValidationMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSignupViewModelSignupModelShowProgress((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSignupViewModel((nl.jalnedex.core.onboarding.signup.SignupViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSignupViewModelSignupModelValidationMessage(androidx.databinding.ObservableField<java.lang.String> SignupViewModelSignupModelValidationMessage, int fieldId) {
        // Only fieldId 0, the change id an ObservableField reports when its value is set, marks
        // 0x1. Returning true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSignupViewModelSignupModelShowProgress(androidx.databinding.ObservableField<java.lang.Boolean> SignupViewModelSignupModelShowProgress, int fieldId) {
        // 0x2 reaches only the 0xe branch, so a progress change touches just the spinner and the
        // submit view's enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSignupViewModel(nl.jalnedex.core.onboarding.signup.SignupViewModel SignupViewModel, int fieldId) {
        // A whole-object change on the view model marks 0x4, the same as replacing it, so every
        // model-derived view is re-read.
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
        // Snapshot and reset under the lock: a change that arrives while views are being updated
        // sets a fresh bit and stays pending for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so a concurrent setSignupViewModel cannot swap it mid-pass. With
        // a null view model every value stays at its default: message GONE, spinner GONE, submit
        // enabled, texts null, checkbox unchecked.
        nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
        java.lang.String signupViewModelSignupModelValidationMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> signupViewModelSignupModelValidationMessage = null;
        int signupViewModelSignupModelValidationMessageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        nl.jalnedex.core.onboarding.signup.SignupModel signupViewModelSignupModel = null;
        androidx.databinding.ObservableField<java.lang.Boolean> signupViewModelSignupModelShowProgress = null;
        boolean javaLangObjectNull = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelShowProgressGet = false;
        boolean javaLangObjectNotviewmodelShowProgress = false;
        int viewmodelShowProgressViewGONEViewVISIBLE = 0;
        java.lang.Boolean signupViewModelSignupModelShowProgressGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelTermsAndConditions = false;
        java.lang.String signupViewModelSignupModelEmail = null;
        java.lang.String signupViewModelSignupModelName = null;
        java.lang.String signupViewModelSignupModelPassword = null;

        // 0xf covers the four input bits; signupModel is fetched if any of them is set.
        if ((dirtyFlags & 0xfL) != 0) {



                if (signupViewModel != null) {
                    // read signupViewModel.signupModel
                    signupViewModelSignupModel = signupViewModel.signupModel;
                }


            // 0xd = 0x1 | 0x4 | 0x8, so the message is re-read when its field changed, when the
            // view model changed or was replaced, or after invalidateAll.
            if ((dirtyFlags & 0xdL) != 0) {

                if (signupViewModelSignupModel != null) {
                    // read signupViewModel.signupModel.ValidationMessage
                    signupViewModelSignupModelValidationMessage = signupViewModelSignupModel.ValidationMessage;
                }
                // Called even when the field is null, so slot 0 always follows the
                // ValidationMessage of the current model.
                updateRegistration(0, signupViewModelSignupModelValidationMessage);


                if (signupViewModelSignupModelValidationMessage != null) {
                    // read signupViewModel.signupModel.ValidationMessage.get()
                    signupViewModelSignupModelValidationMessageGet = signupViewModelSignupModelValidationMessage.get();
                }


                // read (signupViewModel.signupModel.ValidationMessage.get()) == (null)
                javaLangObjectNull = (signupViewModelSignupModelValidationMessageGet) == (null);
                // A null message gives GONE; any non-null string gives VISIBLE. Example: get()
                // returns an error string, then signupMessage shows it; get() returns null, then
                // the view is hidden.
                if((dirtyFlags & 0xdL) != 0) {
                    if(javaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read (signupViewModel.signupModel.ValidationMessage.get()) == (null) ? View.GONE : View.VISIBLE
                    signupViewModelSignupModelValidationMessageJavaLangObjectNullViewGONEViewVISIBLE = ((javaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xe = 0x2 | 0x4 | 0x8, so progress is re-read when showProgress changed, when the
            // view model changed, or after invalidateAll.
            if ((dirtyFlags & 0xeL) != 0) {

                if (signupViewModelSignupModel != null) {
                    // read signupViewModel.signupModel.showProgress
                    signupViewModelSignupModelShowProgress = signupViewModelSignupModel.showProgress;
                }
                // Slot 1 follows the showProgress field of the current model, even when it is
                // null.
                updateRegistration(1, signupViewModelSignupModelShowProgress);


                if (signupViewModelSignupModelShowProgress != null) {
                    // read signupViewModel.signupModel.showProgress.get()
                    signupViewModelSignupModelShowProgressGet = signupViewModelSignupModelShowProgress.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(signupViewModel.signupModel.showProgress.get())
                androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelShowProgressGet = androidx.databinding.ViewDataBinding.safeUnbox(signupViewModelSignupModelShowProgressGet);
                // safeUnbox turns a null Boolean into false. Example: true gives spinner VISIBLE
                // and submit disabled; false or null gives spinner GONE and submit enabled.
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelShowProgressGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }



                    // read !androidx.databinding.ViewDataBinding.safeUnbox(signupViewModel.signupModel.showProgress.get())
                    javaLangObjectNotviewmodelShowProgress = !androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelShowProgressGet;
                    // read androidx.databinding.ViewDataBinding.safeUnbox(signupViewModel.signupModel.showProgress.get()) ? View.VISIBLE : View.GONE
                    viewmodelShowProgressViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelShowProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Email, name, password and terms have no registration, so editing them in the model
            // does not refresh the widgets. They are pushed only on 0x4 (view model set or changed
            // as a whole) or 0x8 (invalidateAll).
            if ((dirtyFlags & 0xcL) != 0) {

                if (signupViewModelSignupModel != null) {
                    // read signupViewModel.signupModel.TermsAndConditions
                    androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelTermsAndConditions = signupViewModelSignupModel.TermsAndConditions;
                    // read signupViewModel.signupModel.Email
                    signupViewModelSignupModelEmail = signupViewModelSignupModel.Email;
                    // read signupViewModel.signupModel.Name
                    signupViewModelSignupModelName = signupViewModelSignupModel.Name;
                    // read signupViewModel.signupModel.Password
                    signupViewModelSignupModelPassword = signupViewModelSignupModel.Password;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Runs before the 0x8 branch, so on the first pass the initial values are written
            // while no inverse listener is installed yet.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxTermsPrivacy, androidxDatabindingViewDataBindingSafeUnboxSignupViewModelSignupModelTermsAndConditions);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signUpEmailAddress, signupViewModelSignupModelEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signUpFullName, signupViewModelSignupModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signUpPassword, signupViewModelSignupModelPassword);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Installed only under invalidateAll's bit. The plain CompoundButton and
            // before/on/after text callbacks are null, so only the inverse listeners react to
            // edits.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxTermsPrivacy, (android.widget.CompoundButton.OnCheckedChangeListener)null, this.checkboxTermsPrivacyandroidCheckedAttrChanged);
            this.onboardingRegisterButtonSubmit.setOnClickListener(mCallback7);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signUpEmailAddress, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signUpEmailAddressandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signUpFullName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signUpFullNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signUpPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signUpPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.mboundView7.setVisibility(viewmodelShowProgressViewGONEViewVISIBLE);
            // Enabled is the opposite of the spinner's visibility, so submit cannot be pressed
            // while progress is shown.
            this.onboardingRegisterButtonSubmit.setEnabled(javaLangObjectNotviewmodelShowProgress);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Text is set even when null, clearing any old message while the view is hidden.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signupMessage, signupViewModelSignupModelValidationMessageGet);
            this.signupMessage.setVisibility(signupViewModelSignupModelValidationMessageJavaLangObjectNullViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // signupViewModel
        nl.jalnedex.core.onboarding.signup.SignupViewModel signupViewModel = mSignupViewModel;
        // signupViewModel != null
        boolean signupViewModelJavaLangObjectNull = false;


        // sourceId is not checked; mCallback7, built with id 1, is the one callback that routes
        // here. Without a view model the click does nothing.
        signupViewModelJavaLangObjectNull = (signupViewModel) != (null);
        if (signupViewModelJavaLangObjectNull) {


            signupViewModel.registerAccount();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
