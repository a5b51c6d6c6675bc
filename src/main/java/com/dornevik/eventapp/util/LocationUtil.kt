/*
 * Fetches the device's last known location from the fused location provider and passes it to a
 * caller's listener.
 */
package com.dornevik.eventapp.util

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.dornevik.eventapp.EventApp
import timber.log.Timber

class LocationUtil{

    /**
     * One provider client per instance, built from the application object.
     */
    private var fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(EventApp.getApp())

    /**
     * No permission check happens here, so callers must already hold location permission before
     * calling.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(listener: OnSuccessListener<Location>) {
        val task: Task<Location> = fusedLocationClient.lastLocation
        task.addOnSuccessListener(listener)
        // On failure the error is logged and the listener gets null, as when no fix is cached.
        task.addOnFailureListener { Timber.e(it); listener.onSuccess(null) }
    }
}
