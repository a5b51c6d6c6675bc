/*
 * Static helpers turn distances in metres, speeds and durations in seconds into display strings.
 * Metric or imperial units are chosen through UnitSettings.speedUnitIsMetric(), and unit labels
 * come from the application's string resources. Labels and run time are read through the static
 * application reference, so init must be called before any method that uses them. The unit
 * conversions and the time formatters that need no labels work without it. Number formats use the
 * default locale's symbols, so decimal and grouping separators follow the device locale.
 */
package nl.jalnedex.core.activity;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.MathUtils;

public class RunDataFormatter {
    /**
     * Set only by init. Until then it is null, and any method that reads a label or the run data
     * throws a NullPointerException.
     */
    private static BaseApplication mApp;


    /**
     * Always divides by 1000, whatever unit is set, and keeps at most two decimals with
     * DecimalFormat's half-even rounding. For example, 1234 m gives "1.23", followed by a space
     * and the short kilometre label when convertToneededUnit is true.
     */
    public static String getDistanceInKmFormatted(float afstandInMeters, boolean convertToneededUnit)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        DecimalFormat numberFormat = new DecimalFormat("#.##", symbols);

        float afstandInNeededUnit = afstandInMeters / 1000;
        return numberFormat.format(afstandInNeededUnit) + (convertToneededUnit ? " " + mApp.getString(R.string.kilometers_short) : "");
    }

    /**
     * Returns a number only: 5000 m gives 5.0 in metric mode and about 3.107 miles otherwise.
     */
    public static float getDistanceInKmOrMile(float afstandInMeters)
    {
        if (UnitSettings.speedUnitIsMetric())
            return afstandInMeters / 1000;
        else
            return convertDistanceToImperial(afstandInMeters);
    }


    /**
     * In metric mode, whole metres with the locale's thousands grouping are shown, so 12345 m
     * gives "12,345" in an English locale. Activity 2 and application variant 201 get kilometres
     * instead, so the same distance gives "12.35". Imperial mode always shows miles with up to two
     * decimals.
     */
    public static String getFormattedDistance(float afstandInMeters, boolean convertToneededUnit)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        DecimalFormat numberFormat = new DecimalFormat("#.##", symbols);

        if (UnitSettings.speedUnitIsMetric() )
        {
            int activiteit = BaseAppSettings.get().getActiviteit();

            if (activiteit != 2 && mApp.getApplicationVariant() != 201) {
                DecimalFormat meterNumberFormat = new DecimalFormat("###,###",symbols);
                return meterNumberFormat.format(afstandInMeters) + (convertToneededUnit ? " " + mApp.getString(R.string.meters_short) : "");
            }
            else {
                float afstandInNeededUnit = afstandInMeters / 1000;
                return numberFormat.format(afstandInNeededUnit) + (convertToneededUnit ? " " + mApp.getString(R.string.kilometers_short) : "");
            }
        }
        else {
            float afstandInNeededUnit = convertDistanceToImperial(afstandInMeters);
            return numberFormat.format(afstandInNeededUnit) + (convertToneededUnit ? " " + mApp.getString(R.string.miles_short) : "");
        }
    }

    /** For whole metres, as the live-tracking models keep them. */
    public static String getFormattedDistanceInKmOrMile(int afstandInMeters, boolean convertToneededUnit, DecimalFormat numberFormat) {
        return getFormattedDistanceInKmOrMile((float) afstandInMeters, convertToneededUnit, numberFormat);
    }

    /**
     * The caller supplies the number format. Unlike getFormattedDistance, the label follows the
     * number with no space between them.
     */
    public static String getFormattedDistanceInKmOrMile(float afstandInMeters, boolean convertToneededUnit, DecimalFormat numberFormat)
    {
        if (UnitSettings.speedUnitIsMetric())
        {
            float afstandInNeededUnit = afstandInMeters / 1000;
            return numberFormat.format(afstandInNeededUnit) + (convertToneededUnit ? mApp.getString(R.string.kilometers_short) : "");
        }
        else {
            float afstandInNeededUnit = convertDistanceToImperial(afstandInMeters);
            return numberFormat.format(afstandInNeededUnit) + (convertToneededUnit ? mApp.getString(R.string.miles_short) : "");
        }
    }

    /**
     * The leading space lets callers append the result directly after a number.
     */
    public static String getPaceUnit()
    {
        int unitStrRes = UnitSettings.speedUnitIsMetric() ?
                R.string.pace_metric :
                R.string.pace_imperial;
        return " " + mApp.getString(unitStrRes);
    }

    /**
     * The speed goes unchanged to RunData.calculatePaceFromSpeed whichever unit is set, and the
     * setting only picks the label. The pace is rounded to whole seconds and rendered by
     * secondesToDisplay, so 330 becomes "05:30".
     */
    public static String getFormattedPace(double snelheidInKmOfMiles, boolean convertToneededUnit)
    {
        int pace = MathUtils.round(RunData.calculatePaceFromSpeed((float)snelheidInKmOfMiles));

        if(convertToneededUnit)
            if (UnitSettings.speedUnitIsMetric())
                return secondesToDisplay(pace,false) + " " + mApp.getString(R.string.pace_metric);
            else
                return secondesToDisplay(pace, false) + " " + mApp.getString(R.string.pace_imperial);
        else
            return secondesToDisplay(pace, false);
    }





    /**
     * With the pace setting on, paces of 1800 s or more are shown as the fixed text "0:00" rather
     * than through secondesToDisplay. With the setting off, the speed is formatted exactly as in
     * getFormattedSpeedNoPace.
     */
    public static String getFormattedSpeed(double snelheidInKmOfMiles, boolean convertToneededUnit, boolean precisie)
    {
        if (BaseAppSettings.get().showSnelheidInPace()) {

            int pace = MathUtils.round(RunData.calculatePaceFromSpeed((float) snelheidInKmOfMiles));
            if (pace < 1800) { // sneller dan 30:00/km
                if (convertToneededUnit)
                    return secondesToDisplay(pace, false) + getPaceUnit();
                else
                    return secondesToDisplay(pace, false);
            } else {
                return "0:00 " + (convertToneededUnit ? getPaceUnit() : "");
            }
        }

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // precisie picks two or one decimal. For example, 10 km/h in imperial mode becomes
            // 6.213712 and shows as "6.21" or "6.2".
            DecimalFormat numberFormat = new DecimalFormat(precisie ? "#.##" : "#.#", symbols);

            if (UnitSettings.speedUnitIsMetric()) {
                return convertToneededUnit ? numberFormat.format(snelheidInKmOfMiles) + " " + mApp.getString(R.string.speed_metric_abbr) : numberFormat.format(snelheidInKmOfMiles);
            } else {
                return convertToneededUnit ? numberFormat.format(convertSpeedToImperial(snelheidInKmOfMiles)) + " " + mApp.getString(R.string.speed_imperial_abbr) : numberFormat.format(convertSpeedToImperial(snelheidInKmOfMiles));
            }

    }

    /**
     * Uses the same formatting as the non-pace branch of getFormattedSpeed but ignores the pace
     * setting.
     */
    public static String getFormattedSpeedNoPace(double snelheidInKmOfMiles, boolean convertToneededUnit, boolean precisie)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        DecimalFormat numberFormat = new DecimalFormat(precisie ? "#.##" : "#.#", symbols);

        if (UnitSettings.speedUnitIsMetric()) {
            return convertToneededUnit ? numberFormat.format(snelheidInKmOfMiles) + " " + mApp.getString(R.string.speed_metric_abbr) : numberFormat.format(snelheidInKmOfMiles);
        } else {
            return convertToneededUnit ? numberFormat.format(convertSpeedToImperial(snelheidInKmOfMiles)) + " " + mApp.getString(R.string.speed_imperial_abbr) : numberFormat.format(convertSpeedToImperial(snelheidInKmOfMiles));
        }
    }



    /**
     * Multiplies by miles per kilometre, so a value in km/h becomes mph: 12 gives about 7.456.
     */
    public static double convertSpeedToImperial(double speed)
    {
        return speed * 0.6213712096214294;
    }

    public static float convertSpeedToImperial(float speed)
    {
        return speed * 0.6213712f;
    }

    /**
     * Divides by 1609.344 m per international mile, so 5000 m gives about 3.107.
     */
    public static float convertDistanceToImperial(float meters)
    {
        return meters / 1609.344f;
    }

    public static void init(BaseApplication application)
    {
        mApp = application;
    }

    public static String getRunningTimeFormatted()
    {
        return secondesToDisplay((int)mApp.getRunData().getRunningTime(), false);
    }

    /**
     * Splits the seconds into hours, minutes and seconds, then formats them through a Calendar set
     * to a fixed date, so only the time fields reach the output. Under one hour the result is
     * "mm:ss" unless forceShowHours is set. One to 23 hours give "HH:mm:ss", so 3725 s gives
     * "01:02:05".
     */
    public static String secondesToDisplay(long seconds, boolean forceShowHours) {
        long minutesTotal = seconds / 60;
        long hours = minutesTotal / 60;
        long minutes = minutesTotal % 60;
        long secondes = seconds % 60;

        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 0, 1, (int) hours, (int) minutes, (int) secondes);
        Date date = calendar.getTime();
        // From 24 hours on, the hour is written from the count itself and only mm:ss comes from
        // the Calendar, whose hour field would roll over into the next day. For example, 90000 s
        // gives "25:00:00".
        if (hours > 23) {
            String hrsStr = Long.toString(hours);
            SimpleDateFormat formatterHHMM = new SimpleDateFormat("mm:ss");
            return hrsStr + ":" + formatterHHMM.format(date);
        } else if (forceShowHours || (hours > 0 && hours <= 24)) {
            SimpleDateFormat formatterHH = new SimpleDateFormat("HH:mm:ss");
            return formatterHH.format(date);
        } else {
            SimpleDateFormat formatterHHMM = new SimpleDateFormat("mm:ss");
            return formatterHHMM.format(date);
        }


    }

    // Geeft de tijd terug in uu:mm formaat.
    public static String secondesToHrMin(long seconds)
    {
        // Seconds are dropped, not rounded, so 3659 s gives "01:00". The Calendar is lenient by
        // default, so 24 hours or more wrap around: 90000 s gives "01:00".
        long minutesTotal = seconds / 60;
        long hours = minutesTotal/ 60;
        long minutes = minutesTotal% 60;
        long secondes = seconds % 60;

        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 0, 1, (int) hours, (int) minutes, (int) secondes);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Each division keeps two decimals rounded down, and intValue then truncates each part, so any
     * fraction of a second is lost. For example, 3725.5 s gives minutes 62.09 and hours 1.03, and
     * the output is "01:02:05". This overload has no branch for 24 hours or more, so the lenient
     * Calendar wraps them.
     */
    public static String secondesToDisplay(BigDecimal seconds, boolean forceShowHours) {
        BigDecimal minutesTotal = seconds.divide(BigDecimal.valueOf(60), 2, RoundingMode.FLOOR);
        BigDecimal hours = minutesTotal.divide(BigDecimal.valueOf(60), 2, RoundingMode.FLOOR);
        BigDecimal minutes = minutesTotal.remainder(BigDecimal.valueOf(60));
        BigDecimal secondes = seconds.remainder(BigDecimal.valueOf(60));
        BigDecimal pointVal = seconds.subtract(seconds.setScale(0, RoundingMode.FLOOR)).movePointRight(seconds.scale());


        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 0, 1, hours.intValue(), minutes.intValue(), secondes.intValue());
        Date date = calendar.getTime();
        SimpleDateFormat formatter;
        if (forceShowHours || hours.intValue() > 0)
            formatter = new SimpleDateFormat("HH:mm:ss");
        else {
            formatter = new SimpleDateFormat("mm:ss");
        }

        String result = formatter.format(date);
        return result;
    }

    /**
     * Returns minutes left after hours are extracted.
     */
    public static int secondsToMinutes(int secondsInput) {
        // For example, 3725 s leaves 125 s after the whole hours, which gives 2.
        int seconds = secondsInput % 3600;
        return seconds / 60;
    }



    /**
     * Formats hours, minutes and seconds with the time accuracy template.
     * @param secondsInput Amount of seconds to format
     * @param roundUp Round the seconds up to a whole minute (with hours: only from 30 seconds)
     */
    public static String secondsToTimeLeft(int secondsInput, boolean roundUp) {
        int hours = secondsInput / 3600;
        int minutes = (secondsInput % 3600) / 60;
        int seconds = secondsInput % 60;

        // With hours, 30 s or more adds a minute. Without hours, a nonzero minute count is always
        // raised by one, even at 0 s: 120 s gives 3 min, while 45 s stays 45 s. A full hour of
        // minutes is carried into hours, so 7199 s gives 2 h 0 min.
        if (roundUp) {
            if ((hours != 0 && seconds >= 30) ||
                    (hours == 0 && minutes != 0 && seconds >= 0)) {
                minutes++;
                if (minutes == 60) {
                    hours++;
                    minutes = 0;
                }
                seconds = 0;
            }
        }

        // Each template part gets its number plus short label, or "" when the number is zero.
        // Minutes stay visible whenever hours are shown, so 3600 s without rounding fills hours
        // and minutes ("1" and "0" with labels) and leaves seconds empty. An input of 0 leaves all
        // three parts empty.
        Context ctx = mApp.getApplicationContext();
        StringFormatter formatter = StringFormatter.fromResource(ctx, R.string.core_time_accuracy_template);
        if (hours > 0)
            formatter.with("hours", hours + ctx.getString(R.string.core_time_hour_short));
        else
            formatter.with("hours", "");
        if (minutes > 0 || hours > 0)
            formatter.with("minutes", minutes + ctx.getString(R.string.core_time_minute_short));
        else
            formatter.with("minutes", "");
        if (seconds > 0)
            formatter.with("seconds", seconds + ctx.getString(R.string.core_time_second_short));
        else
            formatter.with("seconds", "");
        return formatter.toString();
    }
}
