/*
 * Builds an event's home screen: a collapsible header whose motion scene depends on whether the
 * call-to-action button is hidden, a toolbar, header images, a two-page pager of tiles and menu
 * with custom tabs, and a notifications badge in the options menu. Notification data flows from
 * loadNotifications into eventNotificationModel, then invalidateOptionsMenu triggers
 * onPrepareOptionsMenu, which derives the unread count and redraws the badge. The motion scene is
 * set in onCreateView, before the view is returned. The other setup steps call requireView, so
 * they run in onViewCreated. EventBus registration and the pending news request are bound to
 * onStart and onStop.
 */
package com.dornevik.eventapp.homescreen.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.homescreen.CollapsibleMotionLayoutToolbar
import com.dornevik.eventapp.homescreen.HomeScreenSettings
import com.dornevik.eventapp.homescreen.ViewPagerAdapter
import com.dornevik.eventapp.homescreen.content.NOTIFICATIONS
import com.dornevik.eventapp.homescreen.cta.CtaButton
import com.dornevik.eventapp.homescreen.cta.DefaultCtaState
import com.dornevik.eventapp.homescreen.menu.MenuFragment
import com.dornevik.eventapp.homescreen.menu.NavigationItem
import com.dornevik.eventapp.homescreen.tilefragment.TilesFragment
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.notifications.models.Notification
import com.dornevik.eventapp.notifications.models.NotificationType
import com.dornevik.eventapp.util.SimpleShareWrapper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call

import timber.log.Timber

class HomeFragment : Fragment() {

    /**
     * Host activity as ActivityListener, set in onAttach; a host of another type makes that cast
     * throw, and onCreate depends on it being set first.
     */
    private var activityListener: ActivityListener? = null
    /**
     * Latest news fetched for the event; null until the first successful response, which keeps the
     * badge count at 0.
     */
    private var eventNotificationModel: EventNewsModel? = null
    /**
     * Unread count shown on the badge, recomputed on every menu preparation; never negative.
     */
    private var notifsCounter = 0
    /**
     * In-flight news request, kept so onStop can cancel it.
     */
    private var getEventNotificationCall: Call<*>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener = activity as ActivityListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach has already run, so the listener is set if the host implements it.
        activityListener?.setTranslucentStatusFlag(true)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items other components added to the shared menu, so only the home actions
        // remain.
        menu.clear()
        inflater.inflate(R.menu.home_actions, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // The scene must be chosen from the button's hidden state on the freshly inflated view.
        setupMotionLayout(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        loadBackdrop()
        setCtaButtonClickEvents(ConfigManager.getEventConfigurationModel())
        // The pager adapter must exist before setupTabLayout, which links the tabs to it and then
        // fetches tabs 0 and 1.
        setupViewPager(requireView().findViewById(R.id.homeViewPager))
        setupTabLayout()

        // The badge starts at 0 and updates when this fetch succeeds.
        loadNotifications()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_home_share -> {
                SimpleShareWrapper.share(
                    activity,
                    EventApp.getApp().eventId!!,
                    ConfigManager.getEventConfigurationModel().configuration.name
                )
                return true
            }
            // The up arrow is only enabled in multi-event apps (see setupToolbar), and it behaves
            // like back.
            item.itemId == android.R.id.home -> {
                activityListener?.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Stops here if the inflated menu has no notifications item.
        val notificationsItem = menu.findItem(R.id.action_home_notifications) ?: return
        // A new action view is set on every preparation, so the click listener and badge are
        // rebound each time the menu is invalidated.
        notificationsItem.setActionView(R.layout.action_bar_notification_icon)
        val view: View? = notificationsItem.actionView
        // The count is refreshed from the latest model before the badge is drawn.
        calculateNotifsCounter()
        view?.apply {
            val counterTextView = findViewById<TextView>(R.id.notifs_counter)
            val counterImageView = findViewById<ImageView>(R.id.notifs_icon)
            if (DynamicColors.shouldBeColorful()) DynamicColorUtils.tryChangeGradientDrawable(counterTextView)
            setOnClickListener {
                Navigation.findNavController(activity!!, R.id.nav_host)
                        .navigate(HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(NOTIFICATIONS))
            }

            when {
                notifsCounter > 0 ->{
                    counterTextView?.visibility = View.VISIBLE
                    counterTextView?.text = notifsCounter.toString()
                    counterImageView.setImageResource(R.drawable.ic_notifications)
                }
                notifsCounter == 0 ->{
                    counterTextView?.visibility = View.INVISIBLE
                    counterImageView.setImageResource(R.drawable.ic_notifications_none)
                }
            }

            // Whichever icon was chosen is tinted white with SRC_IN.
            counterImageView.drawable.setColorFilter(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.white),
                android.graphics.PorterDuff.Mode.SRC_IN)

        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the window draw under the system bars while this screen is shown; onStop clears the
        // flag again.
        if (Build.VERSION.SDK_INT >= 19)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onStart() {
        super.onStart()
        // Registration is required for handleNotificationFromIntent to receive events; it is
        // paired with unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Cancels any news fetch still running, so it does not keep going after the fragment
        // stops.
        getEventNotificationCall?.cancel()

        if (Build.VERSION.SDK_INT >= 19)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    @Subscribe
    fun handleNotificationFromIntent(notification: Notification) {
        // Only general notifications refresh the badge data; other types are ignored.
        if (notification.type == NotificationType.General) loadNotifications()
    }

    private fun setupToolbar() {
        (activity as BaseActivity?)?.let { baseActivity ->
            val toolbar: Toolbar = requireView().findViewById(R.id.homeToolbar)
            baseActivity.setSupportActionBar(toolbar)
            // The title is cleared, so the toolbar shows no text.
            baseActivity.setTitle(null)
            // The up arrow appears only when the parent configuration marks the app as
            // multi-event.
            baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(ConfigManager.getParentModel().configuration.isMultiEventApp)
        }
    }

    private fun loadBackdrop() {
        val configuration = ConfigManager.getEventConfigurationModel().configuration

        // Skipped when the fragment has no context.
        context?.run {
            // The backdrop loads only if this layout contains the image view and a top photo URL
            // is set; the logo below only needs a menu photo URL.
            if (requireView().findViewById<ImageView?>(R.id.homeBackdrop) != null && configuration.topPhotoUrl != null) {
                Glide.with(requireContext())
                        .load(configuration.topPhotoUrl)
                        .into(requireView().findViewById(R.id.homeBackdrop))
            }
            if(configuration.menuPhotoUrl != null){
                Glide.with(requireContext())
                        .load(configuration.menuPhotoUrl)
                        .into(requireView().findViewById(R.id.eventHomeEventLogoImageView))
            }
        }
    }

    private fun loadNotifications() {
        // Throws if the app has no event id.
        val eventId = EventApp.getApp().eventId!!
        getEventNotificationCall = EventInfoServiceApi.getEventNotifications(eventId, object : ApiCallback<EventNewsModel>() {
            override fun onSuccess(responseModel: EventNewsModel) {
                eventNotificationModel = responseModel
                // Triggers onPrepareOptionsMenu, which recounts and redraws the badge; skipped if
                // the fragment is detached.
                activity?.invalidateOptionsMenu()
            }

            override fun onFailure(throwable: Throwable) {
                // On failure only a log entry is written, and the previous model and badge stay as
                // they were.
                Timber.e(throwable)
            }
        })
    }

    private fun setCtaButtonClickEvents(eventConfigurationModel: EventConfigurationModel?) {
        // A null argument falls back to the current configuration.
        val model = eventConfigurationModel ?: ConfigManager.getEventConfigurationModel()
        val button = requireView().findViewById<CtaButton?>(R.id.eventHomeCtaButton)
        button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both states are read at click time, so they reflect the button's state when
                // tapped, not when the listener was set.
                val defaultButton = requireView().findViewById<CtaButton>(R.id.eventHomeCtaButton).defaultCtaState
                val ctaButtonSummary = requireView().findViewById<CtaButton>(R.id.eventHomeCtaButton).customCtaState

                // A custom state takes precedence; the default state is used only if it is absent
                // or its tile type maps to no item.
                if (ctaButtonSummary != null) {
                    val item = NavigationItem.fromTileType(ctaButtonSummary.TileTypeClickBehaviour)

                    // Web content whose URL contains "external" or ends with "pdf" goes to an
                    // external viewer via ACTION_VIEW; for example, a URL ending in "guide.pdf"
                    // opens this way, and other web URLs open in a custom tab.
                    if (item == NavigationItem.WebContent && (ctaButtonSummary.CustomUrl.contains("external") || ctaButtonSummary.CustomUrl.endsWith("pdf"))) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(ctaButtonSummary.CustomUrl)
                        startActivity(intent)
                        return
                    } else if (item == NavigationItem.WebContent){
                        CustomTabWrapper.getInstance().openTab(activity, ctaButtonSummary.CustomUrl, ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        return
                    }

                    // A known non-web item navigates to its home destination if it defines one; it
                    // returns either way, so the default state is never used.
                    if (item != null) {
                        item.navigationFromHomeId?.let {
                            Navigation.findNavController(activity!!, R.id.nav_host).navigate(it)
                        }
                        return
                    }
                }

                // Reached when there is no custom state or its tile type maps to no item.
                when (defaultButton) {
                    // Follows the participant whose external id is stored for this event by the
                    // bib-claim manager; throws if no event id is set.
                    DefaultCtaState.StartRun -> (activity as BaseActivity?)?.followParticipantFromExternalId(
                            BibClaimManager.getParticipantExternalId(
                                    requireContext(),
                                    EventApp.getApp().eventId!!
                            ),
                            true
                    )
                    DefaultCtaState.Register -> {
                        val url = model.configuration.registrationUrl
                        // A null or empty registration URL is only logged, and nothing opens.
                        if (StringUtil.isNotNullOrEmpty(url)) {
                            CustomTabWrapper.getInstance().openTab(activity, url, resources.getColor(R.color.colorPrimary))
                        } else
                            Timber.e("No registration URL has been set!")
                    }
                    // Both states lead to live tracking; the assertion requires that item to
                    // define a home destination.
                    DefaultCtaState.LiveTrackingBeforeEvent, DefaultCtaState.LiveNow -> {
                        Navigation.findNavController(activity!!, R.id.nav_host)
                                .navigate(NavigationItem.LiveTracking.navigationFromHomeId!!)
                    }
                    // Opens the configured results URL in a custom tab.
                    DefaultCtaState.Results -> {
                        CustomTabWrapper.getInstance().openTab(activity, ConfigManager.getEventConfigurationModel().configuration.resultsUrl, ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                    else -> {}
                }
            }
        })
    }

    private fun setupMotionLayout(view: View) {
        val ctaButton = view.findViewById<CtaButton>(R.id.eventHomeCtaButton)
        val motionLayout = view.findViewById<CollapsibleMotionLayoutToolbar>(R.id.homeMotionLayout)
        // A hidden button needs a scene whose start and end states leave no room for it;
        // rebuildScene then applies the chosen transition.
        if (ctaButton.isHidden) {
            motionLayout.loadLayoutDescription(R.xml.fragment_home_scene_no_button)
            motionLayout.setTransition(R.id.start_no_button, R.id.end_no_button)
        } else {
            motionLayout.loadLayoutDescription(R.xml.fragment_home_scene)
            motionLayout.setTransition(nl.sybelix.common.R.id.start, nl.sybelix.common.R.id.end)
        }
        motionLayout.rebuildScene()
    }

    /**
     * Unread means items beyond the count stored in HomeScreenSettings, floored at zero. For
     * example, 7 items with 4 viewed gives 3, 4 items with 6 viewed gives 0, and no model or no
     * items gives 0.
     */
    private fun calculateNotifsCounter() {
        val viewedCount = HomeScreenSettings.getNotificationsCount()
        notifsCounter = eventNotificationModel?.items?.let {
            if (it.size > viewedCount)
                it.size - viewedCount
            else
                0
        } ?: 0

    }

    private fun setupViewPager(viewPager: ViewPager?) {
        // Pages are hosted by the child fragment manager. The order of addFrag sets the tab
        // indexes that setupTabLayout relies on: 0 is tiles and 1 is menu.
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFrag(TilesFragment(), getString(nl.sybelix.common.R.string.event_home))
        adapter.addFrag(MenuFragment(), getString(R.string.menu))
        viewPager?.adapter = adapter
    }

    private fun setupTabLayout() {
        // Linking regenerates the tabs from the adapter, so custom views must be set after this
        // call.
        requireView().findViewById<TabLayout>(R.id.homeTabs).setupWithViewPager(requireView().findViewById(R.id.homeViewPager))

        // Each tab gets a custom view with icon and label. Only the second is tinted secondary
        // here; the first keeps its inflated colours as the tab shown first.
        var customLayout = layoutInflater.inflate(R.layout.fragment_home_custom_tab_layout, null)
        Glide.with(requireContext())
                .load(R.drawable.ic_baseline_dashboard_24px)
                .into(customLayout.findViewById<ImageView>(R.id.homeTabIcon))
        customLayout.findViewById<TextView>(R.id.homeTabText).text = getString(nl.sybelix.common.R.string.event_home)
        requireView().findViewById<TabLayout>(R.id.homeTabs).getTabAt(0)?.customView = customLayout

        // The same variable is reused for the second tab's view; the first is already attached to
        // tab 0.
        customLayout = layoutInflater.inflate(R.layout.fragment_home_custom_tab_layout, null)
        Glide.with(requireContext())
                .load(R.drawable.ic_baseline_menu_24px)
                .into(customLayout.findViewById<ImageView>(R.id.homeTabIcon))
        customLayout.findViewById<TextView>(R.id.homeTabText).text = getString(R.string.menu)
        requireView().findViewById<TabLayout>(R.id.homeTabs).getTabAt(1)?.customView = customLayout
        customLayout.findViewById<TextView?>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_secondary_light_transparant))
        ImageViewCompat.setImageTintList(customLayout.findViewById<ImageView>(R.id.homeTabIcon), ColorStateList.valueOf(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_secondary_light_transparant)))

        // Selected and reselected tabs are tinted primary and logged; unselected tabs revert to
        // secondary. Position 0 logs "home_tiles_selected", and any other position logs
        // "home_menu_selected".
        requireView().findViewById<TabLayout>(R.id.homeTabs).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        context?.run {
                            tab?.customView?.findViewById<TextView?>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_primary_light))
                            tab?.customView?.findViewById<ImageView?>(R.id.homeTabIcon)?.let {
                                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_primary_light)))
                            }
                            // Reselecting a tab reapplies the primary tint and sends the analytics
                            // event again.
                            AnalyticsWrapper.sendButtonPressEvent(context, if (tab?.position == 0) "home_tiles_selected" else "home_menu_selected")
                        }
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        context?.run {
                            tab?.customView?.findViewById<TextView?>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_primary_light))
                            tab?.customView?.findViewById<ImageView?>(R.id.homeTabIcon)?.let {
                                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_primary_light)))
                            }

                            AnalyticsWrapper.sendButtonPressEvent(context, if (tab?.position == 0) "home_tiles_selected" else "home_menu_selected")
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // Skipped when the fragment is detached, because the colour lookups need a
                        // context.
                        context?.run {
                            tab?.customView?.findViewById<TextView?>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_secondary_light_transparant))
                            tab?.customView?.findViewById<ImageView?>(R.id.homeTabIcon)?.let {
                                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), nl.sybelix.common.R.color.text_secondary_light_transparant)))
                            }
                        }
                    }
                }
        )
    }
}
