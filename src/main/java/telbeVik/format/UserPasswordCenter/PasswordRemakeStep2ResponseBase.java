/*
 * Holds the id number taken from a reply and a placeholder disconnect code that the concrete
 * responses override.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.status.LinkStatus;

public abstract class PasswordRemakeStep2ResponseBase extends LinkStatus {
	
	@Override
	protected String getDisconnectErrorCode(){
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
	
	String idNo;
	
	public String getIdNo(){
		return idNo;
	}
}
