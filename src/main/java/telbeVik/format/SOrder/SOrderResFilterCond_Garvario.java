/*
 * Defines the code tables for order query filters and builds lookups between those codes and
 * integer positions. Status, ETypes and Wora enums override toString to return the wire code
 * rather than the constant name, so Status.cancel.toString() is "3". buildValueMap maps a code to
 * its position and buildTextMap maps a position back to the code, with QueryType choosing the
 * table. Both methods refill one map object kept per instance, so a map returned earlier changes
 * when either method is called again.
 */
package telbeVik.format.SOrder;

import android.util.SparseArray;

import java.util.HashMap;

public class SOrderResFilterCond_Garvario {
    //狀態
    public enum Status {
        /**
         * Each status code is also its own position once parsed, e.g. cancel "3" maps to 3.
         */
        all("0"),
        wait_trade("1"),
        trade("2"),
        cancel("3"),
        fail("4"),
        preorder("5");
        private final String value;

        private Status(String s){
            value = s;
        }

        public String toString(){
            return this.value;
        }
    }

    //交易別
    public enum ETypes {
        /**
         * The first five constants are codes for the query filter; the _int constants hold the
         * position paired with each code, so the same strings recur across roles, as "0" for both
         * full_trade and all_int.
         */
        all("*"),
        full_trade("0"),
        afterclose_trade("P"),
        oddlot_trade("2"),
        oddlot_intraday("D"),
        all_int("0"),
        full_trade_int("1"),
        oddlot_intraday_int("3"),
        oddlot_trade_int("4"),
        afterclose_trade_int("2");

        private final String value;

        private ETypes(String s){
            value = s;
        }

        public String toString(){
            return this.value;
        }
    }

    //可否刪單/當天單
    public enum Wora {
        /**
         * can_delete and day_order are the filter codes; the _postition and _position constants
         * pair them with swapped positions, so code "0" maps to 1 and code "1" maps to 0.
         */
        can_delete("0"),
        day_order("1"),
        can_delete_postition("1"),
        day_order_position("0");

        private final String value;

        private Wora(String s){
            value = s;
        }

        public String toString(){
            return this.value;
        }
    }

    public enum QueryType{
        ETypes,
        Wora,
        Status
    }

    /**
     * Created on first use and then reused, so every call returns the same object with new
     * contents.
     */
    private HashMap<String, Integer> valueMap = null;
    private SparseArray<String> textMap = null;

    //value對數值
    public HashMap<String, Integer> buildValueMap(QueryType t){
        if(valueMap==null){
            valueMap = new HashMap<String, Integer>();
        }
        // Clearing drops entries from the previous QueryType, which would otherwise mix two tables
        // in one map.
        valueMap.clear();

        switch(t){
            case ETypes:
                // Example: afterclose_trade's code "P" gets the position parsed from "2", giving
                // the entry "P" to 2; "*" maps to 0.
                valueMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                valueMap.put(ETypes.full_trade.toString(), Integer.parseInt(ETypes.full_trade_int.toString()));
                valueMap.put(ETypes.afterclose_trade.toString(), Integer.parseInt(ETypes.afterclose_trade_int.toString()));
                valueMap.put(ETypes.oddlot_trade.toString(), Integer.parseInt(ETypes.oddlot_trade_int.toString()));
                valueMap.put(ETypes.oddlot_intraday.toString(), Integer.parseInt(ETypes.oddlot_intraday_int.toString()));
                break;
            case Status:
                valueMap.put(Status.all.toString(), Integer.parseInt(Status.all.toString()));
                valueMap.put(Status.wait_trade.toString(), Integer.parseInt(Status.wait_trade.toString()));
                valueMap.put(Status.trade.toString(), Integer.parseInt(Status.trade.toString()));
                valueMap.put(Status.cancel.toString(), Integer.parseInt(Status.cancel.toString()));
                valueMap.put(Status.fail.toString(), Integer.parseInt(Status.fail.toString()));
                valueMap.put(Status.preorder.toString(), Integer.parseInt(Status.preorder.toString()));
                break;
            case Wora:
                valueMap.put(Wora.can_delete.toString(), Integer.parseInt(Wora.can_delete_postition.toString()));
                valueMap.put(Wora.day_order.toString(), Integer.parseInt(Wora.day_order_position.toString()));
                break;
        }

        return valueMap;
    }


    //數值對value
    public SparseArray<String> buildTextMap(QueryType t){
        if(textMap==null){
            textMap = new SparseArray<String>();
        }
        // Cleared for the same reason as valueMap above.
        textMap.clear();

        switch(t){
            case ETypes:
                // SparseArray.append keeps the array sorted by key even when a key is smaller than
                // the last one, as with positions 4 then 3 here, so lookups by position still
                // work.
                textMap.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                textMap.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());
                textMap.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());
                textMap.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());
                textMap.append(Integer.parseInt(ETypes.oddlot_intraday_int.toString()), ETypes.oddlot_intraday.toString());
                break;
            case Status:
                textMap.append(Integer.parseInt(Status.all.toString()), Status.all.toString());
                textMap.append(Integer.parseInt(Status.wait_trade.toString()), Status.wait_trade.toString());
                textMap.append(Integer.parseInt(Status.trade.toString()), Status.trade.toString());
                textMap.append(Integer.parseInt(Status.cancel.toString()), Status.cancel.toString());
                textMap.append(Integer.parseInt(Status.fail.toString()), Status.fail.toString());
                textMap.append(Integer.parseInt(Status.preorder.toString()), Status.preorder.toString());
                break;
            case Wora:
                // Inverse of the Wora value map: position 1 gives code "0" and position 0 gives
                // code "1".
                textMap.append(Integer.parseInt(Wora.can_delete_postition.toString()), Wora.can_delete.toString());
                textMap.append(Integer.parseInt(Wora.day_order_position.toString()), Wora.day_order.toString());
                break;
        }

        return textMap;
    }
}
