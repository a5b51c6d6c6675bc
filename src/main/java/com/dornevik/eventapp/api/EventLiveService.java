/*
 * Declares the Retrofit endpoints of the live tracking service, each keyed by an event id in the
 * path and many also by a participant's external id. Methods returning Call are run once by the
 * caller, either executed or enqueued. Those returning Observable are adapted to RxJava, so their
 * request starts on subscription. Query values that are null are left out of the URL, and list,
 * set or array queries repeat the parameter once per element. A null boxed Integer given as a path
 * value makes Retrofit throw before any request is sent.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.FollowStatusResponse;
import com.dornevik.eventapp.api.models.results.GetOverallResultsResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.api.models.selfie.ParticipantSelfieOverlayResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardDetailsResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardListResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsResponse;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyRequest;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.GenericModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The live tracking service (host api_host_live_sporthive): participants, follows, positions,
 * results, rankings, leaderboards, photos and privacy of one event.
 */
public interface EventLiveService {

    /**
     * filter: a name or bib, or "id:" followed by an external id.
     */
    @GET("live/{eventId}/participants")
    Call<FindParticipantsResponse> FindParticipants(@Path("eventId") int eventId, @Query("filter") String filter);

    /**
     * Same request as FindParticipants, adapted to an Observable for reactive callers.
     */
    @GET("live/{eventId}/participants")
    Observable<FindParticipantsResponse> FindParticipantsObservable(@Path("eventId") int eventId, @Query("filter") String filter);

    /**
     * Each id becomes its own externalIds parameter, e.g. [a, b] gives
     * externalIds=a&externalIds=b; an empty list sends none.
     */
    @GET("live/{eventId}/participants/byexternalid")
    Call<FindParticipantsResponse> FindParticipantsByExternalId(@Path("eventId") Integer eventId, @Query("externalIds") List<String> externalIds);

    /**
     * Sends no filter; which participants are elite is up to the server's response.
     */
    @GET("live/{eventId}/elite")
    Observable<FindParticipantsResponse> getEliteParticipants(@Path("eventId") Integer eventId);

    /**
     * Reads the follow state that Follow and Unfollow on the same path change.
     */
    @GET("live/{eventId}/follow/{externalId}")
    Call<FollowStatusResponse> getFollowStatus(@Path("eventId") int eventId, @Path("externalId") String externalId);

    /**
     * The FollowRequest is encoded as the request body by Retrofit's configured converter.
     */
    @POST("live/{eventId}/follow/{externalId}")
    Call<GenericModel> Follow(@Path("eventId") int eventId, @Path("externalId") String externalId, @Body FollowRequest followRequest);

    /**
     * Removes the follow set by Follow; a DELETE with no body.
     */
    @DELETE("live/{eventId}/follow/{externalId}")
    Call<GenericModel> Unfollow(@Path("eventId") Integer eventId, @Path("externalId") String externalId);

    /**
     * chipCodes: a chip code, or "chipcode,pin" for a participant who asks for a PIN. since: the
     * time (ms) of the positions asked for, null for now.
     */
    @GET("live/{eventId}/positions")
    Call<GetPositionResponse> GetParticipantPositions(@Path("eventId") Integer eventId, @Query("since") Long since, @Query("chipCodes") String[] chipCodes);

    /**
     * Every result of the event, unfiltered.
     */
    @GET("live/{eventId}/results")
    Call<GetOverallResultsResponse> getResults(@Path("eventId") int eventId);

    /**
     * filter is URL-encoded by Retrofit, so a name with spaces reaches the server intact.
     */
    @GET("live/{eventId}/results/search")
    Call<GetSearchResultsResponse> getResultsByNameOrBib(@Path("eventId") int eventId, @Query("filter") String filter);

    /**
     * Each bib tag becomes its own bibTags parameter; the Set keeps duplicates out.
     */
    @GET("live/{eventId}/results/bybibtag")
    Call<GetPersonalResultsResponse> getResultsByBibTag(@Path("eventId") int eventId, @Query("bibTags") Set<String> bibTags);

    /**
     * Same response type as the bib tag lookup, keyed by external ids.
     */
    @GET("live/{eventId}/results/byexternalid")
    Call<GetPersonalResultsResponse> getResultsByExternalId(@Path("eventId") int eventId, @Query("externalIds") Set<String> externalIds);

    /**
     * chipCode is percent-encoded as a path segment, so a slash in it stays inside one segment.
     */
    @GET("live/{eventId}/liveranking/{chipCode}")
    Observable<LiveRankingsResponse> getLiveRankingResponse(@Path("eventId") int eventId, @Path("chipCode") String chipCode);

    /**
     * The two leaderboard calls below address one of these by a long definitionId.
     */
    @GET("live/{eventId}/leaderboards")
    Observable<GetLeaderboardListResponse> getLeaderboardList(@Path("eventId") Integer eventId);

    @GET("live/{eventId}/leaderboards/{definitionId}")
    Observable<GetLeaderboardResponse> getLeaderboard(@Path("eventId") Integer eventId, @Path("definitionId") long definitionId);

    /**
     * display may be null, which drops it from the query.
     */
    @GET("live/{eventId}/leaderboards/{definitionId}/timelines/{timelineId}")
    Observable<GetLeaderboardDetailsResponse> getCustomRankingLeaderboard(@Path("eventId") Integer eventId, @Path("definitionId") long definitionId,
                                                                          @Path("timelineId") Integer timelineId, @Query("display") String display);

    @GET("live/{eventId}/photos/{externalId}")
    Observable<ParticipantPhotoResponse> getLivePhotos(@Path("eventId") Integer eventId, @Path("externalId") String externalId);

    /**
     * Frames made for one participant, unlike the event-wide ones of EventMediaService.
     */
    @GET("live/{eventId}/selfieoverlays/{externalId}")
    Observable<ParticipantSelfieOverlayResponse> getPersonalizedSelfieOverlays(@Path("eventId") Integer eventId, @Path("externalId") String externalId);

    /**
     * The PrivacyRequest travels as the request body.
     */
    @POST("live/{eventId}/privacy/{externalId}")
    Observable<GenericModel> postPrivacy(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Body PrivacyRequest privacyRequest);

    /**
     * The part must name itself, since a Part annotation without a name takes a whole
     * MultipartBody.Part.
     */
    @Multipart
    @POST("live/{eventId}/profilepicture/{externalId}")
    Observable<GenericModel> uploadProfilePicture(@Path("eventId") Integer eventId, @Path("externalId") String externalId, @Part MultipartBody.Part picture);

    /**
     * Undoes uploadProfilePicture on the same path, with no body.
     */
    @DELETE("live/{eventId}/profilepicture/{externalId}")
    Observable<GenericModel> deleteProfilePicture(@Path("eventId") Integer eventId, @Path("externalId") String externalId);

    /**
     * viewType: the app view type of the user (spectator, participant, volunteer).
     */
    @POST("live/{eventId}/geofences/{geoFenceId}/enter")
    Observable<GenericModel> enterGeoFence(@Path("eventId") int eventId, @Path("geoFenceId") String geoFenceId, @Query("viewType") int viewType);
}
