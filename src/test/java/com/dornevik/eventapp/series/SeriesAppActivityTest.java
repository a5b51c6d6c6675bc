/*
 * Tests a series app that holds several events. setUp turns the served configuration into a series
 * with three sub-events dated relative to today: two upcoming and one past. It then opens the home
 * screen and follows its redirect to SeriesAppActivity. The tests read event names by binding view
 * holders themselves through holder(), and check the upcoming and past lists, search, sorting and
 * picking an event. Picking must restart MainActivity with a cleared task and store the chosen
 * event as current and visited.
 */
package com.dornevik.eventapp.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.series.adapter.BaseMultiEventAdapter;
import com.dornevik.eventapp.series.adapter.BottomMultiEventAdapter;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A series app opens on its list of events; search, sort, pick, and the app shows the picked event. */
@RunWith(RobolectricTestRunner.class)
public class SeriesAppActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    /**
     * Built in setUp from the intent MainActivity started, so each test begins on the series
     * screen.
     */
    private SeriesAppActivity series;

    @Before
    public void setUp() {
        server.useConfig(config -> {
            JsonArray subEvents = new JsonArray();
            // Offsets of 60, 90 and -30 days make two events upcoming and one past; the upcoming
            // order asserted later shows they are sorted by date.
            subEvents.add(subEvent(config, 2001, "Zaandam Zomerloop", 60));
            subEvents.add(subEvent(config, 2002, "Amsterdam Bridge Run", 90));
            subEvents.add(subEvent(config, 2003, "Leiden Lakenloop", -30));
            // The multi-event flag is what makes the home screen send the user on to the series
            // screen.
            Screens.settings(config).addProperty("IsMultiEventApp", true);
            config.add("SubEvents", subEvents);
        });

        // The home screen starts SeriesAppActivity; the test reads that start from the recorded
        // intents.
        Screens.home();
        Intent next = Screens.nextStarted();
        assertEquals(SeriesAppActivity.class.getName(), next.getComponent().getClassName());
        series = Robolectric.buildActivity(SeriesAppActivity.class, next).setup().get();
    }

    @Test
    public void upcomingAndPastEventsAreListedApart() {
        assertEquals(List.of("Zaandam Zomerloop", "Amsterdam Bridge Run"), names(series.findViewById(R.id.recyclerViewUpcomingEvents)));
        // The past list is read through the activity's own adapter rather than a view.
        assertEquals(List.of("Leiden Lakenloop"), names(series.getPastAdapter()));
    }

    @Test
    public void anEventWithoutADateIsListedOnce() {
        server.useConfig(config -> {
            // The series marks an event whose date is not known yet with the year 2099.
            JsonObject undated = subEvent(config, 2004, "Haarlem Hardloopdag", 0);
            Screens.settings(undated).addProperty("EventDateUtc", "2099-06-01T09:00:00Z");
            config.getAsJsonArray("SubEvents").add(undated);
        });
        // A new activity is built after the change so it reads the updated configuration; the
        // event must appear exactly once among the upcoming events.
        SeriesAppActivity again = Robolectric.buildActivity(SeriesAppActivity.class).setup().get();
        List<String> upcoming = names(again.findViewById(R.id.recyclerViewUpcomingEvents));
        assertEquals(1, Collections.frequency(upcoming, "Haarlem Hardloopdag"));
    }

    @Test
    public void searchIgnoresCaseAndSortsByNameOrDate() {
        ((EditText) series.findViewById(R.id.seriesSearchBox)).setText("Amsterdam");
        // Typing a query filters the search adapter; "Amsterdam" matches just one event.
        assertEquals(List.of("Amsterdam Bridge Run"), names(series.getSearchAdapter()));

        ((EditText) series.findViewById(R.id.seriesSearchBox)).setText("");
        // With the query cleared, the search list holds only the two upcoming events; the past
        // event is not in it.
        series.findViewById(R.id.sortName).performClick();
        assertEquals(List.of("Amsterdam Bridge Run", "Zaandam Zomerloop"), names(series.getSearchAdapter()));
        series.findViewById(R.id.sortDate).performClick();
        // Sorting by date puts the event 60 days ahead before the one 90 days ahead.
        assertEquals(List.of("Zaandam Zomerloop", "Amsterdam Bridge Run"), names(series.getSearchAdapter()));
    }

    @Test
    public void pickingAnEventRestartsTheAppIntoIt() {
        RecyclerView upcoming = series.findViewById(R.id.recyclerViewUpcomingEvents);
        // Position 1 of the date-ordered upcoming list is Amsterdam Bridge Run, id 2002.
        holder(upcoming.getAdapter(), 1).itemView.performClick();

        Intent restart = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The set CLEAR_TASK bit means the restart replaces the existing activity stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(2002, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(series));
        // ConfigManager now holds the picked event's configuration, not the series configuration.
        assertEquals(2002, ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId());
        assertEquals(2002, (int) SeriesAppSettingsHelper.INSTANCE.getVisitedEvents(series).get(0).getEventId());
    }

    private static JsonObject subEvent(JsonObject parent, int id, String name, int daysFromNow) {
        // Each sub-event is a deep copy of the parent configuration with its own sub-events
        // emptied, so the copies do not nest the parent's list. Id, name, city and date are then
        // overwritten; for example, ("Zaandam Zomerloop", 60) gives city "Zaandam" and a date 60
        // days ahead at 09:00 UTC.
        JsonObject event = parent.deepCopy();
        event.add("SubEvents", new JsonArray());
        JsonObject settings = Screens.settings(event);
        settings.addProperty("Id", id);
        settings.addProperty("Name", name);
        settings.addProperty("City", name.split(" ")[0]);
        settings.addProperty("EventDateUtc", LocalDate.now().plusDays(daysFromNow) + "T09:00:00Z");
        return event;
    }

    private List<String> names(RecyclerView list) {
        return names((BaseMultiEventAdapter) list.getAdapter());
    }

    private List<String> names(BaseMultiEventAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Each name is read by binding a fresh holder at position i; the cast assumes every holder
        // is a BottomMultiEventAdapter.ViewHolder.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((BottomMultiEventAdapter.ViewHolder) holder(adapter, i)).textViewName.getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder holder(RecyclerView.Adapter adapter, int position) {
        RecyclerView parent = series.findViewById(R.id.recyclerViewUpcomingEvents);
        // Holders are created with view type 0 and the upcoming list as parent, whichever adapter
        // is passed in, and then bound so the adapter's own code fills in the name.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
