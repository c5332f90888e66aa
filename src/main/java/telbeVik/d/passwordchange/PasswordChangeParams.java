/*
 * Adds the current and new passwords that go into the password-change request body.
 */
package telbeVik.d.passwordchange;

public class PasswordChangeParams extends PasswordChangeParamsBase {

    public String newPassword, password;
}
