/*
 * Runs as a scheduled job that has ConfigApi fetch the server configuration into the cache, then
 * sets up geofences from the returned model in a coroutine on the default dispatcher. Both the
 * success path and the error path finish the job without asking for a reschedule.
 */
package com.dornevik.eventapp.geofence.config

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.dornevik.eventapp.config.ConfigApi
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.geofence.GeoFenceManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ConfigJobService : JobService() {
    override fun onStartJob(job: JobParameters): Boolean {
        Timber.d("We're running the job!!!")

        val configApi = ConfigApi(
            object : ConfigApi.ConfigApiListener {
                override fun onSuccess(model: EventConfigurationModel) {
                    // The job is finished once the geofences are set up.
                    GlobalScope.launch {
                        GeoFenceManager.setupGeoFences(this@ConfigJobService, model)
                        jobFinished(job, false)
                    }
                }

                override fun onError() {
                    jobFinished(job, false)
                }
            })

        configApi.getConfigFromServerToStoreInCache(this)

        // Returning true tells the dispatcher that work continues asynchronously until jobFinished
        // is called.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        Timber.d("Job %s stopped", job.tag)
        // Returning true asks the dispatcher to retry the stopped job.
        return true
    }
}
