/*
 * Collects the deals parsed from one response together with its error code and message.
 * ResponseParser sets code and name through setField and appends each deal with addDealInfo;
 * getDealInfos hands back the list itself, not a copy.
 */
package telbeVik.format.STransaction;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class DealListResult extends TransactionResult {
	private ArrayList<DealInfo> dealInfos = null;
	
	public DealListResult() {
		dealInfos = new ArrayList<DealInfo>();
		dealInfos.clear();
	}
	
	@Override
	protected String getDisconnectErrorCode() {
		// Yields disconnectOldGw's text only when code equals it; any other code gives null.
		return code.equals(QueryResult.disconnectOldGw.toString()) ? QueryResult.disconnectOldGw.toString() : null;
	}

	@Override
	protected String getSuccessCode() {
		return QueryResult.success.toString();
	}
	
	public ArrayList<DealInfo> getDealInfos() {
		return dealInfos;
	}
	
	public void addDealInfo(DealInfo dealInfo) {
		if(dealInfos == null) {
			dealInfos = new ArrayList<>();
		}
		dealInfos.add(dealInfo);
	}
	
	public void setField(STransactionResEnumType_Garvario fieldType, String fieldValue) {
		switch (fieldType) {
		case ErrCode:
			code = fieldValue;
			break;
		case ErrMsg:
			name = fieldValue;
			break;
		}
	}
}
