/*
 * Merges a chosen overlay onto a taken selfie, shows the result, lets the user send it to a
 * sharing app, and can upload it to the event server when done. The inputs pass through
 * SelfieDataManager: newInstance writes them there and attaches an empty arguments Bundle, and
 * onCreateView copies them into fields only when arguments exist. onViewCreated wires the buttons
 * first and then starts the merge on a computation thread, which writes the image to
 * savedImageFile. All share actions and the upload read that file. While mergeRunning is true,
 * share and upload clicks are ignored after their analytics event is sent.
 */
package com.dornevik.eventapp.selfies.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.selfies.SelfieDataManager
import com.dornevik.eventapp.selfies.sharing.ShareHelper
import com.dornevik.eventapp.selfies.sharing.SharePackage
import com.dornevik.eventapp.selfies.utils.BitMapUtils
import com.dornevik.eventapp.selfies.utils.FileUtil
import com.dornevik.eventapp.util.PackageUtil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import timber.log.Timber

class SelfieShareFragment : BaseFragment() {

    /**
     * Photo read from SelfieDataManager, decoded as the base layer of the merge.
     */
    private var mPicFile: File? = null
    /**
     * Overlay whose width and height set the decode size of the photo; when null,
     * mergeOverlayWithPhoto returns at once and savedImageFile stays null.
     */
    private var mSelectedOverlay: Bitmap? = null
    /**
     * Capture time in milliseconds, sent formatted as the captureTime part of the upload.
     */
    private var mTime: Long = 0
    /**
     * Only its nullness is used: each share call receives mExternalId != null as its last
     * argument.
     */
    private var mExternalId: String? = null
    /**
     * Assigned at the start of each merge, before the bitmap is written to it, so while
     * mergeRunning is true it points at a file that may not be complete yet.
     */
    private var savedImageFile: File? = null

    /**
     * Replaced in every onResume and given to the Facebook share; stays null until the first
     * onResume.
     */
    private  var facebookCallbackManager: CallbackManager? = null
    /**
     * Key under which onSaveInstanceState stores true.
     */
    private val INTANCE_STATE_SHOULD_BE_RESTORED = "restoreInstanceState"

    /**
     * Set true only when the server answers IsOk, and set back to false on a transport failure, so
     * a failed upload may be retried on a later Done press.
     */
    private var selfieHasBeenUploaded = false

    /**
     * Kept so onDestroyView can dispose the merge, which stops its callbacks from touching a
     * destroyed view.
     */
    private var mergeDisposable: Disposable? = null
    /**
     * True from the start of a merge until its success or error callback runs on the main thread.
     */
    private var mergeRunning = false

    override fun getToolbar(): Toolbar? {
        return view?.findViewById(R.id.shared_toolbar)
    }

    override fun getActionBarTitle(): String {
        return getString(com.dornevik.eventapp.critztybeerunfest.R.string.selfie_share_title)
    }

    /**
     * Passes activity results to the Facebook callback manager so a Facebook share can report
     * back; skipped while no manager exists yet.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        if (facebookCallbackManager != null) {
            facebookCallbackManager!!.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance outlives configuration changes, so the fields keep their values while the
        // view is rebuilt, and each rebuilt view starts a new merge in onViewCreated.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            com.dornevik.eventapp.critztybeerunfest.R.layout.fragment_selfie_share,
            container,
            false
        )
        AnalyticsWrapper.reportStartScreen(
            activity,
            SelfieDataManager.analyticsTagForScreenStart + "share"
        )
        // Arguments are the empty Bundle set by newInstance, and they signal that
        // SelfieDataManager holds the data for this screen.
        if (arguments != null) {
            Timber.d("Restoring from selfiedatamangager because we have arguments.")
            mPicFile = SelfieDataManager.pictureTaken
            mSelectedOverlay = SelfieDataManager.selectedOverlay
            SelfieDataManager.selectedOverlayIndex
            mTime = SelfieDataManager.time
            mExternalId = SelfieDataManager.externalID
        }
        return view
    }

    /**
     * Decodes the photo at the overlay's width and height, merges it with the overlay and
     * SelfieDataManager.personalizedOverlay, and saves it. For a 1080x1920 overlay, the photo is
     * requested at 1080x1920.
     */
    private fun mergeOverlayWithPhoto() {
        if (mSelectedOverlay == null) return
        val progressBar =
            requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        // Each merge creates a new file, so after the view is rebuilt savedImageFile points to the
        // newest output.
        savedImageFile = FileUtil.generatePicturesFile()
        mergeRunning = true
        // The emitted file is only a trigger: map does the decode, merge and save off the main
        // thread, and subscribe ignores its value.
        mergeDisposable = Single.just(savedImageFile)
            .subscribeOn(Schedulers.computation())
            .map {
                val bmp = BitMapUtils.decodeSampledBitmapFromFile(
                    mPicFile,
                    mSelectedOverlay!!.width,
                    mSelectedOverlay!!.height
                )
                val newBitmap =
                    BitMapUtils.mergeBitmaps(bmp, mSelectedOverlay, SelfieDataManager.personalizedOverlay)
                FileUtil.saveBitmapToFile(savedImageFile,newBitmap)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                mergeRunning = false
                // The callbacks run on the main thread, after observeOn, so view lookups and
                // visibility changes are done on the UI thread.
                val pbProgressBar =
                    requireView().findViewById<ProgressBar>(R.id.progressBar)
                pbProgressBar?.visibility = View.GONE
                // Glide is only started while the fragment is still attached to an activity.
                if (activity != null) {
                    Glide.with(requireContext())
                        .load(savedImageFile)
                        .into(requireView().findViewById<ImageView>(R.id.pictureImageView))
                }
            }, { error ->
                mergeRunning = false
                Timber.e(error)
                // On error the progress bar is hidden and savedImageFile keeps the path that was
                // assigned when the merge started.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts the same as the back button.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A new manager on each resume; Facebook clicks use whichever manager is current.
        facebookCallbackManager = CallbackManager.Factory.create()
        (activity as SelfieActivity).toggleFullScreen(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            INTANCE_STATE_SHOULD_BE_RESTORED,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        setupListeners()
        mergeOverlayWithPhoto()
    }

    /**
     * Create all the needed onClick listener for the buttons
     */
    private fun setupListeners() {
        // The WhatsApp, Instagram and Twitter buttons are shown only when PackageUtil reports that
        // app as installed. The Facebook and generic buttons keep their layout visibility.
        val whatsAppButton =
            requireView().findViewById<ImageView>(R.id.whatsappShareButton)
        whatsAppButton?.visibility =
            if (PackageUtil.appInstalled(
                    requireContext(),
                    SharePackage.whatsapp.toString()
                )
            ) View.VISIBLE else View.GONE
        val instagramButton =
            requireView().findViewById<ImageView>(R.id.instagramShareButton)
        instagramButton?.visibility =
            if (PackageUtil.appInstalled(
                    requireContext(),
                    SharePackage.instagram.toString()
                )
            ) View.VISIBLE else View.GONE
        val twitterButton =
            requireView().findViewById<ImageView>(R.id.twitterShareButton)
        twitterButton?.visibility =
            if (PackageUtil.appInstalled(
                    requireContext(),
                    SharePackage.twitter.toString()
                )
            ) View.VISIBLE else View.GONE

        val facebookButton =
            requireView().findViewById<ImageView>(R.id.facebookShareButton)
        facebookButton?.setOnClickListener {
            val label = SelfieDataManager.analyticsTagForButtonpress + "share_facebook"
            AnalyticsWrapper.sendButtonPressEvent(context, label)

            // The check comes after the analytics event, so a press is counted even when it is
            // ignored during a merge.
            if (mergeRunning) return@setOnClickListener
            ShareHelper.tryShareOnFacebook(
                this,
                facebookCallbackManager,
                FileUtil.fileToBitmap(savedImageFile),
                mExternalId != null
            )
        }
        requireView().findViewById<ImageView>(R.id.whatsappShareButton)
            .setOnClickListener {
                val label = SelfieDataManager.analyticsTagForButtonpress + "share_whatsapp"
                AnalyticsWrapper.sendButtonPressEvent(context, label)
                if (mergeRunning) return@setOnClickListener
                ShareHelper.genericShareImageIntent(
                    context,
                    savedImageFile,
                    SharePackage.whatsapp,
                    mExternalId != null
                )
            }
        requireView().findViewById<ImageView>(R.id.instagramShareButton)
            ?.setOnClickListener {
                val label =
                    SelfieDataManager.analyticsTagForButtonpress + "share_instagram"
                AnalyticsWrapper.sendButtonPressEvent(context, label)
                if (mergeRunning) return@setOnClickListener
                ShareHelper.genericShareImageIntent(
                    context,
                    savedImageFile,
                    SharePackage.instagram,
                    mExternalId != null
                )
            }
        requireView().findViewById<ImageView>(R.id.twitterShareButton)
            ?.setOnClickListener {
                val label =
                    SelfieDataManager.analyticsTagForButtonpress + "share_twitter"
                AnalyticsWrapper.sendButtonPressEvent(context, label)
                if (mergeRunning) return@setOnClickListener
                ShareHelper.genericShareImageIntent(
                    context,
                    savedImageFile,
                    SharePackage.twitter,
                    mExternalId != null
                )
            }
        requireView().findViewById<ImageView>(R.id.genericShareButton)
            ?.setOnClickListener {
                val label =
                    SelfieDataManager.analyticsTagForButtonpress + "share_other"
                AnalyticsWrapper.sendButtonPressEvent(context, label)
                if (mergeRunning) return@setOnClickListener

                // Only this share path checks for a missing file. SharePackage.none sends it
                // without naming a target app.
                if (savedImageFile != null) {
                    ShareHelper.genericShareImageIntent(
                        context,
                        savedImageFile,
                        SharePackage.none,
                        mExternalId != null
                    )
                }
            }
        requireView().findViewById<MaterialButton>(R.id.doneButton)
            ?.setOnClickListener {
                val label = SelfieDataManager.analyticsTagForButtonpress + "done"
                AnalyticsWrapper.sendButtonPressEvent(context, label)

                // Don't upload photo if allowPhotoUsageSwitch is off
                val switchAllowPhotoUsage =
                    requireView().findViewById<SwitchCompat>(R.id.allowPhotoUsageSwitch)
                // With the switch off or missing, the screen finishes without uploading.
                if (switchAllowPhotoUsage != null && switchAllowPhotoUsage.isChecked) {
                    // While a merge runs, this return also skips clearing externalID and
                    // finishing, so the user stays on the screen.
                    if (mergeRunning) return@setOnClickListener
                    uploadPictureToServer()
                }
                // Cleared so a later selfie session does not inherit this external id.
                SelfieDataManager.externalID = null
                activity?.finish()
            }
    }

    /**
     * Upload the merged selfie picture to the server
     */
    private fun uploadPictureToServer() {

        // Stops a second Done press from sending the same selfie again once the server has
        // accepted it.
        if (selfieHasBeenUploaded) {
            Timber.d("Already uploaded selfie to server, not doing it again.")
            return
        }

        // A local copy gives the let block a stable non-null reference even if the field changes.
        val picFile = savedImageFile
        picFile?.let {
            // Builds a multipart request with a "picture" file part under the file's own name and
            // a "captureTime" text part.
            val mediaType: MediaType? = MediaType.parse("image/jpg")
            val requestFile: RequestBody = RequestBody.create(mediaType, picFile)
            val picturePart = MultipartBody.Part.createFormData(
                "picture",
                picFile.name, requestFile
            )
            // The pattern gives the year/month/day and 24-hour time in the device's default time
            // zone and locale.
            val captureTimeFormat =
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val captureTimePart =
                MultipartBody.Part.createFormData(
                    "captureTime",
                    captureTimeFormat.format(mTime)
                )
            val eventMediaService = EventApiClient.getEventMediaService()
            // The event id is forced non-null, so a missing id throws here before any request is
            // sent.
            val event = EventApp.getApp().eventId
            eventMediaService.uploadSelfie(
                event!!,
                captureTimePart,
                picturePart
            ).enqueue(object : ApiCallback<GenericModel>() {
                override fun onSuccess(body: GenericModel) {
                    if (body.IsOk) {
                        Timber.d("Successfully uploaded selfie image to the server")
                        selfieHasBeenUploaded = true
                    } else {
                        Timber.e("Could not upload selfie to server! " + body.Message)
                    }
                }

                override fun onFailure(error: Throwable) {
                    Timber.e(error)
                    selfieHasBeenUploaded = false
                }
            })
        }
    }

    /**
     * Disposal comes before super so a pending merge result is dropped while the view is being
     * torn down.
     */
    override fun onDestroyView() {
        mergeDisposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Get a new instance of SelfieShareFragment
         *
         * @return SelfieShareFragment
         */
        fun newInstance(
            pictureTaken: File,
            selectedOverlay: Bitmap,
            selectedOverlayIndex: Int,
            time: Long,
            externalId: String?
        ): SelfieShareFragment {
            val fragment = SelfieShareFragment()
            SelfieDataManager.pictureTaken = pictureTaken
            SelfieDataManager.selectedOverlay = selectedOverlay
            SelfieDataManager.selectedOverlayIndex = selectedOverlayIndex
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalId
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
