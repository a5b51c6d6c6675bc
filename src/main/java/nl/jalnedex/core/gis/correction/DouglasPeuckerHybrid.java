package nl.jalnedex.core.gis.correction;

import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

/**
 * A hybrid version of the Douglas-Peucker algorithm
 * which uses the accuracy in the datapoint as the minimum distance for keeping a point
 */
public class DouglasPeuckerHybrid {
	/**
	 * There is no fixed tolerance: a point must be farther from the line than both 10 m and its
	 * own accuracy.
	 */
	public static List<DataPoint> DouglasPeuckerReduction( List<DataPoint> Points ) {
		if ( Points == null || Points.size() < 3 ) {
			return Points;
		}
		int firstPoint = 0;
		int lastPoint  = Points.size() - 1;

		List<Integer> pointIndicesToKeep = new LinkedList<>();
		pointIndicesToKeep.add( firstPoint );
		pointIndicesToKeep.add( lastPoint );

		// Stops at index 0 when every point equals the first, so the recursion gets an empty
		// range.
		while ( lastPoint > 0 && Points.get( 0 ).equals( Points.get( lastPoint ) ) ) {
			lastPoint--;
		}

		DouglasPeuckerReduction( Points, firstPoint, lastPoint, pointIndicesToKeep, 0 );

		List<DataPoint> returnPoints = new LinkedList<>();
		for ( Integer index : pointIndicesToKeep ) {
			returnPoints.add( Points.get( index ) );
		}
		return returnPoints;
	}

	/**
	 Distance of pt to the line from lineStart to lineEnd, in degrees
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
	 * Angle that an arc of accuracy meters spans: 10 m gives about 0.0000899 degrees. Accuracy
	 * above the earth radius gives NaN, and such a point is never picked.
	 */
	public static double accuracyToDegrees( double accuracy ) { // in meter
		double RADIUS_EARTH_MS = 6371000.0;// mean radius, in m
		double asin            = Math.asin( accuracy / RADIUS_EARTH_MS );
		return ( Math.toDegrees( asin ) );
	}

	private static void DouglasPeuckerReduction( List<DataPoint> Points, Integer firstPoint, Integer lastPoint, List<Integer> pointIndicesToKeep, int depth ) {
		Double maxDistance    = 0.0;
		Integer indexFarthest = 0;

		for ( Integer index = firstPoint; index < lastPoint; index++ ) {
			Double distance = PerpendicularDistance( Points.get( firstPoint ), Points.get( lastPoint ), Points.get( index ) );

			// Only keep a point whose distance exceeds its accuracy (and at least 10 m)
			if ( ( distance > maxDistance ) && ( distance > Math.max( accuracyToDegrees( 10 ), accuracyToDegrees( Points.get( index ).accuracy ) ) ) ) {
				maxDistance = distance;
				indexFarthest = index;
			}
		}

		// indexFarthest stays 0 unless some point passed the threshold, so this also acts as the
		// tolerance check.
		if ( indexFarthest != 0 && depth < 50 ) {
			pointIndicesToKeep.add( indexFarthest );

			DouglasPeuckerReduction( Points, firstPoint, indexFarthest, pointIndicesToKeep, depth + 1 );
			DouglasPeuckerReduction( Points, indexFarthest, lastPoint, pointIndicesToKeep, depth + 1 );
		}
	}
}
