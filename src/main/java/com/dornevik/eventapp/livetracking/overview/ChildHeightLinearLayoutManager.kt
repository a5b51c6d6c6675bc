/*
 * Sizes a list to show every row at once: the measured height becomes the fragment adapter's item
 * count times a fixed row height, and the list never scrolls vertically itself.
 */
package com.dornevik.eventapp.livetracking.overview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ChildHeightLinearLayoutManager(private val fragment: LiveTrackingOverviewFragment,
                                     private val childHeight: Int?,
                                     context: Context?,
                                     orientation: Int,
                                     reverseLayout: Boolean)
    : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        // Ignores the requested height, e.g. 12 items at childHeight 80 give 960; throws if the
        // adapter or childHeight is null.
        val newHeightSize = fragment.mParticipantListAdapter!!.itemCount * childHeight!!
        super.setMeasuredDimension(widthSize, newHeightSize)
    }

    override fun canScrollVertically(): Boolean = false
}
