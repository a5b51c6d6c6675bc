/*
 * Checks that the ghost marker moves along a two-leg route at the pace set by the registration's
 * target time. Setup gets a GoogleMap from a MapView and clears the static DataPointSafe store.
 * ghostFor puts a registration on the app's run data and prepares a ghost with the route. The
 * marker is read from the calculator's private field, and after each added data point its latitude
 * shows where the ghost stands.
 */
package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.TestCoreApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class GhostRunCalculatorTest {

    // Two legs of 556 m due north.
    private final List<LatLng> route = Arrays.asList(new LatLng(52.0, 5.0), new LatLng(52.005, 5.0), new LatLng(52.01, 5.0));
    private BaseApplication app;
    private GoogleMap map;

    @Before
    public void mapAndRegistration() {
        app = BaseApplication.getBaseApp();
        new MapView(app).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Runs the posted map callback, so map is set before any ghost is built.
        shadowOf(Looper.getMainLooper()).idle();
        // DataPointSafe is static, so points left over from an earlier test would otherwise move
        // the ghost.
        DataPointSafe.reset();
    }

    private GhostRunCalculator ghostFor(int doel) {
        // 1000 m in 360 s: the ghost runs 10 km/h.
        Inschrijving registration = new Inschrijving();
        registration.setDoel(doel);
        registration.AfstandInMeters = 1000;
        registration.StreeftijdInSecondes = 360;
        registration.RoutePathEncoded = "_p~iF~ps|U_ulLnnqC";
        app.getRunData().setInschrijving(registration);

        GhostRunCalculator ghost = new GhostRunCalculator(app, map, R.drawable.marker_ghost);
        ghost.prepareGhostRun();
        ghost.prepareGhostTrack(route);
        return ghost;
    }

    private static Marker markerOf(GhostRunCalculator ghost) throws Exception {
        // Read by reflection from the private field named marker, so renaming that field breaks
        // this helper.
        Field field = GhostRunCalculator.class.getDeclaredField("marker");
        field.setAccessible(true);
        return (Marker) field.get(ghost);
    }

    @Test
    public void ghostIsWhereTheTargetPaceWouldBe() throws Exception {
        GhostRunCalculator ghost = ghostFor(Inschrijving.DOEL_GHOST_RUNNING);
        Marker marker = markerOf(ghost);
        // Right after preparation the ghost already sits on the first route point, before any data
        // point exists.
        assertEquals(52.0, marker.getPosition().latitude, 1e-9);

        // At 0 s the ghost stands on the first route point.
        DataPointSafe.addDataPoint(new DataPoint(52.0, 5.0, 0, 5, 0, 0, 9));
        ghost.updatePosition();
        assertEquals(52.0, marker.getPosition().latitude, 1e-9);

        // After 100 s at 10 km/h: 278 m, half way along the first leg.
        DataPointSafe.addDataPoint(new DataPoint(52.0, 5.0, 0, 5, 100, 250, 9));
        ghost.updatePosition();
        assertEquals(52.0025, marker.getPosition().latitude, 1e-5);

        // After 300 s: 833 m, half way along the second leg.
        DataPointSafe.addDataPoint(new DataPoint(52.0, 5.0, 0, 5, 300, 800, 9));
        ghost.updatePosition();
        assertEquals(52.0075, marker.getPosition().latitude, 1e-5);
    }

    @Test
    public void noGhostWithoutTheGhostGoal() throws Exception {
        // With the distance-and-time goal, no marker is created.
        assertNull(markerOf(ghostFor(Inschrijving.DOEL_AFSTAND_TIJD)));
    }
}
