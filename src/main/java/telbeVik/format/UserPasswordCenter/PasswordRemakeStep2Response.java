/*
 * Maps step 2 reply fields onto the LinkStatus state and takes its success and disconnect codes
 * from UserDefine_Garvario.QueryResult.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PasswordRemakeStep2Response extends PasswordRemakeStep2ResponseBase {

	/**
	 * Returns code itself when it equals either disconnect value, and null otherwise; a null code
	 * throws NullPointerException here.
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
	 * errorcode is stored in code and errormsg in name. Every branch casts the value to String, so
	 * any other type throws ClassCastException.
	 */
	public void setResponseField(UserPasswordRemakeStep2ResEnumType_Garvario e,Object value) { 
		switch (e) {
			case errorcode: {
	            code = (String) value;
	            break;
			}
			case errormsg: {
	            name = (String) value;
	            break;
			}
			
			case expiredate: {
				
	            String expireDate = (String) value;
	            break;
			}
			case idno: {
	            idNo = (String) value;
	            break;
			}
		}
	}
}
