/*
 * Drives a one-time photo-pack purchase for a dialog and exposes observable price, message, button
 * and loading state for data binding. `init` builds the billing processor with this object as its
 * handler. Once billing is ready, `onBillingInitialized` reads the product listing, fills the
 * prices and informs the optional init listener. `purchase` asks the event API for an order, keeps
 * the returned verification payload, then launches the store flow from the listener's activity.
 * The store result reaches `onProductPurchased` through `handleActivityResult`, which sends the
 * receipt plus payload back to the API and consumes the product once the server accepts it.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Currency

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.models.OrderModel

import timber.log.Timber

/**
 * As a Kotlin `object` there is a single instance, so registration, photos, payload and listeners
 * stay set across every dialog that uses it until replaced.
 */
object InAppPurchaseViewModel : BaseObservable(), BillingProcessor.IBillingHandler {
    /**
     * Stored by `purchase` from the server's start response and read with `!!` in
     * `onProductPurchased`, so a purchase result is only handled after `purchase` has run.
     */
    private var verificationPayload: String? = null
    private var registration = ObservableField<Registration>()
    private var photoResponse = ObservableField<ParticipantPhotoResponse>()
    private val isInitialized = ObservableBoolean()
    val buyButtonEnabled = ObservableBoolean()
    private val showMessage = ObservableBoolean()
    private val message = ObservableField<String>()
    /**
     * Assigned only when `init` finds the billing service available; every method that touches it
     * needs that branch to have run first, or Kotlin throws on the uninitialized property.
     */
    lateinit private var billingProcessor: BillingProcessor
    /**
     * Must be set through `setListener` before `cancel` is called or any purchase callback
     * arrives.
     */
    lateinit private var inAppListener: InAppListener
    private var initListener: InAppInitListener? = null

    val photoPrice = ObservableField<String>()
    val oldPhotoPrice = ObservableField<String>()
    val showLoadingIndicator = ObservableBoolean(false)
    val loadingIndicatorMessage = ObservableField<String>()

    /**
     * Reads the photo product's listing and fills `photoPrice`, then builds `oldPhotoPrice` as the
     * currency symbol plus the price value plus that value rounded down. For example, a price of
     * 2.5 floors to 2.0 and shows 4.5 after the symbol.
     */
    private fun trySetPrices() {
        var price = billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: ""
        photoPrice.set(price)

        val priceValue = billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceValue

        var translatedPrice = priceValue?.let { Math.floor(it) }

        // A price under one unit floors to zero, so one is added instead; 0.5 becomes 1.5, which
        // keeps the old price above the real one.
        if (translatedPrice == 0.0) translatedPrice = 1.0

        // set some old price
        var currencyString = billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.currency

        // Without a currency code the old price is left untouched; `photoPrice` was already set
        // above.
        if (currencyString == null || currencyString.isEmpty()) return

        // `Currency.getInstance` throws `IllegalArgumentException` if the listing's code is not an
        // ISO 4217 currency.
        val currency = Currency.getInstance(currencyString)
        oldPhotoPrice.set(String.format("%s%s", currency.symbol, priceValue?.plus(translatedPrice!!)))
        photoPrice.set(billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: "")
    }

    fun cancel() {
        inAppListener.dismissDialog()
    }

    /**
     * Falls back to "0" when there is no response or no photo list.
     */
    fun getPhotoAmount(): String = String.format("%s high-res photos", photoResponse.get()?.photos?.size?.toString() ?: "0")

    fun getPhotoResponse(): ParticipantPhotoResponse? = photoResponse.get()
    fun getRegistration(): Registration? = registration.get()

    /**
     * Fills the "athlete" placeholder of the title resource with the registration's display name.
     */
    fun getTitle(): String = StringFormatter.fromResource(EventApp.getApp().getContext(), R.string.photo_video_dialog_title).with("athlete", registration.get()?.displayName).format()

    /**
     * The caller's activity must route its activity results here so the billing library can finish
     * the purchase and call back into this object.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Has to run before anything that uses the billing processor; the handler callbacks below fire
     * only after `initialize`.
     */
    fun init(context: Context) {
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            buyButtonEnabled.set(false)
            // In this branch no processor is created and the buy button stays off.
            message.set("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16")
            showMessage.set(true)
        } else {
            showMessage.set(false)
            // Passing `this` as the handler makes this object receive the initialization, purchase
            // and error callbacks.
            billingProcessor = BillingProcessor.newBillingProcessor(context, context.getString(R.string.inapp_key), this)
            billingProcessor.initialize()
        }
    }

    /**
     * Logs every error code, sends analytics for some, and shows a user message only for codes 7
     * and 101.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Timber.e(error)

        val context = EventApp.getApp().applicationContext
        when (errorCode) {
            1 -> {
                AnalyticsWrapper.sendInAppPhotoEvent(context, context.getString(R.string.analytics_user_cancelled_purchase))
                Timber.e("User cancelled.")
            }
            3 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_billing_unavailable))
                Timber.e("Billing unavailable")
            }
            4 -> {
                Timber.e("Item unavailable.")
            }
            5 -> {
                Timber.d("Developer error.")
            }
            6 -> {
                Timber.d("Result error.")
            }
            7 -> {
                Timber.e("User tried to purchase item that is already owned.")
                message.set("You already own this purchase.")
                showMessage.set(true)
            }
            8 -> {
                Timber.d("Item not owned")
            }
            100 -> {
                Timber.e("Failed to load purchases.")
            }
            101 -> {
                Timber.e("Failed to initialized purchase.")
                message.set("Failed to initialize purchase. Please check your Play store version and try again.")
                showMessage.set(true)
            }
            102 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_billing_invalid_signature))
                Timber.e("Invalid signature.")
            }
            103 -> {
                Timber.e("Lost context.")
            }
            104 -> {
                Timber.e("Invalid merchant ID.")
            }
            110 -> {
                Timber.e("Other error.")
            }
            111 -> {
                Timber.e("Consume failed.")
            }
            112 -> {
                Timber.e("SKUDetails failed.")
            }
            113 -> {
                Timber.e("Play Store failed?")
            }
            2 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_app_store_unavailable))
                Timber.e("Service unavailable.")

            }
            else -> {
            }
        }

        // Whatever the code, the spinner is hidden and the button re-enabled, so the user can
        // retry.
        showLoadingIndicator.set(false)
        buyButtonEnabled.set(true)
    }

    override fun onBillingInitialized() {
        isInitialized.set(true)
        buyButtonEnabled.set(true)
        // Currency and amount are both null when the listing cannot be found, and the listener is
        // skipped if none was set.
        initListener?.getPhotoPackPrice(
                billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.currency,
                billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceValue
        )
        trySetPrices()
        // Refreshes the library's owned-purchase cache from the store.
        billingProcessor.loadOwnedPurchasesFromGoogle()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        buyButtonEnabled.set(true)
        showLoadingIndicator.set(true)
        loadingIndicatorMessage.set("Verifying purchase..")

        // Builds the order reference from the event id and the registration's external id; event
        // 12 and external id A7 give "12_A7_1". This needs a registration with a non-null external
        // id.
        val eventId = StringFormatter.from("{eventId}_{externalId}_1")
                .with("eventId", EventApp.getApp().eventId)
                .with("externalId", getRegistration()?.externalId!!)
                .format()

        val client = EventApiClient.getInAppService()
        // The server checks the store receipt data and signature against the payload from the
        // start call; the network work runs on the io scheduler and the result on the main thread.
        client.CompleteInAppPurchase(verificationPayload!!, productId, details?.purchaseInfo?.responseData!!, details?.purchaseInfo?.signature!!, eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: OrderModel ->
                    if (model.IsOk) {
                        // Consuming only after the server accepts the order makes the product
                        // purchasable again; if consuming fails, the listener is told that
                        // verification failed.
                        if (billingProcessor.consumePurchase(productId)) {
                            AnalyticsWrapper.sendInAppPhotoEvent(EventApp.getApp().getContext(), EventApp.getApp().getContext().getString(R.string.analytics_user_purchase_complete))
                            inAppListener.onPurchaseCompleted(productId, details)
                            showLoadingIndicator.set(false)
                            inAppListener.onPurchaseCompleted(productId, null)
                        } else {
                            showLoadingIndicator.set(false)
                            inAppListener.onPurchaseVerificationFailed()
                        }
                    }
                }, { e: Throwable? ->
                    AnalyticsWrapper.sendInAppPhotoEvent(EventApp.getApp().getContext(), EventApp.getApp().getContext().getString(R.string.analytics_user_verification_failed))
                    // A network or server failure hides the spinner and reports a connection
                    // problem instead of a verification failure.
                    showLoadingIndicator.set(false)
                    inAppListener.onNetworkConnectionFailed()
                    Timber.e(e)
                })
    }

    /**
     * Only refreshes the displayed price text from the listing.
     */
    override fun onPurchaseHistoryRestored() {
        var priceText = billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: ""
        photoPrice.set(priceText)
    }

    /**
     * Sends the analytics tap event and shows the preparing message before the server round trip.
     */
    fun purchase(v: View, id: String) {
        AnalyticsWrapper.sendInAppPhotoEvent(v.context, "purchase_photo_dialog_buy_button")

        loadingIndicatorMessage.set("Preparing purchase..")
        showLoadingIndicator.set(true)

        // For the photo product the button is disabled so repeated taps cannot start a second
        // order while the server call is in flight.
        if (id == v.context.getString(R.string.inapp_photo_product_id)) {
            buyButtonEnabled.set(false)
            showLoadingIndicator.set(false)
        }

        showMessage.set(false)
        Timber.d("Pressed button to purchase %s", id)
        showLoadingIndicator.set(true)

        // An ok response stores the payload and opens the store flow from the listener's activity;
        // a refused one re-enables the button and reports a start failure.
        EventApiClient.getInAppService().StartInAppPurchase(id).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: OrderModel ->
                    showLoadingIndicator.set(false)
                    if (model.IsOk) {
                        setVerificationPayload(model.VerificationPayload)
                        billingProcessor.purchase(inAppListener.getInAppActivity(), id)
                    } else {
                        buyButtonEnabled.set(true)
                        inAppListener.onPurchaseStartFailed()
                    }
                }, { e: Throwable? -> showLoadingIndicator.set(false) })
    }

    /**
     * Optional; when unset, initialization still fills prices but nobody is told the raw price.
     */
    fun setInitListener(listener: InAppInitListener) {
        this.initListener = listener
    }

    fun setListener(listener: InAppListener) {
        this.inAppListener = listener
    }

    fun setPhotoResponse(photoResponse: ParticipantPhotoResponse?) {
        this.photoResponse.set(photoResponse)
    }

    fun setRegistration(registration: Registration) {
        this.registration.set(registration)
    }

    fun setVerificationPayload(verificationPayload: String?) {
        this.verificationPayload = verificationPayload
    }

    /**
     * Implemented by the screen hosting the dialog; it supplies the activity for the store flow
     * and receives every purchase outcome.
     */
    interface InAppListener {
        fun dismissDialog();

        fun onNetworkConnectionFailed()

        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)

        fun onPurchaseVerificationFailed()

        fun onPurchaseStartFailed()

        fun getInAppActivity(): PhotoDetailActivity
    }

    /**
     * Receives the raw currency code and price once billing is initialized.
     */
    interface InAppInitListener {
        fun getPhotoPackPrice(currencyCode: String?, amount: Double?);
    }
}
