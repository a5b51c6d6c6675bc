/*
 * Shows a card of a participant's tagged photos: an optional title line and a row of at most five
 * thumbnails, each of which opens the photo detail screen at its own position when tapped. The
 * owner passes in the registration with setRegistration, the title with setText and the photos
 * with setPhotoModel. setPhotoModel rebuilds the thumbnail row each time it gets a photo list. A
 * tap reads both the stored registration and the stored photo model, so setRegistration must have
 * been given a non-null registration before any thumbnail is tapped.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhoto
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity
import com.dornevik.eventapp.util.ViewUtil

import kotlinx.android.synthetic.main.timing_card_photo_video.view.*

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.StringUtil

import kotlin.math.max

class LivePhotoCard : FrameLayout {
    /**
     * Passed on to the detail screen when a thumbnail is tapped, and asserted non-null at that
     * point.
     */
    private var registration: Registration? = null
    /**
     * Set only by setPhotoModel, which also creates the only views that read it, so no click
     * listener can see it uninitialised.
     */
    private lateinit var photoModel: ParticipantPhotoResponse

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflates the card layout into this view itself, which makes the synthetic references
     * photoCardTitle and photoCardPhotoContainer usable.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.timing_card_photo_video, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.timing_card_photo_video, this)
    }

    fun setRegistration(registration: Registration?) {
        this.registration = registration
    }

    /**
     * A null name hides the title. An empty name still shows the title, with the fallback name
     * "Athlete" put into the tagged-photo template.
     */
    fun setText(athleteName: String?) {
        if (athleteName != null) {
            photoCardTitle.text = StringFormatter.fromResource(context, R.string.photo_video_athlete_tagged_photo)
                    .with("athlete", if (StringUtil.isNotNullOrEmpty(athleteName)) athleteName else "Athlete")
                    .format()
        } else {
            photoCardTitle.visibility = View.GONE
        }
    }

    /**
     * A null response, or one without a photo list, is ignored and leaves the current thumbnails
     * and stored model in place.
     */
    fun setPhotoModel(photoModel: ParticipantPhotoResponse?) {
        if (photoModel?.photos == null) {
            return
        }
        this.photoModel = photoModel

        // Clears the thumbnails from an earlier call so that repeated calls don't stack rows.
        photoCardPhotoContainer.removeAllViews()
        val totalCount = if (this.photoModel.photos.size > 5) 5 else this.photoModel.photos.size
        (0 until totalCount).forEach { index ->
            val photo: ParticipantPhoto = this.photoModel.photos[index]
            // Only the fifth slot (index 4) can carry the overflow counter, and only when there
            // are more than five photos. For example, 8 photos give four plain thumbnails and a
            // fifth labelled "+3" (8 - 5). Exactly 5 photos give five plain thumbnails.
            if (index == 4) {
                if (this.photoModel.photos.size > 5) {
                    addImageViewWithCounter(index, photoCardPhotoContainer, photo.thumbnailUrl,
                            max(this.photoModel.photos.size - totalCount, 0))
                } else {
                    addImageView(index, photoCardPhotoContainer, photo.thumbnailUrl)
                }
            } else {
                addImageView(index, photoCardPhotoContainer, photo.thumbnailUrl)
            }
        }
    }

    /**
     * Inflates one thumbnail with no parent, so its layout params are built here: a 60dp square,
     * centred, with the small margin on each side. Glide is asked to load the image at that same
     * pixel size, so the bitmap matches the view.
     */
    private fun addImageView(index: Int, linearLayout: LinearLayout, imageUrl: String?) {
        val photoImageView = LayoutInflater.from(context).inflate(R.layout.timing_card_photo_video_image_view, null) as ImageView
        val layoutParams = LinearLayout.LayoutParams(DpConverter.dpToPx(60f), DpConverter.dpToPx(60f))
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = resources.getDimensionPixelSize(nl.sybelix.common.R.dimen.margin_small)
        layoutParams.rightMargin = resources.getDimensionPixelSize(nl.sybelix.common.R.dimen.margin_small)

        photoImageView.layoutParams = layoutParams
        linearLayout.addView(photoImageView)

        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.overrideOf(DpConverter.dpToPx(60f), DpConverter.dpToPx(60f)))
                .into(photoImageView)

        setClickListener(index, photoImageView)
    }

    /**
     * Works like addImageView, but the thumbnail sits inside an overlay layout whose text view
     * shows the number of photos not shown, prefixed with "+". The size, margins and click
     * listener apply to the whole overlay, not just the image.
     */
    private fun addImageViewWithCounter(index: Int, linearLayout: LinearLayout, imageUrl: String?, itemCount: Int) {
        val frameLayout = LayoutInflater.from(context).inflate(R.layout.timing_card_photo_video_image_view_with_overlay, null) as FrameLayout
        val textView = frameLayout.findViewById<TextView>(R.id.timing_card_photo_textview)
        val imageView = frameLayout.findViewById<ImageView>(R.id.timing_card_photo_imageview)

        val layoutParams = FrameLayout.LayoutParams(DpConverter.dpToPx(60f), DpConverter.dpToPx(60f))
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = resources.getDimensionPixelSize(nl.sybelix.common.R.dimen.margin_small)
        layoutParams.rightMargin = resources.getDimensionPixelSize(nl.sybelix.common.R.dimen.margin_small)

        frameLayout.layoutParams = layoutParams
        linearLayout.addView(frameLayout)

        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.overrideOf(DpConverter.dpToPx(60f), DpConverter.dpToPx(60f)))
                .into(imageView)

        textView.text = String.format("+%s", itemCount)

        setClickListener(index, frameLayout)
    }

    /**
     * The index is the photo's position in the full list, so the detail screen opens at the tapped
     * photo. The analytics event is sent before the screen is started.
     */
    private fun setClickListener(index: Int, view: View) {
        view.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "photo_video_thumbnail_tapped")
            PhotoDetailActivity.startActivity(ViewUtil.getActivity(this@LivePhotoCard),
                    registration!!, index, photoModel, false)
        }
    }

    companion object
}
