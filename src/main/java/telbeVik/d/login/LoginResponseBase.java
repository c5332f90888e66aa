/*
 * Carries the ID number echoed in a login reply; LoginResponse starts it as an empty string.
 */
package telbeVik.d.login;

public abstract class LoginResponseBase {

    String value; // idno

    public String getValue() { return value; }
}
