/*
 * Bundle keys and the integer source codes used by EventUpdatesFragment.
 */
package com.dornevik.eventapp.homescreen.content

val EXTRA_NOTIFS_COUNTER = "counter"
val EXTRA_VIEW_TYPE = "type"
@JvmField val NEWS = 3
val NEWSSOURCEKEY = "newsSourceKey"
@JvmField val NOTIFICATIONS = 4
@JvmField val TWITTER = 2
