/*
 * Hosts the workout map. The layout is bound to the shared WorkoutViewModel, and the
 * ActivityMapView found in it is created and initialised once the view exists. The pause, resume,
 * low-memory, save-state and destroy callbacks are forwarded to that map view. prepareTraining and
 * clearAndRemoveAllSessionData pass straight through to it.
 */
package com.dornevik.eventapp.fragments.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.WorkoutMapFragmentBinding;

import nl.jalnedex.core.ui.controls.ActivityMapView;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.DpConverter;

public class WorkoutMapFragment extends Fragment {

    private ActivityMapView mMapView;

    /**
     * Does nothing until onViewCreated has found the map view.
     */
    public void clearAndRemoveAllSessionData() {
        if (mMapView != null) {
            mMapView.clearAndRemoveAllSessionData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialising the Maps SDK can throw; the error is only printed and creation goes on.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkoutMapFragmentBinding wmf =
                DataBindingUtil.inflate(inflater, R.layout.workout_map_fragment, container, false);
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_map));

        wmf.setWorkoutViewModel(WorkoutViewModel.getInstance());
        return wmf.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null)
            mMapView.destroy();
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.lowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.pause();
        }
    }

    @Override
    public void onResume() {
        mMapView.resume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A map view left from an earlier view of this fragment is destroyed before the new one is
        // taken, so only one is live at a time.
        if (mMapView != null) {
            mMapView.destroy();
        }
        mMapView = view.findViewById(R.id.activity_map_view);
        // Receives the saved state so the map can restore what onSaveInstanceState stored.
        mMapView.create(savedInstanceState);
        mMapView.init(EventApp.getApp(), null);
        mMapView.getMapView().getMapAsync((googleMap) -> {
            if (googleMap != null) {
                // Pads the map 80 dp at the top and 50 dp at the bottom, converted to pixels for
                // the screen density. The map's controls and camera centring then stay clear of
                // those edges.
                googleMap.setPadding(0, DpConverter.dpToPx(80), 0, DpConverter.dpToPx(50));
            }
        });
    }

    public void prepareTraining() {
        if (mMapView != null) {
            mMapView.prepareTraining();
        }
    }
}
