/*
 * Makes a Bitmap from an inflated layout that is never shown on screen: the view is measured, laid
 * out and drawn onto a canvas by hand.
 */
package com.dornevik.eventapp.livetracking.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R

/**
 * Map marker icons for followed participants.
 */
object MarkerUtil {

    /**
     * The participant's initials on a circle in their style colour, drawn from the marker layout.
     */
    @JvmStatic
    fun getBitmapFromLayout(context: Context, registration: Registration): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.live_tracking_map_marker, null)
        val initials = view.findViewById<TextView>(R.id.liveTrackingMapMarkerInitials)
        // Falls back to the first letter of the display name, then to empty text.
        initials.text = registration.initials ?: registration.displayName?.take(1) ?: ""
        // mutate gives this drawable its own state, so tinting it does not change other views that
        // use the same drawable.
        initials.background?.mutate()?.setColorFilter(registration.styleColor, PorterDuff.Mode.SRC_IN)

        // UNSPECIFIED lets the layout take its natural size.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The size is at least 1 by 1, since createBitmap rejects a zero width or height, for
        // example when the layout measures 0.
        val bitmap = Bitmap.createBitmap(Math.max(view.measuredWidth, 1), Math.max(view.measuredHeight, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
