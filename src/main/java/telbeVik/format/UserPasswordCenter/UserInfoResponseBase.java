package telbeVik.format.UserPasswordCenter;

/**
 * Parsed user-info reply as handed to the callbacks; idNo is the idno the reply names.
 */
public abstract class UserInfoResponseBase {
	String idNo = "";

	public String getValue() {
		return idNo;
	}
}
