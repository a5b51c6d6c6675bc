/*
 * Keeps leaderboard_fragment's views in step with a LeaderboardViewModel by dirty bits.
 * setViewModel and the observables registered in slots 1 to 4 set bits, the observables through
 * onFieldChange, and each change asks for a rebind. executeBindings then takes and clears the bits
 * under the lock and runs only the view updates those bits touch. A new model or invalidateAll
 * widens the bits to -1, which re-registers slots 1 to 4 and refreshes every view. The spinner's
 * choice flows back into the model through an inverse listener, closing the two-way loop.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel;

import java.util.List;

/**
 * Binds a LeaderboardViewModel to leaderboard_fragment. Observable slots: 0 the model, 1
 * showProgressIndicator, 2 availableDefinitions, 3 currentLeaderboardDefinition (two-way with the
 * spinner), 4 showingDetailedPositions. The model's property ids: 14 shouldShowDisclaimer, 22
 * timeLineName, 23 currentLeaderboardDescription, 37 showErrorLayout, 64
 * positions, 84 displayMode, 97 errorText, 102 customCalculationMode. Each dirty bit refreshes only
 * its views, so the spinner is not rebuilt when the positions change.
 */
public class LeaderboardFragmentBindingImpl extends LeaderboardFragmentBinding {

    /**
     * Each constant is one bit of mDirtyFlags; changes OR them in until executeBindings takes
     * them, so several changes before a frame cost one pass.
     */
    private static final long MODEL = 0x1L;
    private static final long PROGRESS = 0x2L;
    private static final long DEFINITIONS = 0x4L;
    private static final long DEFINITION = 0x8L;
    private static final long DETAILED = 0x10L;
    private static final long TIMELINE_NAME = 0x40L;
    private static final long POSITIONS = 0x80L;
    private static final long ERROR = 0x100L;
    private static final long DISCLAIMER = 0x200L;
    private static final long CALCULATION_MODE = 0x400L;
    private static final long DISPLAY_MODE = 0x800L;
    private static final long ALL = 0x1000L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no expression: the error view lands in bindings slot 11 and the
        // toolbar in slot 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dornevik.eventapp.R.id.leaderboardErrorView, 11);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.leaderboardToolbar, 12);
    }

    @NonNull
    private final View mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to ALL, which
     * executeBindings widens back to every bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Hands the spinner's choice back to currentLeaderboardDefinition.
     */
    private final InverseBindingListener leaderboardRacesSpinnerspinnerValueAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            LeaderboardDefinition selected = BindingAdapters.captureSelectedValue(leaderboardRacesSpinner);
            // Copied to a local so the null check and the set use the same model even if
            // setViewModel runs meanwhile.
            LeaderboardViewModel viewModel = mViewModel;
            if (viewModel != null) {
                // Setting the field notifies slot 3, so DEFINITION is marked and the calculation
                // text and disclaimer refresh on the next pass.
                viewModel.getCurrentLeaderboardDefinition().set(selected);
            }
        }
    };

    public LeaderboardFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 view slots: 0 to 10 for bound views, 11 and 12 for the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LeaderboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[8]
            , (android.widget.Spinner) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            );
        this.mboundView0 = (View) bindings[0];
        // The layout's binding tags are cleared once the views are mapped, so they no longer mark
        // the views.
        this.mboundView0.setTag(null);
        this.leaderboardDisclaimerTextview.setTag(null);
        this.leaderboardErrorLayout.setTag(null);
        this.leaderboardErrorTextView.setTag(null);
        this.leaderboardHeaderRaceName.setTag(null);
        this.leaderboardHeaderTimeLineName.setTag(null);
        this.leaderboardListView.setTag(null);
        this.leaderboardLoginButton.setTag(null);
        this.leaderboardProgressBar.setTag(null);
        this.leaderboardRacesSpinner.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        // Tags the root with this binding so DataBindingUtil.getBinding finds it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the lock because onFieldChange can set bits from whichever thread changes
        // an observable.
        synchronized (this) {
            mDirtyFlags = ALL;
        }
        // Schedules executeBindings instead of running it at once, so further changes fold into
        // the same pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((LeaderboardViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LeaderboardViewModel viewModel) {
        // Moves slot 0's listener from the old model to the new one; a null model just drops it.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= MODEL;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Returning true makes the base class request a rebind; false means the change touches no
     * view.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        long flag;
        switch (localFieldId) {
            case 0:
                flag = modelFlag(fieldId);
                break;
            case 1:
                flag = fieldId == 0 ? PROGRESS : 0;
                break;
            case 2:
                flag = fieldId == 0 ? DEFINITIONS : 0;
                break;
            case 3:
                flag = fieldId == 0 ? DEFINITION : 0;
                break;
            case 4:
                flag = fieldId == 0 ? DETAILED : 0;
                break;
            default:
                flag = 0;
        }
        if (flag == 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        return true;
    }

    /**
     * Several model ids share a bit: 14 and 23 both give DISCLAIMER, 37 and 97 both ERROR. Id 0, a
     * change of every property, gives MODEL and so a full rebind.
     */
    private static long modelFlag(int fieldId) {
        switch (fieldId) {
            case 0: return MODEL;
            case 14: return DISCLAIMER;
            case 22: return TIMELINE_NAME;
            case 23: return DISCLAIMER;
            case 37: return ERROR;
            case 64: return POSITIONS;
            case 84: return DISPLAY_MODE;
            case 97: return ERROR;
            case 102: return CALCULATION_MODE;
            default: return 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Read and cleared in one locked step, so a change arriving mid-pass sets a fresh bit for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LeaderboardViewModel viewModel = mViewModel;
        // Example: after the constructor the flags are 0x1000, which matches ALL, so every branch
        // below runs.
        if ((dirtyFlags & (MODEL | ALL)) != 0) {
            // a new model brings new observables and new values for every view
            dirtyFlags = -1L;
        }

        // Fetched anew each pass; with no model all four stay null and the views get empty or
        // hidden values.
        ObservableBoolean progress = viewModel == null ? null : viewModel.getShowProgressIndicator();
        ObservableField<List<LeaderboardDefinition>> definitions = viewModel == null ? null : viewModel.getAvailableDefinitions();
        ObservableField<LeaderboardDefinition> definition = viewModel == null ? null : viewModel.getCurrentLeaderboardDefinition();
        ObservableBoolean detailed = viewModel == null ? null : viewModel.getShowingDetailedPositions();
        if (dirtyFlags == -1L) {
            // Registration is redone only on a full rebind, when the model may hold different
            // observable instances.
            updateRegistration(1, progress);
            updateRegistration(2, definitions);
            updateRegistration(3, definition);
            updateRegistration(4, detailed);
            leaderboardLoginButton.setOnClickListener(viewModel == null ? null : view -> viewModel.onLoginButtonClick());
        }

        if ((dirtyFlags & PROGRESS) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(leaderboardProgressBar, progress != null && progress.get());
        }
        // The error layout, text and login button refresh on PROGRESS too, so they update when the
        // progress flag changes.
        if ((dirtyFlags & (PROGRESS | ERROR)) != 0) {
            boolean showError = viewModel != null && viewModel.getShowErrorLayout();
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(leaderboardErrorLayout, showError);
            leaderboardErrorTextView.setText(viewModel == null ? null : viewModel.getErrorText());
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(leaderboardLoginButton, viewModel != null && viewModel.getShowLoginButton());
        }
        if ((dirtyFlags & DEFINITIONS) != 0) {
            // Entries are reset only on DEFINITIONS, so moving the selection leaves the spinner's
            // adapter as it is.
            BindingAdapters.setEntries(leaderboardRacesSpinner, definitions == null ? null : definitions.get());
        }
        if ((dirtyFlags & (DEFINITIONS | DEFINITION)) != 0) {
            // The inverse listener lets a choice made in the spinner flow back into slot 3.
            BindingAdapters.bindSpinnerData(leaderboardRacesSpinner, definition == null ? null : definition.get(), leaderboardRacesSpinnerspinnerValueAttrChanged);
        }
        if ((dirtyFlags & (DEFINITION | CALCULATION_MODE)) != 0) {
            BindingAdapters.setOnCustomCalculationText(mboundView10, viewModel == null ? null : viewModel.getCustomCalculationMode());
        }
        if ((dirtyFlags & (DEFINITION | DISCLAIMER | POSITIONS)) != 0) {
            leaderboardDisclaimerTextview.setText(viewModel == null ? null : viewModel.getCurrentLeaderboardDescription());
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(leaderboardDisclaimerTextview, viewModel != null && viewModel.getShouldShowDisclaimer());
        }
        // Until a leaderboard response exists these views keep their old values, and the bits were
        // already cleared, so they wait for the next timeline, positions or display mode change.
        if (viewModel != null && viewModel.getLeaderboardResponse().get() != null) {
            if ((dirtyFlags & (TIMELINE_NAME | POSITIONS | DISPLAY_MODE)) != 0) {
                String timeLineName = viewModel.getTimeLineName();
                leaderboardHeaderTimeLineName.setText(timeLineName);
                BindingAdapters.setDisplayMode(leaderboardListView, viewModel.getDisplayMode());
                BindingAdapters.setTimeLineName(leaderboardListView, timeLineName);
            }
        }
        if ((dirtyFlags & (TIMELINE_NAME | POSITIONS)) != 0) {
            // the race is the one whose timeline is shown, known once the positions are read
            leaderboardHeaderRaceName.setText(viewModel == null ? null : viewModel.getCurrentRaceName());
        }
        if ((dirtyFlags & DETAILED) != 0) {
            BindingAdapters.setClickHandler(leaderboardListView, detailed != null && detailed.get());
        }
        if ((dirtyFlags & POSITIONS) != 0 && viewModel != null) {
            // Positions are read from the model, not an observable slot, so they refresh only on
            // property 64 or a full rebind.
            BindingAdapters.setEntries(leaderboardListView, viewModel.getPositions());
        }
        if (dirtyFlags == -1L) {
            BindingAdapters.setClickHandler(leaderboardListView, viewModel == null ? null : viewModel.getOnClickListener());
        }
    }
}
