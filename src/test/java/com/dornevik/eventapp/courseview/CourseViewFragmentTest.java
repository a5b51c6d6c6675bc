/*
 * Opens the course map screen from home under Robolectric and reads back what it draws. setUp
 * navigates there, takes the fragment's view and its map through Screens.map, and waits until the
 * tour pager has an adapter, because the course data arrives later. The tests read polylines and
 * markers through Screens.drawn and check the race spinner, the point-of-interest tour and its
 * picture strip. They also follow a tap into the detail screen and back, and zoom in to look for
 * kilometre markers. setUp assigns the three fields afresh for every test.
 */
package com.dornevik.eventapp.courseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course map draws the first race with its points of interest, a tour and distance markers. */
@RunWith(RobolectricTestRunner.class)
public class CourseViewFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private MainActivity home;
    private View screen;
    private GoogleMap map;

    @Before
    public void setUp() {
        home = Screens.home();
        Screens.navigate(home, R.id.action_homeFragment_to_courseViewFragment);
        screen = Screens.shown(home).requireView();
        map = Screens.map(screen.findViewById(R.id.courseMapView));
        // Without this wait the tour pager's adapter could still be null, and the cast adapter and
        // the spinner checks would see nothing.
        Screens.waitFor(() -> ((ViewPager) screen.findViewById(R.id.course_view_viewpager)).getAdapter() != null);
    }

    @Test
    public void firstRaceIsDrawnWithItsPointsOfInterestInTourOrder() {
        List<Polyline> lines = Screens.drawn(map, "polylines");
        // Exactly two polylines are expected, and the first is the route whose point count is
        // compared between races in the next test.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).getPoints().size() > 5);

        CourseViewPagerAdapter tour = (CourseViewPagerAdapter) ((ViewPager) screen.findViewById(R.id.course_view_viewpager)).getAdapter();
        List<String> tourNames = new ArrayList<>();
        // getCurrentItem(i) returns the item at position i, so the names are read in pager order.
        for (int i = 0; i < tour.getCount(); i++) {
            tourNames.add(tour.getCurrentItem(i).getName());
        }
        assertEquals(List.of("Water station", "First aid", "Toilets", "Music stage", "Information"), tourNames);
        // Every tour point must also be on the map as a marker with the same title.
        assertTrue(titles().containsAll(tourNames));
        // the strip above the map shows each point's picture on its dotted line
        View firstInStrip = ((ViewPager) screen.findViewById(R.id.course_view_small_viewpager)).getChildAt(0);
        assertTrue(firstInStrip.findViewById(R.id.course_view_horizontal_list_item_dotted_line).getWidth() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.courseViewSpinner).getVisibility());
        // Two spinner entries means two races to pick from.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.courseViewSpinner)).getAdapter().getCount());
    }

    @Test
    public void aPickedRaceIsDrawnAndStaysPickedAfterAPointOfInterestsDetail() {
        // The first race's point count is kept so the second race can be recognised by having more
        // points.
        int firstRacePoints = Screens.<Polyline>drawn(map, "polylines").get(0).getPoints().size();
        Spinner races = screen.findViewById(R.id.courseViewSpinner);
        // Position 1 is the second race, and idling lets the map redraw before the count is read.
        races.setSelection(1);
        Screens.idle();
        assertTrue(Screens.<Polyline>drawn(map, "polylines").get(0).getPoints().size() > firstRacePoints);

        ((ViewPager) screen.findViewById(R.id.course_view_viewpager)).getChildAt(0).performClick();
        Screens.idle();
        assertEquals(CourseViewDetailFragment.class, Screens.shown(home).getClass());
        // After back, the fragment is looked up again through Screens.shown rather than reusing
        // the old screen view, and its spinner must still stand at 1.
        home.onBackPressed();
        Screens.idle();
        assertEquals(CourseViewFragment.class, Screens.shown(home).getClass());
        assertEquals(1, ((Spinner) Screens.shown(home).requireView().findViewById(R.id.courseViewSpinner)).getSelectedItemPosition());
    }

    @Test
    public void zoomingInAddsAMarkerEveryKilometre() {
        // A close zoom over the course must bring up the distance markers, and waitFor polls until
        // at least one marker title starts with a digit.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.09, 5.12), 15));
        Screens.waitFor(() -> !distanceTitles().isEmpty());
        // the 5.2 km race gets one marker per kilometre
        List<String> distances = distanceTitles();
        assertEquals(5, distances.size());
        // The marker for kilometre km sits at index km - 1, so the titles must come in order, each
        // starting with its number and a space: "1 ", "2 " up to "5 ".
        for (int km = 1; km <= 5; km++) {
            assertTrue(distances.get(km - 1).startsWith(km + " "));
        }
    }

    /**
     * Distance markers are told apart from point-of-interest markers only by a title that starts
     * with a digit, so a point named with a leading digit would be counted here too.
     */
    private List<String> distanceTitles() {
        List<String> distances = new ArrayList<>();
        for (String title : titles()) {
            if (title.matches("\\d.*")) {
                distances.add(title);
            }
        }
        return distances;
    }

    /**
     * Screens.drawn hands back the markers as plain objects, hence the cast to Marker for each
     * title.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object marker : Screens.drawn(map, "markers")) {
            titles.add(((Marker) marker).getTitle());
        }
        return titles;
    }
}
