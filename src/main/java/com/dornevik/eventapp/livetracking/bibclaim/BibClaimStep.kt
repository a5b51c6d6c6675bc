/*
 * Lists the bib-claim steps in order, each with a number and a fresh fragment to show it. The
 * number maps back to a step through fromInt. The step travels in a Parcel by its constant name,
 * so the CREATOR relies on the names staying the same.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.os.Parcel
import android.os.Parcelable
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimGpsFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPhotoFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPrivacyFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibNumberFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.SocialSharesFragment

enum class BibClaimStep(val value: Int) : Parcelable {
    bibNumber(0), GPS(1), SocialShares(2), Privacy(3), ProfilePhoto(4);

    /**
     * The getter builds a new fragment instance on every access; nothing is cached.
     */
    val fragment: BibClaimBaseFragment
        get() = when (this) {
            bibNumber ->
                BibNumberFragment()
            GPS ->
                BibClaimGpsFragment()
            SocialShares ->
                SocialSharesFragment()
            Privacy ->
                BibClaimPrivacyFragment()
            ProfilePhoto ->
                BibClaimPhotoFragment()
        }

    override fun describeContents(): Int = 0
    /**
     * Only the constant's name is written; value is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(this.name)

    companion object {
        // Numbers outside 0 to 4 give null rather than throwing.
        fun fromInt(value: Int): BibClaimStep? {
            return when (value) {
                0 -> bibNumber
                1 -> GPS
                2 -> SocialShares
                3 -> Privacy
                4 -> ProfilePhoto
                else -> null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BibClaimStep> = object : Parcelable.Creator<BibClaimStep> {
            override fun createFromParcel(source: Parcel): BibClaimStep {
                // valueOf needs the exact constant name written by writeToParcel, so renaming a
                // constant breaks reading any Parcel written under the old name.
                return BibClaimStep.valueOf(source.readString());
            }

            override fun newArray(size: Int) = arrayOfNulls<BibClaimStep>(size)
        }
    }
}
