/*
 * Declares the binding for one elite list row. It exposes the row's text and image views and holds
 * a bindable EliteItemViewModel slot.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel;

public abstract class EliteOverviewListItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView eliteBib;
    @NonNull
    public final android.widget.TextView eliteDisplayName;
    @NonNull
    public final android.widget.ImageView eliteItemProfilePic;

    @Bindable
    protected EliteItemViewModel mEliteItemViewModel;

    /**
     * The eliteItemProfilePic field is set from the last argument, eliteItemProfilePic0; the first
     * ImageView argument is not kept.
     */
    protected EliteOverviewListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView eliteItemProfilePic, android.widget.TextView eliteBib, android.widget.TextView eliteDisplayName, android.widget.ImageView eliteItemProfilePic0) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eliteBib = eliteBib;
        this.eliteDisplayName = eliteDisplayName;
        this.eliteItemProfilePic = eliteItemProfilePic0;
    }

}
