package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the event platform's server, which can't be had here: the hosts api_host and
 * api_host_live_sporthive that the app's Retrofit services (EventApiClient, ConfigApi,
 * RetrofitApiClient) call. It keeps one event's data (EventData, loaded from
 * stubs/standin/server/event-data.json) and answers each endpoint from that data and from what
 * earlier calls stored. Endpoints are routes in a Router: a group of endpoints adds its own with
 * router.get(pattern, handler) or router.add(method, pattern, handler) in registerEndpoints.
 * Started in-process by a test (start(port) ... stop()) or by itself: main([port [dataFile]]).
 */
public final class EventPlatformServer {
    public static final int DEFAULT_PORT = 18089;
    /** How far (km) from a stored weather report a location still gets that report. */
    private static final double WEATHER_RADIUS_KM = 50;

    private final EventData data;
    private final Router router = new Router();
    private final HttpServer server;
    private final ExecutorService executor;

    private EventPlatformServer(int port, EventData data) throws IOException {
        this.data = data;
        registerEndpoints();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "event-platform-standin");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on localhost:port with the default data file. */
    public static EventPlatformServer start(int port) throws IOException {
        return start(port, EventData.loadDefault());
    }

    public static EventPlatformServer start(int port, EventData data) throws IOException {
        return new EventPlatformServer(port, data);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The data the server answers from; a test may change it while the server runs. */
    public EventData data() {
        return data;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void registerEndpoints() {
        // EventInfoService and ConfigApi (api_host)
        router.get("/event/configuration/{eventId}", request -> eventSection(request, "eventId", "Configuration"));
        router.get("/event/newsupdates/{id}", request -> eventSection(request, "id", "News"));
        router.get("/event/twitterupdates/{id}", request -> eventSection(request, "id", "Twitter"));
        router.get("/event/notifications/{eventId}", request -> eventSection(request, "eventId", "Notifications"));
        router.get("/event/photos/{id}", request -> eventSection(request, "id", "Photos"));
        router.get("/event/videos/{id}", request -> eventSection(request, "id", "Videos"));
        router.get("/event/AppSetup/{id}", request -> eventSection(request, "id", "AppSetup"));
        router.get("/event/races/{eventId}", request -> {
            if (!isThisEvent(request, "eventId")) {
                return Router.Response.notFound();
            }
            JsonObject races = new JsonObject();
            races.add("Races", data.get("Races"));
            return Router.Response.json(races);
        });
        // GeneralService (core)
        router.get("/android/Weersinformatie", this::weather);
        // AccountService (core): sign in, sign up, Facebook connect and profile, on the data's Accounts
        router.add("POST", "/android/login", this::login);
        router.add("POST", "/android/aanmelden", this::signUp);
        router.add("POST", "/android/connectfacebook", this::connectFacebook);
        router.add("POST", "/android/UpdateUserProfile", this::updateUserProfile);
        // EventMediaService and EventLiveService: selfie frames, uploaded selfies, geofence visits
        router.get("/event/selfieoverlays/{eventId}", request -> eventSection(request, "eventId", "SelfieOverlays"));
        router.add("POST", "/event/selfies/{eventId}", this::uploadSelfie);
        router.get("/live/{eventId}/selfieoverlays/{externalId}", this::personalizedSelfieOverlay);
        router.add("POST", "/live/{eventId}/geofences/{geoFenceId}/enter", this::enterGeoFence);
        // Recording a workout: own live positions and the running game's tile standings
        new WorkoutLiveEndpoints(data).register(router);
        // the images that the data's URLs name
        router.get("/images/{name}", this::image);
        // Live tracking: EventLiveService, EventLiveSocialService, TrackMeService, EventMediaService
        new LiveTrackingEndpoints(data).register(router);
        // live ranking, leaderboards, elite list, profile pictures, personal photos and their purchase
        new RankingAndMediaEndpoints(data, this::port).register(router);
        // Saving a workout: ActivityService's tijdopslaan and the save screen's social checks
        new WorkoutSaveEndpoints(data).register(router);
    }

    private boolean isThisEvent(Router.Request request, String param) {
        Integer eventId = request.pathInt(param);
        return eventId != null && eventId == data.eventId();
    }

    /** A section of the event's data, for a path that names this event. */
    private Router.Response eventSection(Router.Request request, String param, String section) {
        JsonElement value = isThisEvent(request, param) ? data.get(section) : null;
        return value == null ? Router.Response.notFound() : Router.Response.json(value);
    }

    /** The stored report nearest to latitude/longitude, if it lies within WEATHER_RADIUS_KM. */
    private Router.Response weather(Router.Request request) {
        Double latitude = request.queryDouble("latitude");
        Double longitude = request.queryDouble("longitude");
        JsonElement reports = data.get("Weather");
        if (latitude == null || longitude == null || reports == null) {
            return Router.Response.notFound();
        }
        JsonObject nearest = null;
        double nearestKm = WEATHER_RADIUS_KM;
        for (JsonElement element : reports.getAsJsonArray()) {
            JsonObject report = element.getAsJsonObject();
            double km = distanceKm(latitude, longitude,
                    report.get("Latitude").getAsDouble(), report.get("Longitude").getAsDouble());
            if (km <= nearestKm) {
                nearest = report;
                nearestKm = km;
            }
        }
        return nearest == null ? Router.Response.notFound() : Router.Response.json(nearest.get("Report"));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The account whose field (without regard to case) has the value, or null. */
    static JsonObject account(JsonArray accounts, String field, String value) {
        for (JsonElement element : accounts) {
            JsonElement stored = element.getAsJsonObject().get(field);
            if (value != null && stored != null && !stored.isJsonNull() && stored.getAsString().equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray accounts(EventData data) {
        JsonElement accounts = data.get("Accounts");
        return accounts == null ? new JsonArray() : accounts.getAsJsonArray();
    }

    /** LoginModel: the account's guid and names; IsOk false with a message when account is null. */
    private static Router.Response loginAnswer(JsonObject account, boolean isNewUser, String refusal) {
        JsonObject answer = new JsonObject();
        answer.addProperty("IsOk", account != null);
        if (account == null) {
            answer.addProperty("Message", refusal);
            return Router.Response.json(answer);
        }
        answer.add("UserGuid", account.get("UserGuid"));
        answer.add("Naam", account.get("Name"));
        answer.add("UserName", account.get("Email"));
        answer.addProperty("IsNewUser", isNewUser);
        JsonObject status = new JsonObject();
        status.add("PasfotoUrl", account.get("PasfotoUrl"));
        answer.add("AccountStatus", status);
        return Router.Response.json(answer);
    }

    /** Signs in with e-mail address and password; a wrong password or unknown address is refused. */
    private Router.Response login(Router.Request request) {
        synchronized (data) {
            JsonObject account = account(accounts(data), "Email", request.query("username"));
            boolean passwordOk = account != null && account.has("Password")
                    && account.get("Password").getAsString().equals(request.form("password"));
            return loginAnswer(passwordOk ? account : null, false, "Wrong e-mail address or password");
        }
    }

    /** Creates an account; an address that already has one is refused. */
    private Router.Response signUp(Router.Request request) {
        String email = request.query("email");
        String password = request.form("password");
        String name = request.query("name");
        if (email == null || email.isEmpty() || password == null || password.isEmpty() || name == null || name.isEmpty()) {
            return loginAnswer(null, false, "E-mail address, password and name are required");
        }
        synchronized (data) {
            JsonArray accounts = accounts(data);
            if (account(accounts, "Email", email) != null) {
                return loginAnswer(null, false, "There is already an account for this e-mail address");
            }
            JsonObject account = new JsonObject();
            account.addProperty("UserGuid", UUID.randomUUID().toString());
            account.addProperty("Email", email);
            account.addProperty("Password", password);
            account.addProperty("Name", name);
            account.addProperty("Newsletter", Boolean.parseBoolean(request.query("nieuwsbrief")));
            accounts.add(account);
            data.put("Accounts", accounts);
            return loginAnswer(account, true, null);
        }
    }

    /** Signs in the account connected to the Facebook token, or creates one for a new token. */
    private Router.Response connectFacebook(Router.Request request) {
        String token = request.form("accessToken");
        if (token == null || token.isEmpty()) {
            return loginAnswer(null, false, "No Facebook access token");
        }
        synchronized (data) {
            JsonArray accounts = accounts(data);
            JsonObject account = account(accounts, "FacebookAccessToken", token);
            if (account != null) {
                return loginAnswer(account, false, null);
            }
            account = new JsonObject();
            account.addProperty("UserGuid", UUID.randomUUID().toString());
            account.addProperty("FacebookAccessToken", token);
            accounts.add(account);
            data.put("Accounts", accounts);
            return loginAnswer(account, true, null);
        }
    }

    /** Stores the sent fields (Field, Value) in the signed-in account's Profile. */
    private Router.Response updateUserProfile(Router.Request request) {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            JsonArray accounts = accounts(data);
            JsonObject account = account(accounts, "UserGuid", request.query("userguid"));
            answer.addProperty("IsOk", account != null);
            if (account == null) {
                answer.addProperty("Message", "Not signed in");
                return Router.Response.json(answer);
            }
            JsonObject profile = account.has("Profile") ? account.getAsJsonObject("Profile") : new JsonObject();
            for (JsonElement update : JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject field = update.getAsJsonObject();
                profile.add(field.get("Field").getAsString(), field.get("Value"));
            }
            account.add("Profile", profile);
            data.put("Accounts", accounts);
        }
        return Router.Response.json(answer);
    }

    /** Keeps an uploaded selfie's capture time, size and sender in the data's Selfies. */
    private Router.Response uploadSelfie(Router.Request request) {
        if (!isThisEvent(request, "eventId")) {
            return Router.Response.notFound();
        }
        Map<String, byte[]> parts = multipartParts(request.body);
        JsonObject answer = new JsonObject();
        if (!parts.containsKey("picture") || parts.get("picture").length == 0 || !parts.containsKey("captureTime")) {
            answer.addProperty("IsOk", false);
            answer.addProperty("Message", "A selfie needs a picture and its capture time");
            return Router.Response.json(answer);
        }
        synchronized (data) {
            JsonElement stored = data.get("Selfies");
            JsonArray selfies = stored == null ? new JsonArray() : stored.getAsJsonArray();
            JsonObject selfie = new JsonObject();
            selfie.addProperty("CaptureTime", new String(parts.get("captureTime"), StandardCharsets.UTF_8));
            selfie.addProperty("Bytes", parts.get("picture").length);
            selfie.addProperty("UserGuid", request.query("userguid"));
            selfies.add(selfie);
            data.put("Selfies", selfies);
        }
        answer.addProperty("IsOk", true);
        return Router.Response.json(answer);
    }

    /** The parts of a multipart/form-data body by name; the boundary is the body's first line. */
    private static Map<String, byte[]> multipartParts(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) {
            return parts;
        }
        String boundary = text.substring(0, lineEnd);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The participant's own selfie frame from the data's PersonalizedSelfieOverlays. */
    private Router.Response personalizedSelfieOverlay(Router.Request request) {
        JsonElement overlays = isThisEvent(request, "eventId") ? data.get("PersonalizedSelfieOverlays") : null;
        JsonElement overlay = overlays == null ? null : overlays.getAsJsonObject().get(request.path("externalId"));
        return overlay == null ? Router.Response.notFound() : Router.Response.json(overlay);
    }

    /**
     * Keeps a visit of one of the configuration's geofences (of the event or a sub-event) in the
     * data's GeofenceVisits; an unknown geofence is refused.
     */
    private Router.Response enterGeoFence(Router.Request request) {
        Integer eventId = request.pathInt("eventId");
        String geoFenceId = request.path("geoFenceId");
        JsonObject answer = new JsonObject();
        synchronized (data) {
            boolean known = false;
            JsonObject configuration = data.get("Configuration").getAsJsonObject();
            List<JsonObject> events = new ArrayList<>();
            events.add(configuration);
            if (configuration.has("SubEvents") && configuration.get("SubEvents").isJsonArray()) {
                for (JsonElement subEvent : configuration.getAsJsonArray("SubEvents")) {
                    events.add(subEvent.getAsJsonObject());
                }
            }
            for (JsonObject event : events) {
                boolean thisEvent = eventId != null && event.getAsJsonObject("Configuration").get("Id").getAsInt() == eventId;
                if (thisEvent && event.has("Geofences") && event.get("Geofences").isJsonArray()) {
                    for (JsonElement geofence : event.getAsJsonArray("Geofences")) {
                        known |= geofence.getAsJsonObject().get("Id").getAsString().equals(geoFenceId);
                    }
                }
            }
            answer.addProperty("IsOk", known);
            if (!known) {
                answer.addProperty("Message", "Unknown geofence");
                return Router.Response.json(answer);
            }
            JsonElement stored = data.get("GeofenceVisits");
            JsonArray visits = stored == null ? new JsonArray() : stored.getAsJsonArray();
            JsonObject visit = new JsonObject();
            visit.addProperty("EventId", eventId);
            visit.addProperty("GeofenceId", geoFenceId);
            visit.addProperty("ViewType", request.query("viewType"));
            visit.addProperty("UserGuid", request.query("userguid"));
            visit.addProperty("DeviceId", request.query("uniqueDeviceId"));
            visits.add(visit);
            data.put("GeofenceVisits", visits);
        }
        return Router.Response.json(answer);
    }

    /** A plain PNG in the colour that the data's Images section gives the name. */
    private Router.Response image(Router.Request request) throws IOException {
        JsonElement images = data.get("Images");
        JsonElement colour = images == null ? null : images.getAsJsonObject().get(request.path("name"));
        if (colour == null) {
            return Router.Response.notFound();
        }
        // A frame (selfie overlay) is {Colour, Border, Width, Height}: a border of that colour
        // around a transparent inside.
        JsonObject frame = colour.isJsonObject() ? colour.getAsJsonObject() : null;
        int width = frame != null ? frame.get("Width").getAsInt() : 400;
        int height = frame != null ? frame.get("Height").getAsInt() : 300;
        int border = frame != null ? frame.get("Border").getAsInt() : Integer.MAX_VALUE;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int rgb = Color.decode(frame != null ? frame.get("Colour").getAsString() : colour.getAsString()).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean inBorder = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y)) < border;
                image.setRGB(x, y, inBorder ? rgb : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Router.Response(200, "image/png", png.toByteArray());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Router.Response response;
        try (InputStream in = exchange.getRequestBody()) {
            response = router.dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), in.readAllBytes());
        } catch (Exception e) {
            e.printStackTrace();
            response = new Router.Response(500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** Runs the server by itself: main([port [dataFile]]), port 18089 by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        EventData data = args.length > 1 ? EventData.load(Paths.get(args[1])) : EventData.loadDefault();
        EventPlatformServer server = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Event platform stand-in for event " + data.eventId() + " on http://localhost:" + server.port());
    }
}
