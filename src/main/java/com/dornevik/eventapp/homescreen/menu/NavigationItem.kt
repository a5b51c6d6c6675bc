/*
 * Enumerates home-screen destinations, each pairing a numeric value with an optional event tile
 * type, an optional tile class and an optional navigation action id. Tile types link configuration
 * tiles to destinations through fromTileType. The companion builds a lookup from numeric value to
 * entry when it is initialised. Entries with no tile type, such as Settings or Debug, are never
 * returned by fromTileType. Entries without an action id, such as Weather, do not navigate from
 * home through this enum.
 */
package com.dornevik.eventapp.homescreen.menu

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.homescreen.tilefragment.tiles.AboutEventTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.CountdownTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.CourseMapTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.ExploreMoreEventsTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.GenericTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.LiveTrackingTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.NewsTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.PhotosTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.RatingSharingTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.SocialMediaTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.TakeSelfieTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.VideosTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.WeatherTile
import java.util.HashMap

@SuppressWarnings("MagicNumber")
enum class NavigationItem(
    val value: Int,
    val tileType: EventTileType?,
    val tileClass: Class<*>?,
    @IdRes val navigationFromHomeId: Int?
    ) {
    EventInformation(1, EventTileType.EventInfo, AboutEventTile::class.java, null),
    EventCourseMap(2, EventTileType.CourseMap, CourseMapTile::class.java, R.id.action_homeFragment_to_courseViewFragment),
    News(3, EventTileType.News, NewsTile::class.java, R.id.action_homeFragment_to_newsFragment),
    EventResults(5, null, null, R.id.action_homeFragment_to_resultsFragment),
    LiveTracking(6, EventTileType.LiveTracking, LiveTrackingTile::class.java, R.id.action_homeFragment_to_liveTrackingOverviewFragment),
    Workout(11, EventTileType.TrackActivity, LiveTrackingTile::class.java, R.id.action_homeFragment_to_workoutActivity),
    Facebook(12, EventTileType.Facebook, SocialMediaTile::class.java, R.id.action_homeFragment_to_facebookFragment),
    Twitter(13, EventTileType.Twitter, SocialMediaTile::class.java, R.id.action_homeFragment_to_twitterFragment),
    EventPhotos(14, EventTileType.Photos, PhotosTile::class.java, R.id.action_homeFragment_to_eventPhotosFragment),
    EventVideos(15, EventTileType.Videos, VideosTile::class.java, R.id.action_homeFragment_to_eventVideosFragment),
    WebContent(16, EventTileType.WebContent, GenericTile::class.java, null),
    TakeSelfie(20, EventTileType.Selfie, TakeSelfieTile::class.java, R.id.action_homeFragment_to_selfieActivity),
    Leaderboards(21, EventTileType.LeaderBoard, GenericTile::class.java, R.id.action_homeFragment_to_leaderboardFragment),
    Settings(22, null, null, R.id.action_homeFragment_to_preferenceActivity),
    ExploreMoreEvents(23, EventTileType.ExploreMoreEvents, ExploreMoreEventsTile::class.java, null),
    BibClaimWizard(24, EventTileType.BibClaimWizard, GenericTile::class.java, R.id.action_homeFragment_to_bibClaimActivity),
    EliteBios(25, EventTileType.EliteBios, GenericTile::class.java, R.id.action_homeFragment_to_eliteOverviewActivity),
    Weather(26, EventTileType.Weather, WeatherTile::class.java, null),
    Countdown(27, EventTileType.CountDown, CountdownTile::class.java, null),
    AppRating(28, EventTileType.AppRating, RatingSharingTile::class.java, null),
    RoleSelection(29, null, null, R.id.action_homeFragment_to_appViewSelectionActivity),
    Privacy(999, null, null, R.id.action_global_browserActivity),
    Debug(101, null, null, R.id.action_homeFragment_to_debugFragment);

    companion object {
        /**
         * Keyed by value. All values are distinct, so no entry overwrites another.
         */
        @SuppressLint("UseSparseArrays")
        private val map = HashMap<Int, NavigationItem>()

        /**
         * Filled once, in declaration order.
         */
        init {
            for (item in values()) {
                map[item.value] = item
            }
        }

        /**
         * Scans entries in declaration order and returns the first with the given tile type, or
         * null when no entry carries it. Entries with a null tile type never match.
         */
        fun fromTileType(type: EventTileType): NavigationItem? {
            for (items in values()) {
                if (items.tileType == type) {
                    return items
                }
            }
            return null
        }
    }
}
