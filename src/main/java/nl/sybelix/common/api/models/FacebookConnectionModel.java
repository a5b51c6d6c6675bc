package nl.sybelix.common.api.models;

/**
 * Whether the account holds a valid Facebook connection, with the token the server keeps for it.
 */
public class FacebookConnectionModel extends GenericModel {
    public String AccessToken;
}
