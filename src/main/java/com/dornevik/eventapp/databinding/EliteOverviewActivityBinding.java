/*
 * Declares the elite overview screen's binding. It exposes the list and main content views to
 * callers and holds a bindable EliteOverviewViewModel slot whose setter a subclass implements.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel;

public abstract class EliteOverviewActivityBinding extends ViewDataBinding {

    public final RecyclerView list;
    @NonNull
    public final CoordinatorLayout mainContent;

    @Bindable
    protected EliteOverviewViewModel mEliteOverviewViewModel;

    /**
     * Of the five views passed in, only list and mainContent are kept as fields.
     */
    protected EliteOverviewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appbar, CollapsingToolbarLayout eliteOverviewActivityCollapsingToolbar, RecyclerView list, CoordinatorLayout mainContent, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.mainContent = mainContent;
    }

    /**
     * The implementation stores the view model, observes it and schedules a rebind.
     */
    public abstract void setEliteOverviewViewModel(@Nullable EliteOverviewViewModel eliteOverviewViewModel);

    @Nullable
    public EliteOverviewViewModel getEliteOverviewViewModel() {
        return mEliteOverviewViewModel;
    }

}
