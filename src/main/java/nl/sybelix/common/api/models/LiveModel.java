package nl.sybelix.common.api.models;

/**
 * The server's answer to a live update of a running workout, with any cheer sent to the runner.
 */
public class LiveModel {
    public int LiveTrackId;
    public int PlayCheerSoundId;
    public boolean HasCheer;
    /** True when the cheer is a Facebook like rather than a message. */
    public boolean FacebookLike;
    /** The cheer's message, if any. */
    public String status;

    public boolean IsFacebookLike() {
        return FacebookLike;
    }
}
