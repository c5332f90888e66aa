/*
 * Adds the password that LoginRequest writes into the login request body.
 */
package telbeVik.d.login;

public class LoginParams extends LoginParamsBase {
    public String password = "";
}
