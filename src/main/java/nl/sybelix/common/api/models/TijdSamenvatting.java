package nl.sybelix.common.api.models;

/**
 * Summary of a saved time.
 */
public class TijdSamenvatting {

    /** How the workout felt, as the runner rates it. */
    public enum ActivityFeeling {
        Great, Good, Average, Bad, Terrible
    }
}
