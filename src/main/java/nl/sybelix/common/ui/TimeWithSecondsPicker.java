package nl.sybelix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Picks a time of day, or a duration under 24 hours, to the second: hours, minutes and seconds
 * side by side.
 */
public class TimeWithSecondsPicker extends LinearLayout {

    /** Told the picked time, as seconds since midnight (for a duration: its length). */
    public interface TimeWatcher {
        void onTimeChanged(int duurInSecondes);
    }

    private final android.widget.NumberPicker hours;
    private final android.widget.NumberPicker minutes;
    private final android.widget.NumberPicker seconds;
    private Calendar calendar = Calendar.getInstance();
    private TimeWatcher timeWatcher;

    public TimeWithSecondsPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hours = addPicker(context, 23);
        minutes = addPicker(context, 59);
        seconds = addPicker(context, 59);
    }

    private android.widget.NumberPicker addPicker(Context context, int max) {
        android.widget.NumberPicker picker = new android.widget.NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format("%02d", value));
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            if (timeWatcher != null) {
                timeWatcher.onTimeChanged(getDuurInSecondes());
            }
        });
        addView(picker);
        return picker;
    }

    public void setTimeChangedListener(TimeWatcher timeWatcher) {
        this.timeWatcher = timeWatcher;
    }

    /** Shows the calendar's time of day; getCalendar keeps its date. */
    public void setCalender(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        hours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(calendar.get(Calendar.MINUTE));
        seconds.setValue(calendar.get(Calendar.SECOND));
    }

    /** The date last set, at the picked time. */
    public Calendar getCalendar() {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, hours.getValue());
        result.set(Calendar.MINUTE, minutes.getValue());
        result.set(Calendar.SECOND, seconds.getValue());
        return result;
    }

    /** Shows a duration in seconds; 24 hours or more show as their remainder. */
    public void setDuurInSecondes(int duurInSecondes) {
        hours.setValue(duurInSecondes / 3600 % 24);
        minutes.setValue(duurInSecondes / 60 % 60);
        seconds.setValue(duurInSecondes % 60);
    }

    private int getDuurInSecondes() {
        return hours.getValue() * 3600 + minutes.getValue() * 60 + seconds.getValue();
    }
}
