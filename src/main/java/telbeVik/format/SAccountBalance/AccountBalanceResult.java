/*
 * Holds the account balance reply. errorcode and errormsg go into the inherited code and name, and
 * each amtinfo record is collected in a list.
 */
package telbeVik.format.SAccountBalance;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class AccountBalanceResult extends AccountBalanceResultBase {
	/**
	 * The list is created by the first add_data, so it stays null when no record arrived.
	 */
	private ArrayList<AccountBalanceData> dataList = null;
	
	@Override
	protected String getDisconnectErrorCode() {
		// Returns the disconnectOldGw code as a string only when the received code equals it;
		// otherwise returns null.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		return null;
	}

	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	public ArrayList<AccountBalanceData> getDataList() {
		return dataList;
	}

	/**
	 * Each value is cast by key: errorcode, errormsg, comp, bhno and cseq must be Strings, and
	 * add_data must be an AccountBalanceData, or a ClassCastException follows.
	 */
	public void setField(SAccountBalanceResEnumType_Garvario key, Object value) {
		switch (key) {
			case errorcode:
				this.code = (String) value;
				break;
			case errormsg:
				this.name = (String) value;
				break;
			case comp:
			case bhno:
			case cseq:
				String temp = (String) value;
				break;
			case add_data:
				if(this.dataList == null)
					this.dataList = new ArrayList<>();
				this.dataList.add((AccountBalanceData)value);
				break;
			default:break;
		}
	}
}
