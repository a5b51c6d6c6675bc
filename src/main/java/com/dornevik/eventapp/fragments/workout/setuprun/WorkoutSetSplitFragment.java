/*
 * Lets the user pick the split interval the audio coach uses, either by time (1, 5 or 10 minutes)
 * or by distance (three metric or imperial steps), and rebuilds the run's interval table for the
 * new interval. A touch calls selectInterval, which updates the shared IntervalCalculator from the
 * run data. It then starts a RebuildTableTask that replays the recorded data points in the
 * background. A selection made while a rebuild runs is parked in the pending fields and replayed
 * from onPostExecute, so at most one rebuild from this fragment runs at a time. onCreateView
 * highlights the option that matches the saved audio-coach key.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.List;
import java.util.Locale;

import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.AnimationHelper;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSetSplitFragment extends Fragment {
    private EventApp mApp;
    private View oneMin, fiveMin, tenMin;
    private View halfKm, oneKm, fiveKm;
    /**
     * Taken from the run data in onCreateView; both selectInterval and the background rebuild
     * change it.
     */
    private IntervalCalculator intervalCalculator;
    // The running rebuild, and a selection made while it runs, applied once it completes.
    private RebuildTableTask rebuildTableTask;
    /**
     * Only the most recent deferred selection is kept. A non-null pendingKeyValue is what marks a
     * selection as waiting.
     */
    private int pendingIntervalType, pendingIntervalValue;
    private String pendingKeyValue;

    public WorkoutSetSplitFragment() {
    }

    /**
     * Clears the table and replays every copied data point in order, injecting each split bucket
     * just before the first point whose time is later than the bucket's start. Example: buckets
     * starting at 30 and 90 with points at 10, 40 and 100 give point 10, bucket 30, point 40,
     * bucket 90, point 100. Buckets starting at or after the last point's time are never injected,
     * and with no data points the table stays cleared.
     */
    private void rebuildTable() {
        intervalCalculator.clear(true);
        List<DataPoint> copyOfDataPoints = DataPointSafe.getCopyOfDataPoints();
        List<IntervalBucket> copyOfTussentijden = DataPointSafe.getCopyOfTussentijden();

        int iSegment = 0;
        for (DataPoint dp : copyOfDataPoints) {
            while (iSegment < copyOfTussentijden.size() && copyOfTussentijden.get(iSegment).startTime < dp.tijdInSecondes) {
                DataPointSafe.injectTussentijdInIntervalList(copyOfTussentijden.get(iSegment));
                iSegment++;
            }

            intervalCalculator.updateTable(dp, true);
        }
    }

    /**
     * While a rebuild is running, a call only records the request and returns; onPostExecute
     * replays it once the table is done.
     */
    private void selectInterval(int intervalType, int intervalValue, String keyValue) {
        if (rebuildTableTask != null) {
            pendingIntervalType = intervalType;
            pendingIntervalValue = intervalValue;
            pendingKeyValue = keyValue;
            return;
        }

        // Choosing the interval already in effect does nothing: no rebuild runs and the saved key
        // is not rewritten.
        if (intervalType == intervalCalculator.getIntervalType() && intervalValue == intervalCalculator.getIntervalValue()) {
            return;
        }

        // isRebuilding stays true from here until onPostExecute clears it.
        intervalCalculator.isRebuilding = true;

        switchToIntervalType(intervalType);

        // Type 0 is a time interval (60, 300 or 600 with the keys 1min, 5min and 10min), so the
        // checkpoint starts at the current running time. Type 1 is a distance interval, so the
        // checkpoint starts at the current distance.
        if (intervalType == 0) {
            intervalCalculator.getState().prevCheckpoint = mApp.getRunData().getRunningTime();
        } else {
            intervalCalculator.getState().prevCheckpoint = mApp.getRunData().getDistance();
        }

        BaseAppSettings.get().setAudioCoachInterval(keyValue);
        intervalCalculator.setIntervalValue(intervalValue);

        // This task reference also serves as the busy flag checked at the top of this method.
        rebuildTableTask = new RebuildTableTask();
        rebuildTableTask.execute();
    }

    private void setSplitsSelectors(View view) {
        oneMin = view.findViewById(R.id.workout_select_target_split_minute);
        fiveMin = view.findViewById(R.id.workout_select_target_split_5_minutes);
        tenMin = view.findViewById(R.id.workout_select_target_split_10_minutes);
        halfKm = view.findViewById(R.id.workout_select_target_split_500_meters);
        oneKm = view.findViewById(R.id.workout_select_target_split_1000_meters);
        fiveKm = view.findViewById(R.id.workout_select_target_split_5000_meters);

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    oneMin.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) oneMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    fiveMin.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) fiveMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    tenMin.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) tenMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    halfKm.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) halfKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    oneKm.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) oneKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    fiveKm.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) fiveKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);

                    AnimationHelper.animateRevealColorFromCoordinates(view, MathUtils.round(motionEvent.getX()), MathUtils.round(motionEvent.getY()), R.id
                            .checkmark, getResources().getColor(R.color.colorPrimary));

                    // The imperial options are chosen by language alone. Imperial uses the
                    // distances 457, 1609 and 8047 with the yd and mi keys; metric uses 500, 1000
                    // and 5000 with the m and km keys.
                    boolean isImperial = Locale.getDefault().getLanguage().equals("en");
                    String smallInterval = isImperial ? "500yd" : "500m";
                    String mediumInterval = isImperial ? "1mi" : "1km";
                    String bigInterval = isImperial ? "5mi" : "5km";
                    int smallIntervalDistance = isImperial ? 457 : 500;
                    int mediumIntervalDistance = isImperial ? 1609 : 1000;
                    int bigIntervalDistance = isImperial ? 8047 : 5000;

                    switch (view.getId()) {
                        case R.id.workout_select_target_split_minute:
                            selectInterval(0, 60, "1min");
                            break;
                        case R.id.workout_select_target_split_5_minutes:
                            selectInterval(0, 300, "5min");
                            break;
                        case R.id.workout_select_target_split_10_minutes:
                            selectInterval(0, 600, "10min");
                            break;
                        case R.id.workout_select_target_split_500_meters:
                            selectInterval(1, smallIntervalDistance, smallInterval);
                            break;
                        case R.id.workout_select_target_split_1000_meters:
                            selectInterval(1, mediumIntervalDistance, mediumInterval);
                            break;
                        case R.id.workout_select_target_split_5000_meters:
                            selectInterval(1, bigIntervalDistance, bigInterval);
                            break;
                    }

                    // The flag is written after every release on an option, including releases
                    // where the choice matched the current interval or was deferred.
                    getActivity().getSharedPreferences("asd", Context.MODE_PRIVATE).edit()
                            .putBoolean("reloadsplits", true).apply();
                    return false;
                }
                return true;
            }
        };

        oneMin.setOnTouchListener(listener);
        fiveMin.setOnTouchListener(listener);
        tenMin.setOnTouchListener(listener);
        halfKm.setOnTouchListener(listener);
        oneKm.setOnTouchListener(listener);
        fiveKm.setOnTouchListener(listener);
    }

    private void switchToIntervalType(int intervalType) {
        // For a training plan with exercises, the calculator's intervals are rebuilt from the plan
        // before the interval type is set.
        if (mApp.getRunData().hasInschrijving() && mApp.getRunData().getInschrijving().hasOefeningen()) {
            // Als we een trainingsschema volgen.
            intervalCalculator.initOefeningenAlsIntervallen(mApp.getRunData().getInschrijving().Oefeningen, true);
        }

        intervalCalculator.setIntervalType(intervalType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity != null) {
            mApp = ((EventApp) activity.getApplication());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workout_select_target_split_fragment, container, false);
        // mApp must already be set by onAttach. The calculator is fetched before
        // setSplitsSelectors so that touches can use it.
        intervalCalculator = mApp.getRunData().getIntervalCalculator();

        setSplitsSelectors(view);

        if (Locale.getDefault().getLanguage().equals("en")) {
            ((TextView) view.findViewById(R.id.text_view_distance_small)).setText("500 yd");
            ((TextView) view.findViewById(R.id.text_view_distance_meidum)).setText("1 mi");
            ((TextView) view.findViewById(R.id.text_view_distance_big)).setText("5 mi");
        }

        String currentAudioCoachKey = BaseAppSettings.get().getAudioCoachInterval();
        // Distance keys match either unit system, so a key saved as 1km still highlights the
        // middle distance option under an English locale. A key that matches none leaves every
        // option unhighlighted.
        if (BaseAppSettings.get().getAudioCoachInterval().equals("1min")) {
            oneMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) oneMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else if (BaseAppSettings.get().getAudioCoachInterval().equals("5min")) {
            fiveMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) fiveMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else if (BaseAppSettings.get().getAudioCoachInterval().equals("10min")) {
            tenMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) tenMin.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else if (currentAudioCoachKey.equals("500m") || currentAudioCoachKey.equals("500yd")) {
            halfKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) halfKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else if (currentAudioCoachKey.equals("1km") || currentAudioCoachKey.equals("1mi")) {
            oneKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) oneKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else if (currentAudioCoachKey.equals("5km") || currentAudioCoachKey.equals("5mi")) {
            fiveKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) fiveKm.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        }


        return view;
    }

    private class RebuildTableTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            rebuildTable();
            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread. The task is cleared before a pending
            // selection is replayed, so the replay is not deferred again. The pending key is
            // nulled first, so that selection is replayed only once.
            rebuildTableTask = null;
            intervalCalculator.isRebuilding = false;
            if (pendingKeyValue != null) {
                String keyValue = pendingKeyValue;
                pendingKeyValue = null;
                selectInterval(pendingIntervalType, pendingIntervalValue, keyValue);
            }
            super.onPostExecute(result);
        }
    }
}
