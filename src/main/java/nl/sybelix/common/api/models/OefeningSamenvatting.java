package nl.sybelix.common.api.models;

/**
 * One exercise of a training, as sent to the server.
 */
public class OefeningSamenvatting {
    public String Titel;
    public int DuurInSecondes;
    public int Type;
    public int Intensiteit;
}
