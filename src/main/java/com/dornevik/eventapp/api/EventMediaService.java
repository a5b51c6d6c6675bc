/*
 * Declares two Retrofit calls on the event-wide media paths: fetching an event's selfie frames and
 * uploading a selfie. Both return Call, which the caller executes or enqueues once.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.selfie.EventMediaModel;

import nl.sybelix.common.api.models.GenericModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The event's media (host api_host): selfie frames and uploaded selfies.
 */
public interface EventMediaService {

    @GET("event/selfieoverlays/{eventId}")
    Call<EventMediaModel> getSelfieOverlaysForEvent(@Path("eventId") int eventId);

    /**
     * Each part names itself; captureTime travels as its own part beside the picture.
     */
    @Multipart
    @POST("event/selfies/{eventId}")
    Call<GenericModel> uploadSelfie(@Path("eventId") int eventId, @Part MultipartBody.Part captureTime, @Part MultipartBody.Part picture);
}
