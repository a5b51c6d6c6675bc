/*
 * Declares the callbacks a fragment uses to make its host activity swap fragments, set the title
 * and status bar, go back and open custom-tab URLs.
 */
package com.dornevik.eventapp.interfaces

import androidx.fragment.app.Fragment

interface ActivityListener {

    fun replaceFragment(containerId: Int, fragment: Fragment)

    fun replaceFragment(containerId: Int, fragment: Fragment, addToBackstack: Boolean)

    fun setTitle(title: String?)

    fun setTranslucentStatusFlag(hideStatusBar: Boolean)

    fun onBackPressed()

    fun startCustomTab(url: String?)
}
