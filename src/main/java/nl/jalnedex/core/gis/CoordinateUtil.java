/*
 * Converts between this package's Coordinate and the maps library's LatLng. It also walks a track
 * of coordinates by accumulated great-circle distance from PolylineUtil, to find the point at a
 * given length, evenly spaced points, or the sub-path between two lengths. Each walk keeps a
 * running total and the total at the previous point. New points are placed by linear interpolation
 * of latitude and longitude inside the segment where the target length falls.
 */
package nl.jalnedex.core.gis;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Some util functions to work with GPS
 */
public class CoordinateUtil {
	/**
	 * Moves c by distance along bearing, in degrees clockwise from north, with the cosine part
	 * going to latitude. Meters per degree of latitude and of longitude are measured locally from
	 * a 0.001-degree step scaled by 1000, so the result is a flat approximation for short
	 * distances.
	 */
	public static Coordinate Offset( Coordinate c, double bearing, double distance ) {
		double toNorth         = 0.001;
		double toEast          = 0.001;
		double angularDistToNo = distance( c, new Coordinate( c.Latitude + toNorth, c.Longitude ) ) * 1000.0F;
		double angularDistToEa = distance( c, new Coordinate( c.Latitude, c.Longitude + toEast ) ) * 1000.0F;
		double angle           = ( bearing * Math.PI ) / 180.0;
		double ds              = distance * Math.cos( angle );
		double dv              = distance * Math.sin( angle );
		return new Coordinate( c.Latitude + ( ds / angularDistToNo ), c.Longitude + ( dv / angularDistToEa ) );
	}

	public static List<LatLng> convertCoordinateToLatLng( List<Coordinate> track ) {
		List<LatLng> result = new ArrayList<>();
		for ( Coordinate coordinate : track ) {
			result.add( new LatLng( coordinate.Latitude, coordinate.Longitude ) );
		}
		return result;
	}

	public static List<Coordinate> convertLatLngToCoordinate( List<LatLng> track ) {
		List<Coordinate> result = new ArrayList<>();
		for ( LatLng coordinate : track ) {
			result.add( new Coordinate( coordinate.latitude, coordinate.longitude ) );
		}
		return result;
	}

	/**
	 * Length is in meters from the first point. Returns null for an empty track, the first point for
	 * a length of 0 or less and the last point when length exceeds the track.
	 */
	public static Coordinate coordinateAtDistance( List<Coordinate> track, double length ) {
		if ( track.size() == 0 ) {
			return null;
		}
		Coordinate before   = track.get( 0 );
		double     distance = 0.0, before_distance = 0.0;

		for ( Coordinate coordinate : track ) {
			distance += distance( before, coordinate );
			if ( distance >= length ) {
				// Fraction of the current segment lying before length. For example, a 0-to-100 m
				// segment with length 60 gives 1 - 40/100 = 0.6. The first pass compares the first
				// point with itself, so a length of 0 or less takes the fallback of 1.
				double frac = distance > before_distance ? 1 - ( ( distance - length ) / ( distance - before_distance ) ) : 1;
				return interpolate( before, coordinate, frac );
			}
			before_distance = distance;
			before          = coordinate;
		}
		// we went beyond the end of the line..
		return track.get( track.size() - 1 );
	}

	public static List<Coordinate> coordinatesWithDistanceInBetween( List<Coordinate> track, double interval ) {
		List<Coordinate> result = new ArrayList<>();
		if ( track.size() == 0 || interval <= 0.0 ) { return result; }

		Coordinate before         = track.get( 0 );
		double     distance       = 0.0;
		double     before_length = 0.0;
		double     length        = interval;
		for ( Coordinate coordinate : track ) {
			distance += distance( before, coordinate );
			// Adds a point at every multiple of interval inside this segment, but not the first
			// point itself. For example, one 250 m segment with interval 100 yields fractions 0.4
			// and 0.8. The loop leaves before_length no greater than length, so the divisor below
			// is never zero.
			while ( distance > length ) {// insert as many points as necessary
				double frac = ( length - before_length ) / ( distance - before_length );
				result.add( new Coordinate( before.Latitude + ( ( coordinate.Latitude - before.Latitude ) * frac ), before.Longitude + ( ( coordinate.Longitude - before.Longitude ) * frac ) ) );
				length += interval;
			}
			before        = coordinate;
			before_length = distance;
		}
		return result;
	}

	public static float distance( Coordinate c1, Coordinate c2 ) {
		return PolylineUtil.distance( c1.Latitude, c1.Longitude, c2.Latitude, c2.Longitude );
	}

	public static Coordinate interpolate( Coordinate c1, Coordinate c2, double frac ) {
		return new Coordinate(
				c1.Latitude - ( frac * ( c1.Latitude - c2.Latitude ) ),
				c1.Longitude - ( frac * ( c1.Longitude - c2.Longitude ) )
		);
	}

	/**
	 Return all intermediate points from positie start, to position end
	 */
	public static List<Coordinate> pathBetweenDistances( List<Coordinate> track, double start, double end ) {
		List<Coordinate> result = new ArrayList<>();
		if ( track.size() == 0 ) { return result; }
		if ( start == end ) {
			result.add( coordinateAtDistance( track, start ) );
			return result;
		}
		double lower_bound = 0.0, upper_bound = 0.0;
		// Either order of start and end works; the result still runs in track order, from the
		// lower length to the upper one.
		if ( end < start ) {
			lower_bound = end;
			upper_bound = start;
		} else {
			lower_bound = start;
			upper_bound = end;
		}
		boolean in_bounds       = false;
		Coordinate before          = track.get( 0 );
		double     distance        = 0.0;
		double     before_distance = 0.0;

		for ( Coordinate coordinate : track ) {
			distance += distance( before, coordinate );

			// Example: points at 0, 100, 200 and 300 m with bounds 150 and 250 give an
			// interpolated point at 150, the original point at 200 and an interpolated point at
			// 250. A lower bound beyond the track adds nothing; an upper bound beyond it ends the
			// path at the last point.
			if ( ! in_bounds && distance >= lower_bound ) {
				in_bounds = true;
				double frac = distance > before_distance ? 1 - ( ( distance - lower_bound ) / ( distance - before_distance ) ) : 1;
				result.add( interpolate( before, coordinate, frac ) );
			}
			if ( in_bounds && distance > lower_bound && distance < upper_bound ) {
				result.add( coordinate );
			}
			if ( in_bounds && distance >= upper_bound ) {
				double frac = distance > before_distance ? ( upper_bound - before_distance ) / ( distance - before_distance ) : 1;
				result.add( interpolate( before, coordinate, frac ) );
				break;
			}

			before_distance = distance;
			before          = coordinate;
		}

		return result;
	}
}
