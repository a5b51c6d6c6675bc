/*
 * Binds the elite overview screen to an EliteOverviewViewModel. The RecyclerView list is fed a
 * click handler, an item binder and an item list; two header images show the toolbar background
 * and the event logo; and a progress frame follows the view model's ObservableBoolean
 * showProgress. Two sources are observed: the view model as local field 1, and its showProgress as
 * local field 0, which is re-registered each time it is read. A change from either source sets
 * bits in mDirtyFlags, and executeBindings takes and clears them, updating only the views whose
 * masks match.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.critztybeerunfest.R;

public class EliteOverviewActivityBindingImpl extends EliteOverviewActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The appbar, collapsing toolbar and toolbar have ids but no binding expressions; they
        // take slots 5 to 7 of the 8 slots that mapBindings fills.
        sViewsWithIds.put(R.id.appbar, 5);
        sViewsWithIds.put(R.id.eliteOverviewActivityCollapsingToolbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EliteOverviewActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EliteOverviewActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: 0 for the showProgress observable and 1 for the view model.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        this.list.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Queues the first full bind, which reads every property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 marks a full rebind and is part of every mask in executeBindings. It
                // overwrites the starting all-ones value.
                mDirtyFlags = 0x80L;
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
        // 2 is the generated id of the eliteOverviewViewModel variable
        if (2 == variableId) {
            setEliteOverviewViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel) variable);
        }
        else {
            // Any id other than 2 is rejected with false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setEliteOverviewViewModel(@Nullable com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel EliteOverviewViewModel) {
        // Observes the new view model as local field 1. Its showProgress is registered later,
        // inside executeBindings, once it has been read.
        updateRegistration(1, EliteOverviewViewModel);
        this.mEliteOverviewViewModel = EliteOverviewViewModel;
        synchronized(this) {
            // Bit 0x2 is in every property mask, so swapping the view model refreshes all six
            // bindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the showProgress observable and 1 is the view model; each cast depends
        // on that registration.
        switch (localFieldId) {
            case 0 :
                return onChangeEliteOverviewViewModelShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEliteOverviewViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEliteOverviewViewModelShowProgress(androidx.databinding.ObservableBoolean EliteOverviewViewModelShowProgress, int fieldId) {
        // The ObservableBoolean reports its change under field id 0, which sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit layout: 0x2 whole object, 0x4 toolbarBackground, 0x8 eventLogo, 0x10 clickHandler, 0x20
     * itemBinder, 0x40 eliteItemViewModels. Unknown ids return false and set nothing.
     */
    private boolean onChangeEliteOverviewViewModel(com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel EliteOverviewViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 65) {
            // toolbarBackground
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 74) {
            // eventLogo
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 78) {
            // clickHandler
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 3) {
            // itemBinder
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // eliteItemViewModels
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean eliteOverviewViewModelShowProgress = null;
        boolean eliteOverviewViewModelShowProgressGet = false;
        java.lang.String eliteOverviewViewModelToolbarBackground = null;
        com.dornevik.eventapp.util.databinding.recyclerview.ClickHandler eliteOverviewViewModelClickHandler = null;
        com.dornevik.eventapp.util.databinding.recyclerview.ItemBinder<com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel> eliteOverviewViewModelItemBinder = null;
        java.util.List<com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel> eliteOverviewViewModelEliteItemViewModels = null;
        java.lang.String eliteOverviewViewModelEventLogo = null;
        com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel eliteOverviewViewModel = mEliteOverviewViewModel;

        // Each mask is one property bit plus 0x2 and 0x80. Example: showProgress.set(true) gives
        // 0x01, and only 0x83 matches, so the observable is read again and only the progress
        // frame's visibility changes.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0x86L) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.toolbarBackground
                    eliteOverviewViewModelToolbarBackground = eliteOverviewViewModel.getToolbarBackground();
                }
            }
            if ((dirtyFlags & 0xa2L) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.itemBinder
                    eliteOverviewViewModelItemBinder = eliteOverviewViewModel.getItemBinder();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.showProgress
                    eliteOverviewViewModelShowProgress = eliteOverviewViewModel.getShowProgress();
                }
                // Points local field 0 at the observable just read, or at null when there is no
                // view model. Notifications then come from the current view model's showProgress.
                updateRegistration(0, eliteOverviewViewModelShowProgress);

                // A null observable leaves the value false.
                if (eliteOverviewViewModelShowProgress != null) {
                    // read eliteOverviewViewModel.showProgress.get()
                    eliteOverviewViewModelShowProgressGet = eliteOverviewViewModelShowProgress.get();
                }
            }
            if ((dirtyFlags & 0x92L) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.clickHandler
                    eliteOverviewViewModelClickHandler = eliteOverviewViewModel.getClickHandler();
                }
            }
            if ((dirtyFlags & 0x8aL) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.eventLogo
                    eliteOverviewViewModelEventLogo = eliteOverviewViewModel.getEventLogo();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                if (eliteOverviewViewModel != null) {
                    // read eliteOverviewViewModel.eliteItemViewModels
                    eliteOverviewViewModelEliteItemViewModels = eliteOverviewViewModel.getEliteItemViewModels();
                }
            }
        }
        // Within one pass, the handler and item binder reach the list before the items do.
        if ((dirtyFlags & 0x92L) != 0) {
            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setHandler(this.list, eliteOverviewViewModelClickHandler);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setItemViewBinder(this.list, eliteOverviewViewModelItemBinder);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setItems(this.list, eliteOverviewViewModelEliteItemViewModels);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.centerCrop(this.mboundView1, eliteOverviewViewModelToolbarBackground);
        }
        if ((dirtyFlags & 0x8aL) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.centerCrop(this.mboundView2, eliteOverviewViewModelEventLogo);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView4, eliteOverviewViewModelShowProgressGet);
        }
    }
}
