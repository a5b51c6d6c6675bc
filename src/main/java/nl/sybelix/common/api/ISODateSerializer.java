/*
 * Turns JSON strings into Dates and back for Gson. deserialize tries the /Date(ms)/ form first,
 * then chooses an ISO pattern by the length of the remaining text. serialize always writes UTC to
 * whole seconds with a literal Z.
 */
package nl.sybelix.common.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.sybelix.common.util.DateUtil;

/**
 * Gson adapter for Date. Reads ISO 8601 date-times ("2019-09-22T10:00:00Z", with an offset such as
 * "+02:00", fractional seconds, or no zone, which counts as UTC) and the "/Date(ms)/" form. Writes
 * UTC ISO 8601 to the second.
 */
public class ISODateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Group 1 is the signed millisecond count; anything after the digits up to the closing
     * parenthesis is matched but ignored, so "/Date(1000+0200)/" gives 1000 ms after the epoch.
     */
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String text = json.getAsString();
        // An empty string reads as no date.
        if (text.isEmpty()) {
            return null;
        }
        Matcher net = NET_DATE.matcher(text);
        if (net.matches()) {
            return new Date(Long.parseLong(net.group(1)));
        }
        String date = DateUtil.tryRemoveMillisFromString(text);
        SimpleDateFormat format;
        // The fixed part yyyy-MM-ddTHH:mm:ss is 19 characters, so a longer string is taken to
        // carry a zone: "2019-09-22T10:00:00+02:00" is 25.
        if (date.length() > 19) {
            // A zone follows the seconds: Z or +hh:mm.
            format = new SimpleDateFormat(ISO_FORMAT + "XXX", Locale.US);
        } else {
            // Nineteen characters or fewer carry no zone and are read as UTC rather than in the
            // device's zone.
            format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(date);
        } catch (ParseException e) {
            // Wrapping the ParseException lets Gson report the bad value as a JSON parse failure.
            throw new JsonParseException("Not an ISO 8601 date: " + text, e);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A new format per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between calls; the pattern has no milliseconds, so they are dropped.
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT + "'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JsonPrimitive(format.format(src));
    }
}
