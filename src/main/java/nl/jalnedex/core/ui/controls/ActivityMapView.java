/*
 * Hosts a Google Maps MapView in a FrameLayout and draws the running session on it: the route so
 * far, interval pins, a planned route with a ghost runner, and the current hexagon tile. The host
 * forwards lifecycle calls (create, resume, pause, lowMemory, destroy, onSaveInstanceState) to the
 * MapView. init must run before resume, prepareTraining or the interval display methods, because
 * they use mApp without a null check. Until the map arrives asynchronously, mMap is null and the
 * drawing entry points return early. After that, each location update adds one route segment from
 * fromDataPoint, and refreshMapAndShowRoute periodically clears the map and rebuilds everything
 * from DataPointSafe copies.
 */
package nl.jalnedex.core.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.GhostRunCalculator;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.jalnedex.core.maps.MarkerUtil;
import nl.jalnedex.core.session.SpeedColorizator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.converters.DpConverter;

import timber.log.Timber;

/**
 * Scherm waarop we de Google Maps kaart tonen
 */
public class ActivityMapView extends FrameLayout implements LocationUpdateListener {
    /**
     * Single line used when route display is not 1 and extended point by point; set back to null
     * by each full refresh so the next segment starts a new line.
     */
    private Polyline _routePolyline;
    private GhostRunCalculator ghostRunner;
    private BaseApplication mApp;
    /**
     * -1 means no average has been cached yet; getSpeedOverlay falls back to the live average
     * whenever this is 0 or less.
     */
    private double speedOverlayAvg = -1;
    private GoogleMap mMap;
    /**
     * End point of the last drawn segment. It is null after a refresh until addRouteOverlay sets
     * it, so location updates draw no segment during that gap.
     */
    protected DataPoint fromDataPoint = null;
	private List<Marker> mMarkerList = new ArrayList<>();
	private MapView mMapView;

	public ActivityMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (mMapView == null) {
			mMapView = new MapView(getContext());
		}

		// Makes the map fill this layout.
		mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mMapView);
	}

	/**
	 * Draws one polygon through the tile's vertices in order, with an orange translucent fill
	 * (alpha 50) and an opaque 3dp stroke of the same orange. It needs mMap to be set; its only
	 * caller checks that first.
	 */
	private void addHexagonToMap(HexagonTile hexagon) {
		PolygonOptions options = new PolygonOptions();
		options.fillColor(Color.argb(50, 255, 145, 3));
		options.strokeColor(Color.argb(255, 255, 145, 3));
		options.strokeWidth(DpConverter.dpToPx(3));
		for (Coordinate coordinate : hexagon.getVertices()) {
			options.add(new LatLng(coordinate.Latitude, coordinate.Longitude));
		}
		mMap.addPolygon(options);
	}

	/**
	 * With route display 1, each segment becomes its own polyline coloured by speed. Otherwise the
	 * first call creates _routePolyline from both points, and later calls only append toDataPoint
	 * and ignore fromDataPoint. The point list is written back with setPoints, because changing
	 * the returned list alone does not change the line.
	 */
	private void addRouteLineSegment(DataPoint fromDataPoint, DataPoint toDataPoint) {
        boolean showSnelheid = BaseAppSettings.get().getRouteDisplay() == 1;
        if (showSnelheid) {
            mMap.addPolyline(getSpeedOverlay(fromDataPoint, toDataPoint));
		} else {
			if (_routePolyline == null) {
				_routePolyline = mMap.addPolyline(getSpeedOverlay(fromDataPoint, toDataPoint));
			} else {
				final List<LatLng> latLngList = _routePolyline.getPoints();
				latLngList.add(new com.google.android.gms.maps.model.LatLng(toDataPoint.latitude, toDataPoint.longitude));
				_routePolyline.setPoints(latLngList);
			}
		}
	}

	/**
	 * Redraws the whole stored route. If there are 0 or 1 points, nothing is drawn and
	 * fromDataPoint stays null.
	 */
	private void addRouteOverlay() {
		// Cached once per redraw so every segment in it is coloured against the same average.
		speedOverlayAvg = mApp.getRunData().getAverageSpeed();
		boolean snelheid = BaseAppSettings.get().getRouteDisplay() == 1;

		List<DataPoint> dataPoints = DataPointSafe.getCopyOfDataPoints();

		// Geen routepunten? Kaart is leeg.
		List<LatLng> latLngList = new ArrayList<>();
		if (dataPoints.size() > 1) {
			// In speed mode the first point is removed so the loop pairs it with each following
			// point. For A,B,C this draws A-B and B-C. In plain mode A stays in the list, so A,B,C
			// all become one polyline.
			DataPoint lastDataPoint = snelheid ? dataPoints.remove(0) : dataPoints.get(0);

			for (DataPoint newDataPoint : dataPoints) {
				if (snelheid) {
					addRouteLineSegment(lastDataPoint, newDataPoint);
				} else {
                    com.google.android.gms.maps.model.LatLng Coordinaat = new com.google.android.gms.maps.model.LatLng(newDataPoint.latitude, newDataPoint.longitude);
                    latLngList.add(Coordinaat);
				}
				lastDataPoint = newDataPoint;
			}

			lastDataPoint.toLocation();
			// Incremental segments from onLocationChanged continue from the last redrawn point. In
			// plain mode _routePolyline is still null, so the next update starts a separate line
			// there.
			fromDataPoint = lastDataPoint;

			if (!snelheid) {
				PolylineOptions route = createLineOptions(latLngList, getContext().getResources().getColor(R.color.colorPrimaryDark));
				mMap.addPolyline(route);
			}
		}
	}

	private void clearAllOverlays() {
		if (mMap == null) return;
		mMap.clear();
	}

	/**
	 * Two-point line, 11 px wide.
	 */
	private PolylineOptions createLineOptions(DataPoint begin, DataPoint end, int color) {
		return new PolylineOptions()
				.add(new com.google.android.gms.maps.model.LatLng(begin.latitude, begin.longitude), new com.google.android.gms.maps.model.LatLng(end.latitude, end.longitude))
				.width(11)
				.color(color);
	}

	/**
	 * In speed mode the colour scale spans the average plus or minus half of it. For an average of
	 * 10, min is 5 and max is 15. The segment takes the colour of the end point's speed.
	 */
	private PolylineOptions getSpeedOverlay(DataPoint from, DataPoint to) {
		if (BaseAppSettings.get().getRouteDisplay() != 1) {
            return createLineOptions(from, to, getContext().getResources().getColor(R.color.colorPrimaryDark));
		}

		RunData runData = mApp.getRunData();
		double sessieGemiddelde = speedOverlayAvg > 0 ? speedOverlayAvg : runData.getAverageSpeed();

		double abwijking = sessieGemiddelde / 2;
		double max = sessieGemiddelde + abwijking;
		double min = sessieGemiddelde - abwijking;

		int colorFrom = SpeedColorizator.colorFromSpeed(from.speed, max, min, sessieGemiddelde);
		int colorTo = SpeedColorizator.colorFromSpeed(to.speed, max, min, sessieGemiddelde);

		return createLineOptions(from, to, colorTo);
	}

	/**
	 * Full redraws are needed only in speed mode, more often while few points exist. For 45 the
	 * first rule matches (45 % 5). For 65 no rule matches. For 120 the third rule matches (120 %
	 * 15). At 500 or more points, no rule ever matches.
	 */
	private boolean shouldRefreshRoute() {
		boolean shouldRefresh = false;
        boolean snelheid = BaseAppSettings.get().getRouteDisplay() == 1;
		if (snelheid) {
            int dataPuntenOpgeslagen = DataPointSafe.getListSize();
			shouldRefresh = dataPuntenOpgeslagen < 50 && dataPuntenOpgeslagen % 5 == 0;
			shouldRefresh = shouldRefresh || dataPuntenOpgeslagen < 100 && dataPuntenOpgeslagen % 10 == 0;
			shouldRefresh = shouldRefresh || dataPuntenOpgeslagen < 250 && dataPuntenOpgeslagen % 15 == 0;
			shouldRefresh = shouldRefresh || dataPuntenOpgeslagen < 500 && dataPuntenOpgeslagen % 30 == 0;
        }

		return shouldRefresh;
	}

	/**
	 * If the style fails to load, the failure is logged and the map keeps its default look.
	 */
	private void styleMap() {
		try {
			// Customize the styling of the base map using a JSON object defined
			// in a raw resource file.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle_silver_empty));
			if (!success) {
				Timber.e("Style parsing failed.");
			}
		} catch (Resources.NotFoundException e) {
			Timber.e(e);
		}
	}

	/**
	 * Resets the ghost runner, then rebuilds the map. Before the map is ready, the rebuild does
	 * nothing.
	 */
	public void clearAndRemoveAllSessionData() {
		if (ghostRunner != null) {
			ghostRunner.clear();
			ghostRunner.prepareGhostRun();
		}

		refreshMapAndShowRoute();
	}

	public void create(Bundle savedInstanceState) {
		if (mMapView != null) {
			mMapView.onCreate(savedInstanceState);
		}
	}

	/**
	 * A coordinate of exactly 0 means no GPS position was stored, so no pin is made. Each marker
	 * is kept in mMarkerList so a refresh can remove it.
	 */
	public void createMapPin(IntervalBucket bucket) {
		if (mMap == null) return;

        //Een GPS postitie is niet verplicht, als deze 0 is negeren we deze.
		if (bucket.latitude != 0 && bucket.longitude != 0) {
            String intervalValueForDisplay = getIntervalValueForDisplay(bucket);
			String unitForMarker = getIntervalUnitForDisplay();

			Timber.d("Adding new pin " + intervalValueForDisplay + " " + unitForMarker + " @ lat: " + bucket.latitude + ", lon: " + bucket.longitude);

			Drawable icon = getResources().getDrawable(R.drawable.ic_action_ic_marker_interval_template);
			Bitmap bitmap = MarkerUtil.writeOnDrawable(getContext(), icon, intervalValueForDisplay, unitForMarker);
			BitmapDescriptor bitmapDesc = BitmapDescriptorFactory.fromBitmap(bitmap);

			com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(new com.google.android.gms.maps.model.LatLng(bucket.latitude, bucket.longitude));

			markerOptions.icon(bitmapDesc);
			mMarkerList.add(mMap.addMarker(markerOptions));
		}
	}

	public void destroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mApp != null && mApp.getLocationManager() != null) {
			mApp.getLocationManager().removeListener(this);
		}
	}

	/**
	 * Returns the proper unit to display on the map for a interval marker.
	 *
	 * @return km, mi or min
	 */
	public String getIntervalUnitForDisplay() {
		String intervalUnit;

		// A time interval always shows minutes, whatever unit setting is active.
		if (mApp.getRunData().getIntervalCalculator().getIntervalType() == IntervalCalculator.TYPE_TIME) {
			intervalUnit = mApp.getString(R.string.minutes_short);
		} else if (UnitSettings.speedUnitIsMetric()) {
			intervalUnit = mApp.getString(R.string.kilometers_short);
		} else {
			intervalUnit = mApp.getString(R.string.miles_short);
		}

		return intervalUnit;
	}

	/**
	 * Returns the value in minutes or km for a map marker.
	 *
	 * @param bucket The interval to display.
	 * @return The value to display.
	 */
    public String getIntervalValueForDisplay(IntervalBucket bucket) {
		long displayValue;

		if (mApp.getRunData().getIntervalCalculator().getIntervalType() == IntervalCalculator.TYPE_TIME) {
			// Integer division truncates, so 330 + 60 = 390 gives "6".
			displayValue = (bucket.startTime + bucket.timeInBucket) / 60;

			return displayValue + "";
		} else {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            DecimalFormat distanceFormatter;

			// Zonder decimalen, tenzij we het binnen 500 meter tonen. Dan tonen we dit in decimalen.
			if (mApp.getRunData().getIntervalCalculator().getIntervalValue() == 500) {
				distanceFormatter = new DecimalFormat("#.#", symbols);
			} else {
				distanceFormatter = new DecimalFormat("#", symbols);
			}

            // Rounds the covered distance down to a multiple of the interval value. With interval
            // 1000, 2900 + 250 = 3150 gives floor(3.15) = 3, so 3000.
            float afgerondeAfstand = (int) Math.floor((bucket.startDistance + bucket.distanceInBucket)
                    / mApp.getRunData().getIntervalCalculator().getIntervalValue())
                    * mApp.getRunData().getIntervalCalculator().getIntervalValue();
			return RunDataFormatter.getFormattedDistanceInKmOrMile(afgerondeAfstand, false, distanceFormatter);
		}
	}

	public MapView getMapView() {
		return mMapView;
	}

	/**
	 * Registers for location updates at once; onLocationChanged ignores them until onMapReady sets
	 * mMap. The ghost runner is created only here, which is why other methods check it for null.
	 */
	public void init(final BaseApplication application, final com.google.android.gms.maps.model.LatLng latLng) {
		mApp = application;
		if (mApp.getLocationManager() != null) {
			mApp.getLocationManager().addListener(this);
		}

		mMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				if (googleMap == null) {
					return;
				}

				mMap = googleMap;
				styleMap();
				try {
					// Throws SecurityException when location permission is missing; the error is
					// logged and the map works without the blue dot.
					mMap.setMyLocationEnabled(true);
				} catch (SecurityException e) {
					Timber.e(e);
				}

				CameraPosition cameraPosition;
				// With no start position given, the camera goes to a fixed point at zoom 9 instead
				// of zoom 6.
				if (latLng != null) {
					final CameraPosition.Builder pBuilder = new CameraPosition.Builder();
					pBuilder.target(latLng);
					pBuilder.zoom(6);
					cameraPosition = pBuilder.build();
				} else {
					final CameraPosition.Builder pBuilder = new CameraPosition.Builder();
					pBuilder.target(new com.google.android.gms.maps.model.LatLng(51.877256, 5.1677));
					pBuilder.zoom(9);
					cameraPosition = pBuilder.build();
				}

				// Animates to the start view over 750 ms.
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 750, null);

				// Eenmalig naar de eerste gevonden eigen locatie springen
				mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) {
						CameraPosition.Builder pBuilder = new CameraPosition.Builder();
						pBuilder.target(new LatLng(location.getLatitude(), location.getLongitude()));
						pBuilder.zoom(14);
						CameraPosition cameraPosition = pBuilder.build();
						CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
						mMap.moveCamera(update);
						// Unregisters itself so only the first own-location fix moves the camera.
						mMap.setOnMyLocationChangeListener(null);
					}
				});

				ghostRunner = new GhostRunCalculator(application, mMap, R.drawable.marker_ghost);
				// Runs after ghostRunner exists, because tryShowGeplandeRoute calls it without a
				// null check.
				refreshMapAndShowRoute();
			}
		});
	}

	public void lowMemory() {
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mMap == null) return;

		DataPoint last = DataPointSafe.getLatestDataPoint();

		if (fromDataPoint != null && last != null) {
			addRouteLineSegment(fromDataPoint, last);
		}

		CameraPosition.Builder pBuilder = new CameraPosition.Builder();
		pBuilder.target(new LatLng(location.getLatitude(), location.getLongitude()));
		pBuilder.zoom(17);

		CameraPosition cameraPosition = pBuilder.build();
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		mMap.moveCamera(cameraUpdate);

		// May become null if no point is stored, which skips the next segment.
		fromDataPoint = last;

		if (shouldRefreshRoute()) {
			refreshMapAndShowRoute();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

    @Override
    public void onSignalReceived(Location location) {
    }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Must be forwarded from the host so the MapView keeps its own state.
	 */
	public void onSaveInstanceState(Bundle outState) {
		mMapView.onSaveInstanceState(outState);
	}

	public void pause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	/**
	 * Acts only while RunData asks for the planned route to be drawn again.
	 */
	public void prepareTraining() {
		if (mApp.getRunData().shouldRefreshInschrijving) {
			if (ghostRunner != null) {
                ghostRunner.clear();
                ghostRunner.prepareGhostRun();
            }
			tryShowGeplandeRoute();
		}
	}

	/**
	 * Zorgt voor het verversen van de kaart, verwijderd alle opgeslagen kaartdata.
	 */
	public void refreshMapAndShowRoute() {
		if (mMap == null) return;

		Timber.d("Refresh route completely.");
		// Clearing fromDataPoint first stops segments from linking to overlays that are about to
		// be removed.
		fromDataPoint = null;
		clearAllOverlays();
		_routePolyline = null;
		// The clear also removed the planned route and the hexagon, so this flag makes
		// tryShowGeplandeRoute draw them again at the end.
		mApp.getRunData().shouldRefreshInschrijving = true;

		for (com.google.android.gms.maps.model.Marker m : mMarkerList) {
			m.remove();
		}

		mMarkerList = new ArrayList<>();

		List<IntervalBucket> buckets = DataPointSafe.getCopyOfIntervals();

		for (IntervalBucket b : buckets) {
			// Alleen tussentijden en voltooide intervallen krijgen een pin.
			if (!b.isTussentijd && !b.voltooid) continue;
			createMapPin(b);
		}

		addRouteOverlay();
		tryShowGeplandeRoute();
	}

	/**
	 * Besides resuming the MapView, this rebuilds the whole map and turns the own-location layer
	 * on again, since permission may have changed while paused.
	 */
	public void resume() {
		if (mMapView != null) {
			mMapView.onResume();
		}

		clearAndRemoveAllSessionData();

		if (mMap != null) {
			try {
				mMap.setMyLocationEnabled(true);
			} catch (SecurityException e) {
				Timber.e(e);
			}
		}

		if (ghostRunner != null) {
            ghostRunner.prepareGhostRun();
        }

		if (mApp.getRunData().shouldRefreshInschrijving) {
			tryShowGeplandeRoute();
		}
	}

	public void tryShowGeplandeRoute() {
		// Draws at most once per time the flag is set, because it clears the flag at the end.
		if (mMap == null || !mApp.getRunData().shouldRefreshInschrijving) return;

		if (mApp.getRunData().hasInschrijving() && mApp.getRunData().getInschrijving().hasRoute()) {
			List<LatLng> GeplandeRoute = PolylineUtil.decodePoly(mApp.getRunData().getInschrijving().RoutePathEncoded);
			// Needs more than two decoded points. The 10 px white line is added before the 7 px
			// blue one so the blue line sits on top with a white edge.
			if (GeplandeRoute.size() > 2) {
                ghostRunner.prepareGhostTrack(GeplandeRoute);
                mMap.addPolyline(new PolylineOptions().addAll(GeplandeRoute).color(Color.argb(200, 255, 255, 255)).width(10)); //witte achtergrondlijn
                mMap.addPolyline(new PolylineOptions().addAll(GeplandeRoute).color(Color.argb(200, 15, 126, 204)).width(7)); //blauwe ondergrond
            }
		}

		if (mApp.getHardloopspelManager().getCurrentHexagonState() != null) {
            addHexagonToMap(mApp.getHardloopspelManager().getCurrentHexagonState().getHexagon());
        }

		mApp.getRunData().shouldRefreshInschrijving = false;
    }

    /**
     * List version of the two-point overload, with the same 11 px width.
     */
    private PolylineOptions createLineOptions(List<LatLng> latLngList, int color) {
        return new PolylineOptions()
                .addAll(latLngList)
                .width(11)
                .color(color);
    }
}
