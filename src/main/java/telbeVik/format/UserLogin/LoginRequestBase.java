/*
 * Shared login credentials and client details that a LoginFormat turns into a request.
 */
package telbeVik.format.UserLogin;

public abstract class LoginRequestBase {
    public String idno;
    public String password;
    public String sipId;
    public boolean isFlagged;
    public String appVersion;
}
