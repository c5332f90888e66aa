/*
 * Parsed withdrawal apply reply. Every recognized tag is kept in a map, and putValue also copies
 * the error code and message into the inherited status fields used by the success and disconnect
 * checks.
 */
package telbeVik.format.FWithdrawalApply;

import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalApplyRes extends WithdrawalApplyResBase {
	private HashMap<FWithdrawalApplyResEnumType_Garvario, String> values = null;

	public WithdrawalApplyRes()
	{
		values = new HashMap<FWithdrawalApplyResEnumType_Garvario, String>();
	}

	@Override
	protected String getDisconnectErrorCode() {
		// Reports only the old-gateway disconnect code and otherwise returns null; code must
		// already have been set through putValue.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		return null;
	}
	
	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}	
	
	public void putValue(FWithdrawalApplyResEnumType_Garvario type, String value)
	{
		values.put(type, value);
		if(type == FWithdrawalApplyResEnumType_Garvario.ErrCode){
			code = value;
		}else if(type == FWithdrawalApplyResEnumType_Garvario.ErrMsg){
			name = value;
		}
	}
}
