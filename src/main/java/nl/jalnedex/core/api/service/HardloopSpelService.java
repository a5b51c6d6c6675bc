/*
 * Declares one GET endpoint that takes a hexagon id as the hexagonId query parameter and returns a
 * HardloopspelTegelModel.
 */
package nl.jalnedex.core.api.service;

import nl.sybelix.common.api.models.HardloopspelTegelModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HardloopSpelService {

    @GET("/android/GetHardloopspelTegelStand")
    Call<HardloopspelTegelModel> GetHardloopspelTegelStand(
            @Query("hexagonId") int hexagonId);
}
