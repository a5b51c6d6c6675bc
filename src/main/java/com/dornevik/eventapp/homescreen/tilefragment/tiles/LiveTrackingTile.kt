/*
 * Drives a home-screen tile that either shows a configured image or, when there is none, listens
 * for EventBus position updates and shows up to four tracked participants as progress buttons.
 * onLoad picks the mode from the tile summary. An image URL removes the participant row and
 * unregisters the tile. Otherwise the tile registers only when live tracking is available now, and
 * resumes the tracking manager. Each GetPositionResponse is matched to tracked registrations by
 * chip code, stale or non-public rows are removed, and the rest are created or refreshed in
 * participantViews, keyed by external id. Race distances come from EventRacesModelHelper's cache,
 * with an asynchronous fetch when a race is missing.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.models.EventTileSize
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.ui.views.fabprogress.FabButton
import com.dornevik.eventapp.util.ViewUtil

import kotlinx.android.synthetic.main.tile_live_tracking.view.*

import nl.jalnedex.core.activity.RunDataFormatter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveTrackingTile : BaseTile, LoadTile {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The init block runs after the super call in every secondary constructor, so the synthetic
     * view references used below exist once any constructor returns.
     */
    init {
        inflateView(R.layout.tile_live_tracking)
    }

    /**
     * Set to true once the tile shows an image, and from then on handlePositionUpdate ignores
     * every event. Nothing in this class sets it back to false.
     */
    var hasBackgroundImage = false
    /**
     * Inflated participant rows keyed by registration externalId; whether a key is present decides
     * if a row is created or only updated.
     */
    private val participantViews = mutableMapOf<String, View>()
    /**
     * Runs before rows are added: it hides the description and anchors the title's bottom to the
     * participant container's top, so the title sits above the row.
     */
    private fun prepareParticipantsContainer() {
        tileLiveDescription.visibility = View.GONE
        val layoutParams =
            tileLiveTitle.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomToTop = R.id.tileLiveParticipantContainer
        tileLiveTitle.layoutParams = layoutParams
    }

    private fun removeParticipantsViewAndStopUpdates() {
        // The flag is set and the tile unregistered before the rows are cleared, so no later event
        // can add rows back.
        hasBackgroundImage = true
        EventBus.getDefault().unregister(this)
        if (participantViews.isNotEmpty()) {
            for (view in participantViews) {
                tileLiveParticipantContainer.removeView(view.value)
            }
            participantViews.clear()
        }
    }

    /**
     * A null id, or an id with no row, is ignored. Otherwise the view is removed from whatever
     * parent holds it, then from the map, so a later update for the same id inflates a new row.
     */
    private fun removeSingleParticipantView(externalId: String?) {
        if(externalId != null) {
            if (participantViews.containsKey(externalId)) {
                val viewToRemove = participantViews[externalId]
                (viewToRemove?.parent as ViewGroup?)?.removeView(viewToRemove)
                participantViews.remove(externalId)
            }
        }
    }

    /**
     * Shared by all rows. Each setup call overwrites it, so it holds the race of the last
     * registration set up, or whatever the fetch callback that ran last wrote.
     */
    var race: EventRacesModel.EventRaceSummary? = null
    private fun setupViewForRegistration(newParticipantView: View, registration: Registration) {
        val participantFabButton = newParticipantView.findViewById<FabButton>(R.id.fabButton)
        val participantName = newParticipantView.findViewById<TextView>(R.id.participantName)
        // givenName wins; displayName is used only when givenName is null.
        participantName?.text = registration.givenName ?: registration.displayName
        participantFabButton?.setColor(registration.styleColor)
        participantFabButton?.setText(registration.initials)

        // The race comes from the cached races model. If it is not cached yet, the model is
        // requested and race and max progress are filled in later by the callback.
        race = EventRacesModelHelper.getRaceSummary(registration.raceId)
        if (race == null) {
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                override fun onSuccess(model: EventRacesModel) {
                    race = model.getRaceById(registration.raceId)
                    race?.let { participantFabButton?.setMaxProgress(it.DistanceInM) }
                }

                // On error nothing is set, so the button keeps its default max progress.
                override fun onError() {

                }
            })
            // Returning here means the non-null assertion below runs only when the cached race was
            // found.
            return
        }
        participantFabButton?.setMaxProgress(race!!.DistanceInM)

    }

    /**
     * Expects the row to be in participantViews already and does nothing without one. externalId
     * is asserted non-null, so a registration without one throws.
     */
    private fun updateExistingView(registration: Registration, liveRacePosition: LiveRacePosition) {
        val viewToUpdate = participantViews[registration.externalId!!]
        if (viewToUpdate != null) {
            val participantFabButton = viewToUpdate.findViewById<FabButton>(R.id.fabButton)
            val participantState = viewToUpdate.findViewById<TextView>(R.id.participantState)


            // Progress is set before the race lookup, so the button moves even while races are
            // loading; the scale comes from setMaxProgress in setupViewForRegistration.
            participantFabButton.setProgress(liveRacePosition.position.distanceFromStartInM)
            if (!registration.profilePic.isNullOrEmpty()) {
                participantFabButton.setImageUrl(registration.profilePic)
            }

            val race = EventRacesModelHelper.getRaceSummary(liveRacePosition.raceId)
            if (race == null) {
                // Races are not loaded yet; retry once the model is available
                EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                    override fun onSuccess(model: EventRacesModel) {
                        // Runs the whole update again now that the model is loaded. If the fetch
                        // fails, the state text keeps its last value.
                        updateExistingView(registration, liveRacePosition)
                    }

                    override fun onError() {

                    }
                })
                return
            }

            val summary = liveRacePosition.position
            // distance formats the runner's distance with false. finalDistance and distanceInMile
            // both format the race length, with true and false respectively, and the state text
            // picks among the three.
            val distance = RunDataFormatter.getFormattedDistanceInKmOrMile(
                summary.distanceFromStartInM,
                false,
                Constants.NO_DECIBELS_FORMAT
            )
            val finalDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(
                race.DistanceInM,
                true,
                Constants.NO_DECIBELS_FORMAT
            )
            val distanceInMile = RunDataFormatter.getFormattedDistanceInKmOrMile(
                race.DistanceInM,
                false,
                Constants.NO_DECIBELS_FORMAT
            )
            // Every State value plus null is covered, so the when is exhaustive and yields the
            // text directly.
            participantState.text = when (summary.getState()) {
                // Before the start, or when the state is unknown, only the race length is shown.
                ParticipantSummary.State.WAITING_GUNSHOT,
                ParticipantSummary.State.UNKNOWN -> {
                    finalDistance
                }
                ParticipantSummary.State.STARTED -> {
                    // Joins with a slash, so formatted strings 12 and 42 give 12/42.
                    String.format("%s/%s", distance, finalDistance)

                }
                ParticipantSummary.State.FINISHED -> {
                    // Once finished, the left side is the race length formatted with false rather
                    // than the runner's own distance.
                    String.format("%s/%s", distanceInMile, finalDistance)
                }
                // The off-course states show a short upper-cased label in place of distances.
                ParticipantSummary.State.DID_NOT_FINISH ->
                    context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish_short)
                        .toUpperCase()
                ParticipantSummary.State.DID_NOT_START ->
                    context.getString(R.string.event_timing_live_tracking_participant_state_did_not_start_short)
                        .toUpperCase()
                ParticipantSummary.State.DISQUALIFIED ->
                    context.getString(R.string.event_timing_live_tracking_participant_state_disqualified_short)
                        .toUpperCase()
                ParticipantSummary.State.MIGHT_NOT_FINISH ->
                    context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish_short)
                        .toUpperCase()
                // A null state shows the same text as WAITING_GUNSHOT.
                null -> finalDistance

            }

        }
    }

    /**
     * EventBus calls this for each posted GetPositionResponse while onLoad has the tile
     * registered.
     */
    @Subscribe
    fun handlePositionUpdate(raceResponse: GetPositionResponse?) {
        if (hasBackgroundImage) return
        // With no tracked registrations there is nothing to match chip codes against, so the
        // response is ignored and existing rows stay as they are.
        if (EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.isNotEmpty()) {
            raceResponse?.let { response ->
                if (!response.LiveRacePositions.isNullOrEmpty()) {
                    if (response.LiveRacePositions.size > 1) {
                        // Sorts the response's own list in place, farthest first, so the first
                        // four entries are the leaders; anything else holding the same response
                        // sees the new order.
                        response.LiveRacePositions.sortByDescending { it.position.distanceFromStartInM }
                    }
                    prepareParticipantsContainer()
                    // removing all extra participant from tile (at most 4 are shown)
                    val extraParticipants =
                        response.LiveRacePositions.drop(4)
                    // Matching takes the first registration with the same chip code; positions
                    // without a match are skipped here and in the loops below.
                    for (participant in extraParticipants) {
                        val registration =
                            EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull() {
                                it.chipcode == participant.chipCode
                            }
                        if (registration != null) {
                            removeSingleParticipantView(registration.externalId)
                        }
                    }
                    // removing all non public participants from tile
                    val nonPublicParticipants =
                        response.LiveRacePositions.filter { it.privacyResponse != PrivacyResponse.Ok }
                    for (participant in nonPublicParticipants) {
                        val registration =
                            EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull() {
                                it.chipcode == participant.chipCode
                            }
                        if (registration != null) {
                            removeSingleParticipantView(registration.externalId)
                        }
                    }
                    // updating or adding new view of participants
                    val newParticipants =
                        response.LiveRacePositions.filter { it.privacyResponse == PrivacyResponse.Ok }
                            .take(4)
                    // Example: six sorted positions where the second is not public. Positions five
                    // and six lose their rows in the first loop and position two in the second;
                    // this loop keeps one, three, four and five, so position five gets a freshly
                    // inflated row.
                    for (participant in newParticipants) {
                        EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull() {
                            it.chipcode == participant.chipCode
                        }
                            ?.let { registration ->
                                if (!participantViews.containsKey(registration.externalId)) {
                                    // Inflating with attachToRoot false gives the view the
                                    // container's layout params, but lets it be stored in the map
                                    // before it is added.
                                    val newParticipantView = LayoutInflater.from(context)
                                        .inflate(
                                            R.layout.tile_live_tracking_participant,
                                            this.tileLiveParticipantContainer,
                                            false
                                        )

                                    participantViews[registration.externalId!!] =
                                        newParticipantView
                                    this.tileLiveParticipantContainer.addView(newParticipantView)
                                    // Setup runs before updateExistingView, which finds the row
                                    // only through the map entry made just above.
                                    setupViewForRegistration(newParticipantView, registration)
                                }
                                // Runs for new and existing rows alike, so every response
                                // refreshes progress and state text.
                                updateExistingView(registration, participant)
                            }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val lm = EventApp.getApp().liveTrackingManager
        // This unregisters whenever onLoad registered the tile.
        if (EventBus.getDefault().isRegistered(this)) {
            // The check covers tiles that registered in onLoad but later unregistered in image
            // mode, and tiles that never registered.
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The Boston image branch swaps the participant layout for a full overlay and goes straight to
     * badge handling; the other branch still applies title and description settings.
     */
    override fun onLoad(tileSummary: EventTileSummary) {
        if (!tileSummary.imageUrl.isNullOrEmpty() && Boston.isBoston()) {
            tileLiveImageOverlay.visibility = View.VISIBLE
            // centerFit fits the whole image; any other mode, including null, crops to fill.
            tileLiveImageOverlay.scaleType = if (tileSummary.imageSizeMode == ImageSizeMode.centerFit) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
            Glide.with(context)
                .load(tileSummary.imageUrl)
                .into(tileLiveImageOverlay)
            tileLiveTitleWithBgImage.visibility = View.VISIBLE
            tileLiveTitleWithBgImage.text = tileSummary.title
            BostonHomeScreenChanges().changeTextViews(tileLiveTitleWithBgImage)
            // Sets hasBackgroundImage and drops any rows and EventBus registration left from an
            // earlier load.
            removeParticipantsViewAndStopUpdates()
        } else {
            tileLiveImageOverlay.visibility = View.GONE
            if (!tileSummary.imageUrl.isNullOrEmpty()) {
                tileLiveSimpleBg.visibility = View.VISIBLE
                tileLiveSimpleBg.scaleType =
                    if (tileSummary.imageSizeMode == ImageSizeMode.centerFit) {
                        ImageView.ScaleType.FIT_CENTER
                    } else {
                        ImageView.ScaleType.CENTER_CROP
                    }
                Glide.with(context)
                    .load(tileSummary.imageUrl)
                    .into(tileLiveSimpleBg)
                removeParticipantsViewAndStopUpdates()
            } else {
                val lm = EventApp.getApp().liveTrackingManager
                // The tile registers only when tracking is live now; otherwise it keeps its
                // configured title and description and never receives updates.
                if (lm.isLiveTrackingAvailableNow) {
                    EventBus.getDefault().register(this)
                    // The manager is resumed only on this path, after the tile has subscribed.
                    EventApp.getApp().liveTrackingManager.onResume()
                }
            }

            // A null or empty title or description leaves the layout's existing text in place.
            if (!tileSummary.title.isNullOrEmpty()) {
                tileLiveTitle?.text = tileSummary.title
            }

            if (!tileSummary.description.isNullOrEmpty()) {
                tileLiveDescription?.text = tileSummary.description
            }

            // showTitle is nullable, so only an explicit true shows the title and this overlay;
            // the overlay also needs an image.
            tileLiveSimpleBgOverlay.visibility =
                if (tileSummary.showTitle == true && !tileSummary.imageUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
            tileLiveTitle.visibility =
                if (tileSummary.showTitle == true) View.VISIBLE else View.GONE

            // Only when nobody is tracked does the description follow showTitle; otherwise
            // prepareParticipantsContainer hides it on the first update.
            if (EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.isEmpty()) {
                tileLiveDescription.visibility =
                    if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
                // Primary light colour over an image, secondary light on the plain background.
                tileLiveDescription.setTextColor(
                    resources.getColor(
                        if (!tileSummary.imageUrl.isNullOrEmpty()) nl.sybelix.common.R.color.text_primary_light else nl.sybelix.common.R.color.text_secondary_light
                    )
                )
            }
        }

        // If the badge overlaps the title or description, constrain it above the title.
        if (tileSummary.size == EventTileSize.Small) {
            // Small tiles hide the badge; Medium and Large keep it and only move it on overlap.
            tileLiveBadge.visibility = View.GONE
        } else if (tileSummary.size == EventTileSize.Medium ||
            tileSummary.size == EventTileSize.Large
        ) {
            if (ViewUtil.isViewOverlapping(
                    tileLiveBadge,
                    tileLiveTitle
                ) || ViewUtil.isViewOverlapping(
                    tileLiveBadge,
                    tileLiveDescription
                )
            ) {
                val layoutParams =
                    tileLiveBadge.layoutParams as ConstraintLayout.LayoutParams?
                if (layoutParams != null) {
                    // topToTop is tied to the parent in both cases.
                    layoutParams.topToTop = R.id.tileLiveParent
                    if (tileLiveTitle.visibility == View.VISIBLE) {
                        layoutParams.bottomToTop = R.id.tileLiveTitle
                    } else {
                        // With no visible title, both ends are tied to the parent, so
                        // ConstraintLayout centres the badge vertically with its default bias.
                        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        layoutParams.bottomToBottom = R.id.tileLiveParent
                    }
                    // Reassigning layoutParams requests a new layout pass with the changed
                    // constraints.
                    tileLiveBadge.layoutParams = layoutParams
                }
            }
        }
    }
}
