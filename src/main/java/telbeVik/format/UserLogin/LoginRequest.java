/*
 * Login request fields; in XmlLoginFormat a non-null queryParam is sent instead of queryExtParam.
 */
package telbeVik.format.UserLogin;

public class LoginRequest extends LoginRequestBase {
    public String queryExtParam = null;
    public String queryParam = null;
    public boolean isTradeLogin;
}
