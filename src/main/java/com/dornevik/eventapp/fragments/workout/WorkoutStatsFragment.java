/*
 * Shows live workout statistics: a data-bound layout tied to the shared WorkoutViewModel, a bar
 * chart, a heart-rate panel and a container holding a target fragment chosen from the current
 * run's Inschrijving. onResume builds that target fragment and asks the host, through
 * ActivityListener, to place it in the target container. A Handler loop started in onViewCreated
 * then calls updateDisplay every 2000 ms until onDestroyView removes it. Taps on the stat
 * containers or on the target container open WorkoutSetTargetDialogFragment, except when the host
 * is a WorkoutActivity running from a training plan. The host activity must implement both
 * ActivityListener and the dialog's TargetDialogListener, because onAttach casts to each.
 */
package com.dornevik.eventapp.fragments.workout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.WorkoutStatsFragmentBinding;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment;
import com.dornevik.eventapp.fragments.workout.target.BarChartTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.CountdownAdvancedTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.CountdownSimpleTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.TargetBaseFragment;
import com.dornevik.eventapp.fragments.workout.target.TrainingPlanTargetFragment;
import com.dornevik.eventapp.interfaces.ActivityListener;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.ui.chart.MPAndroidChartWrapper;
import nl.jalnedex.core.workout.WorkoutViewModel;

public class WorkoutStatsFragment extends Fragment {
    private FrameLayout                                 mTargetContainer;
    private BarChart                                    mBarChart;
    private LinearLayout                                mHeartRateContainer;
    private TargetBaseFragment                          mTargetFragment;
    private ActivityListener                            activityListener;
    private WorkoutSetTargetDialogFragment.TargetDialogListener mSetTargetListener;
    /**
     * Created with the looper of the thread running onViewCreated, which is the main thread for
     * fragment callbacks, so updateDisplay runs there and can touch views.
     */
    private Handler                                     mHandler;
    private Runnable                                    mUpdateRunnable;

    public WorkoutStatsFragment() {
    }

    /**
     * Chooses the target view by priority. A training plan with exercises wins over any doel.
     * Otherwise the single-value doelen (distance, time, calories) get the simple countdown,
     * combined distance-and-time gets the advanced countdown, and speed or heart rate gets the bar
     * chart. If no case matches, mTargetFragment keeps its previous value, which may be null or an
     * earlier instance.
     */
    private void createTargetFragment() {
        RunData runData = EventApp.getApp().getRunData();
        if (runData.hasInschrijving() && runData.getInschrijving().hasOefeningen()) {
            mTargetFragment = new TrainingPlanTargetFragment();
        } else if (runData.getInschrijving() != null &&
                (runData.getInschrijving().getDoel() == Inschrijving.DOEL_AFSTAND ||
                 runData.getInschrijving().getDoel() == Inschrijving.DOEL_TIJD ||
                 runData.getInschrijving().getDoel() == Inschrijving.DOEL_CALORIEEN)) {
            mTargetFragment = new CountdownSimpleTargetFragment();
        } else if (runData.getInschrijving() != null && runData.getInschrijving().getDoel() == Inschrijving.DOEL_AFSTAND_TIJD) {
            mTargetFragment = new CountdownAdvancedTargetFragment();
        } else if (runData.getInschrijving() != null &&
                   (runData.getInschrijving().getDoel() == Inschrijving.DOEL_SNELHEID || runData.getInschrijving().getDoel() == Inschrijving.DOEL_HARTSLAG)) {
            mTargetFragment = new BarChartTargetFragment();
        }
    }

    private void setupTargetClickListeners(View v) {
        //add click listeners to targets
        LinearLayout speedLayout = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_speed_container);
        LinearLayout targetDistanceContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_distance_container);
        LinearLayout targetHeartrateContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_heartrate_container);
        LinearLayout targetKcalContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_kcal_container);
        FrameLayout targetTimeContainer = (FrameLayout) v.findViewById(R.id.workout_stats_fragment_time_container);

        // Each container's tag is the target number handed to the dialog: speed 3, distance 1,
        // heart rate 6, kcal 4, time 2. The listener below reads it back with an int cast, so
        // these tags must stay Integer values.
        speedLayout.setTag(3);
        targetDistanceContainer.setTag(1);
        targetHeartrateContainer.setTag(6);
        targetKcalContainer.setTag(4);
        targetTimeContainer.setTag(2);

        View.OnClickListener target_click_listener = (View view) -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                int target = (int) view.getTag();

                // The dialog is skipped only for a WorkoutActivity started from a training plan;
                // any other host gets it.
                if (!(activity instanceof WorkoutActivity) || !((WorkoutActivity) activity).fromTrainingPlan) {
                    final WorkoutSetTargetDialogFragment targetDialogFragment = WorkoutSetTargetDialogFragment.newInstance(activity, target);
                    targetDialogFragment.setTargetListener(mSetTargetListener);

                    if (targetDialogFragment != null)
                        targetDialogFragment.show(activity.getSupportFragmentManager(), "speed");
                }
            }
        };

        speedLayout.setOnClickListener(target_click_listener);
        targetDistanceContainer.setOnClickListener(target_click_listener);
        targetHeartrateContainer.setOnClickListener(target_click_listener);
        targetKcalContainer.setOnClickListener(target_click_listener);
        targetTimeContainer.setOnClickListener(target_click_listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException at attach time if the host lacks the interface, so a
        // wrong host fails before any resume or click needs the listeners.
        activityListener = (ActivityListener) getActivity();
        mSetTargetListener = (WorkoutSetTargetDialogFragment.TargetDialogListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkoutStatsFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.workout_stats_fragment, container, false);
        // Binds the layout to the process-wide WorkoutViewModel instance, so the displayed values
        // follow that shared model and not state held in this fragment.
        binding.setWorkoutViewModel(WorkoutViewModel.getInstance());
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        activityListener = null;
        mSetTargetListener = null;
    }

    @Override
    public void onResume() {
        // Settings are re-read before the target fragment is rebuilt. A fresh target fragment is
        // created on every resume and replaces whatever the container held.
        BaseAppSettings.get().ensureReadSettings();
        createTargetFragment();

        BaseActivity activity = (BaseActivity) getActivity();
        // activityListener is non-null here because onAttach runs before onResume. The
        // mTargetFragment check covers runs where no doel matched and nothing was ever created.
        if (activity != null && mTargetFragment != null) {
            activityListener.replaceFragment(R.id.target_container, mTargetFragment, false);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBarChart = (BarChart) view.findViewById(R.id.workout_stats_fragment_barchart);
        MPAndroidChartWrapper.setupWorkoutDetailChart(mBarChart);
        mTargetContainer = (FrameLayout) view.findViewById(R.id.target_container);
        mHeartRateContainer = (LinearLayout) view.findViewById(R.id.workout_stats_heartrate_panel);

        // Tapping the target area reopens the dialog for the current doel, and only when the
        // Inschrijving exists and has one. Unlike the stat containers, this dialog gets no
        // TargetDialogListener.
        mTargetContainer.setOnClickListener(view1 -> {
            FragmentActivity activity = (BaseActivity) getActivity();
            if (activity == null)
                return;

            //do not switch doel when doing trainingsplan
            if ((activity instanceof WorkoutActivity) && ((WorkoutActivity) activity).fromTrainingPlan)
                return;

            if (EventApp.getApp().getRunData().getInschrijving() != null && EventApp.getApp().getRunData().getInschrijving().hasDoel()) {
                final DialogFragment targetDialogFragment = WorkoutSetTargetDialogFragment.newInstance(activity, EventApp.getApp().getRunData().getInschrijving().getDoel());
                if (targetDialogFragment != null)
                    targetDialogFragment.show(activity.getSupportFragmentManager(), "a");
            }
        });

        mHandler = new Handler();
        // Re-posts itself after each run, giving a steady 2000 ms refresh. The first run is
        // scheduled below, and updateDisplay is also called once at the end of onViewCreated so
        // the view is filled without waiting.
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                WorkoutStatsFragment.this.updateDisplay();
                mHandler.postDelayed(this, 2000);
            }
        };
        mHandler.postDelayed(mUpdateRunnable, 2000);

        setupTargetClickListeners(view);
        updateDisplay();
    }

    @Override
    public void onDestroyView() {
        // Removing the runnable stops the refresh loop once the views it writes to are gone;
        // without this the loop would keep re-posting itself.
        if (mHandler != null && mUpdateRunnable != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
        }
        super.onDestroyView();
    }

    public void reset() {
        // mBarChart is set only in onViewCreated, so a reset before that does nothing.
        if (mBarChart != null) {
            mBarChart.clear();
        }
    }

    public void updateDisplay() {
        // Stops ticks that fire after the fragment has been removed from its activity.
        if (!isAdded())
            return;

        RunData run = EventApp.getApp().getRunData();
        // Re-evaluated on each tick, so the heart-rate panel appears as soon as the run reports
        // heart-rate data.
        this.mHeartRateContainer.setVisibility(run.hasHeartRateData() ? View.VISIBLE : View.GONE);

        //change the view to the target chart when inschrijving, else show just the barchart
        mTargetContainer.setVisibility(run.hasInschrijving() ? View.VISIBLE : View.GONE);
        mBarChart.setVisibility(run.hasInschrijving() ? View.GONE : View.VISIBLE);
        // Chart data is reloaded on every tick, even while the chart is hidden.
        MPAndroidChartWrapper.setBarChartData(EventApp.getApp(), mBarChart, 1);
    }
}
