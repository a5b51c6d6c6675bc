/*
 * Shows one participant's live ranking: a tab per ranking category with rank and total, a graph
 * card of rank across timelines and a list card of entries for the selected category. The
 * registration and optional summary come from navigation arguments in onCreate, and if no
 * registration was passed, onViewCreated falls back to a stored external id and a sticky EventBus
 * summary, which onStop writes back. getLiveRanking fetches the ranking response off the main
 * thread and redraws the cards through updateCards, which tab selections also drive. The graph
 * card calls back into getDataForX to label a marker with split name, distance and the rank for
 * currentCategory.
 */
package com.dornevik.eventapp.livetracking.liveranking

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.liveranking.adapters.LiveRankingRecyclerViewAdapter
import com.dornevik.eventapp.livetracking.liveranking.cards.LiveRankingGraphCard
import com.dornevik.eventapp.livetracking.liveranking.cards.LiveRankingListCard
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankSummary
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsResponse
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.liveranking.ui.GraphMarkerView
import com.dornevik.eventapp.livetracking.liveranking.viewmodels.MarkerViewViewModel
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragmentDirections
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.StringUtil
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Implements GraphMarkerView.MarkerDataListener so the graph card, which receives this fragment in
 * setData, can ask for marker contents by index.
 */
class LiveRankingFragment : BaseFragment(), GraphMarkerView.MarkerDataListener {

    /**
     * Participant being ranked; set from arguments or a stored external id, and most methods below
     * dereference it with !! once getLiveRanking has passed its null check.
     */
    private var registration: Registration? = null
    /**
     * Null until the first successful fetch; kept on the fragment instance so a recreated view can
     * redraw without a new request.
     */
    private var response: LiveRankingsResponse? = null
    /**
     * Source of the tab rank/total values when available; otherwise tabs are built from the last
     * timeline entry of the response.
     */
    private var summary: LiveRankingsSummary? = null
    /**
     * Category last passed to updateCards; getDataForX reads it to choose which rank to show in
     * the marker.
     */
    private var currentCategory: LiveRankingCategory = LiveRankingCategory.Overall

    /**
     * Both cards are cached between updateCards calls and rebuilt only when forceUpdate is set or
     * they do not exist yet.
     */
    private var graphCard: LiveRankingGraphCard? = null
    private var listCard: LiveRankingListCard? = null

    /**
     * Holds the ranking request so onDestroyView can cancel it.
     */
    private var subscription: Disposable? = null

    /**
     * Uses the title template with givenName, falling back to displayName when givenName is null
     * or empty; without a registration the generic title is used.
     */
    override fun getActionBarTitle(): String {
        return if (registration != null) {
            if (StringUtil.isNotNullOrEmpty(registration?.givenName)) {
                StringFormatter.fromResource(context, R.string.live_ranking_title_template)
                        .with("athlete", registration!!.givenName)
                        .format()
            } else {
                StringFormatter.fromResource(context, R.string.live_ranking_title_template)
                        .with("athlete", registration!!.displayName)
                        .format()
            }
        } else {
            getString(R.string.live_ranking)
        }
    }

    /**
     * Right edge of the graph card, or 0 while no card has been created.
     */
    override fun getRight(): Int {
        return graphCard?.right ?: 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs before onViewCreated, so values from navigation arguments take precedence over the
        // stored fallbacks; throws if the fragment has no arguments bundle.
        getArgs()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.live_ranking_fragment, container, false)
        setTranslucentStatusBar(false)

        AnalyticsWrapper.reportStartScreen(activity, getString(R.string.analytics_screen_event_live_ranking))

        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Fallback for when no registration came in the arguments: reuse the external id and
        // sticky summary saved by onStop.
        if (registration == null) {
            val app = requireNotNull(EventApp.getApp())
            registration = app.liveTrackingManager.getRegistrationByExternalId(LiveTrackingSettings.getCurrentLiveRankingExternalId(context))
            summary = EventBus.getDefault().getStickyEvent(LiveRankingsSummary::class.java)
        }

        val progressBarLayout = requireView().findViewById<FrameLayout>(R.id.liveRankingLoadingCard)
        val progressBar = progressBarLayout.findViewById<ProgressBar>(R.id.live_ranking_loading_card_progress_bar)
        if (progressBar != null) {
            // Tints the indeterminate spinner with the participant's style color using MULTIPLY.
            if (registration != null) {
                val drawable = progressBar.indeterminateDrawable
                drawable.setColorFilter(registration!!.styleColor, PorterDuff.Mode.MULTIPLY)
            }
        }

        // Tabs from a known summary are shown immediately, before any network result arrives.
        if (summary != null) {
            setTabs(summary!!)
        }
        setupTablayout()
        // A non-null response means the view was recreated on the same fragment instance;
        // forceUpdate builds new cards because the old ones are still attached to the destroyed
        // view hierarchy and addCard skips any card that already has a parent.
        if (response != null) {
            showProgress(false)
            updateCards(true, LiveRankingCategory.Overall)
            // The last PerTimeline entry is the most recent timeline summary, so its ranks replace
            // the tabs built from summary.
            val lastItem = response?.PerTimeline?.lastOrNull()
            lastItem?.let { setTabs(it) }
        } else {
            getLiveRanking()
        }
    }

    override fun onStop() {
        super.onStop()

        // Persisting the external id and re-posting the summary as sticky lets onViewCreated
        // restore them when no arguments carry a registration.
        if (registration != null && !registration?.externalId.isNullOrEmpty()) {
            LiveTrackingSettings.setCurrentLiveRankingExternalId(context, registration!!.externalId)
            if (summary != null) {
                EventBus.getDefault().postSticky(summary!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending fetch so its callback cannot call requireView after the view is gone.
        subscription?.dispose()
    }

    private fun getArgs() {
        val args = LiveRankingFragmentArgs.fromBundle(arguments!!)
        registration = args.registration
        summary = args.summary
    }

    private fun getLiveRanking() {
        if (response == null) {
            showProgress(true)
        }

        // This fallback reads the participant-detail external id, not the live-ranking id used in
        // onViewCreated.
        if (registration == null) {
            val app = requireNotNull(EventApp.getApp())
            registration = app.liveTrackingManager.getRegistrationByExternalId(LiveTrackingSettings.getCurrentParticipantDetailExternalId(context))
        }

        // Without any registration there is nothing to request, so the screen is popped instead.
        if (registration == null) {
            fragmentManager?.popBackStack()
            return
        }

        // Request keyed by the event id and the registration's chipcode; runs on a new thread and
        // delivers results on the main thread so views can be touched.
        subscription = EventApiClient.getLiveService()
                .getLiveRankingResponse(EventApp.getApp().eventId!!, registration!!.chipcode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress(false)
                    response = it
                    if (response != null) {
                        val tabLayout = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
                        // Keeps the category of the currently selected tab, whose tag addTab set;
                        // falls back to Overall when no tab is selected or its tag is null.
                        // forceUpdate is false so existing cards are reused.
                        updateCards(false, tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as LiveRankingCategory? ?: LiveRankingCategory.Overall)
                        // Tabs are built from the response only if no summary supplied them
                        // earlier.
                        if (summary == null) {
                            response?.PerTimeline?.lastOrNull()?.let { setTabs(it) }
                        }
                    }
                }, {
                    // On failure only the spinner is hidden; any previously shown data stays.
                    Timber.e(it)
                    showProgress(false)
                })
    }

    /**
     * Clears the tabs, then adds them in the fixed order Overall, Gender, Age, Custom, each only
     * when that part of the summary is present.
     */
    private fun setTabs(summary: LiveRankingsSummary) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
        tabLayout?.removeAllTabs()
        if (summary.overall != null) {
            val title = getString(R.string.event_timing_results_overall)
            addTab(title, summary.overall, LiveRankingCategory.Overall)
        }
        if (summary.gender != null) {
            var title: Int?
            title = if (registration!!.isMale != null) {
                if (registration!!.isMale == true) R.string.male else R.string.female
            } else {
                R.string.gender
            }
            addTab(getString(title), summary.gender, LiveRankingCategory.Gender)
        }
        if (summary.category != null) {
            // categoryInRace and customRanking must be non-null whenever the matching summary part
            // exists, or the !! throws.
            val title = registration!!.categoryInRace
            addTab(title!!, summary.category, LiveRankingCategory.Age)
        }
        if (summary.custom != null) {
            val title = registration!!.customRanking
            addTab(title!!, summary.custom, LiveRankingCategory.Custom)
        }
    }

    /**
     * A null summary part adds no tab and only logs an error.
     */
    private fun addTab(title: String, summary: LiveRankSummary?, category: LiveRankingCategory?) {
        if (summary == null) {
            Timber.e("We got wrong data from server!")
            return
        }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
        val tab = tabLayout.newTab()
        tab.setCustomView(R.layout.live_ranking_tab_layout)
        // The tag carries the category that the selection handler and getLiveRanking pass to
        // updateCards.
        tab.tag = category
        setTabText(tab.customView, title, summary.rank, summary.total)
        val tabLayout1 = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
        tabLayout1.addTab(tab)
    }

    /**
     * Fills the three tab lines: for rank 12 of 340 the title, "12" and the of-total template
     * filled with 340.
     */
    private fun setTabText(view: View?, title: String, rank: Long, total: Long) {
        val text1 = view!!.findViewById<TextView>(R.id.liveRankingTabText1)
        val text2 = view.findViewById<TextView>(R.id.liveRankingTabText2)
        val text3 = view.findViewById<TextView>(R.id.liveRankingTabText3)

        text1.text = title
        text2.text = rank.toString()

        text3.text = StringFormatter.fromResource(context, R.string.live_ranking_of_total_template)
                .with("total", total)
                .format()
    }

    /**
     * The selected tab's three texts take the participant's style color; unselected ones use the
     * default dark text color.
     */
    private fun setTabTextColor(view: View?, selected: Boolean) {
        val text1 = view!!.findViewById<View>(R.id.liveRankingTabText1) as TextView
        text1.setTextColor(if (selected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
        val text2 = view.findViewById<View>(R.id.liveRankingTabText2) as TextView
        text2.setTextColor(if (selected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
        val text3 = view.findViewById<View>(R.id.liveRankingTabText3) as TextView
        text3.setTextColor(if (selected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
    }

    /**
     * Fades the loading card in or out over 300 ms; GONE rather than INVISIBLE frees its space.
     */
    private fun showProgress(show: Boolean) {
        val progressBarLayout = requireView().findViewById<CardView>(R.id.liveRankingLoadingCard)
        progressBarLayout?.let {
            AnimationHelper.fadeView(progressBarLayout, if (show) View.VISIBLE else View.GONE, 300)
        }
    }

    /**
     * Attaches a card once: a card that already has a parent is left alone, so repeated calls only
     * change its data. New cards start GONE and then slide down into view.
     */
    private fun addCard(view: View, container: Int) {
        val fragmentView = this.view
        if (fragmentView != null && view.parent == null) {
            view.visibility = View.GONE
            val frameLayout = fragmentView.findViewById<View>(container) as FrameLayout
            frameLayout.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            AnimationHelper.animateSlideDown(view, true)
        }
    }

    /**
     * Does nothing until a response exists or when the category is null, e.g. a tab without a tag.
     */
    private fun updateCards(forceUpdate: Boolean, category: LiveRankingCategory?) {
        if (response == null) {
            return
        }

        if (category == null) {
            return
        }

        currentCategory = category

        if (forceUpdate || graphCard == null) {
            graphCard = LiveRankingGraphCard(context, registration)
        }

        if (forceUpdate || listCard == null) {
            listCard = LiveRankingListCard(context, registration, object : LiveRankingRecyclerViewAdapter.LiveRankingRecyclerViewClickListener {
                override fun onClick(registration: Registration) {
                    val externalId = registration.externalId
                    // Tapping the participant's own row does nothing; any other row opens that
                    // participant's detail screen.
                    if (externalId != this@LiveRankingFragment.registration!!.externalId) {
                        ParticipantDetailFragment.start(activity as BaseActivity, registration, true)
                    }
                }
            })
        }

        // The graph always shows all timelines for the chosen category and receives this fragment
        // as marker listener.
        addCard(graphCard!!, R.id.live_ranking_graph_card_container)
        graphCard!!.setData(category, response!!.PerTimeline, this)

        // Each category shows its own entry list; when that list is null or empty the list card is
        // hidden while the graph stays, e.g. Gender with no EntriesGender entries.
        when (category) {
            LiveRankingCategory.Overall -> if (response!!.EntriesOverall != null && response!!.EntriesOverall.isNotEmpty()) {
                addCard(listCard!!, R.id.live_ranking_list_card_container)
                listCard!!.visibility = View.VISIBLE
                listCard!!.setData(response!!.EntriesOverall)
            } else {
                listCard!!.visibility = View.GONE
            }
            LiveRankingCategory.Gender -> if (response!!.EntriesGender != null && response!!.EntriesGender.isNotEmpty()) {
                addCard(listCard!!, R.id.live_ranking_list_card_container)
                listCard!!.visibility = View.VISIBLE
                listCard!!.setData(response!!.EntriesGender)
            } else {
                listCard!!.visibility = View.GONE
            }
            LiveRankingCategory.Age -> if (response!!.EntriesCategory != null && response!!.EntriesCategory.isNotEmpty()) {
                addCard(listCard!!, R.id.live_ranking_list_card_container)
                listCard!!.visibility = View.VISIBLE
                listCard!!.setData(response!!.EntriesCategory)
            } else {
                listCard!!.visibility = View.GONE
            }
            LiveRankingCategory.Custom -> if (response!!.EntriesCustom != null && response!!.EntriesCustom.isNotEmpty()) {
                addCard(listCard!!, R.id.live_ranking_list_card_container)
                listCard!!.visibility = View.VISIBLE
                listCard!!.setData(response!!.EntriesCustom)
            } else {
                listCard!!.visibility = View.GONE
            }
        }
    }

    override fun getToolbar(): Toolbar {
        return requireView().findViewById(R.id.liveRankingToolbar)
    }

    /**
     * index is one-based against the race timelines: index 3 reads timelines[2] and
     * PerTimeline[2].
     */
    override fun getDataForX(index: Int): MarkerViewViewModel? {

        // Every marker request is reported as a button press before the view model is built.
        AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.live_ranking_markerview_clicked))

        val viewModel = MarkerViewViewModel()
        viewModel.registrationStyleColor = registration!!.styleColor

        val raceSummary = EventRacesModelHelper.getRaceSummary(registration!!.raceId)
        if (raceSummary != null) {
            val timeline = raceSummary.timelines[index - 1]
            if (timeline != null) {
                viewModel.splitName = timeline.name
                // Distance from start is shown in km or miles with at most one decimal, e.g. 10.55
                // km as 10.6 km with the #.# pattern.
                viewModel.splitDistance =
                        RunDataFormatter.getFormattedDistanceInKmOrMile(timeline.distanceFromStartInM, true, DecimalFormat("#.#"))
            }

            var currentTimelineSummary: LiveRankingsSummary? = null
            // PerTimeline can be shorter than the race timelines when the participant has not
            // passed every timeline; the exception is caught and the position stays unset.
            try {
                currentTimelineSummary = response!!.PerTimeline[index - 1]
            } catch (e: Exception) {
                Timber.e("Participant did not have passings for every timeline. Fix this pls.")
            }

            if (currentTimelineSummary != null) {
                // Position text is the position label followed by the rank for currentCategory,
                // e.g. the label and 5.
                when (currentCategory) {
                    LiveRankingCategory.Overall -> viewModel.position = String.format("%s %s", getString(R.string.live_ranking_position), currentTimelineSummary.overall?.rank)
                    LiveRankingCategory.Gender -> viewModel.position = String.format("%s %s", getString(R.string.live_ranking_position), currentTimelineSummary.gender?.rank)
                    LiveRankingCategory.Age -> viewModel.position = String.format("%s %s", getString(R.string.live_ranking_position), currentTimelineSummary.category?.rank)
                    LiveRankingCategory.Custom -> viewModel.position = String.format("%s %s", getString(R.string.live_ranking_position), currentTimelineSummary.custom?.rank)
                    else -> {
                    }
                }
            }
            return viewModel
        }
        // Without a race summary for the registration's race no marker data is returned.
        return null
    }

    private fun setupTablayout() {
        // Tint the selected tab indicator with the participant's style color
        registration?.let {
            val styleColor = it.styleColor
            val tabLayout = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
            tabLayout?.setSelectedTabIndicatorColor(styleColor)
        }

        // Recolor tab texts on every selection change and reload the cards for the selected tab
        val tabLayout1 = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)
        // doOnNext sees both selection and unselection events, so the previously selected tab is
        // recolored too; the filter then lets only selections reach updateCards.
        RxTabLayout.selectionEvents(tabLayout1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext { event: TabLayoutSelectionEvent ->
                    val tab = event.tab()
                    setTabTextColor(tab.customView, tab.isSelected)
                }
                .doOnError { throwable: Throwable? -> Timber.tag(LiveRankingFragment::class.java.simpleName).e(throwable, "Error during live ranking event") }
                .filter { event: TabLayoutSelectionEvent -> event.tab().isSelected }
                .subscribe({ event: TabLayoutSelectionEvent ->
                    if (isAdded && activity != null) {
                        AnalyticsWrapper.sendButtonPressEvent(activity, getString(R.string.live_ranking_tab_selected), event.tab().position.toLong())
                        updateCards(false, event.tab().tag as LiveRankingCategory?)
                    }
                }) { throwable: Throwable? -> Timber.tag(LiveRankingFragment::class.java.simpleName).e(throwable, "Error during live ranking event") }
    }

    companion object {
        /**
         * Navigates from the participant detail screen to this fragment through the nav_host
         * controller; registration is a required argument and the summary is optional and may be
         * null.
         */
        fun start(activity: FragmentActivity, registration: Registration, summary: LiveRankingsSummary?) {
            val action = ParticipantDetailFragmentDirections.actionParticipantDetailFragmentToLiveRankingFragment(registration).apply {
                setSummary(summary)
            }

            Navigation.findNavController(activity, R.id.nav_host).navigate(action)
        }
    }
}
