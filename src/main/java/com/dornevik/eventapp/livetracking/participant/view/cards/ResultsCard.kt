/*
 * A card view that inflates the results layout into itself and fills it from a ParticipantResult.
 * It shows the overall, gender and category positions as text, plus gender and category rows whose
 * visibility depends on the registration data. Callers may tint the three position numbers with
 * setColor and push data with setParticipantResult. Nothing is cached, so each call overwrites
 * what the previous one set.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.api.models.results.ParticipantResult
import kotlinx.android.synthetic.main.timing_card_results.view.*

class ResultsCard : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // The one- and two-argument constructors delegate here, so this is where inflation happens for
    // them; the layout's children are added directly under this FrameLayout.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_results, this)
    }
    // API 21 variant that also takes a default style resource and inflates the same layout as the
    // other constructors.
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_results, this)
    }

    fun setColor(color: Int) {
        resultCardOverallPosition?.setTextColor(color)
        resultCardGenderPositionText?.setTextColor(color)
        resultCategoryPosition?.setTextColor(color)
    }

    // A null result leaves the card as it was rather than clearing it. Null gender or category
    // positions set the text to null, which a TextView shows as empty.
    fun setParticipantResult(participantResult: ParticipantResult?) {
        participantResult?.let { results ->
            resultCardOverallPosition?.text = results.overallPosition.toString()
            resultCardGenderPositionText?.text = results.genderPosition?.toString()
            resultCategoryPosition?.text = results.categoryPosition?.toString()

            // isMale is tri-state: null means gender is unknown, so the category row is hidden as
            // well, because its label is built from the gender string.
            if (results.registration.isMale == null) {
                // hide gender and category info
                resultCardGenderLayout?.visibility = View.GONE
                resultCardCategoryLayout?.visibility = View.GONE
            } else {
                // show gender info
                resultCardGenderLayout?.visibility = View.VISIBLE
                resultCardGenderDescriptionText?.text = if (results.registration.isMale == true) resources.getString(R.string.male) else resources.getString(R.string.female)
                // The category row also needs an age; for example isMale = false and age = 35
                // gives the female string, a space and 35.
                if(results.registration.age == null){
                    resultCardCategoryLayout?.visibility = View.GONE
                } else {
                    resultCardCategoryLayout?.visibility = View.VISIBLE
                    resultCardCategoryDescription?.text = if (results.registration.isMale == true) "${resources.getString(R.string.male)} ${results.registration.age}" else "${resources.getString(R.string.female)} ${results.registration.age}"
                }
            }
        }
    }

}
