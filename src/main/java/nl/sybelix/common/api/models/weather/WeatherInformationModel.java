package nl.sybelix.common.api.models.weather;

import java.util.List;

/**
 * The weather at a place: now, today, and the chances of rain ahead. Temperatures in °C.
 */
public class WeatherInformationModel {
    public Huidig Nu;
    public Dag Vandaag;
    public List<NeerslagKans> Neerslag;

    public static class Huidig {
        public double Temperatuur;
    }

    public static class Dag {
        public int TemperatuurMax;
        public int TemperatuurMin;
        public Weather WeerType;
    }

    public static class NeerslagKans {
        /** Chance of rain in percent. */
        public int Kans;
    }
}
