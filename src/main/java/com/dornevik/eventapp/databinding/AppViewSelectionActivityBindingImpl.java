/*
 * Binds the app-view selection screen's views to an AppSelectionViewModel. The constructor finds
 * the views in the inflated root, wires four click callbacks and asks for a first full bind. When
 * the view model is set, or when it reports a change through local field 0, a bit is ORed into
 * mDirtyFlags. executeBindings later takes and clears those bits under the lock and pushes only
 * the matching properties to the views: background image, event logo, text and tint colour, and
 * volunteer visibility. Clicks come back through _internalCallbackOnClick with a source id, which
 * picks the EventTileViewType handed to the view model's onItemClick.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.critztybeerunfest.R;

/**
 * Acts as the Listener for its own four OnClickListener callbacks, which report their source id
 * back to _internalCallbackOnClick.
 */
public class AppViewSelectionActivityBindingImpl extends AppViewSelectionActivityBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views carry an id but no binding expression: the guideline and the button
        // container take slots 14 and 15 of the 16-slot array that mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 14);
        sViewsWithIds.put(R.id.appViewSelectionButtonContainer, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback34;
    private final android.view.View.OnClickListener mCallback35;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback33;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppViewSelectionActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns 16 slots, each view sitting at its own
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AppViewSelectionActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only the view model itself is observed, as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.appViewSelectionLogo.setTag(null);
        this.appViewSelectionParticipantText.setTag(null);
        this.appViewSelectionSkipButton.setTag(null);
        this.appViewSelectionSpectatorText.setTag(null);
        this.appViewSelectionVolunteerText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        mCallback35 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        // Each callback carries a fixed source id and calls back into this binding.
        // executeBindings attaches them to their views.
        mCallback32 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        mCallback33 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        // Without this first full bind the click listeners, which are attached only under bit
        // 0x20, would never be set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 marks a full rebind. Every mask in executeBindings includes it, so all
                // properties are read and the listeners are attached. It replaces the starting
                // all-ones value rather than ORing into it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value held before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 44 is the generated id of the appSelectionViewModel variable
        if (44 == variableId) {
            setAppSelectionViewModel((com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel) variable);
        }
        else {
            // Any id other than 44 returns false, so the caller knows the variable was not applied
            // here.
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppSelectionViewModel(@Nullable com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel AppSelectionViewModel) {
        // Registers the new view model as local field 0 so its property notifications reach
        // onFieldChange. A null argument is accepted, and executeBindings then falls back to
        // default values.
        updateRegistration(0, AppSelectionViewModel);
        this.mAppSelectionViewModel = AppSelectionViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every property mask, so a new view model refreshes all four
            // properties on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 44 to observers of this binding itself.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists here; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAppSelectionViewModel((com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a view model property id to a dirty bit: 0 (whole object) to 0x1, backgroundImage to
     * 0x2, eventLogo to 0x4, textColor to 0x8, showVolunteer to 0x10. Returning true tells the
     * caller a rebind is needed; unknown ids return false and change nothing.
     */
    private boolean onChangeAppSelectionViewModel(com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel AppSelectionViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 80) {
            // backgroundImage
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 74) {
            // eventLogo
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 66) {
            // textColor
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // showVolunteer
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
        synchronized(this) {
            // Reads and clears the bits in one locked step. A change that arrives while the views
            // are being updated therefore sets a fresh bit and is handled by a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model is null: no image strings, colour 0 and
        // showVolunteer false.
        java.lang.String appSelectionViewModelEventLogo = null;
        int appSelectionViewModelTextColor = 0;
        boolean appSelectionViewModelShowVolunteer = false;
        java.lang.String appSelectionViewModelBackgroundImage = null;
        com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel appSelectionViewModel = mAppSelectionViewModel;

        // 0x3f covers all six bits. Each inner mask joins one property bit with 0x1 (view model
        // replaced) and 0x20 (full rebind). Example: a change to textColor alone gives 0x08, which
        // matches 0x29 but not 0x23, 0x31 or 0x25, so only the colour is read and applied.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                if (appSelectionViewModel != null) {
                    // read appSelectionViewModel.backgroundImage
                    appSelectionViewModelBackgroundImage = appSelectionViewModel.getBackgroundImage();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (appSelectionViewModel != null) {
                    // read appSelectionViewModel.showVolunteer
                    appSelectionViewModelShowVolunteer = appSelectionViewModel.getShowVolunteer();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (appSelectionViewModel != null) {
                    // read appSelectionViewModel.textColor
                    appSelectionViewModelTextColor = appSelectionViewModel.getTextColor();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (appSelectionViewModel != null) {
                    // read appSelectionViewModel.eventLogo
                    appSelectionViewModelEventLogo = appSelectionViewModel.getEventLogo();
                }
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.centerCrop(this.appViewSelectionLogo, appSelectionViewModelEventLogo);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.appViewSelectionParticipantText.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionSkipButton.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionSpectatorText.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionVolunteerText.setTextColor(appSelectionViewModelTextColor);

            // Image tint lists exist only from API 21. On older builds the three icons keep their
            // own colour while the four texts still take the new one.
            if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 21) {
                this.mboundView11.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));

                this.mboundView5.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));

                this.mboundView8.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));

            }
        }
        // The listeners depend on no property, so they are attached only on a full rebind (0x20).
        if ((dirtyFlags & 0x20L) != 0) {
            this.appViewSelectionSkipButton.setOnClickListener(mCallback35);
            this.mboundView3.setOnClickListener(mCallback32);
            this.mboundView6.setOnClickListener(mCallback33);
            this.mboundView9.setOnClickListener(mCallback34);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.centerCrop(this.mboundView1, appSelectionViewModelBackgroundImage);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The same flag drives both mboundView12 and mboundView9, the view that carries the
            // volunteer callback.
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView12, appSelectionViewModelShowVolunteer);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView9, appSelectionViewModelShowVolunteer);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean appSelectionViewModelNotNull = false;
        // Reads the current view model once per click; if none is set, the click is ignored.
        com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel appSelectionViewModel = mAppSelectionViewModel;

        // Source ids match the constructor: 1 is mboundView3 and gives Participant, 2 is
        // mboundView6 and gives Spectator, 3 is mboundView9 and gives Volunteer, and 4 is the skip
        // button and also gives Spectator.
        switch(sourceId) {
            case 3: {
                appSelectionViewModelNotNull = (appSelectionViewModel) != (null);

                if (appSelectionViewModelNotNull) {
                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Volunteer);
                }
                break;
            }
            case 4: {
                appSelectionViewModelNotNull = (appSelectionViewModel) != (null);

                if (appSelectionViewModelNotNull) {
                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Spectator);
                }
                break;
            }
            case 1: {
                appSelectionViewModelNotNull = (appSelectionViewModel) != (null);

                if (appSelectionViewModelNotNull) {
                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Participant);
                }
                break;
            }
            case 2: {
                appSelectionViewModelNotNull = (appSelectionViewModel) != (null);

                if (appSelectionViewModelNotNull) {
                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Spectator);
                }
                break;
            }
        }
    }
}
