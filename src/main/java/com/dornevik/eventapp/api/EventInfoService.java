/*
 * Declares the Retrofit endpoints for event content on the main host. News, photos, videos and
 * Twitter updates each have a Get and a Refresh method on the same path that differ only in the
 * Cache-Control header. Methods return a Call, except getEventConfig, which returns an RxJava
 * Observable through the adapter registered in EventApiClient.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.EventAppSetupModel;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.api.models.EventNewsModel;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface EventInfoService {
    @GET("event/newsupdates/{id}")
    @Headers("Cache-Control: 28800")
        //8hours
    Call<EventNewsModel> GetEventNewsUpdates(@Path("id") int id);

    @GET("event/photos/{id}")
    @Headers("Cache-Control: 28800")
    Call<EventMediaModel> GetEventPhotos(@Path("id") int eventId);

    /**
     * 3600 seconds is one hour.
     */
    @GET("event/races/{eventId}")
    @Headers("Cache-Control: 3600")
    Call<EventRacesModel> GetEventTracks(@Path("eventId") int id);

    /**
     * Same path as GetEventNewsUpdates, but sends a value of 0.
     */
    @GET("event/newsupdates/{id}")
    @Headers({"Cache-Control: 0"})
    Call<EventNewsModel> RefreshEventNewsUpdates(@Path("id") int id);

    @GET("event/photos/{id}")
    @Headers({"Cache-Control: 1800"})
        //30min
    Call<EventMediaModel> RefreshEventPhotos(@Path("id") int eventId);

    @GET("event/twitterupdates/{id}")
    @Headers({"Cache-Control: 1800"})
        //30min
    Call<EventNewsModel> GetEventTwitterUpdates(@Path("id") int id);

    /**
     * Sends no Cache-Control header, unlike GetEventTwitterUpdates on the same path.
     */
    @GET("event/twitterupdates/{id}")
    Call<EventNewsModel> RefreshEventTwitterUpdates(@Path("id") int id);

    @GET("event/videos/{id}")
    @Headers({"Cache-Control: 28800"})
        //8hours
    Call<EventMediaModel> GetEventVideos(@Path("id") int eventId);

    @GET("event/videos/{id}")
    @Headers({"Cache-Control: 1800"})
        //30min
    Call<EventMediaModel> RefreshEventVideos(@Path("id") int eventId);

    /**
     * Notifications and app setup also send no Cache-Control header.
     */
    @GET("event/notifications/{eventId}")
    Call<EventNewsModel> getEventNotifications(@Path("eventId") int eventId);

    @GET("event/AppSetup/{id}")
    Call<EventAppSetupModel> getEventAppSetupModel(@Path("id") int eventId);

    @GET("event/configuration/{eventId}")
    @Headers({"Cache-Control: 900"})
        //15min
    Observable<EventConfigurationModel> getEventConfig(@Path("eventId") int eventId);
}
