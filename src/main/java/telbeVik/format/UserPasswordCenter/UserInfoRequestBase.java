package telbeVik.format.UserPasswordCenter;

/**
 * User-info query request data: sip goes out in the request header, idNo as the idno element.
 */
public abstract class UserInfoRequestBase {
	public String sip = "";
	public String idNo = "";
}
