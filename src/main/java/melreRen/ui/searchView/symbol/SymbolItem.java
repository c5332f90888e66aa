/*
 * One suggestion row, either a symbol or plain search text, that can be turned into a MatrixCursor
 * row and built back from one. toRow and the Cursor constructor must keep the column order of
 * COLUMNS.
 */
package melreRen.ui.searchView.symbol;

import android.database.Cursor;

public class SymbolItem {

    /**
     * "_id" is the id column CursorAdapter needs, and "suggest_intent_query" is SearchManager's
     * column for the text a suggestion submits.
     */
    public static final String[] COLUMNS = new String[]{"_id", "IsSymbol", "IsRecord", "ServiceID", "SymbolID", "SymbolName", "suggest_intent_query"};

    public boolean isSymbol;
    public boolean isRecord;

    public int serviceId;
    public String symbolId;
    public String symbolName;

    private String suggestQuery;


    public SymbolItem(boolean isRecord, int serviceId, String symbolId, String symbolName) {
        this.isSymbol = true;

        this.isRecord = isRecord;
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        // A symbol suggestion submits its id, while a text suggestion submits its text.
        this.suggestQuery = this.symbolId;
    }

    public SymbolItem(boolean isRecord, String searchText) {
        this.isSymbol = false;

        this.isRecord = isRecord;
        this.serviceId = 0;
        this.symbolId = "";
        this.symbolName = searchText;
        this.suggestQuery = this.symbolName;
    }

    public SymbolItem(Cursor cursor) {
        // The flags are stored as 1 or 0 by toRow, so any other value reads as false.
        isSymbol = 1 == cursor.getInt(1);
        isRecord = 1 == cursor.getInt(2);
        serviceId = cursor.getInt(3);
        symbolId = cursor.getString(4);
        symbolName = cursor.getString(5);
        suggestQuery = cursor.getString(6);
    }

    public Object[] toRow(int id) {
        Object[] rowData = new Object[]{id, isSymbol ? 1 : 0, isRecord ? 1 : 0, serviceId, symbolId, symbolName, suggestQuery};
        return rowData;
    }
}
