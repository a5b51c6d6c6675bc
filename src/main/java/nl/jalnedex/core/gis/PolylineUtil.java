/*
 * Decodes the encoded polyline string format into LatLng points and computes haversine distances
 * in meters between LatLng, DataPoint or raw coordinates. It also sums those distances along a
 * list of DataPoints and interpolates linearly between two positions. Every distance overload ends
 * in the raw latitude/longitude version.
 */
package nl.jalnedex.core.gis;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

public class PolylineUtil {
	/**
	 * Decode polyline to LatLng list
	 *
	 * @param encoded polyline
	 * @return list of LatLng
	 */
	public static List<LatLng> decodePoly( String encoded ) {
		List<LatLng> poly = new ArrayList<>();
		int          index = 0, len = encoded.length();
		int          lat = 0, lng = 0;

		// Each value is read as 5-bit chunks offset by 63, with bit 0x20 marking that more chunks
		// follow. The low bit of the result marks a negative value. Values are deltas added to the
		// running lat and lng in units of 1e-5 degrees. A string that ends inside a chunk throws
		// from charAt.
		while ( index < len ) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt( index++ ) - 63;
				result |= ( b & 0x1f ) << shift;
				shift += 5;
			} while ( b >= 0x20 );
			int dlat = ( ( result & 1 ) != 0 ? ~( result >> 1 ) : ( result >> 1 ) );
			lat += dlat;

			shift  = 0;
			result = 0;
			do {
				b = encoded.charAt( index++ ) - 63;
				result |= ( b & 0x1f ) << shift;
				shift += 5;
			} while ( b >= 0x20 );
			int dlng = ( ( result & 1 ) != 0 ? ~( result >> 1 ) : ( result >> 1 ) );
			lng += dlng;

			LatLng p = new LatLng( ( ( (double) lat / 1E5 ) ), ( ( (double) lng / 1E5 ) ) );
			poly.add( p );
		}

		return poly;
	}

	public static float distance( List<DataPoint> points ) {
		if ( points.size() < 2 ) {
			return 0;
		}
		float     distance = 0;
		DataPoint before   = points.get( 0 );

		// The first pass measures the first point against itself, adding zero.
		for ( DataPoint point : points ) {
			distance += distance( before, point );
			before = point;
		}
		return distance;
	}

	public static List<DataPoint> sort( List<DataPoint> points ) {
		Collections.sort( points );
		return points;
	}

	public static LatLng interpolate( LatLng latLng1, LatLng latLng2, float fraction ) {
		return new LatLng(
				latLng1.latitude - ( fraction * ( latLng1.latitude - latLng2.latitude ) ),
				latLng1.longitude - ( fraction * ( latLng1.longitude - latLng2.longitude ) )
		);
	}

	public static float distance( LatLng c1, LatLng c2 ) {
		return distance( c1.latitude, c1.longitude, c2.latitude, c2.longitude );
	}

	/**
	 Calculate the distance between two points in meters
	 */
	public static float distance( double latitude1, double longitude1, double latitude2, double longitude2 ) {
		double dLatitude  = Math.toRadians( latitude2 - latitude1 );
		double dlongitude = Math.toRadians( longitude2 - longitude1 );

		double sindlatitude = Math.sin( dLatitude / 2 );
		double sindlongitude = Math.sin( dlongitude / 2 );
		double a = Math.pow( sindlatitude, 2.0 ) + Math.pow( sindlongitude, 2.0 ) * Math.cos( Math.toRadians( latitude1 ) ) * Math.cos( Math.toRadians( latitude2 ) );
		// Math.min keeps the asin argument at most 1 when rounding pushes sqrt(a) slightly above
		// it.
		double c = 2 * Math.asin( Math.min( 1.0, Math.sqrt( a ) ) );

		return (float) ( 6371.0 * c * 1000 );// RadiusEarth * c * 1000 for m
	}

	public static float distance( DataPoint p1, DataPoint p2 ) {
		return distance( p1.latitude, p1.longitude, p2.latitude, p2.longitude );

	}
}
