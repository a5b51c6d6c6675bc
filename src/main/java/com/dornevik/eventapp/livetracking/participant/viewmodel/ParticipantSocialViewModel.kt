/*
 * Holds the like and comment state of one tracked participant for data binding and keeps it
 * current by polling. setRegistration supplies the participant and starts a ticker coroutine that
 * calls getSocialData every 30 seconds. Each response replaces socialResponseField and notifies
 * the bound views. The like and comment buttons post to the live social service through RxJava,
 * with network work on the io scheduler and results on the main thread, then fetch again. stop
 * cancels the ticker, resume restarts it, and setListener must be called before any button handler
 * runs.
 */
package com.dornevik.eventapp.livetracking.participant.viewmodel

import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.social.PostCommentModel
import com.dornevik.eventapp.livetracking.models.social.PostLikeModel
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import nl.jalnedex.core.util.DebugSettings
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.models.GenericModel
import timber.log.Timber

class ParticipantSocialViewModel : BaseObservable() {
    /**
     * Null until the first fetch succeeds; the derived getters below fall back to zero or false
     * while it is null.
     */
    private val socialResponseField = ObservableField<SocialResponse>()
    /**
     * Non-null only while polling runs; startSocialDataTimer checks it so it does not launch a
     * second loop.
     */
    private var tickerChannel: ReceiveChannel<Unit>? = null

    val commentCount get() = socialResponseField.get()?.Comments?.size ?: 0
    val likeCount get() = socialResponseField.get()?.LikeCount ?: 0
    val likedByMe get() = socialResponseField.get()?.LikedByMe ?: false
    /**
     * True when the debug override is on, or when the event config enables social features, data
     * has loaded and the participant is not Hidden. A null registration does not hide the
     * features.
     */
    val showSocialFeatures get() = DebugSettings.getForceSocial(EventApp.getApp()) || (ConfigManager.getEventConfigurationModel().configuration.featureSocialLikeComments && socialResponseField.get() != null && registration?.privacyLevel != PrivacyLevel.Hidden)
    /**
     * Each read builds a new listener object, through which a card can ask for an immediate fetch.
     */
    val socialCardListener: SocialCard.socialCardListener
        get() = object : SocialCard.socialCardListener {
            override fun refreshSocialData() {
                getSocialData()
            }
        }
    val socialResponse get() = socialResponseField.get()
    val comment = ObservableField<String>()

    private var registration: Registration? = null

    fun onCommentButtonClicked(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, "live_tracking_participant_comment_click")
        viewModelListener.showCommentUi()
    }

    fun onLikeButtonClicked(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, "live_tracking_participant_like_click")
        registration?.let {
            // The flag sent is the opposite of the current state: a loaded LikedByMe of true posts
            // false, while false or no data yet posts true. Nothing is sent when no registration
            // is set.
            EventApiClient.getLiveSocialService().postLike(EventApp.getApp().eventId, it.externalId, PostLikeModel(socialResponseField.get()?.LikedByMe != true, Date())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<GenericModel> {
                override fun accept(genericResponse: GenericModel) {
                    Timber.d("Posted like!")

                    // Refresh social data
                    getSocialData()
                }
            }, Consumer<Throwable> { Timber.e(it) })
        }
    }

    fun onPostCommentButtonClick(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, "live_tracking_participant_post_comment_click")

        // Logged-out and guest users get the login UI instead of posting.
        if (EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser()) {
            val comment = comment.get() ?: return

            // Stops on empty or whitespace-only text, so "  " is never posted.
            if (comment.isNullOrBlank())
                return

            registration!!.let {
                EventApiClient.getLiveSocialService().postComment(EventApp.getApp().eventId, it.externalId, PostCommentModel(Date(), EventApp.getApp().getUserNaam() ?: EventApp.getApp().getUserName(), this.comment.get())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<GenericModel> {
                    override fun accept(genericResponse: GenericModel) {
                        // Only an ok response clears the text and closes the keyboard. The fetch
                        // below runs either way, so a rejected comment stays in the field.
                        if (genericResponse.IsOk) {
                            Timber.d("Posted comment!")

                            // Clear comment for next comment post
                            this@ParticipantSocialViewModel.comment.set(null)

                            viewModelListener.closeKeyboard()
                        }

                        // Refresh social data
                        getSocialData()
                    }
                }, Consumer<Throwable> { Timber.e(it) })
            }
        } else {
            viewModelListener.showLoginUi()
        }
    }

    /**
     * Restarts polling after stop; if polling is already running, this does nothing.
     */
    fun resume() {
        startSocialDataTimer()
    }

    private fun getSocialData() {
        // Reads the current registration on each call, so a registration replaced during polling
        // is used from the next tick on. It needs setRegistration to have run first.
        EventApiClient.getLiveSocialService().getSocialData(EventApp.getApp().eventId, registration!!.externalId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<SocialResponse> {
                    override fun accept(response: SocialResponse) {
                        socialResponseField.set(response)
                        // Data binding property ids of the social bindings
                        this@ParticipantSocialViewModel.notifyPropertyChanged(99)
                        this@ParticipantSocialViewModel.notifyPropertyChanged(17)
                        this@ParticipantSocialViewModel.notifyPropertyChanged(98)
                        this@ParticipantSocialViewModel.notifyPropertyChanged(5)
                    }
                }, Consumer<Throwable> { Timber.e(it) })
    }

    /**
     * Replacing the registration does not restart a ticker that is already running.
     */
    fun setRegistration(registration: Registration) {
        this.registration = registration

        startSocialDataTimer()
    }

    fun stop() {
        // Cancelling the channel ends the for loop in the launched coroutine.
        tickerChannel?.cancel()
        tickerChannel = null
    }

    private fun startSocialDataTimer() {
        if (registration == null) {
            return
        }

        // This check stops repeated resume or setRegistration calls from starting parallel loops.
        if (tickerChannel == null) {
            // Fetch immediately, then every 30 seconds
            val channel = ticker(30000, 0)
            tickerChannel = channel

            // The loop runs off the main thread. getSocialData only subscribes, and Rx moves the
            // result to the main thread.
            GlobalScope.launch {
                for (event in channel) {
                    getSocialData()
                }
            }
        }
    }

    interface listener {
        fun closeKeyboard()

        fun showCommentUi()

        fun showLoginUi()
    }

    /**
     * Reading this before setListener throws UninitializedPropertyAccessException, so every button
     * handler depends on that call.
     */
    private lateinit var viewModelListener: listener

    fun setListener(listener: listener) {
        this.viewModelListener = listener
    }
}
