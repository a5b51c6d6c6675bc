package com.dornevik.eventapp.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.dornevik.eventapp.config.models.EventTileType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.menu.MenuAdapter;
import com.dornevik.eventapp.homescreen.menu.MenuModel;
import com.dornevik.eventapp.homescreen.menu.NavigationItem;
import com.dornevik.eventapp.homescreen.tilefragment.TileUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import nl.sybelix.common.api.ISODateSerializer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.EventData;
import standin.server.EventPlatformServer;

/**
 * What the screen tests share: the server stand-in with the event's configuration (changed
 * by a test, then served and held by ConfigManager alike, so a refresh keeps it), the home screen
 * and its menu, waiting for the server's answers, and what the maps stand-in has drawn.
 */
public final class Screens {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();

    private Screens() {
    }

    /**
     * The server stand-in for one test. Afterwards ConfigManager, which outlives a test, gets the
     * data file's configuration back.
     */
    public static final class Server extends ExternalResource {
        private EventPlatformServer server;

        @Override
        protected void before() throws IOException {
            // Activities of earlier tests are never stopped: none of them counts as open.
            com.dornevik.eventapp.activities.BaseActivity.Companion.getActiveActivities().clear();
            server = EventPlatformServer.start(EventPlatformServer.DEFAULT_PORT);
        }

        @Override
        protected void after() {
            try {
                install(EventData.loadDefault().get("Configuration").getAsJsonObject());
            } catch (IOException e) {
                throw new AssertionError(e);
            } finally {
                server.stop();
            }
        }

        public EventPlatformServer get() {
            return server;
        }

        /**
         * Changes the event's configuration section (EventConfigurationModel JSON), serves it and
         * makes it the one the app holds.
         */
        public JsonObject useConfig(Consumer<JsonObject> change) {
            JsonObject config = server.data().get("Configuration").getAsJsonObject();
            change.accept(config);
            server.data().put("Configuration", config);
            install(config);
            return config;
        }
    }

    private static void install(JsonObject config) {
        ConfigManager.INSTANCE.onSuccess(GSON.fromJson(config, EventConfigurationModel.class));
        ConfigManager.INSTANCE.resetSelectedChildEvent();
    }

    /** The inner Configuration object of a configuration section. */
    public static JsonObject settings(JsonObject config) {
        return config.getAsJsonObject("Configuration");
    }

    /** The home screen, as the launcher starts it. */
    public static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a destination of the nav graph from the home screen. */
    public static void navigate(Activity activity, int actionId) {
        Navigation.findNavController(activity, R.id.nav_host).navigate(actionId);
        idle();
    }

    /** The screen the nav host shows. */
    public static Fragment shown(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the home menu's entry of this item, as a user does. */
    public static void openFromMenu(MainActivity home, NavigationItem item) {
        MenuAdapter adapter = (MenuAdapter) ((RecyclerView) home.findViewById(R.id.menuRecyclerView)).getAdapter();
        for (MenuModel model : adapter.getItems()) {
            if (model.getNavigationItem() == item) {
                adapter.getMenuClickListener().onClick(model);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the menu");
    }

    /** Taps the home screen's tile of this type, as a user does. */
    public static void tapTile(MainActivity home, EventTileType type) {
        for (EventTileSummary tile : ConfigManager.INSTANCE.getEventConfigurationModel().getTiles()) {
            if (tile.getType() == type) {
                TileUtil.INSTANCE.onTileClick(home, tile, home);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out waiting");
        }
    }

    /** The activity started last. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static GoogleMap map(MapView mapView) {
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** What the maps stand-in holds: "markers" or "polylines". */
    @SuppressWarnings("unchecked")
    public static <T> List<T> drawn(GoogleMap map, String what) {
        try {
            Field field = GoogleMap.class.getDeclaredField(what);
            field.setAccessible(true);
            return (List<T>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
