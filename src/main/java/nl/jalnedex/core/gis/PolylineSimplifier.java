package nl.jalnedex.core.gis;

import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

public class PolylineSimplifier {
	public static List<DataPoint> DouglasPeuckerReduction( List<DataPoint> Points ) {
		// Tolerance is in degrees; 0.000015 degree latitude is about 1.7 m.
		return DouglasPeuckerReduction( Points, 0.000015 );// 1 grad latitude is ongeveer een variatie van ongeveer 100 kilometer/?
	}

	/**
	 * Treats longitude as x and latitude as y in a flat plane, so the result is in degrees.
	 * Longitude is not scaled by latitude. A zero-length base gives NaN or Infinity.
	 */
	public static Double PerpendicularDistance( DataPoint lineStart, DataPoint lineEnd, DataPoint pt ) {
		//Area formel = 1/2 * abs(x1 * y2 + x2 * y3 + x3 * y1 - x2 * y1 - x3 * y2 - x1 * y3)
		Double area = Math.abs( 0.5 * ( lineStart.longitude * lineEnd.latitude + lineEnd.longitude * pt.latitude + pt.longitude * lineStart.latitude - lineEnd.longitude * lineStart.latitude - pt.longitude * lineEnd.latitude - lineStart.longitude * pt.latitude ) );
		//Länge Grundseite :
		Double bottom = Math.sqrt( Math.pow( lineStart.longitude - lineEnd.longitude, 2 ) + Math.pow( lineStart.latitude - lineEnd.latitude, 2 ) );
		//Höhe Dreieck = Gesuchte Distanz = Fläche/(0.5*Grundseite)
		//die Formel würde "Height = area / (.5 * bottom)" lauten, allerdings ist .5 * bottom dasselbe wie bottom/2
		Double height = area / bottom * 2;

		return height;
	}

	/**
	 * Returns the same list when it is null or has fewer than 3 points. Kept points follow
	 * insertion order (first, last, then split points depth-first) and are not sorted by index.
	 */
	public static List<DataPoint> DouglasPeuckerReduction( List<DataPoint> Points, Double Tolerance ) {
		if ( Points == null || Points.size() < 3 ) {
			return Points;
		}
		int firstPoint = 0;
		int lastPoint  = Points.size() - 1;

		List<Integer> pointIndicesToKeep = new LinkedList<>();
		//Add the first and last index to the keepers
		pointIndicesToKeep.add( firstPoint );
		// The original last index stays kept even when trailing duplicates are dropped from the
		// search below.
		pointIndicesToKeep.add( lastPoint );

		// Points equal to the first are skipped so a closed loop does not split on a zero-length
		// base. If every point is equal, this stops at -1 and nothing is added.
		while ( lastPoint >= 0 && Points.get( 0 ).equals( Points.get( lastPoint ) ) ) {
			lastPoint--;
		}

		DouglasPeuckerReduction( Points, firstPoint, lastPoint, Tolerance, pointIndicesToKeep, 0 );

		List<DataPoint> returnPoints = new LinkedList<>();
		for ( Integer index : pointIndicesToKeep ) {
			returnPoints.add( Points.get( index ) );
		}
		return returnPoints;
	}

	private static void DouglasPeuckerReduction( List<DataPoint> Points, Integer firstPoint, Integer lastPoint, Double tolerance, List<Integer> pointIndicesToKeep, int depth ) {
		Double maxDistance = 0.0;
		Integer indexFarthest = 0;

		// The first point has zero height, and ties keep the earliest index because the comparison
		// is strict.
		for ( Integer index = firstPoint; index < lastPoint; index++ ) {
			Double distance = PerpendicularDistance( Points.get( firstPoint ), Points.get( lastPoint ), Points.get( index ) );
			if ( distance > maxDistance ) {
				maxDistance = distance;
				indexFarthest = index;
			}
		}

		// maxDistance > tolerance prevents too many parts in reduction
		// indexFarthest != 0 prevents cycle with currentPoint == indexFarthest
		// depth < 50 prevents stackoverflow on complex polygons
		if ( ( maxDistance > tolerance ) && ( indexFarthest != 0 ) && ( depth < 50 ) ) {
			//Add the largest point that exceeds the tolerance
			pointIndicesToKeep.add( indexFarthest );

			// Each half shares indexFarthest as an endpoint, so that index is never added twice.
			DouglasPeuckerReduction( Points, firstPoint, indexFarthest, tolerance, pointIndicesToKeep, depth + 1 );
			DouglasPeuckerReduction( Points, indexFarthest, lastPoint, tolerance, pointIndicesToKeep, depth + 1 );
		}
	}
}
