package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Stand-in for the event platform's request routing (part of the stand-in server, see
 * EventPlatformServer): a table of method + path pattern to handler. A pattern is a path of
 * literal segments and {name} segments, e.g. "/event/newsupdates/{id}"; literals match without
 * regard to case, as the platform's paths do (the app calls "event/AppSetup/{id}").
 */
public final class Router {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path parameters when the path matches, else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equalsIgnoreCase(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** The first route that matches answers; none gives 404. */
    Response dispatch(String method, String rawPath, String rawQuery, byte[] body) throws Exception {
        String[] path = split(rawPath);
        for (int i = 0; i < path.length; i++) {
            path[i] = decode(path[i]);
        }
        for (Route route : routes) {
            Map<String, String> params = route.match(method, path);
            if (params != null) {
                return route.handler.handle(new Request(params, parseQuery(rawQuery), body));
            }
        }
        return Response.notFound();
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    /** One request: path parameters, query parameters and body. */
    public static final class Request {
        private final Map<String, String> pathParams;
        private final Map<String, List<String>> query;
        public final byte[] body;

        Request(Map<String, String> pathParams, Map<String, List<String>> query, byte[] body) {
            this.pathParams = pathParams;
            this.query = query;
            this.body = body;
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        /** A path parameter as an int, or null when it is not a number. */
        public Integer pathInt(String name) {
            try {
                return Integer.valueOf(path(name));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The first value of a query parameter (names without regard to case), or null. */
        public String query(String name) {
            for (Map.Entry<String, List<String>> entry : query.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** The first value of a field of a form-encoded body, or null. */
        public String form(String name) {
            List<String> values = parseQuery(new String(body, StandardCharsets.UTF_8)).get(name);
            return values == null ? null : values.get(0);
        }

        /** Every value of a repeated query parameter (names without regard to case). */
        public List<String> queries(String name) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : query.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    values.addAll(entry.getValue());
                }
            }
            return values;
        }

        public Double queryDouble(String name) {
            try {
                return Double.valueOf(Objects.requireNonNull(query(name)));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** One answer: status, content type and body. */
    public static final class Response {
        /**
         * Dates travel as "/Date(ms)/": the app re-reads the cached configuration through
         * GsonHelper's NetDateTimeAdapter, which keeps only the digits of a date. The data file
         * keeps ISO dates with a zone (e.g. "2027-01-23T09:00:00Z"); they are turned into this form
         * on the way out.
         */
        private static final Pattern ISO_DATE =
                Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2}(\\.\\d{1,9})?)?(Z|[+-]\\d{2}:\\d{2})");
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(JsonElement element) {
            return new Response(200, "application/json; charset=utf-8",
                    GSON.toJson(toWire(element)).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * An empty 404: requests with a Cache-Control header then fail in the app (an empty body
         * is no JSON) instead of reading an error object as the model.
         */
        public static Response notFound() {
            return new Response(404, null, new byte[0]);
        }

        static JsonElement toWire(JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return element;
            }
            if (element.isJsonObject()) {
                JsonObject out = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    out.add(entry.getKey(), toWire(entry.getValue()));
                }
                return out;
            }
            if (element.isJsonArray()) {
                JsonArray out = new JsonArray();
                for (JsonElement item : element.getAsJsonArray()) {
                    out.add(toWire(item));
                }
                return out;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString() && ISO_DATE.matcher(primitive.getAsString()).matches()) {
                long ms = OffsetDateTime.parse(primitive.getAsString()).toInstant().toEpochMilli();
                return new JsonPrimitive("/Date(" + ms + ")/");
            }
            return primitive;
        }
    }
}
