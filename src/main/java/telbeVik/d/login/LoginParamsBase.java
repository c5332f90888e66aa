package telbeVik.d.login;

/**
 * Caller data for a login request: idNo goes out as idno and sip as the client address.
 */
public abstract class LoginParamsBase {
    public String idNo = "";
    public String sip = "";
}
