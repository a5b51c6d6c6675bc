/*
 * Receives raw GPS fixes, filters them and turns accepted ones into distance, speed and data
 * points for the current run. onLocationChanged seeds a Kalman filter with the first fix. It then
 * drops fixes with negative accuracy, zero or repeated coordinates or implausible jumps, and can
 * smooth the rest. A fix is accepted when it is long overdue or passes the time and speed checks.
 * While the run is running, an accepted fix updates RunData and goes to the game, live-track and
 * waypoint managers, and on the main thread to weakly held listeners.
 */
package nl.jalnedex.core.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.correction.KalmanLatLongFilter;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.PermissionsManager;

import timber.log.Timber;

public class LocationManagerWrapper implements LocationListener
{
	public static final int WARM_UP_TIME_S = 20;
	/**
	 * Strength levels from getGpsStrength, ordered so isGpsStrengthOk can compare with >=.
	 */
	public static final int GPS_NONE = 0;
	public static final int GPS_VERYBAD = 1;
	public static final int GPS_BAD = 2;
	public static final int GPS_OK = 3;
	public static final int GPS_GOOD = 4;
	public static final int GPS_VERYGOOD = 5;
	final Random random = new Random();
	BaseApplication app;
	/**
	 * lastLocation is the latest fix seen, accepted or not; lastUsedLocation is the latest fix
	 * counted in the run and is the baseline for the time check.
	 */
	Location lastLocation;
	Location lastUsedLocation;
	double lastUsedSpeed = 0d;
	double _speedAvg = 0d;
	LocationManager locationManager;
	KalmanLatLongFilter _kalmanFilter;
	List<WeakReference<LocationUpdateListener>> listeners = new ArrayList<>();
	boolean _hasSignal = false;
	boolean _hasAcceptedMeasurement = false;
	/**
	 * Five-slot ring buffers for smoothed accepted speed in km/h and raw provider speed; each
	 * iterator counts up to 5 while filling and then stays between 5 and 9.
	 */
	double[] speedList = new double[5];
	int speedListIterator = 0;
	boolean isStarted = false;
	double[] rawSpeedList = new double[5];
	int rawSpeedListIterator = 0;
	double rawSpeedCurrent = 0;
	private WaypointManager _waypointManager;
	private LiveTrackManager _liveTrackManager;
	private AutoPauseListener autoPauseListener = new AutoPauseListener();

	/**
	 * The context must be an Activity or a Service, since anything else fails the cast; if it
	 * implements LocationUpdateListener it becomes the first listener.
	 */
	public LocationManagerWrapper(ContextWrapper ctx)
	{
		if (ctx instanceof Activity)
		{
			app = (BaseApplication) ((Activity) ctx).getApplication();
		} else
		{
			app = (BaseApplication) ((Service) ctx).getApplication();
		}

		_waypointManager = new WaypointManager(app);
		_liveTrackManager = app.getRunData().getLiveTrackManager();

		// The filter gets the maximum acceptable speed converted from km/h to m/s.
		_kalmanFilter = new KalmanLatLongFilter(((float) app.getMaxAcceptableSpeed()) / 3.6f);

		if (ctx instanceof LocationUpdateListener)
		{
			listeners.add(new WeakReference<LocationUpdateListener>((LocationUpdateListener) ctx));
		}

		if (locationManager == null)
		{
			locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		}
		Timber.d("Initializing");
	}

	private double getMovingAverageSpeed()
	{
		return _speedAvg;
	}

	private boolean isLongTimeNoData(float lastUpdateInSeconds)
	{
		return (lastUpdateInSeconds >= 10);
	}

	private boolean isPositionAcceptable(Location location)
	{
		// Rejects any fix within half a degree of latitude 0 and longitude 0.
		return !(location.getLatitude() <= 0.5 && location.getLatitude() >= -0.5 &&
				location.getLongitude() <= 0.5 && location.getLongitude() >= -0.5);
	}

	/**
	 * Example: maximum 30, last used speed 20, raw average 5 m/s (18 km/h). A 28 km/h fix passes
	 * because it is not above the maximum. A 35 km/h fix fails within 10 seconds, since 35/18 is
	 * about 1.9 and 35 is at least 30.
	 */
	private boolean isSpeedOk(double speed, long elapsedTime, float lastUpdateInSeconds)
	{
		// If it's the first speed, we assume it is OK
		if (lastUsedSpeed != 0)
		{
			// Is this speed higher than the acceptable speed AND is it 1.5x the previous speed?
			if (speed > BaseAppSettings.get().getMaxReasonableSpeed() &&
					Math.abs(speed / (rawSpeedCurrent * 3.6)) >= .5)
			{
				if (speed >= (1.5 * lastUsedSpeed))
				{
					if (!isLongTimeNoData(lastUpdateInSeconds))
						return false;
				}
			}
		}
		return true;
	}

	private boolean isTimeAcceptable(Location location)
	{
		if (lastUsedLocation != null)
		{
			// Requires at least 900 ms since the last counted fix; before any fix is counted,
			// every time passes.
			return (location.getTime() - ((double) lastUsedLocation.getTime()) >= 900);
		}
		return true;
	}

	private void logGpsEvent(String msg)
	{
		app.getRunData().appendDebugLogToComments(msg);
	}

	private void postLocationToListeners(final Location finalLocation)
	{
		if (listeners != null)
		{
			for (WeakReference<LocationUpdateListener> wr : listeners)
			{
				final LocationUpdateListener impl = wr.get();
				if (impl != null)
				{
					// Deliver the location on the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							impl.onLocationChanged(finalLocation);
						}
					});
				}
			}
		}
	}

	private void startListening()
	{
		try
		{
			// A minimum time and distance of zero request every GPS fix; a missing permission is
			// only logged.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (SecurityException e)
		{
			Timber.e(e);
		}
		isStarted = true;
	}

	/**
	 * While filling, averages only the written slots, so 2 then 4 gives 3; after five values the
	 * oldest slot is overwritten and all five are averaged. A negative result, one above 150, or a
	 * NaN or infinite one returns 0 and leaves rawSpeedCurrent unchanged.
	 */
	private double updateMovingAverageRawSpeed(double value)
	{
		double[] list = rawSpeedList;
		int iterator = rawSpeedListIterator;
		list[iterator % list.length] = value;

		double sum = 0.0;
		double speedAvg;

		if (rawSpeedListIterator < rawSpeedList.length)
		{
			for (int i = 0; i <= rawSpeedListIterator; i++)
			{
				sum += rawSpeedList[i];
			}
			speedAvg = sum / ((double) rawSpeedListIterator + 1);
			rawSpeedListIterator++;
		} else
		{
			for (int i = 0; i < rawSpeedList.length; i++)
				sum += rawSpeedList[i];

			speedAvg = sum / rawSpeedList.length;
			// Keeps the iterator within 5..9, so it stays out of the filling branch and its modulo
			// still picks the next slot: from 9 it becomes 0 + 5.
			rawSpeedListIterator = (rawSpeedListIterator + 1) % rawSpeedList.length;
			rawSpeedListIterator += rawSpeedList.length;
		}

		if (speedAvg < 0.0)
			return 0.0;
		if (speedAvg > 150.0)
			return 0.0;
		if (Double.isNaN(speedAvg))
			return 0.0;
		if (Double.isInfinite(speedAvg))
			return 0.0;

		rawSpeedCurrent = speedAvg;

		return speedAvg;
	}

	/**
	 * Same ring buffer as the raw average, for accepted speeds in km/h with a cap of 1000; a valid
	 * result is stored as _speedAvg.
	 */
	private double updateMovingAverageSpeed(double value)
	{
		double[] list = speedList;
		int iterator = speedListIterator;
		list[iterator % list.length] = value;

		double sum = 0.0;
		double speedAvg;

		if (speedListIterator < speedList.length)
		{
			for (int i = 0; i <= speedListIterator; i++)
			{
				sum += speedList[i];
			}
			speedAvg = sum / ((double) speedListIterator + 1);
			speedListIterator++;
		} else
		{
			for (int i = 0; i < speedList.length; i++)
				sum += speedList[i];

			speedAvg = sum / speedList.length;
			speedListIterator = (speedListIterator + 1) % speedList.length;
			speedListIterator += speedList.length;
		}

		if (speedAvg < 0.0)
			return 0.0;
		if (speedAvg > 1_000.0)
			return 0.0;
		if (Double.isNaN(speedAvg))
			return 0.0;
		if (Double.isInfinite(speedAvg))
			return 0.0;

		_speedAvg = speedAvg;

		return speedAvg;
	}

	public void addListener(LocationUpdateListener listener)
	{
		listeners.add(new WeakReference<LocationUpdateListener>(listener));
	}

	public int getGpsStrength()
	{
		// On an emulator the level is random, from 0 to 4.
		if (app.isEmulator())
		{
			return new Random().nextInt(5);
		}

		if (lastLocation != null)
		{
			Date now = new Date();
			float lastUpdate = (now.getTime() - lastLocation.getTime()) / 1000.0f;
			float accuracy = lastLocation.getAccuracy();

			// Age and accuracy must both be below a tier's limits; a fix 15 s old with 20 m
			// accuracy is GPS_GOOD, but with 30 m accuracy it is GPS_OK.
			float tad = Math.abs(lastUpdate);
			if (tad < 10 && accuracy < 10)
			{
				return GPS_VERYGOOD;
			} else if (tad < 20 && accuracy < 25)
			{
				return GPS_GOOD;
			} else if (tad < 30 && accuracy < 50)
			{
				return GPS_OK;
			} else if (tad < 60 && accuracy < 100)
			{
				return GPS_BAD;
			} else
			{
				return GPS_VERYBAD;
			}
		} else
		{
			return GPS_NONE;
		}
	}

	public boolean hasSignal()
	{
		return _hasSignal;
	}

	public boolean isGpsStrengthOk()
	{
		return getGpsStrength() >= GPS_OK;
	}

	public boolean isServiceEnabled()
	{
		if (locationManager == null)
			return false;

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onLocationChanged(Location loc)
	{
		// The raw average updates on every fix, including ones rejected later, and the jump and
		// speed checks compare against it.
		double v = loc.getSpeed();
		updateMovingAverageRawSpeed(v);

		// Interval and speed are measured from the last counted fix, or from the last seen fix
		// before any is counted.
		Location extraPoint = lastUsedLocation;
		if (lastLocation == null)
		{
			// Pass the first position to the Kalman filter to initiate it
			_kalmanFilter.SetState(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), loc.getTime());
		} else
		{
			if (extraPoint == null)
			{
				extraPoint = lastLocation;
			}

			if (loc.getAccuracy() < 0)
			{
				logGpsEvent("acc<0 | ");
			} else if (loc.getLatitude() == 0 && loc.getLongitude() == 0)
			{
				logGpsEvent("lat==lng==0 | ");
			} else if (loc.getLatitude() == lastLocation.getLatitude() && loc.getLongitude() == lastLocation.getLongitude())
			{
				logGpsEvent("identical latlng | ");
			} else
			{
				if (BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 2)
				{
					// Use Kalman filter if the error correction level is high enough
					loc = _kalmanFilter.Process(loc);
				}

				final float distanceChange = loc.distanceTo(extraPoint);
				// Equal timestamps give NaN or infinity, which is reset to 0 below.
				float iv = Math.abs((loc.getTime() - extraPoint.getTime()) / 1000f); // in seconden
				double is = distanceChange / iv; // in meters per seconde
				double id = is * 3.6; // in kmh

				if (Double.isNaN(id) || Double.isInfinite(id))
				{
					id = 0.0;
				}

				id = Math.max(0.0, id); // Prevent negative speeds; clamp to non-negative

				// Until one fix is accepted, a jump over 100 m is discarded but still becomes
				// lastLocation, so the next fix is measured from it.
				if (!_hasAcceptedMeasurement && distanceChange > 100) // more than 100 meters on first measurement
				{
					logGpsEvent("too jumpie |");
					lastLocation = loc;
					return;
				}

				// Reject a jump larger than the accuracy allows at the top speed, unless it is long ago and the speed fits
				final float topAllowedSpeed = Math.max(1, app.getMaxReasonableSpeed() / 3.6f);
				// Example: a top speed of 30 km/h is about 8.3 m/s. A 50 m jump in 2 s exceeds the
				// 16.7 m allowance by 33 m, so at 10 m accuracy with a gap under 60 s it is
				// rejected. The 1 m/s floor keeps the allowance above zero.
				if (loc.distanceTo(lastLocation) - topAllowedSpeed * Math.abs((loc.getTime() - lastLocation.getTime()) / 1000f) > loc.getAccuracy()
						&& (iv < 60 || Math.abs(id / (rawSpeedCurrent * 3.6)) > 1.25))
				{
					logGpsEvent("dist>acc (" + id + ") | ");
					lastLocation = loc;
					return;
				}

				_hasSignal = iv < 60; // don't beep if it was long ago
				_hasAcceptedMeasurement = true;

				if (_hasSignal)
				{
					if (listeners != null)
					{
						for (WeakReference<LocationUpdateListener> wr : listeners)
						{
							final LocationUpdateListener impl = wr.get();
							if (impl != null)
							{
								// Signal callbacks run synchronously on this thread, unlike the
								// location posts.
								impl.onSignalReceived(loc);
							}
						}
					}
				}

				autoPauseListener.handleLocationChanged(loc, id);

				// Count the position if it is usable and either long overdue or acceptable in time and speed
				final RunData runData = app.getRunData();
				boolean sn = isPositionAcceptable(loc);

				// A gap of 10 s or more accepts the fix without the time and speed checks.
				boolean isPositionAcceptable = isLongTimeNoData(iv);
				if (!isPositionAcceptable)
				{
					boolean isTimeAcceptable = isTimeAcceptable(loc);
					if (isTimeAcceptable)
					{
						boolean isSpeedAcceptable = isSpeedOk(id, runData.getRunningTime(), iv);
						if (isSpeedAcceptable)
						{
							isPositionAcceptable = true;
						}
					}
				}

				if (sn && isPositionAcceptable)
				{
					if (runData.isRunning())
					{
						double s = updateMovingAverageSpeed(id);

						// direct is the total including this step, taken before increaseDistance;
						// setSpeed runs first because the point reads getSpeed.
						float direct = runData.getDistance() + distanceChange;
						runData.increaseDistance(distanceChange); // AFSTAND
						runData.setSpeed(s); // SNELHEID

						DataPoint point = new DataPoint(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), loc.getAccuracy(), runData.getRunningTime(), direct, runData.getSpeed());
						runData.addDataPoint(point);

						app.getHardloopspelManager().handleNewDataPoint(point, distanceChange);

						// Live tracking, listeners and waypoints see only fixes that became data
						// points.
						_liveTrackManager.handleLocationUpdate(loc, point);

						postLocationToListeners(loc);

						_waypointManager.handleLocationUpdate(point);
					}

					// Counted fixes move the time and speed baselines even while the run is not
					// running.
					lastUsedLocation = loc;
					lastUsedSpeed = id;
				} else if (!isTimeAcceptable(loc))
				{
					logGpsEvent("time not ok |");
					Timber.v("Location rejected due to time (" + loc.getTime() + " vs. " + extraPoint.getTime() + ").");
				} else if (!isSpeedOk(id, runData.getRunningTime(), iv))
				{
					logGpsEvent("speed not ok |");
					Timber.v("Location rejected due to speed (" + id + ").");
				}
			}
		}

		// Each fix that gets here becomes the baseline for the next duplicate and jump checks.
		lastLocation = loc;
	}

	/**
	 * Only for testing purposes
	 */
	public void pushTestLocation()
	{
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(52.08545);
		loc.setLongitude(5.16851);
		loc.setLatitude(52.101014);
		loc.setLongitude(5.185547);
		loc.setAltitude(100);

		// Continues from the last fix so test points form a track; multi shrinks the random step
		// when the activity is 2.
		if (lastLocation != null)
		{
			loc = new Location(lastLocation);
		}

		float multi = 20.85f;

		if (BaseAppSettings.get().getActiviteit() == 2)
			multi = 1.5f;

		loc.setLongitude(loc.getLongitude() + (0.0002f * multi) * (random.nextDouble() - 0.3f));
		loc.setLatitude(loc.getLatitude() + (0.00008f * multi) * (random.nextDouble() - 0.2f));
		loc.setAltitude(loc.getAltitude() + 1f * multi * (random.nextDouble() - 0.45f));
		loc.setTime(new Date().getTime());

		loc.setAccuracy((float) (random.nextDouble() * 20));
		if (lastLocation != null)
		{
			double d = loc.distanceTo(lastLocation);
			double time = loc.getTime() - lastLocation.getTime();
			// Speed comes from the distance over the elapsed milliseconds.
			double is = (d / (time * 0.001)); // in meters per seconde
			loc.setSpeed((float) (is * 3.6)); // in kmh

		}

		onLocationChanged(loc);
	}

	// Internal listener management

	public void removeListener(LocationUpdateListener listener)
	{
		Iterator<WeakReference<LocationUpdateListener>> it = listeners.iterator();
		while (it.hasNext())
		{
			if (it.next().get() == listener)
				it.remove();
		}
	}

	public void reset()
	{
		// Clears the counted-fix baseline and raw-speed state; the smoothed-speed buffer keeps its
		// position, and lastLocation is kept.
		lastUsedLocation = null;
		lastUsedSpeed = 0f;
		_speedAvg = 0f;
		rawSpeedListIterator = 0;
		rawSpeedCurrent = 0;
	}

	/**
	 * @see android.location.LocationListener#onProviderDisabled(String)
	 */
	@Override
	public void onProviderDisabled(String provider)
	{
	}

	/**
	 * @see android.location.LocationListener#onProviderEnabled(String)
	 */
	@Override
	public void onProviderEnabled(String provider)
	{
	}

	/**
	 * @see android.location.LocationListener#onStatusChanged(String, int,
	 * Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public void stopListening()
	{
		if (isStarted)
		{
			Timber.d("STOP");
			try
			{
				locationManager.removeUpdates(this);
			} catch (SecurityException e)
			{
				Timber.e(e);
			}

			PermissionsManager.resetAskingForPermissions();
			// With the manager and last fix dropped, the next tryStartListening fetches the
			// service again and the first new fix reseeds the Kalman filter.
			locationManager = null;
			lastLocation = null;
			isStarted = false;
		}
	}

	public void tryStartListening(ContextWrapper ctx)
	{
		// When already started, the permission check is skipped and startListening registers
		// again. Without permission, permissions are requested only for an Activity context, and
		// listening does not start.
		if (!isStarted)
		{
			if (locationManager == null)
			{
				locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			}
			Timber.d("START");
			boolean result = PermissionsManager.hasGPSPermissions(app);
			if (!result)
			{
				if (ctx instanceof Activity)
				{
					PermissionsManager.requestGPSPermissions((Activity) ctx);
				}
				return;
			}
		}

		startListening();
	}

	// Internal change listeners

	public <T> void removeListener(T listener)
	{
		// Matches by identity, so any object can be passed; only references to that same instance
		// are removed.
		Iterator<WeakReference<LocationUpdateListener>> it = listeners.iterator();
		while (it.hasNext())
		{
			WeakReference<LocationUpdateListener> reference = it.next();
			if (reference.get() == listener)
				it.remove();
		}
	}
}
