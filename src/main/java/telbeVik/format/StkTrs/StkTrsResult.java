/*
 * Holds the parsed stock lookup reply: scalar values keyed by field, plus symbol records indexed
 * two ways. addSymbol files each record with a non-empty source ID under the uppercased code point
 * of its first character in groupsByCode. When the stock ID is also present, it also adds the
 * record to group 0 and to one letter-range group in symbolGroups. The error code arrives through
 * putValue.
 */
package telbeVik.format.StkTrs;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class StkTrsResult extends ResultBase {
    
    private HashMap<E_StkTrsResEnumType_GarvarioG, String> valuesByField = null;
    /**
     * Index 0 holds every grouped record, and indexes 1 to 6 hold the letter ranges, created on
     * demand.
     */
    private ArrayList<ArrayList<ResponseRecord>> symbolGroups = null;
    private HashMap<Integer, ArrayList<ResponseRecord>> groupsByCode = null;

    /**
     * Every field except the five symbol-level and node keys starts as "". So getValue returns ""
     * for an absent header value and null for those five.
     */
    public StkTrsResult() {
        valuesByField = new HashMap<E_StkTrsResEnumType_GarvarioG, String>();
        symbolGroups = new ArrayList<ArrayList<ResponseRecord>>();
        groupsByCode = new HashMap<Integer, ArrayList<ResponseRecord>>();
        
        // initialize default values.
        for (E_StkTrsResEnumType_GarvarioG field : E_StkTrsResEnumType_GarvarioG.values())
        {
            switch (field) {
            case NodeSymbol:
            case NodeSymbols:
            case OrderSymbolID:
            case SymbolID:
            case SymbolName:
                break;
            default: {
                valuesByField.put(field, "");
                break;
            }
            }
        }
    }

    private boolean hasText(String strVal) { return strVal != null && !strVal.isEmpty(); }

    private boolean inRange(int ascii, int from, int to) {
        // True exactly when from <= ascii <= to. For example, 67 ('C') against 65-69 gives max 67
        // and min 67, so true; 70 ('F') gives max 70 and min 69, so false.
        return Math.max(from, ascii) == Math.min(ascii, to);
    }

    private void addToGroup(int group, ResponseRecord symbolObj) {
        // add to ALL group always
        ArrayList<ResponseRecord> groupAll = symbolGroups.size() != 0 ? symbolGroups.get(0) : new ArrayList<ResponseRecord>();
        // A list already at that index is reused, so records accumulate per group.
        ArrayList<ResponseRecord> groupi = group < symbolGroups.size() ? symbolGroups.get(group) : new ArrayList<ResponseRecord>();
        groupAll.add(symbolObj);
        groupi.add(symbolObj);

        // add group members back to symbolGroups
        if (symbolGroups.size() > 0)
            symbolGroups.set(0, groupAll);
        else
            symbolGroups.add(groupAll);

        // Pads with empty lists so that group lands at its own index. For example, with only group
        // 0 present and group 3, padding adds indexes 1 and 2, then groupi is appended at index 3.
        while (symbolGroups.size() < group)
            symbolGroups.add(new ArrayList<ResponseRecord>());
        if (group < symbolGroups.size())
            symbolGroups.set(group, groupi);
        else
            symbolGroups.add(groupi);
    } 

    private void addToCodeMap(int key, ResponseRecord symbolObj) { 

        if (groupsByCode == null) {
            groupsByCode = new HashMap<Integer, ArrayList<ResponseRecord>>();
        }

        ArrayList<ResponseRecord> codeGroup = groupsByCode.get(key);

        if (codeGroup == null) {
            codeGroup = new ArrayList<ResponseRecord>();
        }

        // add group members back to groupsByCode
        codeGroup.add(symbolObj);
        // put is needed when codeGroup was just created, and for an existing list it re-stores the
        // same reference.
        groupsByCode.put(key, codeGroup);
    }

    /**
     * hasError compares err_code against the string form of QueryResult.success.
     */
    @Override
    protected String getSuccessCode() { return UserDefine_Garvario.QueryResult.success.toString(); }

    public ArrayList<ArrayList<ResponseRecord>> getSymbolGroups() {
        return symbolGroups;
    }
    
    public HashMap<Integer, ArrayList<ResponseRecord>> getGroupsByCode()
    {
        return groupsByCode; 
    }
    
    public String getValue(E_StkTrsResEnumType_GarvarioG field) {
        return valuesByField.get(field);
    }

    public void putValue(E_StkTrsResEnumType_GarvarioG field, String value) {
        valuesByField.put(field, value);
        
        if (field == E_StkTrsResEnumType_GarvarioG.ErrCode) {
            errorCode = value;
        }
        else if (field == E_StkTrsResEnumType_GarvarioG.ErrMsg) {
            // the message is only kept in valuesByField
        }
    } 

    @SuppressLint("DefaultLocale")
    public void addSymbol(ResponseRecord symbolObj)
    {
        String val = symbolObj.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID);
        String valLarge = symbolObj.getField(E_StkTrsResEnumType_GarvarioG.SymbolID);

        if (val == null || val.isEmpty())
            return;

        // index by the code of the first character
        int firstCharAscii = val.toUpperCase().codePointAt(0);
        addToCodeMap(firstCharAscii, symbolObj);

        // only symbols that have both IDs are grouped
        if (!hasText(valLarge) || !hasText(val))
            return;

        // group by first letter
        if (inRange(firstCharAscii, 65, 69)) // A-E
            addToGroup(1, symbolObj);
        else if (inRange(firstCharAscii, 70, 74)) // F-J
            addToGroup(2, symbolObj);
        else if (inRange(firstCharAscii, 75, 79)) // K-O
            addToGroup(3, symbolObj);
        else if (inRange(firstCharAscii, 80, 84)) // P-T
            addToGroup(4, symbolObj);
        else if (inRange(firstCharAscii, 85, 90)) // U-Z
            addToGroup(5, symbolObj);
        else
        // any other first character goes into group 6
        addToGroup(6, symbolObj);
    }
}
