/*
 * Shows a tappable card that opens a participant's external photo page in BrowserActivity. The
 * name and url are kept in fields. setName rewrites the label right away, while setUrl only stores
 * the link. The click listener reads the url when the card is tapped, so the url can be set after
 * the listener is attached.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.activities.BrowserActivity

import kotlinx.android.synthetic.main.timing_card_external_photos.view.*

class ExternalPhotosCard : FrameLayout {

    private var name: String? = null
    private var url: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.timing_card_external_photos, this)
        externalPhotoNameText?.run {
            text = String.format("View %s's Photos", name)
        }

        setOnClickListener {
            val linkinUrl = url
            // A tap does nothing while the url is null or empty.
            if (!linkinUrl.isNullOrEmpty()) {
                BrowserActivity.start(context, context.getString(nl.sybelix.common.R.string.personal_photos), linkinUrl, false)
            }
        }
    }

    fun setName(n: String?) {
        name = n

        externalPhotoNameText?.run {
            text = String.format("View %s's Photos", name)
        }
    }

    // The new url applies from the next tap, without registering the listener again.
    fun setUrl(u: String?) {
        url = u
    }
}
