/*
 * Parsed withdrawal query reply, filled by WithdrawalResParser. Single fields go into a map and
 * repeated rows into a list. setField also copies the error code and message into the inherited
 * status fields that the success and disconnect checks compare against.
 */
package telbeVik.format.FWithdrawal;

import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalRes extends WithdrawalResBase {
	private HashMap<FWithdrawalResEnumType_Garvario, String> fields = null;
	private ArrayList<WithdrawalRecord> records = null;
	
	public WithdrawalRes()
	{
		fields = new HashMap<FWithdrawalResEnumType_Garvario, String>();
		records = new ArrayList<WithdrawalRecord>();
	}

	@Override
	protected String getDisconnectErrorCode() {
		// Only the old-gateway disconnect code is reported; any other code gives null.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		return null;
	}
	
	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}
	
	public ArrayList<WithdrawalRecord> getRecords()
	{
		return records;
	}
	
	public Object getRecordValue(FWithdrawalResEnumType_Garvario type, int i)
	{
		// Returns null when i is past the end of the list; i must not be negative.
		if(records != null && records.size()>i){		
			return records.get(i).formatForDisplay(type);
		}else{
			return null;
		}
	}

	/**
	 * A missing field reads as "-" for display.
	 */
	public String getField(FWithdrawalResEnumType_Garvario type)
	{
		String value = fields.get(type);
		if (value == null) {
			return "-";
		}else{		
			return value;
		}
	}
	
	public void addRecord(WithdrawalRecord record)
	{
		if(records == null){
			records = new ArrayList<WithdrawalRecord>();
		}
		records.add(record);
	}
	
	public void setField(FWithdrawalResEnumType_Garvario type, String value)
	{
		fields.put(type, value);
		// The inherited status checks depend on the error code, so it must be set through this
		// method rather than only stored in the map.
		if(type == FWithdrawalResEnumType_Garvario.ErrCode){
			code = value;
		}else if(type == FWithdrawalResEnumType_Garvario.ErrMsg){
			name = value;
		}
	}
}
