/*
 * Rewrites each outgoing API request by appending identifying query parameters taken from the
 * application and adding JSON Accept and Content-type headers, then returns a new request with the
 * rebuilt URL. The application is held through a WeakReference, so the interceptor does not keep
 * it alive.
 */
package nl.jalnedex.core.api;

import java.io.IOException;
import java.lang.ref.WeakReference;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.sybelix.common.api.CacheInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

import timber.log.Timber;

public class GeneralRequestInterceptor extends CacheInterceptor {

    private WeakReference<BaseApplication> weakReference = null;
    public GeneralRequestInterceptor(BaseApplication application) {
        super(application);
        weakReference = new WeakReference<>(application);
    }

    @Override
    public Request processRequest(Request request) throws IOException {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        BaseApplication application = weakReference.get();

        // userguid is sent only for a logged-in user; the parameters below are added whatever the
        // login state.
        if (application != null && application.isLoggedIn())
            urlBuilder.addQueryParameter("userguid", application.getUserGuid());

        urlBuilder.addQueryParameter("uniqueDeviceId", application.getDeviceGuid());
        // The cast requires the application to implement EventAppListener, and "" + turns the
        // unboxed id into a string.
        urlBuilder.addQueryParameter("eventId", "" + ((EventAppListener) application).getEventId().intValue());
        urlBuilder.addQueryParameter("key", "YOUR_API_KEY");
        urlBuilder.addQueryParameter("lcid", application.getLCID());

        // Only the path is logged, so the key and user id stay out of the log
        Timber.d(request.url().encodedPath());

        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends, so a request that already carries these headers ends up with both
        // values.
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-type", "application/json");

        requestBuilder.url(urlBuilder.build());
        return requestBuilder.build();
    }
}
