package com.dornevik.eventapp.livetracking.models.social

/**
 * Likes, followers and comments of one participant.
 */
data class SocialResponse(
        val Comments: List<CommentModel>? = null,
        val LikeCount: Int = 0,
        val FollowerCount: Int = 0,
        val LikedByMe: Boolean = false
)
