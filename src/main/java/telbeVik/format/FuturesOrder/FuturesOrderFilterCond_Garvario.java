/*
 * Lookup tables for order filter choices: buy/sell side, order condition, open position, order
 * type and call/put. Each inner enum mixes code constants such as "B" or "ROD" with index
 * constants held as digit strings, and the getters parse those indexes with Integer.parseInt. Each
 * getter refills one cached map and returns that same object. A later call to the same getter,
 * even for another type, clears and overwrites a result the caller still holds, so copy it if two
 * types are needed at once.
 */
package telbeVik.format.FuturesOrder;

import android.util.SparseArray;

import java.util.HashMap;

public class FuturesOrderFilterCond_Garvario {


    public enum OrderFilterType{
        PSTypes,       //買賣別
        Effknd,        //委託條件
        Open,          //開倉倉別
        Ordtype,       //下單條件
        Callput,       //買賣權
    }
    /**
     * Created on the first getNameToIndex call and reused after that; the other two maps are
     * handled the same way by their getters.
     */
    private HashMap<String,Integer> nameToIndex = null;
    private HashMap<String,String> nameToLabel = null;
    private SparseArray<String> indexToName = null;

    /**
     * Returns code to index for the given type. For PSTypes the result is {"B"=0, "S"=1}; for Open
     * the auto choice adds the empty string as a key with index 0.
     */
    public HashMap<String, Integer> getNameToIndex(OrderFilterType type){
        if( nameToIndex == null)
            nameToIndex = new HashMap<String,Integer>();
        // Clearing is required because the map is reused; without it, codes from the type asked
        // for previously would stay in the result.
        nameToIndex.clear();
        switch(type){
            case PSTypes:
                nameToIndex.put(PSTypes.buyType.toString(), Integer.parseInt(PSTypes.buyType_index.toString()));
                nameToIndex.put(PSTypes.sellType.toString(), Integer.parseInt(PSTypes.sellType_index.toString()));
                break;
            case Effknd:
                nameToIndex.put(Effknd.ROD_Type.toString(), Integer.parseInt(Effknd.ROD_index.toString()));
                nameToIndex.put(Effknd.FOK_Type.toString(), Integer.parseInt(Effknd.FOK_index.toString()));
                nameToIndex.put(Effknd.IOC_Type.toString(), Integer.parseInt(Effknd.IOC_index.toString()));
                 break;
            case Open:
                nameToIndex.put(Open.open_auto.toString(), Integer.parseInt(Open.open_auto_index.toString()));
                nameToIndex.put(Open.open_new.toString(), Integer.parseInt(Open.open_new_index.toString()));
                nameToIndex.put(Open.open_open.toString(), Integer.parseInt(Open.open_open_index.toString()));
                nameToIndex.put(Open.open_dtrade.toString(), Integer.parseInt(Open.open_dtrade_index.toString()));
                break;
            case Ordtype:
                nameToIndex.put(Ordtype.LMT_Type.toString(), Integer.parseInt(Ordtype.LMT_Type_index.toString()));
                nameToIndex.put(Ordtype.MKT_Type.toString(), Integer.parseInt(Ordtype.MKT_Type_index.toString()));
                nameToIndex.put(Ordtype.MKP_Type.toString(), Integer.parseInt(Ordtype.MKP_Type_index.toString()));
                break;
            case Callput:
                nameToIndex.put(Callput.Call_Type.toString(), Integer.parseInt(Callput.Call_index.toString()));
                nameToIndex.put(Callput.Put_Type.toString(), Integer.parseInt(Callput.Put_index.toString()));
                break;
            default:
                break;
        }
        return nameToIndex;
    }


    /**
     * Only Callput has labels, mapping "C" and "P" to the Call_String and Put_String text. Every
     * other type returns the cleared, empty map.
     */
    public HashMap<String,String> getNameToLabel(OrderFilterType type){
        if( nameToLabel == null)
            nameToLabel = new HashMap<String,String>();
        // Clearing here also makes sure a non-Callput call does not return the call/put labels
        // left over from an earlier call.
        nameToLabel.clear();
        switch(type){
            case Callput:
                nameToLabel.put(Callput.Call_Type.toString(), Callput.Call_String.toString());
                nameToLabel.put(Callput.Put_Type.toString(), Callput.Put_String.toString());
                break;
            default:
                break;
        }
        return nameToLabel;
    }


    /**
     * Inverse of getNameToIndex, giving index to code. For Effknd it yields 0→"ROD", 1→"FOK",
     * 2→"IOC". SparseArray.append is intended for keys added in ascending order, and each case
     * adds them as 0, 1, 2 and so on.
     */
    public SparseArray<String> getIndexToName(OrderFilterType type){
        if( indexToName == null)
            indexToName = new SparseArray<String>();
        // Same reuse rule as the other getters: clear before appending so keys from the previous
        // type are not kept.
        indexToName.clear();
        switch(type){
            case PSTypes:
                indexToName.append(Integer.parseInt(PSTypes.buyType_index.toString()),PSTypes.buyType.toString());
                indexToName.append(Integer.parseInt(PSTypes.sellType_index.toString()),PSTypes.sellType.toString());
                break;
            case Effknd:
                indexToName.append(Integer.parseInt(Effknd.ROD_index.toString()),Effknd.ROD_Type.toString());
                indexToName.append(Integer.parseInt(Effknd.FOK_index.toString()),Effknd.FOK_Type.toString());
                indexToName.append(Integer.parseInt(Effknd.IOC_index.toString()),Effknd.IOC_Type.toString());
                break;
            case Open:
                indexToName.append(Integer.parseInt(Open.open_auto_index.toString()),Open.open_auto.toString());
                indexToName.append(Integer.parseInt(Open.open_new_index.toString()),Open.open_new.toString());
                indexToName.append(Integer.parseInt(Open.open_open_index.toString()),Open.open_open.toString());
                indexToName.append(Integer.parseInt(Open.open_dtrade_index.toString()),Open.open_dtrade.toString());
                break;
            case Ordtype:
                indexToName.append(Integer.parseInt(Ordtype.LMT_Type_index.toString()),Ordtype.LMT_Type.toString());
                indexToName.append(Integer.parseInt(Ordtype.MKT_Type_index.toString()),Ordtype.MKT_Type.toString());
                indexToName.append(Integer.parseInt(Ordtype.MKP_Type_index.toString()),Ordtype.MKP_Type.toString());
                break;
            case Callput:
                indexToName.append(Integer.parseInt(Callput.Call_index.toString()),Callput.Call_Type.toString());
                indexToName.append(Integer.parseInt(Callput.Put_index.toString()),Callput.Put_Type.toString());
                break;
            default:
                break;
        }
        return indexToName;
    }

    /**
     * toString returns the stored code rather than the constant name, which is why the getters use
     * it both for map keys and for the strings they parse.
     */
    public enum PSTypes{
        buyType("B"),
        sellType("S"),
        /**
         * These two constants are parsed to ints 0 and 1 and serve as positions, not as codes sent
         * with an order.
         */
        buyType_index("0"),
        sellType_index("1");

        private final String value;
        private PSTypes(String val){
            value = val;
        }

        @Override
        public String toString(){
            return value;
        }

    }
    /**
     * ROD, FOK and IOC codes, indexed 0 to 2.
     */
    public enum Effknd{
        ROD_Type("ROD"),
        FOK_Type("FOK"),
        IOC_Type("IOC"),
        ROD_index("0"),
        FOK_index("1"),
        IOC_index("2");

        private final String value;
        private Effknd(String val){ value = val;}

        @Override
        public String toString(){
            return value;
        }

    }
    /**
     * Open codes are "", "Y", "N" and "D", with indexes 0 to 3 in that order.
     */
    public enum Open{
        open_auto(""),
        open_new("Y"),
        open_open("N"),
        open_dtrade("D"),
        open_auto_index("0"),
        open_new_index("1"),
        open_open_index("2"),
        open_dtrade_index("3");

        private final String value;
        private Open(String val){value = val; }
        @Override
        public String toString(){
            return value;
        }

    }
    /**
     * Order type codes LMT, MKT and MKP, indexed 0 to 2.
     */
    public enum Ordtype{
        LMT_Type("LMT"),
        MKT_Type("MKT"),
        MKP_Type("MKP"),
        LMT_Type_index("0"),
        MKT_Type_index("1"),
        MKP_Type_index("2");

        private final String value;
        private Ordtype(String val){ value = val; }
        @Override
        public String toString(){
            return value;
        }

    }
    /**
     * Unlike the other enums, this one also holds display labels, which only getNameToLabel reads.
     */
    public enum Callput{
        Call_Type("C"),
        Put_Type("P"),
        Call_String("買權"),
        Put_String("賣權"),
        Call_index("0"),
        Put_index("1");

        private final String value;
        private Callput(String val){ value = val; }
        @Override
        public String toString(){
            return value;
        }

    }
}
