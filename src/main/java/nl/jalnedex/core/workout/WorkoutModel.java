/*
 * Holds the observable workout values that a data-bound layout reads: state codes, elapsed
 * seconds, formatted speed and distance strings with their units, calories, heart rate with its
 * zone, and raw meters. WorkoutViewModel rewrites these fields on each one-second tick. The two
 * static helpers write a locale-formatted number or a time string straight into a TextView.
 */
package nl.jalnedex.core.workout;

import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.text.NumberFormat;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;

public class WorkoutModel {
    /**
     * Holds one of WorkoutViewModel's STATE_ codes, while PausedState holds one of its
     * PAUSED_STATE_ codes.
     */
    public final ObservableField<Integer> State = new ObservableField<>();
    public final ObservableField<Integer> PausedState = new ObservableField<>();
    public final ObservableField<Long> RunningTime = new ObservableField<>();
    public final ObservableField<String> Speed = new ObservableField<>();
    public final ObservableField<String> SpeedUnit = new ObservableField<>();
    public final ObservableField<String> Distance = new ObservableField<>();
    public final ObservableField<String> DistanceUnit = new ObservableField<>();
    public final ObservableInt Calories = new ObservableInt();
    public final ObservableField<String> AvgSpeed = new ObservableField<>();
    public final ObservableInt Heartrate = new ObservableInt();
    public final ObservableField<String> HeartrateZone = new ObservableField<>();
    public final ObservableInt NonFormattedDistanceInMeters = new ObservableInt();
    public final ObservableField<Boolean> hasHeartrateData = new ObservableField<>();

    /**
     * Uses the locale from BaseAppSettings, so grouping and digit characters follow that setting.
     */
    public static void getFormattedNumber(TextView field, int value) {
        NumberFormat format = NumberFormat.getInstance(BaseAppSettings.get().getLocale());
        field.setText(format.format(value));
    }

    public static void getFormattedTime(TextView field, long totalSeconds) {
        field.setText(RunDataFormatter.secondesToDisplay(totalSeconds, false));
    }
}
