package nl.sybelix.common.facebook

import java.util.Arrays

/**
 *
 * Specify the permissions you would like to request. [http://developers.facebook.com/docs/reference/login Login Permissions]
 */
// Read requests
internal val READ_PERMISSIONS: List<String> = Arrays.asList("email", "public_profile")
/**
 * Kept apart from READ_PERMISSIONS because Facebook login requests read and publish permissions
 * separately.
 */
internal val PUBLISH_PERMISSIONS: List<String> = listOf("publish_actions")
internal val FRIEND_PERMISSIONS: List<String> = listOf("user_friends")
/**
 * Each value equals its own name; being var, other code can reassign it.
 */
var EXTRA_FACEBOOK_SIGNED_UP: String = "EXTRA_FACEBOOK_SIGNED_UP"
var EXTRA_FACEBOOK_LOGGED_IN: String = "EXTRA_FACEBOOK_LOGGED_IN"
