/*
 * Keeps one cached EventRacesModel for the app's current event id, loaded through
 * EventInfoServiceApi.GetEventTracks. getEventRacesModel hands back the cache when present and
 * otherwise starts a fetch. The requestRunning flag lets only one fetch run at a time, so a caller
 * who arrives while a fetch is in flight gets no callback. reset empties the cache and refills it
 * in the background.
 */
package com.dornevik.eventapp.maphelpers

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import nl.sybelix.common.api.ApiCallback
import timber.log.Timber

object EventRacesModelHelper {
    /**
     * Set before the API call and cleared in both callbacks, so a failed fetch still allows a
     * later retry.
     */
    private var requestRunning = false

    private var eventRacesModel: EventRacesModel? = null

    private fun getRace(listener: listener?){
        if(!requestRunning) {
            requestRunning = true
            // Throws if the app has no event id yet.
            val eventId = EventApp.getApp().eventId!!
                    EventInfoServiceApi.GetEventTracks(eventId, object : ApiCallback<EventRacesModel>() {
                override fun onFailure(error: Throwable) {
                    Timber.e(error)
                    listener?.onError()
                    requestRunning = false
                }

                override fun onSuccess(model: EventRacesModel) {
                    eventRacesModel = model
                    listener?.onSuccess(model)
                    requestRunning = false
                }
            })
        }
    }

    fun getEventRacesModel(listener: listener?){
        if(eventRacesModel == null){
            getRace(listener)
        }else{
            // Answers synchronously, inside this call, unlike the fetch path.
            listener?.onSuccess(eventRacesModel!!)
        }
    }

    fun getRaceSummary(raceid: Int) : EventRacesModel.EventRaceSummary?{
        // Stays null until a fetch has succeeded; no fetch is started here.
        if(eventRacesModel == null){
            return null
        }

        return eventRacesModel!!.getRaceById(raceid)
    }

    fun reset(){
        eventRacesModel = null
        // Passing no listener means the result only fills the cache; if a fetch is already
        // running, no new one starts.
        getRace(null)
    }

    interface listener{
        fun onSuccess(eventRacesModel: EventRacesModel)
        fun onError()
    }
}
