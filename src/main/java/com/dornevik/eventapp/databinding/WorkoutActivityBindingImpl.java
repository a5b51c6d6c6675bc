/*
 * Keeps the workout screen's panels in step with the view model's workout state through a single
 * dirty bit. setWorkoutViewModel registers the two observables, swaps every click listener and
 * invalidates. A change to either observable sets that same bit, and the next executeBindings
 * rereads both values and recomputes all four visibilities and the pause text together, so no view
 * is ever updated on its own.
 */
package com.dornevik.eventapp.databinding;

import android.content.Intent;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dornevik.eventapp.critztybeerunfest.R;

import nl.jalnedex.core.workout.WorkoutViewModel;

/**
 * Binds workout_activity to the WorkoutViewModel. Observable slots: 0 dataModel.State, 1
 * dataModel.PausedState. The GPS-off panel shows in STATE_GPS_DISABLED, the GPS search panel in
 * STATE_NO_GPS_SIGNAL, the start panel in STATE_STOPPED and the pause button in STATE_STARTED; the
 * pause button reads "Resume" while auto-paused. Start, pause and finish call the view model; the
 * GPS-off panel's button opens the location settings.
 */
public class WorkoutActivityBindingImpl extends WorkoutActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each layout view id to a slot in the array mapBindings fills; the constructor reads
        // slot n as the view listed with n here, so a new view needs a new slot number and a
        // matching cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnFinish, 1);
        sViewsWithIds.put(R.id.btnEnableGPS, 2);
        sViewsWithIds.put(R.id.btnPauze, 3);
        sViewsWithIds.put(R.id.btnStart, 4);
        sViewsWithIds.put(R.id.finish_panel, 5);
        sViewsWithIds.put(R.id.pnlGpsUit, 6);
        sViewsWithIds.put(R.id.pnlGpsZoeken, 7);
        sViewsWithIds.put(R.id.pnlStart, 8);
        sViewsWithIds.put(R.id.tabs, 9);
        sViewsWithIds.put(R.id.viewpager, 10);
        sViewsWithIds.put(R.id.workoutButtonPausePauseImage, 11);
        sViewsWithIds.put(R.id.workoutButtonPauseRunText, 12);
    }

    @NonNull
    private final View mBtnFinish;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to bit 0, the only
     * bit this class ever sets or tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WorkoutActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot in sViewsWithIds, so bindings[1] to bindings[12]
        // all exist.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private WorkoutActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots and matches the two updateRegistration calls in
        // setWorkoutViewModel; each cast must match the view type at that slot in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[1]
            , null
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , null
            , (android.widget.LinearLayout) bindings[5]
            , null
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.tabs.TabLayout) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        mBtnFinish = (View) bindings[1];
        setRootTag(root);
        // Schedules a first bind, so the panels get their visibility even before a view model is
        // set, with state and paused state read as 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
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
        // The variable id is not checked: any null or WorkoutViewModel is accepted, and null
        // clears the model, both registrations and every click listener.
        if (variable == null || variable instanceof WorkoutViewModel) {
            setWorkoutViewModel((WorkoutViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel) {
        mWorkoutViewModel = workoutViewModel;
        // Registering null, or a new observable, in a slot drops the one registered there before,
        // so switching models stops updates from the old model.
        updateRegistration(0, workoutViewModel == null ? null : workoutViewModel.dataModel.State);
        updateRegistration(1, workoutViewModel == null ? null : workoutViewModel.dataModel.PausedState);
        // Each listener captures this model. With no model all five are null, which removes every
        // click handler, even the settings button's, whose action does not use the model.
        View.OnClickListener start = workoutViewModel == null ? null : v -> workoutViewModel.doStartTime();
        View.OnClickListener pause = workoutViewModel == null ? null : v -> workoutViewModel.doPause();
        View.OnClickListener finish = workoutViewModel == null ? null : v -> workoutViewModel.doStop();
        View.OnClickListener noGps = workoutViewModel == null ? null : v -> workoutViewModel.askToStartWithNoGpsSignal();
        View.OnClickListener enableGps = workoutViewModel == null ? null : v -> v.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        btnStart.setOnClickListener(start);
        btnPauze.setOnClickListener(pause);
        mBtnFinish.setOnClickListener(finish);
        btnEnableGPS.setOnClickListener(enableGps);
        // The whole GPS search panel is the click target; tapping it while it shows asks the view
        // model to start without a GPS signal.
        pnlGpsZoeken.setOnClickListener(noGps);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Whatever slot or field changed, the same bit is set and true is returned, so the
            // library schedules a rebind that redraws every view bound here.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The bit is cleared before the values are read, so a change that lands during this
            // pass sets it again and gets its own rebind instead of being lost.
            mDirtyFlags = 0;
        }
        WorkoutViewModel viewModel = mWorkoutViewModel;
        // safeUnbox turns a null value into 0. With no view model both values are 0, so a panel
        // then shows only if its state constant is 0.
        int state = viewModel == null ? 0 : safeUnbox(viewModel.dataModel.State.get());
        int pausedState = viewModel == null ? 0 : safeUnbox(viewModel.dataModel.PausedState.get());
        // Each view is visible only for its own state and gone for any other, so a state matching
        // none of the four constants hides all of them.
        pnlGpsUit.setVisibility(state == WorkoutViewModel.STATE_GPS_DISABLED ? View.VISIBLE : View.GONE);
        pnlGpsZoeken.setVisibility(state == WorkoutViewModel.STATE_NO_GPS_SIGNAL ? View.VISIBLE : View.GONE);
        pnlStart.setVisibility(state == WorkoutViewModel.STATE_STOPPED ? View.VISIBLE : View.GONE);
        btnPauze.setVisibility(state == WorkoutViewModel.STATE_STARTED ? View.VISIBLE : View.GONE);
        // Any other paused state, including 0 when there is no view model, shows the pause label.
        workoutButtonPauseRunText.setText(pausedState == WorkoutViewModel.PAUSED_STATE_AUTO_PAUSED
                ? R.string.workout_resume : R.string.workout_pause);
    }
}
