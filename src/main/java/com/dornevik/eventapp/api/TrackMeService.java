package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.BibConnectModel;
import com.dornevik.eventapp.api.models.CanConnectBibModel;

import nl.sybelix.common.api.models.GenericModel;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Claiming one's own bib (host api_host): the server checks bib, date of birth and email against
 * its participants.
 */
public interface TrackMeService {

    @GET("trackme/{eventId}/canconnectbib")
    Call<CanConnectBibModel> canConnectBib(@Path("eventId") int eventId);

    /**
     * dateOfBirth as yyyy-MM-dd; force takes the bib over from an earlier claim.
     */
    @POST("trackme/{eventId}/connectbib")
    Call<BibConnectModel> connectBib(@Path("eventId") int eventId, @Query("bibTag") String bibTag, @Query("dateOfBirth") String dateOfBirth,
                                     @Query("force") boolean force, @Query("email") String email);

    @DELETE("trackme/{eventId}/connectbib/{externalId}")
    Call<GenericModel> unconnectBib(@Path("eventId") int eventId, @Path("externalId") String externalId);
}
