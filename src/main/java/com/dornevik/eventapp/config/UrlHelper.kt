/*
 * Builds fixed web addresses for the event manager site, picking a path by lcid, and for the
 * privacy policy page.
 */
package com.dornevik.eventapp.config

object UrlHelper {

    fun getEventManagerWebsite(lcid: String) : String {

        val basePath = "https://www.timing-vendor.example/"

        // Two lcid values select a localized path with a noredirect query; any other value falls
        // back to the generic path.
        return when (lcid) {
            "1041" -> basePath + "jp/eventmanager/?noredirect=ja_JP"
            "1043" -> basePath + "nl/eventmanager/?noredirect=nl_NL"
            else -> {
                basePath + "eventmanager/"
            }
        }
    }

    fun getPrivacyPolicyUrl() : String {
        return "https://www.timing-vendor.example/privacy-eventmanager"
    }
}
