/*
 * Holds the per-event app configuration that arrives as JSON, with one mutable property per key.
 * Each SerializedName annotation binds a PascalCase JSON key to its camelCase Kotlin property, so
 * a property can be renamed freely, but editing an annotation string changes which key fills it.
 * The values cover event identity and timing, map position, branding colors and images, sponsor
 * and social links, registration windows, age gating, unit choices and a long run of Boolean
 * feature switches. Typed modes such as edition, view selection, bib connect, tiles design,
 * account mode and the UnitSettings speed and temperature units are read straight into their own
 * fields, and all of them except tilesDesignMode are nullable.
 */
package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

import java.util.Date

import nl.jalnedex.core.settings.UnitSettings

/**
 * Five parameters have no default: the two required dates, name, city and tilesDesignMode. A
 * Kotlin caller must pass those five, while every other property falls back to zero, false or
 * null. As a data class, its equals, hashCode and copy cover every property listed here. Because
 * all of them are var, changing one after the object has been put in a hash-based set or map
 * changes its hash. On the multi-event flag, the JvmName annotation names the JVM getter
 * getIsMultiEventApp, where Kotlin would otherwise expose it to Java as isMultiEventApp().
 */
data class AppConfigModel (
    @SerializedName("Id") var id: Int = 0,
    @SerializedName("ActiviteitId") var activiteitId: Int = 0,
    @SerializedName("AppEdition") var appEdition: AppEditionEnum? = null,
    @SerializedName("EventDateUtc") var eventDateUtc: Date,
    @SerializedName("LastModifiedUtc") var lastModifiedUtc: Date,
    @SerializedName("LiveTrackingAvailableTillUtc") var liveTrackingAvailableTillUtc: Date? = null,
    @SerializedName("LiveTrackingAvailableFromUtc") var liveTrackingAvailableFromUtc: Date? = null,
    @SerializedName("LiveTrackingSponsorLogoUrl") var liveTrackingSponsorLogoUrl: String? = null,
    @SerializedName("LiveTrackingSponsorNavigateUrl") var liveTrackingSponsorNavigateUrl: String? = null,
    @SerializedName("Latitude") var latitude: Double = 0.0,
    @SerializedName("Longitude") var longitude: Double = 0.0,
    @SerializedName("Name") var name: String,
    @SerializedName("City") var city: String,
    @SerializedName("SponsorName") var sponsorName: String? = null,
    @SerializedName("SponsorUrl") var sponsorUrl: String? = null,
    @SerializedName("SponsorLogoUrl") var sponsorLogoUrl: String? = null,
    @SerializedName("CourseMapsPreviewUrl") var courseMapsPreviewUrl: String? = null,
    @SerializedName("SocialHashtag") var socialHashtag: String? = null,
    @SerializedName("AppleAppId") var appleAppId: Long? = null,
    @SerializedName("DefaultLCID") var defaultLCID: Int = 0,
    @SerializedName("AllowUserLocalization") var allowUserLocalization: Boolean = false,
    @SerializedName("FacebookAppId") var facebookAppId: Long? = null,
    @SerializedName("NotificationHubName") var notificationHubName: String? = null,
    @SerializedName("NotificationHubKey") var notificationHubKey: String? = null,
    @SerializedName("AndroidMessagingSenderID") var androidMessagingSenderID: String? = null,
    @SerializedName("AppStartScreen") var appStartScreen: Int = 0,
    @SerializedName("FacebookPageUrl") var facebookPageUrl: String? = null,
    @SerializedName("TwitterIntegrationEnabled") var twitterIntegrationEnabled: Boolean = false,
    @SerializedName("UnitSystem") var unitSystem: UnitSettings.SpeedUnit? = null,
    @SerializedName("TemperatureUnit") var temperatureUnit: UnitSettings.TemperatureUnit? = null,


    @SerializedName("FeatureTrainingPlansEnabled") var featureTrainingPlansEnabled: Boolean = false,
    @SerializedName("FeatureActivityTrackingEnabled") var featureActivityTrackingEnabled: Boolean = false,
    @SerializedName("FeatureProfileEnabled") var featureProfileEnabled: Boolean = false,
    @SerializedName("FeatureNewsEnabled") var featureNewsEnabled: Boolean = false,
    @SerializedName("FeatureFacebookEnabled") var featureFacebookEnabled: Boolean = false,
    @SerializedName("FeatureTwitterEnabled") var featureTwitterEnabled: Boolean = false,
    @SerializedName("FeaturePhotosEnabled") var featurePhotosEnabled: Boolean = false,
    @SerializedName("FeatureVideosEnabled") var featureVideosEnabled: Boolean = false,

    @SerializedName("FeatureEventResultsEnabled") var featureEventResultsEnabled: Boolean = false,
    @SerializedName("FeatureLeaderboardEnabled") var featureLeaderboardEnabled: Boolean = false,
    @SerializedName("FeaturePersonalPhotosEnabled") var featurePersonalPhotosEnabled: Boolean = false,
    @SerializedName("FeaturePersonalVideosEnabled") var featurePersonalVideosEnabled: Boolean = false,
    @SerializedName("FeatureSocialSharingEnabled") var featureSocialSharingEnabled: Boolean = false,
    @SerializedName("FeatureSelfieEnabled") var featureSelfieEnabled: Boolean = false,
    @SerializedName("FeatureLiveVideoEnabled") var featureLiveVideoEnabled: Boolean = false,
    @SerializedName("FeatureSocialLikeComments") var featureSocialLikeComments: Boolean = false,

    @SerializedName("ShareTemplateFacebookWelcome") var shareTemplateFacebookWelcome: String? = null,
    @SerializedName("ShareTemplateTwitterWelcome") var shareTemplateTwitterWelcome: String? = null,

    @SerializedName("IsMultiEventApp") @get:JvmName("getIsMultiEventApp") var isMultiEventApp: Boolean = false,
    @SerializedName("TopPhotoUrl") var topPhotoUrl: String? = null,
    @SerializedName("MenuPhotoUrl") var menuPhotoUrl: String? = null,
    @SerializedName("MainColorHex") var mainColorHex: String? = null,
    @SerializedName("AccentColorHex") var accentColorHex: String? = null,
    @SerializedName("RegistrationUrl") var registrationUrl: String? = null,
    @SerializedName("RegistrationOpenTimeUtc") var registrationOpenTimeUtc: Date? = null,
    @SerializedName("RegistrationCloseTimeUtc") var registrationCloseTimeUtc: Date? = null,
    @SerializedName("ResultsUrl") var resultsUrl: String? = null,
    @SerializedName("EventResultsId") var eventResultsId: String? = null,

    @SerializedName("RequireBibClaimForTrainingPlans") var requireBibClaimForTrainingPlans: Boolean = false,
    @SerializedName("EventInfoUrl") var eventInfoUrl: String? = null,

    @SerializedName("FeatureLiveTracking") var featureLiveTracking: Boolean = false,
    @SerializedName("FeatureLivePhotoEnabled") var featureLivePhotoEnabled: Boolean = false,
    @SerializedName("FeatureLiveRankingEnabled") var featureLiveRankingEnabled: Boolean = false,

    @SerializedName("FeatureAppViewSelectionMode") var featureAppViewSelectionMode: AppViewSelectionMode? = null,
    @SerializedName("FeatureBibConnectMode") var featureBibConnectMode: AppBibConnectMode? = null,
    @SerializedName("TilesDesignMode") var tilesDesignMode: AppTilesDesignMode,

    @SerializedName("FeatureAccountMode") var featureAccountMode: AccountMode? = null,



    @SerializedName("FeaturePersonalizedSelfieEnabled") var featurePersonalizedSelfieEnabled: Boolean = false,
    @SerializedName("PersonalizedSelfieHashtag") var personalizedSelfieHashtag: String? = null,


    @SerializedName("AgeMinimumRequired") var ageMinimumRequired: Int? = null,
    @SerializedName("AgePrivacyUrl") var agePrivacyUrl: String? = null,
    @SerializedName("AgeExternalWebUrl") var ageExternalWebUrl: String? = null,
    @SerializedName("AgeExternalWebDisplayName") var ageExternalWebDisplayName: String? = null,



    @SerializedName("SeriesFeaturedEventId") var seriesFeaturedEventId: Int? = null,
    @SerializedName("SeriesNumberPromotedEvents") var seriesNumberPromotedEvents: Int = 0

)
