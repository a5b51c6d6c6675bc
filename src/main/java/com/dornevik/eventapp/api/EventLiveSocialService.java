/*
 * Declares the RxJava Retrofit endpoints for cheering on one participant of one event, all under
 * live/{eventId}/social/{externalId}. getSocialData reads the participant's social data; the
 * others post a like or a comment, or delete or report one comment by its id.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.livetracking.models.social.PostCommentModel;
import com.dornevik.eventapp.livetracking.models.social.PostLikeModel;
import com.dornevik.eventapp.livetracking.models.social.SocialResponse;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.GenericModel;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Cheering for a participant (host api_host_live_sporthive): likes and comments. The user is the
 * one the request's userguid names.
 */
public interface EventLiveSocialService {

    @GET("live/{eventId}/social/{externalId}")
    Observable<SocialResponse> getSocialData(@Path("eventId") Integer eventId, @Path("externalId") String externalId);

    @POST("live/{eventId}/social/{externalId}/like")
    Observable<GenericModel> postLike(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Body PostLikeModel like);

    /**
     * The comment model is encoded as the body by the configured converter.
     */
    @POST("live/{eventId}/social/{externalId}/comments")
    Observable<GenericModel> postComment(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Body PostCommentModel comment);

    /**
     * commentId is a boxed Integer, so a null one makes Retrofit throw before sending.
     */
    @DELETE("live/{eventId}/social/{externalId}/comments/{commentId}")
    Observable<GenericModel> deleteComment(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Path("commentId") Integer commentId);

    /**
     * Reporting posts to the comment's spam path with no body.
     */
    @POST("live/{eventId}/social/{externalId}/comments/{commentId}/spam")
    Observable<GenericModel> reportSpam(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Path("commentId") Integer commentId);
}
