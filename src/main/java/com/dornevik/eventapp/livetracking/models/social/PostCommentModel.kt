/*
 * Holds a comment's date, the poster's display name and its text.
 */
package com.dornevik.eventapp.livetracking.models.social

import java.util.Date

data class PostCommentModel(
        val PostDate: Date,
        val UserDisplayName: String?,
        val Comment: String?
)
