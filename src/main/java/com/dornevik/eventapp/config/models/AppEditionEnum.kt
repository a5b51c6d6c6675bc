/*
 * Declares the two app editions: AppEditionSilver and AppEditionGold.
 */
package com.dornevik.eventapp.config.models

enum class AppEditionEnum {
    AppEditionSilver,
    AppEditionGold
}
