/*
 * Inflates the personalized selfie layout and shows or hides an optional hashtag line under it.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dornevik.eventapp.critztybeerunfest.R
import kotlinx.android.synthetic.main.timing_card_personalized_selfie.view.*

class PersonalizedSelfieCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        View.inflate(context, R.layout.timing_card_personalized_selfie, this)

    }

    @SuppressLint("SetTextI18n")
    fun setHashtag(hashtag: String?) {
        // Null hides the line. Any other value, even an empty string, is shown with a leading "#",
        // so "run" displays as "#run".
        if (hashtag != null) {
            personalizedSelfieHashtag.text = "#$hashtag"
            personalizedSelfieHashtag.visibility = View.VISIBLE
        } else {
            personalizedSelfieHashtag.visibility = View.GONE
        }
    }
}
