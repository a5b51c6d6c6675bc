/*
 * Connects a time edit layout of eight views to an ActivitySaveViewModel variable. The public
 * constructor maps the views, keeps the root panel, clears its tag and marks a full rebind.
 * setVariable accepts only id 40, and bits in mDirtyFlags record pending work, which
 * executeBindings clears without changing any view.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.critztybeerunfest.R;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.ui.NumberPicker;

public class ActivitySaveTimeEditFragmentBindingImpl extends ActivitySaveTimeEditFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // None of these views have binding expressions, so each is found by id and placed in slots
        // 1 to 7; slot 0 is pnlEditTime.
        sViewsWithIds.put(R.id.lblEditDistanceQuestion, 1);
        sViewsWithIds.put(R.id.txtEditDistance, 2);
        sViewsWithIds.put(R.id.lblEenheid, 3);
        sViewsWithIds.put(R.id.lblEditTime, 4);
        sViewsWithIds.put(R.id.btnDuur, 5);
        sViewsWithIds.put(R.id.viewEditTimeSpacer, 6);
        sViewsWithIds.put(R.id.btnEditTimeDone, 7);
    }
    /**
     * Bit 0x1 records a whole-object change of the view model and 0x2 a full rebind; it starts as
     * -1 until invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivitySaveTimeEditFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySaveTimeEditFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the single observable slot, which onFieldChange maps to the view model.
        super(bindingComponent, root, 1
            , (Button) bindings[5]
            , (Button) bindings[7]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[0]
            , (NumberPicker) bindings[2]
            , (View) bindings[6]
            );
        this.pnlEditTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Any id other than 40 returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // 40: activitySaveViewModel
        if (40 == variableId) {
            setActivitySaveViewModel((ActivitySaveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivitySaveViewModel(@Nullable ActivitySaveViewModel ActivitySaveViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivitySaveViewModel((ActivitySaveViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModel(ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
        // Only property id 0 marks bit 0x1 and asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears all pending bits under the lock, so hasPendingBindings reports false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
