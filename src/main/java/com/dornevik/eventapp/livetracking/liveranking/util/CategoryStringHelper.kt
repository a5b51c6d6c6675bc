/*
 * Turns a live ranking category into the label shown for a registration. Overall and gender labels
 * come from app string resources. Age and custom use the registration's own text, which must be
 * non-null whenever those categories are passed.
 */
package com.dornevik.eventapp.livetracking.liveranking.util

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory

object CategoryStringHelper {

    fun getDisplayName(category: LiveRankingCategory, registration: Registration): String = when (category) {
        LiveRankingCategory.Overall -> EventApp.getApp().getString(R.string.event_timing_results_overall)
        LiveRankingCategory.Gender -> when {
            // A null isMale falls back to the generic gender label instead of picking male or
            // female.
            registration.isMale != null -> if (registration.isMale == true) EventApp.getApp().getString(nl.sybelix.common.R.string.male) else EventApp.getApp().getString(nl.sybelix.common.R.string.female)
            else -> EventApp.getApp().getString(nl.sybelix.common.R.string.gender)
        }
        LiveRankingCategory.Age -> registration.categoryInRace!!
        LiveRankingCategory.Custom -> registration.customRanking!!
    }
}
