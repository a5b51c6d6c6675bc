/*
 * Builds and runs a goal-setup dialog. The goal kind passed in the "SelectedTarget" argument
 * decides which input panel shows: distance, time, speed, kcal, heart rate zone or a
 * HardloopspelTegel. Optional registration and race objects arrive as EventBus sticky events,
 * which one newInstance overload posts and onCreate removes. When both are present the dialog
 * switches to live-tracking mode, which changes the title, the Go label and the time-trial panels.
 * onCreateView writes base values, loadDefaults overlays stored per-goal values, and text watchers
 * that keep distance, speed and time consistent are attached only after that. On Go, saveDoel
 * writes everything into the shared RunData Inschrijving, persists it, notifies the listener and
 * then either opens WorkoutActivity (directly or after a tile-standing request) or just dismisses
 * in live-tracking mode.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.ui.adapters.WorkoutSetTargetHeartRateAdapter;

import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.api.service.HardloopSpelServiceApi;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.HardloopspelTegelModel;
import nl.sybelix.common.ui.SpinnerWithLoadingIndicator;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.MathUtils;
import nl.sybelix.common.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Activiteit doel stellen. Gebruikers kunnen hier hun doel instellen, voordat ze aan
 * de slag gaan.
 */
public class WorkoutSetTargetDialogFragment extends DialogFragment {

    /**
     * Hours, minutes and seconds of _streefTijd; initTimePicker caps hours at 12 and minutes and
     * seconds at 59.
     */
    private NumberPicker pickerDurationHours;
    private NumberPicker pickerDurationMinutes;
    private NumberPicker pickerDurationSeconds;
    /**
     * Host callbacks for a saved or dropped goal; may stay null, and every call site checks for
     * that.
     */
    private TargetDialogListener mListener;
    /**
     * Goal kind from the "SelectedTarget" argument, compared with the Inschrijving.DOEL_*
     * constants to pick the visible panels, the drop-button visibility and the save path.
     */
    private int mSelectedTarget;
    /**
     * Target time in total seconds: seeded in onCreateView (3600, or 1800 when the activity
     * setting is 2), replaced by a stored time in loadDefaults and kept current by the pickers and
     * updateTijd; saveDoel copies it unchanged.
     */
    private int _streefTijd;
    /**
     * Zone numbered from 1, always one more than the checked list position; showHartslaggrenzen
     * prints bounds only for values 1 to 5.
     */
    private int _hartslagzone;
    /**
     * Set from the selected spinner row id; saveDoel rejects a DOEL_HARDLOOPSPEL save while this
     * is -1 or the name below is null.
     */
    private int _hardloopspelTegelId;
    private String _hardloopspelTegelNaam;
    private TextView mDialogTitle;
    private LinearLayout btnContainerForDialog;
    /**
     * Library NumberPicker holding distance in km or miles depending on UnitSettings; decimals are
     * allowed.
     */
    private nl.sybelix.common.ui.NumberPicker txtAfstand;
    /**
     * Speed in the display unit; saveDoel multiplies by 1.6093439 to store a metric value when the
     * unit is imperial.
     */
    private nl.sybelix.common.ui.NumberPicker txtSnelheid;
    private nl.sybelix.common.ui.NumberPicker txtKcal;

    /**
     * Input panels; showDoelInstellingen hides all of them and then shows only those the goal kind
     * needs.
     */
    private View panelAfstand;
    private View panelTijd;
    private View panelSnelheid;
    private View panelKcal;
    private View panelHartslag;
    private View panelHardloopspel;
    private TextView labelZonegrenzen;
    private SpinnerWithLoadingIndicator spinnerTegels;
    private ListView listHeartRateZones;
    /**
     * Both come from the sticky events removed in onCreate; both being non-null is what switches
     * on live-tracking mode.
     */
    private Registration mRegistration;
    private EventRacesModel.EventRaceSummary mRace;

    /**
     * If either object was not posted before onCreate, the dialog behaves as a normal workout
     * setup.
     */
    private boolean dialogForLiveTracking() {
        return mRegistration != null && mRace != null;
    }

    /**
     * Must run before any setTimePickerValues call, because that method writes to these picker
     * fields.
     */
    private void initTimePicker(View rootView) {
        pickerDurationHours = rootView.findViewById(R.id.workout_set_time_hours);
        pickerDurationMinutes = rootView.findViewById(R.id.workout_set_time_minutes);
        pickerDurationSeconds = rootView.findViewById(R.id.workout_set_time_seconds);

        // The minimum stays at the NumberPicker default of 0, so hours range 0-12.
        pickerDurationHours.setMaxValue(12);
        pickerDurationMinutes.setMaxValue(59);
        pickerDurationSeconds.setMaxValue(59);

        //Two-digit formatting for the time pickers
        NumberPicker.Formatter timeFormatter = value -> String.format("%1$02d", value);

        //Updates the time
        NumberPicker.OnValueChangeListener timePickerChangeListener = (picker, oldVal, newVal) -> {
            // Example: 1 h, 5 min, 30 s gives 3600 + 300 + 30 = 3930 seconds; writing the split
            // back makes the pickers show exactly what _streefTijd holds.
            _streefTijd = pickerDurationHours.getValue() * 3600 + pickerDurationMinutes.getValue() * 60 + pickerDurationSeconds.getValue();
            setTimePickerValues(_streefTijd);
        };

        pickerDurationHours.setFormatter(timeFormatter);
        pickerDurationMinutes.setFormatter(timeFormatter);
        pickerDurationSeconds.setFormatter(timeFormatter);

        pickerDurationHours.setOnValueChangedListener(timePickerChangeListener);
        pickerDurationMinutes.setOnValueChangedListener(timePickerChangeListener);
        pickerDurationSeconds.setOnValueChangedListener(timePickerChangeListener);
    }

    /**
     * Load stored defaults for every target
     */
    private void loadDefaults() {

        // When the fragment is detached, nothing is restored and the onCreateView values stay.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A stored value of 0 is treated everywhere below as "nothing stored", so a real zero
        // target falls back to the defaults.
        float oldDistance = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_AFSTAND);
        float oldTime = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_TIJD);
        float oldSpeed = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_SNELHEID);
        float oldKcal = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_CALORIEEN);
        float oldHeartRate = TargetSettingsHelper.getTargetSetting(activity, Inschrijving.DOEL_HARTSLAG);

        // Meters per kilometre or per mile, used to turn stored meters into the display unit.
        float conversionFactor = UnitSettings.speedUnitIsMetric() ? 1000f : 1609.34f;

        float defaultSpeed = 10;

        float defaultKcal = 100;

        int defaultHeartRateIndex = 2;

        //Distance, in km/mi
        float distance = dialogForLiveTracking() ? (float) MathUtils.roundWithDecimals(mRace.DistanceInM / conversionFactor, 1)
                : (oldDistance == 0) ? 10 : (oldDistance / conversionFactor);
        // Live tracking uses the race distance rounded to one decimal, otherwise the stored meters
        // or 10. Math.round then drops the decimal, e.g. 21097 m becomes 21.1 km, shown as 21.
        txtAfstand.setValue(Math.round(distance));
        //Time, keeps the current target time when nothing is stored
        if (oldTime != 0) {
            // Only a stored time replaces _streefTijd; otherwise the value from onCreateView is
            // kept.
            _streefTijd = MathUtils.round(oldTime);
        }
        setTimePickerValues(_streefTijd);
        //Speed
        if (!UnitSettings.speedUnitIsMetric()) {
            // Stored speed is metric, so it is scaled into imperial for display, e.g. 12 becomes
            // 7.4556 and is shown as 7. Zero stays zero, so the default of 10 then applies in
            // display units.
            oldSpeed *= 0.6213f;
        }
        float speed = oldSpeed == 0 ? defaultSpeed : oldSpeed;
        txtSnelheid.setValue(Math.round(speed));
        //Kcal
        float kcal = oldKcal == 0 ? defaultKcal : oldKcal;
        // This overrides the 100 set in onCreateView; the value is not rounded, unlike distance
        // and speed.
        txtKcal.setValue(kcal);
        //Heart rate zone
        int heartRateIndex = oldHeartRate == 0 ? defaultHeartRateIndex : (int) oldHeartRate - 1;
        listHeartRateZones.setItemChecked(heartRateIndex, true);
        _hartslagzone = heartRateIndex + 1;
        // Refresh the bounds label for the restored zone, since setItemChecked does not trigger
        // the item click listener.
        showHartslaggrenzen();
    }

    /**
     * Create new instance to show the dialog
     *
     * @param context        context of the dialog
     * @param selectedTarget selected target
     * @return new instance of the dialog
     */
    public static WorkoutSetTargetDialogFragment newInstance(Activity context, int selectedTarget) {
        // Only the goal kind goes into the arguments and no sticky events are posted, so
        // live-tracking mode stays off unless matching sticky events happen to be pending when
        // onCreate runs.
        WorkoutSetTargetDialogFragment setDoelFragment = new WorkoutSetTargetDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("SelectedTarget", selectedTarget);
        setDoelFragment.setArguments(arguments);
        return setDoelFragment;
    }

    /**
     * Create instance with registration & race for live tracking
     *
     * @param selectedTarget selected target
     * @param registration   registration, passed on as sticky event
     * @param race           race, passed on as sticky event
     * @return new instance of the dialog
     */
    public static WorkoutSetTargetDialogFragment newInstance(int selectedTarget, Registration registration, EventRacesModel.EventRaceSummary race) {
        // Registration and race travel as sticky EventBus events, not in the Bundle. They must be
        // posted before this fragment's onCreate, and EventBus keeps only the latest sticky event
        // per class.
        WorkoutSetTargetDialogFragment setDoelFragment = new WorkoutSetTargetDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("SelectedTarget", selectedTarget);
        setDoelFragment.setArguments(arguments);

        // A null argument is only logged; live-tracking mode then stays off, because
        // dialogForLiveTracking needs both objects.
        if (registration != null) {
            EventBus.getDefault().postSticky(registration);
        } else
            Timber.e("Registration is null in WorkoutSetTargetDialogFragment.start()");

        if (race != null) {
            EventBus.getDefault().postSticky(race);
        } else
            Timber.e("Race is null in WorkoutSetTargetDialogFragment.start()");

        return setDoelFragment;
    }

    /**
     * Distance edits recompute speed and speed edits recompute time. These watchers are attached
     * only after onCreateView has written its starting values, so those writes cannot trigger a
     * recalculation through them.
     */
    private void setInputListeners() {
        txtAfstand.getTextEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The distance changed, so _streefTijd is kept and a new speed is derived.
                updateSnelheid();
            }
        });
        txtSnelheid.getTextEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The speed changed, so the distance is kept and a new time is derived, but only
                // for DOEL_AFSTAND_TIJD.
                updateTijd();
            }
        });
    }

    /**
     * The conversion result is read by position as hours, minutes and seconds; example: 3930 fills
     * the pickers with 1, 5 and 30.
     */
    private void setTimePickerValues(int totalSeconds) {
        int[] hms = DateUtil.timeConversion(totalSeconds);
        pickerDurationHours.setValue(hms[0]);
        pickerDurationMinutes.setValue(hms[1]);
        pickerDurationSeconds.setValue(hms[2]);
    }

    /**
     * Method to initialize "go" and "drop" button
     *
     * @param rootView fragment root view
     */
    private void setupBottomButtons(final View rootView) {
        // Go saves and dismisses. The drop button resets the shared Inschrijving and is only
        // visible when that Inschrijving already carries this goal kind.
        btnContainerForDialog = rootView.findViewById(R.id.workout_set_target_dialog_buttons);
        View.OnClickListener onBottomButtonClickListener = view -> {
            //Send analytics event for the go button
            AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), "activity_setup_target_submit" + mSelectedTarget);

            // Analytics name appends the goal kind number, e.g. "activity_setup_target_submit3"
            // for kind 3.
            saveDoel();
            dismiss();
        };

        btnContainerForDialog.setVisibility(View.VISIBLE);
        Button btnGo = rootView.findViewById(R.id.workout_set_target_dialog_buttons_go);
        Button btnDrop = rootView.findViewById(R.id.workout_set_target_dialog_buttons_drop);
        // A drop only has something to clear when the current Inschrijving exists and has the same
        // goal kind.
        boolean showDropButton = EventApp.getApp().getRunData().getInschrijving() != null
                && EventApp.getApp().getRunData().getInschrijving().getDoel() == mSelectedTarget;

        // INVISIBLE rather than GONE keeps the button's space, so the Go button does not move.
        btnDrop.setVisibility(showDropButton ? View.VISIBLE : View.INVISIBLE);
        btnGo.setOnClickListener(onBottomButtonClickListener);
        btnDrop.setOnClickListener(view -> {
            // Reset first so the listener sees the cleared state in onTargetDropped.
            EventApp.getApp().getRunData().resetInschrijving();
            if (mListener != null) {
                mListener.onTargetDropped();
            }
            dismiss();
        });

        //Change Go button label for live tracking case
        if (dialogForLiveTracking()) {
            // In live-tracking mode saveDoel closes the dialog for non-tile goals instead of
            // opening WorkoutActivity, hence the different label.
            btnGo.setText(getString(R.string.done));
        }
    }

    /**
     * Builds "lower - upper", where upper is one below the next zone's lower bound; zone 5 runs up
     * to the max heart rate. Example: zone 2 at 130 and zone 3 at 150 gives "130 - 149". An unset
     * lower bound or a zone outside 1-5 gives an empty label.
     */
    private void showHartslaggrenzen() {
        String grenzen = "";
        if (_hartslagzone == 1 && BaseAppSettings.get().getHartslagzone1Lower() != null) {
            grenzen = BaseAppSettings.get().getHartslagzone1Lower() + " - " + (BaseAppSettings.get().getHartslagzone2Lower() - 1);
        }
        if (_hartslagzone == 2 && BaseAppSettings.get().getHartslagzone2Lower() != null) {
            grenzen = BaseAppSettings.get().getHartslagzone2Lower() + " - " + (BaseAppSettings.get().getHartslagzone3Lower() - 1);
        }
        if (_hartslagzone == 3 && BaseAppSettings.get().getHartslagzone3Lower() != null) {
            grenzen = BaseAppSettings.get().getHartslagzone3Lower() + " - " + (BaseAppSettings.get().getHartslagzone4Lower() - 1);
        }
        if (_hartslagzone == 4 && BaseAppSettings.get().getHartslagzone4Lower() != null) {
            grenzen = BaseAppSettings.get().getHartslagzone4Lower() + " - " + (BaseAppSettings.get().getHartslagzone5Lower() - 1);
        }
        if (_hartslagzone == 5 && BaseAppSettings.get().getHartslagzone5Lower() != null) {
            grenzen = BaseAppSettings.get().getHartslagzone5Lower() + " - " + BaseAppSettings.get().getMaxHartslag();
        }
        labelZonegrenzen.setText(grenzen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the layout provides its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Setup_Workout);

        // Removing the sticky events here stops a later dialog instance from picking up this
        // registration and race. When nothing was posted, the call returns null.
        mRegistration = EventBus.getDefault().removeStickyEvent(Registration.class);
        mRace = EventBus.getDefault().removeStickyEvent(EventRacesModel.EventRaceSummary.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: the panels must exist before showDoelInstellingen, base values come
        // before loadDefaults, and the watchers come last.
        View rootView = inflater.inflate(R.layout.workout_set_target_fragment, container, false);
        initTimePicker(rootView);

        //Send screen view tag
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), "Activity - set target");

        //Set fragment width to 80% of the screen width
        rootView.setMinimumWidth((int) (0.8 * ScreenUtil.getScreenSize(getActivity()).x));

        // Without arguments mSelectedTarget stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSelectedTarget = arguments.getInt("SelectedTarget");
        }

        mDialogTitle = rootView.findViewById(R.id.workout_set_target_fragment_title);

        //Change Dialog title for live tracking case
        if (dialogForLiveTracking()) {
            // Live tracking only: the title names the race.
            mDialogTitle.setText("Set a goal to get the best result for the " + mRace.Name);
        }

        panelAfstand = rootView.findViewById(R.id.panelAfstand);
        panelTijd = rootView.findViewById(R.id.panelTijd);
        panelSnelheid = rootView.findViewById(R.id.panelSnelheid);
        panelKcal = rootView.findViewById(R.id.panelKcal);
        panelHartslag = rootView.findViewById(R.id.panelHartslag);
        panelHardloopspel = rootView.findViewById(R.id.panelHardloopspel);

        txtAfstand = rootView.findViewById(R.id.txtAfstand);
        txtKcal = rootView.findViewById(R.id.txtKcal);
        txtSnelheid = rootView.findViewById(R.id.txtSnelheid);
        labelZonegrenzen = rootView.findViewById(R.id.labelZonegrenzen);
        spinnerTegels = rootView.findViewById(R.id.spinnerTegel);

        TextView lblDistance = rootView.findViewById(R.id.lblSetTargetDistanceUnit);
        TextView lblSpeed = rootView.findViewById(R.id.lblSetTargetSpeedUnit);

        // Unit labels follow the same UnitSettings check used by every distance and speed
        // conversion.
        lblDistance.setText(getString(UnitSettings.speedUnitIsMetric() ? nl.sybelix.common.R.string.kilometers_short : nl.sybelix.common.R.string.miles_short));
        lblSpeed.setText(getString(UnitSettings.speedUnitIsMetric() ? nl.sybelix.common.R.string.speed_metric_abbr : nl.sybelix.common.R.string.speed_imperial_abbr));

        // Distance and speed accept decimals; kcal takes whole numbers only.
        txtAfstand.setAllowDecimalSeparator(true);
        txtKcal.setAllowDecimalSeparator(false);
        // Starting kcal; loadDefaults replaces it with the stored value, or with 100 again.
        txtKcal.setValue(100);

        txtSnelheid.setAllowDecimalSeparator(true);

        // Placeholder text while tiles load; showDoelInstellingen calls isLoaded for tile goals.
        spinnerTegels.setText("Bezig met zoeken locatie...");
        spinnerTegels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id cast to int is used as the tile id; the row item must be a
                // HardloopspelTegel, whose Naam is kept for saving.
                _hardloopspelTegelId = (int) l;
                _hardloopspelTegelNaam = ((HardloopspelTegelModel.HardloopspelTegel) adapterView.getItemAtPosition(i)).Naam;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listHeartRateZones = rootView.findViewById(R.id.workout_set_target_listview_heartrate_zones);
        // Single choice, so setItemChecked in loadDefaults leaves exactly one zone marked.
        listHeartRateZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        listHeartRateZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is zero-based, the zone is one-based: the third row is zone 3.
                _hartslagzone = position + 1;
                showHartslaggrenzen();
            }
        });

        // Row order comes from doel_hartslagzones_names and must match zone numbers 1-5.
        WorkoutSetTargetHeartRateAdapter adapter = new WorkoutSetTargetHeartRateAdapter(getActivity(), getResources().getStringArray(R.array.doel_hartslagzones_names));
        ArrayAdapter.createFromResource(getActivity(), R.array.doel_hartslagzones_names, R.layout.workout_set_target_heart_rate_list_item);
        listHeartRateZones.setAdapter(adapter);
        // _hartslagzone is still 0 here, so the label starts empty until loadDefaults sets a zone.
        showHartslaggrenzen();

        //Actual instantiation for target setup panel
        showDoelInstellingen(mSelectedTarget);

        // Base values: activity setting 2 gives 1800 s, speed 30 and distance 15; otherwise 3600
        // s, speed 10 and distance 10.
        _streefTijd = 3600;
        int activiteit = BaseAppSettings.get().getActiviteit();
        int snelheid = 10;
        int afstand;
        if (activiteit == 2) {
            _streefTijd = 1800;
            snelheid = 30;
            afstand = 15;
        } else {
            afstand = 10;
        }

        // als we in de inschrijving afstand hebben, dan deze gebruiken
        if (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().AfstandInMeters > 0) {
            // The registration distance is converted to the display unit and truncated by the int
            // cast (21097 m gives 21 km); the time comes from that distance and the base speed.
            afstand = (int) (EventApp.getApp().getRunData().getInschrijving().AfstandInMeters / (UnitSettings.speedUnitIsMetric() ? 1000f : 1609.34f));
            _streefTijd = MathUtils.round(RunData.calculateTimeFromDistanceAndSpeed(EventApp.getApp().getRunData().getInschrijving().AfstandInMeters, snelheid));
        }

        // loadDefaults, when attached, always replaces distance and speed (with a stored value or
        // its own default), but replaces _streefTijd only when a stored time exists.
        txtSnelheid.setValue(snelheid);
        txtAfstand.setValue(afstand);
        setTimePickerValues(_streefTijd);

        // Watchers go last so that neither these writes nor loadDefaults trigger updateSnelheid or
        // updateTijd.
        setupBottomButtons(rootView);
        loadDefaults();
        setInputListeners();

        return rootView;
    }


    /**
     * Validates a tile goal, fills the shared Inschrijving from every input regardless of goal
     * kind, persists it and notifies the listener, then chooses the follow-up by goal kind and
     * mode.
     */
    protected void saveDoel() {
        // A tile goal needs both an id other than -1 and a name; otherwise a message box is shown
        // and nothing is saved.
        if (mSelectedTarget == Inschrijving.DOEL_HARDLOOPSPEL && (_hardloopspelTegelId == -1 || _hardloopspelTegelNaam == null)) {
            DialogHelpers.showMessagebox(getActivity(), "Selecteer tegel", "Selecteer je doeltegel.");
            return;
        }

        Inschrijving inschrijving = EventApp.getApp().getRunData().getInschrijving();
        if (inschrijving == null) {
            // A fresh Inschrijving is created when none exists; it becomes the shared one through
            // setInschrijving below.
            inschrijving = new Inschrijving();
        }

        inschrijving.StreeftijdInSecondes = _streefTijd;
        // Display distance back to meters, e.g. 5.5 mi × 1609.344 = 8851.392, rounded to about
        // 8851.
        inschrijving.AfstandInMeters = MathUtils.round(UnitSettings.speedUnitIsMetric() ? txtAfstand.getValue() * 1000 : txtAfstand.getValue() * 1609.344f);
        inschrijving.DoelKcal = MathUtils.round(txtKcal.getValue());
        // Imperial speed is stored as metric, e.g. 6 becomes about 9.656.
        inschrijving.DoelSnelheid = UnitSettings.speedUnitIsMetric() ? txtSnelheid.getValue() : txtSnelheid.getValue() * 1.6093439f;
        inschrijving.DoelHartslagZone = _hartslagzone;
        inschrijving.DoelHardloopspelTegelId = _hardloopspelTegelId;
        inschrijving.DoelHardloopspelTegel = _hardloopspelTegelNaam;
        // The fixed-tile flag is set for every goal kind, not only tile goals.
        inschrijving.DoelHardloopspelFixedTegelId = true;
        inschrijving.setDoel(mSelectedTarget);

        EventApp.getApp().getRunData().setInschrijving(inschrijving);

        // Persisting here is what lets loadDefaults restore these values the next time the dialog
        // opens.
        TargetSettingsHelper.saveTargetSetting(getActivity(), inschrijving);

        if (mListener != null) {
            mListener.onTargetSet();
        }
        // A tile goal fetches the tile standing before starting the workout. The activity is
        // captured now because the callback may run after this fragment is detached.
        if (mSelectedTarget == Inschrijving.DOEL_HARDLOOPSPEL) {
            final FragmentActivity activity = getActivity();
            HardloopSpelServiceApi.GetHardloopspelTegelStand(_hardloopspelTegelId, new ApiCallback<HardloopspelTegelModel>() {
                @Override
                public void onFailure(Throwable throwable) {
                    // With no live activity the failure is dropped; otherwise a no-internet dialog
                    // is shown.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    DialogHelpers.showGeenInternet(activity);
                }

                @Override
                public void onSuccess(HardloopspelTegelModel tegelModel) {
                    // The standing is loaded into the manager even when the activity is gone; only
                    // opening WorkoutActivity depends on the activity.
                    EventApp.getApp().getHardloopspelManager().loadTegelstand(tegelModel);
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent().setClass(activity, WorkoutActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else {
            // Notify any status dialog to change from "Finish your goal" to "Start your workout" and show, if needed
            ActivitySubscriptionManager.getInstance().notifyPrepareTraining();

            // Normal mode opens WorkoutActivity from this fragment; live-tracking mode only closes
            // the dialog.
            if (!dialogForLiveTracking()) {
                Intent workoutIntent = new Intent().setClass(getActivity(), WorkoutActivity.class);
                startActivity(workoutIntent);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Set listener
     *
     * @param listener to set
     */
    public void setTargetListener(TargetDialogListener listener) {
        mListener = listener;
    }

    /**
     * Every panel is hidden first, so switching goal kinds never leaves an old panel visible; an
     * unknown kind shows none.
     */
    public void showDoelInstellingen(int doel) {
        panelAfstand.setVisibility(View.GONE);
        panelTijd.setVisibility(View.GONE);
        panelSnelheid.setVisibility(View.GONE);
        panelKcal.setVisibility(View.GONE);
        panelHartslag.setVisibility(View.GONE);
        panelHardloopspel.setVisibility(View.GONE);

        if (doel == Inschrijving.DOEL_AFSTAND_TIJD) {
            // time trial
            panelTijd.setVisibility(View.VISIBLE);
            // In live-tracking mode a time trial shows only the time, because loadDefaults takes
            // the distance from the race.
            panelAfstand.setVisibility(dialogForLiveTracking() ? View.GONE : View.VISIBLE);
            panelSnelheid.setVisibility(dialogForLiveTracking() ? View.GONE : View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_AFSTAND) {
            panelAfstand.setVisibility(View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_TIJD) {
            panelTijd.setVisibility(View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_SNELHEID) {
            panelSnelheid.setVisibility(View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_CALORIEEN) {
            panelKcal.setVisibility(View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_HARTSLAG) {
            panelHartslag.setVisibility(View.VISIBLE);
        } else if (doel == Inschrijving.DOEL_HARDLOOPSPEL) {
            panelHardloopspel.setVisibility(View.VISIBLE);

            spinnerTegels.isLoaded();
        }
    }

    /**
     * Update speed value when distance value changes by user input
     */
    protected void updateSnelheid() {
        float factor = UnitSettings.speedUnitIsMetric() ? 1000 : 1609.34f;
        float afstandInMeters = txtAfstand.getValue() * factor;
        float snelheid = RunData.calculateSpeed(afstandInMeters, _streefTijd);
        if (!UnitSettings.speedUnitIsMetric()) {
            snelheid *= 0.6213f;
        }

        // Two decimals, e.g. 7.4556 is shown as 7.46.
        txtSnelheid.setValue((float) MathUtils.roundWithDecimals(snelheid, 2));
    }

    /**
     * Update time value when speed value changes by user input
     */
    protected void updateTijd() {
        // Only a time trial links speed to time; for other goals a speed edit leaves _streefTijd
        // alone.
        if (mSelectedTarget == Inschrijving.DOEL_AFSTAND_TIJD) {
            float afstandInMeters = txtAfstand.getValue() * 1000;
            float snelheid = txtSnelheid.getValue();

            // The time is rounded to whole seconds and then split into the three pickers.
            _streefTijd = MathUtils.round(RunData.calculateTimeFromDistanceAndSpeed(afstandInMeters, snelheid));
            setTimePickerValues(_streefTijd);
        }
    }

    /**
     * Host callbacks, registered through setTargetListener.
     */
    public interface TargetDialogListener {

        /**
         * New target has been successfully save
         */
        void onTargetSet();

        /**
         * Previous target has been dropped
         */
        void onTargetDropped();
    }
}
