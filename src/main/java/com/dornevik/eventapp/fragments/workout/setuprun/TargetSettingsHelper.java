/*
 * Stores per-target goal values as floats in the private SharedPreferences file "target_settings"
 * and reads them back. The key is the target number written as a decimal string. The Inschrijving
 * overload maps the chosen doel to the value or values to store.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.content.Context;
import android.content.SharedPreferences;

import nl.jalnedex.core.activity.Inschrijving;

public class TargetSettingsHelper {
    /**
     * Returns 0 when nothing was stored for the target, for example key "3" before any speed
     * target was saved.
     */
    public static float getTargetSetting(Context context, int target) {
        SharedPreferences prefs = context.getSharedPreferences("target_settings", Context.MODE_PRIVATE);
        return prefs.getFloat("" + target, 0);
    }

    private static void saveTargetSetting(Context context, final int target, final float value) {
        SharedPreferences prefs = context.getSharedPreferences("target_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat("" + target, value);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getTargetSetting already sees the new value.
        edit.apply();
    }

    public static void saveTargetSetting(Context context, Inschrijving selectedInschrijving) {
        // Targets are stored by doel: 1 distance, 2 duration, 3 speed, 4 kcal, 6 heart rate zone;
        // doel 0 stores both distance and duration
        switch (selectedInschrijving.getDoel()) {
            case Inschrijving.DOEL_AFSTAND:
                // A zero value is skipped, so an earlier stored target of this kind stays in
                // place. A doel not listed in the switch stores nothing.
                if (selectedInschrijving.AfstandInMeters != 0)
                    saveTargetSetting(context, Inschrijving.DOEL_AFSTAND, selectedInschrijving.AfstandInMeters);
                break;
            case Inschrijving.DOEL_TIJD:
                if (selectedInschrijving.StreeftijdInSecondes != 0)
                    saveTargetSetting(context, Inschrijving.DOEL_TIJD, selectedInschrijving.StreeftijdInSecondes);
                break;
            case Inschrijving.DOEL_SNELHEID:
                if (selectedInschrijving.DoelSnelheid != 0)
                    saveTargetSetting(context, Inschrijving.DOEL_SNELHEID, selectedInschrijving.DoelSnelheid);
                break;
            case Inschrijving.DOEL_CALORIEEN:
                if (selectedInschrijving.DoelKcal != 0)
                    saveTargetSetting(context, Inschrijving.DOEL_CALORIEEN, selectedInschrijving.DoelKcal);
                break;
            case Inschrijving.DOEL_HARTSLAG:
                if (selectedInschrijving.DoelHartslagZone != 0)
                    saveTargetSetting(context, Inschrijving.DOEL_HARTSLAG, selectedInschrijving.DoelHartslagZone);
                break;
            case Inschrijving.DOEL_AFSTAND_TIJD:
                // The combined doel writes both values unconditionally, so zeros here overwrite
                // the previous distance and time targets.
                saveTargetSetting(context, Inschrijving.DOEL_AFSTAND, selectedInschrijving.AfstandInMeters);
                saveTargetSetting(context, Inschrijving.DOEL_TIJD, selectedInschrijving.StreeftijdInSecondes);
                break;
        }
    }
}
