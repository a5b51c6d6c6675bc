/*
 * Shows a distance-with-time goal as two concentric progress rings plus text labels. The outer
 * ring measures elapsed running time against the registration's target time. The inner ring
 * measures it against the expected finish time from getStreefEindTijd. updateTarget rewrites all
 * labels and both rings on each display update. prepareTraining and
 * updatePossibleTrainingPlanWorkout do nothing, so the views are first filled by the first display
 * update after creation.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.ui.CircularProgressBar;

public class CountdownAdvancedTargetFragment extends TargetBaseFragment {

    private View mParentView;

    private CircularProgressBar mOuterBar;
    private CircularProgressBar mInnerBar;
    protected TextView mTargetTime;
    private TextView mTargetExpectedTime;

    protected TextView mActualTarget;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.workout_target_advanced_countdown_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_target_display));

        mActualTarget = mParentView.findViewById(R.id.workout_target_advanced_actual_target);
        mInnerBar = mParentView.findViewById(R.id.workout_target_advanced_inner_bar);
        mOuterBar = mParentView.findViewById(R.id.workout_target_advanced_outer_bar);
        mTargetTime = mParentView.findViewById(R.id.workout_target_advanced_target_time);
        mTargetExpectedTime = mParentView.findViewById(R.id.workout_target_advanced_expected_time);

        return mParentView;
    }

    @Override
    public void updateTarget() {

        // A new formatter is built on each update with the default locale's symbols. The pattern
        // "#.##" prints at most two fraction digits and drops trailing zeros.
        final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        final DecimalFormat oneDecimalFormat = new DecimalFormat("#.##", decimalFormatSymbols);

        final RunData runData = EventApp.getApp().getRunData();
        Inschrijving inschrijving = runData.getInschrijving();
        // With no registration, every view keeps its previous values. Before onCreateView there
        // are no views to fill.
        if (inschrijving == null || mActualTarget == null) {
            return;
        }

        // The label shows the registered distance, while the two time labels show the target time
        // and the expected finish time.
        mActualTarget.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(inschrijving.AfstandInMeters, true, oneDecimalFormat));
        mTargetTime.setText(RunDataFormatter.secondesToDisplay(inschrijving.StreeftijdInSecondes, false));
        mTargetExpectedTime.setText(RunDataFormatter.secondesToDisplay(inschrijving.getStreefEindTijd(runData), false));

        // Worked example: after 600 s of running with a target time of 1800 s, the outer ring
        // shows one third. The inner ring uses the same progress against the expected finish time
        // instead.
        mInnerBar.setProgress(runData.getRunningTime());
        mInnerBar.setMax(inschrijving.getStreefEindTijd(runData));
        mOuterBar.setProgress(runData.getRunningTime());
        mOuterBar.setMax(inschrijving.StreeftijdInSecondes);
    }

    /**
     * Intentionally empty: this display needs no per-resume setup, because updateTarget redraws
     * everything.
     */
    @Override
    public void prepareTraining() {
    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }
}
