/*
 * Runs the role-selection flow under Robolectric with the served settings' app-view selection mode
 * set to three roles. Starting home launches AppViewSelectionActivity. A tap on the participant
 * row finishes that activity, starts MainActivity and stores the role in AppViewTypeSettings. A
 * second home start must then launch nothing further and show the participant menu.
 */
package com.dornevik.eventapp.config.appviewselector.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen asks the role once; the participant's role gives the participant's menu. */
@RunWith(RobolectricTestRunner.class)
public class AppViewSelectionActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUp() {
        // The mode value lists all three roles, which is why the volunteer row is expected to be
        // visible below.
        server.useConfig(config -> Screens.settings(config).addProperty("FeatureAppViewSelectionMode", "SpectatorParticipantVolunteer"));
    }

    @Test
    public void participantRoleIsKeptAndPicksTheParticipantMenu() {
        Screens.home();
        Intent next = Screens.nextStarted();
        assertEquals(AppViewSelectionActivity.class.getName(), next.getComponent().getClassName());

        AppViewSelectionActivity selection = Robolectric.buildActivity(AppViewSelectionActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, ((View) selection.findViewById(R.id.appViewSelectionVolunteerText).getParent()).getVisibility());
        ((View) selection.findViewById(R.id.appViewSelectionParticipantText).getParent()).performClick();
        Screens.idle();

        assertTrue(selection.isFinishing());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(EventTileViewType.Participant, AppViewTypeSettings.INSTANCE.getEventTileViewType(selection));

        // Home is started again: with a role now stored, nextStarted must be null, so the
        // selection screen is not shown a second time.
        MainActivity home = Screens.home();
        assertEquals(null, Screens.nextStarted());
        RecyclerView menu = home.findViewById(R.id.menuRecyclerView);
        // MenuItemsParticipant holds five items, then Settings and the role choice
        assertEquals(7, menu.getAdapter().getItemCount());
    }
}
