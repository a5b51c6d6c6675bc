/*
 * Data binding adapters for layout attributes: two load an image URL into an ImageView with Glide,
 * one of them cropped to a circle, and two turn a boolean into a view visibility.
 */
package com.dornevik.eventapp.util.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import nl.sybelix.common.glide.CircleTransform

class BindingAdapters {
    companion object Factory {
        @JvmStatic
        @BindingAdapter("setImageUrl")
        fun centerCrop(view: ImageView, imageUrl: String?) {
            // A null or empty URL starts no load, so the view keeps whatever image it already
            // shows.
            if (!imageUrl.isNullOrEmpty()) {
                Glide.with(view.context)
                        .load(imageUrl)
                        .into(view)
            }
        }

        @JvmStatic
        @BindingAdapter("setLoadCircleImage")
        fun loadCircleImage(view: ImageView, imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                Glide.with(view.context)
                        .load(imageUrl)
                        .apply(RequestOptions.bitmapTransform(CircleTransform()))
                        .into(view)
            }
        }

        @JvmStatic
        @BindingAdapter("android:visibility")
        fun setVisibility(view: View?, visible: Boolean) {
            // False gives INVISIBLE, so the view keeps its layout space; a null view is ignored.
            view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        @JvmStatic
        @BindingAdapter("isVisible")
        fun setIsVisible(view: View, visible: Boolean) {
            // Unlike the adapter above, false gives GONE, so the view gives up its space.
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
