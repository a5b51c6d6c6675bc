package com.dornevik.eventapp.selfies.sharing

/**
 * The apps a selfie can be shared to directly; toString() is the app's package id, and none shares
 * through the system chooser.
 */
enum class SharePackage(private val packageId: String) {
    whatsapp("com.whatsapp"),
    instagram("com.instagram.android"),
    twitter("com.twitter.android"),
    none("");

    override fun toString(): String = packageId
}
