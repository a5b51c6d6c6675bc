package com.dornevik.eventapp.livetracking.personalvideo.util

object UrlUtil {
    fun prepareDashString(url: String): String {
        // adds the mpd-time-csf format to an existing filter, or appends it as a new one
        return if (url.contains("filter")) {
            // Takes the text between the first '(' and the first ')'. For example,
            // "v/filter(id=1)" becomes "v/filter(id=1,format=mpd-time-csf)".
            val filter = url.substring(url.indexOf('(') + 1, url.indexOf(')'))
            val preparedFilter = filter + ",format=mpd-time-csf"
            url.replaceRange(url.indexOf('(') + 1, url.indexOf(')'), preparedFilter)
        } else {
            url + "(" + "format=mpd-time-csf" + ")"
        }
    }
}
