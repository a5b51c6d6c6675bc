/*
 * Tests the age gate with a configured minimum age of 21. The home screen must start
 * AgeVerificationActivity before anything else. A birth date 22 years back stores approval and
 * returns home, and later home starts nothing. One 20 years back stores a refusal and shows the
 * denied fragment. An empty, impossible or future date shows an error and stores nothing.
 */
package com.dornevik.eventapp.config.ageverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;

import nl.jalnedex.core.settings.Prefs;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The age gate that the home screen opens when the event sets a minimum age (here 21). */
@RunWith(RobolectricTestRunner.class)
public class AgeFormFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUp() {
        // Runs before each test, so every test sees the 21-year minimum.
        server.useConfig(config -> Screens.settings(config).addProperty("AgeMinimumRequired", 21));
    }

    @Test
    public void homeAsksTheAgeUntilApproved() {
        Screens.home();
        Intent next = Screens.nextStarted();
        assertEquals(AgeVerificationActivity.class.getName(), next.getComponent().getClassName());

        AgeVerificationActivity gate = Robolectric.buildActivity(AgeVerificationActivity.class, next).setup().get();
        // Born 22 years ago is over 21 with a year to spare, so the date boundary cannot flip the
        // result.
        enter(gate, LocalDate.now().minusYears(22));
        assertTrue(Prefs.getBoolean(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED, false));
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.home();
        // Once approved, opening home again starts no further screen.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void theAgeIsAskedBeforeAnyOtherStart() {
        // Even with a view-selection mode configured, the age gate is the only screen started.
        server.useConfig(config -> Screens.settings(config).addProperty("FeatureAppViewSelectionMode", "SpectatorParticipantVolunteer"));
        Screens.home();
        assertEquals(AgeVerificationActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void underTheEventsAgeIsDenied() {
        AgeVerificationActivity gate = Robolectric.buildActivity(AgeVerificationActivity.class).setup().get();
        // Born 20 years ago is under 21.
        enter(gate, LocalDate.now().minusYears(20));
        // The default passed here is true, so the assertion only passes if a false value was
        // actually stored.
        assertFalse(Prefs.getBoolean(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED, true));
        assertTrue(gate.getSupportFragmentManager().findFragmentById(R.id.ageVerificationFragmentContainer)
                instanceof AgeVerificationDeniedFragment);
    }

    @Test
    public void emptyFutureAndImpossibleDatesAreRefused() {
        AgeVerificationActivity gate = Robolectric.buildActivity(AgeVerificationActivity.class).setup().get();
        // Three refused inputs: all fields empty, 31 February, and a year in the future.
        for (String[] date : new String[][]{{"", "", ""}, {"31", "02", "1990"}, {"01", "01", "2999"}}) {
            enter(gate, date[0], date[1], date[2]);
            assertEquals(View.VISIBLE, gate.findViewById(R.id.errorText).getVisibility());
            // A refused date must not store the approval key at all, not even as false.
            assertFalse(Prefs.contains(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED));
        }
    }

    private static void enter(AgeVerificationActivity gate, LocalDate birth) {
        // Splits the date into the three fields as two-digit day, two-digit month and four-digit
        // year.
        enter(gate, birth.toString("dd"), birth.toString("MM"), birth.toString("yyyy"));
    }

    private static void enter(AgeVerificationActivity gate, String day, String month, String year) {
        ((EditText) gate.findViewById(R.id.editTextDate)).setText(day);
        ((EditText) gate.findViewById(R.id.editTextMonth)).setText(month);
        ((EditText) gate.findViewById(R.id.editTextYear)).setText(year);
        // Submits the three fields, then idles so the result has been handled before the caller
        // checks it.
        gate.findViewById(R.id.continueButton).performClick();
        Screens.idle();
    }
}
