/*
 * Binds each CommentModel to a row showing the author name with a relative post time and the
 * comment text, plus a more button for logged-in non-guest users. Tapping that button opens a
 * delete menu for the user's own comment and a report-spam menu for anyone else's. Either action
 * calls the live social service off the main thread and, on success, asks the socialCardListener
 * to refresh the social data. The external id set through setExternalId goes into each request,
 * and without a listener a successful request refreshes nothing.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.social.CommentModel
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.models.GenericModel
import timber.log.Timber
import java.util.Date

class CommentsAdapter(private val _commentList: List<CommentModel>?) : RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

    private var _externalId: String? = null

    private var _listener: SocialCard.socialCardListener? = null

    override fun getItemCount(): Int {
        // A null comment list is treated as empty, so the adapter shows no rows.
        return _commentList?.size ?: 0
    }

    fun setExternalId(externalId: String?) {
        _externalId = externalId
    }

    fun setListener(listener: SocialCard.socialCardListener?) {
        _listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = _commentList?.get(position)

        // The span is measured against the time of binding in steps of whole seconds, so a comment
        // posted 90 seconds earlier shows as a one-minute span, and the text does not change until
        // the row is bound again.
        holder.commentTitle.text = model?.UserDisplayName + " • " + DateUtils.getRelativeTimeSpanString(_commentList?.get(position)?.PostDate!!.time, Date().time, DateUtils.SECOND_IN_MILLIS)
        holder.commentContent.text = model?.Comment ?: ""

        // The button is hidden for guests and logged-out users, and the click handler checks the
        // same condition again before offering the report menu.
        holder.commentMoreButton.visibility = if (EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser) View.VISIBLE else View.GONE
        holder.commentMoreButton.setOnClickListener {
            // Own comments, flagged by IsMe, get the delete menu; this branch does not check the
            // login state again.
            if (model != null && model.IsMe) {
                val myCommentPopup = PopupMenu(holder.commentMoreButton.context, holder.commentMoreButton)
                myCommentPopup.inflate(R.menu.live_tracking_participant_detail_my_comment_menu)
                myCommentPopup.gravity = Gravity.END

                myCommentPopup.setOnMenuItemClickListener { menuitem ->
                    when (menuitem.itemId) {
                        R.id.deleteComment -> {
                            AnalyticsWrapper.sendButtonPressEvent(holder.commentMoreButton.context, "live_tracking_participant_delete_comment")

                            Timber.d("Delete comment")

                            // The request runs on the IO scheduler and delivers on the main
                            // thread, so the listener callback can touch views; failures are only
                            // logged and the list is left as it was.
                            EventApiClient.getLiveSocialService().deleteComment(EventApp.getApp().eventId, _externalId, model.Id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<GenericModel> {
                                        _listener?.refreshSocialData()
                                    }, Consumer<Throwable> { Timber.e(it) })
                        }
                    }

                    // Returning true marks every menu click as handled, including ids not matched
                    // above.
                    true
                }
                myCommentPopup.show()
            } else if (EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser) {
                val generalCommentPopup = PopupMenu(holder.commentMoreButton.context, holder.commentMoreButton)
                generalCommentPopup.inflate(R.menu.live_tracking_participant_detail_general_comment_menu)
                generalCommentPopup.gravity = Gravity.END

                generalCommentPopup.setOnMenuItemClickListener { menuitem ->
                    when (menuitem.itemId) {
                        R.id.reportSpam -> {
                            AnalyticsWrapper.sendButtonPressEvent(holder.commentMoreButton.context, "live_tracking_participant_report_comment")

                            Timber.d("Report spam")

                            // Reporting follows the same threading and refresh flow as deleting,
                            // with the comment id taken from the tapped row's model.
                            EventApiClient.getLiveSocialService().reportSpam(EventApp.getApp().eventId, _externalId, model?.Id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<GenericModel> {
                                        _listener?.refreshSocialData()
                                    }, Consumer<Throwable> { Timber.e(it) })
                        }
                    }

                    true
                }
                generalCommentPopup.show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.participant_detail_commentlist_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val commentTitle: TextView = itemView.findViewById(R.id.commentTitle)
        val commentContent: TextView = itemView.findViewById(R.id.commentContent)
        val commentMoreButton: ImageView = itemView.findViewById(R.id.commentMoreButton)
    }

}
