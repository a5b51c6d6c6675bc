/*
 * Decides whether a coordinate falls inside a hexagonal tile. It folds the point into one quadrant
 * around the tile centre, checks it against a bounding box, and then checks it against one sloped
 * edge whose extents come from CoordinateUtil.Offset as degree differences.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;

public class HexagonMap
{
	public static boolean CoordInHex(Coordinate coord, HexagonTile tile)
	{
		final double radius = tile.getRadius();
		final double xIntercept1 = tile.getRadius() * Math.cos(Math.PI / 6);
		final double xIntercept2 = xIntercept1 - tile.ratio * xIntercept1;
		final double yIntercept1 = CoordinateUtil.Offset(tile.getCenter(), 0, radius * 0.5).Latitude - tile.lat;
		final double yIntercept2 = CoordinateUtil.Offset(tile.getCenter(), 90, xIntercept2).Longitude - tile.lng;
		// Taking absolute differences mirrors every quadrant onto one, so a single corner test
		// covers all sloped edges.
		final double x = Math.abs(coord.Longitude - tile.lng);
		final double y = Math.abs(coord.Latitude - tile.lat);
		final double height = 2 * yIntercept1;
		
		if (x > yIntercept2 || y > height)
			return false;

		// The line through (0, height) and (yIntercept2, yIntercept1) cuts off the corner. With
		// yIntercept1 = 1 and yIntercept2 = 2, the point x = 1, y = 1 gives 4 - 1 - 2 = 1, so it
		// is inside, while x = 2, y = 1.5 gives 4 - 2 - 3 = -1, so it is outside.
		final double test = height * yIntercept2 - yIntercept1 * x - yIntercept2 * y;

		if (test >= 0)
			return true;

		return false;
	}

}
