/*
 * Shows the selfie just taken with a swipeable overlay pager on top, and lets the user confirm one
 * overlay before moving on to sharing. Input arrives through SelfieDataManager: newInstance writes
 * the picture, overlay index, time and external ID there, and onCreateView reads them back into
 * fields. onViewCreated wires the buttons and the pager, then fetches the event's overlays and, in
 * personalized flows, a personal overlay image. The slider and pager stay in step through
 * onSelectImageListener and the page-change listener. Network work is cancelled or disposed in
 * onDestroyView.
 */
package com.dornevik.eventapp.selfies.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.selfie.EventMediaModel
import com.dornevik.eventapp.api.models.selfie.ParticipantSelfieOverlayResponse
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.selfies.MmtImageSlider
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.selfies.SelfieDataManager
import com.dornevik.eventapp.selfies.SelfiePagerAdapter
import com.dornevik.eventapp.selfies.utils.BitMapUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import retrofit2.Call
import timber.log.Timber

/**
 * Implements the slider's selection callback, so tapping a slider item scrolls the overlay pager
 * to the same index.
 */
class SelfieConfirmFragment : BaseFragment(), MmtImageSlider.OnSelectOverlayImageListener {
    private var loadOverlayCall: Call<EventMediaModel>? = null
    private var loadPersonalizedSelfieOverlayCall: Observable<ParticipantSelfieOverlayResponse>? = null
    private var personalizedOverlayDisposable: Disposable? = null
    private var mFile: File? = null
    /**
     * Index into the filtered overlay list; -1 means no preselection, so loadSelfieOverlays skips
     * the initial page jump.
     */
    private var mIndexSelectedOverlay: Int = 0
    private var mTime: Long = 0
    /**
     * Non-null switches the screen to personalized mode: only data overlays are offered and a
     * personal overlay image is fetched.
     */
    private var externalId: String? = null


    private var mAdapter: SelfiePagerAdapter? = null

    /**
     * Enqueues the overlay request and then starts the personalized overlay load right away, so
     * both run at once; requires EventApp's eventId to be non-null.
     */
    private fun loadSelfieOverlays() {
        loadOverlayCall = EventApiClient.getEventMediaService().getSelfieOverlaysForEvent(EventApp.getApp().eventId!!)
        loadOverlayCall!!.enqueue(object : ApiCallback<EventMediaModel>() {
            override fun onSuccess(eventMediaItem: EventMediaModel) {
                eventMediaItem.items?.let {
                    // Plain selfies get only non-data overlays and personalized ones only data
                    // overlays. For items [A(data), B, C], a plain flow shows [B, C], so indices
                    // refer to the filtered list, not the server's list.
                    if (externalId == null) {
                        mAdapter = SelfiePagerAdapter(it.filter { item -> !item.isDataOverlay })
                        // The slider gets the same filtered list as the adapter, so a position
                        // means the same overlay in both.
                        view?.findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(this@SelfieConfirmFragment, it.filter { item -> !item.isDataOverlay }, mIndexSelectedOverlay)
                    } else {
                        mAdapter = SelfiePagerAdapter(eventMediaItem.items!!.filter { it.isDataOverlay })
                        view?.findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(this@SelfieConfirmFragment, eventMediaItem.items!!.filter { it.isDataOverlay }, mIndexSelectedOverlay)
                    }
                    view?.findViewById<ViewPager>(R.id.overlayViewPager)?.adapter = mAdapter

                    // Restores the stored overlay by scrolling the pager; it must run after the
                    // adapter is attached, or there are no pages to move to.
                    if (mIndexSelectedOverlay != -1) {

                        onSelectImageListener(mIndexSelectedOverlay)
                    }
                }

            }

            // Only logged. The pager then stays empty, and confirm finds no tagged page and shows
            // the no-internet toast.
            override fun onFailure(error: Throwable) {
                Timber.e(error)
            }
        })
        tryLoadPersonalizedOverlay()
    }

    private fun onBackButtonClick() {
        activity?.onBackPressed()
    }

    private fun onConfirmButtonClick() {

        context?.let {
            AnalyticsWrapper.sendButtonPressEvent(it,
                    SelfieDataManager.analyticsTagForButtonpress + "camera_confirm")
        }

        // Each overlay page is tagged with its index in the slider
        val view = view?.findViewById<ViewPager>(R.id.overlayViewPager)?.findViewWithTag<View>(view?.findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.selectedOverlayIndex)
        // If no page carries the selected index as its tag, because overlays have not loaded or
        // failed, the toast branch runs instead of sharing.
        view?.let {
            // The overlay bitmap is taken from the page's displayed drawable, so the overlay image
            // must already be shown.
            showShareFragment(BitMapUtils.drawableToBitmap(view.findViewById<ImageView>(R.id.image_view).drawable), mTime)
        } ?: run {
            Toast.makeText(activity, getString(R.string.selfie_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Raises the pager and back button above the photo in drawing order, so overlays draw over the
     * picture; page swipes are reported back to the slider.
     */
    private fun setupViewPager() {
        requireView().findViewById<ViewGroup>(R.id.overlayViewPager)?.bringToFront()
        requireView().findViewById<ImageView>(R.id.backButton)?.bringToFront()

        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                view?.findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.onOverlaySelected(position)
            }
        })
    }

    /**
     * Does nothing without a picture file. It passes the slider's current index rather than the
     * stored one, so the user's last choice goes to the share screen; the bitmap must be non-null.
     */
    private fun showShareFragment(bitmap: Bitmap?, time: Long) {
        val file = mFile ?: return
        activityListener.replaceFragment(R.id.selfieFragmentContainer, SelfieShareFragment.newInstance(file, bitmap!!, requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)!!.selectedOverlayIndex, time, externalId), true)
    }

    /**
     * A cached personalized overlay takes precedence, and its stored URL is loaded without a
     * network request. Otherwise, only in personalized flows, the overlay link is fetched on an IO
     * thread and loaded into the image view on the main thread.
     */
    private fun tryLoadPersonalizedOverlay() {
        if (SelfieDataManager.personalizedOverlay != null) {
            Timber.d("Loading lazy personalizedOverlay!")
            Glide.with(context!!)
                    .load(SelfieDataManager.personalizedOverlayUrl)
                    .apply(RequestOptions().centerInside())
                    .into((view?.findViewById(R.id.confirmDataOverlayImageView) as ImageView?)!!)

        } else if (externalId != null) {
            loadPersonalizedSelfieOverlayCall = EventApiClient.getLiveService().getPersonalizedSelfieOverlays(EventApp.getApp().eventId, externalId)
            // Disposes any earlier subscription, so only the latest request can write into the
            // image view.
            personalizedOverlayDisposable?.dispose()
            personalizedOverlayDisposable = loadPersonalizedSelfieOverlayCall!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // A response without a link leaves the overlay image view unchanged.
                        it.linkUrl?.let {
                            Glide.with(context!!)
                                    .load(it)
                                    .apply(RequestOptions().centerInside())
                                    .into((view?.findViewById(R.id.confirmDataOverlayImageView) as ImageView?)!!)
                        }
                    }, { error -> Timber.e(error) })
        }
    }

    /**
     * arguments is an empty Bundle set by newInstance, so the values are read back from
     * SelfieDataManager only when it is present.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            mFile = SelfieDataManager.pictureTaken

            mIndexSelectedOverlay = SelfieDataManager.selectedOverlayIndex
            mTime = SelfieDataManager.time
            externalId = SelfieDataManager.externalID
        }
        return inflater.inflate(R.layout.fragment_selfie_confirm, container, false)
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    /**
     * Stops the in-flight overlay request and the personalized subscription once the view is torn
     * down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadOverlayCall?.cancel()
        personalizedOverlayDisposable?.dispose()
    }

    override fun getActionBarTitle(): String {
        return ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.confirmImageView).setOnClickListener { onConfirmButtonClick() }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackButtonClick() }

        // Listeners and the pager are set up before the load, so the page-change listener is
        // already attached when the loaded overlays first select a page.
        setupViewPager()
        loadSelfieOverlays()

        requireView().findViewById<ImageView>(R.id.confirmImageView)?.setImageResource(R.drawable.confirm)

        requireView().findViewById<ImageView>(R.id.pictureTaken)?.visibility = View.VISIBLE

        // Without a stored picture, the screen still shows overlays but skips loading the photo
        // and the screen-start analytics event.
        if (mFile == null) return

        Glide.with(context!!).load(mFile).into(requireView().findViewById<ImageView>(R.id.pictureTaken))

        AnalyticsWrapper.reportStartScreen(activity, SelfieDataManager.analyticsTagForScreenStart + "confirm")
    }

    /**
     * Re-enters full screen each time the fragment resumes; the cast requires the host to be a
     * SelfieActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as SelfieActivity?)?.toggleFullScreen(true)
    }

    /**
     * The animated scroll fires onPageSelected, which passes the new position back to the slider.
     */
    override fun onSelectImageListener(selectedOverlayIndex: Int) {
        view?.findViewById<ViewPager>(R.id.overlayViewPager)?.setCurrentItem(selectedOverlayIndex, true)
    }


    companion object {

        /**
         * Input goes into SelfieDataManager, not into the Bundle, so creating another instance
         * overwrites the values any earlier instance would read.
         */
        fun newInstance(file: File?, selectedOverlayIndex: Int, time: Long, externalId: String?): SelfieConfirmFragment {
            val fragment = SelfieConfirmFragment()

            SelfieDataManager.pictureTaken = file
            SelfieDataManager.selectedOverlayIndex = selectedOverlayIndex
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalId

            fragment.arguments = Bundle()

            return fragment
        }
    }
}
