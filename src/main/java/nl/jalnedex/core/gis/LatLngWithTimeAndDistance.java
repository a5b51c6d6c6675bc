/*
 * Pairs a map position with a float time value, both read back through getters.
 */
package nl.jalnedex.core.gis;

import com.google.android.gms.maps.model.LatLng;

public class LatLngWithTimeAndDistance {
	private LatLng coord;
	private float  time;

	public LatLngWithTimeAndDistance( LatLng latLng, int distance, float time ) {
		this.coord = latLng;
		this.time  = time;
	}

	public LatLng getLatLng() {
		return coord;
	}

	public float getTime() {
		return time;
	}
}
