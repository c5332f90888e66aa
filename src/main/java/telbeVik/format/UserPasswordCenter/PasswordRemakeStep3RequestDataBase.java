package telbeVik.format.UserPasswordCenter;

/**
 * Password-remake step 3 (verify) request data: sip goes out in the request header, idNo as the idno element.
 */
public abstract class PasswordRemakeStep3RequestDataBase {
	public String sip = "";
	public String idNo = "";
}
