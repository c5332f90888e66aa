package telbeVik.format.UserPasswordCenter;

/**
 * Parsed account-unlock reply as handed to the callbacks; idNo is the idno the reply names.
 */
public abstract class UnlockResponseBase {
	String idNo = "";

	public String getValue() {
		return idNo;
	}
}
