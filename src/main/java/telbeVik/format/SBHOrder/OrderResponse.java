/*
 * Holds an order query result: a status code and message set through setValue and a list of parsed
 * order records, and maps the code onto the success and disconnect codes the superclass asks for.
 */
package telbeVik.format.SBHOrder;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class OrderResponse extends HistoryOrderResult {
	private ArrayList<OrderRecord> records = null;

	public OrderResponse() {
		records = new ArrayList<OrderRecord>();
		records.clear();
	}

	@Override
	protected String getDisconnectErrorCode() {
		if (code
				.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
		}
		return null;
	}

	@Override
	protected String getSuccessCode() {
		// A nodata code is returned as is; any other code, error codes included, maps to success.
		if (code.equals(UserDefine_Garvario.QueryResult.nodata.toString()))
			return UserDefine_Garvario.QueryResult.nodata.toString();
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	public ArrayList<OrderRecord> getRecords() {
		return records;
	}

	public void addRecord(OrderRecord record) {
		if (records == null) {
			records = new ArrayList<OrderRecord>();
		}
		records.add(record);
	}

	public void setValue(SBHOrderResEnumType_GarvarioG type, String str) {
		// Only ErrCode and Errormsg are stored; Account, Bhno, xmltype and any other type are
		// dropped.
		switch (type) {
		case ErrCode:
			code = str;
			break;
		case Errormsg:
			name = str;
			break;
		default:
			break;
		}
	}
}
