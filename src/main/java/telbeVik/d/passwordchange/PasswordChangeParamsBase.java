/*
 * Holds the password-change inputs shared by every request: client IP, ID number and login-type
 * flag.
 */
package telbeVik.d.passwordchange;

public abstract class PasswordChangeParamsBase {

    public String ip;
    public String idNo;
    public boolean loginTypeFlag; // true => "0"
}
