/*
 * Supplies the filter codes for order type and market and converts between each code and a small
 * integer index. getCodes builds code-to-index maps and getNames the reverse index-to-code arrays,
 * both from enum constants whose string values carry either a code or an index. Each method
 * refills one collection held by the instance, so a result returned earlier changes when the
 * method is called again.
 */
package telbeVik.format.SBHTransaction;

import android.util.SparseArray;

import java.util.HashMap;

public class SBHTransactionResFilterCond_GarvarioG {
    /**
     * Reused by every getCodes call; cleared and refilled each time rather than replaced.
     */
    private HashMap<String,Integer> typeCodes = null;
    /**
     * Reused by every getNames call in the same way as typeCodes.
     */
    private SparseArray<String> typeNames = null;
    /**
     * Selects which enum's pairs getCodes and getNames draw from.
     */
    public static enum QueryType {
        ETypes, Mtype;
    }

    /**
     * Holds two sets of values: plain constants carry the code, and _int constants carry the index
     * paired with it. Strings repeat across the sets ("0" and "2" each appear twice), so a value
     * alone does not show which constant produced it.
     */
    public static enum ETypes {
        all("*"),
        full_trade("0"),
        oddlot_trade("2"),
        afterclose_trade("P"),
        all_int("0"),
        full_trade_int("1"),
        oddlot_trade_int("3"),
        afterclose_trade_int("2");

        private final String value;

        ETypes(String value) {
            this.value = value;
        }

        /**
         * Returns the code or index string rather than the constant name; getCodes and getNames
         * depend on this.
         */
        @Override
        public String toString() {
            return value;
        }
    }


    /**
     * As in ETypes, plain constants carry the market code and _int constants the paired index,
     * joined only by name inside getCodes and getNames.
     */
    public static enum Mtype {
        ALL_int("0"),
        HongKong_int("1"),
        UnitedStates_int("2"),
        Japan_int("3"),
        ALL("*"), HongKong("H"), UnitedStates("U"), Japan("J");

        private final String value;

        Mtype(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    /**
     * Returns the shared map filled for the chosen type, e.g. for ETypes "*" to 0, "0" to 1, "P"
     * to 2 and "2" to 3. It is the same object on every call, so a later call, even for the other
     * type, rewrites a map a caller may still hold.
     */
    public  HashMap<String,Integer> getCodes(QueryType type){
        if(typeCodes==null){
            typeCodes = new HashMap<>();
        }
        typeCodes.clear();
        switch (type){
            case ETypes:
                // parseInt cannot fail on these values, because each _int string is a single
                // digit.
                typeCodes.put(ETypes.all.toString(),Integer.parseInt(ETypes.all_int.toString())); //全部
                typeCodes.put(ETypes.full_trade.toString(),Integer.parseInt(ETypes.full_trade_int.toString()));//普通委託
                typeCodes.put(ETypes.afterclose_trade.toString(),Integer.parseInt(ETypes.afterclose_trade_int.toString()));//盤後零股
                typeCodes.put(ETypes.oddlot_trade.toString(),Integer.parseInt(ETypes.oddlot_trade_int.toString()));//零股交易
                break;
            // Mtype maps "*" to 0, "H" to 1, "U" to 2 and "J" to 3.
            case Mtype:
                typeCodes.put(Mtype.ALL.toString(),Integer.parseInt(Mtype.ALL_int.toString())); //全部
                typeCodes.put(Mtype.HongKong.toString(),Integer.parseInt(Mtype.HongKong_int.toString()));//香港
                typeCodes.put(Mtype.UnitedStates.toString(),Integer.parseInt(Mtype.UnitedStates_int.toString()));//美國
                typeCodes.put(Mtype.Japan.toString(),Integer.parseInt(Mtype.Japan_int.toString()));//日本
                break;
            default:
                break;
        }
        return typeCodes;
    }

    /**
     * Reverse of getCodes: the same pairs keyed by index, e.g. ETypes index 2 gives "P". The array
     * is shared across calls just like the map.
     */
    public  SparseArray<String> getNames(QueryType type){
        if(typeNames==null){
            typeNames = new SparseArray<>();
        }
        typeNames.clear();
        switch (type){
            case ETypes:
                typeNames.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString()); //全部
                typeNames.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());//普通委託
                // afterclose (index 2) is added before oddlot (index 3) so keys arrive in
                // ascending order, which SparseArray.append takes as a plain append.
                typeNames.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());//盤後零股
                typeNames.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());//零股交易
                break;
            case Mtype:
                typeNames.append(Integer.parseInt(Mtype.ALL_int.toString()), Mtype.ALL.toString()); //全部
                typeNames.append(Integer.parseInt(Mtype.HongKong_int.toString()), Mtype.HongKong.toString());//香港
                typeNames.append(Integer.parseInt(Mtype.UnitedStates_int.toString()), Mtype.UnitedStates.toString());//美國
                typeNames.append(Integer.parseInt(Mtype.Japan_int.toString()), Mtype.Japan.toString());//日本
                break;
            default:
                break;
        }

        return typeNames;
    }
}
