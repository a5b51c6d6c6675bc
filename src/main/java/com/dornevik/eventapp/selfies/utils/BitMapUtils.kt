package com.dornevik.eventapp.selfies.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.File

/**
 * Decoding and merging of the selfie photo with the event frame and the participant's own frame.
 */
object BitMapUtils {

    /**
     * Decodes the photo at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight, so a large camera photo is not held in memory at full size.
     */
    fun decodeSampledBitmapFromFile(file: File?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (file == null) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(file.path, options)
    }

    /**
     * The picture as shared: the frame's size, the photo cropped to fill it from its centre, the
     * event frame over it and the personal frame on top. Without a frame the photo keeps its size.
     */
    fun mergeBitmaps(photo: Bitmap?, overlay: Bitmap?, personalizedOverlay: Bitmap?): Bitmap? {
        val width = overlay?.width ?: photo?.width ?: return null
        val height = overlay?.height ?: photo?.height ?: return null
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val target = Rect(0, 0, width, height)
        photo?.let { canvas.drawBitmap(it, centerCrop(it.width, it.height, width, height), target, paint) }
        overlay?.let { canvas.drawBitmap(it, null, target, paint) }
        personalizedOverlay?.let { canvas.drawBitmap(it, null, target, paint) }
        return result
    }

    /** The part of a source of srcWidth x srcHeight that has the target's aspect ratio, centred. */
    private fun centerCrop(srcWidth: Int, srcHeight: Int, width: Int, height: Int): Rect {
        return if (srcWidth.toLong() * height > srcHeight.toLong() * width) {
            val cropWidth = (srcHeight.toLong() * width / height).toInt()
            val left = (srcWidth - cropWidth) / 2
            Rect(left, 0, left + cropWidth, srcHeight)
        } else {
            val cropHeight = (srcWidth.toLong() * height / width).toInt()
            val top = (srcHeight - cropHeight) / 2
            Rect(0, top, srcWidth, top + cropHeight)
        }
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // A copy: the image loader may reuse the shown bitmap once its view is gone.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
