/*
 * Colors follow the configuration only when the parent configuration is a multi-event app.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import com.dornevik.eventapp.config.ConfigManager

object DynamicColors {

    fun shouldBeColorful() : Boolean {
        return ConfigManager.parentModel.configuration.isMultiEventApp
    }
}
