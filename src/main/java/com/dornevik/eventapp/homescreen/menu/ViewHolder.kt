/*
 * Holds a menu row's text view, which is null if the layout lacks it; binding then skips the
 * label.
 */
package com.dornevik.eventapp.homescreen.menu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val menuText: TextView? = view.findViewById(R.id.menuText)
}
