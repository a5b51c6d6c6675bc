/*
 * Decides whether the parent configuration's id matches any of three fixed ids, so the other
 * classes in this package apply their special styling only for those configurations.
 */
package com.dornevik.eventapp.customizations.boston

import com.dornevik.eventapp.config.ConfigManager

object Boston {

    private var BOSTON_SERIES_ID: Int = 3992
    private var BOSTON_TEST_ID: Int = 4209
    private var BOSTON_TEST_ID_2019: Int = 6061

    init {
        BOSTON_SERIES_ID = 3992
        BOSTON_TEST_ID = 4209
        BOSTON_TEST_ID_2019 = 6061
    }

    fun isBoston(): Boolean {
        return ConfigManager.parentModel.configuration.id == BOSTON_SERIES_ID
                || ConfigManager.parentModel.configuration.id == BOSTON_TEST_ID
                || ConfigManager.parentModel.configuration.id == BOSTON_TEST_ID_2019
    }


}
