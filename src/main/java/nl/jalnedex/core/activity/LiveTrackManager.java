/*
 * Sends the runner's position to a live-tracking server and reacts to what the server sends back.
 * handleLocationUpdate is called for each data point; it throttles posts to one per 15 seconds of
 * running time. It uses the event-app endpoint for variant 102 and the activity LiveUpdate
 * endpoint otherwise. Start, pause and stop go only to the activity service, and their LiveModel
 * responses, like LiveUpdate's, pass through handleLiveResult. The static mLiveTrackId is shared
 * by all instances and is sent back on later LiveUpdate calls.
 */
package nl.jalnedex.core.activity;

import android.location.Location;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.api.models.PostPositionRequest;
import nl.jalnedex.core.api.service.ActivityServiceApi;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LiveModel;
import nl.sybelix.common.util.MathUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class LiveTrackManager {

	private BaseApplication mApp;

	public LiveTrackManager(BaseApplication app) {
		mApp = app;
	}

	/**
	 * The server's track id is taken only when nonzero, so a response without one keeps the
	 * current id. A PlayCheerSoundId above 0 wins over HasCheer; otherwise a cheer picks the like,
	 * message (non-empty status) or plain variant, in that order. Both cheer paths notify the hub
	 * so listeners can refresh.
	 */
	private void handleLiveResult(LiveModel liveModel) {
		if (liveModel != null) {
			if (liveModel.LiveTrackId != 0) {
				mLiveTrackId = liveModel.LiveTrackId;
			}

			if (liveModel.PlayCheerSoundId > 0) {
				mApp.getAudioCoach().liveAanmoedigingOntvangen(liveModel.PlayCheerSoundId);
				ActivityNotificationHub.getInstance().notifyLiveStatusUpdate();
			} else if (liveModel.HasCheer) {
				if (liveModel.IsFacebookLike()) {
					mApp.getAudioCoach().liveAanmoedigingLikeOntvangen();
				} else if (liveModel.status != null && liveModel.status.length() > 0) {
					mApp.getAudioCoach().liveAanmoedigingBerichtOntvangen();
				} else {
					mApp.getAudioCoach().liveAanmoedigingOntvangen();
				}

				ActivityNotificationHub.getInstance().notifyLiveStatusUpdate();
			}
		}
	}

	private void handleLocationUpdateEventApp(RunData runData, Location location, double liveSpeedInKmh) {
		// Combines the fix with the run's totals; the fix time in milliseconds becomes a UTC
		// DateTime before conversion to a Date.
		PostPositionRequest request = new PostPositionRequest();
		request.Acc = Math.round(location.getAccuracy());
		request.Alt = MathUtils.round(location.getAltitude());
		request.Cad = runData.previousCadence;
		request.Date = new DateTime(location.getTime(), DateTimeZone.UTC).toDate();
		request.Device = mApp.getDeviceGuid();
		request.Dist = runData.getDistance();
		request.Hr = runData.getHeartBpm();
		request.Lat = location.getLatitude();
		request.Lon = location.getLongitude();
		request.Spd = liveSpeedInKmh;
		request.Time = runData.getRunningTime();
		request.User = mApp.getUserGuid();

		if (mApp instanceof EventAppListener) {
			request.RegId = ((EventAppListener) mApp).getRegistrationId();
		} else {
			request.RegId = null;
		}

		int eventId = ((EventAppListener)mApp).getEventId();
		// Subscribing and observing on the io scheduler keeps the network call off the caller's
		// thread; the response body is ignored and only errors are logged.
		RetrofitApiClient.getEventAppService().postLiveTrackingPositionUpdate(eventId, request)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new Observer<GenericModel>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(GenericModel value) {

			}

			@Override
			public void onError(Throwable e) {
				Timber.e(e);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void handleLocationUpdateJalneDex(RunData runData, Location location, double liveSpeedInKmh) {
		String regId = null;
		if (mApp instanceof EventAppListener) {
			regId = ((EventAppListener) mApp).getRegistrationId();
		} else {
			regId = null;
		}

		// A track id of 0 is sent as null, so updates before any server response carry no id; the
		// response is handled on an io thread.
		RetrofitApiClient.getActivityService().LiveUpdate(runData.getRunningTime(),
				runData.getDistance(), liveSpeedInKmh, location.getLatitude(), location.getLongitude(),
				location.getAltitude(), Math.round(location.getAccuracy()),
				mLiveTrackId != 0 ? Integer.valueOf(mLiveTrackId) : null, regId)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new Observer<LiveModel>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(LiveModel value) {
					handleLiveResult(value);
				}

				@Override
				public void onError(Throwable e) {
					Timber.e(e);
				}

				@Override
				public void onComplete() {

				}
			});

	}

	public void handleLocationUpdate(Location location, DataPoint point) {
		RunData runData = mApp.getRunData();

		// Starts from the run's current speed; once a previous live point exists, the speed is
		// computed instead from the distance and time differences between that point and this one.
		double liveSpeedInKmh = runData.getSpeed();

		if (runData.previousLiveUpdatePoint != null) {
			DataPoint p2 = runData.previousLiveUpdatePoint;
			liveSpeedInKmh = RunData.calculateSpeed(p2.afstandInMeters - point.afstandInMeters,
					p2.tijdInSecondes - point.tijdInSecondes);
		}

		// Variant 102 is the event app
		boolean doLive = BaseAppSettings.get().enableLiveTracking() || mApp.getApplicationVariant() == 102;
		// Example: with the last post at 30 s of running time, an update at 40 s is skipped and
		// one at 45 s is sent. The time and point are stored after sending, so the next interval
		// is measured from here.
		if (doLive && runData.getRunningTime() >= runData.previousLiveUpdateInSecondes + 15) {
			if (mApp.getApplicationVariant() == 102) {
				handleLocationUpdateEventApp(runData, location, liveSpeedInKmh);
			} else {
				handleLocationUpdateJalneDex(runData, location, liveSpeedInKmh);
			}

			runData.previousLiveUpdateInSecondes = runData.getRunningTime();
			runData.previousLiveUpdatePoint = point;
		}
	}

	/**
	 * The event-app variant sends no pause, start or stop; failures of these calls are dropped
	 * silently.
	 */
	public void pauseLiveTrack() {
		if (mApp.getApplicationVariant() == 102) {
			return;
		}

		if (BaseAppSettings.get().enableLiveTracking()) {
			ActivityServiceApi.LivePause(new ApiCallback<LiveModel>() {
				@Override
				public void onSuccess(LiveModel liveModel) {
					handleLiveResult(liveModel);
				}

				@Override
				public void onFailure(Throwable failure) {
				}
			});
		}
	}

	public void startLiveTrack() {
		if (mApp.getApplicationVariant() == 102) {
			return;
		}

		RunData runData = mApp.getRunData();

		if (BaseAppSettings.get().enableLiveTracking()) {
			// Parcours 0 is sent when the run has no inschrijving or it carries no ParcoursId.
			int parcoursId = 0;
			if (runData.hasInschrijving() && runData.getInschrijving().ParcoursId != null) {
				parcoursId = runData.getInschrijving().ParcoursId.intValue();
			}

			ActivityServiceApi.LiveStart(parcoursId, new ApiCallback<LiveModel>() {
				@Override
				public void onSuccess(LiveModel liveModel) {
					handleLiveResult(liveModel);
				}

				@Override
				public void onFailure(Throwable failure) {
				}
			});
		}
	}

	public void stopLiveTrack() {
		if (mApp.getApplicationVariant() == 102) {
			return;
		}

		if (BaseAppSettings.get().enableLiveTracking()) {
			ActivityServiceApi.LiveStop(new ApiCallback<LiveModel>() {
				@Override
				public void onSuccess(LiveModel liveModel) {
					handleLiveResult(liveModel);
				}

				@Override
				public void onFailure(Throwable failure) {
				}
			});
		}
	}

	/**
	 * Static, so the track id outlives any single instance; 0 means no id yet.
	 */
	private static int mLiveTrackId;
}
