/*
 * Holds a column type and an ordered list of SingleFieldItem entries. OrderFileStore converts it
 * to and from JSON under the keys ColType and ColItems.
 */
package app.order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class OrderColumn {
	
	private int colType;
	private ArrayList<SingleFieldItem> items;
	
	public OrderColumn() {			
		colType = 0;
		items = new ArrayList<SingleFieldItem>();
	}
	
	/**
	 * On a JSON error the column keeps whatever was read before the error, starting from type 0
	 * and no items.
	 */
	public OrderColumn(JSONObject data) {
		colType = 0;
		items = new ArrayList<SingleFieldItem>();
		
		try {
			colType = data.getInt("ColType");
			
			JSONArray itemData = new JSONArray(data.getString("ColItems"));
			items.clear();
			for (int index=0;index < itemData.length();index++) {
				JSONObject singleItem = itemData.getJSONObject(index);
				items.add(new SingleFieldItem(singleItem));
			}
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		}
	}
	
	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ColType", colType);
			
			JSONArray data = new JSONArray();
			for (SingleFieldItem item : items) {
				data.put(item.toJson());
			}
			json.put("ColItems", data);
			
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		}
		return json;
	}

	public ArrayList<SingleFieldItem> getItems() {
		return items;
	}
	
	/**
	 * Copies the references from items into the column's own list; null leaves the column empty.
	 */
	public void replaceItems(ArrayList<SingleFieldItem> items) {
		this.items.clear();
		if (items == null) return;
		
		this.items.addAll(items);
	}
}
