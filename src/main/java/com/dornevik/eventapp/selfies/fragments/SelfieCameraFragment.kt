/*
 * Shows a camera preview with a swipeable overlay picker, so the user can take a selfie or pick a
 * gallery image, then passes that image file to SelfieConfirmFragment. State comes in through the
 * SelfieDataManager singleton: newInstance fills it before the fragment exists, and onCreateView
 * copies it back into fields. onViewCreated wires the buttons and links the overlay ViewPager to
 * MmtImageSlider in both directions. It then fetches overlays from the event media service and
 * builds the Fotoapparat camera, which onStart and onStop start and stop. Whether externalID is
 * set decides which overlay items are shown and whether a personalized overlay is also fetched and
 * cached in SelfieDataManager.
 */
package com.dornevik.eventapp.selfies.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.selfie.EventMediaModel
import com.dornevik.eventapp.api.models.selfie.ParticipantSelfieOverlayResponse
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.selfies.MmtImageSlider
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.selfies.SelfieDataManager
import com.dornevik.eventapp.selfies.SelfiePagerAdapter
import com.dornevik.eventapp.selfies.utils.FileUtil
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFlash
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.autoRedEye
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.infinity
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.selector.wideRatio
import io.fotoapparat.view.CameraView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import retrofit2.Call
import timber.log.Timber
import java.io.File

/**
 * Implements the slider listener so that picking a thumbnail in MmtImageSlider moves the overlay
 * ViewPager; setupViewPager wires the opposite direction, from pager swipe to slider.
 */
class SelfieCameraFragment : BaseFragment(), MmtImageSlider.OnSelectOverlayImageListener {
    /**
     * Holds the Rx request for the personalized overlay; it is subscribed only when externalID is
     * non-null, and its Disposable is disposed in onDestroyView.
     */
    private var loadPersonalizedSelfieOverlayCall: Observable<ParticipantSelfieOverlayResponse>? = null
    private var personalizedOverlayDisposable: Disposable? = null

    /**
     * Overlay position to preselect when the overlay list arrives; loadSelfieOverlays skips the
     * preselection when this is -1, but still passes it to the slider.
     */
    private var mIndexSelectedOverlay: Int = 0

    /**
     * Retrofit call for the event's overlay list, cancelled in onDestroyView once the view is
     * gone.
     */
    private var loadOverlayCall: Call<EventMediaModel>? = null
    private var mAdapter: SelfiePagerAdapter? = null

    /**
     * When non-null, only items flagged isDataOverlay are offered, and a personalized overlay is
     * requested for this id.
     */
    private var externalID: String? = null
    /**
     * Timestamp forwarded to the confirm screen; for a gallery pick it is replaced by the chosen
     * file's last-modified time.
     */
    private var mTime: Long = 0
    /**
     * 1 means the front lens and 0 the back lens; setupFotoApparat resets it to 1 because it
     * always builds the camera on the front lens.
     */
    private var activeCamera = 1
    private var fotoapparat: Fotoapparat? = null


    override fun getActionBarTitle(): String {
        return ""
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (arguments != null) {
            // The fields come from SelfieDataManager, not from the Bundle, which newInstance sets
            // empty after filling the manager; the arguments check only tests that a Bundle is
            // present.
            SelfieDataManager.pictureTaken
            this.mIndexSelectedOverlay = SelfieDataManager.selectedOverlayIndex
            this.mTime = SelfieDataManager.time
            this.externalID = SelfieDataManager.externalID
        }
        return inflater.inflate(R.layout.fragment_selfie_camera, container, false)
    }

    /**
     * Cancels the overlay call and disposes the personalized-overlay subscription, whose callbacks
     * use requireView and requireContext.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (loadOverlayCall != null)
            loadOverlayCall!!.cancel()
        personalizedOverlayDisposable?.dispose()
        personalizedOverlayDisposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.switchCameraImageView)?.setOnClickListener { onSwitchCameraButtonClick() }
        requireView().findViewById<ImageView>(R.id.takePictureImageView).setOnClickListener { onTakePicButtonClick() }
        requireView().findViewById<ImageView>(R.id.findPictureImageView).setOnClickListener { onFindPicButtonClick() }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackButtonClick() }

        // Adds the page listener only; the pager's adapter is set later, when the overlay response
        // arrives in loadSelfieOverlays.
        setupViewPager()
        loadSelfieOverlays()
        changeMode()
    }


    /**
     * Rebuilds Fotoapparat and shows the camera controls and preview.
     */
    private fun changeMode() {
        // Builds a fresh Fotoapparat bound to the preview view; the camera itself is started in
        // onStart, which runs after onViewCreated.
        setupFotoApparat()
        requireView().findViewById<ImageView>(R.id.takePictureImageView)?.setImageResource(R.drawable.shot)
        if (requireView().findViewById<ImageView>(R.id.switchCameraImageView) != null) {
            requireView().findViewById<ImageView>(R.id.switchCameraImageView).visibility = View.VISIBLE
        }
        if (requireView().findViewById<ImageView>(R.id.findPictureImageView) != null) {
            requireView().findViewById<ImageView>(R.id.findPictureImageView).visibility = View.VISIBLE
        }
        if (requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat) != null) {
            requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat).visibility = View.VISIBLE

            val observer = requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat)?.viewTreeObserver
            // The listener removes itself on the first layout pass; the SDK check chooses between
            // the two names the removal method has had.
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16)
                        requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    else
                        requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat).viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })
        }

        // Reports a screen start whose tag is the manager's prefix with "camera" appended.
        AnalyticsWrapper.reportStartScreen(
                activity,
                SelfieDataManager.analyticsTagForScreenStart + "camera"
        )
    }

    private fun setupFotoApparat() {
        activeCamera = 1
        fotoapparat = Fotoapparat(
                context = requireContext(),
                view = requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat),
                scaleType = ScaleType.CenterCrop,
                lensPosition = front(),
                cameraConfiguration = cameraConfiguration,
                cameraErrorCallback = { Timber.e(it) },
                logger = loggers(
                        logcat()
                )
        )

        // The switch button stays visible when a front lens is available, and is set INVISIBLE
        // otherwise, which keeps its layout space.
        val switchVisibility = if (fotoapparat?.isAvailable(front()) == true) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        requireView().findViewById<ImageView>(R.id.switchCameraImageView)?.visibility = switchVisibility
    }

    /**
     * Camera configuration preferring the highest resolution in standard ratio,
     * falling back to wide ratio.
     */
    private val cameraConfiguration: CameraConfiguration
        get() {
            // The getter builds a new configuration on each access. firstAvailable tries its
            // selectors in order, so the highest standard-ratio resolution wins and wide ratio is
            // used only when none exists.
            val pictureResolution = firstAvailable(
                    standardRatio(highestResolution()),
                    wideRatio(highestResolution())
            )
            val previewResolution = firstAvailable(
                    standardRatio(highestResolution()),
                    wideRatio(highestResolution())
            )
            val previewFpsRange = highestFps()

            // For example, a device without continuous-picture focus gets auto focus, then
            // infinity, then fixed.
            val focusMode = firstAvailable(
                    continuousFocusPicture(),
                    autoFocus(),
                    infinity(),
                    fixed()
            )

            val flashMode = firstAvailable(
                    autoFlash(),
                    autoRedEye(),
                    off(),
                    torch()
            )

            val antiBandingMode = firstAvailable(
                    auto(),
                    hz50(),
                    hz60(),
                    none()
            )

            // JPEG quality on the usual 0 to 100 scale.
            val jpegQuality = manualJpegQuality(90)

            val sensorSensitivity = lowestSensorSensitivity()

            return CameraConfiguration(
                    flashMode = flashMode,
                    focusMode = focusMode,
                    jpegQuality = jpegQuality,
                    previewFpsRange = previewFpsRange,
                    antiBandingMode = antiBandingMode,
                    sensorSensitivity = sensorSensitivity,
                    pictureResolution = pictureResolution,
                    previewResolution = previewResolution
            )
        }

    protected fun takePicture() {
        val file = FileUtil.generatePicturesFile()
        // saveToFile works asynchronously and whenAvailable runs once the write result is ready,
        // so the file reaches the confirm screen only after it is written; with a null fotoapparat
        // nothing happens.
        val result = fotoapparat?.takePicture()?.saveToFile(file)
        result?.whenAvailable {
            showConfirmFragment(file)
        }
    }

    fun onFindPicButtonClick() {
        AnalyticsWrapper.sendButtonPressEvent(
                context,
                SelfieDataManager.analyticsTagForButtonpress + "open_photo_from_gallery"
        )

        var intent = Intent()
        intent.setType("image/*")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PHOTOS)
    }


    override fun onStart() {
        super.onStart()
        // Safe-call because the camera is created in onViewCreated; the preview runs only between
        // onStart and onStop.
        fotoapparat?.start()
    }

    override fun onStop() {
        fotoapparat?.stop()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_PHOTOS && resultCode == Activity.RESULT_OK) {

            // Turns the returned content URI into a filesystem path; a null path skips the confirm
            // step without feedback.
            val path = FileUtil.getRealPathFromURI(context, data!!.getData())


            if (path != null) {
                var file = File(path)

                mTime = file.lastModified()

                showConfirmFragment(file)
            }

        }


    }

    private fun showConfirmFragment(file: File) {
        // Reads the overlay index from the slider at this moment, not from mIndexSelectedOverlay,
        // so the confirm screen gets the overlay the user last chose.
        val fragment = SelfieConfirmFragment.newInstance(
                file,
                requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider).selectedOverlayIndex,
                mTime,
                externalID
        )
        activityListener.replaceFragment(R.id.selfieFragmentContainer, fragment, true)
    }

    private fun onSwitchCameraButtonClick() {
        AnalyticsWrapper.sendButtonPressEvent(
                context,
                SelfieDataManager.analyticsTagForButtonpress + "switch_camera"
        )

        // Toggles between 0 and 1, and any other value falls back to front; for example,
        // activeCamera 1 becomes 0 and the back lens is selected.
        when (activeCamera) {
            0 -> activeCamera = 1
            1 -> activeCamera = 0
            else -> {
                activeCamera = 1
            }
        }
        // Each switch passes a freshly built configuration from the cameraConfiguration getter.
        fotoapparat?.switchTo(if (activeCamera == 1) front() else back(), cameraConfiguration)
    }

    private fun onTakePicButtonClick() {
        // The analytics event is sent only while a context is attached; the picture is taken
        // either way.
        context?.let {
            AnalyticsWrapper.sendButtonPressEvent(
                    it,
                    SelfieDataManager.analyticsTagForButtonpress + "camera_take_picture"
            )
        }
        takePicture()
    }

    fun onBackButtonClick() {
        goBack()
    }

    private fun goBack() {
        // Finishes the whole selfie activity, not just this fragment.
        activity?.finish()
    }


    /**
     * Set the  list on the viewPager.
     */
    private fun loadSelfieOverlays() {
        // eventId is forced non-null here, so a missing event id throws before any request is
        // made.
        loadOverlayCall = EventApiClient.getEventMediaService().getSelfieOverlaysForEvent(EventApp.getApp().eventId!!)
        loadOverlayCall!!.enqueue(object : ApiCallback<EventMediaModel>() {
            override fun onFailure(throwable: Throwable) {
                Timber.e(throwable)
            }

            override fun onSuccess(eventMediaItem: EventMediaModel) {

                // A null item list leaves both the slider and the pager without content.
                if (eventMediaItem.items == null) {
                    return
                }

                if (externalID == null) {
                    // The pager and the slider receive the same filtered list, so page positions
                    // match slider indices: non-data overlays when there is no externalID, and
                    // data overlays otherwise.
                    mAdapter = SelfiePagerAdapter(eventMediaItem.items.filter { item -> !item.isDataOverlay })
                    requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(this@SelfieCameraFragment, eventMediaItem.items.filter { item -> !item.isDataOverlay }, mIndexSelectedOverlay)
                } else {
                    mAdapter = SelfiePagerAdapter(eventMediaItem.items.filter { item -> item.isDataOverlay })
                    requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(this@SelfieCameraFragment, eventMediaItem.items.filter { item -> item.isDataOverlay }, mIndexSelectedOverlay)
                }

                requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.adapter = mAdapter


                // Moves the pager to the preselected overlay through the same path a slider tap
                // takes.
                if (mIndexSelectedOverlay != -1) {
                    onSelectImageListener(mIndexSelectedOverlay)
                }
            }
        })

        // personal overlay
        if (externalID != null) {
            // Runs in parallel with the overlay list request; the network work runs on the io
            // scheduler and the result is delivered on the main thread, where the views are
            // touched.
            loadPersonalizedSelfieOverlayCall = EventApiClient.getLiveService().getPersonalizedSelfieOverlays(EventApp.getApp().eventId, externalID)
            personalizedOverlayDisposable = loadPersonalizedSelfieOverlayCall!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response ->
                        response.linkUrl?.let {
                            // The URL is stored right away; the first Glide load only displays it
                            // in dataOverlayImageView.
                            SelfieDataManager.personalizedOverlayUrl = it
                            Glide.with(requireContext())
                                    .load(it)
                                    .apply(RequestOptions().centerInside())
                                    .into(requireView().findViewById<ImageView>(R.id.dataOverlayImageView))

                            // A second load decodes the same URL to a Bitmap and stores it in
                            // SelfieDataManager when it is ready.
                            Glide.with(requireContext())
                                    .asBitmap()
                                    .load(it)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            SelfieDataManager.personalizedOverlay = resource
                                        }
                                    })
                        }
                    }, Consumer<Throwable> { Timber.e(it) })
        }
    }


    /**
     * This will attach and set the viewPager used in ImageSlider
     */
    private fun setupViewPager() {
        // Raises the pager and the back button above sibling views, such as the camera preview, so
        // they stay visible and can be touched.
        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.bringToFront()
        requireView().findViewById<ImageView>(R.id.backButton)?.bringToFront()
        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(pager: Int, v: Float, i1: Int) {}

            // Swiping the pager tells the slider which overlay is active, which is the reverse of
            // onSelectImageListener.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.onOverlaySelected(position)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })


    }

    override fun onResume() {
        super.onResume()
        (activity as SelfieActivity?)?.toggleFullScreen(true)
    }

    override fun onSelectImageListener(position: Int) {
        // Animated scroll to the tapped overlay; this also fires onPageSelected, which reports the
        // position back to the slider.
        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.setCurrentItem(position, true)
    }

    companion object {
        /**
         * Request code that ties the gallery chooser result back to this fragment.
         */
        private var REQUEST_PHOTOS = 1212

        @JvmOverloads
        fun newInstance(index: Int, externalID: String?): SelfieCameraFragment {
            // Entry point used when no picture exists yet: passes a null file and time 0.
            return newInstance(null, index, 0, externalID)
        }

        @JvmOverloads
        fun newInstance(artPath: File?, index: Int, time: Long, externalID: String?): SelfieCameraFragment {
            // State is written into the SelfieDataManager singleton rather than into the Bundle,
            // and onCreateView reads it back from there.
            SelfieDataManager.pictureTaken = artPath
            SelfieDataManager.selectedOverlayIndex = index
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalID
            val fragment = SelfieCameraFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
