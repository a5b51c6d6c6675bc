package nl.sybelix.common.api;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Drops results after cancel() or once the fragment is no longer added. The fragment is held
 * weakly, so a pending call does not keep it alive.
 */
public abstract class CancelableCallback <T> implements Callback <T> {
  private static final String TAG = "CancelableCallback";
  private              boolean isCanceled;
  private              boolean hasFragment;
  private WeakReference<Fragment> fragment;

  public CancelableCallback(Fragment fragment, boolean ignoreVisibility) {
    this(fragment);
  }

  /**
   * Checks if we should continue. Allows for early out:
   * <p>
   * - Allows for cancellation so a background request can still be completed but is prevented from
   * affecting the UI
   * </p>
   * <p>
   * - Allows to reverify to avoid null points (fragment checking prevents crashes on screen
   * rotation)
   * </p>
   * <p>
   * - Prevents crashes in the onSuccess(). It is much easier to have it all checked (fragment
   * added etc etc) in one place then in each onSuccess() separately
   * </p>
   */
  private boolean isOk() {

    if (isCanceled) {
      return false;
    }

    // A null fragment counts as no fragment, so results are delivered unless the callback is
    // cancelled.
    if (hasFragment) {

      //If fragment exists and is added, some android code behavior checks
      if (fragment != null && fragment.get() != null && fragment.get().isAdded()) {

        //Finally if all of that is okay, return true if the fragment is properly visible ( NOT destroyed/detached etc)
        return true;
      }

      return false;
    } else {
      //If no fragment is being used, this needs to return true for non fragment calls
      return true;
    }
  }

  @Override
  public void onFailure(Call <T> call, Throwable t) {

    // A null throwable is dropped without any callback.
    if (isOk() && t != null) {
      Timber.e(t);
      onFailure(t);
    }
  }

  @Override
  public void onResponse(Call <T> call, Response <T> response) {

    if (!response.isSuccessful()) {
      onFailure(call, new Exception("HTTP " + response.code() + " " + response.message()));
      return;
    }

    T t = response.body();

    // Successful responses with a null body are dropped silently. onFailure is not called for
    // them.
    if (isOk() && t != null) {
      onSuccess(t, response);
    }
  }

  protected CancelableCallback(Fragment fragment) {
    isCanceled = false;
    hasFragment = false;

    if (fragment != null) {
      hasFragment = true;
      this.fragment = new WeakReference <>(fragment);
    }
  }

  protected CancelableCallback() {
    isCanceled = false;
    hasFragment = false;
  }

  public void cancel() {
    // Cancellation is one-way. No method clears the flag.
    isCanceled = true;
  }

  /**
   * Called when a response with a non-null body is received and the callback is still valid
   */
  public abstract void onSuccess(T t, Response response);

  /**
   * Called when the request failed and the callback is still valid
   */
  public abstract void onFailure(Throwable throwable);

}
