package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the event platform's store (part of the stand-in server, see EventPlatformServer):
 * one event's data, loaded from a JSON data file and changed by the calls that store something.
 * Top-level sections of the file (stubs/standin/server/event-data.json):
 * Configuration (EventConfigurationModel), Races (EventRacesModel.Races), News, Twitter and
 * Notifications (EventNewsModel), Photos and Videos (EventMediaModel), AppSetup
 * (EventAppSetupModel), Weather (list of {Latitude, Longitude, Report: WeatherInformationModel}),
 * Participants (Registration fields plus DateOfBirth, Email and Positions in the short keys of
 * ParticipantSummary, t = seconds from the race start; PrivacyLevel 1 with a Pin for one who asks
 * for a PIN, 2 for a hidden one), Accounts (UserGuid, Email, Password, Name, PasfotoUrl,
 * FacebookAccessToken, TwitterAccessToken, Profile), SelfieOverlays (api.models.selfie.EventMediaModel),
 * PersonalizedSelfieOverlays (ExternalId to ParticipantSelfieOverlayResponse), Images (file name
 * to colour, or for a selfie frame {Colour, Border, Width, Height}); calls add Selfies and
 * GeofenceVisits, the live tracking calls Follows, Social and BibClaims, and a saved workout
 * Activities.
 * A test may replace any section while the server runs; later answers use it.
 */
public final class EventData {
    /** Where the data file lies below the project root, and on the class path. */
    public static final String DEFAULT_FILE = "stubs/standin/server/event-data.json";
    private static final String RESOURCE = "/standin/server/event-data.json";

    private JsonObject root;

    private EventData(JsonObject root) {
        this.root = root;
    }

    public static EventData parse(Reader reader) {
        return new EventData(JsonParser.parseReader(reader).getAsJsonObject());
    }

    public static EventData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return parse(reader);
        }
    }

    /** The data file below the working directory, else the one on the class path. */
    public static EventData loadDefault() throws IOException {
        Path file = Paths.get(DEFAULT_FILE);
        if (Files.isRegularFile(file)) {
            return load(file);
        }
        InputStream stream = EventData.class.getResourceAsStream(RESOURCE);
        if (stream == null) {
            throw new IOException("No " + DEFAULT_FILE + " below " + Paths.get("").toAbsolutePath() + " nor on the class path");
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return parse(reader);
        }
    }

    /** A copy of a section, or null when the data has none. */
    public synchronized JsonElement get(String section) {
        JsonElement value = root.get(section);
        return value == null ? null : value.deepCopy();
    }

    /** Replaces a section (e.g. "Configuration" with a changed configuration). */
    public synchronized void put(String section, JsonElement value) {
        root.add(section, value.deepCopy());
    }

    /** The event's id: Configuration.Configuration.Id. */
    public synchronized int eventId() {
        return root.getAsJsonObject("Configuration").getAsJsonObject("Configuration").get("Id").getAsInt();
    }
}
