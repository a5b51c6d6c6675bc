/*
 * Feeds a spinner from a fixed list of leaderboard definitions. The closed spinner and its
 * drop-down use the platform's own spinner layouts, and both show the definition's name.
 */
package com.dornevik.eventapp.livetracking.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition

/**
 * The leaderboards to choose from, by name.
 */
class LeaderboardSpinnerAdapter(private val context: Context, private val definitions: List<LeaderboardDefinition>) : BaseAdapter() {

    /**
     * Matched by id, so a definition fetched again finds its row; 0 when there is none.
     */
    fun getPositionOf(definition: LeaderboardDefinition?): Int {
        // indexOfFirst gives -1 when no id matches, including for a null definition, and
        // coerceAtLeast turns that into the first row; an empty list also gives 0.
        return definitions.indexOfFirst { it.id == definition?.id }.coerceAtLeast(0)
    }

    override fun getCount(): Int = definitions.size

    override fun getItem(position: Int): LeaderboardDefinition = definitions[position]

    override fun getItemId(position: Int): Long = definitions[position].id

    /**
     * A recycled view is reused as it is; only its text is set.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bind(convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bind(convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false), position)

    private fun bind(view: View, position: Int): View {
        (view as TextView).text = definitions[position].name
        return view
    }
}
