/*
 * Collects the external ids of the registrations the live tracking manager currently tracks and
 * sends them with the app's event id in a single request. Registrations without an external id are
 * skipped. The listener hears through one of its two methods: handleResultsData with an empty list
 * when no id was found or with the response's results on success, or handleError with the
 * failure's throwable.
 */
package com.dornevik.eventapp.livetracking;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nl.sybelix.common.api.ApiCallback;

/**
 * Fetches the results of the participants followed in live tracking.
 */
public class ResultsApiWrapper {

    public interface ResultsManagerListener {
        void handleError(Throwable e);

        void handleResultsData(List<ParticipantResult> participantResults);
    }

    /**
     * Asks for the results by external id; with nobody followed no request is sent and the list is
     * empty.
     */
    public static void getLiveTrackingParticipantsResults(final ResultsManagerListener listener) {
        // A LinkedHashSet drops repeated ids while keeping the order in which the tracked
        // participants list them.
        Set<String> externalIds = new LinkedHashSet<>();
        for (Registration registration : EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants) {
            if (registration.getExternalId() != null) {
                externalIds.add(registration.getExternalId());
            }
        }

        if (externalIds.isEmpty()) {
            listener.handleResultsData(Collections.<ParticipantResult>emptyList());
            return;
        }

        EventLiveServiceApi.getResultsByExternalId(EventApp.getApp().getEventId(), externalIds, new ApiCallback<GetPersonalResultsResponse>() {
            @Override
            public void onSuccess(GetPersonalResultsResponse response) {
                // A null response is passed on as null, not as an empty list, so handleResultsData
                // must accept both.
                listener.handleResultsData(response == null ? null : response.getResults());
            }

            @Override
            public void onFailure(Throwable throwable) {
                listener.handleError(throwable);
            }
        });
    }
}
