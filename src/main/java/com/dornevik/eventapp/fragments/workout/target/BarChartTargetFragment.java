/*
 * Shows a bar chart for a speed or heart-rate target, under a title that names the target.
 * onCreateView binds the views and applies the shared chart setup. prepareTraining, called on each
 * resume by TargetBaseFragment, writes the title and target text. updateTarget, called on each
 * display update, refreshes the chart only while the registration has a target.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.ui.chart.MPAndroidChartWrapper;

public class BarChartTargetFragment extends TargetBaseFragment {

    private TextView mTitle;
    private TextView mTarget;
    private BarChart mBarChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.workout_target_bar_chart_fragment, container, false);

        mTitle = fragmentView.findViewById(R.id.workout_target_advanced_title);
        mTarget = fragmentView.findViewById(R.id.workout_target_advanced_target_in_title);

        mBarChart = fragmentView.findViewById(R.id.workout_target_bar_chart);

        MPAndroidChartWrapper.setupWorkoutDetailChart(mBarChart);

        return fragmentView;
    }

    /**
     * This display has no training-plan specific content.
     */
    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }

    @Override
    public void updateTarget() {
        RunData runData = EventApp.getApp().getRunData();

        // Without a registration or a target, the chart keeps whatever it last showed.
        if (runData.hasInschrijving() && runData.getInschrijving().hasDoel()) {
            MPAndroidChartWrapper.updateTargetBarChart(EventApp.getApp(), mBarChart);
        }
    }

    @Override
    public void prepareTraining() {
        // A null registration, or a target type other than speed or heart rate, leaves both texts
        // unchanged. For a speed target, the title becomes the localized "speed" plus the "target"
        // string, and the value is the formatted target speed.
        Inschrijving inschrijving = EventApp.getApp().getRunData().getInschrijving();

        if (inschrijving != null) {

            // 3 = speed target, 6 = heart rate target
            if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {
                mTitle.setText(getString(nl.sybelix.common.R.string.speed) + " " + getString(R.string.activity_target_target));
                mTarget.setText(RunDataFormatter.getFormattedSpeed(inschrijving.DoelSnelheid, true, false));

            } else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                mTitle.setText(getString(nl.sybelix.common.R.string.heart_rate) + " " + getString(R.string.activity_target_target));
                // The zone number is shown after a fixed, untranslated "Zone " prefix.
                mTarget.setText("Zone " + inschrijving.DoelHartslagZone);
            }
        }
    }
}
