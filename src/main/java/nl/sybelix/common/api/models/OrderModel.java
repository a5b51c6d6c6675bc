package nl.sybelix.common.api.models;

/**
 * An in-app order started on the server; the payload is handed to the store purchase.
 */
public class OrderModel extends GenericModel {
    public String VerificationPayload;
}
