/*
 * Maps response keys to strings for a single entry, and StkTrsResult.addSymbol reads its
 * OrderSymbolID and SymbolID.
 */
package telbeVik.format.StkTrs;

import java.util.HashMap;

/**
 * <p>
 *  <em>Holds the fields of one symbol entry of the response.</em>
 * </p>
 */
public class ResponseRecord {
    private HashMap<E_StkTrsResEnumType_GarvarioG, String> values = null;

    public ResponseRecord() {
        values = new HashMap<>();
        // The three ID fields start as "", so getField returns a string for them even when the
        // reply omits them; any other absent key yields null.
        values.put(E_StkTrsResEnumType_GarvarioG.OrderSymbolID, "");
        values.put(E_StkTrsResEnumType_GarvarioG.SymbolID, "");
        values.put(E_StkTrsResEnumType_GarvarioG.SymbolName, "");
    }
    
    public String getField(E_StkTrsResEnumType_GarvarioG f) {
        return values.get(f);
    }
    
    public void putField(E_StkTrsResEnumType_GarvarioG f, String s) {
        values.put(f, s);
    }
}
