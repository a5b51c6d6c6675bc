/*
 * Turns a flat list of positions into display rows. Each of the four setters stores one input and
 * rebuilds the rows at once, so the list matches the latest positions, display mode, timeline name
 * and detail flag. Section rows are extra LeaderboardPosition items marked isSection, so there can
 * be more rows than positions. Clicks report the index in positions, not in rows.
 */
package com.dornevik.eventapp.livetracking.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.leaderboard.models.Leaderboard
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition

import nl.jalnedex.core.activity.RunDataFormatter

/**
 * The rows of a leaderboard. Grouped per timeline, a section row names the timeline each run of
 * positions last passed; simplified, one section row names the shown timeline. The detailed
 * positions of a team show without sections. A row whose rank does not follow the row above marks
 * the gap.
 */
class LeaderboardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface leaderboardClickListener {
        fun onItemClick(index: Int, position: LeaderboardPosition?)
    }

    private var clickListener: leaderboardClickListener? = null
    /**
     * The positions as given; a clicked row is mapped back to its index here.
     */
    private var positions: List<LeaderboardPosition> = emptyList()
    /**
     * The positions plus section rows, in display order; this is what the RecyclerView counts and
     * binds.
     */
    private var rows: List<LeaderboardPosition> = emptyList()
    private var timeLineName: String? = null
    /**
     * Compared with Leaderboard.LeaderboardMode values; 0 or any other value adds no section rows.
     */
    private var displayMode: Int = 0
    private var showingDetailedPositions = false

    fun setClickListener(listener: leaderboardClickListener?) {
        clickListener = listener
    }

    fun setPositions(positions: List<LeaderboardPosition>) {
        this.positions = positions
        updateRows()
    }

    fun setTimeLineName(name: String?) {
        timeLineName = name
        updateRows()
    }

    fun setDisplayMode(mode: Int) {
        displayMode = mode
        updateRows()
    }

    fun setShowingDetailedPositions(showing: Boolean?) {
        // Null counts as false.
        showingDetailedPositions = showing == true
        updateRows()
    }

    private fun updateRows() {
        val newRows = ArrayList<LeaderboardPosition>()
        // Grouping needs both the grouped mode and no team detail open.
        if (!showingDetailedPositions && displayMode == Leaderboard.LeaderboardMode.GroupedPerTimeline.value) {
            var section: String? = null
            for (position in positions) {
                // A section starts at the first position and each time lastTimelineName changes.
                // For example, timelines A, A, B, A give sections A, B, A: equal names that are
                // not next to each other are not merged. The isEmpty check gives the first
                // position a section even when its name is null, which equals the starting
                // section.
                if (newRows.isEmpty() || position.lastTimelineName != section) {
                    section = position.lastTimelineName
                    newRows.add(LeaderboardPosition(isSection = true, displayString = section))
                }
                newRows.add(position)
            }
        } else {
            // Simplified mode adds one section at the top. It does so only when a timeline name is
            // set and there is at least one position, so an empty board shows no lone header.
            if (!showingDetailedPositions && displayMode == Leaderboard.LeaderboardMode.Simplified.value && !timeLineName.isNullOrEmpty() && positions.isNotEmpty()) {
                newRows.add(LeaderboardPosition(isSection = true, displayString = timeLineName))
            }
            newRows.addAll(positions)
        }
        rows = newRows
        // The whole list is redrawn, as section rows may appear or vanish anywhere.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Section rows get their own layout; every other view type gets the position layout.
        return if (viewType == LeaderboardPosition.getVIEWTYPE_SECTION()) {
            SectionViewHolder(inflater.inflate(R.layout.leaderboard_list_section, parent, false))
        } else {
            PositionViewHolder(inflater.inflate(R.layout.leaderboard_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val row = rows[index]
        if (holder is SectionViewHolder) {
            holder.name.text = row.displayString
            return
        }
        holder as PositionViewHolder
        // A position not yet passed shows a dash instead of a rank, and no time below.
        holder.position.text = if (row.notYetPassed) "-" else row.rank.toString()
        holder.name.text = row.registration?.displayName ?: row.displayString
        // Only a positive diffInS shows as a gap, for example 75 seconds becomes "+" followed by
        // RunDataFormatter's text for 75; zero or negative shows nothing.
        val gap = row.diffInS?.takeIf { it.signum() > 0 }?.let { "+" + RunDataFormatter.secondesToDisplay(it, false) }
        // The category and the gap are joined by a middle dot, leaving out whichever is null.
        holder.description.text = listOfNotNull(row.registration?.categoryInRace, gap).joinToString(" · ")
        holder.time.text = if (row.notYetPassed || row.timeInS == null) "" else RunDataFormatter.secondesToDisplay(row.timeInS, false)
        val above = rows.getOrNull(index - 1)
        // The marker shows when this rank skips numbers after the row above, for example rank 7
        // under rank 4. It stays hidden under a section row, on the first row and for positions
        // not yet passed. INVISIBLE rather than GONE keeps its space in the row.
        holder.gapIndicator.visibility = if (above != null && !above.isSection && !row.notYetPassed && row.rank > above.rank + 1) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // indexOf finds the row among positions by equals, giving the first match, or -1 when
            // there is none.
            clickListener?.onItemClick(positions.indexOf(row), row)
        }
    }

    private class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.leaderboard_list_section_name)
    }

    private class PositionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val position: TextView = view.findViewById(R.id.leaderboard_list_position)
        val name: TextView = view.findViewById(R.id.leaderboard_list_name)
        val description: TextView = view.findViewById(R.id.leaderboard_list_description)
        val time: TextView = view.findViewById(R.id.leaderboard_list_time)
        val gapIndicator: View = view.findViewById(R.id.position_gap_indicator)
    }
}
