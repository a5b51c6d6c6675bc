package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import nl.jalnedex.core.api.models.PostPositionRequest;
import nl.sybelix.common.api.models.GenericModel;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The event platform's live service, as used by the workout core.
 */
public interface EventAppService {

    @POST("event/{eventId}/live/position")
    Observable<GenericModel> postLiveTrackingPositionUpdate(@Path("eventId") int eventId, @Body PostPositionRequest request);
}
