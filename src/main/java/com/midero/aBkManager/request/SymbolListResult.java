package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A symbol list reply (category list, ranking, option chain). Parts arrive in sequence under one
 * list name; finish() runs once the last part is merged.
 */
public class SymbolListResult extends BaseMessage {
    public String listName;
    /** The list name under which the screens asked for the list. */
    public String requestKey;
    public int listMode;
    public ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
    public HashMap<String, HashMap<Integer, DataItem>> fieldValues = new HashMap<String, HashMap<Integer, DataItem>>();
    public HashMap<String, SymbolObj> symbolMap = new HashMap<String, SymbolObj>();

    public SymbolListResult(int type) {
        super(type);
    }

    /** Keys the complete list by its name and indexes its symbols by symbol id. */
    public void finish() {
        key = listName;
        code = listName;
        requestKey = listName;
        symbolId = listName;
        symbolMap.clear();
        for (SymbolObj symbol : symbols) {
            symbolMap.put(symbol.getSymbolId(), symbol);
        }
    }

    /** A list field value of one symbol, by item number. */
    public void putValue(String symbolId, int itemNo, DataItem item) {
        HashMap<Integer, DataItem> values = fieldValues.get(symbolId);
        if (values == null) {
            values = new HashMap<Integer, DataItem>();
            fieldValues.put(symbolId, values);
        }
        values.put(itemNo, item);
    }

    public SymbolObj[] snapshot() {
        return symbols.toArray(new SymbolObj[symbols.size()]);
    }

    public SymbolObj[] getItems() {
        return snapshot();
    }

    /** The distinct services in the list, one symbol standing for each, in list order. */
    public SymbolObj[] getServices() {
        ArrayList<SymbolObj> services = new ArrayList<SymbolObj>();
        for (SymbolObj symbol : symbols) {
            boolean seen = false;
            for (SymbolObj s : services) {
                if (s.getServiceId() == symbol.getServiceId()) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                services.add(symbol);
            }
        }
        return services.toArray(new SymbolObj[services.size()]);
    }
}
