/*
 * Holds the id number taken from a step 3 reply and a placeholder disconnect code that the
 * subclass overrides.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.status.LinkStatus;

public abstract class PasswordRemakeStep3ResponseBase extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode(){
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
	
	String idNo;
	
	public String getIdNo(){
		return idNo;
	}
}
