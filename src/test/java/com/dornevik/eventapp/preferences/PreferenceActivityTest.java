/*
 * Opens settings from the home menu and checks that the workout preference screen is readable. It
 * also checks that choices land where the app reads them: BaseAppSettings for the audio coaching
 * interval and error correction, and shared preferences for the notifications switch. choose()
 * copies what a list tap does, so the same change listeners run as for a user.
 */
package com.dornevik.eventapp.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.menu.NavigationItem;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;

import nl.jalnedex.core.settings.BaseAppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings opened from the home menu, its rows readable; what is chosen there is what the app reads. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void choicesReachTheWorkoutAndNotificationSettings() {
        // Opening from the menu only records the start intent, so the next step builds the
        // settings activity from that intent.
        Screens.openFromMenu(Screens.home(), NavigationItem.Settings);
        Intent next = Screens.nextStarted();
        assertEquals(PreferenceActivity.class.getName(), next.getComponent().getClassName());
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, next).setup().get();
        PreferenceFragmentCompat workout = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.workoutPreferenceFragment);

        // the rows read: dark titles and summaries on the white screen
        RecyclerView rows = workout.getListView();
        // The list must be laid out before it binds rows and their text colours can be read.
        Views.layOut(rows);
        // The first row summary that has text; its parent row gives the matching title.
        TextView summary = (TextView) Views.find(rows, v -> v.getId() == android.R.id.summary && ((TextView) v).length() > 0);
        TextView title = ((View) summary.getParent()).findViewById(android.R.id.title);
        // A red channel below 0x80 on both texts counts as dark, without fixing the exact theme
        // colours.
        assertTrue(Color.red(title.getCurrentTextColor()) < 0x80 && Color.red(summary.getCurrentTextColor()) < 0x80);

        // Checking the default first shows that the choice below really changes the setting.
        assertEquals("1km", BaseAppSettings.get().getAudioCoachInterval());
        choose((ListPreference) workout.findPreference("audioCoachingInterval"), "5km");
        assertEquals("5km", BaseAppSettings.get().getAudioCoachInterval());

        choose((ListPreference) workout.findPreference("errorCorrectionLevel"), "off");
        // Choosing "off" must give level 0 in the app's settings.
        assertEquals(0, BaseAppSettings.get().getPreferenceErrorCorrectionLevel());

        SwitchPreferenceCompat notifications = (SwitchPreferenceCompat) workout.findPreference(settings.getString(R.string.settings_general_notifications_key));
        notifications.performClick();
        // Reading with a default of true means false can only come from the value the click
        // stored.
        assertEquals(false, workout.getPreferenceManager().getSharedPreferences()
                .getBoolean(settings.getString(R.string.settings_general_notifications_key), true));
    }

    /** What a tap on a list entry does. */
    private static void choose(ListPreference preference, String value) {
        // The value is stored only if the change listener accepts it, as with a real tap; idling
        // then runs any posted work.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
        Screens.idle();
    }
}
