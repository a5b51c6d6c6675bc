package com.dornevik.eventapp.selfies.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.dornevik.eventapp.EventApp
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Selfie pictures live in the app's external Pictures folder, which the selfie FileProvider shares.
 */
object FileUtil {

    /** A new, empty JPEG file in the Pictures folder, named after the current time. */
    fun generatePicturesFile(): File {
        val dir = EventApp.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        dir?.mkdirs()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return File.createTempFile("SELFIE_${timeStamp}_", ".jpg", dir)
    }

    /** The file path behind a picked image, or null when the provider does not tell it. */
    fun getRealPathFromURI(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        @Suppress("DEPRECATION")
        val column = MediaStore.Images.Media.DATA
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            if (index >= 0 && cursor.moveToFirst()) return cursor.getString(index)
        }
        return null
    }

    fun saveBitmapToFile(file: File?, bitmap: Bitmap?) {
        if (file == null || bitmap == null) return
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    fun fileToBitmap(file: File?): Bitmap? = file?.let { BitmapFactory.decodeFile(it.path) }
}
