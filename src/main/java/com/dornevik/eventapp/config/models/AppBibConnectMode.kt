package com.dornevik.eventapp.config.models

/**
 * How a bib is claimed: VerifyBibDobAndEmail asks the email as well as the bib and date of birth.
 */
enum class AppBibConnectMode {
    Disabled,
    VerifyBibDobAndEmail
}
