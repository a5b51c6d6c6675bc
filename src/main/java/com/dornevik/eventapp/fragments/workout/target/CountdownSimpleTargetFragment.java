/*
 * Shows progress towards a distance, time or calorie goal as one ring plus target, remaining and
 * completed texts. prepareTraining runs on each resume: it sets the title and caption for the goal
 * type, then calls updateTarget. updateTarget also runs on each display update and computes the
 * current and goal values. Once the goal is reached, it shows "Done!", tells the audio coach
 * through doelGehaald and clears the goal on the registration. clearAndRemoveAllSessionData hides
 * the whole view, and only the in-progress branch of updateTarget makes it visible again.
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

import timber.log.Timber;

public class CountdownSimpleTargetFragment extends TargetBaseFragment {

    private View mParentView;


    protected TextView mTargetTitle;
    protected TextView mActualTarget;
    protected CircularProgressBar mCircularProgressBarTarget;
    protected TextView mTargetRemaining;
    protected TextView mTargetRemainingCaption;
    private TextView mTargetCompleted;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.workout_target_simple_countdown_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_target_display));

        mTargetTitle = mParentView.findViewById(R.id.workout_target_simple_title);
        mActualTarget = mParentView.findViewById(R.id.workout_target_simple_actual_target);
        mCircularProgressBarTarget = mParentView.findViewById(R.id.workout_target_circular_progress_bar);
        mTargetRemaining = mParentView.findViewById(R.id.workout_target_simple_remaining);
        mTargetRemainingCaption = mParentView.findViewById(R.id.workout_target_simple_remaining_togo);
        mTargetCompleted = mParentView.findViewById(R.id.workout_target_simple_completed);

        return mParentView;
    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }

    /**
     * Hides the display but keeps the views bound. The completed branch of updateTarget does not
     * undo this; only an in-progress update does.
     */
    @Override
    public void clearAndRemoveAllSessionData() {
        if (mParentView != null)
            mParentView.setVisibility(View.GONE);
    }

    @Override
    public void prepareTraining() {
        // Before onCreateView there are no views to fill.
        if (mParentView == null)
            return;
        RunData runData = EventApp.getApp().getRunData();

        // Without a registration goal, the ring visibility and titles are left unchanged, but
        // updateTarget still runs below.
        if (runData.hasInschrijving() && runData.getInschrijving().hasDoel()) {
            mCircularProgressBarTarget.setVisibility(View.VISIBLE);

            switch (runData.getInschrijving().getDoel()) {
                case Inschrijving.DOEL_AFSTAND: {
                    mTargetTitle.setText(getResources().getString(nl.sybelix.common.R.string.distance) + " " + getResources().getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_distance));

                    break;
                }
                case Inschrijving.DOEL_TIJD: {
                    mTargetTitle.setText(getResources().getString(nl.sybelix.common.R.string.time) + " " + getResources().getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_distance));

                    break;
                }
                case Inschrijving.DOEL_CALORIEEN: {
                    mTargetTitle.setText(getString(nl.sybelix.common.R.string.calories) + " " + getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_kcal));

                    break;
                }

            }
        }

        updateTarget();
    }

    @Override
    public void updateTarget() {

        RunData runData = EventApp.getApp().getRunData();
        if (runData.hasInschrijving() && runData.getInschrijving().hasDoel()) {

            Inschrijving inschrijving = runData.getInschrijving();

            // These defaults stay in place for any goal type other than the three cases. Then 0 <
            // 100 takes the in-progress branch, with empty texts and the ring at 0 of 100.
            int targetNumber = 0;
            int maxTargetNumber = 100;
            String targetString = "";
            String remainingString = "";
            String completedString = "";

            switch (inschrijving.getDoel()) {
                case Inschrijving.DOEL_AFSTAND: {
                    // Distance example: a 5000 m goal after 3200 m gives a remaining value of
                    // 1800, a completed value of 3200 and the ring at 3200 of 5000.
                    targetNumber = runData.getDistance();
                    maxTargetNumber = inschrijving.AfstandInMeters;

                    final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    final DecimalFormat oneDecimalFormat = new DecimalFormat("#.##", decimalFormatSymbols);
                    targetString = RunDataFormatter.getFormattedDistanceInKmOrMile(maxTargetNumber, true, oneDecimalFormat);
                    remainingString = RunDataFormatter.getFormattedDistanceInKmOrMile(maxTargetNumber - targetNumber, true, oneDecimalFormat);
                    completedString = RunDataFormatter.getFormattedDistanceInKmOrMile(targetNumber, true, oneDecimalFormat);

                    break;
                }
                case Inschrijving.DOEL_TIJD: {
                    // The running time is narrowed to int before the comparison and the
                    // subtraction.
                    targetNumber = (int) runData.getRunningTime();
                    maxTargetNumber = inschrijving.StreeftijdInSecondes;
                    targetString = RunDataFormatter.secondesToDisplay(maxTargetNumber, false);
                    remainingString = RunDataFormatter.secondesToDisplay(maxTargetNumber - targetNumber, false);
                    completedString = RunDataFormatter.secondesToDisplay(targetNumber, false);

                    break;
                }
                case Inschrijving.DOEL_CALORIEEN: {
                    targetNumber = runData.getKcal();
                    maxTargetNumber = inschrijving.DoelKcal;
                    // Calories are shown as plain integers built by string concatenation, with no
                    // unit or formatting.
                    targetString = maxTargetNumber + "";
                    remainingString = (maxTargetNumber - targetNumber) + "";
                    completedString = targetNumber + "";

                    break;
                }
            }

            // The comparison uses >=, so landing exactly on the goal counts as done. The remaining
            // value is then zero or negative; for example, 5100 m against 5000 m gives -100 m.
            if (targetNumber >= maxTargetNumber) {
                Timber.d(getString(R.string.activity_target_target_completed));
                // Inside this check the views are updated, but the audio cue and clearing the goal
                // below run even when no view exists.
                if (mParentView != null) {
                    mActualTarget.setText("Done!");
                    mTargetRemaining.setText(remainingString);
                    mCircularProgressBarTarget.setMax(maxTargetNumber);
                    mCircularProgressBarTarget.setProgress(targetNumber);
                    mTargetCompleted.setText(completedString);
                }

                EventApp.getApp().getAudioCoach().doelGehaald();
                inschrijving.clearDoel();
            } else if (mParentView != null) {
                mParentView.setVisibility(View.VISIBLE);
                mActualTarget.setText(targetString);
                mTargetRemaining.setText(remainingString);
                mCircularProgressBarTarget.setMax(maxTargetNumber);
                mCircularProgressBarTarget.setProgress(targetNumber);
                mTargetCompleted.setText(completedString);
            }
        }
    }
}
