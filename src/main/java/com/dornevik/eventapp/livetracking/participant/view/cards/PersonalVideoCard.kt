/*
 * Displays a participant's personal video card. Glide loads a background image into the inflated
 * layout, and the title is built from the participant's name.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.dornevik.eventapp.critztybeerunfest.R
import kotlinx.android.synthetic.main.timing_card_personal_video.view.*

class PersonalVideoCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        View.inflate(context, R.layout.timing_card_personal_video, this)
    }

    fun setBackgroundImageUrl(url: String?) {
        // A null or empty URL falls back to the bundled bg drawable, so the image view always gets
        // something to load.
        if (url == null || url.isEmpty()) {
            Glide.with(context).load(R.drawable.bg).into(personalVideoCardBackground)
        } else {
            Glide.with(context).load(url).into(personalVideoCardBackground)
        }
    }

    fun setParticipantName(name: String?) {
        // Example: "Runner" becomes "Runner's personal video". The suffix is hard-coded English,
        // and a null or empty name clears the title.
        personalVideoCardTitle.text = if (name == null || name.isEmpty()) "" else String.format("%s%s", name, "'s personal video")
    }

}
