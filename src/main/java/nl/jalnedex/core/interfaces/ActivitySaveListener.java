package nl.jalnedex.core.interfaces;

/**
 * Told by ActivitySaveViewModel how the upload of a workout ended.
 */
public interface ActivitySaveListener {
    void activitySavedSucces();

    void activitySavedFailed();
}
