package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

/**
 * Stand-in for the event platform's rankings, leaderboards, elite list, profile pictures, personal
 * photos and in-app purchases (part of the stand-in server, see EventPlatformServer). Everything is
 * reckoned from the data at the moment asked: a participant has passed a timeline when the
 * recorded Positions (t = seconds from the participant's StartTime, else the race's StartTimeUtc)
 * reach its distance by then, at the time found between the two positions around it. Sections
 * read: Participants, Races, Elite ({ExternalId, AthleteBioUrl}), Leaderboards (LeaderboardDefinition fields plus
 * Teams: [{Name, Members: [external ids]}]), ParticipantPhotos (external id to its photos, which a
 * result carries too). What
 * calls store goes into the data: the participant's ProfilePictureUrl, and PhotoPurchases.
 */
final class RankingAndMediaEndpoints {

    private static final String PHOTO_PRODUCT = "photo_pack";

    private final EventData data;
    private final IntSupplier port;
    /** Uploaded profile pictures by external id. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** Orders started by StartInAppPurchase, by their verification payload. */
    private final Set<String> openOrders = new HashSet<>();

    RankingAndMediaEndpoints(EventData data, IntSupplier port) {
        this.data = data;
        this.port = port;
    }

    void register(Router router) {
        // EventLiveService (api_host_live_sporthive)
        router.get("/live/{eventId}/liveranking/{chipCode}", this::liveRanking);
        router.get("/live/{eventId}/leaderboards", this::leaderboardList);
        router.get("/live/{eventId}/leaderboards/{definitionId}", this::leaderboard);
        router.get("/live/{eventId}/leaderboards/{definitionId}/timelines/{timelineId}", this::leaderboardDetails);
        router.get("/live/{eventId}/elite", this::elite);
        router.get("/live/{eventId}/photos/{externalId}", this::photos);
        router.add("POST", "/live/{eventId}/profilepicture/{externalId}", this::uploadPicture);
        router.get("/live/{eventId}/profilepicture/{externalId}", this::picture);
        // EventInAppService (api_host)
        router.add("POST", "/android/StartInAppPurchase", this::startPurchase);
        router.add("POST", "/android/CompleteInAppPurchase", this::completePurchase);
    }

    // ---- passings -------------------------------------------------------------------------

    /**
     * The seconds from the start at which the participant passed the distance by the moment (ms),
     * or null when the positions recorded up to then don't reach it.
     */
    private Double passingTime(JsonObject participant, double distance, long at) {
        Double time = passingTime(participant, distance);
        return time != null && startMs(participant) + time * 1000 <= at ? time : null;
    }

    private long startMs(JsonObject participant) {
        if (has(participant, "StartTime")) {
            return Instant.parse(participant.get("StartTime").getAsString()).toEpochMilli();
        }
        JsonObject race = race(participant.get("RaceId").getAsInt());
        return Instant.parse(race.get("StartTimeUtc").getAsString()).toEpochMilli();
    }

    /**
     * The seconds from the start at which the recorded positions reach the distance, or null.
     */
    static Double passingTime(JsonObject participant, double distance) {
        JsonArray positions = participant.getAsJsonArray("Positions");
        if (positions == null) {
            return null;
        }
        JsonObject previous = null;
        for (JsonElement element : positions) {
            JsonObject position = element.getAsJsonObject();
            double d = position.get("d").getAsDouble();
            double t = position.get("t").getAsDouble();
            if (d >= distance) {
                if (previous == null || d == previous.get("d").getAsDouble()) {
                    return t;
                }
                double d0 = previous.get("d").getAsDouble();
                double t0 = previous.get("t").getAsDouble();
                return t0 + (distance - d0) * (t - t0) / (d - d0);
            }
            previous = position;
        }
        return null;
    }

    /** A participant's passing of a timeline. */
    private static final class Passing {
        final JsonObject participant;
        final double time;

        Passing(JsonObject participant, double time) {
            this.participant = participant;
            this.time = time;
        }
    }

    /** Who of the participants passed the distance by now, fastest first (ties by bib). */
    private List<Passing> passings(List<JsonObject> participants, double distance) {
        long now = System.currentTimeMillis();
        List<Passing> passings = new ArrayList<>();
        for (JsonObject participant : participants) {
            Double time = passingTime(participant, distance, now);
            if (time != null) {
                passings.add(new Passing(participant, time));
            }
        }
        passings.sort(Comparator.<Passing>comparingDouble(p -> p.time).thenComparing(p -> string(p.participant, "Bibtag")));
        return passings;
    }

    // ---- live ranking ---------------------------------------------------------------------

    /**
     * LiveRankingsResponse for the participant with the chip code: per timeline of the race (the
     * start included, so that the list lines up with the race's timelines) up to the last one
     * passed, the ranks overall, among the same gender, category and custom ranking; and the
     * rankings at the last timeline passed, with each one's gap to the participant.
     */
    private Router.Response liveRanking(Router.Request request) {
        JsonObject participant = isThisEvent(request) ? participant("Chipcode", request.path("chipCode")) : null;
        JsonObject race = participant == null ? null : race(participant.get("RaceId").getAsInt());
        if (race == null) {
            return Router.Response.notFound();
        }
        List<JsonObject> field = raceParticipants(race.get("Id").getAsInt());
        Map<String, Predicate<JsonObject>> groups = new HashMap<>();
        groups.put("o", other -> true);
        groups.put("g", sameAs(participant, "IsMale"));
        groups.put("c", sameAs(participant, "CategoryInRace"));
        groups.put("cust", sameAs(participant, "CustomRanking"));

        JsonArray perTimeline = new JsonArray();
        JsonObject lastTimeline = null;
        for (JsonObject timeline : timelines(race)) {
            double distance = timeline.get("DistanceFromStartInM").getAsDouble();
            List<Passing> passings = passings(field, distance);
            if (indexOf(passings, participant) < 0) {
                break;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("tid", timeline.get("Id").getAsInt());
            for (Map.Entry<String, Predicate<JsonObject>> group : groups.entrySet()) {
                if (group.getKey().equals("o") || has(participant, groupKey(group.getKey()))) {
                    List<Passing> ranked = filter(passings, group.getValue());
                    JsonObject rank = new JsonObject();
                    rank.addProperty("r", indexOf(ranked, participant) + 1);
                    rank.addProperty("t", ranked.size());
                    summary.add(group.getKey(), rank);
                }
            }
            perTimeline.add(summary);
            lastTimeline = timeline;
        }

        JsonObject response = new JsonObject();
        response.add("PerTimeline", perTimeline);
        String[][] entryLists = {{"EntriesOverall", "o"}, {"EntriesGender", "g"}, {"EntriesCategory", "c"}, {"EntriesCustom", "cust"}};
        for (String[] list : entryLists) {
            JsonArray entries = new JsonArray();
            if (lastTimeline != null && (list[1].equals("o") || has(participant, groupKey(list[1])))) {
                List<Passing> ranked = filter(passings(field, lastTimeline.get("DistanceFromStartInM").getAsDouble()), groups.get(list[1]));
                double own = ranked.get(indexOf(ranked, participant)).time;
                for (int i = 0; i < ranked.size(); i++) {
                    JsonObject entry = new JsonObject();
                    entry.add("Registration", registration(ranked.get(i).participant));
                    entry.addProperty("Rank", i + 1);
                    entry.addProperty("TimeInS", Math.round(ranked.get(i).time));
                    entry.addProperty("DeltaInS", ranked.get(i).time - own);
                    entries.add(entry);
                }
            }
            response.add(list[0], entries);
        }
        return Router.Response.json(response);
    }

    private static String groupKey(String group) {
        switch (group) {
            case "g": return "IsMale";
            case "c": return "CategoryInRace";
            default: return "CustomRanking";
        }
    }

    private static Predicate<JsonObject> sameAs(JsonObject participant, String key) {
        return other -> has(participant, key) && participant.get(key).equals(other.get(key));
    }

    private static List<Passing> filter(List<Passing> passings, Predicate<JsonObject> group) {
        List<Passing> filtered = new ArrayList<>();
        for (Passing passing : passings) {
            if (group.test(passing.participant)) {
                filtered.add(passing);
            }
        }
        return filtered;
    }

    private static int indexOf(List<Passing> passings, JsonObject participant) {
        for (int i = 0; i < passings.size(); i++) {
            if (passings.get(i).participant.get("ExternalId").equals(participant.get("ExternalId"))) {
                return i;
            }
        }
        return -1;
    }

    // ---- leaderboards ---------------------------------------------------------------------

    /** GetLeaderboardListResponse: the definitions, by SortIndex (teams left out). */
    private Router.Response leaderboardList(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        JsonArray definitions = new JsonArray();
        List<JsonObject> sorted = objects(data.get("Leaderboards"));
        sorted.sort(Comparator.comparingInt(definition -> has(definition, "SortIndex") ? definition.get("SortIndex").getAsInt() : 0));
        for (JsonObject definition : sorted) {
            definition.remove("Teams");
            definitions.add(definition);
        }
        JsonObject response = new JsonObject();
        response.add("Definitions", definitions);
        return Router.Response.json(response);
    }

    /**
     * GetLeaderboardResponse: the definition's race with its timelines, furthest first, and the
     * positions at each (the start left out). Grouped per timeline (DisplayMode 1), one timeline
     * holds everyone, ordered by the furthest timeline passed and then the time there. A team's
     * time is the Sum, Average or Maximum of its fastest Size members (at least MinResultsCount
     * of them must have passed).
     */
    private Router.Response leaderboard(Router.Request request) {
        JsonObject definition = definition(request);
        JsonObject race = definition == null ? null : race(definition.get("RaceId").getAsInt());
        if (race == null) {
            return Router.Response.notFound();
        }
        List<JsonObject> timelines = timelines(race);
        timelines.removeIf(timeline -> timeline.get("DistanceFromStartInM").getAsDouble() == 0);
        timelines.sort(Comparator.comparingDouble((JsonObject timeline) -> timeline.get("DistanceFromStartInM").getAsDouble()).reversed());

        JsonArray leaderboardTimelines = new JsonArray();
        int displayMode = has(definition, "DisplayMode") ? definition.get("DisplayMode").getAsInt() : 0;
        if (displayMode == 1 && !timelines.isEmpty()) {
            leaderboardTimelines.add(leaderboardTimeline(timelines.get(0), groupedPositions(race, timelines)));
        } else {
            for (JsonObject timeline : timelines) {
                leaderboardTimelines.add(leaderboardTimeline(timeline, positions(definition, race, timeline)));
            }
        }
        JsonObject leaderboardRace = new JsonObject();
        leaderboardRace.add("RaceName", race.get("Name"));
        leaderboardRace.add("TotalDistanceInM", race.get("DistanceInM"));
        leaderboardRace.add("Timelines", leaderboardTimelines);
        JsonArray races = new JsonArray();
        races.add(leaderboardRace);

        JsonObject leaderboard = new JsonObject();
        leaderboard.add("Races", races);
        leaderboard.addProperty("DisplayMode", displayMode);
        JsonObject response = new JsonObject();
        response.add("Leaderboard", leaderboard);
        return Router.Response.json(response);
    }

    /** GetLeaderboardDetailsResponse: the members of the team named by "display" at the timeline. */
    private Router.Response leaderboardDetails(Router.Request request) {
        JsonObject definition = definition(request);
        JsonObject race = definition == null ? null : race(definition.get("RaceId").getAsInt());
        JsonObject timeline = race == null ? null : timeline(race, request.pathInt("timelineId"));
        JsonObject team = null;
        for (JsonObject candidate : definition == null ? new ArrayList<JsonObject>() : objects(definition.get("Teams"))) {
            if (string(candidate, "Name").equals(request.query("display"))) {
                team = candidate;
            }
        }
        if (timeline == null || team == null) {
            return Router.Response.notFound();
        }
        List<Passing> passings = passings(members(team), timeline.get("DistanceFromStartInM").getAsDouble());
        JsonArray positions = new JsonArray();
        for (int i = 0; i < passings.size(); i++) {
            positions.add(position(i + 1, passings.get(i), passings.get(0).time, timeline));
        }
        JsonObject response = new JsonObject();
        response.add("Positions", positions);
        return Router.Response.json(response);
    }

    private JsonArray positions(JsonObject definition, JsonObject race, JsonObject timeline) {
        double distance = timeline.get("DistanceFromStartInM").getAsDouble();
        JsonArray positions = new JsonArray();
        if (!has(definition, "Teams")) {
            List<Passing> passings = passings(raceParticipants(race.get("Id").getAsInt()), distance);
            for (int i = 0; i < passings.size(); i++) {
                positions.add(position(i + 1, passings.get(i), passings.get(0).time, timeline));
            }
            return positions;
        }
        int size = has(definition, "Size") ? definition.get("Size").getAsInt() : Integer.MAX_VALUE;
        int minimum = has(definition, "MinResultsCount") ? definition.get("MinResultsCount").getAsInt() : 1;
        String mode = has(definition, "CustomCalculationMode") ? definition.get("CustomCalculationMode").getAsString() : "Sum";
        List<Object[]> teams = new ArrayList<>();
        for (JsonObject team : objects(definition.get("Teams"))) {
            List<Passing> passings = passings(members(team), distance);
            if (passings.size() >= minimum && !passings.isEmpty()) {
                teams.add(new Object[]{team, (double) Math.round(teamTime(passings.subList(0, Math.min(size, passings.size())), mode))});
            }
        }
        teams.sort(Comparator.comparingDouble(team -> (Double) team[1]));
        for (int i = 0; i < teams.size(); i++) {
            double time = (Double) teams.get(i)[1];
            JsonObject position = new JsonObject();
            position.addProperty("Rank", i + 1);
            position.addProperty("TimeInS", time);
            position.addProperty("DiffInS", time - (Double) teams.get(0)[1]);
            position.add("DisplayString", ((JsonObject) teams.get(i)[0]).get("Name"));
            position.add("LastTimelineId", timeline.get("Id"));
            position.add("LastTimelineName", timeline.get("Name"));
            positions.add(position);
        }
        return positions;
    }

    static double teamTime(List<Passing> passings, String mode) {
        double sum = 0;
        double maximum = 0;
        for (Passing passing : passings) {
            double time = passing.time;
            sum += time;
            maximum = Math.max(maximum, time);
        }
        switch (mode) {
            case "Average": return sum / passings.size();
            case "Maximum": return maximum;
            default: return sum;
        }
    }

    private JsonArray groupedPositions(JsonObject race, List<JsonObject> timelinesFurthestFirst) {
        List<JsonObject> left = raceParticipants(race.get("Id").getAsInt());
        JsonArray positions = new JsonArray();
        int rank = 1;
        for (JsonObject timeline : timelinesFurthestFirst) {
            List<Passing> passings = passings(left, timeline.get("DistanceFromStartInM").getAsDouble());
            for (Passing passing : passings) {
                positions.add(position(rank++, passing, passings.get(0).time, timeline));
                left.remove(passing.participant);
            }
        }
        return positions;
    }

    private JsonObject position(int rank, Passing passing, double leaderTime, JsonObject timeline) {
        JsonObject position = new JsonObject();
        position.addProperty("Rank", rank);
        position.add("ChipCode", passing.participant.get("Chipcode"));
        position.addProperty("TimeInS", Math.round(passing.time));
        position.addProperty("DiffInS", Math.round(passing.time) - Math.round(leaderTime));
        position.add("Registration", registration(passing.participant));
        position.add("DisplayString", passing.participant.get("DisplayName"));
        position.add("LastTimelineId", timeline.get("Id"));
        position.add("LastTimelineName", timeline.get("Name"));
        return position;
    }

    private static JsonObject leaderboardTimeline(JsonObject timeline, JsonArray positions) {
        JsonObject leaderboardTimeline = new JsonObject();
        leaderboardTimeline.add("TimelineId", timeline.get("Id"));
        leaderboardTimeline.add("Name", timeline.get("Name"));
        leaderboardTimeline.add("DistanceFromStartInMeters", timeline.get("DistanceFromStartInM"));
        leaderboardTimeline.add("Positions", positions);
        return leaderboardTimeline;
    }

    private JsonObject definition(Router.Request request) {
        if (!isThisEvent(request)) {
            return null;
        }
        for (JsonObject definition : objects(data.get("Leaderboards"))) {
            if (definition.get("Id").getAsString().equals(request.path("definitionId"))) {
                return definition;
            }
        }
        return null;
    }

    private List<JsonObject> members(JsonObject team) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement externalId : team.getAsJsonArray("Members")) {
            JsonObject member = participant("ExternalId", externalId.getAsString());
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    // ---- elite, photos, profile pictures ---------------------------------------------------

    /** FindParticipantsResponse with the participants the Elite section names, with their bios. */
    private Router.Response elite(Router.Request request) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        JsonArray registrations = new JsonArray();
        for (JsonObject elite : objects(data.get("Elite"))) {
            JsonObject participant = participant("ExternalId", string(elite, "ExternalId"));
            if (participant != null) {
                JsonObject registration = registration(participant);
                registration.add("AthleteBioUrl", elite.get("AthleteBioUrl"));
                registrations.add(registration);
            }
        }
        JsonObject response = new JsonObject();
        response.add("Registrations", registrations);
        response.addProperty("RegistrationsAvailable", registrations.size() > 0);
        return Router.Response.json(response);
    }

    /**
     * ParticipantPhotoResponse: Locked until the participant's photo pack is bought; a locked photo
     * comes without its full-size URL.
     */
    private Router.Response photos(Router.Request request) {
        String externalId = request.path("externalId");
        if (!isThisEvent(request) || participant("ExternalId", externalId) == null) {
            return Router.Response.notFound();
        }
        return Router.Response.json(photoResponse(data, externalId));
    }

    /** The participant's ParticipantPhotoResponse, as the photos call and a result carry it. */
    static JsonObject photoResponse(EventData data, String externalId) {
        JsonElement all = data.get("ParticipantPhotos");
        boolean bought = contains(array(data.get("PhotoPurchases")), externalId);
        JsonArray photos = new JsonArray();
        for (JsonObject photo : objects(all == null ? null : all.getAsJsonObject().get(externalId))) {
            if (!bought) {
                photo.remove("PhotoUrl");
            }
            photos.add(photo);
        }
        JsonObject response = new JsonObject();
        response.addProperty("ExternalId", externalId);
        response.add("Photos", photos);
        response.addProperty("AvailabilityStatus", bought ? "Available" : "Locked");
        return response;
    }

    /** The multipart part "picture" becomes the participant's ProfilePictureUrl. */
    private Router.Response uploadPicture(Router.Request request) {
        byte[] picture = multipartPart(request.body, "picture");
        if (picture == null) {
            return generic(false, "No picture");
        }
        String externalId = request.path("externalId");
        Router.Response response = updateParticipant(request, participant -> participant.addProperty("ProfilePictureUrl",
                "http://localhost:" + port.getAsInt() + "/live/" + data.eventId() + "/profilepicture/" + externalId));
        if (response.status == 200) {
            synchronized (pictures) {
                pictures.put(externalId, picture);
            }
        }
        return response;
    }

    private Router.Response picture(Router.Request request) {
        byte[] picture;
        synchronized (pictures) {
            picture = pictures.get(request.path("externalId"));
        }
        return picture == null ? Router.Response.notFound() : new Router.Response(200, "image/jpeg", picture);
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] multipartPart(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("name=\"" + name + "\"");
        int lineEnd = text.indexOf("\r\n", 0);
        if (nameAt < 0 || lineEnd < 0) {
            return null;
        }
        String boundary = text.substring(0, lineEnd);
        int start = text.indexOf("\r\n\r\n", nameAt);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private interface Change {
        void apply(JsonObject participant);
    }

    private Router.Response updateParticipant(Router.Request request, Change change) {
        if (!isThisEvent(request)) {
            return Router.Response.notFound();
        }
        synchronized (data) {
            JsonArray participants = data.get("Participants").getAsJsonArray();
            for (JsonElement element : participants) {
                if (string(element.getAsJsonObject(), "ExternalId").equals(request.path("externalId"))) {
                    change.apply(element.getAsJsonObject());
                    data.put("Participants", participants);
                    return generic(true, null);
                }
            }
        }
        return generic(false, "No participant " + request.path("externalId"));
    }

    // ---- in-app purchases -------------------------------------------------------------------

    /** OrderModel: an order for a known product, with the payload that completes it. */
    private Router.Response startPurchase(Router.Request request) {
        if (!PHOTO_PRODUCT.equals(request.query("productKey"))) {
            return generic(false, "Unknown product");
        }
        String payload = UUID.randomUUID().toString();
        synchronized (openOrders) {
            openOrders.add(payload);
        }
        JsonObject order = new JsonObject();
        order.addProperty("IsOk", true);
        order.addProperty("VerificationPayload", payload);
        return Router.Response.json(order);
    }

    /**
     * Completes an order started here with a store receipt; customData "{eventId}_{externalId}_1"
     * names whose photo pack is bought.
     */
    private Router.Response completePurchase(Router.Request request) {
        boolean known;
        synchronized (openOrders) {
            known = openOrders.remove(String.valueOf(request.query("verificationPayload")));
        }
        String customData = request.query("customData");
        String prefix = data.eventId() + "_";
        if (!known || request.query("data") == null || request.query("data").isEmpty()
                || customData == null || !customData.startsWith(prefix) || !customData.endsWith("_1")) {
            return generic(false, "Purchase not verified");
        }
        String externalId = customData.substring(prefix.length(), customData.length() - 2);
        synchronized (data) {
            JsonArray purchases = array(data.get("PhotoPurchases"));
            purchases.add(externalId);
            data.put("PhotoPurchases", purchases);
        }
        return generic(true, null);
    }

    // ---- data helpers ---------------------------------------------------------------------

    private boolean isThisEvent(Router.Request request) {
        Integer eventId = request.pathInt("eventId");
        return eventId != null && eventId == data.eventId();
    }

    private JsonObject participant(String key, String value) {
        for (JsonObject participant : objects(data.get("Participants"))) {
            if (value != null && value.equals(string(participant, key))) {
                return participant;
            }
        }
        return null;
    }

    private List<JsonObject> raceParticipants(int raceId) {
        List<JsonObject> participants = new ArrayList<>();
        for (JsonObject participant : objects(data.get("Participants"))) {
            if (participant.get("RaceId").getAsInt() == raceId) {
                participants.add(participant);
            }
        }
        return participants;
    }

    private JsonObject race(int raceId) {
        for (JsonObject race : objects(data.get("Races"))) {
            if (race.get("Id").getAsInt() == raceId) {
                return race;
            }
        }
        return null;
    }

    /** The race's timelines in course order. */
    private static List<JsonObject> timelines(JsonObject race) {
        List<JsonObject> timelines = objects(race.get("Timelines"));
        timelines.sort(Comparator.comparingDouble(timeline -> timeline.get("DistanceFromStartInM").getAsDouble()));
        return timelines;
    }

    private static JsonObject timeline(JsonObject race, Integer timelineId) {
        for (JsonObject timeline : timelines(race)) {
            if (timelineId != null && timeline.get("Id").getAsInt() == timelineId) {
                return timeline;
            }
        }
        return null;
    }

    /** What the app sees of a participant: its Registration fields. */
    private static JsonObject registration(JsonObject participant) {
        JsonObject registration = participant.deepCopy();
        registration.remove("DateOfBirth");
        registration.remove("Email");
        registration.remove("Positions");
        registration.remove("Pin");
        return registration;
    }

    /** A GenericModel answer: IsOk, and the message when there is one. */
    static Router.Response generic(boolean ok, String message) {
        JsonObject model = new JsonObject();
        model.addProperty("IsOk", ok);
        if (message != null) {
            model.addProperty("Message", message);
        }
        return Router.Response.json(model);
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array(array)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private static JsonArray array(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static String string(JsonObject object, String key) {
        return has(object, key) ? object.get(key).getAsString() : "";
    }
}
