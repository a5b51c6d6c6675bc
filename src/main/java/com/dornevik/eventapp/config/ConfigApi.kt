/*
 * Fetches the event configuration from the server by two independent routes and hands the result
 * to a ConfigApiListener. forceNewCacheDownload builds its Retrofit service on first use. It
 * parses the raw JSON body itself and gives the whole model to the listener. It then posts the
 * model, narrowed to the current sub event when needed, to EventBus, and writes the unchanged JSON
 * to the cache file. getConfigFromServerToStoreInCache instead uses EventApiClient's shared
 * service, which already yields a parsed model. It runs the request on the io scheduler and
 * reports to the listener on the main thread.
 */
package com.dornevik.eventapp.config

import android.content.Context

import com.google.gson.GsonBuilder
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.MmtRequestInterceptor
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.series.SeriesAppSettingsHelper

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Path

import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.api.ISODateSerializer

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Class that handles the logic of executing the api call to the event configuration endpoint and processing the
 * response, posting an event to the eventbus when new config is loaded.
 */
class ConfigApi(private val listener: ConfigApiListener) {

    /**
     * Null until the first forceNewCacheDownload call; after that the same service is reused, so
     * the host and interceptors come from the first context given.
     */
    private var service: EventInfoService? = null

    /**
     * This creates a service class for the service call to get the event configuration data.
     */
    private fun createOkHttpClient(context: Context) {
        // For logging http requests
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        val host = context.getString(R.string.api_host_scheme) + "://" + context.getString(R.string.api_host)

        // OkHttp runs interceptors in the order added, so the logging interceptor sees each
        // request after MmtRequestInterceptor has handled it.
        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(MmtRequestInterceptor(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()

        // Build retrofit using the logging client
        val retrofitClient = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(host)
                .client(okHttpClient)
                .build()

        service = retrofitClient.create<EventInfoService>(EventInfoService::class.java)
    }

    interface EventInfoService {
        @GET("event/configuration/{eventId}")
        fun getEventConfig(@Path("eventId") eventId: Int): Call<ResponseBody>
    }

    /**
     * This asynchronously gets new event configuration data from the API and writes it to the json cache file.
     */
    fun forceNewCacheDownload(context: Context) {
        if (service == null) {
            Timber.d("Creating httpClient for ConfigApi")
            createOkHttpClient(context)
        }

        // The event id comes from an integer resource; enqueue returns at once and the outcome
        // arrives in one of the two callbacks below.
        service!!.getEventConfig(context.resources.getInteger(R.integer.config_event_id)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("Forcing new config to cache write.")
                try {
                    // Retrofit gives a null body for non-2xx responses, so nothing is parsed,
                    // posted or cached then.
                    if (response.body() != null) {
                        // A ResponseBody can be read only once, so the string is kept for parsing,
                        // logging and the cache write.
                        val jsonString = response.body()!!.string()

                        var eventConfigurationModel: EventConfigurationModel?
                        val builder = GsonBuilder()
                        builder.registerTypeAdapter(Date::class.java, ISODateSerializer())
                        val gson = builder.create()
                        // Malformed JSON makes Gson throw here; the outer catch logs it, so the
                        // listener is not called and no cache file is written.
                        eventConfigurationModel = gson
                                .fromJson(jsonString, EventConfigurationModel::class.java)
                        // The listener gets the whole downloaded configuration, before it is
                        // narrowed to the current sub event below.
                        listener.onSuccess(eventConfigurationModel)

                        // The current event id is matched against each sub event's configuration
                        // id; if none matches, the model becomes null and nothing is posted,
                        // though the JSON is still cached.
                        if (eventConfigurationModel.configuration.isMultiEventApp) {
                            eventConfigurationModel = eventConfigurationModel.subEvents.firstOrNull {
                                it.configuration.id == SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context)
                            }
                        }

                        if (eventConfigurationModel != null)
                            EventBus.getDefault().post(eventConfigurationModel)
                        Timber.d("cache and execute reponse string = %s", jsonString)

                        // Only JSON that CacheManager accepts as valid is written; a failed write
                        // is logged separately and does not undo the post above.
                        if (CacheManager.isValidJson(jsonString)) {
                            try {
                                CacheManager.writeFile(File(context.cacheDir, ConfigHelper.getCacheFileName()), jsonString)
                                Timber.d("OK, created cache file: " + ConfigHelper.getCacheFileName())
                            } catch (ex: Exception) {
                                Timber.e(ex)
                            }

                        }
                    }
                } catch (ex: Exception) {
                    // Errors here are only logged; listener.onError is never called on this route.
                    Timber.e(ex)
                }

            }

            // Network failures are logged only, unlike the Rx route, which also notifies the
            // listener.
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                Timber.e(throwable)
            }
        })

    }

    /**
     * This executes an async api call to get new event configuration data from the API and hands it to the listener.
     */
    fun getConfigFromServerToStoreInCache(context: Context) {
        // This route writes no file itself; the parsed model only reaches the listener.
        EventApiClient.getEventInfoService().getEventConfig(context.resources.getInteger(R.integer.config_event_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EventConfigurationModel> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: EventConfigurationModel) {
                        Timber.d("Got new model back from server, handling..")
                        listener.onSuccess(t)
                    }

                    // The listener is told before the error is logged.
                    override fun onError(e: Throwable) {
                        listener.onError()
                        Timber.e(e)
                    }

                })
    }

    interface ConfigApiListener {
        fun onSuccess(eventConfigurationModel: EventConfigurationModel)
        fun onError()
    }
}
