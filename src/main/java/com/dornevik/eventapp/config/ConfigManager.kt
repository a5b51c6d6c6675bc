package com.dornevik.eventapp.config

import android.os.Handler

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.series.SeriesAppSettingsHelper

import java.io.File
import java.io.IOException
import java.util.Date

import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Singleton that handles EventConfigModel initialization and loading from different sources. Will know whether to load
 * for example a subevent or regular config.
 */
object ConfigManager : ConfigApi.ConfigApiListener {
    override fun onError() {
        Timber.e("Error getting configmodel from API!!")
    }

    override fun onSuccess(eventConfigurationModel: EventConfigurationModel) {
        if (cachedParentModel != null) {
            //If there's a cached model, but the last modified for the new one is later than the one we have, then notify of new model.
            if (eventConfigurationModel.configuration.lastModifiedUtc!!.after(cachedParentModel!!.configuration.lastModifiedUtc)) {
                Timber.d("Config model loaded and new(er), posting to eventbus.")
                EventBus.getDefault().post(eventConfigurationModel)
            } else {
                Timber.d("Not posting model to eventbus, not newer than the one we already have.")
            }
        } else {
            Timber.d("Config model loaded and new(er), posting to eventbus.")
            EventBus.getDefault().post(eventConfigurationModel)
        }

        // The incoming model replaces the cached parent even when it is not newer. Only the post
        // is skipped.
        cachedParentModel = eventConfigurationModel
        cachedChildModel = null
    }

    private var cachedParentModel: EventConfigurationModel? = null
    private var cachedChildModel: EventConfigurationModel? = null
    /**
     * The manager is its own listener, so server results pass through the newer-than check in
     * onSuccess.
     */
    val configApi: ConfigApi = ConfigApi(ConfigManager)

    /**
     * Method to reset the child event.
     */
    fun resetSelectedChildEvent() {
        cachedChildModel = null
    }

    private fun getChildEvent(subEventId: Int): EventConfigurationModel? {
        return synchronized(this) {
            if (cachedChildModel == null) {
                // Throws if no parent has been loaded. getEventConfigurationModel loads the parent
                // before calling this.
                val parent = cachedParentModel ?: throw NullPointerException()
                var child: EventConfigurationModel? = null
                var foundDupes = false
                // Only a single matching sub event is accepted; duplicates yield no child.
                parent.subEvents.forEach {
                    if (it.configuration.id == subEventId) {
                        if (!foundDupes) {
                            child = it
                        } else {
                            // cachedChildModel is still null here, so a duplicate id returns null
                            // and caches nothing. Every later call scans the sub events again.
                            return@synchronized cachedChildModel
                        }
                        foundDupes = true
                    }
                }
                cachedChildModel = child
            }
            cachedChildModel
        }
    }

    fun forceApiCallToRefreshConfigCache() {
        //run a runnable 5 sec later to try and grab the config from the api.
        if (CacheManager.isNetworkAvailable(EventApp.getApp().context)) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. Without a network nothing is scheduled.
            Handler().postDelayed({ configApi.getConfigFromServerToStoreInCache(EventApp.getApp().context) }, 5000)
        }
    }

    private fun tryLoadModelFromCache(): EventConfigurationModel? {
        val cache = File(EventApp.getApp().context.cacheDir, ConfigHelper.getCacheFileName())

        // No maximum age for the cache file, keep using the cache instead.
        return CacheManager.getResultFromFile(cache, Integer.MAX_VALUE, EventApp.getApp().context, EventConfigurationModel::class.java)
    }

    private fun getConfigFromAssets(): EventConfigurationModel? {
        var eventConfigurationModel: EventConfigurationModel? = null

        try {
            // The asset name is jsoncache/event_configuration_ followed by the configured event
            // id. A missing asset is logged and yields null.
            eventConfigurationModel = CacheManager.readFromJson(EventApp.getApp().context.assets.open("jsoncache/event_configuration_" + EventApp.getApp().context.resources.getInteger(R.integer.config_event_id)), EventConfigurationModel::class.java)
        } catch (ex: IOException) {
            Timber.e(ex)
        }

        Timber.d(if (eventConfigurationModel != null) "Config loaded from assets." else "No config in assets.")
        return eventConfigurationModel
    }

    private fun getModelFromCacheOrAssets() {
        // The cache file is preferred over the bundled assets. If neither yields a model this
        // throws. Otherwise onSuccess posts the model when no parent was cached yet.
        var eventConfigurationModel: EventConfigurationModel? = tryLoadModelFromCache()
        if (eventConfigurationModel == null) {
            Timber.d("No cached model found, loading assets version.")
            eventConfigurationModel = getConfigFromAssets()
        } else {
            Timber.d("Model loaded from cache.")
        }

        if (eventConfigurationModel != null) {
            onSuccess(eventConfigurationModel)
        } else {
            throw NullPointerException()
        }
    }

    /** The same as getParentModel(), in property form for Kotlin callers. */
    val parentModel: EventConfigurationModel
        @JvmName("parentModelProperty") get() = getParentModel()

    /** The same as getEventConfigurationModel(), in property form for Kotlin callers. */
    val eventConfigurationModel: EventConfigurationModel
        @JvmName("eventConfigurationModelProperty") get() = getEventConfigurationModel()

    /**
     * Method to get the parent configuration.
     */
    fun getParentModel(): EventConfigurationModel {
        // Also reloads when the cached parent lacks tiles or configuration.
        if (cachedParentModel == null || cachedParentModel?.tiles == null || cachedParentModel?.configuration == null) {
            getModelFromCacheOrAssets()
        }
        return cachedParentModel ?: throw NullPointerException()
    }

    /**
     * Method to get the configuration. Will return the child config if we are watching a child event.
     */
    fun getEventConfigurationModel(): EventConfigurationModel {
        if (cachedParentModel == null || cachedParentModel?.tiles == null || cachedParentModel?.configuration == null) {
            getModelFromCacheOrAssets()
        }
        val parentModel = cachedParentModel ?: throw NullPointerException()
        var childEvent: EventConfigurationModel? = null

        // A current event id of 0 means no sub event is selected, so the parent is used.
        if (parentModel.configuration.isMultiEventApp && SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context) != 0) {
            childEvent = getChildEvent(SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context))
        }

        // Falls back to the parent when there is not exactly one matching sub event.
        return childEvent ?: cachedParentModel ?: throw NullPointerException()
    }

    /**
     * Returns true if leaderboard should be showed. Leaderboards are always shown for event id 1147.
     */
    fun getShowLeaderboards(): Boolean {
        // Event id 1147 always shows leaderboards. For other events, leaderboards are hidden once
        // results are shown, so the two never show together.
        val oslo = getEventConfigurationModel().configuration.id == 1147
        if (oslo) {
            return true
        }
        return getEventConfigurationModel().configuration.featureLeaderboardEnabled && !getShowResults()
    }

    /**
     * Returns true if the results should be shown.
     * This could be the case if event id 1147 is active or after the
     * live tracking has ended and the event results feature is enabled.
     */
    fun getShowResults(): Boolean {
        val oslo = getEventConfigurationModel().configuration.id == 1147
        if (oslo) {
            return true
        }
        // Results show only strictly after liveTrackingAvailableTillUtc.
        return getEventConfigurationModel().configuration.liveTrackingAvailableTillUtc?.let { Date().after(it) } == true
                && getEventConfigurationModel().configuration.featureEventResultsEnabled
    }

    /**
     * Returns true if the native results should be shown.
     * This could be the case after the
     * live tracking has ended and the event results feature is enabled, an event results id is set and no results url is set.
     */
    fun getShowNativeAppResults(): Boolean {
        // Unlike getShowResults, this has no override for event id 1147.
        return getEventConfigurationModel().configuration.liveTrackingAvailableTillUtc?.let { Date().after(it) } == true
                && getEventConfigurationModel().configuration.featureEventResultsEnabled
                && StringUtil.isNotNullOrEmpty(getEventConfigurationModel().configuration.eventResultsId)
                && StringUtil.isNullOrEmpty(getEventConfigurationModel().configuration.resultsUrl)
    }

    /**
     * Returns true if live tracking currently available.
     */
    fun isLiveTrackingCurrentlyAvailable(): Boolean {
        // Both bounds are strict, so at exactly the start or end instant this returns false.
        val liveTrackingAvailableNow = getEventConfigurationModel().configuration != null && Date().after(getEventConfigurationModel().configuration.liveTrackingAvailableFromUtc) && getEventConfigurationModel().configuration.liveTrackingAvailableTillUtc?.let { Date().before(it) } != false
        return liveTrackingAvailableNow
    }

    /**
     * Returns true if guid is not required to be set. True when AccountMode is not Required.
     */
    fun getCanHaveGuestGuid(): Boolean {
        return getEventConfigurationModel().configuration.featureAccountMode != AccountMode.Required
    }

}
