package telbeVik.format.UserPasswordCenter;

/**
 * Password-remake step 2 (send a verification code) request data: sip goes out in the request header, idNo as the idno element.
 */
public abstract class PasswordRemakeStep2RequestDataBase {
	public String sip = "";
	public String idNo = "";
}
