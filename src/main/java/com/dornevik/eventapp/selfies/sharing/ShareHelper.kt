package com.dornevik.eventapp.selfies.sharing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.selfies.utils.FileUtil
import com.dornevik.eventapp.util.PackageUtil
import com.facebook.CallbackManager
import java.io.File
import timber.log.Timber

/**
 * Shares a merged selfie as an image to another app, with the event's hashtag (the personalised
 * selfie hashtag for a participant's own selfie).
 */
object ShareHelper {
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    /**
     * Hands the picture to the Facebook app, or to the chooser when it is not installed. The
     * callback manager would take the outcome of Facebook's own share screen, which is not used.
     */
    fun tryShareOnFacebook(fragment: Fragment, callbackManager: CallbackManager?, bitmap: Bitmap?, personalized: Boolean) {
        val context = fragment.context ?: return
        if (bitmap == null) return
        val file = FileUtil.generatePicturesFile()
        FileUtil.saveBitmapToFile(file, bitmap)
        val packageId = if (PackageUtil.appInstalled(context, FACEBOOK_PACKAGE)) FACEBOOK_PACKAGE else null
        share(context, file, packageId, personalized)
    }

    fun genericShareImageIntent(context: Context?, file: File?, sharePackage: SharePackage, personalized: Boolean) {
        if (context == null || file == null) return
        share(context, file, if (sharePackage == SharePackage.none) null else sharePackage.toString(), personalized)
    }

    private fun share(context: Context, file: File, packageId: String?, personalized: Boolean) {
        val config = ConfigManager.getEventConfigurationModel().configuration
        val hashtag = if (personalized) config.personalizedSelfieHashtag else config.socialHashtag
        val uri = FileProvider.getUriForFile(context, context.packageName + ".selfies.helpers.SelfieFileProvider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
            if (!hashtag.isNullOrEmpty()) putExtra(Intent.EXTRA_TEXT, "#$hashtag")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            packageId?.let { setPackage(it) }
        }
        val intent = if (packageId == null) Intent.createChooser(send, context.getString(R.string.selfie_share_title)) else send
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }
}
