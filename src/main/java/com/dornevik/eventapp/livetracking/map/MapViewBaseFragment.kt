/*
 * Subclasses supply only a layout that holds a MapView. After the view is made, this class finds
 * the map in the view tree and forwards each lifecycle call to it until the view is destroyed.
 */
package com.dornevik.eventapp.livetracking.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.MapView

/**
 * A fragment whose layout holds a MapView: the map view gets the fragment's lifecycle, as a
 * MapView needs.
 */
abstract class MapViewBaseFragment : Fragment() {

    private var mapView: MapView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The search is depth first and the first MapView found wins; without one, every forward
        // is skipped.
        mapView = findMapView(view)
        mapView?.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        // Pause and stop reach the map before the fragment's own handling, while start and resume
        // reach it after.
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // The reference is dropped so that the destroyed map view is not held or called after
        // onDestroyView.
        mapView = null
        super.onDestroyView()
    }

    private fun findMapView(view: View): MapView? {
        if (view is MapView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findMapView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
