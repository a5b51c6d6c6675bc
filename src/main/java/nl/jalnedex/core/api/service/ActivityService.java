/*
 * Declares the live-tracking and save endpoints. LiveUpdate returns an RxJava Observable through
 * the registered call adapter; the others return plain Calls.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.ActivitySaveModel;
import nl.sybelix.common.api.models.LiveModel;
import nl.sybelix.common.api.models.TijdOpslaanModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActivityService {
    /**
     * Retrofit omits a query parameter whose value is null, so a null parcoursId leaves id out of
     * the URL.
     */
    @GET("/json/live")
    Observable<LiveModel> LiveUpdate(@Query("time") long time, @Query("dist") int distance, @Query("speed") double avg, @Query("lat") double latitude, @Query("lon") double longitude, @Query("alt") double altitude, @Query("acc") int accuracy, @Query("id") Integer parcoursId, @Query("regid") String regid);

    /**
     * The fixed v=3 query is part of the path, so it is sent with every save.
     */
    @POST("/android/tijdopslaan?v=3")
    Call<TijdOpslaanModel> TijdOpslaan(@Body ActivitySaveModel model);

    @GET("/json/livestart")
    Call<LiveModel> LiveStart(@Query("parcoursId") Integer parcoursId);

    @GET("/json/livestop")
    Call<LiveModel> LiveStop();

    @GET("/json/livepause")
    Call<LiveModel> LivePause();
}
