/*
 * Binds an ActivitySaveViewModel to a layout with a LinearLayout root, a comment EditText and a
 * save button. The comment flows both ways: executeBindings copies model.comments into the
 * EditText, and the inverse listener writes each edit back into that ObservableField. A button
 * click calls saveComment. Setters and observed fields record changes as bits in mDirtyFlags under
 * a lock, and executeBindings later consumes them.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.jalnedex.core.workout.save.ActivitySaveModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public class ActivitySaveActivityDialogBindingImpl extends ActivitySaveActivityDialogBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback6;

    public ActivitySaveActivityDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: index 0 is the root, 1 the EditText and 2 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySaveActivityDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots are reserved: local field 0 for model.comments and 1 for the view
        // model itself.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveCommentsButton.setTag(null);
        this.txtCommentaarInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 alone triggers both the one-time listener setup
                // and, through mask 0x7, the text refresh.
                mDirtyFlags = 0x4L;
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
        // Only variable id 40 maps to the view model; any other id changes nothing and returns
        // false.
        if (40 == variableId) {
            setActivitySaveViewModel((ActivitySaveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivitySaveViewModel(@Nullable ActivitySaveViewModel ActivitySaveViewModel) {
        // Registering in slot 1 first makes the new model's property changes reach onFieldChange
        // and replaces any earlier registration.
        updateRegistration(1, ActivitySaveViewModel);
        this.mActivitySaveViewModel = ActivitySaveViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateRegistration; unknown slots return false
        // and mark nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeActivitySaveViewModelModelComments((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeActivitySaveViewModel((ActivitySaveViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModelModelComments(androidx.databinding.ObservableField<java.lang.String> ActivitySaveViewModelModelComments, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModel(ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
        // Only fieldId 0 is handled, as if a new view model were set (bit 0x2), because model or
        // comments may now point elsewhere.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change made during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String activitySaveViewModelModelCommentsGet = null;
        ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
        ActivitySaveModel activitySaveViewModelModel = null;
        androidx.databinding.ObservableField<java.lang.String> activitySaveViewModelModelComments = null;

        // Any of the three bits forces a fresh read. Example: setting the view model right after
        // construction leaves 0x4|0x2 = 0x6, so this block and the listener block both run.
        if ((dirtyFlags & 0x7L) != 0) {



                // Each step tolerates null: a missing view model or model leaves comments null, so
                // the text is set to null.
                if (activitySaveViewModel != null) {
                    // read activitySaveViewModel.model
                    activitySaveViewModelModel = activitySaveViewModel.model;
                }


                if (activitySaveViewModelModel != null) {
                    // read activitySaveViewModel.model.comments
                    activitySaveViewModelModelComments = activitySaveViewModelModel.comments;
                }
                // Re-registering on each pass moves slot 0 to the current comments field, so a
                // replaced model is observed instead of the old one.
                updateRegistration(0, activitySaveViewModelModelComments);


                if (activitySaveViewModelModelComments != null) {
                    // read activitySaveViewModel.model.comments.get()
                    activitySaveViewModelModelCommentsGet = activitySaveViewModelModelComments.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only once, because they read mActivitySaveViewModel when they
            // fire rather than capturing it.
            this.saveCommentsButton.setOnClickListener(mCallback6);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtCommentaarInput, null, null, null, txtCommentaarInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When the text written back by an edit already matches,
            // TextViewBindingAdapter.setText leaves the view untouched, so an edit does not loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCommentaarInput, activitySaveViewModelModelCommentsGet);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activitySaveViewModel
        ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
        // activitySaveViewModel != null
        boolean activitySaveViewModelJavaLangObjectNull = false;



        // With no view model set, the click does nothing.
        activitySaveViewModelJavaLangObjectNull = (activitySaveViewModel) != (null);
        if (activitySaveViewModelJavaLangObjectNull) {


            activitySaveViewModel.saveComment();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener txtCommentaarInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change; setting model.comments to a different value fires slot 0,
        // which sets bit 0x1 and schedules a rebind.
        @Override
        public void onChange() {
            // Inverse of activitySaveViewModel.model.comments.get()
            //         is activitySaveViewModel.model.comments.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtCommentaarInput);
            // localize variables for thread safety
            // activitySaveViewModel
            ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
            // activitySaveViewModelModel != null
            boolean activitySaveViewModelModelJavaLangObjectNull = false;
            // activitySaveViewModel.model.comments != null
            boolean activitySaveViewModelModelCommentsJavaLangObjectNull = false;
            // activitySaveViewModel != null
            boolean activitySaveViewModelJavaLangObjectNull = false;
            // activitySaveViewModel.model
            ActivitySaveModel activitySaveViewModelModel = null;
            // activitySaveViewModel.model.comments
            androidx.databinding.ObservableField<java.lang.String> activitySaveViewModelModelComments = null;



            // Stops at the first null among view model, model and comments, so edits are dropped
            // until all three exist.
            activitySaveViewModelJavaLangObjectNull = (activitySaveViewModel) != (null);
            if (activitySaveViewModelJavaLangObjectNull) {




                activitySaveViewModelModel = activitySaveViewModel.model;

                activitySaveViewModelModelJavaLangObjectNull = (activitySaveViewModelModel) != (null);
                if (activitySaveViewModelModelJavaLangObjectNull) {




                    activitySaveViewModelModelComments = activitySaveViewModelModel.comments;

                    activitySaveViewModelModelCommentsJavaLangObjectNull = (activitySaveViewModelModelComments) != (null);
                    if (activitySaveViewModelModelCommentsJavaLangObjectNull) {


                        activitySaveViewModelModelComments.set(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
