/*
 * Maps step 3 reply fields onto the LinkStatus state, using the same success and disconnect codes
 * as step 2.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PasswordRemakeStep3Response extends PasswordRemakeStep3ResponseBase {

	/**
	 * Returns code when it equals either disconnect value, and null otherwise; code must be
	 * non-null when this is called.
	 */
	@Override
	protected String getDisconnectErrorCode() {
		
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())||code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString()))
			return code;
		
		return null;
	}

	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}
	
	/**
	 * Only errorcode, errormsg and idno exist here, and each value is cast to String.
	 */
	public void setResponseField(UserPasswordRemakeStep3ResEnumType_Garvario e, Object value) { 
		switch (e) {
			case errorcode: {
	            code = (String) value;
	            break;
			}
			case errormsg: {
	            name = (String) value;
	            break;
			}
			case idno: {
	            idNo = (String) value;
	            break;
			}
		}
	}
	
}
