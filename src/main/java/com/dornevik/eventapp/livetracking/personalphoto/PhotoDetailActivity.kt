/*
 * Shows an event participant's personal photos in a swipeable pager with tabs, lets the user share
 * the current photo, and offers an in-app purchase when the photo pack is locked. onCreate reads
 * the navigation arguments. It then builds the pager from the passed photo response, or starts the
 * photo service and builds the pager when that service's callback delivers photos. photoModel,
 * adapter and the tab layout are shared state: configureViewPager and purchaseCompleted both set
 * the adapter before setTabLayoutCustomViews reads it. Tapping a photo toggles immersive
 * fullscreen, and sharing waits for storage permission, resuming from the permission callback.
 */
package com.dornevik.eventapp.livetracking.personalphoto

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.PhotoVideoAvailability
import com.dornevik.eventapp.livetracking.personalphoto.inapp.view.InAppPurchaseDialog
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel

import java.util.Currency

import kotlinx.android.synthetic.main.activity_photo_detail.*

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.PermissionsManager

import timber.log.Timber

/**
 * Acts as a page-change listener on its own pager and as the adapter's BigPhotoListener, which
 * receives photo taps.
 */
class PhotoDetailActivity: BaseActivity(),
        ViewPager.OnPageChangeListener,
        BigPhotoViewPagerAdapter.BigPhotoListener {

    /**
     * Decor view system UI flags saved by hideSystemUI, so showSystemUI restores exactly the state
     * from before fullscreen.
     */
    private var defaultUiVisibility : Int = 0
    /**
     * Fullscreen state; onClick passes its negation to toggleFullscreen, so each tap flips it.
     */
    private var systemUiHidden : Boolean = false
    /**
     * Null until the launch arguments or the photo service supply a response; setInAppView reads
     * its availability, so a null model hides the purchase bar.
     */
    private var photoModel: ParticipantPhotoResponse? = null
    private var adapter: BigPhotoViewPagerAdapter? = null
    /**
     * Set when share work starts and cleared in both ShareImageHelper callbacks, so repeated share
     * taps don't start a second image job.
     */
    private var currentlyCreatingShareableImage = false
    private var registration: Registration? = null
    /**
     * Page to open first; -1 keeps the pager on its default first page.
     */
    private var clickedIndex: Int = -1
    /**
     * When true, back goes to the participant detail screen instead of the default back behavior.
     */
    private var comingFromNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_detail)
        // Must run before the branch below, which reads photoModel and registration from the
        // arguments.
        getArgs()


        AnalyticsWrapper.reportStartScreen(this, "PhotoVideo - photo detail")

       // The passed response is used only when it holds at least one photo; an absent or empty
       // list makes the service fetch the photos, and configureViewPager then runs from its
       // callback.
       if (photoModel != null && photoModel?.photos != null &&
               !photoModel!!.photos.isNullOrEmpty()) {
           configureViewPager(photoModel!!)

       } else {
           val photoVideoApi = PersonalPhotoApiService.getInstance()
           photoVideoApi.start(registration, object : PersonalPhotoApiService.photoVideoCheckerInterface {
               override fun photosUpdated(response: ParticipantPhotoResponse) {
                   // Replacing photoModel here lets setInAppView and later calls see the fetched
                   // data.
                   photoModel = response
                   configureViewPager(response)
               }
           })
       }


        // This listener only reports the selected index to analytics; configureViewPager adds the
        // activity itself as a second listener, which sets the title.
        photoViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                AnalyticsWrapper.sendButtonPressEvent(this@PhotoDetailActivity, "photo_video_detail_photo_selected", position.toLong())
            }
        })

        window.setBackgroundDrawable(ColorDrawable(resources.getColor(nl.sybelix.common.R.color.app_black)))

        // setup the text views and pricing
        setInAppView()
    }

    private fun getArgs() {
        // Each call parses the intent extras again; index arrives as -1 when startActivity was
        // given null.
        registration = PhotoDetailActivityArgs.fromBundle(intent.extras).registration
        photoModel = PhotoDetailActivityArgs.fromBundle(intent.extras).photoResponse
        clickedIndex = PhotoDetailActivityArgs.fromBundle(intent.extras).index
        comingFromNotification = PhotoDetailActivityArgs.fromBundle(intent.extras).comingFromNotification
    }

    private fun configureViewPager(response: ParticipantPhotoResponse) {
        // Must be assigned before setTabLayoutCustomViews, which dereferences it with !!.
        adapter = BigPhotoViewPagerAdapter(this, response)

        // Keeps up to six pages on each side of the current one alive, so nearby swipes don't
        // rebuild them.
        photoViewPager?.offscreenPageLimit = 6
        photoViewPager?.addOnPageChangeListener(this)
        photoViewPager?.adapter = adapter

        // setupWithViewPager creates the tabs from the adapter's pages, so the custom tab views
        // are applied only after it.
        photoTabLayout?.setupWithViewPager(photoViewPager)
        setTabLayoutCustomViews()

        // A negative-one index leaves the pager on its first page. startActivity replaces a null
        // index with -1, which opens the first page.
        if (clickedIndex != -1)
            photoViewPager?.currentItem = clickedIndex
    }

    private fun setInAppView() {
        // Only a Locked model shows the purchase bar; any other status, or a null model, hides it.
        if (photoModel?.availabilityStatus == PhotoVideoAvailability.Locked) {
            InAppPurchaseViewModel.setInitListener(object : InAppPurchaseViewModel.InAppInitListener {
                // price is passed to Currency.getInstance as a currency code, and priceValue is
                // the amount shown.
                override fun getPhotoPackPrice(price: String?, priceValue: Double?) {
                    if(price == null && priceValue == null){
                        photoInAppView.visibility = View.GONE
                    } else {
                        // begin by invented an old price and stricken text
                        val oldDoublePrice = if (priceValue != null) Math.floor(priceValue) else null
                        // Worked example: priceValue 3.0 floors to 3.0, so the struck-through old
                        // price is 3.0 + 3.0 = 6.0; priceValue 0.5 floors to 0.0, the multiplier
                        // becomes 1.0, and the old price is 1.5.
                        val multiplier = if (oldDoublePrice == 0.0) 1.0 else oldDoublePrice
                        val locale = Currency.getInstance(price)

                        // Both texts are the currency symbol followed by the Double's plain string
                        // form, with no rounding or locale formatting.
                        photoOldPriceText.text = String.format("%s%s", locale.symbol, priceValue?.plus(multiplier!!))
                        photoDiscountedPriceText.text = String.format("%s%s", locale.symbol, priceValue)
                    }
                }
            })

            // The price listener above is already registered when init is called with this
            // activity.
            InAppPurchaseViewModel.init(this)
            photoInAppView.visibility = View.VISIBLE
            photoInAppView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The dialog takes its registration from the service singleton rather than
                    // this activity's registration field, and receives the current photoModel.
                    InAppPurchaseDialog(
                            this@PhotoDetailActivity,
                            PersonalPhotoApiService.getInstance().registration,
                            photoModel
                    ).show()
                }
            })
            // add the strike through to the old price
            photoOldPriceText.paintFlags = photoOldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else photoInAppView.visibility = View.GONE

    }

    private fun setTabLayoutCustomViews() {
        // Replaces each tab's view with the adapter's view for the same position, skipping tabs
        // the layout returns as null.
        for (x in 0 until photoTabLayout!!.tabCount) {
            val tab = photoTabLayout!!.getTabAt(x)
            if (tab != null)
                tab.customView = adapter!!.getTabView(x)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Sets the activity title to the adapter's title for the newly selected page.
        title = adapter?.getPageTitle(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.shared_share_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The listener is attached each time the menu is prepared; returning false leaves the item
        // to normal menu dispatch as well.
        menu.findItem(R.id.action_share).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                AnalyticsWrapper.sendButtonPressEvent(this@PhotoDetailActivity, "photo_video_share_photo")
                AnalyticsWrapper.sendButtonPressEvent(this@PhotoDetailActivity, "personalphoto_share_other")
                PermissionsManager.resetAskingForPermissions()

                tryShareImage()

                return false
            }
        })

        return super.onPrepareOptionsMenu(menu)
    }


    private fun tryShareImage() {
        // Without storage permission it requests it and returns; onRequestPermissionsResult calls
        // this method again once WRITE_EXTERNAL_STORAGE is granted.
        if (!PermissionsManager.hasStoragePermissions(this)) {
            PermissionsManager.requestStoragePermissions(this)
            return
        }

        // Only create a shareable image if the current task isn't already doing that
        if (currentlyCreatingShareableImage) return else currentlyCreatingShareableImage = true

        // Cancelling this dialog does not clear currentlyCreatingShareableImage; only a
        // ShareImageHelper callback does.
        val progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.photo_video_creating_sharable_image), true)
        progressDialog?.setCancelable(true)

        // Shares the URL of the page currently shown in the pager.
        ShareImageHelper.shareItem(this, adapter!!.getUrl(photoViewPager!!.currentItem), object : ShareImageHelper.ShareImageListener{
            override fun onProgressComplete() {
                currentlyCreatingShareableImage = false

                if (progressDialog != null)
                    progressDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                currentlyCreatingShareableImage = false
                if (progressDialog != null)
                    progressDialog.dismiss()
            }

        })
    }


    /**
     * Called after a purchase: it restarts the photo service and, on the next response, refreshes
     * the purchase bar, the pager data and the tab views.
     */
    fun purchaseCompleted() {
        // The running service is stopped before being started again with its own stored
        // registration.
        PersonalPhotoApiService.getInstance().stop()
        val photoVideoApi = PersonalPhotoApiService.getInstance()
        photoVideoApi.start(PersonalPhotoApiService.getInstance().registration, object : PersonalPhotoApiService.photoVideoCheckerInterface {
            override fun photosUpdated(response: ParticipantPhotoResponse) {
                photoModel = response
                setInAppView()

                // An existing adapter gets the new data and its tabs are rebuilt; otherwise a new
                // adapter is created from the response. Either way the custom tab views are
                // reapplied below.
                if(adapter != null){
                    adapter!!.setData(photoModel)

                    photoTabLayout?.setupWithViewPager(photoViewPager)
                } else {
                    if(photoModel != null)
                        adapter = BigPhotoViewPagerAdapter(this@PhotoDetailActivity, photoModel)
                    photoViewPager?.adapter = adapter
                }
                setTabLayoutCustomViews()
            }
        })
    }


    /**
     * A tap on any photo toggles fullscreen, whatever its position.
     */
    override fun onClick(position: Int) {
        toggleFullscreen(!systemUiHidden)
    }

    private fun toggleFullscreen(enterFullscreen: Boolean) {
        Timber.d(String.format("toggleFullscreen (%s)", enterFullscreen))

        // Jelly Bean and newer use the decor view's system UI flags; older versions fall back to
        // the window fullscreen flag.
        if (enterFullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                hideSystemUI()
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            // The tabs and action bar are hidden along with the system bars, and shown again on
            // exit.
            photoTabLayout?.visibility = View.GONE
            supportActionBar?.hide()

            systemUiHidden = true
            AnalyticsWrapper.sendButtonPressEvent(this, "photo_video_detail_fullscreen_enter")

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showSystemUI()
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            photoTabLayout?.visibility = View.VISIBLE
            supportActionBar?.show()

            systemUiHidden = false
            AnalyticsWrapper.sendButtonPressEvent(this, "photo_video_detail_fullscreen_exit")
        }
    }

    /**
     * Hides system bars: navigation bar and status bar.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun hideSystemUI() {
        // Saves the current flags first so showSystemUI can restore them.
        defaultUiVisibility = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        // With SYSTEM_UI_FLAG_IMMERSIVE the bars stay hidden during interaction
                        // and come back on an edge swipe.
                        View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    /**
     * Shows system bars: navigation bar and status bar.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun showSystemUI() {
        // Restores the flags saved by the most recent hideSystemUI call.
        window.decorView.systemUiVisibility = defaultUiVisibility
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the purchase view model.
        InAppPurchaseViewModel.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is read at the same index as permissions, and a share is retried only when
        // write storage permission was granted.
        for (i in permissions.indices) {
            val permission = permissions[i]
            val grantResult = grantResults[i]
            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED)
                tryShareImage()
        }
    }

    override fun onBackPressed() {
        // A notification launch goes to the participant detail screen for this registration, which
        // must be non-null here.
        if(comingFromNotification)
            MainActivity.startParticipantDetailFragment(this, registration!!)
        else
            super.onBackPressed()

    }

    override fun onDestroy() {
        // Stops the photo service started in onCreate or purchaseCompleted before the activity
        // goes away.
        PersonalPhotoApiService.getInstance().stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Packs the arguments into a bundle, storing a null index as -1 so the pager opens its
         * first page.
         */
        fun startActivity(activity: Activity?, registration: Registration, index: Int?,
                          response: ParticipantPhotoResponse?, comingFromNotification: Boolean) {
            val builder = PhotoDetailActivityArgs.Builder(registration)
            builder.setIndex(index ?: -1)
            builder.setPhotoResponse(response)
            builder.setComingFromNotification(comingFromNotification)
            val bundle : Bundle = builder.build().toBundle()
            // A null activity makes this a no-op. From a notification the activity may host no
            // nav graph, so the screen is started directly.
            activity?.let {
                if(comingFromNotification)
                    it.startActivity(Intent(it, PhotoDetailActivity::class.java).putExtras(bundle))
                else
                    Navigation.findNavController(it, R.id.nav_host).navigate(R.id.action_participantDetailFragment_to_photoDetailActivity, bundle)
            }


        }
    }

}
