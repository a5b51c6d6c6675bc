/*
 * Builds home-screen tiles from EventTileSummary entries and handles clicks on them. calculateTile
 * creates the tile view for the summary's NavigationItem, sizes it on a 12-column GridLayout, puts
 * the summary in the view's tag and returns view plus layout params as a TileViewModel.
 * setTileToUi then adds that view to the grid and, for LoadTile views, calls onLoad after the
 * first layout pass. onTileClick turns a clicked summary's type into a nav-graph move, an activity
 * start or a URL, and navigateToUrl opens the URL with ACTION_VIEW or through the listener's
 * custom tab. Design mode and margin come from ConfigManager, falling back to Medium.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.GridLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.navigation.Navigation

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppTilesDesignMode
import com.dornevik.eventapp.config.models.EventTileSize
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.homescreen.content.NEWS
import com.dornevik.eventapp.homescreen.content.TWITTER
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections
import com.dornevik.eventapp.homescreen.menu.NavigationItem
import com.dornevik.eventapp.homescreen.tilefragment.tiles.LoadTile
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.settings.LiveTrackingAccountSettings
import com.dornevik.eventapp.onboarding.OnboardingActivity
import com.dornevik.eventapp.series.SeriesAppActivity
import com.dornevik.eventapp.series.SeriesAppSettingsHelper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil

import timber.log.Timber

object TileUtil {
    /**
     * Branches are checked in order, so a type with special handling is dispatched before the
     * generic menuItem navigation.
     */
    fun onTileClick(
        activity: AppCompatActivity?,
        eventTileItem: EventTileSummary,
        listener: ActivityListener?
    ) {
        val menuItem = NavigationItem.fromTileType(eventTileItem.type!!)
        if (eventTileItem.type == EventTileType.BibClaimWizard) {
            // A claim that can start goes to the NavigationItem's destination; otherwise the user
            // is sent to OnboardingActivity.
            if (LiveTrackingAccountSettings.canStartBibClaim()) {
                val navControl =  Navigation.findNavController(activity!!, R.id.nav_host)
                navControl.navigate(
                    menuItem?.navigationFromHomeId!!
                )
            } else {
                activity?.startActivity(Intent(activity, OnboardingActivity::class.java))
            }
        } else if (eventTileItem.type == EventTileType.ExploreMoreEvents) {
            //Update EventId in app and auto-navigate back to MainActivity
            if (eventTileItem.linkToEventId !== null) {
                SeriesAppSettingsHelper.setCurrentMultiEventId(activity, eventTileItem.linkToEventId!!)
                // makeRestartActivityTask clears the current task and starts MainActivity as its
                // new root.
                val componentName = Intent(activity, MainActivity::class.java).component
                activity?.startActivity(Intent.makeRestartActivityTask(componentName))
            } else {
                // With no linked event id, the series overview activity is opened.
                activity?.startActivity(Intent(activity, SeriesAppActivity::class.java))
            }

        } else if ((eventTileItem.type == EventTileType.WebContent ||
            eventTileItem.type == EventTileType.Sponsor) &&
            !eventTileItem.url.isNullOrEmpty()
        ) {
            navigateToUrl(
                activity,
                listener,
                eventTileItem.url
            )
        } else if (eventTileItem.type == EventTileType.Facebook &&
            !ConfigManager.eventConfigurationModel.configuration.facebookPageUrl.isNullOrEmpty()
        ) {
            // The Facebook screen is reported to analytics before the page URL is opened.
            AnalyticsWrapper.reportStartScreen(
                activity!!,
                activity.getString(nl.sybelix.common.R.string.analytics_screen_event_facebook)
            )
            navigateToUrl(
                activity,
                listener, ConfigManager.eventConfigurationModel.configuration.facebookPageUrl
            )
        } else if (menuItem != null) {

            // Two press events are sent: one naming the NavigationItem, one naming the tile id.
            AnalyticsWrapper.sendButtonPressEvent(
                activity, activity?.getString(nl.sybelix.common.R.string.analytics_event_home_tile_prefix) +
                        menuItem.toString()
            )

            AnalyticsWrapper.sendButtonPressEvent(
                activity,
                activity?.getString(nl.sybelix.common.R.string.analytics_event_home_tile_id_prefix) +
                        eventTileItem.id
            )


            // When menuItem has no navigationFromHomeId, only the analytics events above are sent.
            if (menuItem.navigationFromHomeId !== null) {
                // Twitter and News share one destination and differ only by the type argument;
                // every other item navigates by its plain action id.
                val args: HomeFragmentDirections.ActionHomeFragmentToNewsFragment? = when (menuItem) {
                    NavigationItem.Twitter -> HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(TWITTER)
                    NavigationItem.News -> HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(NEWS)
                    else -> null
                }

                if (args !== null)
                    Navigation.findNavController(activity!!, R.id.nav_host).navigate(args)
                else
                    Navigation.findNavController(activity!!, R.id.nav_host)
                        .navigate(menuItem.navigationFromHomeId!!)
            }

        } else {
            Timber.e("Tile does not have menuItem attached.")
        }
    }

    /**
     * Returns null, after logging, when no tile can be built, so callers must skip that summary.
     */
    fun calculateTile(
        activity: AppCompatActivity,
        summary: EventTileSummary,
        listener: (View) -> Unit
    ): TileViewModel? {
        // CourseMap tiles are never built in the Chinese app.
        if (summary.type == EventTileType.CourseMap && EventApp.getApp().isChineseApp) {
            Timber.w("Trying to show coursemap in chinese app!")
            return null
        }

        val menuItem = summary.type?.let { NavigationItem.fromTileType(it) }

        if (menuItem == null) {
            Timber.w("tileViewClass not found for current EventTileSummary.Type!")
            return null
        }

        // The tile class is created by reflection and needs a public constructor taking a Context.
        // Any exception, including a failed CardView cast, is logged and yields null.
        val tileView: CardView? = try {
            menuItem.tileClass?.getConstructor(Context::class.java)
                ?.let { it.newInstance(activity) as CardView }
        } catch(e : Exception) {
            Timber.e(e)
            null
        }

        if (tileView == null) {
            Timber.w("Could not create tileView,  is null! Type %s", summary.type)
            return null
        }

        val screenWidth = ScreenUtil.getScreenSize(activity).x

        // GridLayout.spec takes start, span and alignment, so the tile covers rowSpan rows and
        // columnSpan of the 12 columns.
        val gridRowSpec = GridLayout.spec(summary.rowStart, summary.rowSpan, GridLayout.FILL)
        val gridColumnSpec =
            GridLayout.spec(summary.columnStart, summary.columnSpan, GridLayout.FILL)

        // Integer maths: columnSpan 6 with margin 8 gives 6 * 8 / 12 = 4 dp of padding per side.
        val padding = summary.columnSpan * getTileMargin() / 12
        val params: GridLayout.LayoutParams =
            GridLayout.LayoutParams(gridRowSpec, gridColumnSpec).apply {
                // Width is the tile's share of twelve columns minus padding on both sides: screen
                // 1080 px, span 6 gives 90 * 6 = 540 px minus dpToPx(8).
                width = (screenWidth / 12) * summary.columnSpan - DpConverter.dpToPx(padding * 2)
                // Half-width tiles are square only when BostonHomeScreenChanges reports square
                // tiles; any other tile takes its height from its size resource.
                if (summary.columnSpan == 6 && BostonHomeScreenChanges().hasSquareTiles()) {
                    height = width
                } else {
                    height = when (summary.size) {
                        EventTileSize.Small -> DpConverter.dpToPx(activity.resources.getInteger(R.integer.tile_height_small))
                        EventTileSize.Medium -> DpConverter.dpToPx(activity.resources.getInteger(R.integer.tile_height_medium))
                        EventTileSize.Large -> DpConverter.dpToPx(activity.resources.getInteger(R.integer.tile_height_large))
                        else -> DpConverter.dpToPx(activity.resources.getInteger(R.integer.tile_height_medium))
                    }
                }
            }
        // The summary stored in the tag is read back later by setTileToUi's layout listener.
        tileView.tag = summary
        tileView.setOnClickListener(listener)
        return TileViewModel(tileView, params)
    }

    /**
     * Falls back to Medium when the configuration has no tilesDesignMode.
     */
    val designMode: AppTilesDesignMode get() {
        return if (ConfigManager.eventConfigurationModel.configuration.tilesDesignMode !== null) {
            ConfigManager.eventConfigurationModel.configuration.tilesDesignMode!!
        } else {
            AppTilesDesignMode.Medium
        }
    }

    /**
     * Uses the same Medium fallback as designMode.
     */
    fun getTileMargin(): Int {
        return if (ConfigManager.eventConfigurationModel.configuration.tilesDesignMode !== null) {
            ConfigManager.eventConfigurationModel.configuration.tilesDesignMode!!.tileMargin
        } else {
            AppTilesDesignMode.Medium.tileMargin
        }
    }

    fun navigateToUrl(activity: AppCompatActivity?, listener: ActivityListener?, url: String?) {
        if (url.isNullOrEmpty()) return
        // URLs containing "external" or ending in "pdf" go to whichever app handles ACTION_VIEW;
        // all other URLs open in the listener's custom tab.
        if (url.contains("external") || url.endsWith("pdf")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity?.startActivity(intent)
        } else {
            listener?.startCustomTab(url)
        }
    }

    fun setTileToUi(model: TileViewModel?, gridLayout: GridLayout?) {
        // We should only add views that are not already added
        if (model?.tile?.parent == null) {
            gridLayout?.addView(model?.tile, model?.params)
        }

        model?.tile?.let { tileView ->
            if (tileView is LoadTile) {
                val vto = tileView.viewTreeObserver
                // The listener waits for a layout pass in which the tag is set, calls onLoad once,
                // then removes itself so it does not fire again.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    private var isLoaded = false

                    override fun onGlobalLayout() {
                        if (!isLoaded) {
                            // The summary is set as tag once the tile has been created
                            val summary = tileView.tag as EventTileSummary?
                            if (summary != null) {
                                (tileView as LoadTile).onLoad(summary)

                                isLoaded = true
                                tileView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                })
            }
        }
    }
}
