/*
 * A card for a tracked item's social activity: one summary line of comment, like and follower
 * counts, plus a comment list, or an empty view when there are no comments. Construction inflates
 * the layout and configures the RecyclerView once through init. setSocialResponse rebuilds the
 * stats text and, when comments exist, creates a fresh CommentsAdapter. setExternalId and
 * setListener store their values and forward them to any existing adapter, and setCommentAdapter
 * hands the stored non-null values to each new adapter, so these setters work before or after the
 * response arrives.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.CommentsAdapter

import kotlinx.android.synthetic.main.timing_card_social.view.*

import nl.sybelix.common.ui.SimpleDividerItemDecoration

class SocialCard : FrameLayout {

    /**
     * Stays null until a response with at least one comment arrives, and is replaced by a new
     * instance on each such response.
     */
    private var adapter: CommentsAdapter? = null
    private var listener: socialCardListener? = null
    private var externalId: String? = null
    private var socialResponse: SocialResponse? = null

    fun setExternalId(externalId: String?) {
        this.externalId = externalId
        adapter?.setExternalId(externalId)
    }

    fun setSocialResponse(socialResponse: SocialResponse?) {
        this.socialResponse = socialResponse
        setSocialStatsText()

        // A null response, null comments or an empty list all show the empty view; only a
        // non-empty list builds an adapter.
        if(socialResponse != null && socialResponse.Comments != null && !socialResponse.Comments.isEmpty()) {
            setCommentAdapter()
            commentsEmptyView.visibility = View.GONE
            commentsRecyclerView.visibility = View.VISIBLE
        } else {
            commentsEmptyView.visibility = View.VISIBLE
            commentsRecyclerView.visibility = View.GONE
        }

    }

    private fun setCommentAdapter() {
        // The adapter is built from the stored response, so setSocialResponse must assign the
        // field before calling this.
        adapter = CommentsAdapter(socialResponse?.Comments)
        externalId?.let { adapter?.setExternalId(it) }
        listener?.let { adapter?.setListener(it) }
        commentsRecyclerView.adapter = adapter
    }

    /**
     * The card never calls refreshSocialData itself; it only passes the listener to the comments
     * adapter.
     */
    interface socialCardListener {
        fun refreshSocialData()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init()
    }

    /**
     * Chains through the three-argument constructor, which runs init, so every constructor path
     * inflates and configures the list exactly once.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0){
    }

    constructor(context: Context?) : this(context, null){
    }

    private fun init() {
        inflate(context, R.layout.timing_card_social, this)

        setup()
    }

    private fun setup()
    {
        // With nested scrolling off, the list does not scroll on its own and moves with the
        // enclosing scrolling parent.
        commentsRecyclerView.isNestedScrollingEnabled = false
        commentsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        commentsRecyclerView.addItemDecoration( SimpleDividerItemDecoration(context))
    }

    fun setListener(listener: socialCardListener?){
        this.listener = listener
        adapter?.setListener(listener)
    }

    /**
     * Null or zero counts are skipped, and the " • " separator is added only after an earlier part
     * has been written; e.g. 3 comments, 0 likes and 5 followers give "3 comments • 5 followers",
     * and all zero gives an empty string.
     */
    private fun setSocialStatsText() {
        val builder = StringBuilder()
        var empty = true
        if (socialResponse?.Comments?.size != null && socialResponse?.Comments?.size != 0){
            builder.append("${socialResponse?.Comments?.size} comments")
            empty = false
        }

        if (socialResponse?.LikeCount != null && socialResponse?.LikeCount != 0) {
            if (!empty) builder.append(" • ")
            builder.append("${socialResponse?.LikeCount ?: 0} likes")
            empty = false
        }

        if (socialResponse?.FollowerCount != null && socialResponse?.FollowerCount != 0 ) {
            if (!empty) builder.append(" • ")
            builder.append("${socialResponse?.FollowerCount ?: 0} followers")
        }

        socialCardStatsText.text = builder.toString()
    }

}
