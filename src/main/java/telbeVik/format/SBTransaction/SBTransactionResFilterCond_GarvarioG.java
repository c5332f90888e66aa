/*
 * Pairs each text filter code with an integer code in two groups, trade kinds and markets, and
 * builds lookup tables from those pairs in either direction. QueryType picks the group:
 * buildCodeMap maps text to integer, and buildCodeNames maps integer back to text. Both builders
 * clear and refill one table kept on the instance, so each call rewrites the table returned by the
 * call before it.
 */
package telbeVik.format.SBTransaction;

import android.util.SparseArray;

import java.util.HashMap;

public class SBTransactionResFilterCond_GarvarioG {

    private HashMap<String, Integer> codeMap = null;
    private SparseArray<String> codeNames = null;

    public enum QueryType
    {
        ETypes

        , Mtype
    };

    /**
     * Each text code has an _int partner holding a decimal integer string. The builders match them
     * as all/all_int, full_trade/full_trade_int and so on, by name, not by declaration order.
     */
    public enum ETypes
    {
        all("*")
        , full_trade("0")
        , oddlot_trade("2")
        , afterclose_trade("P")

        , all_int("0")
        , full_trade_int("1")
        , oddlot_trade_int("3")
        , afterclose_trade_int("2")
        ;

        private final String value;

        private ETypes(String value){
            this.value = value;
        }

        /**
         * Returns the code rather than the constant name, so ETypes.all.toString() gives "*". The
         * builders and TradeQueryRequest rely on that value.
         */
        public String toString(){
            return value;
        }
    }

    public enum Mtype
    {
        ALL_int("0")
        , HongKong_int("1")
        , UnitedStates_int("2")
        , Japan_int("3")

        , ALL("*")
        , HongKong("H")
        , UnitedStates("U")
        , Japan("J")
        ;

        private final String value;

        private Mtype(String value){
            this.value = value;
        }

        public String toString(){
            return value;
        }
    }

    /**
     * For ETypes this gives "*"→0, "0"→1, "P"→2 and "2"→3. Integer.parseInt needs every _int value
     * to stay a decimal string, or it throws NumberFormatException.
     */
    public HashMap<String, Integer> buildCodeMap(QueryType qType){
        if(codeMap == null) codeMap = new HashMap<String, Integer>();
        codeMap.clear();

        switch(qType){
            case ETypes:{
                codeMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                codeMap.put(ETypes.full_trade.toString(), Integer.parseInt(ETypes.full_trade_int.toString()));
                codeMap.put(ETypes.afterclose_trade.toString(), Integer.parseInt(ETypes.afterclose_trade_int.toString()));
                codeMap.put(ETypes.oddlot_trade.toString(), Integer.parseInt(ETypes.oddlot_trade_int.toString()));

                break;
            }

            case Mtype:{
                codeMap.put(Mtype.ALL.toString(), Integer.parseInt(Mtype.ALL_int.toString()));
                codeMap.put(Mtype.HongKong.toString(), Integer.parseInt(Mtype.HongKong_int.toString()));
                codeMap.put(Mtype.UnitedStates.toString(), Integer.parseInt(Mtype.UnitedStates_int.toString()));
                codeMap.put(Mtype.Japan.toString(), Integer.parseInt(Mtype.Japan_int.toString()));

                break;
            }
        }

        return codeMap;
    }

    /**
     * Gives the reverse of buildCodeMap for the same group, so for Mtype the key 2 maps back to
     * "U".
     */
    public SparseArray<String> buildCodeNames(QueryType qType){
        if(codeNames == null) codeNames = new SparseArray<String>();
        codeNames.clear();

        switch(qType){
            case ETypes:{

                codeNames.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                codeNames.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());
                // afterclose (2) is appended before oddlot (3) so keys arrive in ascending order,
                // which lets SparseArray.append add each one at the end instead of inserting.
                codeNames.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());
                codeNames.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());

                break;
            }

            case Mtype:{
                codeNames.append(Integer.parseInt(Mtype.ALL_int.toString()), Mtype.ALL.toString());
                codeNames.append(Integer.parseInt(Mtype.HongKong_int.toString()), Mtype.HongKong.toString());
                codeNames.append(Integer.parseInt(Mtype.UnitedStates_int.toString()), Mtype.UnitedStates.toString());
                codeNames.append(Integer.parseInt(Mtype.Japan_int.toString()), Mtype.Japan.toString());

                break;
            }
        }

        return codeNames;
    }
}
