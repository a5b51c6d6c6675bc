package nl.sybelix.common.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * For calls whose answer nobody waits for: the answer is dropped and a failure only logged.
 */
public class EmptyCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Timber.e(t);
    }
}
