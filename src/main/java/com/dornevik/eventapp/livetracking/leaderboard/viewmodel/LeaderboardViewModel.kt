/*
 * Backs a data-bound leaderboard screen: it polls the live service every 15 seconds, picks a
 * timeline from the returned races, and exposes that timeline's positions, distances, error text
 * and progress state as observable fields and bindable getters. Changing
 * currentLeaderboardDefinition restarts the poll through startInterval. Each tick either loads the
 * leaderboard through getLeaderboard and setLeaderboardList, or, while a team detail is open,
 * reloads that team's members through getDetailedList. Clicking a participant goes through privacy
 * checks to the listener's detail screen, while clicking a team switches into the detailed view
 * and remembers its name and timeline so later ticks refresh the same detail.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import android.content.Context

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardDetailsResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardListResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.Leaderboard
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardRace
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardTimeline
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.concurrent.TimeUnit

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.R as CommonR
import nl.sybelix.common.util.StringUtil

import timber.log.Timber

/**
 * Navigation, titles, the login action and the activity for dialogs are all delegated to the
 * listener; the view model itself only holds state and starts network calls.
 */
class LeaderboardViewModel(private val context: Context, private val listener: LeaderboardViewModelListener) : BaseObservable() {

    /**
     * Holds the polling subscription; startInterval disposes the old one before assigning a new
     * one, so calls through it never leave two polls running for one instance.
     */
    var observable: Disposable? = null
        private set

    val showingDetailedPositions = ObservableBoolean()
    val detailedViewTeamName = ObservableField<String>()
    val detailedViewTeamRank = ObservableField<String>()
    val detailedViewTeamDisplayTime = ObservableField<String>()
    /**
     * Name and timeline of the team last opened in the detail view; getDetailedList stores the
     * timeline and reads both, so each poll tick requests the same team's members again.
     */
    private var detailedViewDisplayString: String? = null
    private var detailedViewLastVisitedTimeLine: Int? = null

    val showProgressIndicator = ObservableBoolean()
    val leaderboardResponse = ObservableField<GetLeaderboardResponse?>()
    val currentLeaderboardRace = ObservableField<LeaderboardRace?>()
    val currentLeaderboardDefinition = ObservableField<LeaderboardDefinition?>()
    var positions: List<LeaderboardPosition> = ArrayList()
    val availableDefinitions = ObservableField<List<LeaderboardDefinition>?>()
    val errorString = ObservableField<String?>()
    val currentDistance = ObservableInt()
    val totalDistance = ObservableInt()

    /**
     * Not being logged in only seeds the error text here; the poll itself skips ticks through its
     * isLoggedIn filter.
     */
    init {
        if (!EventApp.getApp().isLoggedIn) {
            errorString.set("You need to be logged in to view the leaderboards.")
        }

        // Any change to the selected definition, null included, shows the progress indicator and
        // restarts polling at once, because the interval's initial delay is zero.
        currentLeaderboardDefinition.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, propertyId: Int) {
                showProgressIndicator.set(true)
                startInterval()

                // refresh the bindings that depend on the selected definition
                notifyPropertyChanged(59)
                notifyPropertyChanged(23)
                notifyPropertyChanged(102)
                notifyPropertyChanged(14)
                notifyPropertyChanged(84)
            }
        })
    }

    /**
     * The message depends on whether live tracking is available right now: available means the
     * race runs but has no positions yet, otherwise it has not started.
     */
    private fun setErrorString() {
        if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow) {
            errorString.set(context.resources.getString(R.string.event_timing_leaderboard_no_positions_available))
            notifyPropertyChanged(97)
        } else {
            errorString.set(context.resources.getString(R.string.event_timing_leaderboard_race_not_started_yet))
            notifyPropertyChanged(97)
        }
    }

    /**
     * With a definition selected this just emits it. Without one it starts the list request as a
     * side effect and returns an empty Observable, so the interval tick that called it emits
     * nothing further.
     */
    fun fetchCurrentDefinition(): io.reactivex.Observable<LeaderboardDefinition> {
        if (currentLeaderboardDefinition.get() == null) {
            showProgressIndicator.set(true)
            getLeaderboardList()?.subscribe({ response ->
                showProgressIndicator.set(false)
                availableDefinitions.set(response.Definitions)

                // Only the first definition is loaded, and currentLeaderboardDefinition is not set
                // here, so the next call takes this same branch again.
                if (response.Definitions != null && !response.Definitions!!.isEmpty()) {
                    getLeaderboard(response.Definitions!![0].id).subscribe(Consumer { leaderboard -> setLeaderboardList(leaderboard) }, Consumer { e -> Timber.e(e) })
                } else {
                    if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow) {
                        errorString.set(context.resources.getString(R.string.event_timing_leaderboard_no_positions_available))
                    } else {
                        errorString.set(context.resources.getString(R.string.event_timing_leaderboard_race_not_started_yet))
                    }

                }
            }, { e ->
                Timber.e(e)
                showError()
            })

            return io.reactivex.Observable.empty()
        } else {
            return io.reactivex.Observable.just(currentLeaderboardDefinition.get()!!)
        }
    }

    fun getCurrentLeaderboardName(): String? {
        return currentLeaderboardDefinition.get()?.name
    }

    fun getCurrentRaceName(): String? {
        return currentLeaderboardRace.get()?.RaceName
    }

    fun getCurrentLeaderboardDescription(): String? {
        return currentLeaderboardDefinition.get()?.description
    }

    fun getCustomCalculationMode(): LeaderboardCustomCalculationMode? {
        return currentLeaderboardDefinition.get()?.customCalculationMode
    }

    /**
     * While loading, the loading text takes precedence over any stored error, so a stale error
     * never shows during a fetch.
     */
    val errorText: String?
        get() {
            if (showProgressIndicator.get()) {
                return context.resources.getString(R.string.event_timing_leaderboard_loading)
            }
            return errorString.get()
        }

    fun getShouldShowDisclaimer(): Boolean {
        return !positions.isEmpty()
    }

    /**
     * In GroupedPerTimeline mode the name comes from the first position's lastTimelineName. In
     * Simplified mode the timeline's own Name wins, otherwise a distance label is built. Any other
     * mode, or a missing name, gives an empty string.
     */
    fun getTimeLineName(): String {
        if (displayMode == Leaderboard.LeaderboardMode.GroupedPerTimeline.value) {
            val firstPosition = if (selectedTimeLine!!.Positions != null && !selectedTimeLine!!.Positions!!.isEmpty()) selectedTimeLine!!.Positions!![0] else null
            if (firstPosition != null && StringUtil.isNotNullOrEmpty(firstPosition.lastTimelineName)) {
                return firstPosition.lastTimelineName !!
            }
        } else if (displayMode == Leaderboard.LeaderboardMode.Simplified.value) {
            var timeLineName = ""
            if (StringUtil.isNotNullOrEmpty(selectedTimeLine?.Name)) {
                timeLineName = selectedTimeLine!!.Name!!
            } else {
                // Example: a timeline at 5000 m in a 10000 m race gives both formatted distances
                // joined by " of ". A timeline at 10000 m, the finish, gives only its own
                // formatted distance.
                var shouldThrough = selectedTimeLine != null
                if (selectedTimeLine != null) {
                    if (selectedTimeLine!!.DistanceFromStartInMeters == currentLeaderboardRace.get()!!.TotalDistanceInM) {
                        shouldThrough = false
                    }
                }
                if (shouldThrough) {
                    val format = DecimalFormat("#.#", DecimalFormatSymbols())
                    timeLineName = "${RunDataFormatter.getFormattedDistanceInKmOrMile(selectedTimeLine!!.DistanceFromStartInMeters, true, format)} of ${RunDataFormatter.getFormattedDistanceInKmOrMile(currentLeaderboardRace.get()!!.TotalDistanceInM, true, format)}"
                } else {
                    selectedTimeLine?.DistanceFromStartInMeters?.let {
                        timeLineName = RunDataFormatter.getFormattedDistanceInKmOrMile(it, true, DecimalFormat("#.#", DecimalFormatSymbols()))
                    }
                }
            }
            return timeLineName
        }

        return ""
    }

    /**
     * A new listener object is created on each read of this property.
     */
    val onClickListener: LeaderboardAdapter.leaderboardClickListener
        get() = object : LeaderboardAdapter.leaderboardClickListener {
            override fun onItemClick(index: Int, position: LeaderboardPosition?) {
                Timber.d("Clicked %s on position %s", position ?.registration?.displayName, index)
                if (position ?.registration != null) {
                    AnalyticsWrapper.sendButtonPressEvent(context, context.getString(CommonR.string.leaderboard_list_participant_click))
                    // Routing: a null or Default privacy level opens the detail. RequirePin opens
                    // it directly when a pin is stored for the registration's externalId, else
                    // after a pin is entered in the dialog. Hidden shows the anonymous dialog, and
                    // any other level does nothing.
                    if (position.registration?.privacyLevel != null && position.registration?.privacyLevel != PrivacyLevel.Default) {
                        if (position.registration?.privacyLevel == PrivacyLevel.RequirePin) {
                            // is there a pin provided?
                            if (PrivacySettings.hasPin(context, position.registration?.externalId !!)) {
                                listener.startDetailFragment(position.registration !!)
                            } else {
                                // no pin, ask user for pin
                                PrivacyManager.showPinDialog(listener.leaderboardActivity, position.registration !!, object : PrivacyManager.pinListener {
                                    override fun pinEntered(pin: String) {
                                        listener.startDetailFragment(position.registration !!)
                                    }
                                }, true)
                            }
                        } else if (position.registration?.privacyLevel ?: null == PrivacyLevel.Hidden) {
                            PrivacyManager.showAnonymousDialog(listener.leaderboardActivity)
                        }
                    } else {
                        // don't use privacy settings
                        listener.startDetailFragment(position.registration !!)
                    }
                } else {
                    // A position without a registration is treated as a team: the header fields
                    // and title are filled and detail mode is switched on before the members are
                    // fetched.
                    AnalyticsWrapper.sendButtonPressEvent(context, context.getString(CommonR.string.leaderboard_list_team_click))
                    position ?.displayString?.let { listener.setTitle(it) }
                    showProgressIndicator.set(true)
                    detailedViewTeamName.set(position?.displayString)
                    detailedViewTeamRank.set(position?.rank.toString())
                    detailedViewTeamDisplayTime.set(RunDataFormatter.secondesToDisplay(position?.timeInS, false))
                    showingDetailedPositions.set(true)
                    listener.setNavigationMode(true)
                    // Stored so later poll ticks, through getDetailedList, keep requesting this
                    // team's members.
                    detailedViewDisplayString = position !!.displayString

                    // The member list itself is written into positions by getDetailedList's
                    // doOnNext; this subscriber only clears the progress indicator.
                    getDetailedList(position.lastTimelineId).subscribe(Consumer {
                        showProgressIndicator.set(false)
                    }, Consumer { e ->
                        showProgressIndicator.set(false)
                        errorString.set(context.resources.getString(R.string.event_timing_leaderboards_error_text))
                        notifyPropertyChanged(97)
                        notifyPropertyChanged(37)
                        Timber.e(e)
                    })
                }
            }
        }

    /**
     * The timeline id is stored before the request, so a poll tick reuses it. A null id falls back
     * to selectedTimeLine's TimelineId, and the stored display string narrows the ranking to that
     * team.
     */
    fun getDetailedList(timeLineId: Int?): io.reactivex.Observable<GetLeaderboardDetailsResponse> {
        detailedViewLastVisitedTimeLine = timeLineId

        return EventApiClient.getLiveService().getCustomRankingLeaderboard(EventApp.getApp().eventId, currentLeaderboardDefinition.get() !!.id, detailedViewLastVisitedTimeLine
                ?: selectedTimeLine !!.TimelineId, detailedViewDisplayString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // the team's members replace the list while the detail shows
            positions = it.Positions ?: ArrayList()
            notifyPropertyChanged(64)
        }.doOnError {
            showProgressIndicator.set(false)
            errorString.set(context.resources.getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(97)
        }
    }

    /**
     * On failure the error text is set and the indicator hidden before the error reaches the
     * caller's subscriber, which only logs it.
     */
    fun getLeaderboard(definitionId: Long): io.reactivex.Observable<GetLeaderboardResponse> {
        return EventApiClient.getLiveService().getLeaderboard(EventApp.getApp().eventId, definitionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            showProgressIndicator.set(false)
            errorString.set(context.resources.getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(97)
        }
    }

    /**
     * Same error handling as getLeaderboard. The result arrives on the main thread, where
     * fetchCurrentDefinition consumes it.
     */
    fun getLeaderboardList(): io.reactivex.Observable<GetLeaderboardListResponse>? {
        return EventApiClient.getLiveService().getLeaderboardList(EventApp.getApp().eventId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            showProgressIndicator.set(false)
            errorString.set(context.resources.getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(97)
        }
    }

    // The first timeline with positions, else the first timeline of the first race
    val selectedTimeLine: LeaderboardTimeline?
        get() {
            if (leaderboardResponse.get() == null) {
                return null
            }

            var theTimeLine: LeaderboardTimeline? = null
            // Races are scanned in order and currentLeaderboardRace is set on every pass, so it
            // ends at the race owning the found timeline. Example: race A has no positions and
            // race B's second timeline has positions, which returns B's second timeline with B as
            // current race.
            for (race in leaderboardResponse.get()!!.Leaderboard.Races) {
                theTimeLine = race.Timelines.firstOrNull { !it.Positions.isNullOrEmpty() }
                currentLeaderboardRace.set(race)

                if (theTimeLine != null) {
                    break
                }
            }

            // With no positions anywhere, the first timeline of the first race is used and the
            // current race is reset to that first race.
            if (theTimeLine == null) {
                theTimeLine = leaderboardResponse.get() !!.Leaderboard.Races[0].Timelines[0]
                currentLeaderboardRace.set(leaderboardResponse.get() !!.Leaderboard.Races[0])
            }

            // Every read of this getter rescans the races and fires this notification, so callers
            // that read it several times repeat the work.
            notifyPropertyChanged(21)

            return theTimeLine
        }

    /**
     * Falls back to 0 when no response or leaderboard is present.
     */
    val displayMode: Int
        get() = leaderboardResponse.get()?.Leaderboard?.DisplayMode ?: 0

    /**
     * True when there is text to show and no positions, for example during loading with an empty
     * list, or whenever the user is logged out.
     */
    val showErrorLayout: Boolean
        get() = (errorText != null && positions.isEmpty()) || showLoginButton

    val showLoginButton: Boolean
        get() = !EventApp.getApp().isLoggedIn

    fun hideError() {
        errorString.set(null)
        notifyPropertyChanged(37)
    }

    fun onLoginButtonClick() {
        listener.onLoginButtonClick()
    }


    fun setLeaderboardList(model: GetLeaderboardResponse) {

        // A missing leaderboard, a missing race list or an empty race list all clear the positions
        // and show the not-started or no-positions message instead of keeping the old list.
        if (model.Leaderboard == null || model.Leaderboard.Races == null || (model.Leaderboard != null && model.Leaderboard.Races != null && model.Leaderboard.Races.size == 0)) {
            positions = ArrayList()
            notifyPropertyChanged(64)
            showProgressIndicator.set(false)
            setErrorString()
            return
        }

        // The response must be stored first, because selectedTimeLine derives its result from it.
        leaderboardResponse.set(model)
        positions = selectedTimeLine?.Positions ?: ArrayList()

        // With no positions, the progress indicator is hidden and the method returns before the
        // distances are updated.
        if (selectedTimeLine?.Positions == null || (selectedTimeLine != null && selectedTimeLine?.Positions != null && selectedTimeLine?.Positions !!.isEmpty())) {
            showProgressIndicator.set(false)
            setErrorString()
            return
        } else {
            hideError()
        }

        // Bindings are only refreshed outside the detail view, so an open team detail is not
        // redrawn here.
        if (!showingDetailedPositions.get()) {
            notifyPropertyChanged(22)
            notifyPropertyChanged(64)
        }

        showProgressIndicator.set(false)
        // The total distance is read from the first race, while the current distance comes from
        // the selected timeline.
        totalDistance.set(leaderboardResponse.get() !!.Leaderboard.Races[0].TotalDistanceInM)
        currentDistance.set(selectedTimeLine !!.DistanceFromStartInMeters)
    }

    fun showError() {
        showProgressIndicator.set(false)
        errorString.set(context.resources.getString(R.string.event_timing_leaderboards_error_text))
        notifyPropertyChanged(97)
    }

    /**
     * The interval ticks at 0 s and then every 15 s. Ticks while logged out are dropped, and
     * fetchCurrentDefinition turns each remaining tick into the selected definition or into
     * nothing.
     */
    fun startInterval() {
        if (observable != null) {
            observable !!.dispose()
        }
        observable = io.reactivex.Observable.interval(0, 15, TimeUnit.SECONDS).filter { EventApp.getApp().isLoggedIn }.subscribeOn(Schedulers.io()).flatMap { fetchCurrentDefinition() }.doOnNext { liveLeaderboardDefinition -> showProgressIndicator.set(true) }.subscribe({ leaderboardDefinition ->
            if (showingDetailedPositions.get()) {
                getDetailedList(detailedViewLastVisitedTimeLine).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { showProgressIndicator.set(false) }, Consumer { e -> Timber.e(e) })
            } else {
                getLeaderboard(leaderboardDefinition.id).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { leaderboard -> setLeaderboardList(leaderboard) }, Consumer { e -> Timber.e(e) })
            }
        }, { e ->
            Timber.e(e)
            // Only an error in the interval chain itself ends up here; it ends the poll until
            // startInterval runs again.
            showError()
        })
    }
}
