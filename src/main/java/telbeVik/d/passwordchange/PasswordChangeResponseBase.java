/*
 * Carries the ID number echoed in a password-change reply, set by the parser.
 */
package telbeVik.d.passwordchange;

public abstract class PasswordChangeResponseBase {

    String value;

    public String getValue() { return this.value; }
}
