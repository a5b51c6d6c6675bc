package nl.sybelix.common.api.models;

/**
 * The server's answer to a login, sign-up or Facebook connect.
 */
public class LoginModel extends GenericModel {
    public String UserGuid;
    public String Naam;
    public String UserName;
    public boolean IsNewUser;
    public AccountStatusModel AccountStatus;

    public static class AccountStatusModel {
        public String PasfotoUrl;
    }
}
