package nl.sybelix.common.facebook

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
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
@JvmField var EXTRA_FACEBOOK_LOGGED_IN: String = "EXTRA_FACEBOOK_LOGGED_IN"

/** Facebook sign-in for the app: each login's outcome goes to the callback given for it. */
object FacebookWrapper {
    private val callbackManager = CallbackManager.Factory.create()

    fun logInWithReadPermissions(activity: Activity?, callback: FacebookCallback<LoginResult>) {
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS)
    }

    fun logInWithPublishPermissions(activity: Activity?, callback: FacebookCallback<LoginResult>) {
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        LoginManager.getInstance().logInWithPublishPermissions(activity, PUBLISH_PERMISSIONS)
    }

    /** Hands an activity result to the Facebook login screens that asked for it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun logout() {
        LoginManager.getInstance().logOut()
    }

    /** Hands on the address of the signed-in user's Facebook profile picture. */
    fun getFacebookProfilePictureAfterSigning(result: LoginResult, onPictureUrl: (String) -> Unit) {
        onPictureUrl("https://graph.facebook.com/${result.accessToken.userId}/picture?type=large")
    }
}
