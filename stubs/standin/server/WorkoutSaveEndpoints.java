package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the event platform's saving of a recorded workout and the social connection checks
 * of the save screen (part of the stand-in server, see EventPlatformServer). A saved workout (the
 * ActivitySaveModel the app posts: distance, time, start, comment, feeling, splits, measurements,
 * share toggles) is kept in the event data's section Activities
 * with the account's UserGuid and an Id. The user is the request's userguid, which must name one of
 * the data's Accounts; an account is connected to Facebook when it holds a FacebookAccessToken and
 * to Twitter when it holds a TwitterAccessToken.
 */
final class WorkoutSaveEndpoints {
    private final EventData data;

    WorkoutSaveEndpoints(EventData data) {
        this.data = data;
    }

    void register(Router router) {
        // ActivityService and AccountService (core, api_host)
        router.add("POST", "/android/tijdopslaan", this::saveActivity);
        router.get("/android/IsValidFacebookConnection", request -> connection(request, "FacebookAccessToken"));
        router.get("/android/IsValidTwitterConnection", request -> connection(request, "TwitterAccessToken"));
    }

    /** The account the request's userguid names, or null. */
    private JsonObject account(Router.Request request) {
        return EventPlatformServer.account(EventPlatformServer.accounts(data), "UserGuid", request.query("userguid"));
    }

    /** Keeps a workout of a signed-in account; one without a duration or a start is refused. */
    private Router.Response saveActivity(Router.Request request) {
        JsonObject account = account(request);
        if (account == null) {
            return RankingAndMediaEndpoints.generic(false, "Sign in to save your workout");
        }
        JsonObject activity;
        try {
            activity = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return RankingAndMediaEndpoints.generic(false, "No workout in the request");
        }
        if (!activity.has("tijdInSecondes") || activity.get("tijdInSecondes").getAsLong() <= 0
                || !activity.has("starttijd") || activity.get("starttijd").getAsString().isEmpty()) {
            return RankingAndMediaEndpoints.generic(false, "The workout has no duration or start");
        }
        synchronized (data) {
            JsonElement stored = data.get("Activities");
            JsonArray activities = stored == null ? new JsonArray() : stored.getAsJsonArray();
            activity.addProperty("Id", activities.size() + 1);
            // The account, not what the body claims, owns the workout.
            activity.add("UserGuid", account.get("UserGuid"));
            activities.add(activity);
            data.put("Activities", activities);
        }
        return RankingAndMediaEndpoints.generic(true, null);
    }

    /** Whether the account holds a token of the network (FacebookConnectionModel for Facebook). */
    private Router.Response connection(Router.Request request, String tokenField) {
        JsonObject account = account(request);
        JsonElement token = account == null ? null : account.get(tokenField);
        boolean connected = token != null && !token.isJsonNull() && !token.getAsString().isEmpty();
        JsonObject answer = new JsonObject();
        answer.addProperty("IsOk", connected);
        if (connected && tokenField.equals("FacebookAccessToken")) {
            answer.add("AccessToken", token);
        }
        return Router.Response.json(answer);
    }
}
