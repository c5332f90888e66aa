/*
 * Represents one column entry with an index and a column number, stored in JSON under the keys
 * ColIndex and ColNo1.
 */
package app.order;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class SingleFieldItem {

	protected int colIndex;
	protected int colNo;
	
	public SingleFieldItem(int colIndex, int colNo) {
		this.colIndex = colIndex;
		this.colNo = colNo;
	}
	
	public SingleFieldItem(JSONObject data) {
		try {
			colIndex = data.getInt("ColIndex");
			colNo = data.getInt("ColNo1");
		} catch (JSONException e) {
			// Any read error resets both fields, even if ColIndex was read, so a bad entry becomes
			// index 0 and number -2.
			colIndex = 0;
			colNo = -2;
			Logger.d("RDLog:", e);
		}
	}
	
	public JSONObject toJson() {
		JSONObject data = new JSONObject();
		try {
			data.put("ColIndex", colIndex);
			data.put("ColNo1", colNo);
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		}
		return data;
	}
	
	public int getColNo() {
		return colNo;
	}
	
	@Override
	public boolean equals(Object obj) {
		SingleFieldItem otherObj = (SingleFieldItem)obj;
		if (colNo == otherObj.getColNo()) {
			return true;
		}
		else {
			return super.equals(obj);
		}
	}
}
