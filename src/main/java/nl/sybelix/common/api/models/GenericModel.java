package nl.sybelix.common.api.models;

/**
 * The server's plain answer: whether the call succeeded and, if not, why.
 */
public class GenericModel {
    public boolean IsOk;
    public String Message;
}
