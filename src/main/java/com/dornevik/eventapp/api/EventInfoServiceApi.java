/*
 * Wraps EventInfoService calls in static methods. Each one builds the Retrofit Call, enqueues it
 * with the given ApiCallback and returns it, so callers get an asynchronous request they can still
 * cancel. The service is read from EventApiClient, which must have been initialised first.
 * getEventAppSetupModel and getEventConfig have no wrapper here.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.api.models.EventNewsModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;

import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

/**
 * EventApiService with callbacks
 */
public class EventInfoServiceApi {

    /**
     * Private, so the class is used only through its static methods.
     */
    private EventInfoServiceApi() {
    }

    /**
     * enqueue runs the request asynchronously and reports the outcome to callback. The returned
     * Call is already executed, so calling enqueue or execute on it again throws; only cancel or a
     * clone is usable.
     */
    public static Call<EventNewsModel> GetEventNewsUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().GetEventNewsUpdates(eventId);
        call.enqueue(callback);
        return call;
    }


    public static Call<EventMediaModel> GetEventPhotos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().GetEventPhotos(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Tracks are served from the event/races path of the service.
     */
    public static Call<EventRacesModel> GetEventTracks(int eventId, ApiCallback<EventRacesModel> callback) {
        Call<EventRacesModel> call = EventApiClient.getEventInfoService().GetEventTracks(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> GetEventTwitterUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().GetEventTwitterUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventMediaModel> GetEventVideos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().GetEventVideos(eventId);
        call.enqueue(callback);
        return call;
    }


    /**
     * The Refresh wrappers differ from the Get ones only in the Cache-Control header declared on
     * the service method they call.
     */
    public static Call<EventNewsModel> RefreshEventNewsUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().RefreshEventNewsUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventMediaModel> RefreshEventPhotos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().RefreshEventPhotos(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> RefreshEventTwitterUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().RefreshEventTwitterUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventMediaModel> RefreshEventVideos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().RefreshEventVideos(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Notifications have no Refresh variant; this call sends no Cache-Control header.
     */
    public static Call<EventNewsModel> getEventNotifications(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().getEventNotifications(eventId);
        call.enqueue(callback);
        return call;
    }
}
