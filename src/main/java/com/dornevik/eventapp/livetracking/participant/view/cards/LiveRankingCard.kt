/*
 * Shows a participant's provisional positions as a horizontal row of tabs. Each tab has a label,
 * the rank in the participant's style colour and an "of total" line; thin dividers separate the
 * tabs and an arrow icon ends the row. The registration and the rankings summary arrive through
 * two setters, in either order. Each setter stores its value and calls trySetupView, which does
 * nothing until both values are present. Once both are set, every later setter call clears the row
 * and rebuilds it from the current pair.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankSummary
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary

import kotlinx.android.synthetic.main.timing_card_provisional_position.view.*

import nl.sybelix.common.R
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.converters.DpConverter

import timber.log.Timber

class LiveRankingCard : FrameLayout {
    /**
     * Stays null until setLiverankingSummary is called, and trySetupView treats null as not ready.
     */
    private var mLiveRankingSummary: LiveRankingsSummary? = null
    /**
     * Supplies the gender, category and custom labels and the rank text colour; null also means
     * not ready.
     */
    private var mRegistration: Registration? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both layout-aware constructors inflate the card layout into this view, which provides
     * liveRankingCardContainer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        inflate(context, com.dornevik.eventapp.critztybeerunfest.R.layout.timing_card_provisional_position, this)
    }

    private fun addDividerLine() {
        val splitter = View(context)
        splitter.setBackgroundColor(resources.getColor(R.color.sportHiveGreyLight))

        val layoutParams = LinearLayout.LayoutParams(DpConverter.dpToPx(1f), FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = DpConverter.dpToPx(12f)
        layoutParams.bottomMargin = DpConverter.dpToPx(12f)

        liveRankingCardContainer.addView(splitter, layoutParams)
    }

    /**
     * A missing rank is logged as an error and adds no tab.
     */
    private fun addTab(labelText: String, liveRank: LiveRankSummary?) {
        if (null == liveRank) {
            Timber.e("We got wrong data from server!")
            return
        }

        // A width of 0 with weight 1 gives every tab an equal share of the width left over after
        // the dividers and the arrow.
        val layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        val tab = LayoutInflater.from(context).inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.live_ranking_tab_layout, null) as LinearLayout
        setTabText(tab, labelText, liveRank.rank, liveRank.total)
        liveRankingCardContainer.addView(tab, layoutParams)
    }

    /**
     * The label, rank and total each go into their own text view of the tab layout. The rank text
     * takes the registration's style colour, which relies on trySetupView having already checked
     * that the registration is non-null.
     */
    private fun setTabText(liveRankingTab: LinearLayout, label: String, rank: Long, total: Long) {
        liveRankingTab.findViewById<TextView>(com.dornevik.eventapp.critztybeerunfest.R.id.liveRankingTabText1).text = label
        liveRankingTab.findViewById<TextView>(com.dornevik.eventapp.critztybeerunfest.R.id.liveRankingTabText2).text = rank.toString()
        liveRankingTab.findViewById<TextView>(com.dornevik.eventapp.critztybeerunfest.R.id.liveRankingTabText2).setTextColor(mRegistration!!.styleColor)
        liveRankingTab.findViewById<TextView>(com.dornevik.eventapp.critztybeerunfest.R.id.liveRankingTabText3).text = StringFormatter.fromResource(context, com.dornevik.eventapp.critztybeerunfest.R.string.live_ranking_of_total_template)
                .with("total", total)
                .format()
    }

    fun setRegistration(mRegistration: Registration?) {
        this.mRegistration = mRegistration
        this.trySetupView()
    }

    /**
     * Unlike setRegistration, this takes a non-null summary, so it can't put the card back into
     * the not-ready state.
     */
    fun setLiverankingSummary(summary: LiveRankingsSummary) {
        this.mLiveRankingSummary = summary
        this.trySetupView()
    }

    private fun trySetupView() {
        if (this.mRegistration == null || this.mLiveRankingSummary == null) {
            return
        }

        // Removes the tabs from any earlier build so that each call draws the row only once.
        liveRankingCardContainer.removeAllViews()

        // Tab order is fixed: overall, gender, category, custom. Each tab appears only if its
        // summary entry is present, and every tab except overall gets a divider in front of it.
        if (this.mLiveRankingSummary!!.overall != null) {
            this.addTab(resources.getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_timing_results_overall), this.mLiveRankingSummary!!.overall)
        }

        if (this.mLiveRankingSummary!!.gender != null) {
            this.addDividerLine()
            val genderLabel: String
            // isMale true gives the male label, false gives the female label and null gives the
            // generic gender label.
            if (this.mRegistration!!.isMale != null) {
                if (this.mRegistration!!.isMale == true) {
                    genderLabel = resources.getString(R.string.male)
                } else {
                    genderLabel = resources.getString(R.string.female)
                }
            } else {
                genderLabel = resources.getString(R.string.gender)
            }
            this.addTab(genderLabel, this.mLiveRankingSummary!!.gender)
        }

        // The category tab needs both the registration's category name, which becomes its label,
        // and a category rank.
        if (this.mRegistration?.categoryInRace != null
                && this.mLiveRankingSummary!!.category != null) {
            this.addDividerLine()
            this.addTab(this.mRegistration!!.categoryInRace!!, this.mLiveRankingSummary!!.category)
        }

        // The custom tab's label is the registration's customRanking, which is asserted non-null
        // here.
        if (this.mLiveRankingSummary?.custom != null) {
            this.addDividerLine()
            this.addTab(this.mRegistration!!.customRanking!!, this.mLiveRankingSummary!!.custom)
        }

        // The arrow is added last, so it always sits at the right end of the row, with a small
        // right margin and a height capped at the small icon size.
        val arrow = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = resources.getDimension(R.dimen.margin_small).toInt()
        layoutParams.gravity = Gravity.CENTER
        arrow.setImageResource(R.drawable.arrow_right)
        arrow.maxHeight = resources.getDimension(com.dornevik.eventapp.critztybeerunfest.R.dimen.icon_size_small).toInt()
        liveRankingCardContainer.addView(arrow, layoutParams)
    }
}
