/*
 * Builds one shared OkHttp client and two Retrofit instances, one for the main API host and one
 * for the live host. The Retrofit service interfaces are exposed through static getters. init must
 * run before any getter, because the getters read the static instance without a null check. Each
 * init call replaces the instance with a newly built one.
 */
package com.dornevik.eventapp.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.personalphoto.inapp.EventInAppService;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.sybelix.common.api.ISODateSerializer;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EventApiClient {

    /**
     * Set only by init and null until then.
     */
    private static EventApiClient instance;

    private TrackMeService trackMeService;
    private EventInfoService eventInfoService;
    private EventMediaService eventMediaService;
    private EventInAppService eventInAppService;
    private EventLiveService eventLiveService;
    private EventLiveSocialService eventLiveSocialService;

    private EventApiClient(EventApp app) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Every service parses and writes Date fields with ISODateSerializer.
        gsonBuilder.registerTypeAdapter(Date.class, new ISODateSerializer());
        Gson gson = gsonBuilder.create();

        // setup cache
        Cache cache = new Cache(new File(app.getCacheDir(), "httpcache"), 10 * 1024 * 1024); // 10 MB

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees requests after MmtRequestInterceptor has handled them.
        builder.addInterceptor(new MmtRequestInterceptor(app));

        // logging
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs headers plus the full request and response bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);

        // set cache
        builder.cache(cache);

        // Writes get 120 seconds, twice the connect and read limits.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        String baseUrl = String.format("%s://%s", app.getString(R.string.api_host_scheme), app.getString(R.string.api_host));

        // Create Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The RxJava2 adapter lets service methods return an Observable as well as a Call.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.client(client);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = retrofitBuilder.build();

        // Initialize Apis
        eventInfoService = retrofit.create(EventInfoService.class);
        eventMediaService = retrofit.create(EventMediaService.class);
        trackMeService = retrofit.create(TrackMeService.class);
        eventInAppService = retrofit.create(EventInAppService.class);

        //live tracking baseurl
        String liveUrl = String.format("%s://%s", app.getString(R.string.api_host_scheme), app.getString(R.string.api_host_live_sporthive));
        app.getString(R.string.api_host_test_live);

        // Create Retrofit
        Retrofit.Builder retrofitLiveBuilder = new Retrofit.Builder();
        // The live Retrofit repeats the main setup with the live host but reuses the same OkHttp
        // client. Cache, interceptors and timeouts are therefore common to both hosts.
        retrofitLiveBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitLiveBuilder.baseUrl(liveUrl);
        retrofitLiveBuilder.client(client);
        retrofitLiveBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit liveRetrofit = retrofitLiveBuilder.build();

        eventLiveService = liveRetrofit.create(EventLiveService.class);
        eventLiveSocialService = liveRetrofit.create(EventLiveSocialService.class);
    }

    public static EventInfoService getEventInfoService() {
        return instance.eventInfoService;
    }

    public static EventMediaService getEventMediaService() {
        return instance.eventMediaService;
    }

    public static EventInAppService getInAppService() {
        return instance.eventInAppService;
    }

    public static EventApiClient getInstance() {
        return instance;
    }

    public static EventLiveService getLiveService() {
        return instance.eventLiveService;
    }

    public static EventLiveSocialService getLiveSocialService() {
        return instance.eventLiveSocialService;
    }

    public static TrackMeService getTrackMeService() {
        return instance.trackMeService;
    }

    /**
     * synchronized serialises concurrent init calls; the getters are not synchronized.
     */
    public static synchronized void init(EventApp app) {
        instance = new EventApiClient(app);
    }
}
