package nl.sybelix.common;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

/**
 * Binder for a service that runs in the app's own process: a bound client gets the service itself.
 */
public class LocalBinder<T extends Service> extends Binder {
    private final T service;

    /** The intent that bound the service is not needed to reach it. */
    public LocalBinder(T service, Intent intent) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
