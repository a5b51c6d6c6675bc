package com.dornevik.eventapp.livetracking;

import android.os.Handler;
import android.text.TextUtils;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.events.NetworkMessageEvent;
import com.dornevik.eventapp.livetracking.events.StatusMessageEvent;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.StatusMessageHolder;
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.livetracking.util.ApiUtil;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.CacheManager;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LiveTrackingManager {
    /**
     * Static, so the 5-second throttle is shared by every manager. It starts at class load, so a
     * tick within 5 seconds of that sends nothing.
     */
    private static DateTime lastApiCall = DateTime.now();

    public List<Registration> mCurrentlyTrackingParticipants = new ArrayList<>();
    public List<StatusMessageHolder> statusMessagesHolder = new ArrayList<>();

    GetPositionResponse mGetPositionResponse;
    private Date mLastUpdateReceivedFromApi;

    // Used to repeat the position request cycle.
    private final Handler mHandler = new Handler();
    /**
     * Guard for the updater: false while a request is in flight, true again once it finishes or is
     * skipped. onStop also clears it.
     */
    boolean mUpdaterShouldRun = true;

    private final Runnable mLivePositionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mUpdaterShouldRun) {
                // Throttle: one request per 5 seconds across all instances, since lastApiCall is
                // static. The 15-second repost normally passes this. It blocks a tick that comes
                // within 5 seconds of the last one, e.g. when onResume reposts right after a tick.
                if (lastApiCall.plusSeconds(5).isBefore(DateTime.now())) {
                    // Cleared before the call so no second request starts until the callback, or
                    // an early return in updateLivePositions, sets it back to true.
                    mUpdaterShouldRun = false;
                    updateLivePositions(false);

                    // Stamped when the request is sent, not when it answers.
                    lastApiCall = DateTime.now();
                }

                // Check network connection on UI
                tryShowBadConnectionView();
            }

            // And again in a while
            Timber.d("Reposting api updater, wait 15 seconds");
            // Reposts on every run, even while the flag is false. Only the
            // removeCallbacksAndMessages in onStop ends the loop.
            mHandler.postDelayed(this, 15000);
        }
    };

    /**
     * When one or more of the followed participants was not found, try to search
     * this participant again (so they are followed again).
     */
    private void handleNotFoundParticipants(GetPositionResponse positionResponse) {
        if (positionResponse == null || positionResponse.LiveRacePositions == null || positionResponse.LiveRacePositions.isEmpty()) {
            return;
        }

        for (LiveRacePosition liveRacePosition : positionResponse.LiveRacePositions) {
            if (liveRacePosition.isParticipantFound) {
                continue;
            }

            Timber.d("Position with chipcode %s not found.", liveRacePosition.chipCode);
            Registration missingRegistration = null;

            // Search for registration in following list
            for (Registration registration : mCurrentlyTrackingParticipants) {
                // Registrations without a chipcode are skipped. With duplicates, the last matching
                // registration wins.
                if (registration.getChipcode() != null && registration.getChipcode().equals(liveRacePosition.chipCode)) {
                    missingRegistration = registration;
                }
            }

            if (missingRegistration == null) {
                Timber.d("Could not find registration for position with chipcode %s", liveRacePosition.chipCode);
                // Continue with the remaining not-found positions in this response.
                continue;
            }

            // Each not-found position starts its own search, and every success forces an update.
            // Several missing participants therefore cause several forced requests, each posting
            // positions.
            LiveTrackingSearchUtil.findParticipants("id:" + missingRegistration.getExternalId(), true, false,
                    new ApiCallback<FindParticipantsResponse>() {
                        @Override
                        public void onSuccess(FindParticipantsResponse response) {
                            // Retry update now
                            updateLivePositions(true);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Loads all saved participants from the Android settings.
     */
    private void loadSavedParticipants() {
        // Check if participants are saved that we do not follow at this moment
        final EventApp app = EventApp.getApp();
        List<SaveableRegistration> savedParticipants = LiveTrackingSettings
                .getFollowingRegistrations(app.getEventId());
        // Null means nothing was saved. An empty list ends at the isEmpty check below.
        if (savedParticipants == null) {
            // Nothing to load.
            return;
        }

        // Collect all external id's that are not loaded yet
        List<String> externalIds = new ArrayList<>();
        for (SaveableRegistration saveableRegistration : savedParticipants) {
            boolean found = false;
            for (Registration registration : mCurrentlyTrackingParticipants) {
                // Saved entries already followed with the same external id are skipped, so a
                // resume does not follow them twice.
                if (registration.getExternalId() != null &&
                        registration.getExternalId().equals(saveableRegistration.externalId)) {
                    found = true;
                }
            }

            if (!found) {
                externalIds.add(saveableRegistration.externalId);
            }
        }

        // Don't call the API when not needed
        if (externalIds.isEmpty()) {
            return;
        }

        // Only load the participants that we do not follow at this moment
        EventLiveServiceApi.FindParticipantsByExternalId(EventApp.getApp().getEventId(), externalIds, new ApiCallback<FindParticipantsResponse>() {
            @Override
            public void onSuccess(FindParticipantsResponse response) {
                if (response == null) {
                    return;
                }

                // Registrations is assumed non-null once the response is.
                for (Registration registration : response.Registrations) {
                    if (registration != null) {
                        FollowRequestUtil.INSTANCE.followParticipant(app.getApplicationContext(), registration, new FollowRequest(true), false);
                    }
                }

                EventBus.getDefault().post(response);

                // Retry update now
                updateLivePositions(true);
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Posts a status message to be displayed.
     */
    private void postStatusMessageToDisplay(String message) {
        EventBus.getDefault().post(new StatusMessageEvent(message));
    }

    /**
     * Check network availability and data age, show/hide no network view
     */
    private void tryShowBadConnectionView() {
        if (mCurrentlyTrackingParticipants == null || mCurrentlyTrackingParticipants.isEmpty()) {
            return;
        }

        // No network or data age message is shown while getShowNativeAppResults is set.
        if (ConfigManager.INSTANCE.getShowNativeAppResults()) {
            return;
        }

        // Check if there is still a network, if not notify user
        if (!CacheManager.isNetworkAvailable(EventApp.getApp().getBaseContext())) {
            String messageText = EventApp.getApp().getString(R.string.event_timing_live_tracking_no_network);
            EventBus.getDefault().post(new NetworkMessageEvent(messageText));
            return;
        }

        // Show user a "slow connection" message when updating locations takes too long
        if (mLastUpdateReceivedFromApi == null) {
            return;
        }

        long dataAge = DateUtil.getDateDiffInMinutes(mLastUpdateReceivedFromApi, new Date());
        // Threshold is 3 minutes. A dataAge of 4 is shown with minutes = 4. Any age below 3 posts
        // null, which clears the message.
        if (dataAge >= 3) {
            String messageText = EventApp.getApp().getString(R.string.event_timing_live_tracking_slow_network);
            String formattedMessage = StringFormatter.from(messageText)
                    .with("minutes", dataAge)
                    .toString();

            EventBus.getDefault().post(new NetworkMessageEvent(formattedMessage));
        } else { //remove the slow connection text after the "slow connection view" update
            EventBus.getDefault().post(new NetworkMessageEvent(null));
        }
    }

    public void getLivePosition(Registration registration, final ApiCallback<GetPositionResponse> cancelableCallback) {
        // Positions from this single-participant call are appended to the cached response, not
        // replacing it. Nothing is appended when there is no cached response or list. The next
        // regular update overwrites the cache and drops them.
        ApiCallback<GetPositionResponse> updateCallback = new ApiCallback<GetPositionResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                cancelableCallback.onFailure(throwable);
            }

            @Override
            public void onSuccess(GetPositionResponse getPositionResponse) {
                if (getPositionResponse.LiveRacePositions != null) {
                    for (LiveRacePosition getPositionRacePosition : getPositionResponse.LiveRacePositions) {
                        if (mGetPositionResponse != null) {
                            if (mGetPositionResponse.LiveRacePositions != null) {
                                mGetPositionResponse.LiveRacePositions.add(getPositionRacePosition);
                            }
                        }
                    }
                }
                cancelableCallback.onSuccess(getPositionResponse);
            }
        };

        EventApiClient.getLiveService()
                .GetParticipantPositions(EventApp.getApp().getEventId(), null, ApiUtil.getChipCode(registration))
                .enqueue(updateCallback);
    }

    /**
     * Gets the registration by bibtag. Null if not found.
     */
    public Registration getRegistrationByBibTag(String bibTag) {
        for (Registration registration : mCurrentlyTrackingParticipants) {
            // Only registrations with a chipcode can match, and their bibtag must be non-null.
            if (!TextUtils.isEmpty(registration.getChipcode()) && registration.getBibtag() != null && registration.getBibtag().equals(bibTag)) {
                return registration;
            }
        }

        return null;
    }

    /**
     * Gets the registration by chipcode. Null if not found.
     */
    public Registration getRegistrationByChipcode(String chipCode) {
        for (Registration registration : mCurrentlyTrackingParticipants) {
            // The first match wins. A null chipCode never matches, so it returns null.
            if (StringUtil.isNotNullOrEmpty(registration.getChipcode()) && registration.getChipcode().equals(chipCode)) {
                return registration;
            }
        }

        return null;
    }

    /**
     * Gets the registration by external id. Null if not found.
     */
    public Registration getRegistrationByExternalId(String externalId) {
        for (Registration registration : mCurrentlyTrackingParticipants) {
            if (StringUtil.isNotNullOrEmpty(registration.getExternalId()) && registration.getExternalId().equals(externalId)) {
                return registration;
            }
        }

        return null;
    }

    public boolean isBeforeLiveTracking() {
        Date currentDate = new Date();
        Date liveTrackingStartDate = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableFromUtc();
        // The configured start date must be non-null, because Date.before throws on null.
        return currentDate.before(liveTrackingStartDate);
    }

    public boolean isBeingTracked(String externalId) {
        if (externalId == null) {
            return false;
        }

        // Check if participant is being tracked
        boolean isBeingTracked = false;
        for (Registration registration : mCurrentlyTrackingParticipants) {
            if (externalId.equals(registration.getExternalId())) {
                isBeingTracked = true;
                break;
            }
        }
        return isBeingTracked;
    }

    public boolean isBeingTrackedByBibTag(String bibTag) {
        if (bibTag == null) {
            return false;
        }

        // Check if participant is being tracked
        boolean isBeingTracked = false;
        for (Registration registration : mCurrentlyTrackingParticipants) {
            if (bibTag.equals(registration.getBibtag())) {
                isBeingTracked = true;
                break;
            }
        }
        return isBeingTracked;
    }

    public boolean isLiveTrackingAvailableNow() {
        Date currentDate = new Date();
        Date liveTrackingStartDate = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableFromUtc();
        Date liveTrackingEndDate = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableTillUtc();
        // Both bounds are exclusive: at exactly the start or end time this is false.
        return currentDate.after(liveTrackingStartDate) && (liveTrackingEndDate == null || currentDate.before(liveTrackingEndDate));
    }

    public boolean isLiveTrackingExpired() {
        Date currentDate = new Date();
        Date liveTrackingEndDate = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableTillUtc();
        // At exactly the end time this is still false.
        return liveTrackingEndDate != null && currentDate.after(liveTrackingEndDate);
    }

    public void onPause() {
        if (this.mCurrentlyTrackingParticipants != null) {
            // Saved so that loadSavedParticipants can restore the list on the next onResume.
            LiveTrackingSettings.saveFollowingRegistrations(EventApp.getApp().getContext(), EventApp.getApp().getEventId(), this.mCurrentlyTrackingParticipants);
        }
    }

    public void onResume() {
        //Get saved participants from Android pref
        loadSavedParticipants();
        mUpdaterShouldRun = true;

        // Start api updater to update live tracking locations
        LiveInterpolator.INSTANCE.start(this);
        // Removing first keeps a repeated onResume from running two update loops on the handler.
        mHandler.removeCallbacks(mLivePositionUpdater);
        mHandler.post(mLivePositionUpdater);

        // Reposts the last cached response so subscribers get positions before the next request
        // answers.
        if (mGetPositionResponse != null) {
            // Load the existing position that is loaded before
            EventBus.getDefault().post(mGetPositionResponse);
        }
    }

    public void onStop() {
        // Stop the frequent api updater
        mUpdaterShouldRun = false;
        // Drops every pending post on this handler, not just the updater. A request still in
        // flight sets the flag back to true when it answers, but the loop stays stopped until
        // onResume.
        mHandler.removeCallbacksAndMessages(null);
        LiveInterpolator.INSTANCE.stop();
    }

    public void resetFollowingRegistrations() {
        // Replaces the list rather than clearing it, so code holding the old list keeps its
        // entries.
        mCurrentlyTrackingParticipants = new ArrayList<>();
    }

    boolean isLoadingDataFromServer;

    /**
     * Requests the latest positions of the followed participants from the API.
     *
     * @param forceUpdate Also request after live tracking has ended, and post the received positions
     */
    public void updateLivePositions(final boolean forceUpdate) {
        final EventApp app = EventApp.getApp();

        Date currentDate = new Date();
        Date liveTrackingEndDate = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableTillUtc();
        // Only the end date is checked here, so requests are also sent before live tracking
        // starts, unlike isLiveTrackingAvailableNow.
        boolean isLiveTrackingAvailableNow = liveTrackingEndDate == null || currentDate.before(liveTrackingEndDate);

        if (mCurrentlyTrackingParticipants == null || mCurrentlyTrackingParticipants.isEmpty()) {
            // Early returns must reset the flag, because the updater cleared it and would
            // otherwise never send again.
            mUpdaterShouldRun = true;
            return;
        }

        if (!isLiveTrackingAvailableNow && !forceUpdate) {
            mUpdaterShouldRun = true;
            return;
        }

        Callback<GetPositionResponse> updateCallback = new Callback<GetPositionResponse>() {
            @Override
            public void onFailure(Call<GetPositionResponse> call, Throwable throwable) {
                Timber.e(throwable);

                isLoadingDataFromServer = false;
                mUpdaterShouldRun = true;
            }

            @Override
            public void onResponse(Call<GetPositionResponse> call, Response<GetPositionResponse> response) {
                // Recalculate actual positions from this moment on
                isLoadingDataFromServer = false;
                // Retrofit calls onResponse for HTTP error codes too. Those keep the data age and
                // the cached positions, like a failure.
                if (!response.isSuccessful()) {
                    mUpdaterShouldRun = true;
                    return;
                }
                mLastUpdateReceivedFromApi = new Date();
                LiveInterpolator.INSTANCE.setMLastDataUpdate(new Date());
                mUpdaterShouldRun = true;

                // Overwrite full list of responses with latest call
                mGetPositionResponse = response.body();

                if (mGetPositionResponse != null) {

                    //Remove hidden participants from list
                    PrivacyManager.INSTANCE.filterHiddenParticipants(mGetPositionResponse);

                    // Raise event with the received positions
                    if (forceUpdate) {
                        // Regular updates only refresh the cache; only forced ones post it.
                        EventBus.getDefault().post(mGetPositionResponse);
                    }

                    // Show status message at top of screen
                    if (mGetPositionResponse.status != null) {
                        postStatusMessageToDisplay(mGetPositionResponse.status);
                    }

                    // Find missing participants, only from regular updates so that a search and
                    // its forced update do not trigger each other endlessly
                    if (!forceUpdate) {
                        handleNotFoundParticipants(mGetPositionResponse);
                    }
                }
            }
        };

        // One request covers the chip codes of all followed participants.
        EventApiClient.getLiveService()
                .GetParticipantPositions(app.getEventId(), null, ApiUtil.getChipCodes(mCurrentlyTrackingParticipants))
                .enqueue(updateCallback);
    }
}
