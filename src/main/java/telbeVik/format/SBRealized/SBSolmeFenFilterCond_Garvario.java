/*
 * Pairs the query codes of three filters, period, ETypes and Mtype, with their list positions, and
 * builds lookup tables in both directions. getIndexMap maps a code to its position and
 * getNameByIndex maps a position back to its code, each filling one cached container that it
 * clears first. Because the same container is returned every time, a table from an earlier call
 * changes when the method is called again, so a caller keeping two tables must copy one.
 */
package telbeVik.format.SBRealized;

import android.util.SparseArray;

import java.util.HashMap;

public class SBSolmeFenFilterCond_Garvario {

    /**
     * Reused by every getIndexMap call; created on first use and cleared before each fill.
     */
    private HashMap<String,Integer> indexMap = null;
    private SparseArray<String> nameByIndex = null;

    /**
     * The first six constants carry query codes and the six _index constants carry each one's
     * position as a digit string; toString returns that text, while name() still gives the
     * constant name.
     */
    public enum period{
        today("1"),
        last_day("a"),
        last_three_day("b"),
        this_month("4"),
        last_month("5"),
        spefic("0"),
        today_index("0"),
        last_day_index("1"),
        last_three_day_index("2"),
        this_month_index("3"),
        last_month_index("4"),
        spefic_index("5");


        private final String wording;
        private period(final String e){
            wording = e;
        }

        @Override
        public String toString(){
            return wording;
        }
    }

    /**
     * Laid out like period: six codes, then six _int constants holding positions as digit strings,
     * so all pairs with all_int.
     */
    public enum ETypes {
        all("A"),
        cn("0"),
        cr("1"),
        db("2"),
        dtrade_cr_db("3"),
        dtrade_current("4"),
        all_int("0"),
        cn_int("1"),
        cr_int("2"),
        db_int("3"),
        dtrade_cr_db_int("4"),
        dtrade_current_int("5");

        private final String wording;


        private ETypes(final String e){
            wording = e;
        }

        @Override
        public String toString(){
            return wording;
        }
    }

    /**
     * Unlike the other two enums, each constant carries its code and its position together, so no
     * parsing is needed.
     */
    public enum Mtype{
        ALL("*",0),
        USD("U",1),
        HKD("H",2);
        private final String strWording;
        private final int iPos;


        private Mtype(final String strTypeWording,final int iTCodePosition){
            strWording = strTypeWording;
            iPos = iTCodePosition;
        }
        public int toPosition(){
            return iPos;
        }
        @Override
        public String toString(){
            return strWording;
        }
    }

    public enum QueryType{
        ETypes,
        period,
        Mtype
    }

    public HashMap<String,Integer> getIndexMap(QueryType type){
        if( indexMap == null ){
            indexMap = new HashMap<String,Integer>();
        }
        indexMap.clear();
        switch (type){
            case period:
                // Example: last_day's code "a" is paired with Integer.parseInt("1") from
                // last_day_index, giving "a" to 1.
                indexMap.put(period.today.toString(),Integer.parseInt(period.today_index.toString()));
                indexMap.put(period.last_day.toString(),Integer.parseInt(period.last_day_index.toString()));
                indexMap.put(period.last_three_day.toString(),Integer.parseInt(period.last_three_day_index.toString()));
                indexMap.put(period.this_month.toString(),Integer.parseInt(period.this_month_index.toString()));
                indexMap.put(period.last_month.toString(),Integer.parseInt(period.last_month_index.toString()));
                indexMap.put(period.spefic.toString(),Integer.parseInt(period.spefic_index.toString()));
                break;
            case ETypes:
                // Example: cn's code "0" maps to 1 from cn_int, while all's code "A" maps to 0.
                indexMap.put(ETypes.all.toString(),Integer.parseInt(ETypes.all_int.toString()));
                indexMap.put(ETypes.cn.toString(),Integer.parseInt(ETypes.cn_int.toString()));
                indexMap.put(ETypes.cr.toString(),Integer.parseInt(ETypes.cr_int.toString()));
                indexMap.put(ETypes.db.toString(),Integer.parseInt(ETypes.db_int.toString()));
                indexMap.put(ETypes.dtrade_cr_db.toString(),Integer.parseInt(ETypes.dtrade_cr_db_int.toString()));
                indexMap.put(ETypes.dtrade_current.toString(),Integer.parseInt(ETypes.dtrade_current_int.toString()));
                break;
            case Mtype:
                // Here the position comes straight from toPosition: "*" to 0, "U" to 1, "H" to 2.
                indexMap.put(Mtype.ALL.toString(),Mtype.ALL.toPosition());
                indexMap.put(Mtype.USD.toString(),Mtype.USD.toPosition());
                indexMap.put(Mtype.HKD.toString(),Mtype.HKD.toPosition());
                break;
        }
        return indexMap;
    }

    /**
     * Reverse of getIndexMap for the same QueryType, filling the one cached SparseArray that every
     * call shares.
     */
    public SparseArray<String> getNameByIndex(QueryType type){
        if( nameByIndex  == null ){
            nameByIndex = new SparseArray<String> ();
        }
        nameByIndex.clear();
        switch (type){
            case period:
                // The period entries are appended with positions 1, 2, 3, 4, then 0 and 5;
                // SparseArray.append treats the out-of-order 0 like put, so keys stay sorted and
                // today still sits at position 0.
                nameByIndex.append(Integer.parseInt(period.last_day_index.toString()),period.last_day.toString());
                nameByIndex.append(Integer.parseInt(period.last_three_day_index.toString()),period.last_three_day.toString());
                nameByIndex.append(Integer.parseInt(period.this_month_index.toString()),period.this_month.toString());
                nameByIndex.append(Integer.parseInt(period.last_month_index.toString()),period.last_month.toString());
                nameByIndex.append(Integer.parseInt(period.today_index.toString()),period.today.toString());
                nameByIndex.append(Integer.parseInt(period.spefic_index.toString()),period.spefic.toString());
                break;
            case ETypes:
                nameByIndex.append(Integer.parseInt(ETypes.all_int.toString()),ETypes.all.toString());
                nameByIndex.append(Integer.parseInt(ETypes.cn_int.toString()),ETypes.cn.toString());
                nameByIndex.append(Integer.parseInt(ETypes.cr_int.toString()),ETypes.cr.toString());
                nameByIndex.append(Integer.parseInt(ETypes.db_int.toString()),ETypes.db.toString());
                nameByIndex.append(Integer.parseInt(ETypes.dtrade_cr_db_int.toString()),ETypes.dtrade_cr_db.toString());
                nameByIndex.append(Integer.parseInt(ETypes.dtrade_current_int.toString()),ETypes.dtrade_current.toString());
                break;
            case Mtype:
                nameByIndex.append(Mtype.ALL.toPosition(),Mtype.ALL.toString());
                nameByIndex.append(Mtype.USD.toPosition(),Mtype.USD.toString());
                nameByIndex.append(Mtype.HKD.toPosition(),Mtype.HKD.toString());
                break;
        }
        return nameByIndex;
    }
}
