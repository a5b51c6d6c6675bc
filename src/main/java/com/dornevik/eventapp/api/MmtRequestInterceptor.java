/*
 * Rewrites each outgoing OkHttp request. processRequest copies the URL and appends query
 * parameters taken from the EventApp singleton, plus a fixed key. It logs the result with the key
 * stripped, then adds JSON Accept and Content-type headers. The user guid is added only when the
 * user is logged in, and every parameter that comes from the app is skipped when the singleton is
 * null.
 */
package com.dornevik.eventapp.api;

import android.content.Context;

import com.dornevik.eventapp.EventApp;

import java.io.IOException;

import nl.sybelix.common.api.CacheInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

import timber.log.Timber;

public class MmtRequestInterceptor extends CacheInterceptor {

    public MmtRequestInterceptor(Context cacheDir) {
        super(cacheDir);
    }

    @Override
    public Request processRequest(Request request) throws IOException {

        Request original = request;

        // Request customization: add query parameters
        HttpUrl.Builder urlBuilder = original.url().newBuilder();

        EventApp app = EventApp.getApp();

        if (app != null && app.isLoggedIn()) {
            urlBuilder.addQueryParameter("userguid", app.getUserGuid());
        }

        if (app != null) {
            urlBuilder.addQueryParameter("uniqueDeviceId", app.getDeviceGuid());

            int eventId = app.getEventId();
            // An event id of 0 is treated as no event, so the parameter is left out.
            if (eventId != 0) {
                urlBuilder.addQueryParameter("eventId", String.valueOf(eventId));
            }

            urlBuilder.addQueryParameter("lcid", app.getLCID());
        }


        // Add common query parameters
        urlBuilder.addQueryParameter("key", "YOUR_API_KEY");

        HttpUrl url = urlBuilder.build();

        // Log the url without the api key
        Timber.d("intercept %s", url.newBuilder().removeAllQueryParameters("key").build());

        Request.Builder requestBuilder = original.newBuilder();
        // addHeader appends rather than replaces, so any such header already on the original
        // request is kept alongside these.
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-type", "application/json");
        requestBuilder.url(url);

        return requestBuilder.build();
    }
}
