/*
 * Declares the weather lookup for a latitude and longitude.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.weather.WeatherInformationModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface GeneralService {

    /**
     * 60 * 60 * 3 makes the header value 10800, which is three hours when read as seconds.
     */
    @Headers("Cache-Control: " + (60 * 60 * 3))
    @GET("/android/Weersinformatie")
    Observable<WeatherInformationModel> getWeather(@Query("latitude") Double latitude, @Query("longitude") Double longitude);
}
