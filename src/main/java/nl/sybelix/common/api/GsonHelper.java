/*
 * Builds Gson instances that read and write Date values as "/Date(millis)/" strings holding epoch
 * milliseconds. createGson is built on getDefaultBuilder, so a caller can take that builder, add
 * more settings, and then create its own Gson.
 */
package nl.sybelix.common.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

import timber.log.Timber;

public class GsonHelper {
  /**
   * Creates a gson instance which uses the NetDateTimeAdapater
   *
   * @return Gson with the date adapter registered
   */
  public Gson createGson() {
    GsonBuilder gsonBuilder = getDefaultBuilder();

    return gsonBuilder.create();
  }

  public GsonBuilder getDefaultBuilder() {
    GsonBuilder gsonBuilder;

    gsonBuilder = new GsonBuilder();

    gsonBuilder.registerTypeAdapter(Date.class, new NetDateTimeAdapter());

    return gsonBuilder;
  }

  /**
   * Custom implementation for serializing/deserializing GSON Date objects.
   */
  class NetDateTimeAdapter extends TypeAdapter <Date> {
    @Override
    public Date read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      String strDate = reader.nextString();
      // Keeps only the digits, so "/Date(1500000000000)/" becomes "1500000000000", which parses to
      // that many epoch milliseconds.
      String dateValue = strDate.replaceAll("[^0-9]", "");

      if (!TextUtils.isEmpty(dateValue)) {
        // Stays -1 if parsing fails, for example when more than 19 digits overflow a long, and the
        // check below then returns null.
        long numericalValue = -1;
        try {
          numericalValue = Long.parseLong(dateValue);
        } catch (NumberFormatException e) {
          //Ignore
        }
        if (numericalValue >= 0) {
          return new Date(numericalValue);
        }
      }

      return null;
    }

    @Override
    public void write(JsonWriter writer, Date value) throws IOException {
      if (value == null) {
        Timber.e("Date value in write(...) is null");
        // A null Date is written as the JSON string "null", not as a JSON null.
        writer.value("null");
      } else {
        String formattedDate = "/Date(" + value.getTime() + ")/";
        writer.value(formattedDate);
      }
    }
  }

}
