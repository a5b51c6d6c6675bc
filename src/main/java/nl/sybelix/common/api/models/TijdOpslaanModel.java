package nl.sybelix.common.api.models;

/**
 * The server's answer to saving a recorded activity.
 */
public class TijdOpslaanModel extends GenericModel {
}
