package telbeVik.format.UserPasswordCenter;

/**
 * Account-unlock request data: sip goes out in the request header, idNo as the idno element.
 */
public abstract class UnlockRequestDataBase {
	public String sip = "";
	public String idNo = "";
}
