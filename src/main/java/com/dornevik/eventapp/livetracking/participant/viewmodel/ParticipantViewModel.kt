/*
 * Holds what a participant detail screen shows and exposes it to data binding, in either a
 * live-tracking mode or a results mode. Setting a registration starts a photo lookup and an
 * asynchronous race lookup that fills currentRace, which the sport-type and multisport checks
 * read. Live positions arrive through setLiveRacePosition, while setParticipantResult switches to
 * results mode and may replace the registration with a tracked participant that has the same bib
 * tag. Most card getters combine currentDisplayState, the participant's summary state and the
 * race's sport type. Click handlers forward to a lateinit listener, so setListener must run before
 * any handler or a privacy-closing setLiveRacePosition call touches it.
 */
package com.dornevik.eventapp.livetracking.participant.viewmodel

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Toast
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableField
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.EventLiveServiceApi
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard
import com.dornevik.eventapp.livetracking.personalphoto.PersonalPhotoApiService
import com.dornevik.eventapp.livetracking.personalvideo.PersonalVideoActivity
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.notifications.NotificationSettingHelper
import com.dornevik.eventapp.notifications.NotificationWrapper
import nl.jalnedex.core.util.DebugSettings
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Date

/**
 * View model whose Bindable getters are recomputed when notifyPropertyChanged is raised for their
 * generated ids or when the ObservableFields they read change.
 */
class ParticipantViewModel : BaseObservable() {

    /**
     * Participant being displayed; when null, most getters fall back to a default such as an empty
     * description, false, or the primary color.
     */
    private val registration = ObservableField<Registration>()
    /**
     * Latest live position. It is a plain var, so bound views only see a change through the
     * notifyPropertyChanged calls in setLiveRacePosition.
     */
    private var liveRacePosition: LiveRacePosition? = null
    /**
     * Filled asynchronously from the registration's race id. Until that lookup returns, sport type
     * reads as RUNNING and isMultiSport is false.
     */
    private val currentRace = ObservableField<EventRacesModel.EventRaceSummary?>()

    private val participantResult = ObservableField<ParticipantResult>()
    /**
     * In live mode this is fed by the personal photo service; in results mode it is taken from the
     * participant result.
     */
    private val photoModel = ObservableField<ParticipantPhotoResponse>()
    /**
     * Only ever set from a participant result's video, so it stays empty during live tracking.
     */
    private val videoModel = ObservableField<ParticipantVideoResponse>()
    /**
     * Starts in live tracking; setParticipantResult with a non-null result moves it to results,
     * and reset moves it back.
     */
    private var currentDisplayState = STATE_LIVE_TRACKING
    /**
     * Limits setPhotos to one forced result fetch. The fetch callback calls setParticipantResult,
     * which calls setPhotos again, so without this flag a result without photos would keep
     * re-requesting.
     */
    private var photosRequested = false

    private lateinit var listener: participantDetailFragmentListener

    companion object {
        const val STATE_LIVE_TRACKING = 1
        const val STATE_RESULTS = 2
    }

    //START BIND METHODS

    @Bindable
    fun getCurrentRace(): EventRacesModel.EventRaceSummary? {
        return currentRace.get()
    }

    /**
     * Called from the race lookup callback in setRegistration; reset clears the field directly
     * instead.
     */
    fun setCurrentRace(newCurrentRace: EventRacesModel.EventRaceSummary?) {
        currentRace.set(newCurrentRace)
    }

    @Bindable
    fun getSportType(): SportType {
        // Falls back to RUNNING when no race is known yet, for example before the race lookup has
        // returned.
        return currentRace.get()?.sportType ?: SportType.RUNNING
    }

    @Bindable
    fun getRaceName(): String? {
        return currentRace.get()?.Name
    }

    @Bindable
    fun getRaceDate(): Date? {
        return if (currentRace.get() != null && currentRace.get()!!.StartTimeUtc != null) {
            currentRace.get()?.StartTimeUtc
        } else {
            null
        }
    }

    @Bindable
    fun getDescription(): String {
        // Example: bibtag "123" with countryCode "NL" gives "<bib_short> 123 NL", bibtag "123"
        // alone gives "<bib_short> 123", and without a bibtag the result is an empty string even
        // if a country code exists.
        if (registration.get()?.countryCode != null && !registration.get()?.countryCode.isNullOrEmpty() && !registration.get()?.bibtag.isNullOrEmpty()) {
            return String.format(
                    "%s %s %s",
                    EventApp.getApp().context!!.getString(nl.sybelix.common.R.string.bib_short),
                    registration.get()?.bibtag,
                    registration.get()?.countryCode
            )
        } else if (registration.get()?.bibtag != null && !registration.get()?.bibtag.isNullOrEmpty()) {
            return String.format(
                    "%s %s",
                    EventApp.getApp().context!!.getString(nl.sybelix.common.R.string.bib_short),
                    registration.get()?.bibtag
            )
        }
        return ""
    }

    @Bindable
    fun getDisplayName(): String? {
        return registration.get()?.displayName
    }

    @Bindable
    fun getExternalId(): String? {
        return registration.get()?.externalId
    }

    @Bindable
    fun getInitials(): String? {
        return registration.get()?.initials
    }

    //return the drawable and tint it to use as background image
    @get:Bindable
    val roundedDrawable: GradientDrawable
        get() {
            // Loads the circle drawable on each access and tints it with SRC_IN, so the shape
            // keeps its own alpha but takes the participant's style color, or colorPrimary when no
            // registration is set.
            val drawable = EventApp.getApp()
                    .context?.resources?.getDrawable(R.drawable.circle) as GradientDrawable

            val currentColor = if (registration.get() != null) {
                registration.get()!!.styleColor
            } else {
                EventApp.getApp().context?.resources?.getColor(R.color.colorPrimary)!!
            }

            drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN)

            return drawable
        }

    @Bindable
    fun getRegistration(): Registration? {
        return registration.get()
    }

    fun setRegistration(newRegistration: Registration?) {
        // The field is set before setPhotos runs, because setPhotos checks registration.get() and
        // passes getRegistration() to the photo service.
        registration.set(newRegistration)
        notifyPropertyChanged(28)
        setPhotos()

        // The race lookup only runs for a non-null registration. On error the previous currentRace
        // is kept, which is why reset clears it separately.
        if (newRegistration != null) {
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                override fun onSuccess(model: EventRacesModel) {
                    // Uses the captured newRegistration's raceId, not the field's value at
                    // callback time.
                    setCurrentRace(model.getRaceById(newRegistration.raceId))
                }

                override fun onError() {
                }
            })
        }
    }

    @Bindable
    fun getFirstName(): String? {
        // Prefers the given name and falls back to the display name, so both may be null.
        if (registration.get() != null && registration.get()!!.givenName != null) {
            return registration.get()!!.givenName
        }

        return registration.get()?.displayName
    }

    @Bindable
    fun getProfilePictureUrl(): String? {
        return registration.get()?.profilePic
    }

    @Bindable
    fun getShowProfilePicture(): Boolean {
        // Only a null profilePic hides the picture.
        return registration.get()?.profilePic != null
    }

    private fun setPhotos() {
        // In live tracking the photo service is started with the registration and pushes updates
        // through the callback. In results mode, photos come from the result, or one forced
        // re-fetch of the result is made when it has none.
        if (currentDisplayState == STATE_LIVE_TRACKING && registration.get() != null) {
            //during live tracking, just grab the photos from the photo/video api
            PersonalPhotoApiService.getInstance().start(getRegistration(), object : PersonalPhotoApiService.photoVideoCheckerInterface {
                override fun photosUpdated(response: ParticipantPhotoResponse?) {
                    photoModel.set(response)
                    notifyPropertyChanged(63)
                }
            })
        } else if (currentDisplayState == STATE_RESULTS) {
            //after results are in, the photos are part of the participantResult object
            if (participantResult.get()?.photos != null) {
                photoModel.set(participantResult.get()?.photos ?: null)
                notifyPropertyChanged(63)
            } else if (!photosRequested) {
                //no photos in participant result, go grab it
                photosRequested = true
                getParticipantResultFromApi(true)
            }
        }
        // This notify runs whichever branch was taken, including when neither mode condition
        // matched.
        notifyPropertyChanged(63)
    }

    @Bindable
    fun getPhotoModel(): ParticipantPhotoResponse? {
        return photoModel.get()
    }

    @Bindable
    fun getPersonalPhotoLinkUrl(): String? {
        return liveRacePosition?.photourl
    }

    @Bindable
    fun getShowPersonalPhotosButton(): Boolean {
        // Both conditions are needed: the participant has FINISHED and the live position carries a
        // photo URL.
        return liveRacePosition?.position?.state == ParticipantSummary.State.FINISHED && liveRacePosition?.photourl != null
    }

    @Bindable
    fun getShouldShowPhotoCard(): Boolean {
        // Any null along the chain, or an empty list, gives false.
        return (photoModel.get() != null && photoModel.get()?.photos != null && photoModel.get()?.photos?.isNotEmpty() ?: false)
    }

    @Bindable
    fun getShouldShowVideoCard(): Boolean {
        // Same rule as the photo card, applied to the video clips.
        return (videoModel.get() != null && videoModel.get()?.clips != null && videoModel.get()?.clips?.isNotEmpty() ?: false)
    }

    @Bindable
    fun getVideoBackgroundImageUrl(): String? {
        return videoModel.get()?.posterImageUrl
    }

    @Bindable
    fun getParticipantResult(): ParticipantResult? {
        return participantResult.get()
    }

    @Bindable
    fun getResultSplits(): List<SplitResult>? {
        return getParticipantResult()?.splits
    }

    //set all data for the results view: the participant result, registration, photos and video
    fun setParticipantResult(newParticipantResult: ParticipantResult?) {
        if (newParticipantResult != null) {
            currentDisplayState = STATE_RESULTS

            participantResult.set(newParticipantResult)

            //if the result's registration has a bib tag, use the matching registration of the tracked participants,
            //otherwise use the registration from the result itself
            var correctRegistration: Registration? = null
            // Example: a result with bib tag "123" is matched against the tracked participants,
            // and the first one with bibtag "123" replaces the current registration. If none
            // matches, the current registration is kept rather than the result's own registration.
            if (!participantResult.get()?.registration?.bibtag.isNullOrEmpty()) {
                for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                    if (registration.bibtag == participantResult.get()?.registration?.bibtag) {
                        correctRegistration = registration
                        break
                    }
                }

                if (correctRegistration != null) {
                    // The field is set directly, not through setRegistration, so no race lookup
                    // runs here.
                    registration.set(correctRegistration)
                }
            } else {
                registration.set(participantResult.get()?.registration)
            }

            // Both calls read currentDisplayState, which is STATE_RESULTS by this point, so photos
            // and video come from the result.
            setPhotos()
            setPersonalVideos()
        }
    }

    /**
     * With force false, a request is only made when no result is held yet; setPhotos always passes
     * true.
     */
    private fun getParticipantResultFromApi(force: Boolean) {
        if (getParticipantResult() == null || force) {

            val callBackHandler: ApiCallback<GetPersonalResultsResponse> = object : ApiCallback<GetPersonalResultsResponse>() {

                override fun onSuccess(response: GetPersonalResultsResponse?) {
                    if (response != null && response.results.isNotEmpty()) {
                        // With several results, the one whose raceId matches the current race is
                        // chosen. If none matches or the race is unknown, null is passed, which
                        // setParticipantResult ignores. A single result is taken without checking
                        // its race.
                        if (response.results.size > 1) {
                            setParticipantResult(response.results.find { it.raceId == getCurrentRace()?.Id } ?: null)
                        } else if (response.results.size == 1) {
                            setParticipantResult(response.results[0])
                        }
                    } else {
                        //something went wrong here, switch back to livetracking state
                        setMApiHasFailedResults(true)
                        // Changes only the field; no binding notification is raised here.
                        setCurrentDisplayState(STATE_LIVE_TRACKING)
                    }
                }

                override fun onFailure(error: Throwable) {
                    setMApiHasFailedResults(true)
                    Timber.e(error)
                }
            }

            // The external id is preferred over the bib tag. If neither is set, no request is made
            // and the callback never fires. Each request sends a one-element set.
            if (!registration.get()?.externalId.isNullOrEmpty()) {
                EventLiveServiceApi.getResultsByExternalId(
                        EventApp.getApp().eventId!!,
                        hashSetOf(registration.get()!!.externalId!!),
                        callBackHandler)
            } else if (!registration.get()?.bibtag.isNullOrEmpty()) {
                EventLiveServiceApi.getResultsByBibTag(
                        EventApp.getApp().eventId!!,
                        hashSetOf(registration.get()!!.bibtag!!),
                        callBackHandler)
            }
        }
    }

    private fun setPersonalVideos() {
        if (currentDisplayState == STATE_RESULTS) {
            // A null video keeps whatever video model was already set.
            val video = getParticipantResult()?.video
            if (video != null) {
                videoModel.set(video)
            }
        }
    }

    @Bindable
    fun getLiveRankingSummary(): LiveRankingsSummary? {
        return liveRacePosition?.LiveRanking
    }

    @Bindable
    fun getShowLiveRankingCard(): Boolean {
        // The debug override shows the card unconditionally; otherwise an overall ranking must
        // exist and live tracking must currently be available.
        return DebugSettings.getForceLiveRanking(EventApp.getApp()) ||
                (liveRacePosition?.LiveRanking?.overall != null && ConfigManager.isLiveTrackingCurrentlyAvailable())
    }

    @Bindable
    fun getParticipantSummary(): ParticipantSummary {
        // With no live position yet, a WAITING_GUNSHOT summary is returned, so the countdown card
        // shows and the racing cards stay hidden.
        return liveRacePosition?.position ?: ParticipantSummary(ParticipantSummary.State.WAITING_GUNSHOT)
    }

    @Bindable
    fun getVideo(): ObservableField<ParticipantVideoResponse>? {
        // Returns the ObservableField itself, not its value, so the binding can observe later
        // video changes.
        return videoModel
    }

    @Bindable
    fun getShowOnMapVisibility(): Boolean {
        // Shown only in live mode and only while racing: DID_NOT_FINISH, WAITING_GUNSHOT, FINISHED
        // and DISQUALIFIED hide it. It is also hidden for a Hidden privacy level or when
        // isChineseApp is set.
        return !EventApp.getApp().isChineseApp && currentDisplayState == STATE_LIVE_TRACKING && getParticipantSummary().state != ParticipantSummary.State.DID_NOT_FINISH && getParticipantSummary().state != ParticipantSummary.State.WAITING_GUNSHOT && getParticipantSummary().state != ParticipantSummary.State.FINISHED && getParticipantSummary().state != ParticipantSummary.State.DISQUALIFIED
                && registration.get()?.privacyLevel != PrivacyLevel.Hidden
    }

    @Bindable
    fun getHasGpsPermission(): Boolean {
        return BibClaimSettings.getGpsTrackingPermission()
    }

    @Bindable
    fun getShowFinishTimeCard(): Boolean {
        // Single-sport live mode only, once the participant has reached one of the listed end
        // states.
        return currentDisplayState == STATE_LIVE_TRACKING && !isMultiSport() && getParticipantSummary() != null &&
                (getParticipantSummary().state == ParticipantSummary.State.FINISHED || getParticipantSummary().state == ParticipantSummary.State.MIGHT_NOT_FINISH || getParticipantSummary().state == ParticipantSummary.State.DID_NOT_START || getParticipantSummary().state == ParticipantSummary.State.DISQUALIFIED || getParticipantSummary().state == ParticipantSummary.State.DID_NOT_FINISH)

    }

    @Bindable
    fun getShowCountdownCard(): Boolean {
        // Holding any participant result hides the countdown, whatever the live state.
        return getParticipantResult() == null && getParticipantSummary().state == ParticipantSummary.State.WAITING_GUNSHOT
    }


    @Bindable
    fun getShowMultiSportSplitsCard(): Boolean {
        // Needs a multisport race with at least one live split, and a participant who is not DNF,
        // waiting or disqualified.
        return (currentDisplayState == STATE_LIVE_TRACKING && isMultiSport()
                && (liveRacePosition?.splits != null && liveRacePosition?.splits!!.isNotEmpty())
                && getParticipantSummary().state != ParticipantSummary.State.DID_NOT_FINISH && getParticipantSummary().state != ParticipantSummary.State.WAITING_GUNSHOT && getParticipantSummary().state != ParticipantSummary.State.DISQUALIFIED)
    }

    @Bindable
    fun getShowMultiSportResultSplitsCard(): Boolean {
        // A missing validity counts as valid, and any other non-Ok validity hides the card. Both
        // splits and legs must be present.
        if (currentDisplayState == STATE_RESULTS && isMultiSport() && getParticipantResult() != null) {
            //only show the result splits for valid results
            if (getParticipantResult()?.validity != null && getParticipantResult()?.validity != ParticipantResult.ValidityStatus.Ok) {
                return false
            }
            return getParticipantResult()?.splits != null && getParticipantResult()?.legs != null
        }
        return false
    }

    @Bindable
    fun getShowMultiSportStatsCard(): Boolean {
        return isMultiSport() && currentDisplayState == STATE_LIVE_TRACKING && getParticipantSummary().state != ParticipantSummary.State.DID_NOT_FINISH && getParticipantSummary().state != ParticipantSummary.State.WAITING_GUNSHOT && getParticipantSummary().state != ParticipantSummary.State.DISQUALIFIED
    }

    @Bindable
    fun getShowSingleSportSplitsCard(): Boolean {
        // In live mode, non-empty live splits are needed outside WAITING_GUNSHOT and DISQUALIFIED.
        // In results mode, example: splits [0 s] are hidden, while [1500 s] or [0 s, 1200 s] are
        // shown.
        return if (currentDisplayState == STATE_LIVE_TRACKING) {
            !isMultiSport() && liveRacePosition?.splits != null && liveRacePosition!!.splits!!.isNotEmpty() && ((getParticipantSummary().state != ParticipantSummary.State.WAITING_GUNSHOT && getParticipantSummary().state != ParticipantSummary.State.DISQUALIFIED))
        } else {
            // a single split with a time of 0 is not shown
            !isMultiSport() && getParticipantResult() != null && (getParticipantResult()!!.splits != null && getParticipantResult()!!.splits!!.isNotEmpty()
                    && (getParticipantResult()!!.splits!!.size > 1 || getParticipantResult()!!.splits!!.size == 1 && (getParticipantResult()!!.splits!![0] as SplitResult).timeInS != 0))
        }
    }

    @Bindable
    fun getShowSingleSportStatsCard(): Boolean {
        // Only for a participant still racing in a single-sport race, and only when the live
        // privacy response is absent or Ok.
        return !isMultiSport() && currentDisplayState == STATE_LIVE_TRACKING && getParticipantSummary().state != ParticipantSummary.State.WAITING_GUNSHOT && getParticipantSummary().state != ParticipantSummary.State.FINISHED && getParticipantSummary().state != ParticipantSummary.State.DISQUALIFIED
                && getParticipantSummary().state != ParticipantSummary.State.DID_NOT_FINISH && getParticipantSummary().state != ParticipantSummary.State.MIGHT_NOT_FINISH && (getLiveRacePosition()?.privacyResponse == null || getLiveRacePosition()?.privacyResponse == PrivacyResponse.Ok)
    }

    @Bindable
    fun getShowResultsCard(): Boolean {
        return currentDisplayState == STATE_RESULTS //that's it, nothing else
    }

    @Bindable
    fun getNotificationsEnabledForParticipant(): Boolean {
        // Notification settings are keyed by external id, so this is false without a registration.
        return registration.get() != null && NotificationSettingHelper.notificationsEnabled(registration.get()?.externalId)
    }

    @Bindable
    fun getFollowingDisplayedParticipant(): Boolean {
        //state 1: live tracking (by external id), 2: results mode (by bib tag)
        if (currentDisplayState == STATE_RESULTS) {
            // Results mode matches tracking by bib tag and live mode matches by external id,
            // mirroring the identifiers each mode has.
            if (getRegistration() != null && EventApp.getApp().liveTrackingManager.isBeingTrackedByBibTag(getRegistration()?.bibtag
                            ?: null)) {
                return true
            }
        } else {
            if (getRegistration() != null && EventApp.getApp().liveTrackingManager.isBeingTracked(getRegistration()?.externalId ?: null)) {
                return true
            }
        }
        return false
    }

    @Bindable
    fun getBackdropImageUrl(): String? {
        return ConfigManager.getEventConfigurationModel().configuration.topPhotoUrl
    }

    @Bindable
    fun getShouldShowPersonalizedSelfieCard(): Boolean {
        // The === comparison works here because enum constants are single instances.
        return ConfigManager.getEventConfigurationModel().configuration.featurePersonalizedSelfieEnabled && getParticipantSummary().state === ParticipantSummary.State.FINISHED
    }

    @Bindable
    fun getEliteParticipantButtonText(): String? {
        return String.format("About %s", registration.get()?.displayName)
    }

    @Bindable
    fun getEliteParticipantButtonVisibility(): Boolean? {
        // True only for a non-empty athlete bio URL.
        val athleteBioUrl = if (registration != null && registration.get()?.athleteBioUrl != null) {
            registration.get()?.athleteBioUrl
        } else {
            null
        }
        return !athleteBioUrl.isNullOrEmpty()
    }

    @Bindable
    fun getPersonalizedSelfieHashtag(): String? {
        return ConfigManager.getEventConfigurationModel().configuration.personalizedSelfieHashtag
    }

    @Bindable
    fun getColor(): Int {
        // Same fallback as roundedDrawable: the participant's style color, else colorPrimary.
        return if (registration.get() != null) {
            registration.get()!!.styleColor
        } else {
            EventApp.getApp().context!!.resources.getColor(R.color.colorPrimary)
        }
    }

    @Bindable
    fun getUserHasClaimedBib(): Boolean {
        // True when this registration's external id equals the bib claim stored for the current
        // event; an empty id never matches.
        return !registration.get()?.externalId.isNullOrEmpty() && registration.get()?.externalId == BibClaimManager.getParticipantExternalId(EventApp.getApp().context!!, EventApp.getApp().eventId!!)
    }

    fun getLiveRacePosition(): LiveRacePosition? {
        return liveRacePosition
    }

    /**
     * Returns STATE_LIVE_TRACKING or STATE_RESULTS.
     */
    fun getCurrentDisplayState(): Int {
        return currentDisplayState
    }

    fun setCurrentDisplayState(state: Int) {
        currentDisplayState = state
    }

    //END BIND METHODS

    //START DESIGN METHODS

    fun setListener(listener: participantDetailFragmentListener) {
        // Must be called before click handlers or setLiveRacePosition need the lateinit listener.
        this.listener = listener
    }

    private fun isMultiSport(): Boolean {
        // False until currentRace has been loaded.
        return currentRace.get()?.sportType == SportType.MULTISPORT
    }

    fun setLiveRacePosition(position: LiveRacePosition?) {
        // Because && binds tighter than ||, WrongPin always closes the screen, while Hidden closes
        // it only when the bib claimed on this device is not this participant. A null position
        // matches neither, so it is stored as null.
        if (position?.privacyResponse == PrivacyResponse.WrongPin || position?.privacyResponse == PrivacyResponse.Hidden && BibClaimManager.getParticipantExternalId(EventApp.getApp().context!!, EventApp.getApp().eventId!!) != registration.get()?.externalId) {
            listener.forceCloseDetailFragment()
        } else {
            liveRacePosition = position

            notifyPropertyChanged(95)
            notifyPropertyChanged(8)
        }
    }

    fun onShowOnMapClick(v: View) {
        // The View argument is required by the binding signature but is not read.
        listener.startMapFragment()
    }

    fun unconnectBibCardClick(view: View?) {
        // Only an UnconnectBibCard triggers the request; other views, or no stored claim for this
        // event, do nothing.
        val card = if (view is UnconnectBibCard) {
            view
        } else {
            null
        }

        if (card != null) {
            val app = EventApp.getApp()
            val claim = BibClaimManager.getBibClaim(card.context, app.eventId!!)

            if (claim != null) {
                card.showProgress(true)

                // onResponse runs for any HTTP response, so the local claim is removed and
                // notifications are set up again whatever the status code.
                EventApiClient.getTrackMeService().unconnectBib(claim.eventId, claim.externalId).enqueue(object : Callback<GenericModel> {
                    override fun onResponse(call: Call<GenericModel>, response: Response<GenericModel>) {
                        card.showProgress(false)
                        BibClaimManager.removeBibClaim(card.context, claim.eventId, claim.externalId)
                        NotificationWrapper.getInstance().setupNotifications(true)
                        notifyPropertyChanged(72)
                    }

                    // On a network failure the claim is kept and only the progress indicator is
                    // reset.
                    override fun onFailure(call: Call<GenericModel>, t: Throwable) {
                        card.showProgress(false)
                        Timber.e(t)
                    }
                })

            }
        }
    }

    fun onPrivacyCardClick(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, "live_tracking_participant_privacy_card_click")
        listener.startBibClaimActivity(BibClaimStep.Privacy)
    }

    fun onNotificationButtonClick(v: View) {
        // Without a registration there is nothing to follow, so the click is ignored.
        if (getRegistration() == null) return

        //bind getNotificationsEnabledForParticipant()
        val enable = !NotificationSettingHelper.notificationsEnabled(registration.get()?.externalId)
        FollowRequestUtil.followParticipant(v.context, getRegistration(), FollowRequest(enable))

        if (enable) {
            // The toast is shown only when enabling, with the display name filled into the "name"
            // placeholder.
            Toast.makeText(v.context, StringFormatter.from(v.context.getString(R.string.event_timing_live_tracking_notifications_enabled)).with("name", getRegistration()!!.displayName).toString(), Toast.LENGTH_LONG).show()
        }
        //bind following

        notifyPropertyChanged(13)
        notifyPropertyChanged(48)

    }

    fun onFollowButtonClick(v: View) {
        if (getFollowingDisplayedParticipant()) {
            // getRegistration() is non-null here because getFollowingDisplayedParticipant returns
            // true only with a registration.
            FollowRequestUtil.unFollowParticipant(getRegistration()!!)
            listener.stopFollowing()
        } else {
            FollowRequestUtil.followParticipant(v.context, getRegistration(), FollowRequest(true))
        }

        //bind following()
        notifyPropertyChanged(13)

        notifyPropertyChanged(48)
    }

    fun onPersonalVideoCardClick() {
        // Passes the current video model, which is only set in results mode.
        PersonalVideoActivity.newInstance(listener.getParticipantActivity(), registration.get(), videoModel.get())
    }

    fun onPersonalizedSelfieCardClick() {
        listener.startSelfieActivity()
    }

    fun startBibClaimActivity(step: Int) {
        // step must be a value BibClaimStep.fromInt maps to, because a null result throws here.
        listener.startBibClaimActivity(BibClaimStep.fromInt(step)!!)
    }

    fun editProfilePhoto() {
        // Editing is limited to the participant whose bib this user has claimed.
        if (getUserHasClaimedBib())
            listener.showProfilePhotoBottomsheet()
    }

    fun liveRankingCardClick(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, view?.context?.getString(nl.sybelix.common.R.string.live_ranking_card_click))
        // Passes the live ranking from the latest live position, which is null before any position
        // arrives.
        listener.startLiveRankingFragment(registration.get(), getLiveRankingSummary())
    }

    fun eliteParticipantButtonClick() {
        listener.startEliteDetailActivity(registration.get())
    }

    fun reset() {
        // setParticipantResult(null) does nothing and setLiveRacePosition(null) only clears the
        // position, so the result, race, photo and video fields are cleared directly. The mode and
        // photosRequested are reset last, so the next participant starts in live mode with a fresh
        // fetch allowance.
        setRegistration(null)

        setParticipantResult(null)
        setLiveRacePosition(null)
        participantResult.set(null)
        currentRace.set(null)
        photoModel.set(null)
        videoModel.set(null)
        currentDisplayState = STATE_LIVE_TRACKING
        photosRequested = false
    }

    /**
     * Returns a View visibility constant rather than a Boolean. Example: 5 splits with 4 passed
     * and an estimated finish in the future give VISIBLE, while 3 passed gives GONE because 3 < 5
     * - 1. The splits!! dereference is reached only after the earlier checks have ruled out null
     * and empty splits.
     */
    @Bindable
    fun getShowAppRatingCard(): Int {
        //the rating card is only shown during live tracking to users who haven't rated the app yet,
        //while the participant is still racing, has passed nearly all splits and is expected to finish later
        val showRatingCard = if (currentDisplayState != STATE_LIVE_TRACKING ||
                AppRatingSettings.userHasRatedApp(EventApp.getApp().context) ||
                getParticipantSummary().state == ParticipantSummary.State.DID_NOT_FINISH ||
                getParticipantSummary().state == ParticipantSummary.State.WAITING_GUNSHOT ||
                getParticipantSummary().state == ParticipantSummary.State.FINISHED ||
                getParticipantSummary().state == ParticipantSummary.State.DISQUALIFIED ||
                liveRacePosition?.splits?.isEmpty() != false ||
                (liveRacePosition?.splits?.size ?: 0) < 3 ||
                (liveRacePosition?.splits?.filter { it.Passed }?.count()
                        ?: 0) < (liveRacePosition!!.splits!!.size - 1) ||
                getParticipantSummary().estimatedFinishTimeUtc?.after(Date()) != true
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }
        return showRatingCard
    }

    //END DESIGN METHODS

    interface participantDetailFragmentListener {
        /**
         * Navigation and UI actions the view model asks its host to perform.
         */
        fun startMapFragment()
        fun stopFollowing()
        fun startBibClaimActivity(step: BibClaimStep)
        fun showProfilePhotoBottomsheet()
        fun startLiveRankingFragment(registration: Registration?, summary: LiveRankingsSummary?)
        fun startEliteDetailActivity(registration: Registration?)
        /**
         * Supplies the activity used to open the personal video screen.
         */
        fun getParticipantActivity(): BaseActivity
        fun startSelfieActivity()
        /**
         * Called by setLiveRacePosition when the privacy response blocks viewing this participant.
         */
        fun forceCloseDetailFragment()
    }

    fun setMApiHasFailedResults(hasFailed: Boolean) {
    }
}
