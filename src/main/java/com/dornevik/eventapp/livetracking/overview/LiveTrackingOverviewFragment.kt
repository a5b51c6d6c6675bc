/*
 * Runs the live-tracking screen: a map, a bottom-sheet list of the participants being followed, a
 * participant search in the toolbar, status and connection banners, and action buttons chosen by
 * the tracking phase. onViewCreated builds the map, bottom sheet, buttons and search views.
 * onResume builds the followed-list adapter from the live tracking manager's tracked
 * registrations. onPrepareOptionsMenu connects the SearchView to an Rx chain that debounces
 * queries, calls the find-participants API off the main thread and renders the results on the main
 * thread. Actions that need a login post a sticky HandleLoginEvent and show the onboarding dialog;
 * onActivityResult removes that event and replays it through handleLoginEvent.
 */
package com.dornevik.eventapp.livetracking.overview

import android.animation.Animator
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.UrlHelper
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.livetracking.LiveTrackingBaseFragment
import com.dornevik.eventapp.livetracking.NetworkChangeReceiver
import com.dornevik.eventapp.livetracking.ResultsApiWrapper
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivityArgs
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.events.HandleLoginEvent
import com.dornevik.eventapp.livetracking.events.LiveErrorEvent
import com.dornevik.eventapp.livetracking.events.NetworkMessageEvent
import com.dornevik.eventapp.livetracking.events.ParticipantToDisplayEvent
import com.dornevik.eventapp.livetracking.events.StatusMessageEvent
import com.dornevik.eventapp.livetracking.map.LiveTrackingMapFragment
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.OverviewItemViewModel
import com.dornevik.eventapp.livetracking.models.StatusMessageHolder
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.overview.adapters.ParticipantOverviewAdapter
import com.dornevik.eventapp.livetracking.overview.adapters.ParticipantSearchListAdapter
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.settings.LiveTrackingAccountSettings
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.livetracking.util.SearchViewColorUtil
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import com.dornevik.eventapp.util.KeyboardUtil
import com.dornevik.eventapp.util.SimpleShareWrapper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.interfaces.SocialShareConfigProvider
import nl.sybelix.common.ui.MaxHeightScrollView
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Implements the overview adapter's click listener, so taps on followed rows arrive in
 * onClickOnParticipant. The SocialShareConfigProvider getters below take the app name, event id
 * and user name from the app object.
 */
class LiveTrackingOverviewFragment : LiveTrackingBaseFragment(), SocialShareConfigProvider, ParticipantOverviewAdapter.OnParticipantClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores whether the search action view was
     * expanded; onActivityCreated reads it back to reopen the search.
     */
    private val IS_SEARCHING_STATE = "isSearching"

    /**
     * Created in addMap and kept across view recreation, so later views reuse the same map
     * instance. It also receives bottom-padding updates from the list observer and the
     * bottom-sheet slide callback.
     */
    private var mMapFragment: LiveTrackingMapFragment? = null
    /**
     * Null until initParticipantList runs on the first onResume, then reused on every later
     * resume. Until it exists, the handlers that reach it through a safe call do nothing.
     */
    var mParticipantListAdapter: ParticipantOverviewAdapter? = null
    /**
     * Registered on the overview adapter once, behind a null check, so repeated onResume calls
     * don't stack observers that would each re-run handleRecylerviewListChange.
     */
    private var mAdapterObserver: RecyclerView.AdapterDataObserver? = null
    /**
     * Read from outside but assigned only in onPrepareOptionsMenu, from the action view of the
     * search menu item.
     */
    var mSearchView: SearchView? = null
        private set
    private var searchMenuItem: MenuItem? = null

    /**
     * Holds the current search hits; initSearchViews replaces it with a new, empty adapter each
     * time the view is created.
     */
    private var mSearchListAdapter: ParticipantSearchListAdapter? = null
    /**
     * Set by the NetworkMessageEvent handler. The StatusMessageEvent handler reads it to hide the
     * connection panel when a status message replaces it.
     */
    private var mShowingNetworkMessage: Boolean = false
    /**
     * The single subscription of the search query pipeline. It is disposed before each rebuild in
     * onPrepareOptionsMenu and in onDestroyView.
     */
    private var mSearchDisposable: Disposable? = null

    /**
     * Puts the map fragment into the map container through the child fragment manager. The
     * instance is created before the guard, so it exists even when adding is skipped and a later
     * onViewCreated can add it.
     */
    private fun addMap() {
        if (mMapFragment == null) {
            mMapFragment = LiveTrackingMapFragment()
        }

        // A transaction on a detached fragment or a finishing activity is not committed; the
        // method simply returns.
        if (!isAdded || activity!!.isFinishing) {
            return
        }

        // Add the participants OverviewMap
        if (mMapFragment != null && !mMapFragment!!.isAdded) {
            Timber.d("Adding map to OverviewFragment")
            val ft = childFragmentManager.beginTransaction()
            // The map is kept off the back stack, so pressing back does not pop it out of the
            // container.
            ft.disallowAddToBackStack()
            // replace swaps out any fragment already in the container, and the isAdded check above
            // stops a reused instance from being added twice.
            ft.replace(R.id.liveTrackingOverviewMapContainer, mMapFragment!!)
            ft.commit()
        }
    }

    /**
     * Completes a pick from the search list. It closes the search UI and follows the registration,
     * then inserts it straight into the overview adapter. It collapses the toolbar search and
     * requests a live-position update. Finally it refetches results so the new row can get its
     * result data.
     */
    private fun continueFromSearch(registration: Registration) {
        hideSearch()
        FollowRequestUtil.followParticipant(context!!, registration, FollowRequest(true), true)
        mParticipantListAdapter?.insertRegistration(registration)
        mSearchView?.clearFocus()
        searchMenuItem?.collapseActionView()
        EventApp.getApp().liveTrackingManager.updateLivePositions(true)
        tryGetResultsData()
    }

    /**
     * Loads the event races model asynchronously and hands it to the overview adapter. Errors are
     * ignored. If the callback arrives before initParticipantList has created the adapter, the
     * safe call drops the model.
     */
    private fun getRaceInfo() {
        EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
            override fun onSuccess(model: EventRacesModel) {
                mParticipantListAdapter?.setRaceInfo(model)
            }

            override fun onError() {
            }
        })
    }

    /**
     * Resumes whatever action was interrupted by the login dialog. Only one branch runs, checked
     * in the order isSearching, showTrackMe, clickedListItem. The search and track-me branches
     * send a completed or cancelled analytics event based on the login state after the dialog.
     * They then call the same entry points again, which apply their own login checks.
     */
    private fun handleLoginEvent(event: HandleLoginEvent) {
        if (event.isSearching) {
            if (context != null) {
                AnalyticsWrapper.sendOnboardingEvent(context, if (EventApp.getApp().isLoggedIn) "live_tracking_search_login_completed" else "live_tracking_search_login_cancelled")
            }

            showSearchListAndMessages()
            showSearchInputField()
        } else if (event.showTrackMe) {
            if (context != null) {
                AnalyticsWrapper.sendOnboardingEvent(context, if (EventApp.getApp().isLoggedIn) "live_tracking_participate_login_completed" else "live_tracking_participate_login_cancelled")
            }

            showTrackMe()
        } else if (event.clickedListItem) {
            // For a tapped row, the stored registration's chip code and external id and the
            // clicked list position are turned back into a display event, which is handled
            // directly rather than posted.
            onEvent(ParticipantToDisplayEvent(event.registration.chipcode, event.registration.externalId, event.listPositionClicked))
        }
    }

    /**
     * Re-run by the adapter observer on every change. When the adapter has no items, both the
     * footer disclaimer and the list are set to GONE so an empty list takes no room. The adapter
     * is dereferenced with !!, so this must only run after initParticipantList has created it.
     */
    private fun handleRecylerviewListChange() {
        // Observer callbacks can arrive after onDestroyView; without a view there is nothing to
        // update.
        if (view == null) return
        val footer = requireView().findViewById<TextView>(R.id.liveTrackingFooterDisclaimer)
        if (footer != null) {
            footer.visibility = if(mParticipantListAdapter!!.items.isEmpty()) View.GONE else  View.VISIBLE
        }

        val list: RecyclerView? = requireView().findViewById(R.id.liveTrackingOverviewRecyclerView);
        if (list != null) {
            list.visibility = if (mParticipantListAdapter!!.items.isEmpty()) View.GONE else View.VISIBLE
        }

        // Change inner padding of map when participant recyclerview changes top position
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val list: RecyclerView? = view?.findViewById(R.id.liveTrackingOverviewRecyclerView)
                if (list != null) {
                    mMapFragment?.setMapPaddingBottom(list.top)
                }
            }
        }, 600)
    }

    /**
     * Hides the keyboard, then after 50 ms fades the search container to GONE over 200 ms.
     * Collapse, close and continueFromSearch all call it, so it can run more than once for a
     * single close.
     */
    private fun hideSearch() {
        KeyboardUtil.hideKeyboardFromFragment(context, view)

        val searchContainer = requireView().findViewById<FrameLayout>(R.id.liveTrackingOverviewSearchContainer)
        searchContainer?.postDelayed(object : Runnable {
            override fun run() {
                // The view is checked again inside the runnable because it may be gone by the time
                // the 50 ms delay ends.
                if (view?.findViewById<FrameLayout>(R.id.liveTrackingOverviewSearchContainer) != null) {
                    AnimationHelper.fadeView(requireView().findViewById<FrameLayout>(R.id.liveTrackingOverviewSearchContainer), View.GONE, 200)
                }
            }
        }, 50)
    }

    /**
     * Runs on every onResume. Each pass sets a new layout manager. The adapter is built only once,
     * with one OverviewItemViewModel per tracked registration in the manager's order. Later
     * resumes keep the existing items; changes arrive through insertRegistration,
     * removeRegistration and notify calls instead.
     */
    private fun initParticipantList() {

        val list = requireView().findViewById<RecyclerView>(R.id.liveTrackingOverviewRecyclerView)

        // Nested scrolling is turned off, so this RecyclerView does not dispatch nested scroll
        // events to its parents.
        list?.isNestedScrollingEnabled = false

        // The item height dimension is truncated to an Int and is null when there is no context.
        val itemHeight = context?.resources?.getDimension(R.dimen.live_tracking_overview_participant_item_height)?.toInt()
        val layoutManager = ChildHeightLinearLayoutManager(this, itemHeight, context, 1, false)
        requireView().findViewById<RecyclerView>(R.id.liveTrackingOverviewRecyclerView)?.layoutManager = layoutManager

        if (mParticipantListAdapter == null) {
            val currentRegistrationsBeingTracked: List<Registration> = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants
            val items = ArrayList<OverviewItemViewModel>(currentRegistrationsBeingTracked.size)
            for (registration in currentRegistrationsBeingTracked) {
                items.add(OverviewItemViewModel(registration))
            }

            mParticipantListAdapter = ParticipantOverviewAdapter(context, items, this)
        }

        // Results are fetched and empty-state visibility is applied before the adapter is
        // attached, because handleRecylerviewListChange only reads the adapter's items.
        tryGetResultsData()
        handleRecylerviewListChange()

        if (mAdapterObserver == null) {
            mAdapterObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    handleRecylerviewListChange()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    handleRecylerviewListChange()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    super.onItemRangeRemoved(positionStart, itemCount)
                    handleRecylerviewListChange()
                }
            }

            mParticipantListAdapter?.registerAdapterDataObserver(mAdapterObserver!!)
        }

        // The adapter is attached again on every resume because, after view recreation, the
        // RecyclerView is new while the adapter instance persists.
        requireView().findViewById<RecyclerView>(R.id.liveTrackingOverviewRecyclerView)?.adapter = mParticipantListAdapter

    }

    /**
     * Builds the search results list with a new empty adapter. It makes the results holder and the
     * empty view follow the item count, and wires the add-all button.
     */
    private fun initSearchViews() {
        requireView().findViewById<RecyclerView>(R.id.liveTrackingSearchRecyclerView)?.layoutManager = LinearLayoutManager(context)

        // Set some defaults
        val headerText = requireView().findViewById<TextView>(R.id.liveTrackingSearchHeaderText)
        headerText?.visibility = View.VISIBLE

        val progress = requireView().findViewById<LinearLayout>(R.id.liveTrackingSearchProgressLayout)
        progress?.visibility = View.INVISIBLE

        mSearchListAdapter = ParticipantSearchListAdapter(ArrayList(), object : ParticipantSearchListAdapter.SearchListClickListener {
            @Override
            override fun onItemClick(position: Int) {
                onSearchListItemClicked(position)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.liveTrackingSearchRecyclerView)?.adapter = mSearchListAdapter

        mSearchListAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            private fun updateViews() {
                // With zero hits the holder is hidden and the empty view shown; with any hits it
                // is the other way round. Only change, range-change and insert notifications
                // re-run this check.
                requireView().findViewById<LinearLayout>(R.id.liveTrackingSearchListHolderLayout)?.visibility = if (mSearchListAdapter != null && mSearchListAdapter!!.itemCount == 0) View.GONE else View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.liveTrackingSearchEmptyView)?.visibility = if (mSearchListAdapter != null && mSearchListAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onChanged() {
                super.onChanged()
                updateViews()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateViews()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                updateViews()
            }
        })

        val addAllButton = requireView().findViewById<MaterialButton>(R.id.liveTrackingSearchAddAllButton)
        addAllButton?.setOnClickListener(object : View.OnClickListener {
            @Override
            override fun onClick(v: View?) {
                // Follows every hit that is not already in the manager's tracked list. Membership
                // is tested with contains, so registrations that are equal are skipped. A position
                // update is requested after each follow, and then the search collapses and the
                // overview list is redrawn.
                for (registration in mSearchListAdapter!!.participants) {
                    if (!EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.contains(registration)) {
                        FollowRequestUtil.followParticipant(context!!, registration, FollowRequest(true), true)
                        EventApp.getApp().liveTrackingManager.updateLivePositions(false)
                    }
                }

                mSearchView?.clearFocus()
                searchMenuItem?.collapseActionView()
                mParticipantListAdapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * A registration whose privacy level is RequirePin continues only from the PIN dialog's
     * pinEntered callback; the entered pin is not used here. Any other registration continues at
     * once.
     */
    private fun onSearchListItemClicked(position: Int) {
        val registration = mSearchListAdapter!!.getItem(position)
        if (registration?.privacyLevel === PrivacyLevel.RequirePin) {
            Timber.d("Nope, we require a pin")
            PrivacyManager.showPinDialog(activity!!, registration, object : PrivacyManager.pinListener {
                override fun pinEntered(pin: String) {
                    continueFromSearch(registration)
                }
            }, true)
        } else {
            continueFromSearch(registration)
        }
    }

    /**
     * Builds the find-participants request for the current event id and query text, subscribed on
     * the io scheduler. eventId is dereferenced with !!, so a missing event id throws. Errors from
     * the request go to ParticipantSearchErrorHandler through onErrorResumeNext, and what follows
     * depends on the observable that handler supplies.
     */
    private fun searchParticipantsObservable(query: CharSequence): Observable<FindParticipantsResponse> {
        return EventApiClient.getLiveService()
                .FindParticipantsObservable(EventApp.getApp().eventId!!, query.toString())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(ParticipantSearchErrorHandler(this))
    }

    /**
     * Shows the sponsor logo only when a logo URL is configured; otherwise the banner is GONE. A
     * click sends analytics and opens the configured navigate URL in whatever activity handles
     * ACTION_VIEW.
     */
    private fun setupBannerView(bannerView: ImageView) {
        val url = ConfigManager.getEventConfigurationModel().configuration.liveTrackingSponsorLogoUrl
        if (StringUtil.isNotNullOrEmpty(url)) {
            bannerView.visibility = View.VISIBLE
            var params = bannerView.layoutParams
            // The height is three twentieths of the screen width, multiplied before dividing so
            // integer division truncates only once: for a 1079 px width, 1079 * 3 / 20 = 161,
            // while dividing first would give 53 * 3 = 159.
            params.height = ScreenUtil.getScreenWidth(activity) * 3 / 20
            bannerView.layoutParams = params

            Glide.with(context!!).load(url).into(bannerView)

            // The navigate URL is read once at setup; the click listener keeps using this value.
            val navigateUrl = ConfigManager.getEventConfigurationModel().configuration.liveTrackingSponsorNavigateUrl
            bannerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsWrapper.sendButtonPressEvent(context, "live_tracking_banner_click")

                    if (StringUtil.isNotNullOrEmpty(navigateUrl)) {
                        var uri: Uri? = null
                        try {
                            uri = Uri.parse(navigateUrl)
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                        if (uri != null) {
                            val intent = Intent(Intent.ACTION_VIEW, uri)

                            // Check if the intent resolves to anything, if the uri is invalid it won't.
                            if (activity!!.packageManager.queryIntentActivities(intent, 0).size > 0) {
                                startActivity(intent)
                            } else {
                                Timber.d("No activity for intent, likely an invalid url: " + navigateUrl)
                            }
                        }
                    }
                }
            })
        } else {
            bannerView.visibility = View.GONE
        }
    }

    /**
     * Anchors the map shadow to the bottom-sheet scroll view. While the sheet slides, the map's
     * bottom padding follows the sheet's current top edge. State changes are not handled.
     */
    private fun setupBottomSheet() {
        // Update the map shadow to use the scrollview as anchor
        val view = requireView().findViewById<View>(R.id.liveTrackingOverviewMapShadow)
        // The cast assumes the shadow view sits in a CoordinatorLayout; with other parameters it
        // throws ClassCastException.
        val layoutParams = view?.layoutParams as CoordinatorLayout.LayoutParams?

        layoutParams?.anchorId = R.id.liveTrackingOverviewScrollView
        // The modified parameters are assigned back so the view picks up the new anchor.
        requireView().findViewById<View>(R.id.liveTrackingOverviewMapShadow)?.layoutParams = layoutParams

        // BottomSheetBehavior.from throws IllegalArgumentException when the scroll view has no
        // BottomSheetBehavior in its CoordinatorLayout parameters.
        val behavior = BottomSheetBehavior.from<View>(requireView().findViewById<MaxHeightScrollView>(R.id.liveTrackingOverviewScrollView))
        if (behavior != null) {
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // onSlide fires repeatedly during a drag, so the padding tracks the sheet's
                // position frame by frame instead of only at rest.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Override the map padding if the bottomsheet is moving
                    if (requireView().findViewById<MaxHeightScrollView>(R.id.liveTrackingOverviewScrollView) != null) {
                        mMapFragment?.setMapPaddingBottom(requireView().findViewById<MaxHeightScrollView>(R.id.liveTrackingOverviewScrollView).top)
                    }
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {

                }

            })
        }
    }

    /**
     * Wires the four action buttons and then sets their visibility by tracking phase, checked in
     * order: before, live now, expired. If none of the three holds, the layout's default
     * visibilities stay. Finally it sets up the banner and the privacy link.
     */
    private fun setupButtons() {
        val searchButton = requireView().findViewById<MaterialButton>(R.id.searchButton)
        searchButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSearchInputField()
            }
        })

        val bibClaimButton = requireView().findViewById<MaterialButton>(R.id.bibClaimButton)
        bibClaimButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showTrackMe()
            }
        })

        val leaderboardButton = requireView().findViewById<MaterialButton>(R.id.leaderboardButton)
        leaderboardButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Navigation.findNavController(activity!!, R.id.nav_host).navigate(R.id.leaderboardFragment)
            }
        })

        val resultsButton = requireView().findViewById<MaterialButton>(R.id.resultsButton)
        resultsButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showResults()
            }
        })

        // Before tracking: search and bib claim. Live: search, leaderboard and bib claim. Results
        // stays hidden in both.
        if (EventApp.getApp().liveTrackingManager.isBeforeLiveTracking()) {
            requireView().findViewById<MaterialButton>(R.id.searchButton).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.leaderboardButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.resultsButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.bibClaimButton).visibility = View.VISIBLE
        } else if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow()) {
            requireView().findViewById<MaterialButton>(R.id.searchButton).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.leaderboardButton).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.resultsButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.bibClaimButton).visibility = View.VISIBLE
        } else if (EventApp.getApp().liveTrackingManager.isLiveTrackingExpired) {
            requireView().findViewById<MaterialButton>(R.id.searchButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.leaderboardButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.resultsButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.bibClaimButton).visibility = View.GONE

            // After expiry all four are hidden first, then exactly one is shown: results when the
            // results feature is enabled, search otherwise.
            if (ConfigManager.getEventConfigurationModel().configuration.featureEventResultsEnabled) {
                requireView().findViewById<MaterialButton>(R.id.resultsButton).visibility = View.VISIBLE
            } else {
                requireView().findViewById<MaterialButton>(R.id.searchButton).visibility = View.VISIBLE
            }
        }

        val bannerView = requireView().findViewById<ImageView>(R.id.liveTrackingOverviewBannerView)
        setupBannerView(bannerView)

        // Opens the privacy policy URL with ACTION_VIEW.
        requireView().findViewById<LinearLayout>(R.id.privacyInfoLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getPrivacyPolicyUrl()))
                startActivity(intent)
            }
        })
    }

    /**
     * A tap hides the status banner and marks as dismissed every holder whose text equals the
     * banner's current text. The StatusMessageEvent handler then drops later events with that
     * text.
     */
    private fun setupStatusAndConnectionMessageViews() {
        val statusLayout = requireView().findViewById<LinearLayout>(R.id.liveTrackingStatusLayout)
        statusLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<LinearLayout>(R.id.liveTrackingStatusLayout)?.visibility = View.GONE

                // Find the current message holder and mark as dismissed
                for (statusMessageHolder in EventApp.getApp().liveTrackingManager.statusMessagesHolder) {
                    if (statusMessageHolder.statusMessage == requireView().findViewById<TextView>(R.id.liveTrackingStatusTextView)?.text) {
                        statusMessageHolder?.hasBeenDismissed = true
                    }
                }
            }
        })
    }

    /**
     * Shows the onboarding dialog in login mode and records that live tracking asked for a login.
     * Any exception from creating or showing the dialog is caught and logged, so the caller
     * continues without a dialog.
     */
    private fun showAccountDialog() {
        // The sticky event is only read here and left in place. Its only use in this method is to
        // pick which "login shown" analytics event to send.
        val sticky = EventBus.getDefault().getStickyEvent<HandleLoginEvent>(HandleLoginEvent::class.java)

        // Send analytics here depending on click
        if (sticky != null && sticky.isSearching) {
            AnalyticsWrapper.sendOnboardingEvent(context, "live_tracking_search_login_shown")
        } else if (sticky != null && sticky.showTrackMe) {
            AnalyticsWrapper.sendOnboardingEvent(context, "live_tracking_participate_login_shown")
        }

        try {
            var fm = childFragmentManager
            // On API 26 and newer the dialog goes through the activity's fragment manager; on
            // older versions through this fragment's child manager.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                fm = activity!!.supportFragmentManager
            }
            val loginDlg = StartOnboardingFragment.newInstance(true, StartOnboardingCallback())
            if (!loginDlg.isAdded) {
                loginDlg.show(fm, "")
                LiveTrackingAccountSettings.liveTrackingAsked = true
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Opens the native results screen through navigation when native results are enabled;
     * otherwise opens the configured results URL in a custom tab tinted with the primary color.
     */
    private fun showResults() {
        if (ConfigManager.getShowNativeAppResults()) {
            Navigation.findNavController(activity!!, R.id.nav_host).navigate(R.id.resultsFragment)
        } else {
            CustomTabWrapper.getInstance().openTab(activity, ConfigManager.getEventConfigurationModel().configuration.resultsUrl, ContextCompat.getColor(context!!, R.color.colorPrimary))
        }
    }

    /**
     * When the account dialog is needed, a sticky login event is posted before the dialog so
     * onActivityResult can resume the search. Otherwise the search item is expanded, which
     * triggers onMenuItemActionExpand and its own check. Before the menu is prepared,
     * searchMenuItem is null and nothing expands.
     */
    private fun showSearchInputField() {

        if (LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
            EventBus.getDefault().postSticky(HandleLoginEvent(true, false, false))
            showAccountDialog()
        } else {
            searchMenuItem?.expandActionView()
        }
    }

    /**
     * Resets the no-results and header views, then plays a reveal animation on the search
     * container and focuses the SearchView when it ends. The screen and button-press analytics are
     * sent only while the fragment is added.
     */
    private fun showSearchListAndMessages() {
        requireView().findViewById<TextView>(R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.liveTrackingSearchHeaderText)?.visibility = View.VISIBLE

        if (activity != null && isAdded) {
            AnimationHelper.cirularReviewFromCoordinates(requireView().findViewById<FrameLayout>(R.id.liveTrackingOverviewSearchContainer), object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Request focus once the view is open
                    mSearchView?.requestFocusFromTouch()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
        if (isAdded) {
            AnalyticsWrapper.reportStartScreen(activity, getString(R.string.analytics_screen_live_tracking_search))
            AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_live_tracking_search))
        }
    }

    /**
     * true shows only the progress layout and hides the no-results text, header and add-all
     * button; false reverses all four.
     */
    private fun showSearchProgress(show: Boolean) {
        requireView().findViewById<TextView>(R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.liveTrackingSearchProgressLayout)?.visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.liveTrackingSearchHeaderText)?.visibility = if (show) View.GONE else View.VISIBLE

        requireView().findViewById<MaterialButton>(R.id.liveTrackingSearchAddAllButton)?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Needs a login when the user is not logged in or is a guest, unless the event's account mode
     * is Accountless. Logged-in users with a stored bib claim that has an external id go to that
     * participant. Without such a claim, navigation opens the bib claim flow at the bib-number
     * step with no registration.
     */
    private fun showTrackMe() {

        if ((!EventApp.getApp().isLoggedIn || EventApp.getApp().isGuestUser) && ConfigManager.getEventConfigurationModel().configuration.featureAccountMode !== AccountMode.Accountless) {
            Timber.d("showTrackMe() not logged in.")
            EventBus.getDefault().postSticky(HandleLoginEvent(false, false, true))
            showAccountDialog()
        } else {
            val bibClaim = BibClaimManager.getBibClaim(EventApp.getApp(),  EventApp.getApp().getEventId()!!)

            if (bibClaim != null && StringUtil.isNotNullOrEmpty(bibClaim.externalId)) {
                // A follow is sent only when the claimed external id is not already tracked, so a
                // repeated tap does not follow it twice.
                if (!EventApp.getApp().liveTrackingManager.isBeingTracked(bibClaim.externalId)) {
                    val registration = Registration()
                    // The registration is built from the claim alone: the external id, with the
                    // bib tag used as the chip code.
                    registration.externalId = bibClaim.externalId
                    registration.chipcode = bibClaim.bibTag
                    FollowRequestUtil.followParticipant(context!!, registration, FollowRequest(true), true)
                }
                // The chip code is null, so onEvent searches by external id. If the registration
                // is not yet in the tracked list, onEvent falls back to
                // followParticipantFromExternalId.
                onEvent(ParticipantToDisplayEvent(null, bibClaim.externalId, null))

            } else {
                // Show onboarding screens
                if (activity != null) {
                    Timber.d("showTrackMe() chipcode is not good parentActivity is.")

                    val args = BibClaimActivityArgs.Builder()
                            .setBibClaimStep(BibClaimStep.bibNumber)
                            .setRegistration(null)
                            .build()

                    Navigation.findNavController(activity!!, R.id.nav_host).navigate(R.id.action_global_bibClaimActivity, args.toBundle())
                }
            }
        }

    }

    /**
     * Every error shows the same "registrations not available" text. As the subscriber's error
     * callback, it ends that subscription; searches resume only after onPrepareOptionsMenu builds
     * a new chain.
     */
    private fun tryDisplaySearchError(e: Throwable) {
        Timber.e(e)
        val reason = getString(R.string.event_timing_live_tracking_registrations_not_available)
        showNoResults(reason)
    }

    /**
     * Nothing is drawn once the fragment has no activity.
     */
    private fun tryDisplaySearchResults(response: FindParticipantsResponse) {
        if (activity == null) {
            return
        }

        showSearchProgress(false)

        // With RegistrationsAvailable false and no hits, the "not available" text is shown and
        // nothing else changes. With RegistrationsAvailable false but some hits, the hits are
        // still displayed.
        if (!response.RegistrationsAvailable && (response.Registrations == null || response.Registrations.isEmpty())) {
            val reason = getString(R.string.event_timing_live_tracking_registrations_not_available)
            showNoResults(reason)
            return
        }

        val registrations = response.Registrations
        // An empty list shows the "no search results" text but does not return, so the add-all
        // button is hidden and the adapter receives the empty list.
        if (registrations.isEmpty()) {
            val reason = getString(R.string.event_timing_live_tracking_no_search_results)
            showNoResults(reason)
        }

        // Add-all appears only for two or more hits: one hit hides it, three show it.
        requireView().findViewById<MaterialButton>(R.id.liveTrackingSearchAddAllButton)?.visibility = if (registrations.size > 1) View.VISIBLE else View.GONE
        mSearchListAdapter?.setParticipants(registrations)
    }

    /**
     * Fetches results only when native results are enabled. Null or empty lists and errors are
     * ignored, so the adapter keeps any results it already had.
     */
    private fun tryGetResultsData() {
        if (ConfigManager.getShowNativeAppResults()) {
            ResultsApiWrapper.getLiveTrackingParticipantsResults(object : ResultsApiWrapper.ResultsManagerListener {
                override fun handleError(e: Throwable) {

                }

                override fun handleResultsData(participantResults: List<ParticipantResult>?) {
                    if (participantResults != null && !participantResults.isEmpty()) {
                        mParticipantListAdapter?.setResults(participantResults)
                    }
                }
            })
        }
    }

    /**
     * After the base class handles the follow, the whole overview list is redrawn.
     */
    override fun follow(registration: Registration) {
        super.follow(registration)
        mParticipantListAdapter?.notifyDataSetChanged()
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.live_tracking)
    }

    /**
     * The three SocialShareConfigProvider values come straight from the app object.
     */
    override fun getAppName(): String {
        return EventApp.getApp().appNaam
    }

    override fun getEventId(): Int? {
        return EventApp.getApp().eventId
    }

    /**
     * requireView throws IllegalStateException when there is no view, so this getter works only
     * between onCreateView and onDestroyView.
     */
    override fun getToolbar(): Toolbar? {
        return requireView().findViewById<Toolbar>(R.id.liveTrackingOverviewToolbar)
    }

    override fun getUserName(): String {
        return EventApp.getApp().userName
    }

    /**
     * Handlers
     */

    @Subscribe
    fun handleError(liveErrorEvent: LiveErrorEvent) {
        // Chooses the message by connectivity. Online gives the "no search results" text. Offline
        // gives the no-internet text and registers the connectivity receiver. In both cases
        // add-all is hidden and the no-results view is shown.
        requireView().findViewById<MaterialButton>(R.id.liveTrackingSearchAddAllButton)?.visibility = View.GONE

        val reason: String
        if (CacheManager.isNetworkAvailable(context)) {
            reason = getString(R.string.event_timing_live_tracking_no_search_results)
        } else {
            reason = getString(R.string.dialog_no_internet_connection)
            startListenConnectivityChange()
        }

        showNoResults(reason)
    }

    /**
     * Hands live positions to the adapter when present; a null response or null position list
     * triggers a plain redraw. With EventBus's default thread mode, these handlers run on the
     * posting thread while they change views.
     */
    @Subscribe
    fun handlePositionUpdate(response: GetPositionResponse?) {
        if (response?.LiveRacePositions != null) {
            mParticipantListAdapter?.updatePositions(response.LiveRacePositions)
        } else {
            mParticipantListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the saved state says search was open, search reopens after 500 ms on the main
        // thread. showSearchInputField acts through searchMenuItem, which exists only after
        // onPrepareOptionsMenu.
        if (savedInstanceState != null) {
            val isSearching = savedInstanceState.getBoolean(IS_SEARCHING_STATE, false)

            if (isSearching) {
                Observable.just(isSearching).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> {
                    showSearchListAndMessages()
                    showSearchInputField()
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The sticky login event is removed whatever the request code, so it is replayed at most
        // once; without one, nothing happens.
        val handleEvent: HandleLoginEvent? = EventBus.getDefault().removeStickyEvent(HandleLoginEvent::class.java)
        if (handleEvent != null) {
            handleLoginEvent(handleEvent)
        }
    }

    /**
     * A row with a result opens the detail screen with that result. A row with only a registration
     * first passes the login check, which posts a sticky event carrying the position and
     * registration. A WrongPin privacy response opens the PIN dialog, which forces a position
     * update before display. A null item does nothing.
     */
    override fun onClickOnParticipant(item: OverviewItemViewModel?) {
        if (item?.result != null) {
            val result = item.result
            ParticipantDetailFragment.start(activity as BaseActivity, result!!.registration, false, result)
            return
        } else if (item != null && item.registration != null) {
            if (LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
                EventBus.getDefault().postSticky(HandleLoginEvent(false, true, false, item.position, item.registration))
                showAccountDialog()
                return
            }

            val livePosition = item?.livePosition
            if (livePosition?.privacyResponse != null) {
                if (livePosition?.privacyResponse == PrivacyResponse.WrongPin) {
                    PrivacyManager.showPinDialog(activity!!, item.registration!!, object : PrivacyManager.pinListener {
                        override fun pinEntered(pin: String) {
                            EventApp.getApp().liveTrackingManager.updateLivePositions(true)
                            this@LiveTrackingOverviewFragment.onEvent(ParticipantToDisplayEvent(item?.registration!!.chipcode, item?.registration!!.externalId, item?.registration!!.bibtag, item?.position))
                        }
                    }, true, true)

                    return
                }
            }

            // Rows with no privacy response, or with a response other than WrongPin, go straight
            // to display using the chip code, external id, bib tag and position.
            onEvent(ParticipantToDisplayEvent(item?.registration!!.chipcode, item?.registration!!.externalId, item?.registration!!.bibtag, item?.position))

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first, so only this fragment's items remain; it is refilled only
        // while the fragment is added.
        menu.clear()

        if (isAdded) {
            inflater.inflate(R.menu.live_tracking_overview_menu, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The status bar setting and the screen report run each time the view is created, not once
        // per fragment.
        setTranslucentStatusBar(true)
        AnalyticsWrapper.reportStartScreen(activity, getString(R.string.analytics_screen_event_live_tracking_overview))
        return inflater.inflate(R.layout.live_tracking_overview_fragment, container, false)
    }

    /**
     * Eventbus and menu
     */
    @Subscribe
    fun onEvent(participantToDisplayEvent: ParticipantToDisplayEvent) {
        // Only the first non-null key is searched, in the order chip code, external id, bib tag.
        // An event with a chip code that isn't tracked does not fall back to its external id. A
        // match opens the detail screen; no match asks the activity to follow by the event's
        // external id.
        var registrationToDisplay: Registration? = null

        // Now look for the registration and start activity
        if (participantToDisplayEvent.chipCode != null) {
            // Look by chipcode
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration.chipcode != null && registration.chipcode == participantToDisplayEvent.chipCode) {
                    registrationToDisplay = registration
                    break
                }
            }
        } else if (participantToDisplayEvent.externalId != null) {
            // Look by externalId
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration.externalId == participantToDisplayEvent.externalId) {
                    registrationToDisplay = registration
                    break
                }
            }
        } else if (StringUtil.isNotNullOrEmpty(participantToDisplayEvent.bibTag)) {
            // Look by bibtag
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration.bibtag == participantToDisplayEvent.bibTag) {
                    registrationToDisplay = registration
                    break
                }
            }
        }

        if (registrationToDisplay != null) {
            ParticipantDetailFragment.start(activity as BaseActivity, registrationToDisplay)
        } else {
            (activity as BaseActivity).followParticipantFromExternalId(participantToDisplayEvent.externalId, true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Track-me falls through to the superclass result, while share is consumed with true.
        if (id == R.id.action_track_me) {
            showTrackMe()

        } else if (id == R.id.action_share) {
            SimpleShareWrapper.share(activity, EventApp.getApp().eventId, ConfigManager.getEventConfigurationModel().configuration.name)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Live tracking in the manager is paused and resumed together with this fragment.
        EventApp.getApp().getLiveTrackingManager().onPause()
    }

    /**
     * Search handling
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs each time the menu is prepared. Each run looks up the search item again, re-wires
        // its listeners and replaces the search subscription.
        super.onPrepareOptionsMenu(menu)

        if (!isAdded) {
            return
        }

        searchMenuItem = menu.findItem(R.id.search_participants)
        // The cast assumes the item's action view is a SearchView and throws otherwise.
        mSearchView = MenuItemCompat.getActionView(searchMenuItem) as SearchView
        SearchViewColorUtil.changeColor(SearchViewColorUtil.findAutoCompleteTextView(mSearchView))
        mSearchView?.setQueryHint(getString(R.string.search))

        // The previous chain is disposed first, so only one subscription feeds results and an old
        // in-flight search is dropped.
        mSearchDisposable?.dispose()
        // Pipeline: filter by SubmittedOrLongQueryPredicate, show progress at once, and debounce
        // for 500 ms. concatMap then runs the searches one after another in emission order, and
        // the results are drawn on the main thread. Typing three characters within 500 ms yields
        // one search, for the last text.
        mSearchDisposable = RxSearchView.queryTextChangeEvents(mSearchView!!)
                .filter(SubmittedOrLongQueryPredicate)
                .doOnNext(object : Consumer<SearchViewQueryTextEvent> {
                    override fun accept(queryTextEvent: SearchViewQueryTextEvent) {
                        showSearchProgress(true)
                    }
                })
                .observeOn(Schedulers.io())
                .debounce(500, TimeUnit.MILLISECONDS)
                .doOnNext(QueryTextDoOnNext)
                .concatMap(object : Function<SearchViewQueryTextEvent, Observable<FindParticipantsResponse>> {
                    override fun apply(queryTextEvent: SearchViewQueryTextEvent): Observable<FindParticipantsResponse> {
                        val query = queryTextEvent.queryText()
                        return searchParticipantsObservable(query)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<FindParticipantsResponse> {
                    override fun accept(response: FindParticipantsResponse) {
                        tryDisplaySearchResults(response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        tryDisplaySearchError(e)
                    }
                })

        // Collapsing the search hides the search container.
        searchMenuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                hideSearch()
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Hide or show extra views
                if (LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
                    EventBus.getDefault().postSticky(HandleLoginEvent(true, false, false))
                    showAccountDialog()
                    return false
                } else {
                    showSearchListAndMessages()
                }

                return true
            }
        })

        mSearchView?.setOnCloseListener(object : SearchView.OnCloseListener {
            // Returning true replaces the SearchView's default close behaviour with hideSearch.
            override fun onClose(): Boolean {
                hideSearch()
                return true
            }
        })

        val trackMeMenuItem: MenuItem? = menu.findItem(R.id.action_track_me);
        if (trackMeMenuItem != null) {
            // Track-me is hidden once live tracking has expired.
            trackMeMenuItem.setVisible(!EventApp.getApp().liveTrackingManager.isLiveTrackingExpired)
        }
        // findItem here is assumed non-null; a menu without action_settings would throw.
        menu.findItem(R.id.action_settings).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                Navigation.findNavController(activity!!, R.id.nav_host).navigate(R.id.preferenceActivity)
                return true
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt before options are enabled and the manager resumed. When offline,
        // the connectivity receiver is registered.
        initParticipantList()
        setHasOptionsMenu(true)

        EventApp.getApp().getLiveTrackingManager().onResume()

        // Check if network is available
        if (!CacheManager.isNetworkAvailable(activity)) {
            startListenConnectivityChange()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores the search item's expanded state, or false when the menu was never prepared.
        outState.putBoolean(IS_SEARCHING_STATE, searchMenuItem?.isActionViewExpanded() ?: false)
    }

    override fun onStart() {
        super.onStart()
        // EventBus is registered here and unregistered in onStop, so the @Subscribe handlers run
        // only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

        // The connectivity receiver is removed at stop, pairing with registrations from onResume
        // or handleError.
        stopListenConnectivityChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When isChineseApp() is true, no map fragment is added and its container is hidden.
        if (!EventApp.getApp().isChineseApp()) {
            addMap()
        } else {
            Timber.d("Hiding map.")
            val mapHolder = requireView().findViewById<FrameLayout>(R.id.liveTrackingOverviewMapContainer)
            mapHolder.visibility = View.GONE
        }

        val privacyInfoLayout = requireView().findViewById<LinearLayout>(R.id.privacyInfoLayout)
        // The privacy info row is visible only for the AppEditionSilver edition.
        privacyInfoLayout.visibility = if (ConfigManager.getEventConfigurationModel().configuration
                        .appEdition === AppEditionEnum.AppEditionSilver) View.VISIBLE else View.GONE

        // Setup order: bottom sheet, race info, buttons, search views, then the status banner's
        // click handling.
        setupBottomSheet()
        getRaceInfo()
        setupButtons()
        initSearchViews()

        setupStatusAndConnectionMessageViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search subscriber touches views, so the subscription is disposed with the view and
        // cleared for the next onPrepareOptionsMenu.
        mSearchDisposable?.dispose()
        mSearchDisposable = null

    }

    /**
     * Shows the given reason in the no-results view and hides the progress layout, header and
     * add-all button.
     */
    fun showNoResults(reason: String) {
        requireView().findViewById<TextView>(R.id.liveTrackingSearchNoResultsFoundTextView)?.text = reason
        requireView().findViewById<TextView>(R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.liveTrackingSearchProgressLayout)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.liveTrackingSearchHeaderText)?.visibility = View.GONE

        requireView().findViewById<MaterialButton>(R.id.liveTrackingSearchAddAllButton)?.visibility = View.GONE
    }

    /**
     * Non-null exactly while a receiver is registered with the activity; the start and stop
     * methods below keep this pairing.
     */
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    fun startListenConnectivityChange() {
        // The null check stops a second registration while the first is still active.
        if (activity != null && networkChangeReceiver == null) {
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            networkChangeReceiver = NetworkChangeReceiver(this)
            activity?.registerReceiver(networkChangeReceiver, filter);
        }
    }

    fun stopListenConnectivityChange() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this runs only when one exists.
        if (activity != null && networkChangeReceiver != null) {
            activity?.unregisterReceiver(networkChangeReceiver)
            networkChangeReceiver = null
        }
    }

    override fun unfollowed(registration: Registration) {
        super.unfollowed(registration)

        // After the base class handles the unfollow, the row is removed from the adapter 450 ms
        // later.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                mParticipantListAdapter?.removeRegistration(registration)
            }
        }, 450)
    }

    /**
     * A null message hides the connection panel. A non-null message shows it with that text and
     * hides the status banner. Both views must exist for anything to change.
     */
    @Subscribe
    fun onEvent(networkMessageEvent: NetworkMessageEvent) {
        val message = networkMessageEvent.getMessage()

        // Records whether the network panel is showing, so a later status message can take its
        // place. A new network message hides the status layout.
        mShowingNetworkMessage = message != null

        if (requireView().findViewById<LinearLayout>(R.id.liveTrackingNoConnectionPanel) != null &&
                requireView().findViewById<TextView>(R.id.liveTrackingNoConnectionTextView) != null) {
            val visibility = if (message == null) View.GONE else View.VISIBLE

            if (message != null) {
                requireView().findViewById<LinearLayout>(R.id.liveTrackingStatusLayout)?.visibility = View.GONE
            }

            requireView().findViewById<LinearLayout>(R.id.liveTrackingNoConnectionPanel)?.visibility = visibility
            requireView().findViewById<TextView>(R.id.liveTrackingNoConnectionTextView)?.text = message
        }
    }

    @Subscribe
    fun onEvent(statusMessageEvent: StatusMessageEvent) {
        val message = statusMessageEvent.message

        // Null or empty status messages are ignored.
        if (StringUtil.isNullOrEmpty(message)) {
            return
        }

        // Check if current message has been dismissed
        var found = false
        // The loop checks every holder with matching text, so if any of them is dismissed the
        // message is suppressed.
        for (statusMessageHolder in EventApp.getApp().liveTrackingManager.statusMessagesHolder) {
            if (statusMessageHolder.statusMessage == message) {
                found = true
                if (statusMessageHolder.hasBeenDismissed) {
                    // Cancel the message to display
                    return
                }
            }
        }

        if (!found) {
            // A new text is added to the manager's holder list, so the list gains one entry per
            // distinct message shown.
            val statusMessageHolder = StatusMessageHolder(message)
            EventApp.getApp().liveTrackingManager.statusMessagesHolder.add(statusMessageHolder)
        }

        if (requireView().findViewById<LinearLayout>(R.id.liveTrackingStatusLayout) != null) {
            // A new status message takes the place of a visible connection panel;
            // mShowingNetworkMessage itself is left as it was.
            if (mShowingNetworkMessage) {
                // Override the current network message if we have a new status message to display
                requireView().findViewById<LinearLayout>(R.id.liveTrackingNoConnectionPanel)?.visibility = View.GONE
            }
            val visibility = if (message == null) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.liveTrackingStatusLayout)?.visibility = visibility
            requireView().findViewById<TextView>(R.id.liveTrackingStatusTextView)?.text = message
        }
    }
}
