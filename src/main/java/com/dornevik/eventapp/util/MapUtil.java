/*
 * Measures the visible extent of map bounds and moves a map camera, retrying when the map cannot
 * move yet. tryMoveCamera fetches the map asynchronously and, if the move throws, schedules itself
 * again after the next layout pass or after the map loads. tryMoveCameraToBounds retries once with
 * zero padding and then gives up.
 */
package com.dornevik.eventapp.util;

import android.annotation.SuppressLint;
import android.location.Location;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import nl.sybelix.common.converters.DpConverter;

public class MapUtil {


    /**
     * Returns the shorter side of the bounds in meters: the east-west width along the north edge
     * or the north-south height along the east edge, e.g. 3000 wide by 5000 tall gives 3000.
     */
    public static float getMeasuredDistance(LatLngBounds bounds) {
        Location northEast = new Location("northeast");
        northEast.setLatitude(bounds.northeast.latitude);
        northEast.setLongitude(bounds.northeast.longitude);

        Location northWest = new Location("northwest");
        northWest.setLatitude(bounds.northeast.latitude);
        northWest.setLongitude(bounds.southwest.longitude);

        Location southEast = new Location("southeast");
        southEast.setLatitude(bounds.southwest.latitude);
        southEast.setLongitude(bounds.northeast.longitude);

        float distanceNortheastNorthwest = northEast.distanceTo(northWest);
        float distanceNortheastSoutheast = northEast.distanceTo(southEast);


        // Logs the three corners on every call.
        Log.i("MapUtil",northWest.toString() + ", " + northEast.toString() + ", " + southEast.toString());

        return Math.min(distanceNortheastNorthwest, distanceNortheastSoutheast);
    }



    public static void tryMoveCamera(final MapView mapView, final LatLng loc, final int zoomLevel, final boolean animate) {
        if( mapView == null ){
            return;
        }

        // The move runs only once the map is ready, so the caller gets no result and errors are
        // handled inside the callback.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                try {
                    if( animate ){
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, zoomLevel));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, zoomLevel));
                    }
                } catch( Exception e ){
                    // Initializes the maps library before retrying, so the next attempt starts
                    // from an initialized state.
                    MapsInitializer.initialize(mapView.getContext());
                    if(mapView.getViewTreeObserver().isAlive()){
                        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                // Removed before retrying so this listener fires at most once;
                                // each failed retry registers a new one.
                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                tryMoveCamera(mapView, loc, zoomLevel, animate);
                            }
                        });
                    } else {
                        if( map != null ){
                            // When the view tree observer is no longer alive, the retry waits for
                            // the map's loaded callback instead, and is skipped for a null
                            // location.
                            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                                @Override
                                public void onMapLoaded() {
                                    if( loc != null ) {

                                        tryMoveCamera(mapView, loc, zoomLevel, animate);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });


    }




    /**
     * paddingDp is converted to pixels first; if the move throws IllegalStateException it is
     * retried with zero padding, and a second failure is swallowed, so the camera may stay where
     * it was.
     */
    public static void tryMoveCameraToBounds(GoogleMap map, LatLngBounds latLngBounds, int width, int height, int paddingDp) {
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, DpConverter.dpToPx(paddingDp)));
        } catch (IllegalStateException e) {
            // If the described map is not laid out in final form yet
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, 0));
            } catch (IllegalStateException e1) {
                // If the described map is not laid out in final form yet
            }
        }
    }
}
