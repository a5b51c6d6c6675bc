package nl.sybelix.common.api.models.weather;

/**
 * Kind of weather, as the weather service names it.
 */
public enum Weather {
    SUNNY, SLIGHTLY_OVERCAST, CLOUDED, RAINY, THUNDER, SNOW, HAIL, FOG, WINDY
}
