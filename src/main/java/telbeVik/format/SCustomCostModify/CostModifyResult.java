/*
 * Holds the outcome of a cost-modify response; only the error code and error message tags change
 * its state, and they go into the inherited code and name fields.
 */
package telbeVik.format.SCustomCostModify;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class CostModifyResult extends CostModifyResultBase {
	/**
	 * 取得中斷連線之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getDisconnectErrorCode()
	{
		// Returns the old-gateway disconnect code only when the response code equals it exactly,
		// otherwise null.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		else
			return null;
	}

	/**
	 * 取得交易成功之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	/**
	 * Success here means the code is exactly 0000, so a code of 0001 gives false.
	 */
	public boolean isSuccess(){
		if(code.equals("0000"))
			return true;
		return false;
	}
	public void setField(SCustomCostModifyResEnumType_Garvario field, Object value){
		switch(field){
			case FCode:
				String fcode = (String)value;
				break;
			case Sid:
				String sid = (String)value; //送出方代碼
				break;
			case Sip:
				String sip = (String)value; //IP
				break;
			case Comp:
				String comp = (String)value;
				break;
			case Bhno:
				String bhno = (String)value;
				break;				
			case Cseq:
				String cseq = (String)value;
				break;
			case ErrorCode:
				code = (String)value;
				break;
			case ErrorMsg:
				name = (String)value;
				break;
		}
	}
}
