/*
 * Runs the save screen against a test server after a finished workout. The setup leaves RunData
 * stopped with 5000 m and 1800 s. The test then adds a comment in a dialog, edits the distance
 * through the edit-time menu item and turns on the Facebook share switch. Finally it saves and
 * reads the stored activity back from the server's data.
 */
package com.dornevik.eventapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.ui.NumberPicker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A finished workout is saved with its comment, edited distance and share choice. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySaveActivityTest {
    /**
     * The user guid set during setup, expected back as the saved activity's UserGuid.
     */
    private static final String ANNA = "6f1c2a9e-3b7d-4c21-9a55-0d3e8b7f4a10";

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void finishAWorkout() {
        // Touches the Robolectric application first, since the EventApp calls that follow depend
        // on the application existing.
        RuntimeEnvironment.getApplication();
        // Metric units make the distance picker show kilometres, so 5000 m is read as 5 and 5.2 is
        // saved as 5200 m.
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        EventApp.getApp().setUserGuid(ANNA);
        RunData runData = EventApp.getApp().getRunData();
        // Start then stop gives a finished run; distance and time are set afterwards so that the
        // saved values are exact.
        runData.start();
        runData.stop();
        runData.setDistance(5000);
        runData.setRunningTime(1800);
    }

    @Test
    public void commentEditedDistanceAndFacebookShareAreSavedOnlineThenTheScreenCloses() {
        // Gives the first server account a Facebook token and writes the array back, so that the
        // save screen offers the Facebook share switch.
        JsonArray accounts = server.get().data().get("Accounts").getAsJsonArray();
        accounts.get(0).getAsJsonObject().addProperty("FacebookAccessToken", "facebook-token-1");
        server.get().data().put("Accounts", accounts);

        ActivitySaveActivity save = Robolectric.buildActivity(ActivitySaveActivity.class).setup().get();
        // Both controls must be visible before any clicks, which shows the screen has finished its
        // account checks.
        Screens.waitFor(() -> save.findViewById(R.id.twitterButtonRetry).getVisibility() == View.VISIBLE);
        Screens.waitFor(() -> save.findViewById(R.id.activitySaveToggleShareFacebook).getVisibility() == View.VISIBLE);

        save.findViewById(R.id.btnCommentaar).performClick();
        Screens.idle();
        // The comment dialog is the most recent dialog shown; it must close after saving for the
        // comment to count.
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.txtCommentaarInput)).setText("Windy along the canal");
        comments.findViewById(R.id.saveCommentsButton).performClick();
        Screens.idle();
        assertFalse(comments.isShowing());

        shadowOf(save).clickMenuItem(R.id.action_edit_time);
        Screens.idle();
        NumberPicker distance = save.findViewById(R.id.txtEditDistance);
        // The picker starts at the run's 5000 m shown in kilometres; changing it to 5.2 changes
        // the saved distance and not the time.
        assertEquals(5f, distance.getValue(), 0.001f);
        distance.setValue(5.2f);
        save.findViewById(R.id.btnEditTimeDone).performClick();
        Screens.idle();

        // The share switch is checked to be visible again after the edit, before it is turned on.
        Screens.waitFor(() -> save.findViewById(R.id.activitySaveToggleShareFacebook).getVisibility() == View.VISIBLE);
        ((Switch) save.findViewById(R.id.activitySaveToggleShareFacebook)).setChecked(true);
        save.findViewById(R.id.btnOpslaan).performClick();
        // Saving is complete once the screen is finishing, and only then is the server data read.
        Screens.waitFor(save::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        JsonArray activities = server.get().data().get("Activities").getAsJsonArray();
        // Exactly one activity must be stored, so a second save would fail the test.
        assertEquals(1, activities.size());
        JsonObject saved = activities.get(0).getAsJsonObject();
        assertEquals(ANNA, saved.get("UserGuid").getAsString());
        assertEquals(5200, saved.get("afstandInMeters").getAsInt());
        assertEquals(1800, saved.get("tijdInSecondes").getAsInt());
        assertEquals("Windy along the canal", saved.get("opmerkingen").getAsString());
        assertTrue(saved.get("postToFacebook").getAsBoolean());
        // Only the Facebook switch was turned on, so Twitter posting stays false.
        assertFalse(saved.get("postToTwitter").getAsBoolean());
    }
}
