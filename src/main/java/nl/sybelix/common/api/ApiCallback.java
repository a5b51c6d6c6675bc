/*
 * Splits each Retrofit callback into two hooks: a network failure or a response without a body
 * goes to onFailure(Throwable), and any non-null body goes to onSuccess.
 */
package nl.sybelix.common.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {
  @Override
  public void onFailure (Call <T> call, Throwable t) {
    onFailure(t);
  }

  @Override
  public void onResponse (Call <T> call, Response <T> response) {
    T t = response.body();
    // Retrofit gives a null body for non-2xx statuses, so HTTP errors also go to onFailure.
    if (t == null) {
      onFailure(new Exception("response body is null"));
    } else {
      onSuccess(t);
    }
  }

  public abstract void onFailure(Throwable t);

  public abstract void onSuccess(T t);
}
