/*
 * Keeps the views of a save screen in step with two view models, an ActivitySaveViewModel and a
 * SocialConnectViewModel. The two switches are bound both ways to the facebookToggle and
 * twitterToggle ObservableBooleans of the first model. The integer FacebookState and TwitterState
 * fields of the second decide which of four views per network is visible. Setters and observable
 * callbacks only set bits in the shared mDirtyFlags under a lock and ask for a rebind.
 * executeBindings later takes and clears those bits and updates just the views they cover, while
 * five click listeners forward through _internalCallbackOnClick to view model actions.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.generated.callback.OnClickListener;

import nl.jalnedex.core.socialconnect.SocialConnectModel;
import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.jalnedex.core.workout.save.ActivitySaveModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

/**
 * Implements the click Listener so each OnClickListener built in the constructor can hand its id
 * back to _internalCallbackOnClick.
 */
public class ActivitySaveActivityFragmentBindingImpl extends ActivitySaveActivityFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression are found by id instead of by tag; the value is their
        // slot in the bindings array, 10 to 13, the same slots the private constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lblHoeGingHet, 10);
        sViewsWithIds.put(R.id.btnCommentaar, 11);
        sViewsWithIds.put(R.id.txtCommentaar, 12);
        sViewsWithIds.put(nl.sybelix.common.R.id.spacer, 13);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener activitySaveToggleShareFacebookandroidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the facebook switch changes its checked state and copies the new value into
        // activitySaveViewModel.model.facebookToggle. Each link of that chain is checked for null,
        // and a missing view model, model or field drops the change without error.
        @Override
        public void onChange() {
            // Inverse of activitySaveViewModel.model.facebookToggle.get()
            //         is activitySaveViewModel.model.facebookToggle.set((java.lang.Boolean) value)
            boolean callbackArg_0 = activitySaveToggleShareFacebook.isChecked();
            // localize variables for thread safety
            // activitySaveViewModel.model.facebookToggle != null
            boolean activitySaveViewModelModelFacebookToggleJavaLangObjectNull = false;
            // activitySaveViewModel.model
            ActivitySaveModel activitySaveViewModelModel = null;
            // activitySaveViewModel.model.facebookToggle
            ObservableBoolean activitySaveViewModelModelFacebookToggle = null;
            // activitySaveViewModel
            ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;

            // The same boolean is reused for each of the three null checks below.
            activitySaveViewModelModelFacebookToggleJavaLangObjectNull = (activitySaveViewModel) != (null);
            if (activitySaveViewModelModelFacebookToggleJavaLangObjectNull) {

                activitySaveViewModelModel = activitySaveViewModel.model;

                activitySaveViewModelModelFacebookToggleJavaLangObjectNull = (activitySaveViewModelModel) != (null);
                if (activitySaveViewModelModelFacebookToggleJavaLangObjectNull) {

                    activitySaveViewModelModelFacebookToggle = activitySaveViewModelModel.facebookToggle;

                    activitySaveViewModelModelFacebookToggleJavaLangObjectNull = (activitySaveViewModelModelFacebookToggle) != (null);
                    if (activitySaveViewModelModelFacebookToggleJavaLangObjectNull) {

                        // Setting the ObservableBoolean notifies slot 0, which marks 0x1 and
                        // schedules a rebind; the rebind then finds the switch already in that
                        // state.
                        activitySaveViewModelModelFacebookToggle.set((callbackArg_0));
                    }
                }
            }
        }
    };
    private InverseBindingListener activitySaveToggleShareTwitterandroidCheckedAttrChanged = new InverseBindingListener() {
        // Same write-back as the facebook listener, for the twitter switch and twitterToggle, with
        // mActivitySaveViewModel read at the moment the change happens.
        @Override
        public void onChange() {
            // Inverse of activitySaveViewModel.model.twitterToggle.get()
            //         is activitySaveViewModel.model.twitterToggle.set((java.lang.Boolean) value)
            boolean callbackArg_0 = activitySaveToggleShareTwitter.isChecked();
            // localize variables for thread safety
            // activitySaveViewModel
            ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
            // activitySaveViewModel.model.twitterToggle != null
            boolean activitySaveViewModelModelTwitterToggleJavaLangObjectNull = false;
            // activitySaveViewModel.model
            ActivitySaveModel activitySaveViewModelModel = null;
            // activitySaveViewModel.model.twitterToggle
            ObservableBoolean activitySaveViewModelModelTwitterToggle = null;

            activitySaveViewModelModelTwitterToggleJavaLangObjectNull = (activitySaveViewModel) != (null);
            if (activitySaveViewModelModelTwitterToggleJavaLangObjectNull) {

                activitySaveViewModelModel = activitySaveViewModel.model;

                activitySaveViewModelModelTwitterToggleJavaLangObjectNull = (activitySaveViewModelModel) != (null);
                if (activitySaveViewModelModelTwitterToggleJavaLangObjectNull) {

                    activitySaveViewModelModelTwitterToggle = activitySaveViewModelModel.twitterToggle;

                    activitySaveViewModelModelTwitterToggleJavaLangObjectNull = (activitySaveViewModelModelTwitterToggle) != (null);
                    if (activitySaveViewModelModelTwitterToggleJavaLangObjectNull) {

                        activitySaveViewModelModelTwitterToggle.set((callbackArg_0));
                    }
                }
            }
        }
    };
    // Listeners
    private final View.OnClickListener mCallback2;
    /**
     * Each mCallbackN wraps this binding with id N; the constructor builds them once and
     * executeBindings attaches them to their buttons only on a full rebind.
     */
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    /**
     * Bit layout: 0x1 facebookToggle, 0x2 twitterToggle, 0x4 FacebookState, 0x8
     * activitySaveViewModel, 0x10 TwitterState, 0x20 socialConnectViewModel, 0x40 everything. It
     * starts as -1, all bits set, until invalidateAll in the constructor narrows it to 0x40; every
     * read and write takes the lock on this.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 14-slot array with the views it finds, by their binding
     * tags or through sViewsWithIds.
     */
    public ActivitySaveActivityFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySaveActivityFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observable slots, ids 0 to 4, that updateRegistration and
        // onFieldChange use. The array slots follow the view order the superclass constructor
        // expects, with slot 0 being pnlMain.
        super(bindingComponent, root, 5
            , (Switch) bindings[1]
            , (Switch) bindings[5]
            , (LinearLayout) bindings[11]
            , (Button) bindings[9]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[0]
            , (View) bindings[13]
            , (Button) bindings[6]
            , (Button) bindings[7]
            , (ProgressBar) bindings[8]
            , (TextView) bindings[12]
            );
        // The tags mapBindings used to locate these views are cleared once the views are held in
        // fields.
        this.activitySaveToggleShareFacebook.setTag(null);
        this.activitySaveToggleShareTwitter.setTag(null);
        this.btnOpslaan.setTag(null);
        this.facebookButtonLogin.setTag(null);
        this.facebookButtonRetry.setTag(null);
        this.facebookProgressIndicator.setTag(null);
        this.pnlMain.setTag(null);
        this.twitterButtonLogin.setTag(null);
        this.twitterButtonRetry.setTag(null);
        this.twitterProgressIndicator.setTag(null);
        // Ties this binding to root so it can be looked up again from the view.
        setRootTag(root);
        // The ids 1 to 5 must match the cases in _internalCallbackOnClick.
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Called last so the first rebind runs with every view and callback field already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x40, which every mask in executeBindings
                // includes, so the next pass redoes all views and attaches the listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other id so the caller knows this layout has no such variable; a
        // wrong object type fails the cast with ClassCastException.
        boolean variableSet = true;
        // 42: socialConnectViewModel, 40: activitySaveViewModel
        if (42 == variableId) {
            setSocialConnectViewModel((SocialConnectViewModel) variable);
        }
        else if (40 == variableId) {
            setActivitySaveViewModel((ActivitySaveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSocialConnectViewModel(@Nullable SocialConnectViewModel SocialConnectViewModel) {
        // The view model is stored but not registered as an observable, so only a new call to this
        // setter, not a change inside it, marks 0x20. That bit is in both the 0x64 and 0x70 masks,
        // so both network states are reread.
        this.mSocialConnectViewModel = SocialConnectViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that variable 42 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setActivitySaveViewModel(@Nullable ActivitySaveViewModel ActivitySaveViewModel) {
        // Slot 3 now observes the new view model and drops the old one; null just unregisters. A
        // whole-object change on it later marks 0x8 through onChangeActivitySaveViewModel.
        updateRegistration(3, ActivitySaveViewModel);
        this.mActivitySaveViewModel = ActivitySaveViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable by its slot: 0 facebookToggle, 1
        // twitterToggle, 2 FacebookState, 3 the ActivitySaveViewModel, 4 TwitterState. Returning
        // true asks the base class to rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeActivitySaveViewModelModelFacebookToggle((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeActivitySaveViewModelModelTwitterToggle((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSocialConnectViewModelModelFacebookState((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeActivitySaveViewModel((ActivitySaveViewModel) object, fieldId);
            case 4 :
                return onChangeSocialConnectViewModelModelTwitterState((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModelModelFacebookToggle(ObservableBoolean ActivitySaveViewModelModelFacebookToggle, int fieldId) {
        // Only property id 0 marks the bit; any other id returns false and leaves the flags alone.
        // The four handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModelModelTwitterToggle(ObservableBoolean ActivitySaveViewModelModelTwitterToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSocialConnectViewModelModelFacebookState(ObservableField<Integer> SocialConnectViewModelModelFacebookState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModel(ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSocialConnectViewModelModelTwitterState(ObservableField<Integer> SocialConnectViewModelModelTwitterState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a change that arrives while views are
        // updating sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int socialConnectViewModelModelFacebookStateInt1ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelFacebookStateInt3ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelFacebookStateInt2ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelFacebookStateInt0ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelTwitterStateInt1ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelTwitterStateInt3ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelTwitterStateInt0ViewVISIBLEViewGONE = 0;
        int socialConnectViewModelModelTwitterStateInt2ViewVISIBLEViewGONE = 0;
        boolean activitySaveViewModelModelFacebookToggleGet = false;
        boolean activitySaveViewModelModelTwitterToggleGet = false;
        SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
        ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;

        // 0x74 joins 0x40, 0x20, 0x10 and 0x4: a full rebind, a new SocialConnectViewModel, or
        // either state field changing.
        if ((dirtyFlags & 0x74L) != 0) {
            SocialConnectModel socialConnectViewModelModel = null;
            if (socialConnectViewModel != null) {
                // read socialConnectViewModel.model
                socialConnectViewModelModel = socialConnectViewModel.model;
            }

            // 0x64 covers only the facebook side: a full rebind, a new SocialConnectViewModel or a
            // FacebookState change.
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<Integer> socialConnectViewModelModelFacebookState = null;
                if (socialConnectViewModelModel != null) {
                    // read socialConnectViewModel.model.FacebookState
                    socialConnectViewModelModelFacebookState = socialConnectViewModelModel.FacebookState;
                }
                // Points slot 2 at the current FacebookState, dropping a field from a replaced
                // model, so later set() calls on it mark 0x4; null unregisters.
                updateRegistration(2, socialConnectViewModelModelFacebookState);

                // read safeUnbox(socialConnectViewModel.model.FacebookState.get()), a missing state counts as 0
                int socialConnectViewModelModelFacebookStateInt = ViewDataBinding.safeUnbox(socialConnectViewModelModelFacebookState != null ? socialConnectViewModelModelFacebookState.get() : null);
                // Example: a state of 2 makes only the Int2 flag true, so
                // facebookProgressIndicator becomes VISIBLE and the switch, login and retry views
                // GONE. A null state reads as 0 and shows facebookButtonLogin; a value outside 0
                // to 3 hides all four.
                boolean socialConnectViewModelModelFacebookStateInt1 = socialConnectViewModelModelFacebookStateInt == 1;
                boolean socialConnectViewModelModelFacebookStateInt3 = socialConnectViewModelModelFacebookStateInt == 3;
                boolean socialConnectViewModelModelFacebookStateInt2 = socialConnectViewModelModelFacebookStateInt == 2;
                boolean socialConnectViewModelModelFacebookStateInt0 = socialConnectViewModelModelFacebookStateInt == 0;
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelFacebookStateInt1 ? 0x400000L : 0x200000L;
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelFacebookStateInt3 ? 0x100000L : 0x80000L;
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelFacebookStateInt2 ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelFacebookStateInt0 ? 0x40000L : 0x20000L;
                }
                socialConnectViewModelModelFacebookStateInt1ViewVISIBLEViewGONE = ((socialConnectViewModelModelFacebookStateInt1) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelFacebookStateInt3ViewVISIBLEViewGONE = ((socialConnectViewModelModelFacebookStateInt3) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelFacebookStateInt2ViewVISIBLEViewGONE = ((socialConnectViewModelModelFacebookStateInt2) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelFacebookStateInt0ViewVISIBLEViewGONE = ((socialConnectViewModelModelFacebookStateInt0) ? (View.VISIBLE) : (View.GONE));
            }

            // 0x70 is the twitter counterpart: a full rebind, a new SocialConnectViewModel or a
            // TwitterState change.
            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField<Integer> socialConnectViewModelModelTwitterState = null;
                if (socialConnectViewModelModel != null) {
                    // read socialConnectViewModel.model.TwitterState
                    socialConnectViewModelModelTwitterState = socialConnectViewModelModel.TwitterState;
                }
                // Slot 4 follows the current TwitterState the same way slot 2 follows
                // FacebookState.
                updateRegistration(4, socialConnectViewModelModelTwitterState);

                // read safeUnbox(socialConnectViewModel.model.TwitterState.get()), a missing state counts as 0
                int socialConnectViewModelModelTwitterStateInt = ViewDataBinding.safeUnbox(socialConnectViewModelModelTwitterState != null ? socialConnectViewModelModelTwitterState.get() : null);
                // The same four comparisons as for facebook; exactly one is true when the state is
                // 0 to 3.
                boolean socialConnectViewModelModelTwitterStateInt1 = socialConnectViewModelModelTwitterStateInt == 1;
                boolean socialConnectViewModelModelTwitterStateInt3 = socialConnectViewModelModelTwitterStateInt == 3;
                boolean socialConnectViewModelModelTwitterStateInt0 = socialConnectViewModelModelTwitterStateInt == 0;
                boolean socialConnectViewModelModelTwitterStateInt2 = socialConnectViewModelModelTwitterStateInt == 2;
                if ((dirtyFlags & 0x70L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelTwitterStateInt1 ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelTwitterStateInt3 ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelTwitterStateInt0 ? 0x4000L : 0x2000L;
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    dirtyFlags |= socialConnectViewModelModelTwitterStateInt2 ? 0x10000L : 0x8000L;
                }
                socialConnectViewModelModelTwitterStateInt1ViewVISIBLEViewGONE = ((socialConnectViewModelModelTwitterStateInt1) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelTwitterStateInt3ViewVISIBLEViewGONE = ((socialConnectViewModelModelTwitterStateInt3) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelTwitterStateInt0ViewVISIBLEViewGONE = ((socialConnectViewModelModelTwitterStateInt0) ? (View.VISIBLE) : (View.GONE));
                socialConnectViewModelModelTwitterStateInt2ViewVISIBLEViewGONE = ((socialConnectViewModelModelTwitterStateInt2) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // 0x4b joins 0x40, 0x8, 0x2 and 0x1: a full rebind, a new or changed
        // ActivitySaveViewModel, or either toggle.
        if ((dirtyFlags & 0x4bL) != 0) {
            ActivitySaveModel activitySaveViewModelModel = null;
            if (activitySaveViewModel != null) {
                // read activitySaveViewModel.model
                activitySaveViewModelModel = activitySaveViewModel.model;
            }

            if ((dirtyFlags & 0x49L) != 0) {
                ObservableBoolean activitySaveViewModelModelFacebookToggle = null;
                if (activitySaveViewModelModel != null) {
                    // read activitySaveViewModel.model.facebookToggle
                    activitySaveViewModelModelFacebookToggle = activitySaveViewModelModel.facebookToggle;
                }
                // Slot 0 observes the current facebookToggle so a set() from elsewhere marks 0x1
                // and rechecks the switch.
                updateRegistration(0, activitySaveViewModelModelFacebookToggle);

                // A missing view model, model or field leaves the value false, so the switch is
                // shown unchecked.
                if (activitySaveViewModelModelFacebookToggle != null) {
                    // read activitySaveViewModel.model.facebookToggle.get()
                    activitySaveViewModelModelFacebookToggleGet = activitySaveViewModelModelFacebookToggle.get();
                }
            }

            if ((dirtyFlags & 0x4aL) != 0) {
                ObservableBoolean activitySaveViewModelModelTwitterToggle = null;
                if (activitySaveViewModelModel != null) {
                    // read activitySaveViewModel.model.twitterToggle
                    activitySaveViewModelModelTwitterToggle = activitySaveViewModelModel.twitterToggle;
                }
                // Slot 1 does the same for twitterToggle and bit 0x2.
                updateRegistration(1, activitySaveViewModelModelTwitterToggle);

                if (activitySaveViewModelModelTwitterToggle != null) {
                    // read activitySaveViewModel.model.twitterToggle.get()
                    activitySaveViewModelModelTwitterToggleGet = activitySaveViewModelModelTwitterToggle.get();
                }
            }
        }
        // setChecked only touches the switch when the value differs; any write-back that causes
        // sets the same value, which ObservableBoolean ignores, so the two sides settle.
        if ((dirtyFlags & 0x49L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.activitySaveToggleShareFacebook, activitySaveViewModelModelFacebookToggleGet);
        }
        // Visibility follows the state value: 0 shows facebookButtonLogin, 1 facebookButtonRetry,
        // 2 facebookProgressIndicator and 3 the switch itself.
        if ((dirtyFlags & 0x64L) != 0) {
            this.activitySaveToggleShareFacebook.setVisibility(socialConnectViewModelModelFacebookStateInt3ViewVISIBLEViewGONE);
            this.facebookButtonLogin.setVisibility(socialConnectViewModelModelFacebookStateInt0ViewVISIBLEViewGONE);
            this.facebookButtonRetry.setVisibility(socialConnectViewModelModelFacebookStateInt1ViewVISIBLEViewGONE);
            this.facebookProgressIndicator.setVisibility(socialConnectViewModelModelFacebookStateInt2ViewVISIBLEViewGONE);
        }
        // Listeners are attached only when bit 0x40 is set, as after construction. Passing null as
        // the first argument attaches no OnCheckedChangeListener, only the inverse listener that
        // writes back to the model.
        if ((dirtyFlags & 0x40L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.activitySaveToggleShareFacebook, null, activitySaveToggleShareFacebookandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.activitySaveToggleShareTwitter, null, activitySaveToggleShareTwitterandroidCheckedAttrChanged);
            this.btnOpslaan.setOnClickListener(mCallback5);
            this.facebookButtonLogin.setOnClickListener(mCallback1);
            this.facebookButtonRetry.setOnClickListener(mCallback2);
            this.twitterButtonLogin.setOnClickListener(mCallback3);
            this.twitterButtonRetry.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.activitySaveToggleShareTwitter, activitySaveViewModelModelTwitterToggleGet);
        }
        // Same state-to-view mapping as the facebook block, applied to the twitter views.
        if ((dirtyFlags & 0x70L) != 0) {
            this.activitySaveToggleShareTwitter.setVisibility(socialConnectViewModelModelTwitterStateInt3ViewVISIBLEViewGONE);
            this.twitterButtonLogin.setVisibility(socialConnectViewModelModelTwitterStateInt0ViewVISIBLEViewGONE);
            this.twitterButtonRetry.setVisibility(socialConnectViewModelModelTwitterStateInt1ViewVISIBLEViewGONE);
            this.twitterProgressIndicator.setVisibility(socialConnectViewModelModelTwitterStateInt2ViewVISIBLEViewGONE);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The view model is read at click time, so a click before the setter runs, or after it is
        // set to null, does nothing. Ids 1 and 2 are the facebook login and retry buttons, 3 and 4
        // the twitter ones, 5 btnOpslaan.
        switch (sourceId) {
            case 1: {
                SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                if (socialConnectViewModel != null) {
                    socialConnectViewModel.doCheckFacebook();
                }
                break;
            }
            case 2: {
                SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                if (socialConnectViewModel != null) {
                    socialConnectViewModel.doRequestFacebookPublishPermissions();
                }
                break;
            }
            case 3: {
                SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                if (socialConnectViewModel != null) {
                    socialConnectViewModel.doCheckTwitter();
                }
                break;
            }
            case 4: {
                SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                if (socialConnectViewModel != null) {
                    socialConnectViewModel.doRequestTwitterPublishPermissions();
                }
                break;
            }
            case 5: {
                ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
                if (activitySaveViewModel != null) {
                    activitySaveViewModel.doSave();
                }
                break;
            }
        }
    }
}
