/*
 * Enqueues the hexagon request with the caller's callback and returns the Call so it can be
 * cancelled. RetrofitApiClient.init must have run first, because the service comes from its static
 * instance.
 */
package nl.jalnedex.core.api.service;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.HardloopspelTegelModel;

import retrofit2.Call;

public class HardloopSpelServiceApi {
    public static Call GetHardloopspelTegelStand(int hexagonId, ApiCallback<HardloopspelTegelModel> responseHandler) {
        Call<HardloopspelTegelModel> call = RetrofitApiClient.getHardloopSpelService().GetHardloopspelTegelStand(hexagonId);
        call.enqueue(responseHandler);
        return call;
    }
}
