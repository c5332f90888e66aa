/*
 * Carries one row of the search suggestion list between object form and a cursor row. toRowValues
 * writes the fields in COLUMNS order. The Cursor constructor reads them back from column indexes 1
 * to 7, skipping the _id at index 0. Booleans travel as 1 or 0.
 */
package garvario.activity.StkTrs.Search;

import android.database.Cursor;

public class SearchSuggestion{
	// 建議清單 cursor 的欄位，順序須與 toRowValues 一致
	public static final String COLUMNS[] = {"_id", "IsSymbol", "IsRecord", "ServiceID", "SymbolID", "SymbolName", "suggest_intent_query", "OrderSymbolID"};
	
	public boolean isSymbol;
	public boolean isRecord;
	public int serviceId;
	public String symbolId;
	public String symbolName;
	public String suggestQuery;
	public String orderSymbolId;
	
	public SearchSuggestion(Cursor cursor){
		// Any stored value other than 1 reads back as false.
		isSymbol = 1 == cursor.getInt(1);
		isRecord = 1 == cursor.getInt(2);
		serviceId = cursor.getInt(3);
		symbolId = cursor.getString(4);
		symbolName = cursor.getString(5);
		suggestQuery = cursor.getString(6);
		orderSymbolId = cursor.getString(7);
	}
	
	/**
	 * isSymbol is always true here, and the query text is the symbol ID itself.
	 */
	public SearchSuggestion(boolean isMarketSymbol, int serviceId, String symbolId, String orderSymbolId, String symbolName){
		this.isSymbol = true;
		this.isRecord = isMarketSymbol;
		this.serviceId = serviceId;
		this.symbolId = symbolId;
		this.symbolName = symbolName;
		this.suggestQuery = symbolId;
		this.orderSymbolId = orderSymbolId; 
	}
	
	public Object[] toRowValues(int id) {
		return new Object[]{id, isSymbol?1:0, isRecord?1:0, serviceId, symbolId, symbolName, suggestQuery, orderSymbolId};
	}

}
