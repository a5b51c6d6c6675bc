/*
 * Opens the in-app browser two ways and checks the page it loads. The first way is the privacy
 * menu item on a silver-edition configuration. The second is an athlete's bio, started from a
 * parsed Registration, whose follow button adds the athlete to live tracking.
 */
package com.dornevik.eventapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.UrlHelper;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.menu.NavigationItem;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web pages inside the app: the privacy policy from the menu and an athlete's bio. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void privacyPolicyOpensFromTheMenu() {
        // The edition setting is part of the server configuration the home screen reads, so it is
        // set before home is opened.
        server.useConfig(config -> Screens.settings(config).addProperty("AppEdition", "AppEditionSilver"));

        Screens.openFromMenu(Screens.home(), NavigationItem.Privacy);
        Intent next = Screens.nextStarted();
        // The menu item only starts an intent; the test checks that intent's target and then
        // builds the BrowserActivity from it.
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        assertEquals(UrlHelper.INSTANCE.getPrivacyPolicyUrl(), shadowOf((WebView) page.findViewById(R.id.browserWebView)).getLastLoadedUrl());
        // A privacy page has no athlete to follow, so the follow button stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.browserFollowButton).getVisibility());
    }

    @Test
    public void anAthletesBioOffersToFollowThem() {
        // A minimal registration parsed with Gson: AthleteBioUrl is the page to load, DisplayName
        // the title and ExternalId the tracking key.
        Registration athlete = new Gson().fromJson("{\"EventId\":1001,\"RaceId\":1,\"Bibtag\":\"101\",\"Chipcode\":\"CC0101\","
                + "\"DisplayName\":\"Anna de Vries\",\"ExternalId\":\"ccr27-0101\",\"AthleteBioUrl\":\"https://canalcityrun.example/elite/anna\"}", Registration.class);
        MainActivity home = Screens.home();
        BrowserActivity.Companion.startEliteParticipant(home, athlete);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, Screens.nextStarted()).setup().get();
        assertEquals("https://canalcityrun.example/elite/anna", shadowOf((WebView) page.findViewById(R.id.browserWebView)).getLastLoadedUrl());
        assertEquals("Anna de Vries", page.getSupportActionBar().getTitle().toString());

        page.findViewById(R.id.browserFollowButton).performClick();
        // Following is recorded under the ExternalId, not the bib or chip code.
        Screens.waitFor(() -> EventApp.getApp().getLiveTrackingManager().isBeingTracked("ccr27-0101"));
        // Once followed, the button hides while the web page stays on screen.
        assertEquals(View.GONE, page.findViewById(R.id.browserFollowButton).getVisibility());
        assertTrue(page.findViewById(R.id.browserWebView).isShown());
    }
}
