package com.dornevik.eventapp.config.models

/**
 * The kind of a tile or menu item. NavigationItem pairs each with its tile class and destination.
 */
enum class EventTileType {
    EventInfo,
    News,
    Videos,
    Facebook,
    Twitter,
    LiveTracking,
    TrackActivity,
    CourseMap,
    TrainingPlans,
    Selfie,
    Sponsor,
    ExploreMoreEvents,
    Photos,
    Weather,
    WebContent,
    CountDown,
    AppRating,
    Profile,
    EliteBios,
    BibClaimWizard,
    LeaderBoard
}
