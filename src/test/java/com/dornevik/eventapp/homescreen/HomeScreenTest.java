/*
 * Starts MainActivity against a local EventPlatformServer on its default port. Before each test,
 * ConfigManager's cached models are cleared by reflection so the configuration is loaded afresh.
 * Tests change the served data through server.data(), trigger a fetch with refresh, and read the
 * result by walking the visible view tree for texts or by finding a tile by its EventTileSummary
 * tag. Server answers come on other threads, so start and refresh both end with settle, which
 * alternates short sleeps with idling the main looper. The tests cover the event name, unknown
 * tile and menu types, the bundled fallback, tile navigation, the call-to-action, share, rating,
 * weather and countdown.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.dornevik.eventapp.config.models.EventTileType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.cta.CtaButton;
import com.dornevik.eventapp.testutil.Views;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.EventPlatformServer;

/** The app's start and its home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The event name that both the served and the bundled configuration must show.
     */
    private static final String EVENT = "Canal City Winter Run 2027";
    private EventPlatformServer server;

    @Before
    public void startServer() throws Exception {
        // The configuration manager keeps its model for the process: each test starts without one.
        for (String name : new String[] {"cachedParentModel", "cachedChildModel"}) {
            // getDeclaredField plus setAccessible lets the test write the fields whatever their
            // access, and set(null, null) works because both fields are static.
            Field field = ConfigManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A fixed port is used, so the server is stopped after every test in stopServer.
        server = EventPlatformServer.start(EventPlatformServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theAppStartsOnTheConfiguredEventAndTakesAChangedConfigurationOnRefresh() throws Exception {
        MainActivity activity = start();
        // The nav host's current destination confirms that the start landed on the home fragment.
        assertEquals(R.id.homeFragment, Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        assertTrue(texts(activity).contains(EVENT));

        // Only the name is changed here; refresh also stamps a later LastModifiedUtc, so the
        // served copy is newer than the loaded one, and the open screen must show the new name.
        refresh(activity, configuration -> configuration.getAsJsonObject("Configuration").addProperty("Name", "Canal City Spring Run"));
        assertTrue(texts(activity).contains("Canal City Spring Run"));
    }

    @Test
    public void aTileAndAMenuItemOfATypeThisVersionDoesNotKnowAreLeftOut() throws Exception {
        // The first tile and the first menu item get a type name the app does not know, and the
        // known ones must still show.
        refresh(start(), configuration -> {
            configuration.getAsJsonArray("Tiles").get(0).getAsJsonObject().addProperty("Type", "Hologram");
            configuration.getAsJsonArray("MenuItems").get(0).getAsJsonObject().addProperty("Type", "Hologram");
        });
        // A fresh MainActivity is started, so the home screen is built from the refreshed
        // configuration.
        MainActivity activity = start();
        assertTrue(texts(activity).contains("Latest news"));
        ((ViewPager) activity.findViewById(R.id.homeViewPager)).setCurrentItem(1);
        settle();
        assertTrue(texts(activity).contains("Latest updates"));
    }

    @Test
    public void withTheServerDownTheBundledConfigurationIsShown() throws Exception {
        // The server is stopped before the activity starts so no fetch can succeed, and a new one
        // is started afterwards for stopServer to stop.
        server.stop();
        assertTrue(texts(start()).contains(EVENT));
        server = EventPlatformServer.start(EventPlatformServer.DEFAULT_PORT);
    }

    @Test
    public void tilesAndMenuItemsShowAndATapNavigates() throws Exception {
        MainActivity activity = start();
        List<String> texts = texts(activity);
        assertTrue(texts.contains("Latest news"));
        assertTrue(texts.contains("Course map"));
        ((ViewPager) activity.findViewById(R.id.homeViewPager)).setCurrentItem(1);
        settle();
        assertTrue(texts(activity).contains("Latest updates"));
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        // The menu is scrolled to its last item so the settings entry is laid out; collect skips
        // views that are not shown.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(texts(activity).contains(activity.getString(R.string.settings)));

        ((ViewPager) activity.findViewById(R.id.homeViewPager)).setCurrentItem(0);
        settle();
        tile(activity.getWindow().getDecorView(), EventTileType.News).performClick();
        settle();
        assertEquals(R.id.newsFragment, Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
    }

    @Test
    public void theCallToActionFollowsTheConfiguredButtonsAndTheEventsDates() throws Exception {
        // A spectator has no button of its own today, and registration is open: Register.
        CtaButton button = start().findViewById(R.id.eventHomeCtaButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(button.getContext().getString(R.string.register), button.getText().toString());
    }

    @Test
    public void shareCarriesTheEventsLinkAndHashtagAndRatingOpensTheStore() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_home_share);
        // The share goes out wrapped in another intent, with the actual share in EXTRA_INTENT; its
        // text is the event link and the hashtag joined by a space.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://live.eventsite.example/event/1001/app #CanalCityRun", share.getStringExtra(Intent.EXTRA_TEXT));

        // The rate button inside the AppRating tile must start a view of the store page for this
        // app's package name.
        tile(activity.getWindow().getDecorView(), EventTileType.AppRating).findViewById(R.id.tileRateButton).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void weatherAndCountdownTilesShowTheEventsWeatherAndTimeToGo() throws Exception {
        MainActivity activity = start();
        assertTrue(texts(activity).contains("4°C in Utrecht"));
        // Whole days left are the milliseconds to the event start divided by 86,400,000, truncated
        // by long division: for example, 10.9 days left gives 10.
        long days = (javaDate("2027-01-23T09:00:00Z") - new Date().getTime()) / (24 * 3600 * 1000L);
        assertTrue(texts(activity).contains(String.valueOf(days)));

        // the event moves: its weather is asked for the new place, not taken from Utrecht's cache
        JsonArray reports = server.data().get("Weather").getAsJsonArray();
        // The first report is copied and given the new position and a temperature of 9.2, which
        // the tile must show as 9°C.
        JsonObject amsterdam = reports.get(0).getAsJsonObject().deepCopy();
        amsterdam.addProperty("Latitude", 52.3676);
        amsterdam.addProperty("Longitude", 4.9041);
        amsterdam.getAsJsonObject("Report").getAsJsonObject("Nu").addProperty("Temperatuur", 9.2);
        reports.add(amsterdam);
        // The enlarged array is put back, so the server has reports for both places.
        server.data().put("Weather", reports);
        refresh(activity, configuration -> {
            JsonObject place = configuration.getAsJsonObject("Configuration");
            place.addProperty("Latitude", 52.3676);
            place.addProperty("Longitude", 4.9041);
            place.addProperty("City", "Amsterdam");
        });
        // A fresh start must read the refreshed place and show the new city's temperature.
        assertTrue(texts(start()).contains("9°C in Amsterdam"));
    }

    /** Serves a newer configuration with this change and lets the app fetch it, as a refresh does. */
    private void refresh(MainActivity activity, Consumer<JsonObject> change) throws InterruptedException {
        // The served configuration is deep-copied, changed, and then put back in one step.
        JsonObject configuration = server.data().get("Configuration").getAsJsonObject().deepCopy();
        configuration.getAsJsonObject("Configuration").addProperty("LastModifiedUtc", "2026-12-20T12:00:00Z");
        change.accept(configuration);
        server.data().put("Configuration", configuration);
        // The fetch stores the served configuration in the cache, and settle lets its answer reach
        // the main thread, where an open screen picks it up.
        ConfigManager.INSTANCE.getConfigApi().getConfigFromServerToStoreInCache(activity);
        settle();
    }

    private static long javaDate(String iso) {
        return java.time.Instant.parse(iso).toEpochMilli();
    }

    private static MainActivity start() throws InterruptedException {
        // setup runs the activity to resumed, and settle lets the first server answers arrive
        // before any views are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the server's answers, which arrive on other threads, reach the main looper. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of a 30 ms sleep and an idle give background answers about 0.9 s in all,
        // and each idle runs whatever has been posted so far.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not shown, and everything under them, are skipped, so only on-screen
        // texts are collected, in tree order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View tile(View view, EventTileType type) {
        // A tile is a view tagged with an EventTileSummary of the requested type, and Views.find
        // returns the view it matches.
        return Views.find(view, v -> v.getTag() instanceof EventTileSummary && ((EventTileSummary) v.getTag()).getType() == type);
    }
}
