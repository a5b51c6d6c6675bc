/*
 * Shows the landing screen of a multi-event series: it sorts the parent configuration's sub-events
 * into promoted, upcoming, past and undated groups and shows them either as a config-driven tile
 * grid or as stacked RecyclerViews. onCreate restores the upcoming/past and search flags, builds
 * the lists through populateRecyclerViews, and then lets hideSearch or showSearch decide which
 * views are visible. The two modes share one RecyclerView: hideSearch puts upcomingAdapter into
 * it, while showSearch puts searchAdapter into it along with the sort and filter controls. Between
 * onResume and onPause the activity is registered on EventBus, and configuration updates rebuild
 * the lists there. Choosing an event stores its id and restarts into the main app.
 */
package com.dornevik.eventapp.series

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.appviewselector.view.AppViewSelectionActivity
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.homescreen.tilefragment.TileUtil
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.series.adapter.BaseMultiEventAdapter
import com.dornevik.eventapp.series.adapter.BottomMultiEventAdapter
import com.dornevik.eventapp.series.adapter.PromotedEventAdapter
import com.dornevik.eventapp.util.firebase.DeepLinkWrapper
import com.patloew.rxlocation.RxLocation

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.math.min

import kotlinx.android.synthetic.main.series_activity.*

import nl.jalnedex.core.gis.Coordinate
import nl.jalnedex.core.gis.CoordinateUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

import timber.log.Timber

class SeriesAppActivity : AppCompatActivity(), BaseMultiEventAdapter.MultiEventAdapterListener {

    /**
     * True while the search layout is active; hideSearch and showSearch set it, and it is saved
     * across recreation under "showSearch".
     */
    private var showingSearch = false
    /**
     * Adapter over upcomingEvents after the promoted items have been removed from its front;
     * hideSearch puts it back into the upcoming RecyclerView.
     */
    private var upcomingAdapter: BaseMultiEventAdapter? = null
    /**
     * Adapter over eventsInThePast, newest first; filter, the sort buttons and sortNearMe all
     * reorder or narrow it.
     */
    var pastAdapter: BaseMultiEventAdapter? = null
    /**
     * Copy of the promoted plus remaining upcoming events, so a search covers both groups while
     * the promoted list is hidden.
     */
    var searchAdapter: BaseMultiEventAdapter? = null

    // The values in this list are set in the ConfigManager model.
    // First promotedEvents are added (eg. flagged or latest event)
    // Second, upcomingEvents are divided (from start of list) until the list has reached amount of promoted events.
    private var showingUpcomingEvents: Boolean = true
    /**
     * Holds the featured event first, when there is one, and then upcoming events moved off the
     * front of upcomingEvents.
     */
    private val promotedEvents = ArrayList<EventConfigurationModel>()
    /**
     * Events at or after now minus five days, oldest first, with undated events appended; if none
     * exist, it falls back to the past events.
     */
    private val upcomingEvents = ArrayList<EventConfigurationModel>()
    /**
     * Events older than now minus five days; it is sorted ascending and then reversed, so the
     * newest comes first.
     */
    private val eventsInThePast = ArrayList<EventConfigurationModel>()
    /**
     * Events with no date, or with a 2099 date when they are not the featured event; they go to
     * the end of upcomingEvents.
     */
    private val eventsWithoutDateList = ArrayList<EventConfigurationModel>()

    /**
     * Returns the initial amount of promotedEvents we add, we add 1 more if we have a FEATURED event
     *      to prevent adding a duplicate. We then fill the promotedList with upcoming items,
     *      so we don't need that extra item from the NumberPromotedEvents.
     */
    private fun amountOfEventsToPromote(hasFeaturedEvent: Boolean): Int {
        // The size of upcomingEvents caps the count, so promotion can never remove more items than
        // the list holds.
        val lastItemIndex = upcomingEvents.size
        val defaultPromotedIntegerValue = ConfigManager.parentModel.configuration.seriesNumberPromotedEvents

        val numberPromoted = ConfigManager.parentModel.configuration.seriesNumberPromotedEvents
        // With a featured event the cap rises by one, because that event is added on top of the
        // upcoming items. For example, 2 upcoming, a featured event and a setting of 5 gives
        // min(5, 3) = 3.
        val amountOfPromotedEvents = if (hasFeaturedEvent) lastItemIndex + 1 else lastItemIndex
        return min(numberPromoted, amountOfPromotedEvents)
    }

    override fun onResume() {
        super.onResume()
        // Deep links are checked on every resume, not just at creation, so an intent delivered
        // again is handled too.
        DeepLinkWrapper.tryHandleDeepLink(this, intent)
        // Passing false only stores the location; no list is re-sorted. Without a location
        // permission this call requests it instead.
        getLastKnownLocation(false);

        // Registration here is paired with the unregister in onPause, so the activity receives
        // configuration updates only while in the foreground, and EventBus never sees a second
        // registration.
        EventBus.getDefault().register(this)
        // A fresh configuration can arrive through onEventConfigModelUpdate while the activity is
        // registered.
        ConfigManager.forceApiCallToRefreshConfigCache()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("showingUpcoming", showingUpcomingEvents)
        outState.putBoolean("showSearch", showingSearch)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // The activity is left only from the default state, upcoming events without search; any
        // other state is first reset to it.
        if (showingUpcomingEvents && !showingSearch) {
            super.onBackPressed()
        } else {
            showingUpcomingEvents = true
            hideSearch(true, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.series_activity)

        // Reports the screen to analytics once per creation.
        AnalyticsWrapper.reportStartScreen(this, getString(nl.sybelix.common.R.string.analytics_screen_multi_event_landing))

        // Guards against opening this screen for a configuration that is not marked as
        // multi-event.
        if (!ConfigManager.parentModel.configuration.isMultiEventApp) {
            Timber.e("We got to MultiEventActivitiy without IsMultiEventApp!")
            finish()
        }

        // The restored flags are applied before the lists are built, because populateRecyclerViews
        // and the visibility code read them.
        if (savedInstanceState != null) {
            showingUpcomingEvents = savedInstanceState.getBoolean("showingUpcoming", true)
            showingSearch = savedInstanceState.getBoolean("showSearch", false)
        }

        // Load the tiles if they are set in the config.
        if (ConfigManager.parentModel.tilesSeriesHome != null
            && !ConfigManager.parentModel.tilesSeriesHome.isEmpty()) {
            // Tiles and the standard event layout exclude each other: a non-empty tile list hides
            // the standard layout.
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.GONE
            findViewById<GridLayout>(R.id.seriesTilesGridLayout).visibility = View.VISIBLE

            setTiles(ConfigManager.parentModel.tilesSeriesHome)
        } else {
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.VISIBLE
            findViewById<GridLayout>(R.id.seriesTilesGridLayout).visibility = View.GONE
        }

        // Layout managers must be set before populateRecyclerViews assigns the adapters.
        prepareRecyclerViews()

        // This may clear showingUpcomingEvents when no events were loaded, and setPreviousEventsButton may
        // then force it back to true.
        populateRecyclerViews(ConfigManager.parentModel)

        // Runs after populateRecyclerViews has settled showingUpcomingEvents, which controls
        // whether the visited row shows.
        setRecentlyVisitedEventsViews()
        setPreviousEventsButton()
        // Listeners go on after the adapters exist, so the sort and filter handlers have
        // searchAdapter and pastAdapter to work on.
        initViews()
        if (showingSearch) {
            showSearch(true, false)
        } else {
            hideSearch(true, false)
        }

        // The title comes from the configuration name for every parent configuration except id
        // 3638, which is the same id that getTheme styles differently.
        if (ConfigManager.parentModel.configuration.id != 3638) {
            findViewById<TextView>(R.id.seriesPageTitle).text = ConfigManager.parentModel.configuration.name
        }

        // Load the last know location if present.
        setLastKnownLatLng(EventApp.getApp().latLngFromSettings)
    }

    /**
     * Each time the theme is requested, the extra style is applied on top of the base theme for
     * configuration id 3638; passing true makes it override attributes that are already set.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        if (ConfigManager.parentModel.configuration.id == 3638) {
            theme.applyStyle(R.style.sportHive, true)
        }
        return theme
    }

    private fun prepareRecyclerViews() {
        findViewById<RecyclerView>(R.id.recyclerViewPromoted)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.layoutManager = LinearLayoutManager(this)

        // A single decoration instance is shared by the upcoming and past lists.
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.addItemDecoration(dividerItemDecoration)

        // Nested scrolling is turned off so that the lists scroll with the outer scroll view
        // rather than on their own.
        findViewById<RecyclerView>(R.id.recyclerViewPromoted)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.isNestedScrollingEnabled = false
    }

    /**
     * Hide the search views and show all items.
     */
    private fun hideSearch(force: Boolean, animate: Boolean) {
        // Without force, the call does nothing when search is already hidden. onCreate,
        // onBackPressed and the switch button pass true so the views are refreshed anyway.
        if (!showingSearch && !force)
            return

        findViewById<GridLayout>(R.id.seriesTilesGridLayout)?.visibility = if (ConfigManager.parentModel.tilesSeriesHome.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = if (ConfigManager.parentModel.tilesSeriesHome.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Puts the upcoming adapter back in place, since showSearch swaps searchAdapter into this
        // same RecyclerView.
        findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.adapter = upcomingAdapter
        // In upcoming mode the promoted header shows. In past mode it shows only when the past
        // adapter exists and has zero items; otherwise it is hidden.
        findViewById<TextView>(R.id.recyclerViewPromotedTitle)?.visibility =
            if (showingUpcomingEvents) View.VISIBLE else findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.adapter?.itemCount?.takeIf { it == 0 }?.let { View.VISIBLE } ?: View.GONE
        findViewById<RecyclerView>(R.id.recyclerViewPromoted)?.visibility =
            if (showingUpcomingEvents) View.VISIBLE else findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.adapter?.itemCount?.takeIf { it == 0 }?.let { View.VISIBLE } ?: View.GONE
        // The upcoming card hides when its adapter is present and empty; a null adapter still
        // leaves it visible.
        findViewById<CardView>(R.id.upcomingEventsLayout)?.visibility = when {
            showingUpcomingEvents -> upcomingAdapter?.takeIf { it.itemCount == 0 }?.let { View.GONE } ?: View.VISIBLE
            else -> View.GONE
        }
        findViewById<CardView>(R.id.pastEventsLayout)?.visibility = if (showingUpcomingEvents) View.GONE else View.VISIBLE
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.text = getString(if (showingUpcomingEvents) R.string.show_previous_events else R.string.show_upcoming_events)
        // The past/upcoming switch button shows only in upcoming mode, and is hidden there when
        // the past adapter has no items.
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.visibility =
            if (showingUpcomingEvents) {
                findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.adapter?.let { if (it.itemCount == 0) View.GONE else View.VISIBLE } ?: View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<LinearLayout?>(R.id.multi_event_sort_layout)?.visibility = View.GONE
        findViewById<TextView?>(R.id.seriesEmptyView)?.visibility = View.GONE

        // The "find more events" button depends only on whether the configuration has an event
        // info URL.
        val externalUrlEventList = StringUtil.isNotNullOrEmpty(ConfigManager.parentModel.configuration.eventInfoUrl)
        findViewById<MaterialButton?>(R.id.buttonFindMoreEvents)?.visibility = if (externalUrlEventList) View.VISIBLE else View.GONE

        // Expands the title again; 150 ms animates it, while 10 ms restores it almost at once.
        if (animate)
            AnimationHelper.expandWrapContent(seriesPageTitle, 150)
        else
            AnimationHelper.expandWrapContent(seriesPageTitle, 10)

        // After 150 ms, matching the animation, the outer scroll view and the past list are reset
        // to the top.
        Handler().postDelayed({
            multiEventParentScrollview.fullScroll(View.FOCUS_UP);
            multiEventParentScrollview.smoothScrollTo(0, 0);
            recyclerViewPastEvents.smoothScrollToPosition(0)
        }, 150)

        showingSearch = false

        // Called after showingSearch changes, because visibility of the visited row depends on
        // that flag.
        setRecentlyVisitedEventsViews()
    }

    /**
     * Initializes the views for this activity.
     */
    private fun initViews() {
        findViewById<MaterialButton?>(R.id.buttonFindMoreEvents)?.setOnClickListener {
            // A URL containing "external" is handed to the system as an ACTION_VIEW intent; any
            // other URL, including null, goes to the in-app BrowserActivity.
            val eventInfoUrl = ConfigManager.parentModel.configuration.eventInfoUrl
            if (eventInfoUrl != null && eventInfoUrl.contains("external")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(eventInfoUrl)
                startActivity(intent)
            } else {
                BrowserActivity.start(this, "", eventInfoUrl, false)
            }
        }

        findViewById<TextView>(R.id.sortDate).setOnClickListener {
            // Only one sort badge is highlighted at a time: all are reset first, then the tapped
            // one is marked.
            setAllSortingButtonsToDefault()
            it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.expandable_badge_circle_selected))

            // By date, the search list runs oldest to newest and the past list newest to oldest
            // (o2 compared with o1).
            searchAdapter?.fixedSort(Comparator { o1, o2 -> DateTime(o1.configuration.eventDateUtc).compareTo(DateTime(o2.configuration.eventDateUtc)) })
            pastAdapter?.fixedSort(Comparator { o1, o2 -> DateTime(o2.configuration.eventDateUtc).compareTo(DateTime(o1.configuration.eventDateUtc)) })
        }

        findViewById<TextView>(R.id.sortName).setOnClickListener {
            setAllSortingButtonsToDefault()
            it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.expandable_badge_circle_selected))

            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
            searchAdapter?.fixedSort(Comparator { o1, o2 -> o1.configuration.name.compareTo(o2.configuration.name) })
            pastAdapter?.fixedSort(Comparator { o1, o2 -> o1.configuration.name.compareTo(o2.configuration.name) })
        }

        findViewById<TextView>(R.id.sortNearMe).setOnClickListener {
            sortNearMe()
        }

        // On devices with on-screen navigation, a 50 dp bottom margin stops the standard layout
        // from ending under the navigation bar.
        if (ScreenUtil.hasSoftNavigation(this)) {
            val layoutParams = multiEventStandardLayout.layoutParams as FrameLayout.LayoutParams?
            layoutParams?.bottomMargin = DpConverter.dpToPx(50)
            multiEventStandardLayout.layoutParams = layoutParams
        }

        // In the Boston customization, the search box and promoted header are hidden from the
        // start.
        if (Boston.isBoston()) {
            findViewById<EditText>(R.id.seriesSearchBox).visibility = View.GONE
            recyclerViewPromotedTitle.visibility = View.GONE
        }

        // Touching the box enters search mode; returning false lets the EditText still handle the
        // touch for focus and cursor placement.
        findViewById<EditText>(R.id.seriesSearchBox).setOnTouchListener { _, _ ->
            showSearch(true, true)
            return@setOnTouchListener false
        }

        val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_search)
        var tintedDrawable = drawable
        if (drawable != null) {
            // The drawable is wrapped before tinting, so the colorPrimary tint is applied to the
            // wrapper.
            tintedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(tintedDrawable, ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
        }
        // Relative compound drawables need API 17, so the search icon is not set on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<EditText>(R.id.seriesSearchBox).setCompoundDrawablesRelativeWithIntrinsicBounds(tintedDrawable
                ?: drawable, null, null, null)
        }

        findViewById<EditText>(R.id.seriesSearchBox).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each keystroke re-filters both the search and past adapters.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    filter(p0.toString())
                }
            }
        })
    }

    /**
     * Splits the sub-events into promoted, upcoming, past and undated lists and sets the adapters.
     */
    private fun populateRecyclerViews(model: EventConfigurationModel) {
        val promotedEventId: Int? = model.configuration.seriesFeaturedEventId
        // The five-day margin keeps recently started events in the upcoming list. An event that
        // started three days ago is not before now minus five days, so it counts as upcoming.
        val beforeDate = DateTime.now().minusDays(5)

        // All four lists are cleared first, because this method runs again on every configuration
        // update.
        eventsWithoutDateList.clear()
        eventsInThePast.clear()
        upcomingEvents.clear()
        promotedEvents.clear()

        // First, add all event without an EventDateUTC, we want these events bottom in the list.
        // But fix the FEATURED event, a year of 2099 means the event doesn't have an event-date.
        // We want the FEATURED event in the promoted list if possible.
        val promotedEvent = model.subEvents.firstOrNull { it.configuration.id == promotedEventId }
        // Joda's DateTime treats a null value as now, so undated events never pass the past
        // filter. The upcoming filter keeps them out through the membership check against
        // eventsWithoutDateList.
        model.subEvents
            .filter { it.configuration.eventDateUtc == null || (DateTime(it.configuration.eventDateUtc).year == 2099 && it != promotedEvent) }
            .let { eventsWithoutDateList.addAll(it) }

        // Second, add all events that are in the past (with a little margin)
        model.subEvents
            .filter { beforeDate.isAfter(DateTime(it.configuration.eventDateUtc)) && it != promotedEvent }
            .let { eventsInThePast.addAll(it) }

        // Third, add all events that are in the future (within the same margin)
        model.subEvents
            .filter { beforeDate.isAfter(DateTime(it.configuration.eventDateUtc)).not() && it != promotedEvent && it !in eventsWithoutDateList }
            .let { upcomingEvents.addAll(it) }

        // Fourth, sort all events.
        sortListsByDate()

        // Fifth, if we don't have any UPCOMING events yet, add eventsInThePast.
        if (upcomingEvents.isNotEmpty()) {
            // Undated events go to the end of the upcoming list. The past list is reversed here
            // after the ascending sort, so it runs newest first.
            upcomingEvents.addAll(eventsWithoutDateList)
            eventsInThePast.reverse()
        } else {
            // When nothing is upcoming, the past events are copied in oldest first, before the
            // reverse, so the upcoming screen is still filled.
            upcomingEvents.addAll(eventsInThePast)
            upcomingEvents.addAll(eventsWithoutDateList)

            eventsInThePast.reverse()
        }

        // This keeps any showingUpcoming value restored in onCreate, and sets it to false when
        // upcomingEvents stayed empty even after the fallback.
        showingUpcomingEvents = showingUpcomingEvents && upcomingEvents.isNotEmpty()

        // The featured event is added before the loop, so the size check below counts it against
        // the limit.
        val amountOfEventsToPromote = amountOfEventsToPromote(promotedEvent != null)
        promotedEvent?.let { promotedEvents.add(it) }
        // The inclusive range runs count + 1 times, but the size check stops it at the limit. For
        // example, a limit of 3 with a featured event moves the first two upcoming events into
        // promotedEvents.
        for (i in 0..amountOfEventsToPromote) {
            if (promotedEvents.size < amountOfEventsToPromote) {
                promotedEvents.add(upcomingEvents.removeAt(0))
            }
        }
        // The final argument of 1 is passed as given; the visited row uses 0 with the same
        // adapter.
        val recyclerItems = PromotedEventAdapter(promotedEvents, this, 1)

        upcomingAdapter = BottomMultiEventAdapter(upcomingEvents, this)
        pastAdapter = BottomMultiEventAdapter(eventsInThePast, this)

        findViewById<RecyclerView>(R.id.recyclerViewPromoted)?.adapter = recyclerItems
        findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.adapter = upcomingAdapter
        findViewById<RecyclerView>(R.id.recyclerViewPastEvents)?.adapter = pastAdapter

        // Built after promotion has removed items from upcomingEvents, so every promoted or
        // upcoming event appears in the search list exactly once.
        val searchItems = ArrayList(promotedEvents)
        searchItems.addAll(upcomingEvents)
        searchAdapter = BottomMultiEventAdapter(searchItems, this)
    }

    /**
     * The last location received, or the one seeded from settings in onCreate; the near-me
     * comparators measure distance from it.
     */
    internal var lastKnownLatLng: LatLng? = null

    /**
     * The returned Disposable is not kept, so the subscription is not tied to the activity
     * lifecycle.
     */
    @SuppressLint("CheckResult")
    private fun getLastKnownLocation(updateList: Boolean) {
        val rxLocation = RxLocation(this)
        // A location is read only if fine or coarse access is granted. Otherwise permission is
        // requested and the method returns, and the next onResume tries again.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionsManager.requestGPSPermissions(this)
            return
        }
        // The last location is fetched on the io scheduler and delivered on the main thread, where
        // the views and adapters are updated.
        rxLocation.location().lastLocation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setLastKnownLatLng(LatLng(it.latitude, it.longitude))

                // Sorting runs only when sortNearMe asked for it. lastKnownLatLng was set from a
                // non-null value just before, so the !! calls here hold.
                if (updateList && lastKnownLatLng != null) {
                    pastAdapter?.fixedSort(Comparator { o1, o2 ->
                        val startCoordinate = Coordinate(lastKnownLatLng!!.latitude, lastKnownLatLng!!.longitude)
                        CoordinateUtil.distance(startCoordinate, Coordinate(o1.configuration.latitude, o1.configuration.longitude)).compareTo(
                            CoordinateUtil.distance(startCoordinate, Coordinate(o2.configuration.latitude, o2.configuration.longitude)))
                    })
                    searchAdapter?.fixedSort(Comparator { o1, o2 ->
                        val startCoordinate = Coordinate(lastKnownLatLng!!.latitude, lastKnownLatLng!!.longitude)
                        CoordinateUtil.distance(startCoordinate, Coordinate(o1.configuration.latitude, o1.configuration.longitude)).compareTo(
                            CoordinateUtil.distance(startCoordinate, Coordinate(o2.configuration.latitude, o2.configuration.longitude)))
                    })
                }
            }, Consumer<Throwable> { Timber.e(it, "Error getting last known location") })
    }

    /**
     * Resets the layout to the default (not-sorted).
     */
    private fun setAllSortingButtonsToDefault() {
        // Puts the unselected badge back on all three sort options.
        findViewById<TextView?>(R.id.sortDate)?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.expandable_badge))
        findViewById<TextView?>(R.id.sortName)?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.expandable_badge))
        findViewById<TextView?>(R.id.sortNearMe)?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.expandable_badge))
    }

    /**
     * Sorts the lists by distance to the last known location.
     */
    private fun sortNearMe() {
        setAllSortingButtonsToDefault()
        // The list is re-sorted only once the location arrives; the badge below is highlighted
        // straight away.
        getLastKnownLocation(true)
        findViewById<TextView?>(R.id.sortNearMe)?.setBackgroundDrawable(resources.getDrawable(R.drawable.expandable_badge_circle_selected))
    }

    /**
     * A null value is ignored, so an earlier location stays in place. A non-null one is also saved
     * to settings, which onCreate reads on the next launch.
     */
    fun setLastKnownLatLng(newValue: LatLng?) {
        newValue?.let {
            lastKnownLatLng = it
            EventApp.getApp().saveLatLngToSettings(it)
        }
    }

    /**
     * Filters the recyclerview using the search adapter, this adapter contains the promoted and upcoming items.
     */
    private fun filter(text: String) {
        // The same text narrows both adapters, so past events are searched too.
        searchAdapter?.filter(text)
        pastAdapter?.filter(text)

        // Each card hides once its adapter has zero items; a null adapter leaves the card visible.
        findViewById<CardView>(R.id.upcomingEventsLayout).visibility = when {
            searchAdapter?.itemCount == 0 -> View.GONE
            else -> View.VISIBLE
        }

        findViewById<CardView>(R.id.pastEventsLayout).visibility = when {
            pastAdapter?.itemCount == 0 -> View.GONE
            else -> View.VISIBLE
        }

        // The empty message shows only when both adapters exist and both have zero items.
        findViewById<TextView>(R.id.seriesEmptyView).visibility = when {
            searchAdapter?.itemCount == 0 && pastAdapter?.itemCount == 0 -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Sets the sub-event id the EventApp needs to change to and opens the next screen.
     */
    override fun onEventSelected(event: EventConfigurationModel) {
        // The chosen sub-event id is saved before any navigation, so the next screen knows which
        // event to open.
        SeriesAppSettingsHelper.setCurrentMultiEventId(this, event.configuration.id)

        // The view-type chooser opens only when a selection mode is set, is not Disabled and has
        // not yet been asked; otherwise the main app starts in a new task.
        if (ConfigManager.parentModel.configuration.featureAppViewSelectionMode != null
            && ConfigManager.parentModel.configuration.featureAppViewSelectionMode != AppViewSelectionMode.Disabled
            && !AppViewTypeSettings.getHasAskedForTileViewType(this)) {
            val appActivityIntent = Intent(this@SeriesAppActivity, AppViewSelectionActivity::class.java)
            startActivity(appActivityIntent)
        } else {
            // makeRestartActivityTask clears the task and makes MainActivity its root; finish then
            // closes this screen.
            startActivity(Intent.makeRestartActivityTask(Intent(this, MainActivity::class.java).component))
            finish()
        }
    }

    @Subscribe
    fun onEventConfigModelUpdate(model: EventConfigurationModel) {
        // Only the parent configuration holds the series' events; a posted sub event is skipped.
        if (model.configuration.id != ConfigManager.parentModel.configuration.id) return
        // EventBus delivers only while the activity is registered between onResume and onPause.
        Timber.d("Updating multi event views after configuration update.")
        populateRecyclerViews(model)
        // Re-applied because the refreshed past list may now be empty or non-empty.
        setPreviousEventsButton()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the toolbar up button and returns true so the event goes no further.
            android.R.id.home -> {
                if (showingUpcomingEvents.not()) {
                    showingUpcomingEvents = true
                    // Called with force false, so the views change only when search is not already
                    // showing.
                    showSearch(false)
                } else {
                    onBackPressed()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setPreviousEventsButton() {
        // With no past events the switch button is hidden and the screen is held in upcoming mode.
        if (eventsInThePast.isEmpty()) {
            findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.visibility = View.GONE
            showingUpcomingEvents = true
        }
        // Each tap flips the mode and redraws through hideSearch with force, which also leaves
        // search mode.
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.setOnClickListener {
            showingUpcomingEvents = !showingUpcomingEvents
            hideSearch(true, false)
        }
    }

    /**
     * Each tile view carries its EventTileSummary as its tag; a tag of another type makes the cast
     * throw.
     */
    private val onTileClickListener: (View) -> Unit = {
        val summary = it?.tag as EventTileSummary
        TileUtil.onTileClick(this, summary, object : ActivityListener {
            override fun startCustomTab(url: String?) {
                // Only custom tabs are acted on, opened with the app's primary color.
                CustomTabWrapper.getInstance().openTab(this@SeriesAppActivity, url, resources.getColor(R.color.colorPrimary))
            }

            // This and the callbacks below do nothing, so tile actions that ask for back
            // navigation, fragment changes, a title or status bar flags have no effect on this
            // screen.
            override fun onBackPressed() {
                // Absorb.
            }

            override fun replaceFragment(res: Int, fragment: Fragment) {
                // Absorb.
            }

            override fun replaceFragment(res: Int, fragment: Fragment, addToBackstack: Boolean) {
                // Absorb.
            }

            override fun setTitle(title: String?) {
                // Absorb.
            }

            override fun setTranslucentStatusFlag(on: Boolean) {
                // Absorb.
            }
        })
    }

    /**
     * Tiles are computed off the main thread and added to the grid on the main thread in list
     * order.
     */
    private fun setTiles(eventTileSummaries: List<EventTileSummary>) {
        // If calculateTile returns null, the !! throws; the error consumer logs it and the stream
        // ends, so no later tiles are added.
        Observable.fromIterable(eventTileSummaries)
            .subscribeOn(Schedulers.computation())
            .map { TileUtil.calculateTile(this, it, onTileClickListener)!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                TileUtil.setTileToUi(it, findViewById(R.id.seriesTilesGridLayout))
            }, Consumer<Throwable> { Timber.e(it, "setTilesErrorHandler") })
    }

    /**
     * Show the search views and hide the default items.
     */
    private fun showSearch(force: Boolean = false, animate: Boolean = true) {
        // Without force, nothing happens when search is already showing; the touch listener passes
        // true to refresh anyway.
        if (!showingSearch || force) {
            findViewById<GridLayout?>(R.id.seriesTilesGridLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.VISIBLE

            // The search adapter takes the upcoming RecyclerView's place, and promoted items are
            // hidden because the search list already contains them.
            findViewById<RecyclerView>(R.id.recyclerViewUpcomingEvents)?.adapter = searchAdapter
            findViewById<TextView?>(R.id.recyclerViewPromotedTitle)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.visibility = View.GONE
            findViewById<CardView>(R.id.upcomingEventsLayout)?.visibility = when {
                searchAdapter?.itemCount == 0 -> View.GONE
                else -> View.VISIBLE
            }
            findViewById<CardView>(R.id.pastEventsLayout).visibility = when {
                pastAdapter?.itemCount == 0 -> View.GONE
                else -> View.VISIBLE
            }
            findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.text = getString(if (showingUpcomingEvents) R.string.show_previous_events else R.string.show_upcoming_events)
            findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.visibility = View.GONE
            findViewById<MaterialButton?>(R.id.buttonFindMoreEvents)?.visibility = View.GONE
            // The sort options appear only in search mode; hideSearch hides them again.
            findViewById<LinearLayout?>(R.id.multi_event_sort_layout)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.seriesEmptyView)?.visibility = when {
                pastAdapter?.itemCount == 0 && searchAdapter?.itemCount == 0 -> View.VISIBLE
                else -> View.GONE
            }
            // The visited row is hidden directly here; setRecentlyVisitedEventsViews below keeps
            // it hidden because showingSearch is true by then.
            findViewById<TextView>(R.id.recyclerViewVisitedTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewVisited).visibility = View.GONE

            if (animate)
                AnimationHelper.collapseWrapContent(seriesPageTitle, 150)
            else
                AnimationHelper.collapseWrapContent(seriesPageTitle, 10)


            // After the collapse animation, the views scroll to the top and the search box takes
            // focus.
            Handler().postDelayed({
                multiEventParentScrollview.fullScroll(View.FOCUS_UP);
                multiEventParentScrollview.smoothScrollTo(0, 0);
                recyclerViewPastEvents.smoothScrollToPosition(0)
                seriesSearchBox.requestFocus()
            }, 150)

            showingSearch = true

            setRecentlyVisitedEventsViews()
        }
    }

    /**
     * Show the Recently Visited Events if any.
     */
    private fun setRecentlyVisitedEventsViews() {
        // Entries whose event id matches no current sub-event are dropped, so stale visits are not
        // shown.
        val visitedEvents = SeriesAppSettingsHelper.getVisitedEvents(this)
        if (visitedEvents.isEmpty()) {
            findViewById<TextView>(R.id.recyclerViewVisitedTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewVisited).visibility = View.GONE
        } else {
            // The row shows only in upcoming, non-search, non-Boston mode; the adapter below is
            // still rebuilt either way.
            findViewById<RecyclerView>(R.id.recyclerViewVisited).visibility = if (showingUpcomingEvents == true && showingSearch == false && Boston.isBoston().not()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.recyclerViewVisitedTitle).visibility = if (showingUpcomingEvents == true && showingSearch == false && Boston.isBoston().not()) View.VISIBLE else View.GONE
            findViewById<RecyclerView?>(R.id.recyclerViewVisited)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            val recentlyVisited = ArrayList<EventConfigurationModel>()
            // Visits are sorted on their visited value in descending order, and that order is kept
            // in the horizontal list.
            visitedEvents.sortedByDescending { it.visited }.forEach {
                val eventModel = ConfigManager.parentModel.subEvents.firstOrNull { inner -> inner.configuration.id == it.eventId }
                eventModel?.let { subEventModel -> recentlyVisited.add(subEventModel) }
            }

            val recentlyVisitedAdapter = PromotedEventAdapter(recentlyVisited, this, 0)
            findViewById<RecyclerView>(R.id.recyclerViewVisited).adapter = recentlyVisitedAdapter
        }
    }

    /**
     * Sorts the upcoming and past lists by date.
     */
    private fun sortListsByDate() {
        // Both lists are sorted ascending; populateRecyclerViews reverses the past list
        // afterwards.
        upcomingEvents.sortWith(Comparator { o1, o2 -> DateTime(o1.configuration.eventDateUtc).compareTo(DateTime(o2.configuration.eventDateUtc)) })
        eventsInThePast.sortWith(Comparator { o1, o2 -> DateTime(o1.configuration.eventDateUtc).compareTo(DateTime(o2.configuration.eventDateUtc)) })
    }

}
