/*
 * Turns a failed participant search into an empty result stream: the error is logged, a no-network
 * message is posted to the fragment on the UI thread, and nothing is emitted. Its type matches
 * RxJava's error-to-Observable functions.
 */
package com.dornevik.eventapp.livetracking.overview

import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import timber.log.Timber

class ParticipantSearchErrorHandler internal constructor(private val fragment: LiveTrackingOverviewFragment) : Function<Throwable, ObservableSource<out FindParticipantsResponse>> {
    override fun apply(throwable: Throwable): Observable<FindParticipantsResponse> {
        Timber.e(throwable)
        val activity = fragment.activity as BaseActivity?

            if (activity != null && fragment.isAdded) {
                activity.runOnUiThread {
                    val string = fragment.getString(R.string.event_timing_live_tracking_no_network)
                    fragment.showNoResults(string)
                }
            }

        // Returning an empty Observable instead of rethrowing means the error does not travel
        // further down the stream.
        return Observable.empty<FindParticipantsResponse>()
    }
}
