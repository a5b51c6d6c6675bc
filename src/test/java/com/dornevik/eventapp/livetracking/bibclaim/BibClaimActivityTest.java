/*
 * Robolectric tests of the bib claim wizard, started from the home tile and driven step by step
 * against the test server. The main test first tries a wrong date of birth, then the right one. It
 * waits for the push tags and passes the GPS and shares steps. It sets a PIN through the privacy
 * step, reads the saved participant back from the server's data, and follows the ending intent
 * into the participant detail. A second test recreates the wizard while the date picker is open.
 * Dates are entered through the picker's own dialog, found by its fragment tag, never by typing
 * into the field.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.models.EventTileType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPhotoFragment;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPrivacyFragment;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.SocialSharesFragment;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragmentArgs;
import com.dornevik.eventapp.notifications.NotificationRegistrationTaskTest;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.ui.PinView;
import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Claiming Chloe's bib from the home tile. A wrong date of birth is refused with the server's
 * reason; the right bib, date and email claim her; GPS and shares are steps of their own; the
 * privacy (a PIN) goes to the server; the wizard ends on her participant detail. Push follows her
 * race and wave.
 */
@RunWith(RobolectricTestRunner.class)
public class BibClaimActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private BibClaimActivity wizard;

    /** BibClaimManager keeps its claims for the whole run: no later test starts with Chloe's. */
    @After
    public void forgetTheClaim() {
        // Clears the claim that BibClaimManager holds for the app, so the next test does not start
        // with it.
        BibClaimManager.INSTANCE.clearTrackMe(EventApp.getApp());
    }

    @Test
    public void aWrongDateIsRefusedTheRightOneClaimsTheBibToTheEnd() {
        // Points push registration at the test server before the home screen starts, so the tags
        // registered later can be read back.
        NotificationRegistrationTaskTest.useNotificationHub(server);
        MainActivity home = Screens.home();
        Screens.tapTile(home, EventTileType.BibClaimWizard);
        // The tile only starts an intent; the wizard activity is built here from that intent.
        wizard = Robolectric.buildActivity(BibClaimActivity.class, Screens.nextStarted()).setup().get();
        Screens.waitFor(() -> wizard.findViewById(R.id.bibClaimNextButton) != null);

        ((EditText) wizard.findViewById(R.id.bibClaimBibOrNameText)).setText("201");
        ((EditText) wizard.findViewById(R.id.bibClaimEmailEditText)).setText("chloe@runner.example");
        pickBirthDate(1985, 2, 4);
        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        TextView error = wizard.findViewById(R.id.bibClaimErrorTextView);
        Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The refusal must show the server's no-match-with-bib reason in the error view.
        assertEquals(wizard.getString(R.string.onboarding_bibconnect_status_no_match_with_bib), error.getText().toString());

        // Only the day changes: 3 February 1985 is the date that matches bib 201.
        pickBirthDate(1985, 2, 3);
        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        Screens.waitFor(() -> wizard.findViewById(R.id.bibClaimGpsSkipButton) != null);
        // Push now follows her race and wave
        Screens.waitFor(() -> NotificationRegistrationTaskTest.tags().containsAll(Set.of("race:2", "wave:2A")));
        wizard.findViewById(R.id.bibClaimGpsSkipButton).performClick();
        Screens.idle();
        assertTrue(shown() instanceof SocialSharesFragment);
        wizard.findViewById(R.id.bibClaimSharesDoneButton).performClick();
        Screens.idle();
        assertTrue(shown() instanceof BibClaimPrivacyFragment);

        ((Spinner) wizard.findViewById(R.id.privacySpinner)).setSelection(1);
        Screens.idle();
        // with the PIN dialog put away, no PIN shows; a tap on the PIN line asks again
        ShadowDialog.getLatestDialog().findViewById(R.id.pinDialogCancelButton).performClick();
        // The shown text is the "your PIN" string with its {pin} placeholder left empty.
        assertEquals(wizard.getString(R.string.privacy_settings_your_pin).replace("{pin}", ""),
                ((TextView) wizard.findViewById(R.id.raceOnboardingSetPinText)).getText().toString());
        wizard.findViewById(R.id.raceOnboardingSetPinText).performClick();
        Screens.idle();
        PinView pin = ShadowDialog.getLatestDialog().findViewById(R.id.pinView);
        // Each of the PIN view's four fields gets the digit i + 5, so the PIN is 5, 6, 7, 8, that
        // is "5678".
        for (int i = 0; i < 4; i++) {
            ((EditText) pin.getChildAt(i)).setText(String.valueOf(i + 5));
        }
        Screens.idle();
        wizard.findViewById(R.id.bibClaimPrivacyDoneButton).performClick();
        Screens.waitFor(() -> shown() instanceof BibClaimPhotoFragment);
        // The privacy choice is read back from the test server's stored participants, proving it
        // was sent.
        JsonObject chloe = participant("ccr27-0201");
        assertEquals(1, chloe.get("PrivacyLevel").getAsInt());
        assertEquals("5678", chloe.get("Pin").getAsString());

        wizard.findViewById(R.id.bibClaimPhotoDoneButton).performClick();
        Intent end = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), end.getComponent().getClassName());
        // The ending intent carries the claimed participant's externalID, and a new MainActivity
        // started with it opens that participant's detail.
        assertEquals("ccr27-0201", end.getStringExtra("externalID"));
        MainActivity detail = Robolectric.buildActivity(MainActivity.class, end).setup().get();
        Screens.waitFor(() -> Screens.shown(detail) instanceof ParticipantDetailFragment);
        assertEquals("ccr27-0201", ParticipantDetailFragmentArgs.fromBundle(Screens.shown(detail).requireArguments()).getRegistration().getExternalId());
    }

    @Test
    public void aDatePickerOpenWhileTheScreenIsMadeAgainCloses() {
        Screens.tapTile(Screens.home(), EventTileType.BibClaimWizard);
        ActivityController<BibClaimActivity> screen = Robolectric.buildActivity(BibClaimActivity.class, Screens.nextStarted()).setup();
        Screens.waitFor(() -> screen.get().findViewById(R.id.bibClaimNextButton) != null);
        screen.get().findViewById(R.id.bibTagDoBEditText).performClick();
        Screens.idle();

        // Recreating puts a new activity in the controller, so the lookup below is made on the new
        // activity's fragment manager.
        screen.recreate();
        Screens.idle();
        // No picker fragment survives the recreation under the picker's tag.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("Fdsa"));
    }

    /** Opens the date of birth's picker and chooses the date (month 1-12). */
    private void pickBirthDate(int year, int month, int day) {
        // The date field opens a DialogFragment picker rather than taking typed text.
        wizard.findViewById(R.id.bibTagDoBEditText).performClick();
        Screens.idle();
        Dialog picker = ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("Fdsa")).getDialog();
        ((DatePickerDialog) picker).updateDate(year, month - 1, day);
        ((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private Fragment shown() {
        // The wizard's current step is whatever fragment sits in the onboarding container.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.race_onboarding_container);
    }

    /**
     * Finds a participant in the test server's data by ExternalId, and fails with that id as its
     * message when none matches.
     */
    private JsonObject participant(String externalId) {
        for (com.google.gson.JsonElement participant : server.get().data().get("Participants").getAsJsonArray()) {
            if (participant.getAsJsonObject().get("ExternalId").getAsString().equals(externalId)) {
                return participant.getAsJsonObject();
            }
        }
        throw new AssertionError(externalId);
    }
}
