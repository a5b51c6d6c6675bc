package com.dornevik.eventapp.livetracking.models.social

import java.util.Date

/**
 * IsMe is true for the comments the current user posted, which the user may delete.
 */
data class CommentModel(
        val Id: Int = 0,
        val UserDisplayName: String? = null,
        val PostDate: Date? = null,
        val Comment: String? = null,
        val IsMe: Boolean = false
)
