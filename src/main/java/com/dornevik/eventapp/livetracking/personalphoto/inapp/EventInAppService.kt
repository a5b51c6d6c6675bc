/*
 * Declares a Retrofit interface for two POST endpoints, each returning an RxJava Observable that
 * emits an OrderModel; every argument, including the signature and purchase data, is sent as a URL
 * query parameter rather than in a request body.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp

import io.reactivex.Observable

import nl.sybelix.common.api.models.OrderModel

import retrofit2.http.POST
import retrofit2.http.Query

interface EventInAppService {
    @POST("/android/StartInAppPurchase")
    fun StartInAppPurchase(@Query("productKey") productKey: String): Observable<OrderModel>

    @POST("/android/CompleteInAppPurchase")
    fun CompleteInAppPurchase(@Query("verificationPayload") verificationPayload: String,
                              @Query("productKey") productKey: String,
                              @Query("data") data: String,
                              @Query("signature") signature: String,
                              @Query("customData") customData: String): Observable<OrderModel>
}
