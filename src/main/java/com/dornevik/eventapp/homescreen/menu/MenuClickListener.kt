/*
 * Callback receiving the menu model whose row the user tapped.
 */
package com.dornevik.eventapp.homescreen.menu

interface MenuClickListener {
    fun onClick(menuModel: MenuModel)
}
