package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the event platform's live tracking, cheering and bib claim services (part of the
 * stand-in server, see EventPlatformServer): participants found by name, bib or external id,
 * positions at a moment of the race (from each participant's Positions over time), follows,
 * results of those who have finished (with their photos, and their finish video from
 * ParticipantVideos: external id to ParticipantVideoResponse), likes and comments, and bib claims
 * checked against the participants' bib, date of birth and email. What calls store (follows, social
 * data, claims, privacy) is kept in the event data's sections Follows, Social and BibClaims and in
 * the participants themselves. The user is the request's userguid, else its uniqueDeviceId.
 */
final class LiveTrackingEndpoints {
    /** Fields of a participant that are not part of the registration the app sees. */
    private static final String[] PRIVATE_FIELDS = {"DateOfBirth", "Email", "Positions", "Pin"};

    private final EventData data;

    LiveTrackingEndpoints(EventData data) {
        this.data = data;
    }

    void register(Router router) {
        // EventLiveService (api_host_live_sporthive)
        router.get("/live/{eventId}/participants", this::findParticipants);
        router.get("/live/{eventId}/participants/byexternalid", this::findByExternalIds);
        router.get("/live/{eventId}/follow/{externalId}", this::followStatus);
        router.add("POST", "/live/{eventId}/follow/{externalId}", this::follow);
        router.add("DELETE", "/live/{eventId}/follow/{externalId}", this::unfollow);
        router.get("/live/{eventId}/positions", this::positions);
        router.get("/live/{eventId}/results", this::overallResults);
        router.get("/live/{eventId}/results/search", this::searchResults);
        router.get("/live/{eventId}/results/bybibtag", request -> personalResults(request, "bibTags", "Bibtag"));
        router.get("/live/{eventId}/results/byexternalid", request -> personalResults(request, "externalIds", "ExternalId"));
        router.add("POST", "/live/{eventId}/privacy/{externalId}", this::postPrivacy);
        router.add("DELETE", "/live/{eventId}/profilepicture/{externalId}", this::deleteProfilePicture);
        // EventLiveSocialService (api_host_live_sporthive)
        router.get("/live/{eventId}/social/{externalId}", this::socialData);
        router.add("POST", "/live/{eventId}/social/{externalId}/like", this::like);
        router.add("POST", "/live/{eventId}/social/{externalId}/comments", this::comment);
        router.add("DELETE", "/live/{eventId}/social/{externalId}/comments/{commentId}", this::deleteComment);
        router.add("POST", "/live/{eventId}/social/{externalId}/comments/{commentId}/spam", this::reportSpam);
        // TrackMeService (api_host)
        router.get("/trackme/{eventId}/canconnectbib", this::canConnectBib);
        router.add("POST", "/trackme/{eventId}/connectbib", this::connectBib);
        router.add("DELETE", "/trackme/{eventId}/connectbib/{externalId}", this::unconnectBib);
    }

    // ---- participants and follows

    private Router.Response findParticipants(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        String filter = request.query("filter") == null ? "" : request.query("filter").trim();
        JsonArray found = new JsonArray();
        for (JsonObject participant : participants()) {
            if (matches(participant, filter)) {
                found.add(registration(participant));
            }
        }
        return findResponse(found);
    }

    private Router.Response findByExternalIds(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        List<String> externalIds = request.queries("externalIds");
        JsonArray found = new JsonArray();
        for (JsonObject participant : participants()) {
            if (externalIds.contains(string(participant, "ExternalId"))) {
                found.add(registration(participant));
            }
        }
        return findResponse(found);
    }

    private Router.Response findResponse(JsonArray registrations) {
        JsonObject response = new JsonObject();
        response.add("Registrations", registrations);
        response.addProperty("RegistrationsAvailable", !participants().isEmpty());
        return Router.Response.json(response);
    }

    /**
     * "id:&lt;externalId&gt;" finds that participant; a bib matches whole, a name in part (given,
     * family or display name, without regard to case). An empty filter finds nobody.
     */
    private static boolean matches(JsonObject participant, String filter) {
        if (filter.isEmpty()) {
            return false;
        }
        if (filter.startsWith("id:")) {
            return filter.substring(3).equals(string(participant, "ExternalId"));
        }
        if (filter.equalsIgnoreCase(string(participant, "Bibtag"))) {
            return true;
        }
        String needle = filter.toLowerCase(Locale.ROOT);
        for (String field : new String[]{"DisplayName", "GivenName", "FamilyName"}) {
            String value = string(participant, field);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private Router.Response followStatus(Router.Request request) {
        JsonObject follow = followsOf(request.path("externalId")).getAsJsonObject(user(request));
        JsonObject response = new JsonObject();
        response.addProperty("PushNotificationEnabled", follow != null && follow.get("SharePushNotification").getAsBoolean());
        return Router.Response.json(response);
    }

    /**
     * A participant who asks for a PIN is only followed with that PIN; a hidden one not at all.
     */
    private Router.Response follow(Router.Request request) {
        JsonObject participant = participant("ExternalId", request.path("externalId"));
        if (!isThisEvent(request) || participant == null) {
            return Router.Response.notFound();
        }
        JsonObject body = body(request);
        String privacy = privacyResponse(participant, string(body, "Pin"));
        if (privacy != null && !privacy.equals("Ok")) {
            return generic(false, privacy);
        }
        synchronized (data) {
            JsonObject follows = section("Follows");
            JsonObject ofParticipant = follows.has(request.path("externalId")) ? follows.getAsJsonObject(request.path("externalId")) : new JsonObject();
            JsonObject follow = new JsonObject();
            follow.addProperty("SharePushNotification", body.has("SharePushNotification") && body.get("SharePushNotification").getAsBoolean());
            ofParticipant.add(user(request), follow);
            follows.add(request.path("externalId"), ofParticipant);
            data.put("Follows", follows);
        }
        return generic(true, null);
    }

    private Router.Response unfollow(Router.Request request) {
        synchronized (data) {
            JsonObject follows = section("Follows");
            if (follows.has(request.path("externalId"))) {
                follows.getAsJsonObject(request.path("externalId")).remove(user(request));
                data.put("Follows", follows);
            }
        }
        return generic(true, null);
    }

    private JsonObject followsOf(String externalId) {
        JsonObject follows = section("Follows");
        return follows.has(externalId) ? follows.getAsJsonObject(externalId) : new JsonObject();
    }

    // ---- privacy

    /**
     * Null for a participant anyone may follow; else Ok, WrongPin or Hidden for the PIN given.
     */
    static String privacyResponse(JsonObject participant, String pin) {
        int level = participant.has("PrivacyLevel") ? participant.get("PrivacyLevel").getAsInt() : 0;
        if (level == 2) {
            return "Hidden";
        }
        if (level == 1) {
            return pin != null && pin.equals(string(participant, "Pin")) ? "Ok" : "WrongPin";
        }
        return null;
    }

    /**
     * Only the user who claimed the participant's bib sets its privacy.
     */
    private Router.Response postPrivacy(Router.Request request) {
        String externalId = request.path("externalId");
        if (!claimedBy(externalId, user(request))) {
            return generic(false, "Only the participant may change the privacy");
        }
        JsonObject body = body(request);
        updateParticipant(externalId, participant -> {
            if (body.has("privacyLevel") && !body.get("privacyLevel").isJsonNull()) {
                participant.addProperty("PrivacyLevel", body.get("privacyLevel").getAsInt());
            }
            if (body.has("Pin") && !body.get("Pin").isJsonNull()) {
                participant.addProperty("Pin", body.get("Pin").getAsString());
            }
        });
        return generic(true, null);
    }

    private Router.Response deleteProfilePicture(Router.Request request) {
        String externalId = request.path("externalId");
        if (!claimedBy(externalId, user(request))) {
            return generic(false, "Only the participant may remove the photo");
        }
        updateParticipant(externalId, participant -> participant.remove("ProfilePictureUrl"));
        return generic(true, null);
    }

    // ---- positions over time

    /**
     * chipCodes: chip codes, "chipcode,pin" for a participant who asks for a PIN; since: the moment
     * (ms) the positions are asked for, now when absent.
     */
    private Router.Response positions(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        long at = request.query("since") == null || request.query("since").isEmpty()
                ? System.currentTimeMillis() : Long.parseLong(request.query("since"));
        JsonArray positions = new JsonArray();
        for (String asked : request.queries("chipCodes")) {
            String[] parts = asked.split(",", 2);
            String chipCode = parts[0];
            JsonObject position = new JsonObject();
            position.addProperty("cc", chipCode);
            position.addProperty("eid", data.eventId());
            position.addProperty("ts", at);
            JsonObject participant = participant("Chipcode", chipCode);
            position.addProperty("found", participant != null);
            if (participant != null) {
                position.addProperty("rid", participant.get("RaceId").getAsInt());
                String privacy = privacyResponse(participant, parts.length > 1 ? parts[1] : null);
                if (privacy != null) {
                    position.addProperty("privacyResponse", privacy);
                }
                if (privacy == null || privacy.equals("Ok")) {
                    fillPosition(position, participant, at);
                }
            }
            positions.add(position);
        }
        JsonObject response = new JsonObject();
        response.add("LiveRacePositions", positions);
        return Router.Response.json(response);
    }

    private void fillPosition(JsonObject position, JsonObject participant, long at) {
        JsonObject race = race(participant.get("RaceId").getAsInt());
        Track track = new Track(participant, race);
        double elapsed = (at - track.startMs) / 1000.0;
        Track.Point now = track.at(elapsed);

        JsonObject summary = new JsonObject();
        summary.addProperty("t", (int) now.t);
        summary.addProperty("d", (int) now.d);
        summary.addProperty("lat", now.lat);
        summary.addProperty("lng", now.lng);
        summary.addProperty("spd", now.spd);
        summary.addProperty("state", now.state);
        summary.addProperty("as", 0);
        summary.addProperty("am", 0);
        summary.addProperty("st", Instant.ofEpochMilli(track.startMs).toString());
        double finish = track.expectedFinish(now);
        if (finish > 0) {
            summary.addProperty("fs", (int) finish);
            summary.addProperty("ft", Instant.ofEpochMilli(track.startMs + (long) (finish * 1000)).toString());
        }
        int rank = rank(participant, at, null);
        if (rank > 0) {
            summary.addProperty("rank", rank);
        }
        position.add("pos", summary);
        position.addProperty("updated", true);
        position.add("splits", splits(track, now, race));
        if (race.has("Legs")) {
            position.add("legs", legs(track, now, race));
        }
        if (rank > 0) {
            position.add("lr", liveRanking(participant, at, race, now));
        }
    }

    private JsonArray splits(Track track, Track.Point now, JsonObject race) {
        JsonArray splits = new JsonArray();
        for (JsonElement element : race.getAsJsonArray("Timelines")) {
            JsonObject timeline = element.getAsJsonObject();
            int distance = timeline.get("DistanceFromStartInM").getAsInt();
            if (distance <= 0) {
                continue;
            }
            JsonObject split = new JsonObject();
            split.addProperty("Name", string(timeline, "Name"));
            split.addProperty("DistanceFromStartInM", distance);
            boolean passed = now.d >= distance;
            split.addProperty("Passed", passed);
            if (passed) {
                double passing = track.timeAtDistance(distance);
                split.addProperty("TimeFromStartInS", (int) passing);
                split.addProperty("TimeOfPassingInUtc", Instant.ofEpochMilli(track.startMs + (long) (passing * 1000)).toString());
                split.addProperty("Speed", passing > 0 ? distance / passing * 3.6 : 0);
            } else if (now.spd > 0 && now.state.equals("2")) {
                double estimate = now.t + (distance - now.d) / (now.spd / 3.6);
                split.addProperty("EstimatedTimeInS", (int) estimate);
                split.addProperty("EstimatedTimeOfPassingUtc", Instant.ofEpochMilli(track.startMs + (long) (estimate * 1000)).toString());
                split.addProperty("Speed", now.spd);
            }
            Integer legId = legAt(race, distance);
            if (legId != null) {
                split.addProperty("LegId", legId);
            }
            splits.add(split);
        }
        return splits;
    }

    /** The leg a distance lies in (its end counting to it), or null for a race without legs. */
    private static Integer legAt(JsonObject race, double distance) {
        if (!race.has("Legs")) {
            return null;
        }
        double end = 0;
        Integer last = null;
        for (JsonElement element : race.getAsJsonArray("Legs")) {
            JsonObject leg = element.getAsJsonObject();
            end += leg.get("TotalDistanceInM").getAsDouble();
            last = leg.get("Id").getAsInt();
            if (distance <= end) {
                return last;
            }
        }
        return last;
    }

    private JsonArray legs(Track track, Track.Point now, JsonObject race) {
        JsonArray legs = new JsonArray();
        double start = 0;
        for (JsonElement element : race.getAsJsonArray("Legs")) {
            JsonObject leg = element.getAsJsonObject();
            double length = leg.get("TotalDistanceInM").getAsDouble();
            double end = start + length;
            double done = Math.max(0, Math.min(now.d, end) - start);
            JsonObject live = new JsonObject();
            live.addProperty("id", leg.get("Id").getAsInt());
            live.addProperty("passed", now.d >= end);
            live.addProperty("percentageCompleted", length > 0 ? (int) Math.round(done / length * 100) : (now.d >= end ? 100 : 0));
            live.addProperty("currentDistanceInM", (int) done);
            live.addProperty("durationInS", now.d > start ? (int) (track.timeAtDistance(Math.min(now.d, end)) - track.timeAtDistance(start)) : 0);
            legs.add(live);
            start = end;
        }
        return legs;
    }

    /**
     * The participant's place among those of the same race at that moment (further is better; a
     * finisher by finish time), within a group when sameField names one (IsMale, CategoryInRace).
     */
    private int rank(JsonObject participant, long at, String sameField) {
        Track.Point own = pointAt(participant, at);
        if (!own.state.equals("2") && !own.state.equals("3")) {
            return 0;
        }
        int rank = 1;
        for (JsonObject other : participants()) {
            if (other == participant || other.get("RaceId").getAsInt() != participant.get("RaceId").getAsInt()
                    || string(other, "Chipcode").equals(string(participant, "Chipcode"))) {
                continue;
            }
            if (sameField != null && !String.valueOf(other.get(sameField)).equals(String.valueOf(participant.get(sameField)))) {
                continue;
            }
            Track.Point point = pointAt(other, at);
            if (ahead(point, own)) {
                rank++;
            }
        }
        return rank;
    }

    private int ranked(JsonObject participant, long at, String sameField) {
        int count = 0;
        for (JsonObject other : participants()) {
            if (other.get("RaceId").getAsInt() != participant.get("RaceId").getAsInt()) {
                continue;
            }
            if (sameField != null && !String.valueOf(other.get(sameField)).equals(String.valueOf(participant.get(sameField)))) {
                continue;
            }
            Track.Point point = pointAt(other, at);
            if (point.state.equals("2") || point.state.equals("3")) {
                count++;
            }
        }
        return count;
    }

    private static boolean ahead(Track.Point a, Track.Point b) {
        boolean aFinished = a.state.equals("3");
        boolean bFinished = b.state.equals("3");
        if (aFinished != bFinished) {
            return aFinished;
        }
        if (aFinished) {
            return a.t < b.t;
        }
        return a.state.equals("2") && a.d > b.d;
    }

    private JsonObject liveRanking(JsonObject participant, long at, JsonObject race, Track.Point now) {
        JsonObject ranking = new JsonObject();
        int timelineId = 0;
        for (JsonElement element : race.getAsJsonArray("Timelines")) {
            JsonObject timeline = element.getAsJsonObject();
            if (timeline.get("DistanceFromStartInM").getAsInt() <= now.d) {
                timelineId = timeline.get("Id").getAsInt();
            }
        }
        ranking.addProperty("tid", timelineId);
        ranking.add("o", rankSummary(rank(participant, at, null), ranked(participant, at, null)));
        if (participant.has("IsMale")) {
            ranking.add("g", rankSummary(rank(participant, at, "IsMale"), ranked(participant, at, "IsMale")));
        }
        if (participant.has("CategoryInRace")) {
            ranking.add("c", rankSummary(rank(participant, at, "CategoryInRace"), ranked(participant, at, "CategoryInRace")));
        }
        return ranking;
    }

    private static JsonObject rankSummary(int rank, int total) {
        JsonObject summary = new JsonObject();
        summary.addProperty("r", rank);
        summary.addProperty("t", total);
        return summary;
    }

    private Track.Point pointAt(JsonObject participant, long at) {
        Track track = new Track(participant, race(participant.get("RaceId").getAsInt()));
        return track.at((at - track.startMs) / 1000.0);
    }

    // ---- results

    private Router.Response overallResults(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        return Router.Response.json(resultsResponse(p -> true));
    }

    private Router.Response searchResults(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        String filter = request.query("filter") == null ? "" : request.query("filter").trim();
        return Router.Response.json(resultsResponse(p -> matches(p, filter)));
    }

    private Router.Response personalResults(Router.Request request, String query, String field) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        List<String> wanted = request.queries(query);
        JsonArray results = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject participant : participants()) {
            if (wanted.contains(string(participant, field))) {
                JsonObject result = result(participant, now);
                if (result != null) {
                    results.add(result);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("Results", results);
        return Router.Response.json(response);
    }

    private interface ParticipantFilter {
        boolean test(JsonObject participant);
    }

    /** Per race the finishers the filter lets through, by overall position. */
    private JsonObject resultsResponse(ParticipantFilter filter) {
        long now = System.currentTimeMillis();
        JsonObject configuration = data.get("Configuration").getAsJsonObject().getAsJsonObject("Configuration");
        JsonArray raceResults = new JsonArray();
        for (JsonElement element : data.get("Races").getAsJsonArray()) {
            JsonObject race = element.getAsJsonObject();
            List<JsonObject> results = new ArrayList<>();
            for (JsonObject participant : participants()) {
                if (participant.get("RaceId").getAsInt() == race.get("Id").getAsInt() && filter.test(participant)) {
                    JsonObject result = result(participant, now);
                    if (result != null) {
                        results.add(result);
                    }
                }
            }
            if (results.isEmpty()) {
                continue;
            }
            results.sort(Comparator.comparingInt(r -> r.get("OverallPosition").getAsInt()));
            JsonArray array = new JsonArray();
            results.forEach(array::add);
            JsonObject raceResult = new JsonObject();
            raceResult.addProperty("RaceId", race.get("Id").getAsInt());
            raceResult.addProperty("Name", string(race, "Name"));
            raceResult.addProperty("TotalResults", results.size());
            raceResult.add("Results", array);
            raceResults.add(raceResult);
        }
        JsonObject response = new JsonObject();
        response.addProperty("EventId", data.eventId());
        if (configuration.has("ResultsUrl")) {
            response.add("ResultsUrl", configuration.get("ResultsUrl"));
        }
        response.add("RaceResults", raceResults);
        return response;
    }

    /** The participant's result once the finish is passed, else null. */
    private JsonObject result(JsonObject participant, long now) {
        JsonObject race = race(participant.get("RaceId").getAsInt());
        Track track = new Track(participant, race);
        Track.Point point = track.at((now - track.startMs) / 1000.0);
        if (!point.state.equals("3")) {
            return null;
        }
        int time = (int) point.t;
        JsonObject result = new JsonObject();
        result.addProperty("RaceId", race.get("Id").getAsInt());
        result.addProperty("Chipcode", string(participant, "Chipcode"));
        result.addProperty("GunTimeInS", time);
        result.addProperty("ChipTimeInS", time);
        result.addProperty("SpeedInKmH", time > 0 ? point.d / (double) time * 3.6 : 0);
        result.addProperty("OverallPosition", rank(participant, now, null));
        if (participant.has("IsMale")) {
            result.addProperty("GenderPosition", rank(participant, now, "IsMale"));
        }
        if (participant.has("CategoryInRace")) {
            result.addProperty("CategoryPosition", rank(participant, now, "CategoryInRace"));
        }
        result.add("Registration", registration(participant));
        result.addProperty("Validity", "0");
        result.addProperty("DisplayTime", String.format(Locale.ROOT, "%d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
        result.addProperty("DetailsLoaded", true);
        JsonArray splits = new JsonArray();
        for (JsonElement element : race.getAsJsonArray("Timelines")) {
            JsonObject timeline = element.getAsJsonObject();
            int distance = timeline.get("DistanceFromStartInM").getAsInt();
            if (distance <= 0) {
                continue;
            }
            double passing = track.timeAtDistance(distance);
            JsonObject split = new JsonObject();
            split.addProperty("Name", string(timeline, "Name"));
            split.addProperty("DistanceInM", distance);
            split.addProperty("TimeInS", (int) passing);
            split.addProperty("SpeedInKmH", passing > 0 ? distance / passing * 3.6 : 0);
            Integer legId = legAt(race, distance);
            if (legId != null) {
                split.addProperty("LegId", legId);
            }
            splits.add(split);
        }
        result.add("Splits", splits);
        if (race.has("Legs")) {
            JsonArray legs = new JsonArray();
            double start = 0;
            for (JsonElement element : race.getAsJsonArray("Legs")) {
                JsonObject leg = element.getAsJsonObject();
                double end = start + leg.get("TotalDistanceInM").getAsDouble();
                double duration = track.timeAtDistance(end) - track.timeAtDistance(start);
                JsonObject resultLeg = new JsonObject();
                resultLeg.addProperty("Id", leg.get("Id").getAsInt());
                resultLeg.add("SportType", leg.get("SportType"));
                resultLeg.addProperty("DistanceInM", (int) (end - start));
                resultLeg.addProperty("DurationInS", (int) duration);
                resultLeg.addProperty("SpeedInKmH", duration > 0 ? (end - start) / duration * 3.6 : 0);
                legs.add(resultLeg);
                start = end;
            }
            result.add("Legs", legs);
        }
        result.add("Photos", RankingAndMediaEndpoints.photoResponse(data, string(participant, "ExternalId")));
        JsonElement videos = data.get("ParticipantVideos");
        if (videos != null && videos.getAsJsonObject().has(string(participant, "ExternalId"))) {
            result.add("Video", videos.getAsJsonObject().get(string(participant, "ExternalId")));
        }
        return result;
    }

    // ---- cheering

    private Router.Response socialData(Router.Request request) {
        String externalId = request.path("externalId");
        if (!isThisEvent(request) || participant("ExternalId", externalId) == null) {
            return Router.Response.notFound();
        }
        String user = user(request);
        JsonObject social = socialOf(externalId);
        JsonArray likes = social.getAsJsonArray("Likes");
        JsonArray comments = new JsonArray();
        for (JsonElement element : social.getAsJsonArray("Comments")) {
            JsonObject stored = element.getAsJsonObject();
            if (stored.getAsJsonArray("SpamReports").contains(new com.google.gson.JsonPrimitive(user))) {
                continue;
            }
            JsonObject comment = new JsonObject();
            comment.add("Id", stored.get("Id"));
            comment.add("UserDisplayName", stored.get("UserDisplayName"));
            comment.add("PostDate", stored.get("PostDate"));
            comment.add("Comment", stored.get("Comment"));
            comment.addProperty("IsMe", user.equals(string(stored, "User")));
            comments.add(comment);
        }
        JsonObject response = new JsonObject();
        response.add("Comments", comments);
        response.addProperty("LikeCount", likes.size());
        response.addProperty("FollowerCount", followsOf(externalId).size());
        response.addProperty("LikedByMe", likes.contains(new com.google.gson.JsonPrimitive(user)));
        return Router.Response.json(response);
    }

    private Router.Response like(Router.Request request) {
        String externalId = request.path("externalId");
        if (participant("ExternalId", externalId) == null) {
            return Router.Response.notFound();
        }
        boolean like = body(request).get("Like").getAsBoolean();
        com.google.gson.JsonPrimitive user = new com.google.gson.JsonPrimitive(user(request));
        updateSocial(externalId, social -> {
            JsonArray likes = social.getAsJsonArray("Likes");
            likes.remove(user);
            if (like) {
                likes.add(user);
            }
        });
        return generic(true, null);
    }

    /**
     * Only a signed-in user (not a guest) comments.
     */
    private Router.Response comment(Router.Request request) {
        String externalId = request.path("externalId");
        if (participant("ExternalId", externalId) == null) {
            return Router.Response.notFound();
        }
        String userGuid = request.query("userguid");
        if (userGuid == null || userGuid.isEmpty() || userGuid.contains("guest")) {
            return generic(false, "Sign in to comment");
        }
        JsonObject body = body(request);
        String text = string(body, "Comment");
        if (text == null || text.trim().isEmpty()) {
            return generic(false, "Empty comment");
        }
        updateSocial(externalId, social -> {
            int nextId = social.has("NextId") ? social.get("NextId").getAsInt() : 1;
            JsonObject comment = new JsonObject();
            comment.addProperty("Id", nextId);
            comment.addProperty("User", userGuid);
            comment.add("UserDisplayName", body.get("UserDisplayName"));
            comment.add("PostDate", body.get("PostDate"));
            comment.addProperty("Comment", text);
            comment.add("SpamReports", new JsonArray());
            social.getAsJsonArray("Comments").add(comment);
            social.addProperty("NextId", nextId + 1);
        });
        return generic(true, null);
    }

    /**
     * Only the comment's author deletes it.
     */
    private Router.Response deleteComment(Router.Request request) {
        String user = user(request);
        Integer commentId = request.pathInt("commentId");
        boolean[] deleted = {false};
        updateSocial(request.path("externalId"), social -> {
            JsonArray comments = social.getAsJsonArray("Comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (commentId != null && comment.get("Id").getAsInt() == commentId && user.equals(string(comment, "User"))) {
                    comments.remove(i);
                    deleted[0] = true;
                    break;
                }
            }
        });
        return deleted[0] ? generic(true, null) : generic(false, "Not your comment");
    }

    /**
     * The report is kept with the comment, which the reporter no longer sees.
     */
    private Router.Response reportSpam(Router.Request request) {
        com.google.gson.JsonPrimitive user = new com.google.gson.JsonPrimitive(user(request));
        Integer commentId = request.pathInt("commentId");
        boolean[] reported = {false};
        updateSocial(request.path("externalId"), social -> {
            for (JsonElement element : social.getAsJsonArray("Comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (commentId != null && comment.get("Id").getAsInt() == commentId) {
                    if (!comment.getAsJsonArray("SpamReports").contains(user)) {
                        comment.getAsJsonArray("SpamReports").add(user);
                    }
                    reported[0] = true;
                }
            }
        });
        return reported[0] ? generic(true, null) : generic(false, "No such comment");
    }

    private JsonObject socialOf(String externalId) {
        JsonObject social = section("Social");
        JsonObject ofParticipant = social.has(externalId) ? social.getAsJsonObject(externalId) : new JsonObject();
        if (!ofParticipant.has("Likes")) {
            ofParticipant.add("Likes", new JsonArray());
        }
        if (!ofParticipant.has("Comments")) {
            ofParticipant.add("Comments", new JsonArray());
        }
        return ofParticipant;
    }

    private interface Change {
        void apply(JsonObject value);
    }

    private void updateSocial(String externalId, Change change) {
        synchronized (data) {
            JsonObject ofParticipant = socialOf(externalId);
            change.apply(ofParticipant);
            JsonObject social = section("Social");
            social.add(externalId, ofParticipant);
            data.put("Social", social);
        }
    }

    // ---- bib claims

    private Router.Response canConnectBib(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        JsonObject configuration = data.get("Configuration").getAsJsonObject().getAsJsonObject("Configuration");
        JsonObject response = new JsonObject();
        response.addProperty("IsOk", true);
        response.addProperty("AreBibsAvailable", !participants().isEmpty());
        response.addProperty("SocialSharesEnabled", flag(configuration, "FeatureSocialSharingEnabled"));
        response.addProperty("FacebookShareEnabled", flag(configuration, "FeatureFacebookEnabled"));
        response.addProperty("TwitterShareEnabled", flag(configuration, "FeatureTwitterEnabled"));
        return Router.Response.json(response);
    }

    /**
     * bibTag is a bib or a name; the date of birth must be the participant's, and so must the email
     * when the event's FeatureBibConnectMode is VerifyBibDobAndEmail. Statuses as BibConnectModel
     * reads them: 2 event, 3 no bib or name, 4 no birth date, 5 no match, 6 several, 7 claimed.
     */
    private Router.Response connectBib(Router.Request request) {
        if (!isThisEvent(request)) {
            return bibConnect(2, null);
        }
        String bibOrName = request.query("bibTag") == null ? "" : request.query("bibTag").trim();
        String dateOfBirth = request.query("dateOfBirth");
        String email = request.query("email");
        if (bibOrName.isEmpty()) {
            return bibConnect(3, null);
        }
        if (dateOfBirth == null || dateOfBirth.isEmpty()) {
            return bibConnect(4, null);
        }
        JsonObject configuration = data.get("Configuration").getAsJsonObject().getAsJsonObject("Configuration");
        boolean checkEmail = "VerifyBibDobAndEmail".equals(string(configuration, "FeatureBibConnectMode"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject participant : participants()) {
            if (!matches(participant, bibOrName) || !sameDate(dateOfBirth, string(participant, "DateOfBirth"))) {
                continue;
            }
            if (checkEmail && (email == null || !email.trim().equalsIgnoreCase(string(participant, "Email")))) {
                continue;
            }
            found.add(participant);
        }
        if (found.isEmpty()) {
            return bibConnect(5, null);
        }
        if (found.size() > 1) {
            return bibConnect(6, null);
        }
        JsonObject participant = found.get(0);
        String externalId = string(participant, "ExternalId");
        String user = user(request);
        boolean force = "true".equalsIgnoreCase(request.query("force"));
        synchronized (data) {
            JsonObject claims = section("BibClaims");
            if (claims.has(externalId) && !claims.get(externalId).getAsString().equals(user) && !force) {
                return bibConnect(7, null);
            }
            claims.addProperty(externalId, user);
            data.put("BibClaims", claims);
        }
        return bibConnect(0, participant);
    }

    private static boolean sameDate(String asked, String known) {
        try {
            return known != null && LocalDate.parse(asked).equals(LocalDate.parse(known));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Router.Response bibConnect(int status, JsonObject participant) {
        JsonObject response = new JsonObject();
        response.addProperty("IsOk", participant != null);
        if (participant != null) {
            response.add("ExternalId", participant.get("ExternalId"));
            response.add("RaceId", participant.get("RaceId"));
            response.add("WaveId", participant.get("WaveId"));
        } else {
            response.addProperty("Status", status);
        }
        return Router.Response.json(response);
    }

    private Router.Response unconnectBib(Router.Request request) {
        synchronized (data) {
            JsonObject claims = section("BibClaims");
            String externalId = request.path("externalId");
            if (!claims.has(externalId) || !claims.get(externalId).getAsString().equals(user(request))) {
                return generic(false, "Not your bib");
            }
            claims.remove(externalId);
            data.put("BibClaims", claims);
        }
        return generic(true, null);
    }

    private boolean claimedBy(String externalId, String user) {
        JsonObject claims = section("BibClaims");
        return claims.has(externalId) && claims.get(externalId).getAsString().equals(user);
    }

    // ---- helpers

    private boolean isThisEvent(Router.Request request) {
        Integer eventId = request.pathInt("eventId");
        return eventId != null && eventId == data.eventId();
    }

    private static String user(Router.Request request) {
        String userGuid = request.query("userguid");
        if (userGuid != null && !userGuid.isEmpty()) {
            return userGuid;
        }
        String device = request.query("uniqueDeviceId");
        return device == null ? "" : device;
    }

    private List<JsonObject> participants() {
        List<JsonObject> participants = new ArrayList<>();
        JsonElement section = data.get("Participants");
        if (section != null) {
            for (JsonElement element : section.getAsJsonArray()) {
                participants.add(element.getAsJsonObject());
            }
        }
        return participants;
    }

    private JsonObject participant(String field, String value) {
        for (JsonObject participant : participants()) {
            if (value != null && value.equals(string(participant, field))) {
                return participant;
            }
        }
        return null;
    }

    private void updateParticipant(String externalId, Change change) {
        synchronized (data) {
            JsonArray participants = data.get("Participants").getAsJsonArray();
            for (JsonElement element : participants) {
                if (externalId.equals(string(element.getAsJsonObject(), "ExternalId"))) {
                    change.apply(element.getAsJsonObject());
                }
            }
            data.put("Participants", participants);
        }
    }

    private JsonObject race(int raceId) {
        for (JsonElement element : data.get("Races").getAsJsonArray()) {
            if (element.getAsJsonObject().get("Id").getAsInt() == raceId) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No race " + raceId);
    }

    /** The registration the app sees: the participant without its private fields. */
    private static JsonObject registration(JsonObject participant) {
        JsonObject registration = participant.deepCopy();
        for (String field : PRIVATE_FIELDS) {
            registration.remove(field);
        }
        return registration;
    }

    private JsonObject section(String name) {
        JsonElement section = data.get(name);
        return section == null ? new JsonObject() : section.getAsJsonObject();
    }

    private static JsonObject body(Router.Request request) {
        JsonElement body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static Router.Response generic(boolean ok, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("IsOk", ok);
        response.add("Message", message == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(message));
        return Router.Response.json(response);
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * A participant's way through the race: the Positions of the data (t seconds from the start,
     * d metres, lat/lng, spd km/h, state) between which a moment is interpolated.
     */
    static final class Track {
        static final class Point {
            final double t;
            final double d;
            final double lat;
            final double lng;
            final double spd;
            final String state;

            Point(double t, double d, double lat, double lng, double spd, String state) {
                this.t = t;
                this.d = d;
                this.lat = lat;
                this.lng = lng;
                this.spd = spd;
                this.state = state;
            }
        }

        final long startMs;
        final double raceDistance;
        private final List<Point> points = new ArrayList<>();

        Track(JsonObject participant, JsonObject race) {
            String start = string(participant, "StartTime") != null ? string(participant, "StartTime") : string(race, "StartTimeUtc");
            startMs = Instant.parse(start).toEpochMilli();
            raceDistance = race.get("DistanceInM").getAsDouble();
            if (participant.has("Positions")) {
                for (JsonElement element : participant.getAsJsonArray("Positions")) {
                    JsonObject p = element.getAsJsonObject();
                    points.add(new Point(p.get("t").getAsDouble(), p.get("d").getAsDouble(), p.get("lat").getAsDouble(),
                            p.get("lng").getAsDouble(), p.get("spd").getAsDouble(), p.get("state").getAsString()));
                }
            }
            points.sort(Comparator.comparingDouble(p -> p.t));
        }

        /**
         * Before the start the participant waits for the gun (state 1); after the last known
         * point the participant stays there in its state; in between the place is interpolated.
         */
        Point at(double elapsed) {
            if (points.isEmpty()) {
                return new Point(0, 0, 0, 0, 0, "1");
            }
            Point first = points.get(0);
            if (elapsed < first.t || elapsed < 0) {
                return new Point(0, 0, first.lat, first.lng, 0, "1");
            }
            Point last = points.get(points.size() - 1);
            if (elapsed >= last.t) {
                return last;
            }
            for (int i = 0; i + 1 < points.size(); i++) {
                Point a = points.get(i);
                Point b = points.get(i + 1);
                if (elapsed >= a.t && elapsed < b.t) {
                    double f = (elapsed - a.t) / (b.t - a.t);
                    return new Point(elapsed, a.d + f * (b.d - a.d), a.lat + f * (b.lat - a.lat), a.lng + f * (b.lng - a.lng), a.spd, "2");
                }
            }
            return last;
        }

        /** Seconds from the start at which the distance was (or will be) reached. */
        double timeAtDistance(double distance) {
            for (int i = 0; i + 1 < points.size(); i++) {
                Point a = points.get(i);
                Point b = points.get(i + 1);
                if (distance >= a.d && distance <= b.d && b.d > a.d) {
                    return a.t + (distance - a.d) / (b.d - a.d) * (b.t - a.t);
                }
            }
            return points.isEmpty() ? 0 : points.get(points.size() - 1).t;
        }

        /** The finish time when finished, else the time the current speed reaches the finish. */
        double expectedFinish(Point now) {
            if (now.state.equals("3")) {
                return now.t;
            }
            if (now.state.equals("2") && now.spd > 0) {
                return now.t + (raceDistance - now.d) / (now.spd / 3.6);
            }
            return 0;
        }
    }
}
