/*
 * Connects data-binding layout attributes to setter calls on the participant card views. Nearly
 * every adapter passes the bound value, often nullable, straight to one card method; the live
 * ranking summary adapter alone drops null. Several attribute names, such as bindRaceSummary and
 * bindParticipantResult, are shared by adapters for different views and value types, and data
 * binding picks the adapter whose parameters fit the view and the expression. Two adapters take
 * any View: one fades it in when it turns visible, the other changes only its bottom margin.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard
import com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard
import com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard
import com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard
import com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard
import com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard.socialCardListener
import java.util.Date
import timber.log.Timber

/**
 * Holds no instance state; all adapters sit in the companion object.
 */
class BindingAdapters
{
	// Each adapter is marked @JvmStatic so the generated binding code can call it as a static
	// method.
	companion object Factory {

		/**
		 * The view type in the first parameter decides which elements an attribute applies to;
		 * bindParticipantName only matches PersonalVideoCard.
		 */
		@JvmStatic
		@BindingAdapter("bindParticipantName")
		fun setParticipantName(view: PersonalVideoCard, value: String?)
		{
			view.setParticipantName(value)
		}

		@JvmStatic
		@BindingAdapter("bindRegistration")
		fun setRegistration(view: RaceGoalCard, value: Registration?)
		{
			view.setRegistration(value)
		}

		/**
		 * bindRaceSummary is also defined for SingleSportStatsCard, MultiSportResultSplitsCard,
		 * MultiSportStatsCard and MultiSportSplitsCard, each forwarding to that card's own setter.
		 */
		@JvmStatic
		@BindingAdapter("bindRaceSummary")
		fun setRaceSummary(view: RaceGoalCard, value: EventRaceSummary?)
		{
			view.setRaceSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindSummary")
		fun setParticipantSummary(view: SingleSportStatsCard, value: ParticipantSummary?)
		{
			view.setParticipantSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindSummary")
		fun setParticipantSummary(view: FinishTimeCard, value: ParticipantSummary?)
		{
			view.setParticipantSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceSummary")
		fun setEventRaceSummary(view: SingleSportStatsCard, value: EventRaceSummary?)
		{
			view.setRaceSummary(value)
		}

		/**
		 * Data binding ignores the app: namespace prefix on adapter names, so layouts write this
		 * as raceParticipantColor.
		 */
		@JvmStatic
		@BindingAdapter("app:raceParticipantColor")
		fun setParticipantColor(view: SingleSportStatsCard, value: Int)
		{
			view.setColor(value)
		}

		/**
		 * bindConfiguration carries a hashtag here but an external id for SocialCard in
		 * setExternalId; both take a String, so only the view type tells them apart.
		 */
		@JvmStatic
		@BindingAdapter("bindConfiguration")
		fun setHashtag(view: PersonalizedSelfieCard, hashtag: String?)
		{
			view.setHashtag(hashtag)
		}

		@JvmStatic
		@BindingAdapter("bindSocialResponse")
		fun setSocialResponse(view: SocialCard, value: SocialResponse?)
		{
			view.setSocialResponse(value)
		}

		@JvmStatic
		@BindingAdapter("bindSocialCardListener")
		fun setSocialCardListener(view: SocialCard, value: socialCardListener?)
		{
			view.setListener(value)
		}

		@JvmStatic
		@BindingAdapter("bindConfiguration")
		fun setExternalId(view: SocialCard, value: String?)
		{
			view.setExternalId(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceDate")
		fun setRaceDate(view: CountdownCard, value: Date?)
		{
			view.setRaceDate(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceName")
		fun setRaceName(view: CountdownCard, value: String?)
		{
			view.setRaceName(value)
		}

		/**
		 * bindParticipantColor is repeated for ResultsCard and MultiSportStatsCard, while
		 * FinishTimeCard uses bindColor and SingleSportStatsCard uses raceParticipantColor.
		 */
		@JvmStatic
		@BindingAdapter("bindParticipantColor")
		fun setParticipantColor(view: CountdownCard, value: Int)
		{
			view.setColor(value)
		}

		/**
		 * Shares bindParticipantResult with the card adapters but takes any View and an Int
		 * visibility constant, so an Int expression selects this one.
		 */
		@JvmStatic
		@BindingAdapter("bindParticipantResult")
		fun setVisibility(view: View, value: Int)
		{
			// Leaving an unchanged visibility alone keeps a rebind from restarting the fade on a
			// view that is already shown.
			if (view.visibility == value)
			{
				return
			}

			// Hiding is applied at once with no animation; only the change to VISIBLE fades.
			if (value != View.VISIBLE)
			{
				view.visibility = value
				return
			}

			Timber.d("Animate called.")
			// The 0 to 100 values are never read, because the update listener uses
			// animatedFraction; only the 300 ms duration shapes the fade.
			val valueAnimator = ValueAnimator.ofFloat(0f, 100f)
			valueAnimator.duration = 300
			// Each frame maps animatedFraction onto alpha, e.g. a fraction of 0.4 gives alpha 0.4.
			valueAnimator.addUpdateListener {
				// Fades the view in over the course of the animation
				view.alpha = interpolate(0f, 1f, valueAnimator.animatedFraction)
			}
			valueAnimator.addListener(object : AnimatorListener
			{
				override fun onAnimationStart(animation: Animator)
				{
					Timber.d("Starting animation")
					// Visibility switches only when the animator starts, so until then the view
					// keeps its previous visibility.
					view.visibility = View.VISIBLE
				}

				// The remaining callbacks are required by AnimatorListener and do nothing; the
				// view ends at alpha 1 from the last update.
				override fun onAnimationEnd(animation: Animator)
				{}

				override fun onAnimationCancel(animation: Animator)
				{}

				override fun onAnimationRepeat(animation: Animator)
				{}

			})
			valueAnimator.start()
		}

		@JvmStatic
		@BindingAdapter("app:bindBottomMargin")
		fun setBottomMargin(view: View, bottomMargin: Float)
		{
			// Throws ClassCastException if the parent's layout params do not support margins.
			val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
			// Keeps the left, top and right margins and rounds the bottom to whole pixels, e.g.
			// 12.5f becomes 13 and 12.4f becomes 12.
			marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
					marginLayoutParams.topMargin,
					marginLayoutParams.rightMargin,
					Math.round(bottomMargin))
			// Assigning the params back makes the view request a new layout, so the margin change
			// shows.
			view.layoutParams = marginLayoutParams
		}

		@JvmStatic
		@BindingAdapter("bindRegistration")
		fun setRegistration(view: LiveRankingCard, value: Registration?)
		{
			view.setRegistration(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceSummary")
		fun setRaceSummary(view: MultiSportResultSplitsCard, value: EventRaceSummary?)
		{
			view.setEventRaceSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindParticipantColor")
		fun setParticipantColor(view: ResultsCard, value: Int)
		{
			view.setColor(value)
		}

		@JvmStatic
		@BindingAdapter("bindParticipantResult")
		fun setParticipantResult(view: ResultsCard, value: ParticipantResult?)
		{
			view.setParticipantResult(value)
		}

		@JvmStatic
		@BindingAdapter("bindPartialParticipantCardModel")
		fun setLiveRankingSummary(view: LiveRankingCard, value: LiveRankingsSummary?)
		{
			// A null summary is skipped, so the card's setter is never called with null.
			if (value != null)
			{
				view.setLiverankingSummary(value)
			}
		}

		/**
		 * FinishTimeCard uses its own attribute names, bindResult and bindColor, where other cards
		 * use bindParticipantResult and bindParticipantColor.
		 */
		@JvmStatic
		@BindingAdapter("bindResult")
		fun setParticipantResult(view: FinishTimeCard, value: ParticipantResult?)
		{
			view.setParticipantResult(value)
		}

		@JvmStatic
		@BindingAdapter("bindColor")
		fun setParticipantColor(view: FinishTimeCard, value: Int)
		{
			view.setColor(value)
		}

		/**
		 * The app: prefix is ignored here as well; RaceGoalCard and LiveRankingCard also use
		 * bindRegistration for their own setters.
		 */
		@JvmStatic
		@BindingAdapter("app:bindRegistration")
		fun setRegistrationToPhotoCard(view: LivePhotoCard, value: Registration?)
		{
			view.setRegistration(value)
		}

		@JvmStatic
		@BindingAdapter("bindModel")
		fun setPhotoModel(view: LivePhotoCard, value: ParticipantPhotoResponse?)
		{
			view.setPhotoModel(value)
		}

		@JvmStatic
		@BindingAdapter("bindText")
		fun setNameToPhotoCard(view: LivePhotoCard, value: String?)
		{
			view.setText(value)
		}


		@JvmStatic
		@BindingAdapter("bindCurrentRace")
		fun setCurrentRace(view: FinishTimeCard, value: EventRaceSummary?)
		{
			view.setCurrentRace(value)
		}

		@JvmStatic
		@BindingAdapter("bindParticipantResult")
		fun setParticipantResult(view: MultiSportResultSplitsCard, value: ParticipantResult?)
		{
			view.setParticipantResult(value)
		}

		@JvmStatic
		@BindingAdapter("bindSportType")
		fun setSportType(view: SingleSportSplitsCard, value: SportType?)
		{
			view.setSportType(value)
		}

		@JvmStatic
		@BindingAdapter("bindLiveRacePosition")
		fun setLiveRacePosition(view: SingleSportSplitsCard, value: LiveRacePosition?)
		{
			view.setLiveRacePosition(value)
		}

		/**
		 * The splits list is passed on as given, null included.
		 */
		@JvmStatic
		@BindingAdapter("bindResultSplits")
		fun setResultSplits(view: SingleSportSplitsCard, value: List<SplitResult>?)
		{
			view.setResultSplits(value)
		}

		@JvmStatic
		@BindingAdapter("bindParticipantResult")
		fun setParticipantResult(view: MultiSportStatsCard, value: ParticipantResult?)
		{
			view.setParticipantResult(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceSummary")
		fun setRaceSummary(view: MultiSportStatsCard, value: EventRaceSummary?)
		{
			view.setRaceSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindParticipantColor")
		fun setParticipantColor(view: MultiSportStatsCard, value: Int)
		{
			view.setColor(value)
		}

		@JvmStatic
		@BindingAdapter("bindLiveRacePosition")
		fun setLiveRacePosition(view: MultiSportStatsCard, value: LiveRacePosition?)
		{
			view.setLiveRacePosition(value)
		}

		@JvmStatic
		@BindingAdapter("bindLiveRacePosition")
		fun setLiveRacePosition(view: MultiSportSplitsCard, value: LiveRacePosition?)
		{
			view.setLiveRacePosition(value)
		}

		@JvmStatic
		@BindingAdapter("bindRaceSummary")
		fun setRaceSummary(view: MultiSportSplitsCard, value: EventRaceSummary?)
		{
			view.setRaceSummary(value)
		}

		@JvmStatic
		@BindingAdapter("bindUrl")
		fun setUrl(view: ExternalPhotosCard, value: String?)
		{
			view.setUrl(value)
		}

		@JvmStatic
		@BindingAdapter("bindName")
		fun setName(view: ExternalPhotosCard, value: String?)
		{
			view.setName(value)
		}

		@JvmStatic
		@BindingAdapter("bindBackgroundImageUrl")
		fun setBackgroundImageUrl(view: PersonalVideoCard, value: String?)
		{
			view.setBackgroundImageUrl(value)
		}

		/**
		 * Interpolates between [a] to [b] with a spread of [t]
		 * For example, with t = 0.5f, the function will return the mean between a and b
		 */
		fun interpolate(a: Float, b: Float, t: Float): Float
		{
			// Linear blend: with a = 0 and b = 1 the result equals t, e.g. t = 0.25 gives 0.25; a
			// t outside 0 to 1 extrapolates past a or b.
			return a + t * (b - a)
		}
	}
}
