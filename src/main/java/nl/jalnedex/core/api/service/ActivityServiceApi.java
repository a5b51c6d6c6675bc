/*
 * Wraps the live start, stop and pause calls. Each one takes the service from RetrofitApiClient,
 * enqueues the call with the given callback and returns the call.
 */
package nl.jalnedex.core.api.service;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.LiveModel;

import retrofit2.Call;

public class ActivityServiceApi {

    public static Call LiveStart(Integer parcoursId, ApiCallback<LiveModel> responseHandler) {
        ActivityService service = RetrofitApiClient.getActivityService();
        Call<LiveModel> call = service.LiveStart(parcoursId);
        // enqueue runs the request asynchronously. The returned Call has already been executed, so
        // callers can cancel it, but executing it again throws.
        call.enqueue(responseHandler);
        return call;
    }

    public static Call LiveStop(ApiCallback<LiveModel> responseHandler) {
        ActivityService service = RetrofitApiClient.getActivityService();
        Call<LiveModel> call = service.LiveStop();
        call.enqueue(responseHandler);
        return call;
    }

    public static Call LivePause(ApiCallback<LiveModel> responseHandler) {
        ActivityService service = RetrofitApiClient.getActivityService();
        Call<LiveModel> call = service.LivePause();
        call.enqueue(responseHandler);
        return call;
    }
}
