/*
 * Shows a purchase dialog for a photo and receives the purchase callbacks from the shared
 * InAppPurchaseViewModel object. On creation, the dialog gives that object the registration, the
 * photo and itself as listener, then calls init with the host activity. Success tells the activity
 * and closes the dialog. A verification failure opens a second alert on top, and a network failure
 * only shows a toast, so the dialog stays open in both cases.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.view

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.anjlab.android.iab.v3.TransactionDetails
import com.dornevik.eventapp.R as AppR
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.databinding.PhotoInappPurchaseDialogBinding
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel

import nl.sybelix.common.AnalyticsWrapper

class InAppPurchaseDialog(private val activity: PhotoDetailActivity, private val registration: Registration,
                          private val photoResponse: ParticipantPhotoResponse?) : AlertDialog(activity),
        InAppPurchaseViewModel.InAppListener {

    override fun onPurchaseStartFailed() {}

    /**
     * Builds a separate AlertDialog, so the purchase dialog stays open underneath it until the
     * user closes it.
     */
    override fun onPurchaseVerificationFailed() {
        val dialog = AlertDialog.Builder(activity).create()
        dialog.setTitle("Verification failed")
        dialog.setMessage("Could not verify your purchase. Please contact support.")
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", { _, _ -> dialog.dismiss() })
        dialog.show()
    }

    /**
     * Informs the activity before dismissing, so the activity can react while the dialog is still
     * attached.
     */
    override fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {
        Toast.makeText(activity, "Purchase completed!", Toast.LENGTH_LONG).show()
        activity.purchaseCompleted()
        dismiss()
    }

    override fun onNetworkConnectionFailed() {
        Toast.makeText(activity, "Could not reach the Play Store. Check your network connection and try again.",
                Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends the cancel analytics event before dismissing, because after dismiss the dialog's
     * context may no longer be attached to a shown window.
     */
    override fun dismissDialog() {
        AnalyticsWrapper.sendInAppPhotoEvent(this.context,"purchase_photo_dialog_cancel_button")
        this.dismiss()
    }

    /**
     * Lets the view model reach the host activity through the listener, without holding it
     * directly.
     */
    override fun getInAppActivity(): PhotoDetailActivity {
        return activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsWrapper.reportStartScreen(activity, "PhotoVideo - purchase photo dialog")
        val width = activity.resources.displayMetrics.widthPixels
        // Gives a dialog width of 90% of the screen width, for example 1080 px becomes 972 px
        // after truncation.
        val dialogWindowWidth = (width * 0.9).toInt()
        var viewDataBinding: PhotoInappPurchaseDialogBinding = DataBindingUtil
                .inflate(LayoutInflater.from(activity), R.layout.photo_inapp_purchase_dialog, null, false)
        // InAppPurchaseViewModel is an object, so every dialog shares it. Each new dialog sets the
        // registration, photo and listener again before calling init.
        viewDataBinding.viewModel = InAppPurchaseViewModel
        viewDataBinding.viewModel!!.setRegistration(this.registration)
        viewDataBinding.viewModel!!.setPhotoResponse(this.photoResponse)
        viewDataBinding.viewModel!!.setListener(this)
        viewDataBinding.viewModel!!.init(activity)
        this.setContentView(viewDataBinding.root)
        // Runs after setContentView, so the fixed width and content height replace the default
        // dialog window size.
        window?.setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT)

        // The lookup only works after setContentView. The !! throws if the layout has no view with
        // this id.
        val oldPriceText: TextView = findViewById<TextView>(AppR.id.photoDialogOldPriceText)!!
        // The OR keeps the existing paint flags and adds strike-through, so the old price is shown
        // crossed out.
        val oldPriceTextPaintFlags = oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        oldPriceText.paintFlags = oldPriceTextPaintFlags
    }
}
