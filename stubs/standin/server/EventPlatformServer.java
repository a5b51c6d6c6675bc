package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the event platform's server, which can't be had here: the hosts api_host and
 * api_host_live_sporthive that the app's Retrofit services (EventApiClient, ConfigApi,
 * RetrofitApiClient) call. It keeps one event's data (EventData, loaded from
 * stubs/standin/server/event-data.json) and answers each endpoint from that data and from what
 * earlier calls stored. Endpoints are routes in a Router: a later step adds its own with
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
        // the images that the data's URLs name
        router.get("/images/{name}", this::image);
        // live ranking, leaderboards, elite list, profile pictures, personal photos and their purchase
        new RankingAndMediaEndpoints(data, this::port).register(router);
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

    /** A plain PNG in the colour that the data's Images section gives the name. */
    private Router.Response image(Router.Request request) throws IOException {
        JsonElement images = data.get("Images");
        JsonElement colour = images == null ? null : images.getAsJsonObject().get(request.path("name"));
        if (colour == null) {
            return Router.Response.notFound();
        }
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour.getAsString()).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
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
