/*
 * Binds one list row to an EliteItemViewModel. The setter or a property notification marks bits in
 * mDirtyFlags, requestRebind schedules executeBindings, and that pass calls only the getters whose
 * bits are set and pushes the values into the bib text, the display-name text and the profile
 * image. Bit 0x1 means the view model object itself changed. Bits 0x2, 0x4 and 0x8 drive the
 * profile picture, display name and bib, and 0x20 forces a full refresh. After construction the
 * flag field is read and updated only under synchronized(this), because notifications and the
 * binding pass can run on different threads.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.critztybeerunfest.R;

public class EliteOverviewListItemBindingImpl extends EliteOverviewListItemBinding  {

    /**
     * The row includes no other layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are found by resource id rather than by binding tag; eliteArrow is placed
     * in slot 4 of the bindings array, which the constructor hands to the base class as its first
     * ImageView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.eliteArrow, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * mapBindings walks the row's view tree into a five-slot array (indices 0 to 4) that the
     * private constructor unpacks.
     */
    public EliteOverviewListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EliteOverviewListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means only one observable is tracked: the view model in
        // registration slot 0. Slot 0 of the array becomes rootLayout below.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // The tags only served to locate views during mapBindings, so they are cleared once the
        // references are held.
        this.eliteBib.setTag(null);
        this.eliteDisplayName.setTag(null);
        this.eliteItemProfilePic.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask executeBindings tests, so it forces each getter read
                // and each view update. It replaces the all-ones initial value rather than adding
                // to it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 89 is the variable id routed to the view model setter; any other id returns false so the
        // caller knows this layout has no such variable.
        if (89 == variableId) {
            setEliteItemViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEliteItemViewModel(@Nullable com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel EliteItemViewModel) {
        // Registration slot 0 puts a property listener on the new view model in place of any
        // previous one, so its notifications come back through onFieldChange with localFieldId 0.
        updateRegistration(0, EliteItemViewModel);
        this.mEliteItemViewModel = EliteItemViewModel;
        synchronized(this) {
            // 0x1 is in the masks for all three views, so a new view model, or null, refreshes the
            // whole row.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeEliteItemViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEliteItemViewModel(com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel EliteItemViewModel, int fieldId) {
        // Observable uses field id 0 for a change of the whole object, so it is treated like a new
        // view model and refreshes everything.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    // 28 sets bits 0x2, 0x4 and 0x8 together, so the profile picture, display name
                    // and bib are all refreshed in one pass.
                    mDirtyFlags |= 0xeL;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    // 39, 32 and 68 each set a single bit, so only the matching view is updated:
                    // 39 the profile image (mask 0x23), 32 the display name (mask 0x25), 68 the
                    // bib (mask 0x29).
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Unknown property ids return false, so no rebind is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a notification arriving during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String eliteItemViewModelDisplayName = null;
        java.lang.String eliteItemViewModelProfilePic = null;
        // The view model is read once into a local, so the whole pass uses a single object even if
        // the setter runs concurrently.
        com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel eliteItemViewModel = mEliteItemViewModel;
        java.lang.String eliteItemViewModelBibTag = null;

        // 0x3f covers every input bit from 0x1 to 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {


                // Example: property 32 sets 0x4. 0x4 & 0x25 is nonzero, but 0x4 & 0x23, 0x31 and
                // 0x29 are all zero, so only getDisplayName runs and only eliteDisplayName is
                // reset.
                if ((dirtyFlags & 0x25L) != 0) {

                        // With a null view model the strings stay null, and null is what the views
                        // receive below.
                        if (eliteItemViewModel != null) {
                            // read eliteItemViewModel.displayName
                            eliteItemViewModelDisplayName = eliteItemViewModel.getDisplayName();
                        }
                }
                if ((dirtyFlags & 0x23L) != 0) {

                        if (eliteItemViewModel != null) {
                            // read eliteItemViewModel.profilePic
                            eliteItemViewModelProfilePic = eliteItemViewModel.getProfilePic();
                        }
                }
                if ((dirtyFlags & 0x31L) != 0) {

                        if (eliteItemViewModel != null) {
                            // read eliteItemViewModel.registration
                            eliteItemViewModel.getRegistration();
                        }
                }
                if ((dirtyFlags & 0x29L) != 0) {

                        if (eliteItemViewModel != null) {
                            // read eliteItemViewModel.bibTag
                            eliteItemViewModelBibTag = eliteItemViewModel.getBibTag();
                        }
                }
        }
        // Each view is written only when its own bit is set, so unchanged texts and the image are
        // left alone.
        if ((dirtyFlags & 0x29L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eliteBib, eliteItemViewModelBibTag);
        }
        if ((dirtyFlags & 0x25L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eliteDisplayName, eliteItemViewModelDisplayName);
        }
        if ((dirtyFlags & 0x23L) != 0) {

                com.dornevik.eventapp.util.databinding.BindingAdapters.loadCircleImage(this.eliteItemProfilePic, eliteItemViewModelProfilePic);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
