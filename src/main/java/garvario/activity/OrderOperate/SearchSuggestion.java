/*
 * Holds one search-suggestion row and converts it to and from the column layout named in
 * SEARCH_PROJECTION: toRow writes values in that order and the Cursor constructor reads them back
 * by position, skipping _id. The other constructors build a text-only entry, a symbol entry, or a
 * symbol entry whose order symbol id may differ from its quote id.
 */
package garvario.activity.OrderOperate;

import android.database.Cursor;

public class SearchSuggestion {


    /**
     * Column order must match both toRow and the Cursor constructor, since values are written and
     * read by position; "suggest_intent_query" is the Android search column whose value is used as
     * the query when a suggestion is picked.
     */
    public static final String[] SEARCH_PROJECTION =
            {
                    "_id",
                    "IsSymbol",
                    "IsRecord",
                    "IsStkTrsSymbol",
                    "ServiceID",
                    "SymbolID",

                    "SymbolName",
                    "suggest_intent_query",
                    "OrderSymbolID"
            };


    public boolean isSymbol;
    public boolean isRecord;
    public boolean isStkTrsSymbol;
    public int serviceId;
    public String symbolId;
    public String symbolName;
    public String suggestQuery;
    public String orderSymbolId;

    public SearchSuggestion(Cursor cursor) {
        //欄位0為_id，由欄位1開始讀取

        int field = 1;

        this.isSymbol = 1 == cursor.getInt(field++);
        this.isRecord = 1 == cursor.getInt(field++);
        this.isStkTrsSymbol = 1 == cursor.getInt(field++);
        this.serviceId = cursor.getInt(field++);
        this.symbolId = cursor.getString(field++);
        this.symbolName = cursor.getString(field++);
        this.suggestQuery = cursor.getString(field++);
        this.orderSymbolId = cursor.getString(field++);

    }


    /**
     * Text-only suggestion: not a symbol, empty ids, and the query is the name itself.
     */
    public SearchSuggestion(boolean isRecord, String symbolName) {
        this.isSymbol = false;
        this.isRecord = isRecord;
        this.isStkTrsSymbol = false;
        this.serviceId = 0;
        this.symbolId = "";
        this.symbolName = symbolName;
        this.suggestQuery = symbolName;
        this.orderSymbolId = "";
    }

    /**
     * Symbol suggestion with no separate order id; the query is the symbol id.
     */
    public SearchSuggestion(boolean isRecord, int serviceId, String symbolId, String symbolName) {
        this.isSymbol = true;
        this.isRecord = isRecord;
        this.isStkTrsSymbol = false;
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        this.suggestQuery = symbolId;
        this.orderSymbolId = "";

    }

    public SearchSuggestion(boolean isRecord, int serviceId, String symbolId, String orderSymbolId, String symbolName) {
        this.isSymbol = true;
        this.isRecord = isRecord;
        // Marked true only when the two ids differ; symbolId must be non-null here.
        this.isStkTrsSymbol = !symbolId.equals(orderSymbolId);
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        this.suggestQuery = symbolId;
        this.orderSymbolId = orderSymbolId;

    }


    /**
     * Booleans are written as 1 or 0 and the caller-supplied id goes first, matching the _id
     * column.
     */
    public Object[] toRow(int id) {
        return new Object[]{
                id,
                this.isSymbol ? 1 : 0,
                this.isRecord ? 1 : 0,
                this.isStkTrsSymbol ? 1 : 0,
                this.serviceId,
                this.symbolId,
                this.symbolName,
                this.suggestQuery,
                this.orderSymbolId
        };
    }

}
