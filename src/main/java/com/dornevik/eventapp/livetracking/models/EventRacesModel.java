/*
 * Race data for an event, filled from JSON by Gson, with lookups by race id and leg id, plus the
 * point-of-interest type and importance constants. EventRaceSummary hides a secret course's route
 * and timing lines until shortly before the start. shouldKeepSecret makes that decision, and while
 * it holds, getTimelines returns an empty list and tryGetPathEncoded returns null. The start time
 * comes from the race or, failing that, from the event configuration.
 */
package com.dornevik.eventapp.livetracking.models;

import androidx.annotation.IntDef;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.config.ConfigManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventRacesModel {

    public List<EventRaceSummary> Races;

    /**
     * Linear search over Races, which must be non-null; returns the first race with that id, or
     * null.
     */
    public EventRaceSummary getRaceById(int raceId) {
        for (EventRaceSummary race : this.Races) {
            if (race.Id == raceId) {
                return race;
            }
        }

        return null;
    }

    public class TrackPoiModel {
        public ArrayList<PointOfInterestSummary> PointsOfInterest;
    }

    public class EventRaceSummary {
        public int Id;
        public String Name;
        public int DistanceInM;
        public Date StartTimeUtc;
        public Date StartTimeLocal;
        /**
         * Private so callers go through getters: getTimelines applies the secret check, while
         * getLatLngBounds reads the raw list.
         */
        private ArrayList<PointOfInterestSummary> PointsOfInterest;
        private ArrayList<PointOfInterestSummary> Timelines;
        private boolean IsSecretCourse;
        public String PathEncoded;
        @SerializedName("Legs")
        public List<LegSummary> legs;
        @SerializedName("SportType")
        public SportType sportType;

        /**
         * The bounds span every timeline point, read without the secret check; the Maps builder
         * throws IllegalStateException when nothing was included, so Timelines must be non-null
         * and non-empty.
         */
        public LatLngBounds getLatLngBounds(){

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (PointOfInterestSummary summary : this.Timelines) {
                LatLng latLng = new LatLng(summary.getLatitude(), summary.getLongitude());
                builder.include(latLng);
            }
            return builder.build();

        }
        /**
         * Returns null both when the race has no legs and when no leg has that id.
         */
        public LegSummary getLegById(int legNumber) {
            if (!this.hasLegs()) {
                return null;
            }

            for (LegSummary leg : this.legs) {
                if (leg.Id == legNumber) {
                    return leg;
                }
            }

            return null;
        }

        public ArrayList<PointOfInterestSummary> getPointsOfInterest() {
            return PointsOfInterest;
        }

        public ArrayList<PointOfInterestSummary> getTimelines () {
            // A fresh empty list, not null, so callers can iterate it without checks.
            if (this.shouldKeepSecret()) {
                return new ArrayList<>();
            }

            return Timelines;
        }

        public boolean hasLegs() {
            return this.legs != null && this.legs.size() != 0;
        }

        public boolean shouldKeepSecret() {
            if (!this.IsSecretCourse) {
                // not a secret event
                return false;
            }

            // Fallback order is the race start, then the configured live tracking start, then the
            // event date.
            Date startTime = this.StartTimeUtc;
            if (startTime == null) {
                if (ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableFromUtc() != null) {
                    startTime = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getLiveTrackingAvailableFromUtc();
                } else {
                    startTime = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getEventDateUtc();
                }
            }

            // With no start time at all, the course is treated as public.
            if (startTime == null) {
                return false;
            }

            // The time zone does not affect getTimeInMillis, which is epoch milliseconds, so the
            // comparison with Date.getTime does not depend on the zone.
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The course is secret only while the start is more than one hour (3,600,000 ms) away.
            // With a 14:00 UTC start, 12:30 gives 90 minutes and stays secret, while 13:15 gives
            // 45 minutes and shows the route. Past starts give a negative difference and are
            // public.
            return startTime.getTime() - timestamp.getTimeInMillis() > 1000 * 60 * 60;
        }

        public String tryGetPathEncoded() {
            // Null while secret, the same value as a race with no stored path.
            if (this.shouldKeepSecret()) {
                return null;
            }

            return this.PathEncoded;
        }
    }

    /**
     * Source-only lint annotation over both the type and the importance constants; it is not kept
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({START, FINISH, SIGHTSEEING, AUDIO_MESSAGE, DRINKS, DRINKSANDFOOD, FOOD, FIRSTAID, MUSIC, TOILETS, DISABLED_TOILETS, OBSTACLE, PARKING, DISABLED_ACCESS, CHEERING, BAR, RESTAURANT, PEDESTRIAN_CROSSING, ROADBLOCK, INFO, SPONSOR, MEETING_POINT, REGISTRATION_POINT, EXPO, LOCKERS, TSHIRT_COLLECTION_STAND, MEDAL_COLLECTION_STAND, CHANGING_FACILITIES, BAGGAGEDROP_AREA, GOODYBAG_STAND, PHYSIOTHERAPY_AND_COOLDOWN, RELAY_SWITCH_POINT, START_AREA, MASSAGE_AREA, ROUTE_TO_START_AREA, METRO, TRAIN, BUS, TRANSITIONAREA, FERRY, AIRPORT, CHARITYVILLAGE, SHOWER, MISSINGPERSONS,
			TIMELINE, ARROW, LINE,
			IMPORTANCE_CRITICAL, IMPORTANCE_IMPORTANT, IMPORTANCE_DEFAULT, IMPORTANCE_LOW, IMPORTANCE_VERY_LOW})
	public @interface PointOfInterestType {}

	/**
	 * Type codes are not contiguous: 1-3, 10-17, 20-51, then 100, 101, 201 and 202;
	 * BAGGAGEDROP_AREA (37) and GOODYBAG_STAND (36) are declared out of numeric order.
	 */
	public static final int START = 1;
	public static final int FINISH = 2;
	public static final int SIGHTSEEING = 3;
	public static final int AUDIO_MESSAGE = 100;
	public static final int DRINKS = 10;
	public static final int DRINKSANDFOOD = 11;
	public static final int FOOD = 12;
	public static final int FIRSTAID = 13;
	public static final int MUSIC = 14;
    public static final int TOILETS = 15;
	public static final int DISABLED_TOILETS = 16;
	public static final int OBSTACLE = 17;
	public static final int PARKING = 20;
	public static final int DISABLED_ACCESS = 21;
	public static final int CHEERING = 22;
	public static final int BAR = 23;
	public static final int RESTAURANT = 24;
    public static final int PEDESTRIAN_CROSSING = 25;
	public static final int ROADBLOCK = 26;
    public static final int INFO = 27;
	public static final int SPONSOR = 28;
	public static final int MEETING_POINT = 29;
	public static final int REGISTRATION_POINT = 30;
	public static final int EXPO = 31;
	public static final int LOCKERS = 32;
	public static final int TSHIRT_COLLECTION_STAND = 33;
	public static final int MEDAL_COLLECTION_STAND = 34;
	public static final int CHANGING_FACILITIES = 35;
	public static final int BAGGAGEDROP_AREA = 37;
	public static final int GOODYBAG_STAND = 36;
	public static final int PHYSIOTHERAPY_AND_COOLDOWN = 38;
	public static final int RELAY_SWITCH_POINT = 39;
	public static final int START_AREA = 40;
	public static final int MASSAGE_AREA = 41;
	public static final int ROUTE_TO_START_AREA = 42;
	public static final int METRO = 43;
	public static final int TRAIN = 44;
	public static final int BUS = 45;
	public static final int TRANSITIONAREA = 46;
	public static final int FERRY = 47;
	public static final int AIRPORT = 48;
	public static final int SHOWER = 49;
	public static final int CHARITYVILLAGE = 50;
	public static final int MISSINGPERSONS = 51;
	public static final int TIMELINE = 101;
	public static final int ARROW = 202;
	public static final int LINE = 201;

	/**
	 * Importance values 0 to 4 share numbers with type codes such as START (1) and FINISH (2), so
	 * an int marked PointOfInterestType does not by itself say which group it belongs to.
	 */
	public static final int IMPORTANCE_CRITICAL = 4;
	public static final int IMPORTANCE_IMPORTANT = 3;
	public static final int IMPORTANCE_DEFAULT = 2;
	public static final int IMPORTANCE_LOW = 1;
	public static final int IMPORTANCE_VERY_LOW = 0;
}
