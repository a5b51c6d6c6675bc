/*
 * Wraps one registration as a list row and exposes its name, bib label and picture; without a
 * registration the name and picture are null and the label reads "Bib null".
 */
package com.dornevik.eventapp.livetracking.elite.viewmodel

import androidx.databinding.BaseObservable
import com.dornevik.eventapp.api.models.Registration

class EliteItemViewModel(val registration: Registration? = null) : BaseObservable() {

    fun getDisplayName(): String? {
        return registration?.displayName
    }

    fun getBibTag(): String {
        return "Bib " + registration?.bibtag
    }

    fun getProfilePic(): String? {
        return registration?.profilePic
    }
}
