/*
 * Shows the home screen as a grid of event tiles built from the event configuration, with a footer
 * whose content depends on the app edition. The grid is rebuilt by loadTilesFromConfig in
 * onResume, when the view-type settings ask for a refresh or the grid is empty, and for each
 * EventConfigurationModel posted on the default EventBus while the fragment is started. A rebuild
 * clears the grid and picks the tile list for the selected view type. Each tile is then rendered
 * and added by TileUtil. All tiles share one click listener, which forwards to
 * TileUtil.onTileClick with the host activity as ActivityListener.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.UrlHelper
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.interfaces.ActivityListener

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.ScreenUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TilesFragment : Fragment() {
    private var activityListener: ActivityListener? = null
    /**
     * Passed to every TileUtil.calculateTile call, so it expects the clicked view's tag to hold
     * that tile's EventTileSummary; clicks are ignored while activityListener is null.
     */
    private val onTileClickListener = { v: View? ->
        val tileSummary = v?.tag as EventTileSummary
        if (activityListener != null) {
            TileUtil.onTileClick(
                activity as MainActivity?,
                tileSummary,
                activityListener
            )
        }
    }

    fun getActivityListener() = activityListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity itself serves as the ActivityListener; a host that does not implement
        // it makes this cast throw.
        activityListener = activity as ActivityListener?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on each view creation, so a recreated view reports the screen again.
        AnalyticsWrapper.reportStartScreen(
            activity,
            getString(nl.sybelix.common.R.string.analytics_screen_event_home)
        )

        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.tiles_fragment, null)
    }

    override fun onResume() {
        super.onResume()

        // Reload the tiles when the selected view type asks for a home screen refresh.
        if (ConfigManager.getEventConfigurationModel().configuration.featureAppViewSelectionMode !==
            AppViewSelectionMode.Disabled && AppViewTypeSettings.getShouldRefreshHomeScreen(
                context
            )
        ) {
            loadTilesFromConfig(null)
        }

        // Covers the first display: an empty grid means no tiles were added yet. After the refresh
        // reload above, this fires again only if no tile was rendered.
        if (requireView().findViewById<View?>(R.id.eventHomeGridLayout) != null) {
            val layout = requireView().findViewById<GridLayout>(R.id.eventHomeGridLayout)
            if (layout != null && layout.getChildCount() == 0) {
                loadTilesFromConfig(null)
            }
        }

        // Runs after the local reloads, so the grid first shows the cached configuration; any
        // model later posted on the EventBus while started reaches handleConfigUpdate.
        ConfigManager.forceApiCallToRefreshConfigCache()
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread, and only between
     * onStart and onStop.
     */
    @Subscribe
    fun handleConfigUpdate(eventConfigurationModel: EventConfigurationModel) {
        loadTilesFromConfig(eventConfigurationModel)
    }

    /**
     * A null argument means the current ConfigManager model is used; requireView makes this throw
     * if the view does not exist yet.
     */
    private fun loadTilesFromConfig(eventConfigurationModel: EventConfigurationModel?) {
        val selectedEventConfigurationModel =
            eventConfigurationModel ?: ConfigManager.getEventConfigurationModel()

        // Margins are reapplied on every load, so a changed TileUtil.designMode takes effect at
        // the next rebuild.
        configureGridMargins()

        //empty the view
        if (requireView().findViewById<View?>(R.id.eventHomeGridLayout) != null) {
            // Clearing first keeps repeated loads from appending duplicate tiles.
            if (requireView().findViewById<GridLayout>(R.id.eventHomeGridLayout)!!.getChildCount() > 0) {
                val gridLayout = requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout)
                gridLayout?.removeAllViews()
            }
        }

        // The !! requires the fragment to be attached.
        val selectedViewType =
            AppViewTypeSettings.getEventTileViewType(context!!)

        // Attempt to load the tiles based on the selected view.
        val tiles =
            if (selectedViewType === EventTileViewType.Participant
                && selectedEventConfigurationModel.tilesParticipant != null
                && !selectedEventConfigurationModel.tilesParticipant.isEmpty()
            ) selectedEventConfigurationModel.tilesParticipant
            else if (selectedViewType === EventTileViewType.Volunteer
                && selectedEventConfigurationModel.tilesVolunteer != null
                && !selectedEventConfigurationModel.tilesVolunteer.isEmpty()
            ) selectedEventConfigurationModel.tilesVolunteer
            else selectedEventConfigurationModel.tiles

        // Load the tiles if existing or fallback to the default
        for (tile in tiles) {
            val renderedTile = TileUtil.calculateTile(
                activity as AppCompatActivity,
                tile,
                onTileClickListener
            )
            // Tiles for which calculateTile returns null are skipped, so the grid can hold fewer
            // children than the list has entries.
            if (renderedTile != null) {
                TileUtil.setTileToUi(
                    renderedTile,
                    requireView().findViewById<GridLayout>(R.id.eventHomeGridLayout)
                )
            }
        }
    }

    /**
     * Replaces the grid's XML layout params with match-parent width, wrap-content height and
     * gridMargin on all four sides; LinearLayout params only take effect if the grid's parent is a
     * LinearLayout.
     */
    private fun configureGridMargins() {
        val llGap =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        val designMode = TileUtil.designMode
        llGap.setMargins(
            designMode.gridMargin,
            designMode.gridMargin,
            designMode.gridMargin,
            designMode.gridMargin
        )
        val gridLayout = requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout)
        gridLayout!!.layoutParams = llGap
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so the subscriber is registered
        // exactly once per started period.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The footer is set up once per view, from the configuration at that moment; later config
        // updates do not rerun it.
        setFooterVisibility()
    }

    private fun setFooterVisibility() {
        val homeFooter = requireView().findViewById<LinearLayout?>(R.id.homeFooter)
        // Only the Silver edition shows the footer and wires its click handlers.
        homeFooter?.visibility =
            if (ConfigManager.getEventConfigurationModel().configuration.appEdition === AppEditionEnum.AppEditionSilver
            ) View.VISIBLE
            else View.GONE
        if (ConfigManager.getEventConfigurationModel().configuration.appEdition === AppEditionEnum.AppEditionSilver) {
            val appEdition =
                requireView().findViewById<ImageView?>(R.id.tilesPoweredByDornevikLayout)
            appEdition?.setOnClickListener {
                // Opens the event manager website for the app's current lcid through an
                // ACTION_VIEW intent.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(UrlHelper.getEventManagerWebsite(EventApp.getApp().lcid))
                    )
                )
            }
            val infoLayout = requireView().findViewById<LinearLayout?>(R.id.privacyInfoLayout)
            infoLayout?.setOnClickListener {
                CustomTabWrapper.getInstance().openTab(
                    activity,
                    UrlHelper.getPrivacyPolicyUrl(),
                    ContextCompat.getColor(
                        context!!,
                        com.dornevik.eventapp.critztybeerunfest.R.color.colorPrimary
                    )
                )
            }
        }
        // On devices with soft navigation, a 50 dp bottom margin goes on the footer for Silver and
        // on the tiles container otherwise.
        if (ScreenUtil.hasSoftNavigation(context)) {
            if (ConfigManager.getEventConfigurationModel().configuration.appEdition === AppEditionEnum.AppEditionSilver) {
                val params = requireView().findViewById<LinearLayout?>(R.id.homeFooter)!!
                    .getLayoutParams() as LinearLayout.LayoutParams
                params.bottomMargin = DpConverter.dpToPx(50)
                requireView().findViewById<LinearLayout?>(R.id.homeFooter)!!.setLayoutParams(params)
            } else {
                // The cast requires the container's parent to supply FrameLayout params.
                val params = requireView().findViewById<LinearLayout?>(R.id.tilesFragmentContainer)!!
                    .getLayoutParams() as FrameLayout.LayoutParams
                params.bottomMargin = DpConverter.dpToPx(50)
                requireView().findViewById<LinearLayout?>(R.id.tilesFragmentContainer)!!
                    .setLayoutParams(params)
            }
        }
    }
}
