/*
 * Hosts WorkoutSetupWorkoutFragment in a bare BaseActivity, with no server rule, after setting
 * metric speed units and clearing the stored Inschrijving. A tap on a target row opens
 * WorkoutSetTargetDialogFragment, which the test finds by its fragment tag. The dialog's go button
 * writes the choice into the app's RunData Inschrijving and starts WorkoutActivity, and its drop
 * button clears it. The split and speed controls are pressed with synthetic touches and read back
 * from BaseAppSettings and RunData's interval calculator. All this state lives on application-wide
 * objects, so each test relies on openSetup resetting it.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.ui.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The workout setup screen sets and drops a target, and stores the split and speed choices. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSetupWorkoutFragmentTest {
    private BaseActivity host;
    private WorkoutSetupWorkoutFragment setup;

    @Before
    public void openSetup() {
        // The call is made only for its effect, and its result is not kept, so EventApp.getApp is
        // used to reach the application from here on.
        RuntimeEnvironment.getApplication();
        // Metric units are why picker value 5 below becomes 5000 m and the row reads "5km".
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        // The target is kept on the shared RunData, so it is cleared to keep one test's saved
        // target out of the next.
        EventApp.getApp().getRunData().resetInschrijving();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        setup = new WorkoutSetupWorkoutFragment();
        // commitNow attaches the fragment synchronously, so its list exists as soon as the test
        // body starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, setup).commitNow();
        Screens.idle();
    }

    @Test
    public void aDistanceTargetIsSavedMarkedInTheListAndStartsTheWorkoutThenDropped() throws PackageManager.NameNotFoundException {
        ListView targets = setup.getListView();
        // Six rows, positions 0 to 5; by the dialogs and getDoel values checked below, row 1 is
        // the distance target and row 5 the heart-rate zone target.
        assertEquals(6, targets.getAdapter().getCount());

        View dialog = openTarget(targets, 1);
        // The distance target shows only the distance panel, with the time panel gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.panelAfstand).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.panelTijd).getVisibility());
        ((NumberPicker) dialog.findViewById(R.id.txtAfstand)).setValue(5);
        dialog.findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        Screens.idle();

        Inschrijving target = EventApp.getApp().getRunData().getInschrijving();
        assertEquals(1, target.getDoel());
        // Picker value 5 is stored as 5 × 1000 = 5000 in AfstandInMeters, and getDoel 1 matches
        // the row tapped.
        assertEquals(5000, target.AfstandInMeters);
        ComponentName workout = Screens.nextStarted().getComponent();
        assertEquals(WorkoutActivity.class.getName(), workout.getClassName());
        // the same dialog sits on the workout screen: an open workout screen is brought back, not stacked
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, host.getPackageManager().getActivityInfo(workout, 0).launchMode);
        // Rebuilding row 1 through the adapter must show the saved target's text and the selected
        // marker on that row.
        View row = setup.getListAdapter().getView(1, null, targets);
        assertEquals("5km", ((TextView) row.findViewById(R.id.target_list_textview_history)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.workout_select_target_list_item_selected_indicator).getVisibility());

        dialog = openTarget(targets, 1);
        // Reopening the dialog loads the saved 5 back into the picker.
        assertEquals(5f, ((NumberPicker) dialog.findViewById(R.id.txtAfstand)).getValue(), 0.001f);
        dialog.findViewById(R.id.workout_set_target_dialog_buttons_drop).performClick();
        Screens.idle();
        // Drop removes the target from RunData entirely, leaving null rather than an empty target.
        assertNull(EventApp.getApp().getRunData().getInschrijving());
    }

    @Test
    public void aHeartRateZoneTargetKeepsTheChosenZone() {
        View dialog = openTarget(setup.getListView(), 5);
        ListView zones = dialog.findViewById(R.id.workout_set_target_listview_heartrate_zones);
        assertEquals(5, zones.getAdapter().getCount());
        // Position 3 in the zone list is the fourth zone, stored as DoelHartslagZone 4, because
        // positions count from 0 while zones count from 1.
        zones.performItemClick(zones.getAdapter().getView(3, null, zones), 3, 3);
        dialog.findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        Screens.idle();

        // Row 5 saves getDoel 6, and TargetSettingsHelper keeps the chosen zone as the stored
        // setting for target 6.
        assertEquals(6, EventApp.getApp().getRunData().getInschrijving().getDoel());
        assertEquals(4, EventApp.getApp().getRunData().getInschrijving().DoelHartslagZone);
        assertEquals(4f, TargetSettingsHelper.getTargetSetting(host, 6), 0f);
    }

    @Test
    public void aHeartRateZoneTargetSavesTheZoneShownChecked() {
        View dialog = openTarget(setup.getListView(), 5);
        ListView zones = dialog.findViewById(R.id.workout_set_target_listview_heartrate_zones);
        // With nothing picked, position 2 is checked in the list, and go saves it as zone 3, the
        // same one-based shift as above.
        assertEquals(2, zones.getCheckedItemPosition());
        dialog.findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        Screens.idle();

        assertEquals(3, EventApp.getApp().getRunData().getInschrijving().DoelHartslagZone);
    }

    @Test
    public void theSplitAndSpeedChoicesAreStored() {
        tap(host.findViewById(R.id.workout_select_target_split_5_minutes));
        IntervalCalculator intervals = EventApp.getApp().getRunData().getIntervalCalculator();
        // The 5-minute split is stored as the setting "5min" and as interval type 0 with value
        // 300, that is 5 × 60 seconds.
        assertEquals("5min", BaseAppSettings.get().getAudioCoachInterval());
        assertEquals(0, intervals.getIntervalType());
        assertEquals(300f, intervals.getIntervalValue(), 0f);

        tap(host.findViewById(R.id.workout_setup_speed_pace));
        assertTrue(BaseAppSettings.get().showSnelheidInPace());
        tap(host.findViewById(R.id.workout_setup_speed_speed));
        // Both speed controls write one setting: pace sets it true and speed sets it false.
        assertEquals(false, BaseAppSettings.get().showSnelheidInPace());
    }

    /** Taps a row of the target list and answers the root view of the target dialog it opens. */
    private View openTarget(ListView targets, int position) {
        targets.performItemClick(targets.getAdapter().getView(position, null, targets), position, position);
        Screens.idle();
        WorkoutSetTargetDialogFragment dialog =
                (WorkoutSetTargetDialogFragment) host.getSupportFragmentManager().findFragmentByTag("hello");
        return dialog.getView();
    }

    /**
     * Sends a down event and, 50 ms later, an up event at point (1, 1) inside the view, then idles
     * the main looper so the resulting setting is stored before the test reads it.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
    }
}
