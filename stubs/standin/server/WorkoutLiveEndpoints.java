package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the event platform's side of a workout being recorded (part of the stand-in server,
 * see EventPlatformServer): the own positions that LiveTrackManager posts and the
 * running game's tile standings that HardloopspelManager asks for.
 * A posted position is kept in the section LivePositions; when its RegId is a participant's
 * ExternalId it also joins that participant's Positions (t = running time, d = distance), so those
 * who follow the participant see it. The section Hardloopspel holds the game's tiles: Id, Naam and
 * Klassement entries of UserGuid, Kilometers and PositieBadge; a tile's standing is ranked by kilometres, and
 * the entry of the asking user (the request's userguid) is marked IsIk.
 */
final class WorkoutLiveEndpoints {
    private final EventData data;

    WorkoutLiveEndpoints(EventData data) {
        this.data = data;
    }

    void register(Router router) {
        // EventAppService (core, api_host): the own position during a workout
        router.add("POST", "/event/{eventId}/live/position", this::postPosition);
        // HardloopSpelService (core, api_host): a running game tile's standing
        router.get("/android/GetHardloopspelTegelStand", this::tileStanding);
    }

    private Router.Response postPosition(Router.Request request) {
        Integer eventId = request.pathInt("eventId");
        JsonObject position = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (eventId == null || eventId != data.eventId() || !position.has("Lat") || !position.has("Lon")) {
            return Router.Response.notFound();
        }
        synchronized (data) {
            JsonElement kept = data.get("LivePositions");
            JsonArray positions = kept == null ? new JsonArray() : kept.getAsJsonArray();
            positions.add(position);
            data.put("LivePositions", positions);

            String regId = LiveTrackingEndpoints.string(position, "RegId");
            JsonArray participants = data.get("Participants").getAsJsonArray();
            for (JsonElement element : participants) {
                JsonObject participant = element.getAsJsonObject();
                if (regId != null && regId.equals(LiveTrackingEndpoints.string(participant, "ExternalId"))) {
                    JsonObject point = new JsonObject();
                    point.addProperty("t", position.get("Time").getAsLong());
                    point.addProperty("d", position.get("Dist").getAsInt());
                    point.addProperty("lat", position.get("Lat").getAsDouble());
                    point.addProperty("lng", position.get("Lon").getAsDouble());
                    point.addProperty("spd", position.get("Spd").getAsDouble());
                    point.addProperty("state", "2");
                    if (!participant.has("Positions")) {
                        participant.add("Positions", new JsonArray());
                    }
                    participant.getAsJsonArray("Positions").add(point);
                }
            }
            data.put("Participants", participants);
        }
        return RankingAndMediaEndpoints.generic(true, null);
    }

    private Router.Response tileStanding(Router.Request request) {
        String hexagonId = request.query("hexagonId");
        String userGuid = request.query("userguid");
        JsonElement tiles = data.get("Hardloopspel");
        if (tiles == null || hexagonId == null) {
            return Router.Response.notFound();
        }
        for (JsonElement element : tiles.getAsJsonArray()) {
            JsonObject tile = element.getAsJsonObject();
            if (!hexagonId.equals(tile.get("Id").getAsString())) {
                continue;
            }
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement entry : tile.getAsJsonArray("Klassement")) {
                entries.add(entry.getAsJsonObject());
            }
            entries.sort((a, b) -> Double.compare(b.get("Kilometers").getAsDouble(), a.get("Kilometers").getAsDouble()));
            JsonArray standing = new JsonArray();
            for (int i = 0; i < entries.size(); i++) {
                JsonObject position = new JsonObject();
                position.addProperty("Positie", i + 1);
                position.add("Kilometers", entries.get(i).get("Kilometers"));
                position.addProperty("IsIk", userGuid != null && userGuid.equalsIgnoreCase(LiveTrackingEndpoints.string(entries.get(i), "UserGuid")));
                position.add("PositieBadge", entries.get(i).get("PositieBadge"));
                standing.add(position);
            }
            JsonObject answerTile = new JsonObject();
            answerTile.add("Id", tile.get("Id"));
            answerTile.add("Naam", tile.get("Naam"));
            JsonObject answer = new JsonObject();
            answer.add("Tegel", answerTile);
            answer.add("Klassement", standing);
            return Router.Response.json(answer);
        }
        return Router.Response.notFound();
    }
}
