/*
 * Moves live-tracked participants forward along their race path between server updates, so markers
 * keep moving between position fetches. Once started, a one-second interval ticks on a background
 * scheduler and, while not paused, calls interpolatePositions on the manager's latest
 * GetPositionResponse. That call edits the positions in place and re-emits the same response,
 * which is posted to the EventBus on the main thread. The shared state is the manager reference,
 * the time of the last interpolation and the started and paused flags. start must be called with a
 * manager before any tick can reach interpolatePositions, and stop only pauses the ticks.
 */
package com.dornevik.eventapp.livetracking

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import nl.jalnedex.core.gis.Coordinate
import nl.jalnedex.core.gis.CoordinateUtil
import nl.jalnedex.core.gis.PolylineUtil
import nl.sybelix.common.util.DateUtil

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Interpolate the positions between calls.
 */
object LiveInterpolator {

    /**
     * Time the positions were last advanced. Each pass measures elapsed time from here, and
     * setMLastDataUpdate lets the caller reset it when fresh server data arrives.
     */
    private var mLastDataUpdate: Date? = null
    private var mElapsedSinceLastCalculationInMs: Long = 0
    private var observable: Observable<GetPositionResponse>? = null
    private var observer: Observer<GetPositionResponse>? = null

    private var manager: LiveTrackingManager? = null

    /**
     * True while now is before the configured live-tracking end time, and also true when no end
     * time is set, because null compared with false is not false.
     */
    private val isBeforeLiveTracking: Boolean
        get() {
            val now = Date()
            return ConfigManager.eventConfigurationModel.configuration.liveTrackingAvailableTillUtc?.let { now.before(it) } != false
        }

    internal var started: Boolean = false
    internal var paused: Boolean = true


    private fun getEstimatedPosition(position: LiveRacePosition, isAfterLiveTracking: Boolean) {

        val raceSummary = EventRacesModelHelper.getRaceSummary(position.raceId)
        if (raceSummary != null) {
            val path: List<Coordinate>? = CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(raceSummary.PathEncoded))

            if (path != null && path.isNotEmpty()) {

                val participantSummary = position.position

                val state = participantSummary.state
                // Participants in any of these states are not advanced, so their last known
                // coordinate and distance stay as they are.
                if (state == ParticipantSummary.State.DID_NOT_FINISH
                        || state == ParticipantSummary.State.DID_NOT_START
                        || state == ParticipantSummary.State.WAITING_GUNSHOT
                        || state == ParticipantSummary.State.DISQUALIFIED
                        || state == ParticipantSummary.State.FINISHED) {

                    return
                }

                // Km/u -> m/s
                val speedInMs = participantSummary.speedInKmH * (1000.0 / 60.0 / 60.0)

                // N_seconds sinds laatste model data update
                val deltaPosition = speedInMs * (mElapsedSinceLastCalculationInMs / 1000.0)


                // The map point is taken at the full distance. For example, 3.33 m/s over 1000 ms
                // gives 3.33 m, and a runner at 5000 m is placed at 5003.33 m along the path.
                val startingPoint = participantSummary.distanceFromStartInM.toDouble()
                val newPoint = CoordinateUtil.coordinateAtDistance(path, startingPoint + deltaPosition)
                participantSummary.latitude = newPoint!!.Latitude
                participantSummary.longitude = newPoint.Longitude

                // Only the whole-metre part of the step is added to the stored distance. In the
                // example above that adds 3, giving 5003.
                participantSummary.distanceFromStartInM = participantSummary.distanceFromStartInM + deltaPosition.toInt()

                // Keeps the stored distance within the race length. The coordinate used on the map
                // was already taken before this clamp.
                if (participantSummary.distanceFromStartInM > raceSummary.DistanceInM) {
                    participantSummary.distanceFromStartInM = raceSummary.DistanceInM
                }


                val startTimeUtc = participantSummary.startTimeUtc
                if (startTimeUtc == null) {
                    // Without a start time the elapsed race time is shown as zero. Otherwise it is
                    // the number of seconds from the start time to now.
                    participantSummary.interpolatedTimeFromStartInS = 0
                } else {
                    participantSummary.interpolatedTimeFromStartInS = DateUtil.getDateDiffInSeconds(startTimeUtc, Date()).toInt()
                }

            }
        }
    }

    /**
     * Returns an empty Observable when there is nothing to show or a server load is running, so
     * that tick emits nothing. It requires start to have set the manager, because the manager is
     * dereferenced with a non-null assertion.
     */
    internal fun interpolatePositions(): Observable<GetPositionResponse> {
        val isAfterLiveTracking = isBeforeLiveTracking

        val mGetPositionResponse = manager!!.mGetPositionResponse
        if (mGetPositionResponse==null || mGetPositionResponse.LiveRacePositions == null || manager?.isLoadingDataFromServer == true) {
            return Observable.empty()
        }


        // After the live-tracking end time, the positions are re-emitted without being moved.
        if (!isAfterLiveTracking) {
            return Observable.just(mGetPositionResponse)
        }

        // On the first pass the clock starts now, so the elapsed time is 0 and the data passes
        // through unchanged.
        if (mLastDataUpdate == null) {
            mLastDataUpdate = Date()
        }

        val now = Date()
        mElapsedSinceLastCalculationInMs = now.time - mLastDataUpdate!!.time
        if (mElapsedSinceLastCalculationInMs <= 0) {
            return Observable.just(mGetPositionResponse)
        }

        for (position in mGetPositionResponse.LiveRacePositions) {
            getEstimatedPosition(position, !isAfterLiveTracking)
        }
        // Resetting the clock after each pass makes the next step cover only the time since this
        // pass, so distance is not counted twice.
        mLastDataUpdate = Date()

        return Observable.just(mGetPositionResponse)
    }

    fun setMLastDataUpdate(mLastDataUpdate: Date?) {
        LiveInterpolator.mLastDataUpdate = mLastDataUpdate
    }

    /**
     * A second call after the first subscription only unpauses. The first call builds the interval
     * pipeline and the observer once and subscribes.
     */
    fun start(owner: LiveTrackingManager) {
        manager = owner

        if (started && observable != null) {
            paused = false
            return
        }


        if (observable == null) {
            // The interval starts at 0, so the first tick fires at once. Paused ticks are dropped
            // by the filter, but the interval keeps running.
            observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .filter { !paused }
                    .subscribeOn(Schedulers.computation())
                    .flatMap { interpolatePositions() }
                    .observeOn(AndroidSchedulers.mainThread())
        }

        if(observer == null) {
            observer = object : Observer<GetPositionResponse> {
                // started is set only here. Until the subscription happens, a repeated start call
                // takes the full path again.
                override fun onSubscribe(d: Disposable) {
                    started = true
                    Timber.d("onSubscribe")
                }

                override fun onNext(positionResponse: GetPositionResponse) {
                    EventBus.getDefault().post(positionResponse)
                }

                override fun onError(e: Throwable) {
                    Timber.e(e)
                }

                override fun onComplete() {

                }
            }
        }

        paused = false
        observable!!.subscribe(observer!!)


    }


    /**
     * Only pauses. The subscription stays alive, so a later start resumes it without subscribing
     * again.
     */
    fun stop() {
        paused = true
    }
}
