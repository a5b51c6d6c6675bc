/*
 * Shows an event's course on a Google map together with two linked pagers of points of interest.
 * The map arrives asynchronously, and only then does configureMap build a MapCourseHelper. That
 * helper loads the default race course into addTracksToUi and later reports back through the
 * listener callbacks setPois, displayError, onMarkerClicked and onInfoWindowClicked.
 * addPoisToInterface fills a large and a small pager with the tour points, and showPoi keeps the
 * map pin and both pagers on the same point. The MapView's lifecycle is forwarded by hand from the
 * fragment's own lifecycle methods, and taps on a pager card, the centred small card or an info
 * window navigate to a detail screen.
 */
package com.dornevik.eventapp.courseview

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.interfaces.MapHelperListener
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary
import com.dornevik.eventapp.maphelpers.MapCourseHelper
import com.dornevik.eventapp.ui.adapters.SharedSpinnerAdapter
import com.dornevik.eventapp.ui.views.ScalePageTransformer

import nl.jalnedex.core.gis.CoordinateUtil
import nl.jalnedex.core.gis.PolylineUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.ScreenUtil

import timber.log.Timber

class CourseViewFragment : BaseFragment(), CourseViewPagerAdapter.CourseViewFragmentListener, MapHelperListener {

    private var mMap: GoogleMap? = null
    private var mViewPager: ViewPager? = null
    private var mPagerAdapter: CourseViewPagerAdapter? = null
    private var mSmallViewPager: ViewPager? = null
    private var mSmallPagerAdapter: CourseViewPagerAdapter? = null
    /**
     * Re-entry guard for showPoi. It is true only while showPoi moves the pagers, because
     * setCurrentItem fires the page-change listeners, which call showPoi again; those nested calls
     * return at once instead of looping between the two pagers.
     */
    private var mSettingUi: Boolean = false

    private var loadingPanel: LinearLayout? = null
    /**
     * Holds the full list last passed to addPoisToInterface, including points not in the tour, so
     * removePois can clear their markers before a new list replaces it.
     */
    private var filteredPois: List<PointOfInterestSummary>? = null
    private var mMapHelper: MapCourseHelper? = null
    /**
     * Set once addTracksToUi decides not to show the race spinner and never reset here;
     * setMapPadding reads it to drop the 50 dp top padding reserved for the spinner.
     */
    private var spinnerHidden: Boolean = false
    /**
     * -1 means no race has been picked yet. As a field it outlives the view, so addTracksToUi can
     * reselect the remembered race after the spinner adapter is rebuilt.
     */
    private var mCurrentlySelectedRacePosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setHasOptionsMenu(true)

        //Report screen to analytics
        AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_event_course_view))

        //Return view
        return inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.course_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Grab mapview
        val mapView = requireView().findViewById<MapView>(R.id.courseMapView)

        //Configure map
        if (mapView != null) {
            // configureMap runs only from this callback, so mMap and mMapHelper stay null until
            // the map is ready and every other use of them is null-safe.
            mapView.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    mMap = googleMap
                    configureMap()
                }
            })
        }

        //Grab viewpager components
        mViewPager = view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.course_view_viewpager)
        mSmallViewPager = view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.course_view_small_viewpager)

        //Grab loading panel
        loadingPanel = view.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.course_view_loading_panel)

        //Create map
        val mapSavedState = savedInstanceState?.getBundle("mapViewSaveState")
        // The MapView gets its own nested bundle, stored under the same key that
        // onSaveInstanceState writes.
        mapView?.onCreate(mapSavedState)

        //Set progressbar
        val progressBar = requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)

        progressBar?.setIndeterminate(true)
        progressBar?.setVisibility(View.VISIBLE)

        //Set pager
        val onViewPagerPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Passes setSmallPager true and setBigPager false, so only the small pager and the
                // map pin follow a swipe of the large pager.
                val currentPoi = mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem)
                showPoi(currentPoi, true, false)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        }
        if (mViewPager != null) {
            mViewPager!!.addOnPageChangeListener(onViewPagerPageChangeListener)
        }

        //Configure scroller
        val scrollFactor = TypedValue()
        this.resources.getValue(com.dornevik.eventapp.critztybeerunfest.R.dimen.courseview_smallviewpager_margin, scrollFactor, true)
        val screenWidth = ScreenUtil.getScreenSize(context!!).x

        // The dimen is read as a plain float divisor rather than a pixel size. A negative margin
        // pulls neighbouring pages into view so several small cards show at once; for example, a
        // 1080 px wide screen and a factor of 5 give a margin of -216 px.
        mSmallViewPager?.pageMargin = 0 - (screenWidth / scrollFactor.float).toInt()
        // Keeps six pages built on each side so the overlapping neighbours drawn by the negative
        // margin exist.
        mSmallViewPager?.offscreenPageLimit = 6
        mSmallViewPager?.addOnPageChangeListener(mSmallViewPagerOnPageChangeListener())
        mSmallViewPager?.setPageTransformer(true, ScalePageTransformer())
        mSmallViewPager?.setOnTouchListener(SmallViewPagerOnInterceptTouchEvent())

        // With saving disabled the pagers restore no position of their own; their pages come only
        // from the adapters set in addPoisToInterface.
        mViewPager?.setSaveEnabled(false)
        mSmallViewPager?.setSaveEnabled(false)
    }

    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.courseMapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val mapView = requireView().findViewById<MapView>(R.id.courseMapView)
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        val mapView = requireView().findViewById<MapView>(R.id.courseMapView)
        mapView?.onPause()
        mMapHelper?.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        val mapView = view?.findViewById<MapView>(R.id.courseMapView)
        mapView?.onLowMemory()
        EventApp.getApp().restart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is already gone after onDestroyView
        val mapView = view?.findViewById<MapView>(R.id.courseMapView)
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Bundle(outState) starts the map's bundle with a copy of outState's current entries; the
        // map adds its state, and the result is nested under the key that onViewCreated reads
        // back.
        var mapViewSaveState = Bundle(outState)
        // May be called while the fragment is on the back stack without a view
        val mapView = view?.findViewById<MapView>(R.id.courseMapView)
        mapView?.onSaveInstanceState(mapViewSaveState)
        outState.putBundle("mapViewSaveState", mapViewSaveState)
        super.onSaveInstanceState(outState)
    }

    override fun getToolbar(): Toolbar? {
        return requireView().findViewById(com.dornevik.eventapp.R.id.courseViewToolbar)
    }

    override fun getActionBarTitle(): String {
        return getString(nl.sybelix.common.R.string.course_map)
    }

    @SuppressLint("MissingPermission")
    private fun configureMap() {

        // Shows the progress bar and loading panel and hides the large pager until setPois or
        // displayError clears them.
        setBusyIndicator(true)

        if (mMap != null) {

            // The my-location layer is switched on only when permission is already held at this
            // point; making the request does not enable it in this call.
            if (!PermissionsManager.hasGPSPermissions(context)) {
                PermissionsManager.requestGPSPermissions(activity)
            } else {
                mMap!!.isMyLocationEnabled = true
            }

            // This fragment is the helper's listener, so the helper's results return through
            // setPois, displayError, onMarkerClicked and onInfoWindowClicked.
            mMapHelper = MapCourseHelper(requireView().findViewById(R.id.courseMapView), mMap, activity)

            mMapHelper?.setListener(this)
            mMapHelper?.setMapListeners()

            // The loaded races come back through the callback into addTracksToUi, which filters
            // them and fills the spinner.
            mMapHelper?.getDefaultRaceCourse(-2, true) { addTracksToUi(it) }
            // Bottom padding of 150 dp keeps map content clear of the pager overlay at the bottom
            // of the screen.
            setMapPadding(true)
        }
    }


    override fun setPois(pois: MutableList<PointOfInterestSummary>) {
        // Setup the new page adapters filled
        // with the needed items.
        setBusyIndicator(false)
        addPoisToInterface(pois)
    }

    override fun displayError(stringResourceId: Int) {
        loadingPanel?.setVisibility(View.GONE)
        mViewPager?.setVisibility(View.GONE)
        // Zero means there is no message, as when addPoisToInterface finds no tour points. It
        // hides the triangle and the error layout and removes the bottom padding. A real resource
        // id instead shows that text, keeps the padding and hides the progress bar.
        if (stringResourceId == 0) {
            setMapPadding(false)
            requireView().findViewById<View>(R.id.triangle)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)?.visibility = View.GONE
            setMapPadding(true)
            requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.courseViewErrorText)?.setText(stringResourceId)
        }
    }

    override fun onMarkerClicked(filteredPoi: PointOfInterestSummary) {
        showPoi(filteredPoi, true, true)
    }

    override fun onInfoWindowClicked(pointOfInterestSummary: PointOfInterestSummary) {
        showDetailFragment(pointOfInterestSummary)
    }

    override fun pagerViewClicked(v: View) {
        var poiSummary: PointOfInterestSummary? = null
        if (mPagerAdapter != null) {
            // When no adapter exists yet, poiSummary stays null and showDetailFragment does
            // nothing.
            poiSummary = mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem)
        }
        showDetailFragment(poiSummary)
    }


    private fun addPoisToInterface(allPois: MutableList<PointOfInterestSummary>) {
        //Remove old markers from map
        removePois()
        //List only contains summaries
        filteredPois = allPois

        //Creating smaller list for tour, only including those which should be included
        val filteredTourPois = ArrayList<PointOfInterestSummary>()
        for (jPoi in filteredPois!!) {
            // Only points flagged for the tour enter the pagers; filteredPois still keeps every
            // point.
            if (jPoi.includeInTour) {
                filteredTourPois.add(jPoi)
            }
        }
        if (filteredTourPois.isEmpty()) {
            displayError(0)
        } else {
            setMapPadding(true)
        }

        //Setup the new page adapters filled
        //with the needed items.
        mPagerAdapter = CourseViewPagerAdapter(context, this, filteredTourPois, false)
        mViewPager!!.setAdapter(mPagerAdapter)
        mSmallPagerAdapter = CourseViewPagerAdapter(context, this, filteredTourPois, true)
        mSmallViewPager!!.setAdapter(mSmallPagerAdapter)
    }

    private fun addTracksToUi(eventRacesModel: EventRacesModel?) {

        //Get races
        val models = eventRacesModel?.Races

        //Remove races without defined tracks (0-1 coordinates)
        val races = if (eventRacesModel != null && models != null) {
            val filteredRaces = ArrayList<EventRacesModel.EventRaceSummary>()
            for (model in models) {
                val trackPathEncoded = model.PathEncoded
                if (trackPathEncoded != null) {
                    // A race is kept only when its encoded path decodes to more than one
                    // coordinate. A null path, or one that decodes to a single point, drops the
                    // race.
                    if (CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(trackPathEncoded)).size > 1) {
                        filteredRaces.add(model)
                    }
                }
            }
            filteredRaces
        } else {
            null
        }

        //Hide spinner if it doesn't make sense to show it
        var showSpinner = true
        // The spinner is shown only for two or more drawable races and only if it exists in the
        // layout; with one race it is hidden and spinnerHidden becomes true.
        if (races == null || races.size <= 1 || requireView().findViewById<Spinner>(R.id.courseViewSpinner) == null) {
            showSpinner = false
        }

        if (showSpinner) {
            requireView().findViewById<Spinner>(R.id.courseViewSpinner).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.courseViewSpinnerBackground).visibility = View.VISIBLE
        } else {
            spinnerHidden = true
            requireView().findViewById<LinearLayout>(R.id.courseViewSpinnerBackground).visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.courseViewSpinner)?.visibility = View.GONE
        }

        //Display first course in list
        val firstRace = races?.firstOrNull()
        if (firstRace != null) {
            // The first drawable race is drawn straight away, whether or not the spinner is
            // visible.
            mMapHelper!!.displaySingleRace(firstRace.Id, true)
        }

        //Setup spinner
        requireView().findViewById<Spinner>(R.id.courseViewSpinner).onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                //Grab item at position
                val selectedItem = races?.get(position)

                //Confirm not null (this should never be the case)
                if (selectedItem != null) {
                    mMapHelper!!.displaySingleRace(selectedItem.Id, true)

                    val hiddenMessage = requireView().findViewById<TextView>(R.id.hiddenCourseMessageTextView)
                    hiddenMessage?.visibility = if (selectedItem.shouldKeepSecret()) View.VISIBLE else View.GONE
                }

                // The position is recorded even when no race was found there.
                mCurrentlySelectedRacePosition = position
            }
        })

        //Create simple track ui for display
        val trackNames = races?.map { it.Name } as? ArrayList

        val adapter = SharedSpinnerAdapter(context, trackNames, com.dornevik.eventapp.critztybeerunfest.R.layout.course_view_spinner_item, com.dornevik.eventapp.critztybeerunfest.R.layout.shared_spinner_dropdown_item)

        requireView().findViewById<Spinner>(R.id.courseViewSpinner).adapter = adapter

        //If a track was already selected, readd it
        if (mCurrentlySelectedRacePosition != -1) {
            val spinner = requireView().findViewById<Spinner>(R.id.courseViewSpinner)
            spinner.setSelection(mCurrentlySelectedRacePosition)
        }
    }

    /**
     * The error layout is always hidden. The loading panel and the large pager are toggled in
     * opposite directions, so exactly one of them is visible.
     */
    private fun setBusyIndicator(shouldBeBusy: Boolean) {
        val courseViewProgressBar = requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)
        val courseViewErrorLayout = requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)

        if (courseViewProgressBar != null) {
            courseViewProgressBar.visibility = if (shouldBeBusy) View.VISIBLE else View.GONE
        }
        if (courseViewErrorLayout != null) {
            courseViewErrorLayout.visibility = View.GONE
        }

        if (loadingPanel != null) {
            loadingPanel!!.visibility = if (shouldBeBusy) View.VISIBLE else View.GONE
        }
        if (mViewPager != null) {
            mViewPager!!.visibility = if (shouldBeBusy) View.GONE else View.VISIBLE
        }
    }

    private fun setMapPadding(shouldBeVisible: Boolean) {
        // To add padding to the bottom and top of the map
        if (mMap != null)
            // setPadding takes left, top, right and bottom. The top is 50 dp unless the spinner is
            // hidden, and the bottom is 150 dp only while the pager overlay is shown.
            mMap!!.setPadding(0, if (spinnerHidden) 0 else DpConverter.dpToPx(50), 0, if (shouldBeVisible) DpConverter.dpToPx(150) else 0)
    }

    private inner class mSmallViewPagerOnPageChangeListener : ViewPager.OnPageChangeListener {

        /**
         * Moves the large pager and the pin but not the small pager, which is already on this
         * page.
         */
        override fun onPageSelected(position: Int) {
            val currentPoi = mSmallPagerAdapter!!.getCurrentItem(position)
            showPoi(currentPoi, false, true)
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    }


    inner class SmallViewPagerOnInterceptTouchEvent : View.OnTouchListener {

        /**
         * GestureDetector.onTouchEvent returns whatever these callbacks return. onDown must return
         * true for the detector to keep tracking the gesture. On ACTION_UP, a tap reports
         * onSingleTapUp or onDoubleTapEvent as true, while a fling reports false from onFling, so
         * only taps reach the tap branch in onTouch.
         */
        private var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        }

        private val gestureScanner: GestureDetector = GestureDetector(simpleOnGestureListener)

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val gestureHandled = gestureScanner.onTouchEvent(event)
            if (gestureHandled) {
                // A lift counts as a tap only if it comes within 500 ms of the matching down
                // event.
                if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 500) {
                    val screenWidth = ScreenUtil.getScreenSize(context!!).x
                    val relativePositionInList = event.x.toInt()
                    val amountOnDisplay = resources.getInteger(com.dornevik.eventapp.critztybeerunfest.R.integer.courseview_smallviewpager_amount_on_display)
                    val middleIndex = if (amountOnDisplay == 5) 2 else 3
                    // Integer division maps the tap x to a card slot, and the result is the offset
                    // from the centre slot. For example, with width 1080 and 5 cards, x=900 gives
                    // 900*5/1080=4, minus 2 is +2, so the pager moves two cards right; x=500 gives
                    // 2, minus 2 is 0, which opens the centred card. For other card counts the
                    // centre slot is taken as 3.
                    val indexMissing = (relativePositionInList * amountOnDisplay / screenWidth) - middleIndex
                    // A smooth move fires the small pager's listener, which calls showPoi to move
                    // the large pager and the pin.
                    mSmallViewPager!!.setCurrentItem(mSmallViewPager!!.currentItem + indexMissing, true)
                    if (indexMissing == 0) {
                        // The detail screen uses the large pager's item, which showPoi keeps
                        // matched to the centred small card.
                        val poiSummary = mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem)
                        showDetailFragment(poiSummary)
                    }
                    return true
                }
            }
            // Returning false leaves drags and flings to the ViewPager's own scrolling.
            return false // Propagate events for scrolling mPagerAdapter.
        }
    }


    private fun showPoi(poi: PointOfInterestSummary, setSmallPager: Boolean, setBigPager: Boolean) {

        if (mSettingUi) {
            return
        }

        Timber.d("Showing poi with id $poi")
        mSettingUi = true

        // The pin is shown for any point, but the pagers move only for tour points because only
        // those are in the adapters.
        mMapHelper?.showMapPin(poi.id)

        if (setSmallPager && poi.includeInTour && mSmallViewPager != null) {
            mSmallViewPager!!.setCurrentItem(mSmallPagerAdapter!!.getIndexOfItem(poi.id))
        }
        if (setBigPager && poi.includeInTour && mViewPager != null) {
            mViewPager!!.setCurrentItem(mPagerAdapter!!.getIndexOfItem(poi.id))
        }

        mSettingUi = false
    }


    private fun removePois() {
        if (filteredPois != null) {
            val filteredPoisWithExistingMarkers = filteredPois!!.filter { it.marker != null }
            for (filteredPoi in filteredPoisWithExistingMarkers) {
                if (filteredPoi.marker != null)
                    filteredPoi.marker!!.remove()
            }
        }
    }


    private fun showDetailFragment(pointOfInterestSummary: PointOfInterestSummary?) {
        // Ensure that there is either and image url or the description is not null
        if (pointOfInterestSummary?.imageUrl != null || pointOfInterestSummary?.description != null) {
            // The direction carries the summary as the navigation argument of the detail
            // destination, resolved through the activity's nav_host container.
            val directions = CourseViewFragmentDirections.actionCourseViewFragmentToCourseViewDetailFragment(pointOfInterestSummary)
            Navigation.findNavController(activity!!, com.dornevik.eventapp.critztybeerunfest.R.id.nav_host).navigate(directions)
        }
    }

}
