/*
 * Collects parsed withdrawal items and maps the response code held in the inherited code field to
 * status codes.
 */
package telbeVik.format.SBWithdrawal;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalResult extends WithdrawalLinkStatus {
	private ArrayList<WithdrawalItem> items = null;
	
	public WithdrawalResult() {
		items = new ArrayList<WithdrawalItem>();
		items.clear();
	}
	
	@Override
	protected String getDisconnectErrorCode() {
		// Only the disconnectNewGw code is reported as a disconnect; any other code gives null.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
		}
		return null;
	}
	
	@Override
	protected String getSuccessCode() {
		// A nodata code is passed through; for any other code the success value is returned.
		return (code.equals(UserDefine_Garvario.QueryResult.nodata.toString())) 
				? UserDefine_Garvario.QueryResult.nodata.toString()
				: UserDefine_Garvario.QueryResult.success.toString();
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this result.
	 */
	public ArrayList<WithdrawalItem> getItems() {
		return items;
	}
	
	void addItem(WithdrawalItem newItem) {
		if (items == null) {
			items = new ArrayList<WithdrawalItem>();
		}
		
		items.add(newItem);
	}
	
	public void setError(SBWithdrawalResEnumType_GarvarioG key, String value) {
		switch (key) {
		case ErrCode:
			code = value;
			break;
		case ErrMsg:
			name = value;
			break;
		default:
			break;
		}
	}
}
