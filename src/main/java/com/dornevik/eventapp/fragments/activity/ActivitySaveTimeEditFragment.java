/*
 * Builds the edit screen from the shared ActivitySaveViewModel instance and the app's current
 * RunData. The distance picker shows metres converted to kilometres or miles by the unit setting.
 * The distance is written back only when Done is pressed, to run data and the save model alike.
 * The duration is written as soon as a time is picked, so leaving the screen another way keeps a
 * picked time but drops an unsaved distance change.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.ActivitySaveTimeEditFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.ui.NumberPicker;
import nl.sybelix.common.ui.TimePickerWithSecondsDialog;
import nl.sybelix.common.util.MathUtils;

/**
 * Edits the distance and the duration of the finished workout before it is saved. Both go into the
 * run data, which the upload is built from, and into the save model's EditDistanceInMetersProperty
 * and EditTime.
 */
public class ActivitySaveTimeEditFragment extends BaseFragment {

    public ActivitySaveTimeEditFragment() { }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.activity_save_edit_time);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivitySaveTimeEditFragmentBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.activity_save_time_edit_fragment, container, false);
        ActivitySaveViewModel viewModel = ActivitySaveViewModel.getInstance();
        binding.setActivitySaveViewModel(viewModel);
        View view = binding.getRoot();

        RunData runData = EventApp.getApp().getRunData();
        boolean metric = UnitSettings.speedUnitIsMetric();
        // Metres per kilometre or per mile, depending on the unit setting.
        float metersPerUnit = metric ? 1000f : 1609.344f;

        NumberPicker txtEditDistance = view.findViewById(R.id.txtEditDistance);
        TextView lblEenheid = view.findViewById(R.id.lblEenheid);
        Button btnDuur = view.findViewById(R.id.btnDuur);

        lblEenheid.setText(getString(metric ? nl.sybelix.common.R.string.kilometers_short : nl.sybelix.common.R.string.miles_short));
        // Lets a fractional distance such as 5.23 be typed.
        txtEditDistance.setAllowDecimalSeparator(true);
        Integer meters = viewModel.model.EditDistanceInMetersProperty.get();
        // An edited distance from an earlier visit wins over the run data. The value is shown to
        // two decimals, so 5234 m reads 5.23 km, or 3.25 mi with imperial units.
        txtEditDistance.setValue((float) MathUtils.roundWithDecimals((meters == null ? runData.getDistance() : meters) / metersPerUnit, 2));

        btnDuur.setText(viewModel.model.EditTime.get());
        // The picker starts at the current running time cast to whole seconds. The picked value
        // goes to run data first, the formatted text is fetched afterwards, and that text is then
        // shown on the button.
        btnDuur.setOnClickListener(v -> TimePickerWithSecondsDialog.newInstance(seconds -> {
            runData.setRunningTime(seconds);
            viewModel.model.EditTime.set(RunDataFormatter.getRunningTimeFormatted());
            btnDuur.setText(viewModel.model.EditTime.get());
        }, (int) runData.getRunningTime()).show(getChildFragmentManager(), null));

        view.findViewById(R.id.btnEditTimeDone).setOnClickListener(v -> {
            // Converts back by multiplying and rounding to whole metres, so 5.23 km becomes 5230
            // m; because the picker shows two decimals, an untouched 5234 m is stored as 5230 m.
            int editedMeters = MathUtils.round(txtEditDistance.getValue() * metersPerUnit);
            runData.setDistance(editedMeters);
            viewModel.model.EditDistanceInMetersProperty.set(editedMeters);
            // Back to the save screen, which ActivitySaveFragment's replaceFragment put on the back stack.
            activityListener.onBackPressed();
        });
        return view;
    }
}
