/*
 * Builds the side menu opened from the home screen and routes taps on its rows. On view creation,
 * getCustomMenuItems looks for a tile list configured for the viewer's current role. If there is
 * one, setupCustomMenuItems makes one row per tile; if not, setupStandardMenuItems builds rows
 * from the configuration's feature flags. Both paths add Settings, a Privacy row for the Silver
 * edition and, through tryCreateRoleSelectionMenuItem, a role row whose place in the list depends
 * on Boston.isBoston(). The MenuModel list goes to a MenuAdapter whose click listener either hands
 * the row's tile to TileUtil or navigates with the nav_host controller.
 */
package com.dornevik.eventapp.homescreen.menu

import android.content.Context
import android.content.pm.ApplicationInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppConfigModel
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.homescreen.content.NEWS
import com.dornevik.eventapp.homescreen.content.TWITTER
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections
import com.dornevik.eventapp.homescreen.tilefragment.TileUtil

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.R
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil

import org.joda.time.DateTime

class MenuFragment : androidx.fragment.app.Fragment() {
    /**
     * Host activity, cast in onAttach, so it is set before any row can be clicked. It is passed to
     * TileUtil for tile rows and for the Facebook URL. If the host does not implement
     * ActivityListener, the cast throws ClassCastException when the fragment attaches.
     */
    private lateinit var activityListener: com.dornevik.eventapp.interfaces.ActivityListener

    /**
     * Only the list for the role stored by AppViewTypeSettings is considered. For example, a
     * Volunteer with an empty volunteer list gets null even if the participant list has entries. A
     * null result makes onViewCreated fall back to the standard menu.
     */
    private fun getCustomMenuItems(context: Context): List<EventTileSummary>? {
        val configurationModel = ConfigManager.getEventConfigurationModel()

        val viewType = AppViewTypeSettings.getEventTileViewType(context)
        val participantMenuItems = configurationModel.menuItemsParticipant
        val volunteerMenuItems = configurationModel.menuItemsVolunteer
        // The plain menuItems list is the one used for the Spectator role.
        val spectatorMenuItems = configurationModel.menuItems

        //valid if: we are participant, there is a participant menu and said menu is not empty
        if (viewType == EventTileViewType.Participant && participantMenuItems != null && participantMenuItems.isNotEmpty()) {
            return participantMenuItems
        }
        //application view type is Volunteer, there is a volunteer menu and said menu is not empty
        else if (viewType == EventTileViewType.Volunteer && volunteerMenuItems != null && volunteerMenuItems.isNotEmpty()) {
            return volunteerMenuItems
        }
        //application view type is Spectator, there is a spectator menu and said menu is not empty
        else if (viewType == EventTileViewType.Spectator && spectatorMenuItems != null && spectatorMenuItems.isNotEmpty()) {
            return spectatorMenuItems
        }

        return null
    }

    /**
     * A non-empty configured title always wins. Otherwise the tile type selects the label. A null
     * type, WebContent, CountDown, AppRating or any type not listed yields an empty label.
     */
    private fun getMenuItemStringForCustomMenu(context: Context, tileSummary: EventTileSummary): String {
        val title = tileSummary.title
        if (StringUtil.isNotNullOrEmpty(title)) {
            return title!!
        }

        val tileType = tileSummary.type ?: return ""

        return when (tileType) {
            EventTileType.EventInfo -> context.getString(R.string.event_home)
            EventTileType.News -> context.getString(R.string.latest_updates)
            EventTileType.Videos -> context.getString(R.string.event_videos)
            EventTileType.Facebook -> context.getString(R.string.facebook)
            EventTileType.Twitter -> context.getString(R.string.twitter)
            EventTileType.LiveTracking -> context.getString(R.string.live_tracking)
            EventTileType.TrackActivity -> context.getString(R.string.workout)
            EventTileType.CourseMap -> context.getString(R.string.course_map)
            EventTileType.TrainingPlans -> context.getString(R.string.training_plans)
            EventTileType.Selfie -> context.getString(com.dornevik.eventapp.critztybeerunfest.R.string.selfie_title_label)
            EventTileType.Sponsor -> context.getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_course_map_poi_sponsor)
            EventTileType.ExploreMoreEvents -> context.getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_home_multi_explore_all_events)
            EventTileType.Photos -> context.getString(R.string.event_photos)
            // Weather, EliteBios and BibClaimWizard use fixed literal text rather than string
            // resources.
            EventTileType.Weather -> "WeatherType"
            EventTileType.WebContent, EventTileType.CountDown, EventTileType.AppRating -> ""
            EventTileType.Profile -> context.getString(R.string.profile)
            EventTileType.EliteBios -> "Elite bios"
            EventTileType.BibClaimWizard -> "Claim your bib"
            EventTileType.LeaderBoard -> context.getString(R.string.leaderboards)
            else -> ""
        }
    }

    /**
     * Bottom padding of 50 dp, converted to pixels, is set only when ScreenUtil reports soft
     * navigation; the other three sides are set to 0. requireView() means this must run after the
     * view exists, which is why it is called from onViewCreated.
     */
    private fun setFooterVisibility() {
        if (ScreenUtil.hasSoftNavigation(context)) {
            requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.menuRecyclerView).setPadding(0, 0, 0, DpConverter.dpToPx(50))
        }
    }

    /**
     * Row order is: the role row first for Boston, then one row per mappable tile in configured
     * order, then Settings, then the role row for non-Boston apps, then Privacy. Tiles whose type
     * is null or unmapped are dropped without a row.
     */
    private fun setupCustomMenuItems(customMenuItems: List<EventTileSummary>): List<MenuModel> {
        val menuItems = mutableListOf<MenuModel>()

        val configurationModel = ConfigManager.getEventConfigurationModel()
        val configuration = configurationModel.configuration

        if (Boston.isBoston()) {
            // The configuration is required to be non-null here; the !! throws
            // NullPointerException otherwise.
            tryCreateRoleSelectionMenuItem(menuItems, configuration!!)
        }

        //we need to add all the customisation items we find
        for (item in customMenuItems) {
            // Tiles with a null type, and types that NavigationItem.fromTileType
            // doesn't map, have no menu row. The summary is attached so that a click goes through
            // TileUtil.
            item.type?.let { NavigationItem.fromTileType(it) }?.let { menuItems.add(MenuModel(getMenuItemStringForCustomMenu(context!!, item), it, item)) }
        }

        //always add settings
        menuItems.add(MenuModel(getString(R.string.settings), NavigationItem.Settings))

        if (!Boston.isBoston()) {
            tryCreateRoleSelectionMenuItem(menuItems, configuration!!)
        }

        //if we are Silver always add the Privacy Item
        if (configuration!!.appEdition == AppEditionEnum.AppEditionSilver) {
            menuItems.add(MenuModel(getString(R.string.privacy_info), NavigationItem.Privacy))
        }

        return menuItems
    }


    /**
     * Rows are added in a fixed order driven by flags, and each flag adds at most one row.
     * Settings is always present. Unlike the custom menu, rows carry no tile summary, so a click
     * goes through navigation instead of TileUtil.
     */
    private fun setupStandardMenuItems(configuration: AppConfigModel): List<MenuModel> {
        val menuItems = mutableListOf<MenuModel>()

        if (configuration.featureLiveTracking) {
            menuItems.add(MenuModel(getString(R.string.live_tracking), NavigationItem.LiveTracking))
        }

        if (Boston.isBoston()) {
            tryCreateRoleSelectionMenuItem(menuItems, configuration)
        }

        // The course map row is left out of isChineseApp builds.
        if (!EventApp.getApp().isChineseApp) {
            // The course map row is shown when eventDateUtc is null. When a date is set, the row
            // is shown only if the year is not 2099. For example, a date in 2024 shows it, while
            // any date in 2099 hides it.
            if (configuration.eventDateUtc == null || DateTime(configuration.eventDateUtc).year != 2099) {
                menuItems.add(MenuModel(getString(R.string.course_map), NavigationItem.EventCourseMap))
            }
        }

        if (configuration.featureNewsEnabled) {
            menuItems.add(MenuModel(getString(R.string.latest_updates), NavigationItem.News))
        }

        if (configuration.featurePhotosEnabled) {
            menuItems.add(MenuModel(getString(R.string.event_photos), NavigationItem.EventPhotos))
        }

        if (configuration.featureVideosEnabled) {
            menuItems.add(MenuModel(getString(R.string.event_videos), NavigationItem.EventVideos))
        }


        if (configuration.featureFacebookEnabled) {
            menuItems.add(MenuModel(getString(R.string.facebook), NavigationItem.Facebook))
        }

        if (configuration.featureTwitterEnabled) {
            menuItems.add(MenuModel(getString(R.string.twitter), NavigationItem.Twitter))
        }
        // Leaderboards and results are decided by ConfigManager getters rather than by flags on
        // configuration.
        if (ConfigManager.getShowLeaderboards()) {
            menuItems.add(MenuModel(getString(R.string.leaderboards), NavigationItem.Leaderboards))
        }

        if (configuration.featureSelfieEnabled) {
            menuItems.add(MenuModel(getString(com.dornevik.eventapp.critztybeerunfest.R.string.selfie_title_label), NavigationItem.TakeSelfie))
        }

        if (ConfigManager.getShowResults()) {
            menuItems.add(MenuModel(getString(R.string.results), NavigationItem.EventResults))
        }

        if (configuration.featureActivityTrackingEnabled) {
            menuItems.add(MenuModel(getString(R.string.workout), NavigationItem.Workout))
        }

        menuItems.add(MenuModel(getString(R.string.settings), NavigationItem.Settings))

        //Only add Privacy to menu for SilverEdition
        if (configuration.appEdition == AppEditionEnum.AppEditionSilver) {
            menuItems.add(MenuModel(getString(R.string.privacy_info), NavigationItem.Privacy))
        }

        if (!Boston.isBoston()) {
            tryCreateRoleSelectionMenuItem(menuItems, configuration)
        }

        return menuItems
    }

    /**
     * The row is added only when featureAppViewSelectionMode is set and is not Disabled. Its label
     * names the role currently stored by AppViewTypeSettings. The when has no else branch, so it
     * must cover every EventTileViewType value to compile.
     */
    private fun tryCreateRoleSelectionMenuItem(menuItems: MutableList<MenuModel>, configuration: AppConfigModel) {
        if (configuration.featureAppViewSelectionMode != null && configuration.featureAppViewSelectionMode != AppViewSelectionMode.Disabled) {
            val viewType = AppViewTypeSettings.getEventTileViewType(context!!)
            val roleLabel = when (viewType) {
                EventTileViewType.Spectator -> getString(com.dornevik.eventapp.critztybeerunfest.R.string.role_select_spectator)
                EventTileViewType.Participant -> getString(com.dornevik.eventapp.critztybeerunfest.R.string.role_select_participant)
                EventTileViewType.Volunteer -> getString(com.dornevik.eventapp.critztybeerunfest.R.string.role_select_volunteer)
            }

            menuItems.add(MenuModel(roleLabel, NavigationItem.RoleSelection))
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting activity here rather than storing the context ties activityListener to the
        // hosting activity.
        activityListener = activity as com.dornevik.eventapp.interfaces.ActivityListener
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        // The layout is inflated without a parent, so no parent layout params are applied to its
        // root.
        return inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.menu_fragment, null)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFooterVisibility()

        // A non-null custom list replaces the standard menu entirely; the two are never merged.
        val customMenuItems = getCustomMenuItems(context!!)

        val menuItems: List<MenuModel>

        if (customMenuItems == null) {
            val configuration = ConfigManager.getEventConfigurationModel().configuration
            menuItems = setupStandardMenuItems(configuration!!)
        } else {
            menuItems = setupCustomMenuItems(customMenuItems)
        }

        // Each of these lookups resolves the same RecyclerView again by id.
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.menuRecyclerView).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.menuRecyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // A debug build also lists the debug screen.
        val debuggable = (context!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // The Debug row is appended after every other row, including Privacy and the role row. The
        // + operator builds a new list and leaves menuItems unchanged.
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.menuRecyclerView).adapter = MenuAdapter(context!!,
                if (debuggable) menuItems + MenuModel("Debug", NavigationItem.Debug) else menuItems, object : MenuClickListener {

            // A row that carries a tile summary always goes to TileUtil. Otherwise, only rows with
            // a navigationFromHomeId do anything, and rows with neither are ignored.
            override fun onClick(selectedMenuItem: MenuModel) {

                val selectedTile = selectedMenuItem.eventTileSummary
                val navigationItem = selectedMenuItem.navigationItem

                //This is provided, so we want to launch a TileFragment
                if (selectedTile != null) {
                    TileUtil.onTileClick(activity as com.dornevik.eventapp.activities.MainActivity?, selectedTile, activityListener)
                }

                //we have a navigation id, so lets use it. These are all the ye'ol menu items
                else if (navigationItem.navigationFromHomeId != null) {
                    val directions: NavDirections?

                    if (navigationItem == NavigationItem.Facebook && !ConfigManager.getEventConfigurationModel().configuration?.facebookPageUrl.isNullOrEmpty()) {
                        AnalyticsWrapper.reportStartScreen(activity, activity!!.getString(R.string.analytics_screen_event_facebook))
                        TileUtil.navigateToUrl(activity as AppCompatActivity, activityListener, ConfigManager.getEventConfigurationModel().configuration?.facebookPageUrl)
                        // Returning here skips the nav-controller step below, since the URL was
                        // already handed to TileUtil.
                        return
                    } else if (navigationItem == NavigationItem.Twitter) {
                        // Twitter and News both go to the news destination; only the type
                        // argument, TWITTER or NEWS, tells them apart.
                        directions = HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(TWITTER)
                    } else if (navigationItem == NavigationItem.News) {
                        directions = HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(NEWS)
                    } else if (navigationItem == NavigationItem.Privacy) {
                        // Privacy uses a global action to the browser activity, passing null and
                        // the policy URL from UrlHelper.
                        directions = com.dornevik.eventapp.MainNavXmlDirections.actionGlobalBrowserActivity(null,  com.dornevik.eventapp.config.UrlHelper.getPrivacyPolicyUrl())
                    } else {
                        directions = null
                    }

                    //some items require directions, in such case navigate to those.
                    if (directions != null) {
                        Navigation.findNavController(activity!!, com.dornevik.eventapp.critztybeerunfest.R.id.nav_host).navigate(directions)
                    }

                    //otherwise, it was a default item for which we have an id, navigate from that.
                    else {
                        // The !! cannot fail here because the enclosing branch already checked
                        // navigationFromHomeId for null.
                        Navigation.findNavController(activity!!, com.dornevik.eventapp.critztybeerunfest.R.id.nav_host).navigate(navigationItem.navigationFromHomeId!!)
                    }
                }
            }
        })
    }
}
