/*
 * Shows who may follow the participant under the current bib claim privacy setting. Each
 * constructor that calls super inflates the layout and then fills the text, so the card shows its
 * text from the start. updatePrivacyText reads the global BibClaimSettings again on every call, so
 * it can be called after the setting changes to refresh the card.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel

import kotlinx.android.synthetic.main.timing_card_privacy.view.*

import nl.sybelix.common.StringFormatter

class BibClaimPrivacyCard : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Inflation must come before updatePrivacyText, because the synthetic
     * timingCardPrivacyTextview is only found once the layout is inflated.
     */
    private fun init() {
        inflate(context, R.layout.timing_card_privacy, this)
        updatePrivacyText()
    }

    fun updatePrivacyText() {
        val levelPrivacy = BibClaimSettings.getPrivacyLevel()
        when(levelPrivacy) {
            PrivacyLevel.Default ->  {
                timingCardPrivacyTextview.text = context.getString(R.string.privacy_card_everyone)
            }
            PrivacyLevel.RequirePin ->  {
                // The stored pin fills the placeholder keyed "pin" in the resource string.
                val pin = BibClaimSettings.getPin()
                val formatted = StringFormatter.fromResource(context, R.string.privacy_card_pin).with("pin", pin).format()
                timingCardPrivacyTextview.text = formatted
            }
            PrivacyLevel.Hidden -> timingCardPrivacyTextview.text = context.getString(R.string.privacy_card_hidden)
            else -> {}
        }
    }
}
