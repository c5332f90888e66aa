/*
 * Holds the stock alert reply. Header tags go into a value map, and errorcode and errormsg also
 * set the inherited code and name. Each stockalert block is appended as a record.
 */
package telbeVik.format.SAlertStock;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class AlertStockResult extends AlertStockResultBase {
	private HashMap<SAlertStockResEnumType_Garvario, String> valueMap = null;
	private ArrayList<AlertStockData> dataList = null;
	
	/**
	 * Both containers exist from construction, so getDataList gives an empty list, not null, when
	 * no record arrived.
	 */
	public AlertStockResult(){
		this.valueMap = new HashMap<SAlertStockResEnumType_Garvario,String>();
		this.dataList = new ArrayList<AlertStockData>();
	}
	
	@Override
	protected String getDisconnectErrorCode() {
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		return null;
	}

	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	public ArrayList<AlertStockData> getDataList() {
		return dataList;
	}
	
	public Object getCell(SAlertStockResEnumType_Garvario key,int idxRecord) {
		// With 3 records, an index of 3 or more returns null instead of throwing.
		if(this.dataList!=null && this.dataList.size()>idxRecord)
			return this.dataList.get(idxRecord).toCell(key);//may return null
		return null;
	}

	public void addData(AlertStockData item) {
		if(this.dataList == null)
			this.dataList = new ArrayList<>();
		this.dataList.add(item);
	}
	
	public void setField(SAlertStockResEnumType_Garvario key, String value) {
		// Every key is kept in the map, and a later value for the same key replaces the earlier
		// one.
		this.valueMap.put(key, value);
		if(key == SAlertStockResEnumType_Garvario.ErrCode)
			this.code = value;
		else if(key == SAlertStockResEnumType_Garvario.ErrMsg)
			this.name = value;
	}

}
