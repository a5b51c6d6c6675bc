/*
 * Process-wide static store for the current workout. It holds the list of recorded data points
 * with its count and latest entry, a separately held current point, and three lists of interval
 * buckets: intervals, tussentijden and oefeningen. Each field group has its own lock object, taken
 * one at a time, so an update that touches several groups, like addDataPoint, is made of separate
 * locked steps. The getCopyOf methods return snapshots taken under the lock, while the plain
 * getters hand out the live collections.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;
import java.util.LinkedList;

public class DataPointSafe {
    private static final ArrayList<DataPoint> _dataPoints = new ArrayList<DataPoint>();
    private static final Object _lockForList = new Object();
    /**
     * Kept alongside the list so getListSize can answer under its own lock. addDataPoint and reset
     * keep it equal to the list length.
     */
    private static int _size = 0;
    private static final Object _lockForSize = new Object();
    /**
     * Set only by storeInSafe and read by retreiveFromSafe. It is independent of the point list
     * and is cleared by reset.
     */
    private static DataPoint _current = null;
    private static final Object _lockForCurrent = new Object();
    private static DataPoint _latest = null;
    private static final Object _lockForLatest = new Object();

    private static final LinkedList<IntervalBucket> _intervalList = new LinkedList<IntervalBucket>();
    private static int _intervalSize = 0;
    private static final Object _lockForIntervalList = new Object();
    private static final LinkedList<IntervalBucket> _tussentijdenList = new LinkedList<IntervalBucket>();
    private static int _tussentijdSize = 0;
    private static final Object _lockForTussentijdList = new Object();
    /**
     * Not cleared by reset; only clearOefeningen empties it.
     */
    private static final LinkedList<IntervalBucket> _oefeningList = new LinkedList<IntervalBucket>();
    private static final Object _lockForOefeningList = new Object();

    public static void addDataPoint(DataPoint point) {
        synchronized (_lockForList) {
            _dataPoints.add(point);
        }
        synchronized (_lockForLatest) {
            _latest = point;
        }
        synchronized (_lockForSize) {
            _size++;
        }
    }

    public static void addInterval(IntervalBucket interval) {
        synchronized (_lockForIntervalList) {
            _intervalList.add(interval);
            _intervalSize++;
        }
    }

    public static void addOefening(IntervalBucket oefening) {
        synchronized (_lockForOefeningList) {
            _oefeningList.add(oefening);
        }
    }

    /**
     * A tussentijd goes into its own list and is also inserted into the interval list, so
     * getIntervalSize counts it too.
     */
    public static void addTussentijd(IntervalBucket tussentijd) {
        synchronized (_lockForTussentijdList) {
            _tussentijdenList.add(tussentijd);
        }
        DataPointSafe.injectTussentijdInIntervalList(tussentijd);
    }

    public static void clearIntervallen() {
        synchronized (_lockForIntervalList) {
            _intervalList.clear();
            _intervalSize = 0;
        }
    }

    public static void clearOefeningen() {
        synchronized (_lockForOefeningList) {
            _oefeningList.clear();
        }
    }

    /**
     * Shallow snapshot: the list is new, but the DataPoint objects are shared with the store.
     */
    public static LinkedList<DataPoint> getCopyOfDataPoints() {
        synchronized (_lockForList) {
            LinkedList<DataPoint> result = new LinkedList<DataPoint>();
            result.addAll(_dataPoints);
            return result;
        }
    }

    public static LinkedList<IntervalBucket> getCopyOfIntervals() {
        synchronized (_lockForIntervalList) {
            LinkedList<IntervalBucket> result = new LinkedList<IntervalBucket>();
            result.addAll(_intervalList);
            return result;
        }
    }

    public static LinkedList<IntervalBucket> getCopyOfTussentijden() {
        synchronized (_lockForTussentijdList) {
            LinkedList<IntervalBucket> result = new LinkedList<IntervalBucket>();
            result.addAll(_tussentijdenList);
            return result;
        }
    }

    public static ArrayList<DataPoint> getDataPoints() {
        synchronized (_lockForList) {
            return _dataPoints;
        }
    }

    public static int getIntervalSize() {
        synchronized (_lockForIntervalList) {
            return _intervalSize;
        }
    }

    public static LinkedList<IntervalBucket> getIntervals() {
        synchronized (_lockForIntervalList) {
            return _intervalList;
        }
    }

    public static DataPoint getLatestDataPoint() {
        synchronized (_lockForLatest) {
            return _latest;
        }
    }

    public static int getListSize() {
        synchronized (_lockForSize) {
            return _size;
        }
    }

    public static LinkedList<IntervalBucket> getOefeningen() {
        synchronized (_lockForOefeningList) {
            return _oefeningList;
        }
    }

    /**
     * Inserts before the last element rather than at the end, so the last interval stays last.
     * With intervals [A, B], a tussentijd T gives [A, T, B]; on an empty list T is simply
     * appended. Either way the size counter grows by one.
     */
    public static void injectTussentijdInIntervalList(IntervalBucket tussentijd) {
        synchronized (_lockForIntervalList) {
            if (DataPointSafe._intervalList.size() == 0) {
                DataPointSafe._intervalList.add(tussentijd);
                DataPointSafe._intervalSize++;
            } else {
                DataPointSafe._intervalList.add(DataPointSafe._intervalList.size() - 1, tussentijd);
                DataPointSafe._intervalSize++;
            }
        }
    }

    /**
     * Clears the current point, the points, the count, the latest point, the tussentijden and the
     * intervals, but leaves the oefening list alone. clearIntervallen takes the interval lock
     * itself, after the tussentijd lock has been released.
     */
    public static void reset() {
        synchronized (_lockForCurrent) {
            _current = null;
        }
        synchronized (_lockForList) {
            _dataPoints.clear();
        }
        synchronized (_lockForSize) {
            _size = 0;
        }
        synchronized (_lockForLatest) {
            _latest = null;
        }
        synchronized (_lockForTussentijdList) {
            _tussentijdenList.clear();
            _tussentijdSize = 0;
        }
        DataPointSafe.clearIntervallen();
    }

    public static DataPoint retreiveFromSafe() {
        synchronized (_lockForCurrent) {
            return _current;
        }
    }

    public static void storeInSafe(DataPoint point) {
        synchronized (_lockForCurrent) {
            _current = point;
        }
    }
}
