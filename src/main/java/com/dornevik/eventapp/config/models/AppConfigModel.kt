package com.dornevik.eventapp.config.models

import java.util.Date

import nl.jalnedex.core.settings.UnitSettings

/**
 * Five properties have no default and must always be passed: EventDateUtc, LastModifiedUtc, Name,
 * City and TilesDesignMode. Because of them Kotlin generates no no-argument constructor. Any
 * property left out takes its default: every feature flag is false, so a feature stays off unless
 * set, and nullable fields stay null. Latitude and Longitude default to 0.0, which is also a real
 * coordinate, so an unset position cannot be told apart from one at 0,0. equals, hashCode and copy
 * cover every property, and all are var, so changing one alters the hash. copy is shallow, so the
 * copies share the same mutable Date instances.
 */
data class AppConfigModel (
    var Id: Int = 0,
    var ActiviteitId: Int = 0,
    var AppEdition: AppEditionEnum? = null,
    var EventDateUtc: Date,
    var LastModifiedUtc: Date,
    var LiveTrackingAvailableTillUtc: Date? = null,
    var LiveTrackingAvailableFromUtc: Date? = null,
    var LiveTrackingSponsorLogoUrl: String? = null,
    var LiveTrackingSponsorNavigateUrl: String? = null,
    var Latitude: Double = 0.0,
    var Longitude: Double = 0.0,
    var Name: String,
    var City: String,
    var SponsorName: String? = null,
    var SponsorUrl: String? = null,
    var SponsorLogoUrl: String? = null,
    var CourseMapsPreviewUrl: String? = null,
    var SocialHashtag: String? = null,
    var AppleAppId: Long? = null,
    var DefaultLCID: Int = 0,
    var AllowUserLocalization: Boolean = false,
    var FacebookAppId: Long? = null,
    var NotificationHubName: String? = null,
    var NotificationHubKey: String? = null,
    var AndroidMessagingSenderID: String? = null,
    var AppStartScreen: Int = 0,
    var FacebookPageUrl: String? = null,
    var TwitterIntegrationEnabled: Boolean = false,
    var UnitSystem: UnitSettings.SpeedUnit? = null,
    var TemperatureUnit: UnitSettings.TemperatureUnit? = null,


    var FeatureTrainingPlansEnabled: Boolean = false,
    var FeatureActivityTrackingEnabled: Boolean = false,
    var FeatureProfileEnabled: Boolean = false,
    var FeatureNewsEnabled: Boolean = false,
    var FeatureFacebookEnabled: Boolean = false,
    var FeatureTwitterEnabled: Boolean = false,
    var FeaturePhotosEnabled: Boolean = false,
    var FeatureVideosEnabled: Boolean = false,

    var FeatureEventResultsEnabled: Boolean = false,
    var FeatureLeaderboardEnabled: Boolean = false,
    var FeaturePersonalPhotosEnabled: Boolean = false,
    var FeaturePersonalVideosEnabled: Boolean = false,
    var FeatureSocialSharingEnabled: Boolean = false,
    var FeatureSelfieEnabled: Boolean = false,
    var FeatureLiveVideoEnabled: Boolean = false,
    var FeatureSocialLikeComments: Boolean = false,

    var ShareTemplateFacebookWelcome: String? = null,
    var ShareTemplateTwitterWelcome: String? = null,

    var IsMultiEventApp: Boolean = false,
    var TopPhotoUrl: String? = null,
    var MenuPhotoUrl: String? = null,
    var MainColorHex: String? = null,
    var AccentColorHex: String? = null,
    var RegistrationUrl: String? = null,
    var RegistrationOpenTimeUtc: Date? = null,
    var RegistrationCloseTimeUtc: Date? = null,
    var ResultsUrl: String? = null,
    var EventResultsId: String? = null,

    var RequireBibClaimForTrainingPlans: Boolean = false,
    var EventInfoUrl: String? = null,

    var FeatureLiveTracking: Boolean = false,
    var FeatureLivePhotoEnabled: Boolean = false,
    var FeatureLiveRankingEnabled: Boolean = false,

    var FeatureAppViewSelectionMode: AppViewSelectionMode? = null,
    var FeatureBibConnectMode: AppBibConnectMode? = null,
    var TilesDesignMode: AppTilesDesignMode,

    var FeatureAccountMode: AccountMode? = null,



    var FeaturePersonalizedSelfieEnabled: Boolean = false,
    var PersonalizedSelfieHashtag: String? = null,


    var AgeMinimumRequired: Int? = null,
    var AgePrivacyUrl: String? = null,
    var AgeExternalWebUrl: String? = null,
    var AgeExternalWebDisplayName: String? = null,



    var SeriesFeaturedEventId: Int? = null,
    var SeriesNumberPromotedEvents: Int = 0

)
