/*
 * Shows a list of event items from one of three sources: news, Twitter or notifications. The
 * source is an integer kept in mNewsSource. It is restored from saved state in onCreate and then
 * overwritten from the fragment arguments in onCreateView when arguments exist. onResume starts a
 * fetch through EventInfoServiceApi, and pull-to-refresh starts a refresh call. Every request
 * reports to newsRequestCallback, which hides the spinner and either fills the RecyclerView or
 * shows placeholder text. Request handles are kept in fields so onStop can cancel them. The
 * EventBus registration between onStart and onStop lets incoming Notification events reload the
 * notification list.
 */
package com.dornevik.eventapp.homescreen.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventNewsItem
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.homescreen.HomeScreenSettings
import com.dornevik.eventapp.notifications.models.Notification

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call

class EventUpdatesFragment : BaseFragment() {
    /**
     * Read from the arguments with a default of 0, and passed unchanged to EventUpdatesAdapter.
     */
    private var mNotifsCounter: Int = 0
    /**
     * Holds TWITTER (2), NEWS (3) or NOTIFICATIONS (4); for loading, any other value is treated
     * like NEWS.
     */
    protected var mNewsSource: Int = NEWS
        private set

    /**
     * Handles to the latest request of each kind, kept so that onStop can cancel them.
     */
    private var getNewsUpdateCall: Call<*>? = null
    private var getEventFacebookUpdatesCall: Call<*>? = null
    private var getEventTwitterUpdatesCall: Call<*>? = null
    private var getEventNotificationsCall: Call<*>? = null
    /**
     * The last successful response; onPause reads its item count when the notifications view is
     * shown.
     */
    private var mEventNotifs: EventNewsModel? = null

    /**
     * All request types share this callback, so a result is displayed the same way whatever the
     * source.
     */
    private val newsRequestCallback = object : ApiCallback<EventNewsModel>() {
        override fun onSuccess(eventNewsModel: EventNewsModel) {
            setProgressIndicator(false)
            mEventNotifs = eventNewsModel
            showNewsCards(eventNewsModel.items)
        }

        override fun onFailure(error: Throwable) {
            setProgressIndicator(false)
            setPlaceHolderText()
        }
    }

    /**
     * A source value that matches no constant gives an empty title.
     */
    override fun getActionBarTitle(): String? {
        return when (mNewsSource) {
            NEWS -> getString(nl.sybelix.common.R.string.latest_updates)
            TWITTER -> getString(nl.sybelix.common.R.string.twitter)
            NOTIFICATIONS -> getString(R.string.notifs_title)
            else -> ""
        }
    }

    override fun getToolbar(): Toolbar? = requireView().findViewById<Toolbar>(R.id.shared_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the source after recreation; arguments read in onCreateView override it
            // when present.
            mNewsSource = savedInstanceState.getInt(NEWSSOURCEKEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.event_updates_fragment, container, false)

        setTranslucentStatusBar(true)

        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without this key give source
            // 0, which loads news through the else branches.
            mNewsSource = arguments?.getInt(EXTRA_VIEW_TYPE) ?: NEWS
            mNotifsCounter = arguments?.getInt(EXTRA_NOTIFS_COUNTER, 0) ?: 0
        }
        return rootView
    }

    /**
     * Only delivered while the fragment is started; only the notifications view reloads.
     */
    @Subscribe
    fun onEvent(notification: Notification) {
        if (mNewsSource == NOTIFICATIONS) {
            refreshNotifications()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mNewsSource == NOTIFICATIONS) {
            // Saves how many notifications were last loaded; nothing is written before the first
            // successful response.
            if (mEventNotifs?.items != null) {
                HomeScreenSettings.setNotificationsCount(context, mEventNotifs!!.items.size)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The spinner stays visible until newsRequestCallback reports success or failure.
        setProgressIndicator(true)

        // Each resume starts a fresh Get request, so returning to the screen reloads the data.
        when (mNewsSource) {
            TWITTER -> {
                getEventTwitterUpdatesCall = EventInfoServiceApi.GetEventTwitterUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
            }
            NEWS -> {
                getNewsUpdateCall = EventInfoServiceApi.GetEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
            }
            NOTIFICATIONS -> {
                getEventNotificationsCall = EventInfoServiceApi.getEventNotifications(EventApp.getApp().eventId!!, newsRequestCallback)
            }
            else -> {
                getNewsUpdateCall = EventInfoServiceApi.GetEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreate restore the source after recreation.
        outState.putInt(NEWSSOURCEKEY, mNewsSource)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so onEvent is only called between these two lifecycle
        // calls.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Cancels any request still pending when the fragment stops.
        getEventFacebookUpdatesCall?.cancel()
        getEventTwitterUpdatesCall?.cancel()
        getNewsUpdateCall?.cancel()
        getEventNotificationsCall?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets up the list here; the adapter is attached later, in showNewsCards.
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.setHasFixedSize(true)

        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.setColorSchemeResources(
                R.color.brand_background_dark,
                nl.sybelix.common.R.color.brand_contrast_main,
                R.color.brand_background_dark
        )

        // Pull-to-refresh logs a screen view and calls the Refresh API variant, not the Get
        // variant used by onResume. Notifications reuse the same get call, and unknown sources
        // refresh news without logging.
        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.setOnRefreshListener {
            if (mNewsSource == TWITTER) {
                AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_event_twitter))
                refreshNewsUpdatesTwitter()
            } else if (mNewsSource == NEWS) {
                AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_event_updates))
                refreshNewsUpdates()
            } else if (mNewsSource == NOTIFICATIONS) {
                AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_event_notifs))
                refreshNotifications()
            } else {
                refreshNewsUpdates()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun refreshNewsUpdatesTwitter() {
        getEventTwitterUpdatesCall = EventInfoServiceApi.RefreshEventTwitterUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun refreshNewsUpdates() {
        getNewsUpdateCall = EventInfoServiceApi.RefreshEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun refreshNotifications() {
        getEventNotificationsCall = EventInfoServiceApi.getEventNotifications(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun setPlaceHolderText() {

        // Returns early when detached, because getString needs an attached fragment.
        if ( activity ==null){
            return
        }

        requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.visibility = View.VISIBLE

        // For a source value outside the three constants, the placeholder is made visible with
        // whatever text the layout already holds.
        if (mNewsSource == TWITTER) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string
                    .event_news_twitter_no_updates)
        } else if (mNewsSource == NEWS) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string
                    .event_news_news_no_updates)
        } else if (mNewsSource == NOTIFICATIONS) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string
                    .no_notifications)
        }
    }

    private fun setProgressIndicator(active: Boolean) {
        // Updates both the progress bar and the swipe layout's spinner, so the two stay in step.
        requireView().findViewById<ProgressBar>(R.id.eventUpdatesProgressBar)?.visibility =(if (active) View.VISIBLE else View.GONE)
        requireView().findViewById<ProgressBar>(R.id.eventUpdatesProgressBar)?.isIndeterminate = active
        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.isRefreshing = active
    }

    private fun showNewsCards(newsList: List<EventNewsItem>?) {
        setProgressIndicator(false)

        var hasData = false

        // A null or empty list counts as no data: the placeholder is shown and the previous
        // adapter is left in place.
        if (newsList != null && !newsList.isEmpty()) {
            hasData = true
        }

        if (hasData) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.visibility = View.GONE
            // Builds a new adapter for each response, which replaces the old list.
            requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.adapter = EventUpdatesAdapter(context, newsList, mNewsSource, mNotifsCounter)
        } else {
            setPlaceHolderText()
        }
    }
}
