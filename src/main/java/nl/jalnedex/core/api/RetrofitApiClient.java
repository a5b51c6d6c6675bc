/*
 * Builds the Retrofit service proxies for the app's two backends and exposes them through static
 * getters. Both backends share one Gson that handles Date through ISODateSerializer, one logging
 * interceptor, and a request interceptor that adds app and user parameters. The main base URL
 * comes from string resources unless the debug server setting picks another host. EventAppService
 * gets its own client, with a base URL chosen the same way from the live-server setting. init must
 * run before any getter, because each getter reads the static instance and nothing creates it
 * lazily.
 */
package nl.jalnedex.core.api;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.service.AccountService;
import nl.jalnedex.core.api.service.ActivityService;
import nl.jalnedex.core.api.service.EventAppService;
import nl.jalnedex.core.api.service.GeneralService;
import nl.jalnedex.core.api.service.HardloopSpelService;
import nl.jalnedex.core.api.service.InAppService;
import nl.jalnedex.core.util.DebugSettings;
import nl.sybelix.common.api.ISODateSerializer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiClient {
    private static RetrofitApiClient instance;
    private AccountService mAccountService;
    private ActivityService mActivityService;
    private EventAppService mEventAppService;
    private GeneralService mGeneralService;
    private HardloopSpelService mHardloopSpelService;

    private RetrofitApiClient(BaseApplication application) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Full body logging happens only when the app is built debuggable; otherwise Level.NONE
        // turns logging off.
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new GeneralRequestInterceptor(application));
        // OkHttp runs application interceptors in the order they were added, so the logger runs
        // after the request interceptor.
        builder.addInterceptor(logInterceptor);
        OkHttpClient client = builder.build();

        String url = application.getString(R.string.api_host_scheme) + "://" +  application.getString(R.string.api_host);

        // The debug settings override the resource URL; any other server value keeps it.
        if (DebugSettings.getServer(application) == DebugSettings.Server.hostmachine) {
            url = "http://10.0.2.2:44304";
        } else if (DebugSettings.getServer(application) == DebugSettings.Server.staging) {
            url = "https://staging-api.example/";
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The service paths start with a slash, so Retrofit resolves them from the host root and
        // drops any path in this base URL.
        retrofitBuilder.baseUrl(url);
        retrofitBuilder.client(client);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofitApi = retrofitBuilder.build();

        mAccountService = retrofitApi.create(AccountService.class);
        mGeneralService = retrofitApi.create(GeneralService.class);
        mActivityService = retrofitApi.create(ActivityService.class);
        mHardloopSpelService = retrofitApi.create(HardloopSpelService.class);
        InAppService mInAppService = retrofitApi.create(InAppService.class);

        String liveUrl = String.format("%s://%s", application.getString(R.string.api_host_scheme), application.getString(R.string.api_host_live_sporthive));

        if (DebugSettings.getLiveServer(application) == DebugSettings.Server.staging) {
            liveUrl = application.getString(R.string.api_host_test_live);
        } else if (DebugSettings.getLiveServer(application) == DebugSettings.Server.hostmachine) {
            liveUrl = "http://10.0.2.2:8080/";
        } else if (DebugSettings.getLiveServer(application) == DebugSettings.Server.ngrok) {
            liveUrl = "http://tunnel-host.example/";
        }

        // A second client is built because a Retrofit instance has a single base URL. It gets a
        // new request interceptor but reuses the same logger instance.
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        builder2.addInterceptor(new GeneralRequestInterceptor(application));
        builder2.addInterceptor(logInterceptor);
        OkHttpClient client2 = builder2.build();

        Retrofit.Builder retrofitBuilder2 = new Retrofit.Builder();
        retrofitBuilder2.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder2.baseUrl(liveUrl);
        retrofitBuilder2.client(client2);
        retrofitBuilder2.addConverterFactory(GsonConverterFactory.create(gson));

       mEventAppService = retrofitBuilder2.build().create(EventAppService.class);
    }

    public static AccountService getAccountService() {
        return instance.mAccountService;
    }

    public static ActivityService getActivityService() {
        return instance.mActivityService;
    }

    public static EventAppService getEventAppService() {
        return instance.mEventAppService;
    }

    public static GeneralService getGeneralService() {
        return instance.mGeneralService;
    }

    public static HardloopSpelService getHardloopSpelService() { return instance.mHardloopSpelService; }

    /**
     * Each call builds a fresh set of clients and replaces the instance, so callers that kept a
     * service from before still hold the old one.
     */
    public static synchronized void init(BaseApplication application) {
        instance = new RetrofitApiClient(application);
    }
}
