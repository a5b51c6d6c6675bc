/*
 * Drives the live-tracking overview screen, reached from home with the race 20 minutes in. Each
 * test searches through the screen's search view, reads the search adapter's registrations, and
 * clicks a row or the add-all button. Following is checked in the tracking manager's list of
 * followed registrations, and in the first test also in the Follows object of the served data.
 * That test then forces a position update and reads the overview row's texts. It also checks that
 * opening the detail, followed by a later update and delayed work, leaves the detail on screen.
 * The PIN test drives the dialog that a protected participant's row opens.
 */
package com.dornevik.eventapp.livetracking.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find participants by name or bib, follow one or all, a protected one by its PIN; positions come in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTrackingOverviewFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private MainActivity home;
    /**
     * Set in setUp to the fragment shown after navigation; the cast fails if any other screen is
     * on top.
     */
    private LiveTrackingOverviewFragment overview;

    @Before
    public void setUp() {
        RaceDay.startedMinutesAgo(server, 20);
        home = Screens.home();
        Screens.navigate(home, R.id.action_homeFragment_to_liveTrackingOverviewFragment);
        overview = (LiveTrackingOverviewFragment) Screens.shown(home);
    }

    @Test
    public void aParticipantFoundByNameIsFollowedAndGetsPositions() {
        search("anna");
        assertEquals(List.of("Anna de Vries"), searchResults());
        clickRow(R.id.liveTrackingSearchRecyclerView, 0);

        assertEquals(List.of("ccr27-0101"), followed());
        // Polled, not asserted: the served data learns of the follow some time after the local
        // list changes.
        Screens.waitFor(() -> server.get().data().get("Follows") != null && server.get().data().get("Follows").getAsJsonObject().has("ccr27-0101"));

        // the race runs: the row shows when she is expected at the finish
        EventApp.getApp().getLiveTrackingManager().updateLivePositions(true);
        Screens.waitFor(() -> rowText(0, R.id.live_tracking_state).startsWith("Expected at the finish at"));
        assertTrue(rowText(0, R.id.live_tracking_distance_from_finish).contains("of"));

        // her row opens her detail; the list's delayed work and the next positions find no list view
        clickRow(R.id.liveTrackingOverviewRecyclerView, 0);
        EventApp.getApp().getLiveTrackingManager().updateLivePositions(true);
        Screens.idle();
        // Moves the main looper's clock on by a second, so that work posted with a delay runs
        // while the detail is on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ParticipantDetailFragment.class, Screens.shown(home).getClass());
    }

    @Test
    public void allParticipantsFoundAreFollowedAtOnce() {
        search("an");
        // Two results give the add-all button more than one registration to follow, and the
        // followed order then matches the result order.
        assertEquals(List.of("Anna de Vries", "David Jansen"), searchResults());
        overview.requireView().findViewById(R.id.liveTrackingSearchAddAllButton).performClick();
        Screens.idle();
        assertEquals(List.of("ccr27-0101", "ccr27-0202"), followed());
    }

    @Test
    public void aProtectedParticipantIsOnlyFollowedWithItsPin() {
        search("203");
        assertEquals(List.of("Eva Lindqvist"), searchResults());
        // This participant is protected, so clicking the row opens a PIN dialog instead of
        // following at once.
        clickRow(R.id.liveTrackingSearchRecyclerView, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        enterPin(dialog, "1111");
        TextView status = dialog.findViewById(R.id.pinViewLoadingText);
        Screens.waitFor(() -> "Incorrect PIN".contentEquals(status.getText()));
        // A wrong PIN keeps the same dialog open and follows no one; the dialog then takes the
        // right PIN.
        assertTrue(dialog.isShowing());
        assertTrue(followed().isEmpty());

        enterPin(dialog, "2468");
        Screens.waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("ccr27-0203"), followed());
    }

    private void search(String query) {
        overview.requireView().findViewById(R.id.searchButton).performClick();
        Screens.idle();
        // Submitted on purpose: a query shorter than three characters is searched only when
        // submitted, so the two-letter query of the add-all test would otherwise never run.
        overview.getMSearchView().setQuery(query, true);
        RecyclerView list = overview.requireView().findViewById(R.id.liveTrackingSearchRecyclerView);
        // Waits for a non-empty result list, so this helper suits only queries that find someone.
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private List<String> searchResults() {
        List<String> names = new ArrayList<>();
        for (Registration registration : ((com.dornevik.eventapp.livetracking.overview.adapters.ParticipantSearchListAdapter)
                ((RecyclerView) overview.requireView().findViewById(R.id.liveTrackingSearchRecyclerView)).getAdapter()).getParticipants()) {
            names.add(registration.getDisplayName());
        }
        return names;
    }

    private static List<String> followed() {
        List<String> externalIds = new ArrayList<>();
        for (Registration registration : EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants) {
            externalIds.add(registration.getExternalId());
        }
        return externalIds;
    }

    private View row(int viewId, int position) {
        return Views.row(overview.requireView().findViewById(viewId), position);
    }

    private void clickRow(int viewId, int position) {
        row(viewId, position).performClick();
        Screens.idle();
    }

    private String rowText(int position, int textViewId) {
        return ((TextView) row(R.id.liveTrackingOverviewRecyclerView, position).findViewById(textViewId)).getText().toString();
    }

    private static void enterPin(Dialog dialog, String pin) {
        // Types one character into each of the first pin.length() children, which must all be
        // EditTexts, then idles so the dialog acts on the full PIN.
        ViewGroup pinView = dialog.findViewById(R.id.pinView);
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinView.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        Screens.idle();
    }
}
