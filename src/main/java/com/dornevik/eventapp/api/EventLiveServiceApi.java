/*
 * Static wrappers over EventLiveService, which Retrofit serves from the live host. Each method
 * builds the call for the given event, enqueues it with the caller's ApiCallback and returns the
 * Call so the caller can cancel it. The service comes from EventApiClient, so init must have run
 * first.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.FollowStatusResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;

import java.util.List;
import java.util.Set;

import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

/**
 * EventApiService with callbacks
 */
public class EventLiveServiceApi {

    /**
     * filter is passed to the service unchanged as the name or bib search text.
     */
    public static Call<GetSearchResultsResponse> getResultsByNameOrBib(int eventId, String filter, ApiCallback<GetSearchResultsResponse> callback) {
        Call<GetSearchResultsResponse> call = EventApiClient.getLiveService().getResultsByNameOrBib(eventId, filter);
        call.enqueue(callback);
        return call;
    }

    /**
     * Taking a Set means each bib tag appears at most once in the request.
     */
    public static Call<GetPersonalResultsResponse> getResultsByBibTag(int eventId, Set<String> bibTags, ApiCallback<GetPersonalResultsResponse> callback) {
        Call<GetPersonalResultsResponse> call = EventApiClient.getLiveService().getResultsByBibTag(eventId, bibTags);
        call.enqueue(callback);
        return call;
    }


    /**
     * Same shape as getResultsByBibTag but keyed by external ids; the Set likewise rules out
     * duplicates.
     */
    public static Call<GetPersonalResultsResponse> getResultsByExternalId(int eventId, Set<String> externalIds, ApiCallback<GetPersonalResultsResponse> callback) {
        Call<GetPersonalResultsResponse> call = EventApiClient.getLiveService().getResultsByExternalId(eventId, externalIds);
        call.enqueue(callback);
        return call;
    }

    public static Call<FindParticipantsResponse> FindParticipants(int eventId, String filter, ApiCallback<FindParticipantsResponse> callback) {
        Call<FindParticipantsResponse> call = EventApiClient.getLiveService().FindParticipants(eventId, filter);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unlike the result lookups, this takes a List, so any duplicate ids are passed through as
     * given.
     */
    public static Call<FindParticipantsResponse> FindParticipantsByExternalId(int eventId, List<String> participantIds, ApiCallback<FindParticipantsResponse> callback) {
        Call<FindParticipantsResponse> call = EventApiClient.getLiveService().FindParticipantsByExternalId(eventId, participantIds);
        call.enqueue(callback);
        return call;
    }

    /**
     * Asks for the follow status of one participant, identified by external id within the event.
     */
    public static Call<FollowStatusResponse> getFollowStatus(int eventId, String externalId, ApiCallback<FollowStatusResponse> callback) {
        Call<FollowStatusResponse> call = EventApiClient.getLiveService().getFollowStatus(eventId, externalId);
        call.enqueue(callback);
        return call;
    }
}
