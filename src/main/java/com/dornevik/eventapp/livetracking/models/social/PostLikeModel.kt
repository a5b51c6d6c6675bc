package com.dornevik.eventapp.livetracking.models.social

import java.util.Date

/**
 * Like is false to take a like back.
 */
data class PostLikeModel(
        val Like: Boolean,
        val PostDate: Date
)
