/*
 * Drives the social part of a participant's detail screen: likes, comments, deleting, spam reports
 * and the sign-in prompt for guests. Each test sets the race 20 minutes in and signs a user in by
 * writing a user id and name to the app. It then opens the detail for ccr27-0102 and waits for the
 * social card. Actions go through the screen's views and popup menus, and their effect is read
 * back from that participant's entry under Social in the served data. The guest test instead
 * follows the onboarding dialog to the sign-in activity and hands its result back to the home
 * activity.
 */
package com.dornevik.eventapp.livetracking.participant.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Cheer a participant: like, comment, delete one's own comment, report another's as spam; a guest is asked to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantSocialViewModelTest {
    /**
     * The first signed-in user's id, reused so the comment posted in the second test belongs to a
     * user other than the reporter.
     */
    private static final String ANNA = "6f1c2a9e-3b7d-4c21-9a55-0d3e8b7f4a10";

    @Rule
    public final Screens.Server server = new Screens.Server();
    private MainActivity home;
    private Fragment detail;

    @Before
    public void setUp() {
        RaceDay.startedMinutesAgo(server, 20);
    }

    @Test
    public void aSignedInUserLikesCommentsAndDeletesTheComment() throws IOException {
        signIn(ANNA, "Anna de Vries");
        open("ccr27-0102");

        click((View) textView("Like").getParent());
        // Both parts must hold: the served data records exactly one like, and a shown text reads
        // Liked.
        Screens.waitFor(() -> social().getAsJsonArray("Likes").size() == 1 && findText("Liked") != null);

        ((TextView) detail.requireView().findViewById(R.id.messageEditText)).setText("Go Ben!");
        click(detail.requireView().findViewById(R.id.messagePostButton));
        RecyclerView comments = detail.requireView().findViewById(R.id.commentsRecyclerView);
        Screens.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        assertEquals("Go Ben!", ((TextView) Views.row(comments, 0).findViewById(R.id.commentContent)).getText().toString());

        // Delete is offered in the comment's menu because the comment is the signed-in user's own.
        chooseFromMenu(Views.row(comments, 0).findViewById(R.id.commentMoreButton), "Delete comment");
        Screens.waitFor(() -> social().getAsJsonArray("Comments").size() == 0);
    }

    @Test
    public void anotherUsersCommentIsReportedAsSpam() throws IOException {
        signIn(ANNA, "Anna de Vries");
        // Posted straight through the API while the first user is signed in; blockingFirst waits
        // for the answer, so the comment exists before the second user opens the screen.
        EventApiClient.getLiveSocialService().postComment(1001, "ccr27-0102",
                new com.dornevik.eventapp.livetracking.models.social.PostCommentModel(new java.util.Date(), "Anna", "Buy cheap shoes")).blockingFirst();
        signIn("0b9d8c7e-1111-4a2b-9c3d-2e4f5a6b7c8d", "Ben's coach");
        open("ccr27-0102");
        RecyclerView comments = detail.requireView().findViewById(R.id.commentsRecyclerView);
        Screens.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);

        chooseFromMenu(Views.row(comments, 0).findViewById(R.id.commentMoreButton), "Report as spam");
        Screens.waitFor(() -> social().getAsJsonArray("Comments").get(0).getAsJsonObject().getAsJsonArray("SpamReports").size() == 1);
        // After the report the comment leaves the list, which is then empty and shows its empty
        // view.
        Screens.waitFor(() -> detail.requireView().findViewById(R.id.commentsEmptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGuestIsAskedToSignInToCommentAndTheDialogClosesOnceSignedIn() throws IOException {
        assertTrue(EventApp.getApp().isGuestUser());
        open("ccr27-0102");
        click((View) textView("Comment").getParent());
        StartOnboardingFragment dialog = (StartOnboardingFragment) detail.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StartOnboardingFragment).findFirst().orElseThrow(AssertionError::new);

        // The dialog signs in through the onboarding screen, whose answer closes the dialog
        click(dialog.requireView().findViewById(R.id.onboardingStartLoginButton));
        // The sign-in screen is started for a result, and its intent carries start_login set to
        // true.
        ShadowActivity.IntentForResult signInScreen = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertTrue(signInScreen.intent.getBooleanExtra("start_login", false));
        signIn(ANNA, "Anna de Vries");
        // The result is handed back only after the user id and name are set, so whatever handles
        // it finds a signed-in user.
        Shadows.shadowOf(home).receiveResult(signInScreen.intent, 1337, null);
        Screens.idle();
        assertFalse(dialog.isAdded());
    }

    private static void signIn(String userGuid, String name) {
        // Writes the id and name straight into the app object, which these tests treat as being
        // signed in.
        EventApp.getApp().setUserGuid(userGuid);
        EventApp.getApp().setUserNaam(name);
    }

    private void open(String externalId) throws IOException {
        home = Screens.home();
        Registration registration = EventApiClient.getLiveService().FindParticipants(1001, "id:" + externalId).execute().body().Registrations.get(0);
        ParticipantDetailFragment.Companion.start(home, registration, true, null);
        Screens.idle();
        detail = Screens.shown(home);
        Screens.waitFor(() -> detail.requireView().findViewById(R.id.socialCard).getVisibility() == View.VISIBLE);
    }

    /** What the server stand-in keeps of the cheering for Ben: Likes and Comments. */
    private JsonObject social() {
        JsonElement social = server.get().data().get("Social");
        // Until the first like or comment the data has no Social key, so an empty Likes and
        // Comments pair is returned and the size checks read 0.
        return social == null ? JsonParser.parseString("{\"Likes\": [], \"Comments\": []}").getAsJsonObject()
                : social.getAsJsonObject().getAsJsonObject("ccr27-0102");
    }

    private TextView textView(String text) {
        TextView view = findText(text);
        if (view == null) {
            throw new AssertionError("No " + text);
        }
        return view;
    }

    private TextView findText(String text) {
        return findText(detail.requireView(), text);
    }

    private static TextView findText(View view, String text) {
        // Only shown views match, so a label that exists but is hidden is not found.
        return (TextView) Views.find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }

    /** Opens a popup menu from its button and chooses the item, as a user does. */
    private static void chooseFromMenu(View button, String item) {
        click(button);
        // Takes the most recent popup window, the one the button click just opened.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = Views.find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks by position and item id without an item view, which is what the list's
                // item-click listener receives.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + item);
    }
}
