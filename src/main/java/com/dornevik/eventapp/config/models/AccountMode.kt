package com.dornevik.eventapp.config.models

/**
 * Whether the app asks for an account. Callers switch over exactly these three constants.
 */
enum class AccountMode {
    Default,
    Accountless,
    Required
}
