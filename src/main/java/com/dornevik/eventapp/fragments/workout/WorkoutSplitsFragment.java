/*
 * Shows the splits of the current run in a RecyclerView, using the IntervalCalculator held by the
 * app's run data. When the run's Inschrijving has Oefeningen, the list uses
 * IntervalOefeningAdapter and the Oefening header. Otherwise IntervalTableAdapter shows intervals
 * whose type and length come from the audio-coach interval setting. The calculator reports changes
 * as messages to this fragment's handler, which either calls back into the calculator or refreshes
 * the adapter and headers. onCreateView wires the views, attaches the handler and applies the
 * default type, and onDestroy detaches the handler.
 */
package com.dornevik.eventapp.fragments.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.ui.adapters.IntervalOefeningAdapter;
import com.dornevik.eventapp.ui.adapters.IntervalTableAdapter;

import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.R;
import nl.sybelix.common.ui.SimpleDividerItemDecoration;

import timber.log.Timber;

public class WorkoutSplitsFragment extends Fragment {

    private LinearLayout pnlOefeningHeader;
    private LinearLayout pnlHeader;
    private TextView pnlHeaderHeartRate;

    private RecyclerView mRecyclerView;
    /**
     * Starts null and is created by switchToIntervalType; it is kept when the view is recreated
     * and is set on the new RecyclerView in onCreateView.
     */
    private RecyclerView.Adapter adapter;

    private TextView lblEmpty;
    private TextView lblPrimary;
    private TextView lblSecondary;

    private IntervalCalculator intervalCalculator;

    /**
     * Type 1 puts distance first and counts metres; type 0 puts time first and counts seconds. The
     * 1 km defaults stay whenever the setting matches none of the known strings.
     */
    private int intervalTypeFromSettings = 1;
    private int intervalValueFromSettings = 1000;

    /**
     * Bound to the looper of the thread that builds this fragment. The calculator posts to it once
     * setHandler runs in onCreateView, so its list changes and the view refreshes happen on that
     * thread.
     */
    final Handler handlerIntervallen = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IntervalCalculator.MSG_CLEAR_LIST:
                    intervalCalculator.doClearIntervalList();
                    break;
                case IntervalCalculator.MSG_CLEAR_OEFENINGEN_LIST:
                    intervalCalculator.doClearOefeningenList();
                    break;
                case IntervalCalculator.MSG_ADD_INTERVAL:
                    // MSG_ADD_INTERVAL, MSG_ADD_OEFENING and MSG_ADD_TUSSENTIJD require msg.obj to be an IntervalBucket.
                    intervalCalculator.doAddInterval((IntervalBucket) msg.obj);
                    break;
                case IntervalCalculator.MSG_ADD_OEFENING:
                    intervalCalculator.doAddOefening((IntervalBucket) msg.obj);
                    break;
                case IntervalCalculator.MSG_REFRESH_LIST:
                    // MSG_REFRESH_LIST only refreshes the list; MSG_REFRESH_STATE also updates the headers.
                    adapter.notifyDataSetChanged();
                    break;
                case IntervalCalculator.MSG_REFRESH_STATE:
                    updateUiLabels();
                    adapter.notifyDataSetChanged();
                    break;
                case IntervalCalculator.MSG_SCROLL_BOTTOM:
                    // Scroll to the bottom
                    scrollMyListViewToBottom();
                    break;
                case IntervalCalculator.MSG_ADD_TUSSENTIJD:
                    intervalCalculator.doAddTussentijd((IntervalBucket) msg.obj);
                    break;
            }
        }
    };

    /**
     * Maps the setting string to a type and a value. Minute options give type 0 in seconds (5min
     * is 300). Distance options give type 1 in metres, with yards and miles rounded to whole
     * metres (1mi is 1609, 500yd is 457).
     */
    private void loadSelectedIntervalStateFromSettings() {
        String intervalstring = BaseAppSettings.get().getAudioCoachInterval();
        if (intervalstring.equals("1min")) {
            intervalTypeFromSettings = 0;
            intervalValueFromSettings = 60;
        } else if (intervalstring.equals("5min")) {
            intervalTypeFromSettings = 0;
            intervalValueFromSettings = 300;
        } else if (intervalstring.equals("500m")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 500;
        } else if (intervalstring.equals("1km")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 1000;
        } else if (intervalstring.equals("5km")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 5000;
        } else if (intervalstring.equals("10km")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 10000;
        } else if (intervalstring.equals("500yd")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 457;
        } else if (intervalstring.equals("1mi")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 1609;
        } else if (intervalstring.equals("5mi")) {
            intervalTypeFromSettings = 1;
            intervalValueFromSettings = 8046;
        }
    }

    /**
     * Only the interval table scrolls. The scroll is posted so it runs after the current message
     * has been handled. With 5 rows it goes to position 4; with one row or none it does nothing.
     */
    private void scrollMyListViewToBottom() {
        if (adapter instanceof IntervalTableAdapter) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() > 1) {
                        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * Uses the value and type last read from settings; loadSelectedIntervalStateFromSettings must
     * run first, or the 1 km defaults apply.
     */
    private void switchToDefaultIntervalType() {
        intervalCalculator.setIntervalValue(intervalValueFromSettings);
        switchToIntervalType(intervalTypeFromSettings);
    }

    /**
     * The adapter is replaced only when its class does not match the mode, so repeated calls keep
     * the same instance and just refresh it. In the Oefeningen mode the column labels are left
     * alone, and intervalType only reaches the calculator.
     */
    private void switchToIntervalType(int intervalType) {
        Timber.d("switchToIntervalType called: " + intervalType);
        if (EventApp.getApp().getRunData().hasInschrijving() &&
                EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) {
            if (!(adapter instanceof IntervalOefeningAdapter)) {
                Timber.d("switching adapter to Oefeningen");
                adapter = new IntervalOefeningAdapter(EventApp.getApp(), getContext(), DataPointSafe.getOefeningen());
                mRecyclerView.setAdapter(adapter);
            }

            // Intervalcalculator preparation
            intervalCalculator.initOefeningenAlsIntervallen(EventApp.getApp().getRunData().getInschrijving().Oefeningen, true);

            adapter.notifyDataSetChanged();
        } else {
            if (!(adapter instanceof IntervalTableAdapter)) {
                Timber.d("switching adapter to Intervallen");
                adapter = new IntervalTableAdapter(EventApp.getApp(), getContext(), DataPointSafe.getIntervals());
                mRecyclerView.setAdapter(adapter);
            }

            ((IntervalTableAdapter) adapter).toggle(intervalType);
            // Type 1 puts distance in the first column and time in the second; any other value
            // swaps them.
            if (intervalType == 1) {
                lblPrimary.setText(getString(R.string.distance));
                lblSecondary.setText(getString(R.string.time));
            } else {
                lblPrimary.setText(getString(R.string.time));
                lblSecondary.setText(getString(R.string.distance));
            }
            adapter.notifyDataSetChanged();
        }

        // The calculator gets the type after the adapter is in place, and updateUiLabels then
        // shows the header that fits the mode.
        intervalCalculator.setIntervalType(intervalType);
        updateUiLabels();
    }

    /**
     * Chooses one of three states: the Oefening header only; the empty label when no interval is
     * stored; or the interval header, whose heart-rate column shows only when the run has
     * heart-rate data.
     */
    private void updateUiLabels() {
        if (EventApp.getApp() != null && EventApp.getApp().getRunData().hasInschrijving() &&
                EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) {
            pnlHeader.setVisibility(View.GONE);
            pnlOefeningHeader.setVisibility(View.VISIBLE);
            lblEmpty.setVisibility(View.GONE);
        } else if (pnlOefeningHeader != null && lblEmpty != null) {
            pnlOefeningHeader.setVisibility(View.GONE);
            if (DataPointSafe.getIntervalSize() == 0) {
                lblEmpty.setVisibility(View.VISIBLE);
                pnlHeader.setVisibility(View.GONE);
            } else {
                lblEmpty.setVisibility(View.GONE);
                pnlHeader.setVisibility(View.VISIBLE);

                pnlHeaderHeartRate.setVisibility(EventApp.getApp().getRunData().hasHeartRateData() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns at once when the fragment is not added, since the views and adapter may not exist
     * then. Otherwise it clears the calculator, refreshes the list and re-applies the default type
     * from the last settings read, which also resets the headers.
     */
    public void clearAndRemoveAllSessionData() {
        if (!isAdded()) { return; }
        Timber.d("clearAndRemoveAllSessionData called");
        intervalCalculator.clear(true);
        adapter.notifyDataSetChanged();
        switchToDefaultIntervalType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.workout_splits_fragment, container, false);
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_split));

        mRecyclerView = (RecyclerView) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.activitySplitTable);
        lblEmpty = (TextView) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.lblEmpty);
        lblPrimary = (TextView) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.primary);
        lblSecondary = (TextView) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.secondary);
        pnlHeader = (LinearLayout) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.pnlHeader);
        pnlHeaderHeartRate = (TextView) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.workout_splits_header_heartrate);

        pnlOefeningHeader = (LinearLayout) view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.pnlOefeningHeader);

        // The calculator is shared through the run data; the handler is attached here, before the
        // first switch calls into the calculator.
        intervalCalculator = EventApp.getApp().getRunData().getIntervalCalculator();
        intervalCalculator.setHandler(handlerIntervallen);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // adapter is still null on the first creation; switchToDefaultIntervalType below installs
        // one.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        // Settings are loaded first because the switch reads the fields they set.
        loadSelectedIntervalStateFromSettings();
        switchToDefaultIntervalType();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the handler so the shared calculator no longer holds this fragment's handler.
        if (intervalCalculator != null)
            intervalCalculator.setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-fetches the calculator only when none is held; the handler is not re-attached here.
        if (intervalCalculator == null) {
            intervalCalculator = EventApp.getApp().getRunData().getIntervalCalculator();
        }
    }

    /**
     * Only with Oefeningen does it clear the calculator and re-apply the settings type; the
     * headers are refreshed in every case.
     */
    public void prepareTraining() {
        Timber.d("prepareTraining called");
        if (EventApp.getApp() != null && EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) {

            intervalCalculator.clear();
            switchToIntervalType(intervalTypeFromSettings);
        }
        updateUiLabels();
    }
}
