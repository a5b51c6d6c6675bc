/*
 * Slides a comment bar attached to a CoordinatorLayout up into view or down out of it, depending
 * on how much of the social card inside a sibling NestedScrollView is on screen. layoutDependsOn
 * finds the scroll view and stores it, so it has to run before any scroll callback reads
 * scrollView. Vertical nested scrolls then drive show and hide. While scrolling, the bar appears
 * once more than 20dp of the card is cut off and leaves when the card is gone. When scrolling
 * stops, any visible part of the card shows it, and a fling with positive vertical velocity also
 * shows it.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import nl.sybelix.common.converters.DpConverter

class CommentScrollBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<ConstraintLayout>(context, attrs) {

    private lateinit var scrollView: NestedScrollView

    /**
     * Tracks whether the bar is shown or slid away, so a burst of scroll events starts at most one
     * animation per change of state.
     */
    private var showingCommentLayout: Boolean = false

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        if (dependency is NestedScrollView) {
            scrollView = dependency

            return true
        }

        return false
    }

    // Only vertical nested scrolling is of interest
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {

        if (velocityY > 0) {
            show(child)
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

        val socialCard = scrollView.findViewById<SocialCard>(R.id.socialCard)

        val scrollBounds = Rect()
        scrollView.getHitRect(scrollBounds)

        // Show the comment layout once more than 20dp of the visible social card is cut off
        if (socialCard.getLocalVisibleRect(scrollBounds)) {
            // getLocalVisibleRect has replaced the hit rect with the card's own visible part. With
            // a 300dp card showing 250dp, 50dp is hidden and the bar shows; with only 10dp hidden
            // the state is left unchanged.
            if (scrollBounds.height() < socialCard.height && DpConverter.pxToDp(socialCard.height - scrollBounds.height()) > 20) {
                show(child)
            }
        } else {
            hide(child)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, type: Int) {

        val socialCard = scrollView.findViewById<SocialCard>(R.id.socialCard)

        val scrollBounds = Rect()

        if (socialCard.getLocalVisibleRect(scrollBounds)) {
            show(child)
        } else {
            hide(child)
        }

        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    fun hide(view: View) {
        if (showingCommentLayout) {
            showingCommentLayout = false

            // Slides the view down by its own height over 200 ms; its visibility is left as it is.
            view.animate().translationY(view.height.toFloat()).setDuration(200).start()
        }
    }

    fun show(view: View) {
        if (!showingCommentLayout && ConfigManager.eventConfigurationModel.configuration.featureSocialLikeComments) {
            showingCommentLayout = true

            // Starting from one full height below its resting place makes the bar slide up even
            // when it was never hidden before.
            view.translationY = view.height.toFloat()
            view.visibility = View.VISIBLE
            view.animate().translationY(0f).setDuration(200).start()
        }
    }
}
