/*
 * Opens event links through the main screen, after resolving each link the way a browser's link is
 * resolved, then checks which event's configuration becomes current. setUp has the server serve a
 * multi-event configuration with only sub-event 2001 and makes 2001 current. It also keeps a copy
 * that adds sub-event 2002. Only the second test serves that copy, so the app learns of 2002 only
 * by fetching the configuration again.
 */
package com.dornevik.eventapp.util.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link to an event of the series opens the app at that event, also one the cached configuration lacks. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkWrapperTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private JsonObject withNewEvent;

    @Before
    public void setUp() {
        JsonObject config = server.useConfig(c -> {
            Screens.settings(c).addProperty("IsMultiEventApp", true);
            c.add("SubEvents", new JsonArray());
            c.getAsJsonArray("SubEvents").add(subEvent(c, 2001));
        });
        // A deep copy, so adding 2002 below leaves the configuration already served with 2001
        // alone.
        withNewEvent = config.deepCopy();
        withNewEvent.getAsJsonArray("SubEvents").add(subEvent(config, 2002));
        // Every test starts with 2001 as the series' current event.
        SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(RuntimeEnvironment.getApplication(), 2001);
    }

    @Test
    public void aLinkToAKnownEventSwitchesAtOnce() {
        open("http://live.eventsite.example/event/2001");
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(2001, ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId());
    }

    @Test
    public void aLinkToANewEventWaitsForTheFreshConfiguration() {
        // Swaps the served configuration before the link is opened, so 2002 exists only on the
        // server and not in the cached configuration.
        server.get().data().put("Configuration", withNewEvent);
        open("https://live.eventsite.example/event/2002");

        Context app = RuntimeEnvironment.getApplication();
        // The fresh configuration arrives asynchronously, so this blocks until 2002 is stored as
        // current; only then are the configuration and the started screen checked.
        Screens.waitFor(() -> SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(app) == 2002);
        assertEquals(2002, ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Opens the link as a browser does: the system picks the app's screen for it. */
    private static void open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY limits resolution to activities whose filter has the DEFAULT
        // category, which together with BROWSABLE matches how a browser link is resolved.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, view).setup();
        Screens.idle();
    }

    private static JsonObject subEvent(JsonObject parent, int id) {
        // Each sub-event is a copy of the whole parent with its own id, an empty SubEvents list
        // and IsMultiEventApp off, so it reads as a single event.
        JsonObject event = parent.deepCopy();
        event.add("SubEvents", new JsonArray());
        Screens.settings(event).addProperty("Id", id);
        Screens.settings(event).addProperty("IsMultiEventApp", false);
        return event;
    }
}
