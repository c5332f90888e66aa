/*
 * Holds one named, ordered list of SymbolInfo items with a position index and a type that doubles
 * as its capacity. Every insertion goes through insertItem, which refuses duplicates and refuses
 * items once the group is full. Loading from JSON and setItems therefore apply the same limits.
 * Groups are written back with toJson and summarised as a short string with toJsonString.
 */
package app.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class RecordGroup {
	
	private int index;
	private String name;
	private int type;
	private ArrayList<SymbolInfo> items;
	
	public RecordGroup(int index, String name, int type) {
		items = new ArrayList<SymbolInfo>();
		this.index = index;
		this.name = name;
		this.type = type;
	}

	/**
	 * Reads GroupIndex, GroupName and GroupItems, adding items one by one, so duplicates and
	 * entries past the capacity are dropped. GroupItems is taken as text and parsed again. A parse
	 * error is logged and keeps the items read so far.
	 */
	public RecordGroup(JSONObject data, int type) {
		items = new ArrayList<SymbolInfo>();
		this.type = type;
		if (data == null) return;
		
		try {
			index = data.optInt("GroupIndex");
			name = data.optString("GroupName");
			
			JSONArray itemData = new JSONArray(data.optString("GroupItems"));
			
			for (int index=0;index < itemData.length();index++) {
				JSONObject singleItem = itemData.optJSONObject(index);
				addItem(new SymbolInfo(singleItem));
			}
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		}
	}
	
	private boolean insertItem(int position, SymbolInfo item) {
		if (true == isFull()) return false;
		if (true == containsItem(item)) return false;
		items.add(position, item);
		return true;
	}
	
	private boolean removeItemAt(int position) {
		if (position < 0 || position >= items.size()) return false;
		items.remove(position);
		return true;
	}
	
	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("GroupIndex", index);
			json.put("GroupName", name);
			
			JSONArray data = new JSONArray();
			for (SymbolInfo item : items) {
				data.put(item.toJson());
			}
			json.put("GroupItems", data);
			
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		}
		return json;
	}
	
	public String toJsonString() {
		int size = items.size();
		String itemsStr = "";
		if (size > 200) {
			// More than 200 items are replaced by a fixed marker string instead of being listed; 3
			// items, for example, give their three key strings joined by commas.
			itemsStr = "\"0x00\\\\Over200\"";
		}
		else {
			for (int i=0;i < size;i++) {
				itemsStr += items.get(i).toKeyString();
				if (i != size - 1) itemsStr += ",";
			}
		}		
		return String.format("{\"Name\":%s,\"Group\":[%s]}", JSONObject.quote(String.valueOf(name)), itemsStr);
	}
	
	public boolean addFirstItem(SymbolInfo item) {
		return insertItem(0, item);
	}
	
	public boolean addItem(SymbolInfo item) {
		return insertItem(items.size(), item);
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getName() {
		return name;
	}
	
	public int getType() {
		return type;
	}
	
	public ArrayList<SymbolInfo> getItems() {
		return items;
	}
	
	public boolean containsItem(SymbolInfo item) {
		return items.contains(item);
	}
	
	public boolean isFull() {
		// -2 marks a group without a size limit
		if (-2 == type) return false;
		// Otherwise type is the item limit: with type 10 the group is full at 10 items.
		return items.size() >= type;
	}
	
	public boolean removeItem(SymbolInfo item) {
		return items.remove(item);
	}
	
	/**
	 * On an empty group the position is -1, so removeItemAt returns false and nothing changes.
	 */
	public boolean removeLastItem() {
		return removeItemAt(items.size() - 1);
	}
	
	/**
	 * Clears first, then re-adds through addItem, so the result may be shorter than the input;
	 * passing this group's own list leaves it empty.
	 */
	public void setItems(ArrayList<SymbolInfo> items) {
		this.items.clear();
		if (items == null) return;
		
		for (SymbolInfo item : items) {
			addItem(item);
		}
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
