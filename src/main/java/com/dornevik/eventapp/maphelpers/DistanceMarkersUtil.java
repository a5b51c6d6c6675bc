/*
 * Places numbered distance markers along a drawn race route on a Google map. addDistanceMarkers
 * checks that the race summary and the drawn route exist, then on a background thread picks a
 * spacing from the race length and computes the points along the route at that spacing. It hands
 * those points back on the main thread to addDistanceMarkersToMap, which replaces the markers
 * stored in the race's display model. The spacing is one kilometre or one mile for shorter races
 * and 5 or 10 km for longer ones.
 */
package com.dornevik.eventapp.maphelpers;

import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.RaceDisplayModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.gis.Coordinate;

import timber.log.Timber;

import static com.dornevik.eventapp.util.MarkerUtil.createDistanceBitmap;
import static nl.jalnedex.core.gis.CoordinateUtil.convertLatLngToCoordinate;
import static nl.jalnedex.core.gis.CoordinateUtil.coordinatesWithDistanceInBetween;
import static nl.jalnedex.core.settings.UnitSettings.speedUnitIsMetric;

public class DistanceMarkersUtil {

	public static void addDistanceMarkers(GoogleMap map, int raceId, RaceDisplayModel raceDisplayModel) {
		EventRaceSummary eventRaceSummary = EventRacesModelHelper.INSTANCE.getRaceSummary(raceId);

		if (eventRaceSummary == null) {
			return;
		}

		if (raceDisplayModel == null || raceDisplayModel.getRouteLine() == null || !raceDisplayModel.getHasBeenDrawn()) {
			return;
		}

		// Old markers are removed at once, so they don't stay on the map while the new positions
		// are computed.
		if (!raceDisplayModel.getMDistanceMarkers().isEmpty())
			for (Marker m : raceDisplayModel.getMDistanceMarkers())
				m.remove();

		final double defaultDistanceBetweenMarkers = speedUnitIsMetric() ? 1000.0 : 1609.343994140625;
		// A one-element array lets the doOnNext lambda write the spacing that the later stages
		// read, since lambdas can only capture effectively final locals.
		final double[] distanceBetweenMarkers = {defaultDistanceBetweenMarkers};

		Observable.just(raceDisplayModel.getRouteLine().getPoints())
			.subscribeOn(Schedulers.newThread())
			.doOnNext(points -> distanceBetweenMarkers[0] = getDistanceBetweenPoints(raceDisplayModel.getRaceId()))
			.flatMap(points -> Observable.just(coordinatesWithDistanceInBetween(convertLatLngToCoordinate(points), distanceBetweenMarkers[0])))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(distanceMarkerCoordinates -> addDistanceMarkersToMap(map, distanceBetweenMarkers[0], raceDisplayModel, distanceMarkerCoordinates), Timber::e);
	}

	private static void addDistanceMarkersToMap(GoogleMap map, double distanceBetweenMarkers, RaceDisplayModel raceDisplayModel, List<Coordinate> distanceMarkerCoordinates) {
		// Removes whatever the list holds at this point and starts a fresh list, so repeated calls
		// don't stack sets of markers.
		for (Marker m : raceDisplayModel.getMDistanceMarkers())
			m.remove();
		raceDisplayModel.setMDistanceMarkers(new ArrayList<Marker>());
		GradientDrawable distanceDot = (GradientDrawable) EventApp.getApp().getContext().getResources().getDrawable(R.drawable.marker_dot);
		distanceDot.setColor(raceDisplayModel.getRaceColor());

		// One MarkerOptions object is reused, and each pass sets position, anchor, title and icon
		// again, so no value carries over from the previous marker.
		MarkerOptions markerOptions = new MarkerOptions();

		for (int i = 0; i < distanceMarkerCoordinates.size(); i++) {
			Coordinate c = distanceMarkerCoordinates.get(i);

			// The label is the (i+1)-th multiple of the spacing in display units. With 5000 m
			// spacing the first marker reads 5 km, or 5000/1609.344 = 3.1 mi with the 0.# format.
			double originalDistanceFloat = distanceBetweenMarkers * (i + 1) / (speedUnitIsMetric() ? 1000.0 : 1609.343994140625);
			DecimalFormat df = new DecimalFormat("0.#");

			raceDisplayModel.getMDistanceMarkers().add(
				map.addMarker(markerOptions
					.position(new LatLng(c.Latitude, c.Longitude))
					.anchor(0.5f, 0.5f)
					.title(String.format("%s %s", df.format(originalDistanceFloat), speedUnitIsMetric() ? EventApp.getApp().getContext().getString(nl.sybelix.common.R.string.kilometers) : EventApp.getApp().getContext().getString(nl.sybelix.common.R.string.miles)))
					.icon(BitmapDescriptorFactory.fromBitmap(
						createDistanceBitmap(
							EventApp.getApp().getContext(),
							distanceDot,
							df.format(originalDistanceFloat) + "",
							raceDisplayModel.getRaceColor()
						)))
				));
		}
	}

	/**
	 * Returns the spacing in metres. A race under 45000 m uses one kilometre or one mile, one
	 * between 45000 and 75000 uses 5000, and one above 75000 uses 10000. A distance of exactly
	 * 45000 or 75000, or a missing summary, falls through to the unit default.
	 */
	private static double getDistanceBetweenPoints(int raceId) {
		double distance = speedUnitIsMetric() ? 1000.0 : 1609.343994140625;

		EventRaceSummary eventRaceSummary = EventRacesModelHelper.INSTANCE.getRaceSummary(raceId);

		if (eventRaceSummary != null) {

			if (eventRaceSummary.DistanceInM < 45000)
				return distance;

			if (eventRaceSummary.DistanceInM > 45000 && eventRaceSummary.DistanceInM < 75000)
				return 5000;

			if (eventRaceSummary.DistanceInM > 75000)
				return 10000;
		}

		return distance;
	}
}
