/*
 * Sport of a race or leg, parsed by Gson from a numeric code, with an optional icon. Its methods
 * turn distance and speed into display text in metric or imperial units, depending on the user's
 * unit setting. Unit labels come from app string resources, and speed text draws the unit smaller
 * and in grey after the number.
 */
package com.dornevik.eventapp.livetracking.models;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

public enum SportType {

    @SerializedName("1")
    RUNNING(R.drawable.multisport_running),

    @SerializedName("2")
    CYCLING(R.drawable.multisport_cycling),

    @SerializedName("3")
    SWIMMING(R.drawable.multisport_swimming),

    @SerializedName("4")
    MULTISPORT(),

    @SerializedName("5")
    WALKING(R.drawable.multisport_walking),

    @SerializedName("6")
    INLINE_SKATING(R.drawable.multisport_inlineskating),

    @SerializedName("7")
    ROWING(R.drawable.multisport_rowing),

    @SerializedName("8")
    ICE_SKATING(R.drawable.multisport_iceskating),

    @SerializedName("103")
    TRANSITION(),

    /**
     * Matched only by that exact text, so other unknown codes do not map to this constant.
     */
    @SerializedName("does not exist")
    UNKNOWN();

    /**
     * -1 for MULTISPORT, TRANSITION and UNKNOWN, which have no icon.
     */
    private int iconResId;

    SportType(int iconResId) {
        this.iconResId = iconResId;
    }

    SportType() {
        this.iconResId = -1;
    }

    public int getIconResId() {
        return this.iconResId;
    }


    public String formatDistance(int distanceInM, int totalDistanceInM) {
        boolean isMetric = UnitSettings.speedUnitIsMetric();
        // Progress is clamped so it never exceeds the total.
        if (distanceInM > totalDistanceInM) {
            distanceInM = totalDistanceInM;
        }

        // imperial distances are converted from meters to yards
        if(!isMetric){
            // Uses 1.09361 yards per metre; the cast truncates, so 5000 m becomes 5468 yd.
            totalDistanceInM = (int) (totalDistanceInM * 1.09361f);
        }
        int distance = isMetric ? distanceInM : (int) (distanceInM * 1.09361f);

        // up to one kilometer (or one mile) the distance is shown in meters (or yards)
        boolean formatInMeter = totalDistanceInM <= (isMetric ? 1000 : 1760);
        // At zero progress only the total is returned, for example 10 followed by the unit.
        boolean showOnlyTotal = (distance == 0);
        // Converts kilometres per metre (metric) or miles per yard (1/1760, imperial).
        float distanceMultiplier = isMetric ? 0.001f : 0.000568182f;
        float totalDistance = formatInMeter ? totalDistanceInM : totalDistanceInM * distanceMultiplier;

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        // The pattern "#.#" keeps at most one decimal and drops a trailing zero; the symbols
        // follow the default locale, so the separator may be a comma.
        final DecimalFormat decimalFormat = new DecimalFormat("#.#", decimalFormatSymbols);

        int unitShortResId = isMetric ? (formatInMeter ? nl.sybelix.common.R.string.meters_short : nl.sybelix.common.R.string.kilometers_short) :
                (formatInMeter ? nl.sybelix.common.R.string.yard_short : nl.sybelix.common.R.string.miles_short);
        String unitShort = EventApp.getApp().getString(unitShortResId);

        String totalDistanceText = String.format("%s%s", decimalFormat.format(totalDistance), unitShort);

        if (showOnlyTotal) {
            return totalDistanceText;
        }

        // Both values share one unit. Metric 2500 of 10000 m gives 2.5 / 10 in kilometres, and 300
        // of 800 m stays in metres. Imperial 1000 of 5000 m becomes 1093 of 5468 yd, shown as 0.6
        // / 3.1 in miles.
        return String.format("%s%s / %s", decimalFormat.format(formatInMeter ? distance : distance * distanceMultiplier), unitShort, totalDistanceText);
    }

    public SpannableString formatSpeed(double speedInKmPerHour) {
        Application app = EventApp.getApp();
        boolean showMetricUnits = UnitSettings.speedUnitIsMetric();

        switch (this) {
            case RUNNING: {
                // Running shows pace (time per distance unit) instead of speed, rounded to whole
                // seconds before formatting.
                double paceInSeconds = MathUtils.round(RunData.calculatePaceFromSpeed((float) speedInKmPerHour));
                String pace = RunDataFormatter.secondesToDisplay((long) paceInSeconds, false);

                String speedUnitText = app.getString(showMetricUnits ? nl.sybelix.common.R.string.pace_metric_short : nl.sybelix.common.R.string.pace_imperial_short);
                SpannableString result = new SpannableString(String.format("%s %s", pace, speedUnitText));
                // The spans start at the end of the pace text, so the space and the unit are
                // shrunk to 60% and greyed.
                result.setSpan(new RelativeSizeSpan(0.6f), pace.length(), result.length(), 0);
                result.setSpan(new ForegroundColorSpan(0xFF999999), pace.length(), result.length(), 0);
                return result;
            }
            case SWIMMING: {
                double secondsPerKm = RunData.kmhToSecondsPerKm(speedInKmPerHour);
                // Swimming pace is given per 100 m or per 100 yd, depending on the unit setting.
                double secondsPerHundredXYWithUnits = showMetricUnits ?
                        RunData.secondsPerKmToSecondsPer100M(secondsPerKm) :
                        RunData.secondsPerKmToSecondsPer100Yd(secondsPerKm);

                String speedUnitText = app.getString(showMetricUnits ? nl.sybelix.common.R.string.swimming_pace_metric : nl.sybelix.common.R.string.swimming_pace_imperial);
                String pace = RunDataFormatter.secondesToDisplay((long) secondsPerHundredXYWithUnits, false);
                
                SpannableString result = new SpannableString(String.format("%s %s", pace, speedUnitText));
                result.setSpan(new RelativeSizeSpan(0.6f), pace.length(), result.length(), 0);
                result.setSpan(new ForegroundColorSpan(0xFF999999), pace.length(), result.length(), 0);
                return result;
            }
            // Transitions show a dash instead of a speed.
            case TRANSITION:
                return new SpannableString("-");
            default: {
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                DecimalFormat df = new DecimalFormat("#.#", decimalFormatSymbols);

                String speedUnitText = app.getString(showMetricUnits ? nl.sybelix.common.R.string.speed_metric_abbr : nl.sybelix.common.R.string.speed_imperial_abbr);
                // All other sports show speed with one decimal and the unit directly after the
                // number, with no space.
                String speedText = df.format(showMetricUnits ? speedInKmPerHour : RunDataFormatter.convertSpeedToImperial(speedInKmPerHour));
                SpannableString result = new SpannableString(speedText + speedUnitText);
                result.setSpan(new RelativeSizeSpan(0.6f), speedText.length(), result.length(), 0);
                result.setSpan(new ForegroundColorSpan(0xFF999999), speedText.length(), result.length(), 0);
                return result;
            }
        }
    }
}
